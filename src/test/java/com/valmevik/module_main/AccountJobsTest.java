/*
 * Drives sign-in and the account features end to end. Each test builds MainActivity as a fresh
 * launch, taps the views a user would tap, and checks three places: the SpUtils keys where the app
 * keeps its sign-in, the record store and request log of the in-process server inherited from
 * StandInTest, and the texts and toasts on screen. Network results arrive off the test thread, so
 * await alternates looper idling with real-time waits until a condition holds, and on timeout
 * reports the server's request log. One test stops the shared server and restores a new one in a
 * finally block, so the tests after it still have a live server.
 */
package com.valmevik.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.ui.activity.MainActivity;
import com.valmevik.module_main.ui.activity.OriginWebActivity;
import com.valmevik.module_main.ui.activity.PrivatePermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.dialog2.AppHelper;
import app.prefs.SpUtils;
import standin.StandInServer;
import standin.StandInTest;

/**
 * Sign-in and the account work (jobs 3 to 9 of the job list), from the home screen as the app opens
 * it, with the server stand-in in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends StandInTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SpUtils.init(app);
        // Stored before each test so every MainActivity built below starts as an app that has been
        // opened before.
        SpUtils.put("is_first_open", false);
    }

    /**
     * Runs everything queued on the main looper; the tests call it after each tap so the resulting
     * dialogs, toasts and requests exist before the next check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Measured with System.currentTimeMillis because Robolectric's looper clock only moves
        // when a test moves it; fifteen real seconds bound the whole wait.
        long deadline = System.currentTimeMillis() + 15000;
        idle(); // what a tap queued runs before the first look (ButterKnife lets taps in again)
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            // Moving Robolectric's clock by 30 ms lets delayed main-looper work come due on the
            // next idle.
            Thread.sleep(30);
            // Robolectric's Thread.sleep only moves its clock: wait as long in real time.
            new java.util.concurrent.CountDownLatch(1).await(30, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // On timeout the message carries the server's request log, which shows which call did or
        // did not happen.
        assertTrue(what + "; requests: " + server.requestLog(), done.getAsBoolean());
    }

    static boolean requested(String prefix) {
        // Matches by prefix, so "PUT user/login" matches that request whatever the log line
        // carries after it.
        return server.requestLog().stream().anyMatch(l -> l.startsWith(prefix));
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown; otherwise the cast expects the toast's view
        // to be a TextView.
        return toast == null ? null : String.valueOf(((TextView) toast.getView()).getText());
    }

    /** A guest signed in on the stand-in, stored as LoginViewModel stores a sign-in; returns the user id. */
    static int signedIn(String deviceId) {
        // The id comes back as a string and is parsed so it can be used for the integer lookups in
        // the server store.
        return Integer.parseInt(signIn(deviceId).getId());
    }

    private MainActivity home() {
        // setup runs create, start and resume; the idle then runs what those steps queued before
        // the test looks at the screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    // ---- job 3: sign in

    @Test
    public void guestSignsInFromTheHomeLoginPromptAndIsSignedInEverywhere() throws Exception {
        MainActivity main = home();
        assertFalse(main.isUserLoggedIn());
        main.findViewById(R.id.tv_top_note_btn).performClick();
        idle();
        // A guest tapping tv_top_note_btn gets the login prompt, which MainActivity keeps in
        // loginHelper.
        assertNotNull(main.loginHelper);
        assertTrue(main.loginHelper.isShowing());

        // Without the agreement ticked the tap only reminds the user.
        main.loginHelper.findView(R.id.visitors_login).performClick();
        idle();
        // The reminder toast and the absence of a login request show that the tap stopped before
        // reaching the server.
        assertEquals(app.getString(R.string.user_login_protocol_note), lastToast());
        assertFalse(requested("PUT user/login"));

        // Ticking iv_check accepts the agreement, so the same sign-in tap now goes through.
        main.loginHelper.findView(R.id.iv_check).performClick();
        main.loginHelper.findView(R.id.visitors_login).performClick();
        // Both conditions are needed: the stored flag shows the sign-in was saved, and the closed
        // prompt shows the screen reacted to it.
        await("signed in", () -> SpUtils.get("user_is_login", false) && !main.loginHelper.isShowing());

        assertTrue(requested("PUT user/login"));
        UserBean user = (UserBean) SpUtils.get("user_info_bean");
        assertEquals(3, (int) SpUtils.getInt("user_last_login", 0));
        assertEquals("Bearer", SpUtils.getString("user_token_type", ""));
        // Ties the two sides together: the user whose id was stored locally is the user the server
        // finds for the stored access token.
        assertEquals(Integer.parseInt(user.getId()),
                server.store().userByToken(SpUtils.getString("access_token", "")).get("id").getAsInt());
        // The header shows the signed-in nickname without reopening the screen.
        assertEquals(user.getNickname(), text(main, R.id.tv_nickname));
        assertEquals(app.getString(R.string.user_login_success), lastToast());
        // Signed in, the next request carries the token: the shelf is the user's (empty) book list.
        await("books fetched", () -> requested("GET journal/books"));
    }

    @Test
    public void googleSignInStopsWithoutPlayServicesAndLeavesTheUserAGuest() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.rl_vip).performClick();
        idle();
        assertTrue("the VIP button asks for sign-in first", main.loginHelper.isShowing());
        main.loginHelper.findView(R.id.iv_check).performClick();
        // Under Robolectric there are no Play services, so the Google button must stop before any
        // request: the user stays a guest and the prompt stays open.
        main.loginHelper.findView(R.id.google_login).performClick();
        idle();
        assertFalse(SpUtils.get("user_is_login", false));
        assertTrue(main.loginHelper.isShowing());
        assertFalse(requested("PUT user/login"));
    }

    @Test
    public void facebookSignInEndsWithAMessageWhenNoFacebookLoginComesBack() throws Exception {
        // The SDK's provider from the manifest, which Android starts with the app.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.valmevik.diary.FacebookInitProvider");
        MainActivity main = home();
        main.findViewById(R.id.rl_vip).performClick();
        idle();
        main.loginHelper.findView(R.id.iv_check).performClick();
        main.loginHelper.findView(R.id.facebook_login).performClick();
        idle();
        // The SDK opens its own sign-in screen; nobody signs in there and it comes back empty.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the Facebook sign-in screen", started);
        // Answering the started screen with RESULT_CANCELED and no data is expected to end in the
        // cancel toast, no stored sign-in and no login request.
        shadowOf(main).receiveResult(started.intent, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(app.getString(R.string.user_login_cancel), lastToast());
        assertFalse(SpUtils.get("user_is_login", false));
        assertFalse(requested("PUT user/login"));
    }

    // ---- jobs 8 and 6: the profile card, refreshed, and log out

    @Test
    public void profileCardShowsTheRefreshedUserAndLogoutSignsOut() throws Exception {
        int uid = signedIn("device-card");
        // Changed on the server after sign-in, so the header can only show "Mia" if the card
        // fetched the user again instead of reading the stored bean.
        server.store().find("users", uid).addProperty("nickname", "Mia");
        // One book for this user; personal_record02 formatted with 1 is the text the card must
        // reach once its refresh has arrived.
        server.store().insert("books", json("user_id", uid, "name", "Diary", "type", 1, "book_type", 1));
        MainActivity main = home();
        main.findViewById(R.id.ll_user_info).performClick();
        idle();
        assertTrue(main.userMenu.isShowing());
        String oneBook = String.format(app.getString(R.string.personal_record02), 1);
        TextView books = main.userMenu.findView(R.id.tvNumSz);
        await("card refreshed", () -> oneBook.equals(books.getText().toString()));
        assertEquals("Mia", text(main, R.id.tv_nickname));

        // Logout completes within one idle: the menu closes, the flag, token and bean are cleared,
        // and the header and shelf return to their signed-out content.
        main.userMenu.findView(R.id.tvLogout).performClick();
        idle();
        assertFalse(main.userMenu.isShowing());
        assertFalse(SpUtils.get("user_is_login", false));
        assertEquals("", SpUtils.getString("access_token", ""));
        assertNull(SpUtils.get("user_info_bean"));
        assertEquals("NN", text(main, R.id.tv_nickname));
        assertEquals(5, main.bookAdapter.getData().size());
    }

    // ---- job 4: link and unlink

    @Test
    public void linkingRunsUpToTheMissingServiceAndUnlinkingKeepsOneLogin() throws Exception {
        int uid = signedIn("device-bind");
        MainActivity main = home();
        main.findViewById(R.id.ll_user_info).performClick();
        idle();
        main.userMenu.findView(R.id.tvBindAccount).performClick();
        idle();
        assertTrue(main.accountDialog.isShowing());
        main.accountDialog.findView(R.id.google_bind).performClick();
        idle();
        // The google_bind tap alone sends no bind request; the link is only made when a sign-in
        // result comes back, which the calls below supply.
        assertFalse(requested("POST user/bind"));

        // What the sign-in service would hand back: the identities are linked on the server.
        main.onIdentityResult("google", "g-uid");
        // Waits for the label to switch to user_bind_done, which happens only after the server
        // answered the bind.
        await("google linked", () -> app.getString(R.string.user_bind_done)
                .equals(((TextView) main.accountDialog.findView(R.id.tv_google)).getText().toString()));
        main.onIdentityResult("facebook", "f-uid");
        await("facebook linked", () -> num(uid, "facebook_binding") == 1);

        // tv_unbind_account opens a separate dialog; its views are reached through the latest
        // dialog's decor view.
        main.accountDialog.findView(R.id.tv_unbind_account).performClick();
        idle();
        View unbind = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        unbind.findViewById(R.id.facebook_unbind).performClick();
        await("facebook unlinked", () -> app.getString(R.string.user_unbind_success).equals(lastToast()));
        assertEquals(0, num(uid, "facebook_binding"));
        assertTrue(requested("POST user/un-bind"));

        // With only the Google link left, unlinking it is refused with user_unbind_note and the
        // server keeps google_binding at 1, so the account keeps one way to sign in.
        unbind.findViewById(R.id.google_unbind).performClick();
        idle();
        assertEquals(app.getString(R.string.user_unbind_note), lastToast());
        assertEquals(1, num(uid, "google_binding"));
    }

    // ---- job 5: delete the account

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndSignsOut() throws Exception {
        int uid = signedIn("device-delete");
        MainActivity main = home();
        main.findViewById(R.id.ll_user_info).performClick();
        idle();
        main.userMenu.findView(R.id.tvBindAccount).performClick();
        idle();
        main.accountDialog.findView(R.id.tv_delete_account).performClick();
        idle();
        // The button that says it keeps the account (tvConfirm) keeps it.
        assertEquals(app.getString(R.string.delete_user_keep), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        idle();
        // Keeping the account closes the confirm dialog without a request and leaves the user
        // signed in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(requested("DELETE user/self"));
        assertTrue(SpUtils.get("user_is_login", false));
        // The one that says it deletes the account (tvCancel) deletes it.
        main.accountDialog.findView(R.id.tv_delete_account).performClick();
        idle();
        assertEquals(app.getString(R.string.label_delete_account), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        await("signed out", () -> !SpUtils.get("user_is_login", false));
        assertTrue(requested("DELETE user/self"));
        // The record is gone from the server store, not only signed out locally.
        assertNull(server.store().find("users", uid));
        assertFalse(main.accountDialog.isShowing());
        assertEquals("NN", text(main, R.id.tv_nickname));
    }

    // ---- job 7: forced sign-out

    @Test
    public void aDisabledAccountIsSignedOutAndOfferedTheLoginAgain() throws Exception {
        int uid = signedIn("device-disabled");
        // The record is disabled before the home screen opens, so the screen's first requests
        // already meet a disabled account.
        server.store().find("users", uid).addProperty("disabled", true);
        MainActivity main = home();
        await("disabled dialog", () -> main.disableDialog != null && main.disableDialog.isShowing());
        // Confirming the disabled notice signs out, clears the token and shows the login prompt
        // again.
        main.disableDialog.findView(R.id.tv_confirm).performClick();
        idle();
        assertFalse(SpUtils.get("user_is_login", false));
        assertEquals("", SpUtils.getString("access_token", ""));
        assertTrue(main.loginHelper.isShowing());
    }

    // ---- job 9: edit the profile; jobs 2 and 10: the permission page and the legal pages

    @Test
    public void editProfileSendsFilteredNicknameAndGenderAndOpensPermissionAndLegalPages() throws Exception {
        int uid = signedIn("device-edit");
        MainActivity main = home();
        main.findViewById(R.id.ll_user_info).performClick();
        idle();
        main.userMenu.findView(R.id.mUserInfoLayout).performClick();
        idle();
        assertTrue(main.settingsDialog.isShowing());

        main.settingsDialog.findView(R.id.mSignatureLayout).performClick();
        idle();
        View names = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Reads the first word of the filter asset, so the test uses a word the filter must
        // replace.
        String word = new com.google.gson.Gson().fromJson(AppHelper.readAssetText(app, "wordFilter.json"),
                String[].class)[0];
        // The test waits until replaceFilter changes that word, meaning the filter list has
        // loaded; only then can it expect the saved signature to be filtered.
        await("word filter loaded", () -> !com.valmevik.word.WordFilter.get().replaceFilter(word).equals(word));
        ((TextView) names.findViewById(R.id.et_nickname)).setText("Mia");
        ((TextView) names.findViewById(R.id.et_signature)).setText("hello " + word);
        names.findViewById(R.id.rl_confirm).performClick();
        await("names saved", () -> "Mia".equals(str(uid, "nickname")));
        // The signature is stored under "say", and the filtered word must not reach the server.
        assertFalse(str(uid, "say").contains(word));
        await("header", () -> "Mia".equals(text(main, R.id.tv_nickname)));

        main.settingsDialog.findView(R.id.mGenderLayout).performClick();
        idle();
        View gender = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        gender.findViewById(R.id.rl_boy).performClick();
        // The choice is only sent on rl_confirm; the await on the stored field covers the round
        // trip, and the label in the settings dialog must then show the male string.
        gender.findViewById(R.id.rl_confirm).performClick();
        await("gender saved", () -> num(uid, "sex") == 2);
        assertEquals(app.getString(R.string.info_gender_male),
                ((TextView) main.settingsDialog.findView(R.id.tvGender)).getText().toString());

        main.settingsDialog.findView(R.id.tvPrivatePermission).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, and the page is built from it as the system
        // would start it.
        PrivatePermissionActivity permissions = Robolectric.buildActivity(PrivatePermissionActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.privacy_permission_setting),
                ((TextView) permissions.findViewById(R.id.tv_camera_state)).getText().toString());
        // The camera row is expected to open the system app-details settings.
        permissions.findViewById(R.id.rl_camera).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(permissions).getNextStartedActivity().getAction());

        main.settingsDialog.findView(R.id.tvUserAgreement).performClick();
        assertLegalPage(shadowOf(main).getNextStartedActivity(), "user-EN.html");

        // A rename or gender that never reached the server is not shown as the user's.
        server.stop();
        try {
            main.settingsDialog.findView(R.id.mSignatureLayout).performClick();
            idle();
            View failed = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((TextView) failed.findViewById(R.id.et_nickname)).setText("Zed");
            failed.findViewById(R.id.rl_confirm).performClick();
            // The test treats rl_confirm being enabled as the end of the failed upload, polled
            // because the failure arrives asynchronously.
            await("upload failed", () -> failed.findViewById(R.id.rl_confirm).isEnabled());
            failed.findViewById(R.id.iv_dismiss_dialog).performClick();
            main.settingsDialog.findView(R.id.mSignatureLayout).performClick();
            idle();
            // Reopening the name dialog shows the last saved name, "Mia", not the unsent "Zed".
            assertEquals("Mia", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_nickname)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_dismiss_dialog).performClick();
            main.settingsDialog.findView(R.id.mGenderLayout).performClick();
            idle();
            View unsaved = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            unsaved.findViewById(R.id.rl_girl).performClick();
            unsaved.findViewById(R.id.rl_confirm).performClick();
            await("gender upload failed", () -> unsaved.findViewById(R.id.rl_confirm).isEnabled());
            // The gender label still shows male, the last value the server accepted.
            assertEquals(app.getString(R.string.info_gender_male),
                    ((TextView) main.settingsDialog.findView(R.id.tvGender)).getText().toString());
        } finally {
            // A new server takes the shared field and is started, so the tests after this one run
            // against a live server.
            server = new StandInServer();
            startServer();
        }
    }

    @Test
    public void avatarIsPickedCroppedCompressedUploadedAndSaved() throws Exception {
        int uid = signedIn("device-avatar");
        // Both permissions are granted so the album opens whichever of them the running API level
        // checks.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = home();
        main.findViewById(R.id.ll_user_info).performClick();
        idle();
        main.userMenu.findView(R.id.mUserInfoLayout).performClick();
        idle();
        main.settingsDialog.findView(R.id.mIconLayout).performClick();
        idle();
        // The album: the system picker answers with one photo.
        Intent toPicker = shadowOf(main).getNextStartedActivity();
        com.yanzhenjie.album.app.PickerActivity picker = Robolectric.buildActivity(com.yanzhenjie.album.app.PickerActivity.class, toPicker).setup().get();
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        java.io.File photo = new java.io.File(app.getCacheDir(), "me.png");
        // A 900 by 600 photo is not square, so the square crop has to cut it.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(900, 600, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        android.net.Uri uri = android.net.Uri.parse("content://photos.test/me");
        // The content URI is served from the written file through the shadow content resolver, as
        // a picker result would be.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(photo));
        Intent answer = new Intent();
        answer.setClipData(android.content.ClipData.newRawUri("photos", uri));
        shadowOf(picker).receiveResult(asked, android.app.Activity.RESULT_OK, answer);
        // The crop screen, square; its result goes back to the home screen.
        Intent[] started = new Intent[1];
        await("crop screen", () -> {
            // The home screen may have started other activities for a result; the loop drains them
            // and keeps only the intent whose class name ends with DefaultActivity.
            for (org.robolectric.shadows.ShadowActivity.IntentForResult next; started[0] == null
                    && (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                started[0] = next.intent.getComponent().getClassName().endsWith("DefaultActivity") ? next.intent : null;
            }
            return started[0] != null;
        });
        Intent toCrop = started[0];
        com.valmevik.crop.core.DefaultActivity crop = Robolectric.buildActivity(com.valmevik.crop.core.DefaultActivity.class, toCrop).setup().get();
        // Runs main-looper work the crop screen queued with delays of up to 100 ms before its
        // complete button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        crop.findViewById(R.id.tvComplete).performClick();
        // Robolectric does not route results between activities built separately, so the crop
        // screen's result is handed to the home screen by hand.
        shadowOf(main).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        await("avatar saved", () -> !str(uid, "avatar").isEmpty());
        String avatar = str(uid, "avatar");
        // The avatar URL's path after ".com/" is the object key; the server store must hold an
        // object under that key, showing the upload happened.
        assertNotNull(avatar, server.store().findObject(avatar.substring(avatar.indexOf(".com/") + 5)));
    }

    @Test
    public void theLoginDialogLinksToTheLegalPages() {
        MainActivity main = home();
        main.findViewById(R.id.tv_top_note_btn).performClick();
        idle();
        TextView note = main.loginHelper.findView(R.id.tv_note);
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) note.getText())
                .getSpans(0, note.length(), android.text.style.ClickableSpan.class);
        // The note holds two links; the second opens the privacy policy page.
        assertEquals(2, links.length);
        links[1].onClick(note);
        assertLegalPage(shadowOf(main).getNextStartedActivity(), "privacy-policy-EN.html");
    }

    private static void assertLegalPage(Intent intent, String page) {
        // The intent must target OriginWebActivity, and the page built from it must load a URL
        // ending in the requested agreement file.
        assertEquals(OriginWebActivity.class.getName(), intent.getComponent().getClassName());
        OriginWebActivity web = Robolectric.buildActivity(OriginWebActivity.class, intent).setup().get();
        idle();
        String loaded = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("/agreement/" + page));
    }

    /**
     * Takes alternating keys and values: numbers stay numbers and any other value is cast to
     * String, so another type throws ClassCastException; for example json("type", 1, "name",
     * "Diary") gives {"type":1,"name":"Diary"}.
     */
    private static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) {
                o.addProperty((String) kv[i], (Number) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], (String) kv[i + 1]);
            }
        }
        return o;
    }

    /** A number field of the user's record on the stand-in. */
    private static int num(int uid, String key) {
        JsonObject u = server.store().find("users", uid);
        // A missing field reads as 0, so an account that was never linked reads 0 for
        // facebook_binding just as an unlinked one does.
        return u.has(key) ? u.get(key).getAsInt() : 0;
    }

    private static String str(int uid, String key) {
        JsonObject u = server.store().find("users", uid);
        // A missing field reads as an empty string, which is what the avatar test's isEmpty wait
        // relies on before the upload lands.
        return u.has(key) ? u.get(key).getAsString() : "";
    }
}
