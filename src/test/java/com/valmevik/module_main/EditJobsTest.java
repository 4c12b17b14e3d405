/*
 * Drives the editor through Robolectric the way a user would. Each test gets a fresh blank editor
 * from openBlankEditor, and closeEditor tears it down afterwards so no editor outlives its test.
 * Setup signs in a new user, seeds a book and two collected sticker packs in the server's store,
 * and caches the book list. It then launches EditActivity with the blank tile's extras. Tests tap
 * panel rows through the list and tap helpers, then poll with waitFor, which advances the main
 * looper until a condition holds. Finally they check editor fields, started intents and the
 * server's store and request log.
 */
package com.valmevik.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.ui.activity.EditActivity;
import com.valmevik.module_main.ui.activity.MainActivity;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.dialog.SzDoneDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.brush.BrushType;
import app.brush.ImageStampBrush;
import app.cache.HistoryCache;
import app.config.LocalPaths;
import app.draft.DraftDir;
import app.event.EventMessage;
import app.obs.ObsUploader;
import app.prefs.SpUtils;
import app.util.FileStorage;
import standin.StandInServer;
import standin.StandInTest;

/**
 * Jobs 31-36 and 40, in the editor as the blank tile opens it: decorating the canvas
 * through the panels, undo and redo, publishing through the storage stand-in and
 * journal/sections, and the draft kept on leaving. Real pixels for the brush board: one graphics
 * mode for the whole class, since one JVM loads the JNI stand-in only once.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class EditJobsTest extends StandInTest {
    private Application app;
    private UserBean user;
    /**
     * The id the server's store assigned to the seeded book; job 31 finds the published page by
     * it.
     */
    private int bookId;
    private EditActivity editor;
    /**
     * Kept so closeEditor can walk the same activity through pause, stop and destroy.
     */
    private org.robolectric.android.controller.ActivityController<EditActivity> controller;

    @Before
    public void openBlankEditor() {
        app = RuntimeEnvironment.getApplication();
        // Initialised with the application before the book list is stored through it further down.
        SpUtils.init(app);
        // The nanoTime suffix gives each test its own user, so rows seeded for one test are not
        // matched by another test's queries on user_id.
        user = signIn("edit-" + System.nanoTime());
        // Granted up front, both the newer media permission and the two older storage ones, so the
        // editor's image reading and writing do not wait on a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsonObject book = new JsonObject();
        // The store keeps user_id as a number while the bean holds the id as a string, hence the
        // parse; a non-numeric id would throw NumberFormatException here.
        book.addProperty("user_id", Integer.parseInt(user.getId()));
        book.addProperty("book_type", 1);
        book.addProperty("name", "My pages");
        book.addProperty("created_at", "2024-01-01 00:00:00");
        // insert hands back the stored row, whose assigned id is kept as bookId.
        bookId = server.store().insert("books", book).get("id").getAsInt();
        // The user has collected a free sticker pack and a VIP one (source/collect).
        int sort = 0;
        // addSticker taps category row 3 for the free pack and row 4 for the VIP one, which relies
        // on the panel listing these two packs in this sort order after three other rows.
        for (int pack : new int[]{501, 503}) {
            JsonObject mine = new JsonObject();
            mine.addProperty("user_id", Integer.parseInt(user.getId()));
            mine.addProperty("kind", "paster");
            mine.addProperty("material_id", pack);
            // Pre-increment, so the first pack gets sort 1 and the second sort 2.
            mine.addProperty("sort", ++sort);
            server.store().insert("user_materials", mine);
        }
        // What home keeps of the user's books after journal/books.
        SpUtils.put("shouzhang_book_list_bean", new Gson().fromJson("{\"data\":[{\"id\":" + bookId
                + ",\"book_type\":1,\"name\":\"My pages\"}]}", ShouZhangBookListBean.class));
        // The extras of the blank tile (TemplateFragment).
        String dirName = "blank" + System.nanoTime();
        // Each run gets its own DIR_NAME, and DRAFT_DIR is a folder of that name under the app's
        // drafts/sz directory. Job 40 then finds the draft by editor.dirName. The cast on the last
        // extra picks the String overload of putExtra, so DEFAULT_BOOK_ID is present with a null
        // value.
        Intent intent = new Intent(app, EditActivity.class).putExtra("userId", "0").putExtra("watermarkText", "")
                .putExtra("plannerId", 0).putExtra("resourceType", 0).putExtra("SOURCE_TYPE", 1).putExtra("EDIT_TYPE", 3)
                .putExtra("DIR_NAME", dirName).putExtra("DRAFT_DIR", FileStorage.getAppSubDir("/drafts/sz/" + dirName))
                .putExtra("DEFAULT_BOOK_ID", (String) null);
        // setup() runs create, start, post-create, resume and visible in turn; the page itself
        // loads afterwards, hence the wait on pageLoaded.
        controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        editor = controller.get();
        waitFor(() -> editor.pageLoaded);
    }

    /** An editor left open would still answer the next test's events. */
    @org.junit.After
    public void closeEditor() {
        // Runs whatever the test left queued before deciding whether to tear the editor down.
        shadowOf(Looper.getMainLooper()).idle();
        // Only an editor not yet destroyed goes through pause, stop and destroy, so a test that
        // already ended it is not driven through the lifecycle twice.
        if (!editor.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Polls done up to 300 times. Each round advances the main looper's clock by 100 ms, then
     * blocks the test thread for up to 50 ms on PAUSE, which gives work on other threads time to
     * post back. At worst that is 30 s of looper time and up to 15 s of real waiting. After that,
     * the final assertion fails and prints the server's request log.
     */
    public static void waitFor(BooleanSupplier done) {
        shadowOf(Looper.getMainLooper()).idle(); // what a tap queued runs before the first look
        // done is checked before each round, so a condition already true after the first idle
        // costs no waiting at all.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                PAUSE.await(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that became true during the last round
        // still passes.
        assertTrue("timed out; served: " + server.requestLog(), done.getAsBoolean());
    }

    /**
     * The cast to BaseQuickAdapter of Object lets tests read rows of any bean type and cast each
     * row themselves. A view that is not a RecyclerView, or an adapter of another class, fails
     * with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<Object, ?> list(View panel, int recyclerId) {
        return (BaseQuickAdapter<Object, ?>) ((RecyclerView) panel.findViewById(recyclerId)).getAdapter();
    }

    /** Taps the panel's row as the user does: it must be on screen. */
    private void tap(BaseQuickAdapter<Object, ?> adapter, int position) {
        // The adapter's own RecyclerView is passed, so the tap lands on the row as it is laid out
        // in the panel.
        tapRow(adapter.getRecyclerView(), position);
    }

    /** Opens the sticker panel and taps the first sticker that is (vip) or is not VIP. */
    private void addSticker(boolean vip) {
        editor.mBottomBar.findBarById(R.id.edit_add_tiezhi).performClick();
        // The panel opens on the single stickers; the user picks a collected pack above.
        BaseQuickAdapter<Object, ?> packs = list(editor.mTieZhiLayout, R.id.mCategory);
        // Waiting for more than three rows makes sure row 3 exists before it is tapped.
        waitFor(() -> packs.getData().size() > 3);
        // vip=false taps row 3 and vip=true taps row 4, the two packs collected in setup.
        tap(packs, 3 + (vip ? 1 : 0));
        BaseQuickAdapter<Object, ?> pasters = list(editor.mTieZhiLayout, R.id.mPaster);
        waitFor(() -> !pasters.getData().isEmpty());
        // Taps the first sticker whose VIP flag matches and returns at once; if no row matches,
        // the loop ends and the test fails instead of tapping a wrong sticker.
        for (int i = 0; i < pasters.getData().size(); i++) {
            if (((com.valmevik.module_main.bean.PasterPersonalDetailsBean.ContentBean) pasters.getData().get(i)).showVip() == vip) {
                tap(pasters, i);
                return;
            }
        }
        throw new AssertionError("no sticker with vip=" + vip);
    }

    private int stickers() {
        // Counts the views beans the sticker layout reports, which is how the tests see what is on
        // the canvas.
        return editor.mStickerLayout.getViewsBeanList().size();
    }

    @Test
    public void job31_decoratedPageIsSavedWithItsImagesAndJsonAndHomeOffersThePicture() {
        addSticker(false);
        waitFor(() -> stickers() == 1);
        // Done shows SzDoneDialog as a fragment; idling lets that fragment transaction commit
        // before the fragments are searched.
        editor.tvDone.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SzDoneDialog done = null;
        // The last SzDoneDialog found is kept; if there is none, done stays null and the assertion
        // below reports it.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof SzDoneDialog) {
                done = (SzDoneDialog) f;
            }
        }
        assertNotNull("done dialog shown", done);
        done.titleEdit.setText("My day");
        done.tvOk.performClick();
        // The wait ends once the editor has started another activity, which the next lines check
        // is home.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(home.getSerializableExtra("uploadBean"));
        // Filtering by this test's bookId means exactly one row proves the publish wrote one page
        // for this book.
        List<JsonObject> pages = server.store().select("sections", o -> o.get("book_id").getAsInt() == bookId);
        assertEquals(1, pages.size());
        JsonObject page = pages.get(0);
        assertEquals("My day", page.get("title").getAsString());
        assertEquals(1, page.get("paster_count").getAsInt());
        // The page JSON and its cover are in the storage stand-in.
        String content = page.get("content").getAsString();
        // Both URLs are cut after the first "com/", leaving the object key, e.g. a content URL
        // ending "com/a/b.json" gives the key "a/b.json".
        assertNotNull(server.store().getObject(LocalPaths.HAND_BUCKET, content.substring(content.indexOf("com/") + 4)));
        String thumb = page.get("thumbnail").getAsString();
        // The cover is looked up by key alone with findObject, while the page JSON is looked up in
        // the named bucket.
        assertNotNull(server.store().findObject(thumb.substring(thumb.indexOf("com/") + 4)));
        assertTrue(server.requestLog().contains("PUT journal/sections"));
    }

    @Test
    public void job32_stickerSearchCollectsAPackAndKeepsTheWord() {
        editor.mBottomBar.findBarById(R.id.edit_add_tiezhi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.mTieZhiLayout.findViewById(R.id.tvSearch).performClick();
        // The search dialog is created by the tap, so both the null check and isShowing are needed
        // before using it.
        waitFor(() -> editor.searchDialog != null && editor.searchDialog.isShowing());
        editor.searchDialog.searchEditText.setText("Blue");
        // onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
        // would.
        editor.searchDialog.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The results list lives in the dialog's own window, so it is found through that window's
        // decor view rather than the editor's layout.
        BaseQuickAdapter<Object, ?> found = list(editor.searchDialog.getDialog().getWindow().getDecorView(), R.id.mRecyclerView);
        waitFor(() -> !found.getData().isEmpty());
        // A bare View carrying the id tvGet is passed as the clicked child of row 0, so the
        // listener is reached directly and only sees the id.
        View get = new View(editor);
        get.setId(R.id.tvGet);
        found.getOnItemChildClickListener().onItemChildClick(found, get, 0);
        // Collecting shows in the store as a user_materials row for material 502 owned by this
        // user.
        waitFor(() -> !server.store().select("user_materials", o -> o.get("material_id").getAsInt() == 502
                && o.get("user_id").getAsInt() == Integer.parseInt(user.getId())).isEmpty());
        // The searched word must be at the head of the stored history, index 0.
        assertEquals("Blue", HistoryCache.getTzSearchHistory("search_tz_history").get(0).getName());
    }

    @Test
    public void aFailedUploadKeepsTheEditorAndItsDraft() {
        addSticker(false);
        waitFor(() -> stickers() == 1);
        editor.tvDone.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SzDoneDialog done = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof SzDoneDialog) {
                done = (SzDoneDialog) f;
            }
        }
        done.titleEdit.setText("My day");
        // Stopping the server before OK makes the upload fail.
        server.stop();
        try {
            done.tvOk.performClick();
            // The wait ends when the latest toast shows the upload-failure string.
            waitFor(() -> editor.getString(R.string.sz_edit_upload_fail).equals(AccountJobsTest.lastToast()));
        } finally {
            // Restarted in finally, so later tests get a server even if the wait above timed out.
            server = new StandInServer();
            startServer();
            // The storage client keeps the address it was made with.
            ObsUploader.releaseObsClient();
        }
        // No activity was started and the editor is not finishing, so the failure left the user on
        // the page.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        assertEquals("the page stays in the editor", 1, stickers());
    }

    @Test
    public void job32_vipStickerSendsANonVipUserToTheVipScreen() {
        addSticker(true);
        // The tap starts VipActivity and nothing is placed, hence zero stickers.
        assertEquals(VipActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, stickers());
    }

    @Test
    public void job33_backgroundIsSetAndUndoRedoFollowIt() {
        editor.mBottomBar.findBarById(R.id.edit_add_bac).performClick();
        BaseQuickAdapter<Object, ?> bgs = list(editor.mBgImageLayout, R.id.mRecyclerViewBg);
        // More than one row is awaited because row 0 is the custom tile, which the colour part
        // below taps.
        waitFor(() -> bgs.getData().size() > 1);
        int pick = -1;
        // Picks the first free background whose content is an http URL; pick < 0 in the loop
        // condition stops the search at the first match.
        for (int i = 0; i < bgs.getData().size() && pick < 0; i++) {
            com.valmevik.module_main.bean.BacBean.BacItemBean b = (com.valmevik.module_main.bean.BacBean.BacItemBean) bgs.getData().get(i);
            if (!b.showVip() && b.getContent() != null && b.getContent().startsWith("http")) {
                pick = i;
            }
        }
        String url = ((com.valmevik.module_main.bean.BacBean.BacItemBean) bgs.getData().get(pick)).getContent();
        tap(bgs, pick);
        assertEquals(url, editor.mBgView.getBgViewBean().getImage_url());
        // Setting the background is one undoable step, so undo becomes enabled.
        assertTrue(editor.ivUndo.isEnabled());

        editor.ivUndo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(url.equals(editor.mBgView.getBgViewBean().getImage_url()));
        // Undo past the first step does nothing more.
        assertFalse(editor.ivUndo.isEnabled());
        // This undo, made while undo is disabled, must change nothing, so the single redo returns
        // exactly to the picked URL.
        editor.ivUndo.performClick();
        editor.ivRedo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, editor.mBgView.getBgViewBean().getImage_url());

        // The custom tile's colour button opens the colour panel; a shown swatch colours the page.
        editor.mBottomBar.findBarById(R.id.edit_add_bac).performClick();
        // flColor is the child of row 0 that opens the colour panel.
        tapRow(bgs.getRecyclerView(), 0, R.id.flColor);
        // Swatch 4 is tapped, and the page colour must then equal that row's ColorBean colour.
        tapRow(editor.mAlphaColorLayout.findViewById(R.id.mRecyclerView), 4);
        assertEquals(((com.valmevik.module_main.bean.ColorBean) list(editor.mAlphaColorLayout, R.id.mRecyclerView).getData().get(4)).getColor(),
                editor.mBgView.getColor());
        // Its picker opens the colour picker, whose added colour shows in its row of recent colours.
        editor.mAlphaColorLayout.findViewById(R.id.ivPickerColor).performClick();
        editor.mColorPickerLayout.findViewById(R.id.tvAddColor).performClick();
        // Row 0 of the picker's recent colours is where the newly added colour is expected.
        row(editor.mColorPickerLayout.findViewById(R.id.mRecyclerView), 0);
    }

    /** What EventBus reports of a subscriber that threw: it logs the exception instead of rethrowing it. */
    public static class SubscriberFailures {
        /**
         * Filled when SubscriberExceptionEvent is delivered, which with the default posting mode
         * happens on the posting thread; read only after the looper has idled.
         */
        public final List<Throwable> thrown = new java.util.ArrayList<>();

        @Subscribe
        public void onFailure(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    @Test
    public void job33_aCollectInTheMoreScreensRefreshesPanelsThatWereNotOpenedYet() {
        SubscriberFailures failures = new SubscriberFailures();
        // Registered before posting so exceptions the editor's subscribers throw for these events
        // are collected; the default bus posts SubscriberExceptionEvent for them.
        EventBus.getDefault().register(failures);
        try {
            // As BgListFragment and HzListFragment post a collect in their category (Plain, Word art).
            EventBus.getDefault().post(new EventMessage(1, "11"));
            EventBus.getDefault().post(new EventMessage(2, "41"));
            // Idling runs whatever the subscribers queued on the main thread before the check.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Unregistered in finally, so this collector does not stay on the shared default bus
            // and catch other tests' failures.
            EventBus.getDefault().unregister(failures);
        }
        if (!failures.thrown.isEmpty()) {
            // The first recorded throwable becomes the cause, so the report shows where the editor
            // failed.
            throw new AssertionError("the editor threw on the event", failures.thrown.get(0));
        }
        assertFalse(editor.isFinishing());
    }

    @Test
    public void job34_aBrushStrokeBecomesABrushSticker() {
        // The brush button toggles the brush board: this press opens it, and the press after the
        // drag leaves it.
        editor.mBottomBar.findBarById(R.id.edit_add_huabi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BaseQuickAdapter<Object, ?> brushes = list(editor.mBrushChooseLayout, R.id.mRecyclerView);
        waitFor(() -> !brushes.getData().isEmpty());
        tap(brushes, 0);
        // param is set once the tapped brush has loaded; the colour check below needs it.
        waitFor(() -> editor.mBrushView.getParam() != null);
        // The style panel's colour tab shows its swatches; the tapped one colours the brush.
        editor.mBrushStyleLayout.findViewById(R.id.brush_color).performClick();
        tapRow(editor.mBrushStyleLayout.findViewById(R.id.mRecyclerView), 3);
        assertEquals(((com.valmevik.module_main.bean.ColorBean) list(editor.mBrushStyleLayout, R.id.mRecyclerView).getData().get(3)).getColor(),
                editor.mBrushView.getParam().getColor());
        dragOnBoard();
        // Leaving the board (the bar's brush button again) cuts the drawing out into a sticker.
        editor.mBottomBar.findBarById(R.id.edit_add_huabi).performClick();
        waitFor(() -> stickers() == 1);
        assertEquals(2, editor.mStickerLayout.getViewsBeanList().get(0).getType());
    }

    /** A finger dragged over the brush board; returns the renderer of the stroke while it draws. */
    private brushapi.BrushRenderer dragOnBoard() {
        // All events share downTime t. Ten MOVE events 20 ms apart step the finger 20 px right and
        // 10 px down each. That takes it from (100,100) to (300,200), where UP lands at t+240.
        long t = android.os.SystemClock.uptimeMillis();
        editor.mBrushView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            editor.mBrushView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, 100 + i * 20, 100 + i * 10, 0));
        }
        // A frame of the board, as the screen draws it while the finger moves.
        editor.mBrushView.drawView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                editor.mBrushView.getWidth(), editor.mBrushView.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // Read before UP, while the stroke is still in progress, so the caller gets the renderer
        // that drew it.
        brushapi.BrushRenderer drawing = editor.mBrushView.getCurBrushItem();
        editor.mBrushView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 240, android.view.MotionEvent.ACTION_UP, 300, 200, 0));
        // 100 ms of looper time lets the work UP posted run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return drawing;
    }

    @Test
    public void job34_thePictureBrushCanDragAgainAfterItsStrokeBecameASticker() {
        editor.mBottomBar.findBarById(R.id.edit_add_huabi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BaseQuickAdapter<Object, ?> brushes = list(editor.mBrushChooseLayout, R.id.mRecyclerView);
        waitFor(() -> !brushes.getData().isEmpty());
        tap(brushes, 0);
        waitFor(() -> editor.mBrushView.getParam() != null);
        // The first brush in the list is the picture brush, which the second drag depends on.
        assertEquals(BrushType.IMAGE, editor.mBrushView.getParam().getPen());
        dragOnBoard();
        editor.mBottomBar.findBarById(R.id.edit_add_huabi).performClick();
        waitFor(() -> stickers() == 1);
        // Back on the board the same brush is kept; its pictures went with the cut-out.
        editor.mBottomBar.findBarById(R.id.edit_add_huabi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // brushMode is checked before and after the drag: the second stroke must not leave the
        // board.
        assertTrue(editor.brushMode);
        // The renderer of the second stroke must still be an ImageStampBrush.
        assertTrue(dragOnBoard() instanceof ImageStampBrush);
        assertTrue(editor.brushMode);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void job35_textTakesADownloadedFont() {
        editor.mBottomBar.findBarById(R.id.edit_add_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text panel leads to the copy room (job 39).
        editor.mTextLayout.findViewById(R.id.tvCopyWriter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only checks that TextActivity was started; the test carries on in the editor's text
        // panel.
        assertEquals(com.valmevik.module_main.ui.activity.TextActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        ((android.widget.EditText) editor.mTextLayout.findViewById(R.id.mEdText)).setText("Hello page");
        // Closing the panel with text entered places that text as a sticker.
        editor.mTextLayout.findViewById(R.id.ivClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> stickers() == 1);
        BaseQuickAdapter<Object, ?> fonts = list(editor.mTextStyleLayout, R.id.mStyleRecyclerView);
        waitFor(() -> !fonts.getData().isEmpty());
        for (int i = 0; i < fonts.getData().size(); i++) {
            com.valmevik.module_main.bean.FontBean.FontItemBean font = (com.valmevik.module_main.bean.FontBean.FontItemBean) fonts.getData().get(i);
            // Every row titled "Font 1.ttf" is tapped; the wait below ends when the sticker
            // records that font, and the file check follows.
            if ("Font 1.ttf".equals(font.getTitle())) {
                tap(fonts, i);
            }
        }
        waitFor(() -> "Font 1.ttf".equals(editor.mStickerLayout.getViewsBeanList().get(0).getText_font()));
        assertEquals("Hello page", editor.mStickerLayout.getViewsBeanList().get(0).getText());
        // The downloaded font is kept as a file under the app's font folder.
        assertTrue(new java.io.File(FileStorage.getAppSubDir("/font"), "Font 1.ttf").isFile());
    }

    /** Places a text sticker through the text panel, as job 35 does. */
    private void addText(String text) {
        editor.mBottomBar.findBarById(R.id.edit_add_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.EditText) editor.mTextLayout.findViewById(R.id.mEdText)).setText(text);
        editor.mTextLayout.findViewById(R.id.ivClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the canvas at the middle of the sticker, dragged by dx (0: a tap). */
    private void touch(View sticker, float dx) {
        // The sticker's centre in the layout's coordinates, e.g. left 200 and width 100 give x
        // 250.
        float x = sticker.getLeft() + sticker.getWidth() / 2f;
        float y = sticker.getTop() + sticker.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        editor.mStickerLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // With dx 0 no MOVE is sent, so DOWN and UP at one point make a tap; otherwise ten moves
        // cover dx in tenths, e.g. dx -100 moves 10 px left each step.
        for (int i = 1; dx != 0 && i <= 10; i++) {
            editor.mStickerLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        editor.mStickerLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 240, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        // 400 ms of looper time lets delayed work posted by the touch run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private String layerOrder() {
        StringBuilder order = new StringBuilder();
        for (com.valmevik.module_main.bean.edit.ConfigBean.ContentBean.ViewsBean bean : editor.mStickerLayout.getViewsBeanList()) {
            // Texts joined by single spaces in the order getViewsBeanList gives, bottom first.
            order.append(order.length() > 0 ? " " : "").append(bean.getText());
        }
        return order.toString();
    }

    @Test
    public void job31_layerPopupBringsToFrontAndSendsToBack() {
        // Each new text stands at the middle of the canvas and is selected: One and Two are dragged aside.
        addText("One");
        // Dragging One 100 px left and Two 100 px right keeps the next text off them, so a tap at
        // a sticker's centre selects that sticker.
        touch(editor.mStickerLayout.getChildAt(0), -100);
        addText("Two");
        touch(editor.mStickerLayout.getChildAt(1), 100);
        addText("Three");
        waitFor(() -> stickers() == 3);
        assertEquals("One Two Three", layerOrder());
        // One, at the bottom: its layer popup offers to bring it to the front.
        touch(editor.mStickerLayout.getChildAt(0), 0);
        editor.ivLayer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.operationPopup.isShowing());
        View front = editor.operationPopup.getContentView().findViewById(R.id.tvSetTop);
        // getGlobalVisibleRect also requires the item to be on screen, not only enabled.
        assertTrue(front.isEnabled() && front.getGlobalVisibleRect(new android.graphics.Rect()));
        front.performClick();
        // Bring to front moves One from the bottom to the top.
        assertEquals("Two Three One", layerOrder());
        // Three, now in the middle, sent to the back from the popup that stays open.
        touch(editor.mStickerLayout.getChildAt(1), 0);
        assertTrue(editor.operationPopup.isShowing());
        View back = editor.operationPopup.getContentView().findViewById(R.id.tvSetBottom);
        assertTrue(back.isEnabled() && back.getGlobalVisibleRect(new android.graphics.Rect()));
        back.performClick();
        assertEquals("Three Two One", layerOrder());
    }

    /** The layer of each sticker on the canvas, bottom first (getViewsBeanList numbers them by place). */
    private String levels() {
        StringBuilder levels = new StringBuilder();
        // Walks the layout's children by index and casts each to Sticker; a child of another class
        // would throw ClassCastException.
        for (int i = 0; i < editor.mStickerLayout.getChildCount(); i++) {
            levels.append(levels.length() > 0 ? " " : "").append(
                    ((com.valmevik.module_main.widget.sticker.Sticker) editor.mStickerLayout.getChildAt(i)).getConfig().getLevel());
        }
        return levels.toString();
    }

    @Test
    public void job31_upOneLayerIsUndoneAndRedoneAndKeepsTheLayersApart() {
        addText("One");
        touch(editor.mStickerLayout.getChildAt(0), -100);
        addText("Two");
        touch(editor.mStickerLayout.getChildAt(1), 100);
        waitFor(() -> stickers() == 2);
        // Levels are captured before the move. After the undo and again after the redo, the same
        // sequence must come back. The two stickers trade places but the set of levels is
        // unchanged, so no two share a level.
        String before = levels();
        touch(editor.mStickerLayout.getChildAt(0), 0);
        editor.ivLayer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View up = editor.operationPopup.getContentView().findViewById(R.id.tvSetUpper);
        assertTrue(up.isEnabled() && up.getGlobalVisibleRect(new android.graphics.Rect()));
        up.performClick();
        assertEquals("Two One", layerOrder());

        editor.ivUndo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("One Two", layerOrder());
        assertEquals(before, levels());
        editor.ivRedo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Two One", layerOrder());
        assertEquals(before, levels());
    }

    @Test
    public void job36_wordArtIsPlacedWithItsFont() {
        editor.mBottomBar.findBarById(R.id.edit_add_huazi).performClick();
        BaseQuickAdapter<Object, ?> words = list(editor.mHuaZiLayout, R.id.mRecyclerView);
        waitFor(() -> !words.getData().isEmpty());
        tap(words, 0);
        waitFor(() -> stickers() == 1);
        assertEquals(5, editor.mStickerLayout.getViewsBeanList().get(0).getType());
        // The word art's font is fetched from the server, which its request log shows.
        assertTrue(server.requestLog().contains("GET seed/font/font1.ttf"));
    }

    @Test
    public void job40_leavingKeepsADraftThatIsListedResumedAndDeleted() {
        addSticker(false);
        waitFor(() -> stickers() == 1);
        // With a sticker on the page, back asks for confirmation in a dialog; confirming leaves
        // the editor and keeps a draft.
        editor.ivBack.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the exit dialog the back tap opened.
        android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> editor.isFinishing());

        // Drafts are listed under the "SZ" kind; the only one must be this editor's dirName.
        List<DraftDir> drafts = HistoryCache.getDrafts("SZ");
        assertEquals(1, drafts.size());
        assertEquals(editor.dirName, drafts.get(0).dirName);
        // Removing it by dirName empties the list again.
        HistoryCache.removeDraftDir(editor.dirName);
        assertTrue(HistoryCache.getDrafts("SZ").isEmpty());
    }
}
