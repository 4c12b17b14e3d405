/*
 * Drives the app's start-up and home screen under Robolectric against the StandInServer inherited
 * from StandInTest, and checks what ends up in the shared preferences, the object cache, the
 * server's request log and on screen. Shared helpers give each test its starting point: startHome
 * opens MainActivity as a later start would, and fetchConfig runs the app's background sync and
 * waits until its answers have reached the main thread. latestDialog and click reach the dialogs
 * that follow a tap. Tests that stop the server or edit its tables end by putting a newly started
 * StandInServer in its place, and the @After step drains the main looper after each test.
 */
package com.valmevik.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valmevik.diary.App;
import com.valmevik.module_common.bean.AppNoteBean;
import com.valmevik.module_common.bean.AppVersionBean;
import com.valmevik.module_main.bean.TempWorksBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.edit.NotesBean;
import com.valmevik.module_main.ui.activity.MainActivity;
import com.valmevik.module_main.ui.activity.NotesEditActivity;
import com.valmevik.module_main.ui.activity.OriginWebActivity;
import com.valmevik.module_main.ui.activity.PermissionActivity;
import com.valmevik.module_main.ui.activity.SplashActivity;
import com.valmevik.module_main.ui.activity.TemplateNewActivity;
import com.valmevik.module_main.ui.activity.VipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.cache.ObjectCache;
import app.prefs.SpUtils;
import standin.StandInServer;
import standin.StandInTest;
import sync.SyncManager;

/** The first run, the home screen and what the start fetches and offers. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends StandInTest {
    /**
     * The Robolectric application; it is cast to App wherever the test starts the background sync
     * itself.
     */
    Application app;

    /**
     * Runs before each test so that SpUtils reads and writes the preferences of this test's
     * application.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SpUtils.init(app);
    }

    /** ButterKnife's click listeners wait for the main looper before they take the next click. */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }




    /** MainActivity as the splash opens it on a later start, after its first seconds. */
    static MainActivity startHome() {
        // The first-run test ends with this flag false, so setting it here starts home as it would
        // for a returning user.
        SpUtils.put("is_first_open", false);
        // A stored material version keeps the new-material notice out of the way.
        if (!SpUtils.contains("new_paster_version")) {
            // Written only when absent, so a version a test stored before calling is kept.
            SpUtils.put("new_paster_version", "100000");
        }
        // setup() takes the activity through create, start and resume. The 2.1 s idle then runs
        // every main-looper task posted with a delay up to that point before the activity is
        // returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return main;
    }

    /** Signs the guest of this device in through the stand-in, as the login dialog stores it. */
    static UserBean signIn() {
        // Passes a fixed name to the inherited signIn, so repeated calls within a test use the
        // same name.
        return signIn("android_test");
    }

    /**
     * Fails the test with its message when no dialog was ever shown or the latest one has already
     * closed. Otherwise it returns the dialog for findViewById.
     */
    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("dialog not showing", dialog.isShowing());
        return dialog;
    }

    static void click(Dialog dialog, int id) {
        // Draining after the click lets any work the listener posts finish before the caller
        // asserts.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void fetchConfig() throws InterruptedException {
        // The log's length is remembered so that only requests sent by this sync are counted.
        int before = server.requestLog().size();
        ((App) app).startBackgroundSync();
        // Done once at least three GET other/ requests appear after that point, though their
        // responses may not have been handled yet.
        waitFor("config, version and notes fetched", () -> server.requestLog().subList(before, server.requestLog().size())
                .stream().filter(l -> l.startsWith("GET other/")).count() >= 3);
        // The callbacks come back to the main thread after the responses.
        for (int i = 0; i < 20; i++) {
            // About one second in all: twenty 50 ms waits, each followed by a drain of the main
            // looper so that callbacks posted from the network threads run.
            PAUSE.await(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void job1FirstRunAsksPermissionsThenTheGuideTakesTheNickname() {
        // No first-open flag is stored on a fresh install, so after one second of looper time the
        // splash leads to the permission screen.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        PermissionActivity permission = follow(splash, PermissionActivity.class);
        // Cancel offers the retention dialog; its confirm asks for the permissions.
        permission.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog retention = latestDialog();
        assertEquals(app.getString(R.string.permission_detainment_title),
                ((TextView) retention.findViewById(R.id.tv_title)).getText().toString());
        click(retention, R.id.tv_confirm);
        // Reads back the request made by the retention dialog's confirm; all four permissions are
        // asked for at once.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
        assertEquals(4, asked.requestedPermissions.length);
        // The user denies; the app goes on to the home screen all the same.
        permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = follow(permission, MainActivity.class);

        // On a first start, home opens the guide dialog straight away.
        Dialog guide = latestDialog();
        // Three pages are passed before the page with the nickname field.
        for (int i = 0; i < 3; i++) {
            click(guide, R.id.tv_continue);
        }
        ((EditText) guide.findViewById(R.id.et_nickname)).setText("Mia");
        click(guide, R.id.tv_done);
        // The page after done greets with the entered nickname at its start.
        assertTrue(((TextView) guide.findViewById(R.id.tv_note05)).getText().toString().startsWith("Mia"));
        click(guide, R.id.tv_continue);
        assertFalse(guide.isShowing());
        // After the guide closes, the first-open flag is false and the nickname is kept under
        // user_temp_nickname.
        assertFalse(SpUtils.get("is_first_open", true));
        assertEquals("Mia", SpUtils.get("user_temp_nickname", ""));
        assertFalse(main.isFinishing());
    }

    @Test
    public void job12LaterStartStoresTheConfigAndTheBubblesShowTheServersNotices() throws Exception {
        SpUtils.put("is_first_open", false);
        // The fetch runs before home opens so that the notice bubble has the server's notes to
        // show.
        fetchConfig();
        // Both values come from the server's answers, now kept in preferences.
        assertEquals("1", SpUtils.get("browserVersion", ""));
        assertEquals("1.0.0", ((AppVersionBean) SpUtils.getObject("app_info")).getVersion());
        MainActivity main = startHome();
        // The bubble's text is the first notice in the stored app_note list.
        assertTrue(main.notePopup.isShowing());
        assertEquals(((AppNoteBean) SpUtils.getObject("app_note")).getData().get(0).getText(),
                ((TextView) main.notePopup.getContentView()).getText().toString());
    }

    @Test
    public void anEmptyNoticeListOrAFailedFetchLeavesTheBuiltInBubbles() throws Exception {
        // Answers to an earlier test's requests may still be on their way to the main thread.
        PAUSE.await(1000, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        SpUtils.put("is_first_open", false);
        SpUtils.put("browserVersion", "7");
        SpUtils.remove("app_note");
        // With the server stopped the sync's requests fail, so the stored browser version "7" must
        // stay and no app_note may appear.
        server.stop();
        ((App) app).startBackgroundSync();
        PAUSE.await(1500, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", SpUtils.get("browserVersion", ""));
        assertNull(SpUtils.getObject("app_note"));
        // A new server is started for the rest of this test.
        server = new StandInServer();
        startServer();

        // An empty notice list is a real answer, unlike a failed fetch, yet both leave the
        // built-in first bubble text.
        server.store().table("app_notes").clear();
        fetchConfig();
        MainActivity main = startHome();
        assertEquals(app.getString(R.string.main_bottom_note01), ((TextView) main.notePopup.getContentView()).getText().toString());
        // The server with the emptied table is replaced by a newly started one.
        server.stop();
        server = new StandInServer();
        startServer();
    }

    @Test
    public void job11TappingAWebBubbleOpensThePageWhoseShareIsReported() throws Exception {
        // Only notes whose action is openWeb are kept, so the bubble tapped below opens a page.
        server.store().table("app_notes").removeIf(n -> !"openWeb".equals(n.get("action").getAsString()));
        // The notice's page has a share button for activity 7.
        JsonObject extra = com.google.gson.JsonParser.parseString(server.store().table("app_notes").get(0).get("extra").getAsString()).getAsJsonObject();
        extra.addProperty("showShareBtn", 1);
        extra.addProperty("shareUrl", "http://www.studio-site.example/niannian/share.html");
        extra.addProperty("shareTitle", "Spring journal week");
        extra.addProperty("activity_id", "7");
        server.store().table("app_notes").get(0).addProperty("extra", extra.toString());
        SpUtils.put("is_first_open", false);
        fetchConfig();
        MainActivity main = startHome();
        // Tapping the bubble starts OriginWebActivity with the page url taken from the note.
        main.notePopup.getContentView().performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(OriginWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.studio-site.example/niannian/help.html", web.getStringExtra("url"));
        // The controller is kept so the page can later be paused and resumed, as leaving for the
        // share sheet would do.
        org.robolectric.android.controller.ActivityController<OriginWebActivity> controller = Robolectric.buildActivity(OriginWebActivity.class, web).setup();
        OriginWebActivity page = controller.get();

        // A guest is asked to sign in first.
        page.findViewById(R.id.iv_share).performClick();
        idle();
        // No share dialog is built for a guest; the sign-in helper is shown in its place.
        assertNull(page.shareDialog3);
        assertTrue(page.loginHelper.isShowing());
        signIn();
        page.findViewById(R.id.iv_share).performClick();
        idle();
        // No platforms named: each is offered; choosing one opens the system share with the page's link.
        assertTrue(page.shareDialog3.isShowing());
        // The platform rows are visible because the extra names none of them.
        assertTrue(page.shareDialog3.findView(R.id.ll_share_qq).isShown());
        // Picking a platform row opens a system chooser. The text of its inner intent is the share
        // title, a newline, then the share link.
        click(page.shareDialog3.getDialog(), R.id.ll_share_wechat);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Spring journal week\nhttp://www.studio-site.example/niannian/share.html", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Once the page flags a pending callback, the server's activity_shares table is checked
        // for activity 7.
        waitFor("share reported", () -> page.callbackPending);
        assertEquals("7", server.store().table("activity_shares").get(0).get("activity_id").getAsString());
        // Back from the share sheet, the page hears that the share is done.
        controller.pause().resume();
        idle();
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastEvaluatedJavascript()
                .contains("handleMessageFromNative"));
        // The server whose notes were edited is replaced by a newly started one.
        server.stop();
        server = new StandInServer();
        startServer();
    }

    @Test
    public void job11AWebPagesBridgeRequestsOpenTheQqGroupAndCloseThePage() throws Exception {
        // Same set-up as the share test, without the share fields.
        server.store().table("app_notes").removeIf(n -> !"openWeb".equals(n.get("action").getAsString()));
        SpUtils.put("is_first_open", false);
        fetchConfig();
        MainActivity main = startHome();
        main.notePopup.getContentView().performClick();
        OriginWebActivity page = Robolectric.buildActivity(OriginWebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        org.robolectric.shadows.ShadowWebView webView = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview));
        // The handler the page registers under the JavaScript name androidWeb; postMessage is how
        // the page's script sends it requests.
        bridge.JsBridgeHandler androidWeb = (bridge.JsBridgeHandler) webView.getJavascriptInterface("androidWeb");
        // The permission prompt that the page asks for at its start is set aside.
        while (shadowOf(page).getNextStartedActivity() != null) {
        }
        // A request is a JSON object with action, callbackId and params, where params is itself an
        // escaped JSON string holding the group number and key.
        androidWeb.postMessage("{\"action\":\"openQQGroup\",\"callbackId\":\"c1\",\"params\":\"{\\\"qqGroup\\\":\\\"1\\\",\\\"qqGroupKey\\\":\\\"k1\\\"}\"}");
        idle();
        Intent qq = shadowOf(page).getNextStartedActivity();
        // The started intent's data URI ends with the key k1 taken from params.
        assertTrue(qq.getDataString(), qq.getDataString().startsWith("mqqopensdkapi://") && qq.getDataString().endsWith("k1"));
        String answer = webView.getLastEvaluatedJavascript();
        // The answer goes back through handleMessageFromNative and carries the same callbackId,
        // c1.
        assertTrue(answer, answer.contains("handleMessageFromNative") && answer.contains("\"callbackId\":\"c1\""));
        // Text that is no request changes nothing.
        androidWeb.postMessage("not json");
        idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(answer, webView.getLastEvaluatedJavascript());
        assertFalse(page.isFinishing());
        // closePage finishes the page without any callbackId.
        androidWeb.postMessage("{\"action\":\"closePage\"}");
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void job41UnsavedNoteIsOfferedAndResumedInTheNotesEditor() {
        signIn();
        // Both the older storage permission and the newer media-images permission are granted,
        // whichever the running SDK level checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        NotesBean notes = new NotesBean();
        // An unsaved notes draft is kept in the object cache under temp_new_folder_key, with
        // directory dir1 and an empty NotesBean.
        ObjectCache.save("temp_new_folder_key", new TempWorksBean("dir1", "/tmp/drafts/notes/dir1", "", null, notes));
        MainActivity main = startHome();
        // Home offers the draft in a dialog as soon as it starts.
        Dialog offer = latestDialog();
        assertEquals(app.getString(R.string.main_temp_note_content),
                ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
        click(offer, R.id.tv_confirm);
        Intent editor = shadowOf(main).getNextStartedActivity();
        // Other screens may be started first, so started intents are skipped until the notes
        // editor's turns up.
        while (editor != null && !NotesEditActivity.class.getName().equals(editor.getComponent().getClassName())) {
            editor = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(editor);
        // The editor gets EDIT_TYPE 3 and the draft's directory name, and the cached draft is
        // removed once it is resumed.
        assertEquals(3, editor.getIntExtra("EDIT_TYPE", 0));
        assertEquals("dir1", editor.getStringExtra("DIR_NAME"));
        assertNull(ObjectCache.load("temp_new_folder_key"));
    }

    /**
     * Counts the log entries from index from onward that start with request. For example, with
     * from at 10 and two matching lines after it, the result is 2.
     */
    private static long sent(int from, String request) {
        return server.requestLog().subList(from, server.requestLog().size()).stream().filter(r -> r.startsWith(request)).count();
    }

    @Test
    public void job67NetworkBackSendsWhatWaitedForIt() throws Exception {
        MainActivity main = startHome();
        // A guest: the network coming back sends nothing.
        int from = server.requestLog().size();
        // The connectivity broadcast is what tells the app that the network came back.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // The 300 ms give any request time to start, and the looper is then drained again.
        PAUSE.await(300, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(0, sent(from, "GET user/info") + sent(from, "GET journal/books"));
        // SyncManager keeps the current screen in a private field named activity, held through a
        // Reference. Reflection checks that it is the home screen started above.
        Field running = SyncManager.class.getDeclaredField("activity");
        running.setAccessible(true);
        assertSame(main, ((java.lang.ref.Reference<?>) running.get(SyncManager.getInstance())).get());

        // Signed in, with a purchase verification kept while the network was down.
        String uid = signIn().getId();
        com.valmevik.module_main.bean.PurchaseBean purchase = new com.valmevik.module_main.bean.PurchaseBean();
        purchase.setOrderId("GPA.67");
        purchase.setProductId("vip_month");
        purchase.setPackageName("p");
        purchase.setPurchaseTime("1");
        purchase.setPurchaseToken("token-67");
        purchase.setInternal_order_id("SO67");
        ObjectCache.save("vip_order_verify_error", new com.valmevik.module_main.bean.VerifyErrorBean(purchase, uid));
        int back = server.requestLog().size();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After the broadcast the verification is posted at least once, and the user info and the
        // books are each fetched exactly once.
        waitFor("verification, user and books sent", () -> sent(back, "POST pay/googlePayPurchaseVerify") >= 1
                && sent(back, "GET user/info") == 1 && sent(back, "GET journal/books") == 1);
    }

    @Test
    public void updateNoticeShowsAfterTheVersionFetchFindsANewerBuild() throws Exception {
        // A stored version older than the server's, plus a true dialog flag, set the stage.
        AppVersionBean old = new AppVersionBean();
        old.setVersion("0.9.0");
        SpUtils.put("app_info", old);
        SpUtils.put("is_app_update_dialog_show", true);
        // Build 99, version 9.9.9, is newer than the stored 0.9.0.
        server.store().insert("app_versions", standinVersion());
        SpUtils.put("is_first_open", false);
        fetchConfig();
        // The fetch that finds the newer build sets the flag to false; confirming the dialog below
        // sets it back to true.
        assertFalse(SpUtils.get("is_app_update_dialog_show", true));
        MainActivity main = startHome();
        assertTrue(main.bottomDialog.isShowing());
        main.bottomDialog.confirmButton.performClick();
        assertTrue(SpUtils.get("is_app_update_dialog_show", false));
        // The added row is removed so that the table holds only its other versions again.
        server.store().table("app_versions").removeIf(v -> v.get("build").getAsInt() == 99);
    }

    static JsonObject standinVersion() {
        JsonObject v = new JsonObject();
        v.addProperty("key", "android");
        v.addProperty("version", "9.9.9");
        v.addProperty("build", 99);
        v.addProperty("scale", "0.5");
        return v;
    }

    @Test
    public void newMaterialNoticeShowsWhatTheServerAddedAndOnlyOnce() throws Exception {
        SpUtils.put("is_first_open", false);
        // Built directly rather than through startHome, so no new_paster_version is stored before
        // the new-material check runs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        waitFor("new material notice", () -> main.pendingDialog != null && main.pendingDialog.isShowing());
        // The dialog lists at least one item, and the newest material version has been stored.
        assertTrue(main.pendingDialog.adapter.getItemCount() > 0);
        assertFalse(SpUtils.get("new_paster_version", "").isEmpty());
        main.pendingDialog.confirmButton.performClick();
        int before = server.requestLog().size();
        // startHome keeps the version stored above because the key now exists, so the second check
        // sends it.
        MainActivity again = startHome();
        waitFor("second check", () -> server.requestLog().subList(before, server.requestLog().size()).stream()
                .anyMatch(l -> l.startsWith("GET source/paster/new?version=")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the second check's answer and 500 ms more, no dialog has been made.
        assertNull(again.pendingDialog);
    }

    @Test
    public void job13BackAsksAndConfirmLeavesTheApp() {
        MainActivity main = startHome();
        // Back asks in a dialog before leaving, and its confirm finishes home.
        main.onBackPressed();
        click(latestDialog(), R.id.tv_confirm);
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeHeaderButtonsAndCreateMenu() {
        MainActivity guest = startHome();
        // A guest sees the sign-in label on the header button.
        assertEquals(app.getString(R.string.main_top_note_btn_login), ((TextView) guest.findViewById(R.id.tv_top_note_btn)).getText().toString());
        UserBean user = signIn();
        // A fresh home after signing in reads the new user.
        MainActivity main = startHome();
        // A null or empty nickname is shown as NN.
        assertEquals(user.getNickname() == null || user.getNickname().isEmpty() ? "NN" : user.getNickname(),
                ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        main.findViewById(R.id.rl_vip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Settings opens a dialog that holds the share row.
        assertNotNull(latestDialog().findViewById(R.id.llShare));
        main.findViewById(R.id.iv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The edit button opens a create menu, and its create row starts TemplateNewActivity.
        click(latestDialog(), R.id.llCreateSz);
        assertEquals(TemplateNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
