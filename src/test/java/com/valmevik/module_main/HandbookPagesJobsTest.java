/*
 * Covers the page screens of a handbook book. Before each test, signInWithABook stores a guest
 * sign-in in SpUtils, using a new device name from a static counter, and inserts one book into the
 * in-process server's store; addPages then inserts numbered pages whose content paths sit in the
 * LocalPaths.HAND_BUCKET bucket. openBook and openMenu walk from the home shelf into
 * SZBookListNewActivity and the menu of its first row, and each test drives one action or view
 * mode, waiting with StandInTest's waitFor. The checks compare the server's records and request
 * log with the screen's adapters, dialogs and toasts.
 */
package com.valmevik.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.ui.activity.MainActivity;
import com.valmevik.module_main.ui.activity.EditActivity;
import com.valmevik.module_main.ui.activity.SzBookDetailActivity;
import com.valmevik.module_main.ui.dialog.SzEditInfoDialog;
import com.valmevik.module_main.ui.dialog.SzEditMoveDialog;
import com.valmevik.module_main.ui.dialog.SzSearchDialog;
import com.valmevik.module_main.ui.fragment.SzBookDetailFragment;
import com.valmevik.module_main.ui.fragment.SzTurnNewFragment;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.module_main.widget.calendar.model.CalendarDate;
import com.chad.library.adapter.base.BaseQuickAdapter;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.shadows.ShadowToast;
import java.io.ByteArrayOutputStream;
import app.cache.HistoryCache;
import app.config.LocalPaths;
import com.valmevik.module_main.ui.activity.SZBookListNewActivity;
import com.valmevik.module_main.ui.fragment.SzGridNewFragment;
import com.valmevik.module_main.ui.fragment.SzListNewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import app.prefs.SpUtils;
import standin.StandInTest;

/** Jobs 20-27: the pages of a handbook book, opened from the shelf, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HandbookPagesJobsTest extends StandInTest {
    /**
     * Static so it keeps counting across test instances, giving every test a distinct device name
     * for its guest sign-in.
     */
    private static int devices;
    private int uid;
    private int bookId;

    @Before
    public void signInWithABook() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.init(app);
        SpUtils.put("is_first_open", false);
        SpUtils.put("guide_shouzhang_list", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        JsonObject login = server.signInGuest("pages-device-" + (++devices));
        JsonObject auth = login.getAsJsonObject("auth");
        // The sign-in is written under the keys the app reads, so the screens opened below send
        // this user's token without a login step.
        SpUtils.put("user_is_login", true);
        SpUtils.put("user_token_type", auth.get("token_type").getAsString());
        SpUtils.put("access_token", auth.get("access_token").getAsString());
        SpUtils.put("user_token", auth.get("token").getAsString());
        UserBean user = new Gson().fromJson(login.get("user"), UserBean.class);
        SpUtils.put("user_info_bean", user);
        uid = Integer.parseInt(user.getId());
        JsonObject book = new JsonObject();
        book.addProperty("user_id", uid);
        book.addProperty("name", "Journal");
        book.addProperty("type", 1);
        book.addProperty("book_type", 1);
        book.addProperty("is_flip", 1);
        // insert returns the stored record with its new id, which the pages and the later lookups
        // use as the book id.
        bookId = server.store().insert("books", book).get("id").getAsInt();
    }

    private void addPages(int count) {
        for (int i = 1; i <= count; i++) {
            JsonObject page = new JsonObject();
            page.addProperty("user_id", uid);
            page.addProperty("uid", uid);
            page.addProperty("book_id", bookId);
            page.addProperty("book_type", 1);
            page.addProperty("resource_type", 1);
            page.addProperty("title", "Page " + i);
            // %02d pads the day, so page 3 gets day 03, and later pages carry later diary times.
            page.addProperty("diary_time", String.format("2024-01-%02d 00:00:00", i));
            page.addProperty("pageSize", 1);
            com.google.gson.JsonArray thumbs = new com.google.gson.JsonArray();
            thumbs.add(OBS + "seed/template/thumb1.png");
            page.add("thumblist", thumbs);
            page.addProperty("thumbnail", OBS + "seed/template/thumb1.png");
            // Each page has its own content key, android/<uid>/<i>/config.json; the edit test puts
            // an object under page 1's key.
            page.addProperty("content", OBS + "android/" + uid + "/" + i + "/config.json");
            server.store().insert("sections", page);
        }
    }

    private static final String OBS = "https://" + LocalPaths.HAND_BUCKET + ".obs.example.com/";

    /**
     * Runs what the test left queued on the main looper before the next test starts.
     */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int pagesLeft() {
        // Counts this book's pages in the server store, so a copy or delete shows as a change in
        // the count.
        return server.store().select("sections", s -> s.get("book_id").getAsInt() == bookId).size();
    }


    /** The shelf, a tap on the book, and the page list it opens. */
    private SZBookListNewActivity openBook() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shelf is expected to hold two entries once loaded, the inserted book at position 0,
        // which is the row tapped below.
        waitFor(() -> main.bookAdapter.getData().size() == 2);
        // Calls the adapter's click listener directly with a throwaway view, as a tap on row 0
        // would.
        main.bookAdapter.getOnItemClickListener().onItemClick(main.bookAdapter, new View(main), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SZBookListNewActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SZBookListNewActivity.class, open).setup().get();
    }

    /** The list of an opened book with its pages loaded, and the menu (ivMore) of its first row. */
    private SzListNewFragment openMenu(int pages) {
        addPages(pages);
        // fragments.get(0) is the list mode; the grid and flip modes sit at indexes 1 and 2.
        SzListNewFragment list = (SzListNewFragment) openBook().fragments.get(0);
        waitFor(() -> list.listAdapter != null && list.listAdapter.getData().size() == pages);
        // A bare view carrying the ivMore id is enough here, because the child-click listener
        // receives the clicked view, whose id is R.id.ivMore.
        View more = new View(list.getContext());
        more.setId(R.id.ivMore);
        list.listAdapter.getOnItemChildClickListener().onItemChildClick(list.listAdapter, more, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private JsonObject section(int index) {
        // Finds a page by title and owner; get(0) throws if the page is gone, which fails the test
        // at the lookup.
        return server.store().select("sections", s -> s.get("title").getAsString().equals("Page " + index)
                && s.get("user_id").getAsInt() == uid).get(0);
    }

    @Test
    public void job27_editAPageLoadsItsJsonAndAssetsAndTheEditorShowsIt() {
        // Copies the seed template JSON under page 1's content key, so opening the editor loads
        // real content that refers to assets.
        server.store().putObject(LocalPaths.HAND_BUCKET, "android/" + uid + "/1/config.json",
                server.store().getObject(LocalPaths.HAND_BUCKET, "seed/template/template1.json").data, "application/json", new java.util.HashMap<>());
        SzListNewFragment list = openMenu(1);
        list.editMenuDialog.getDialog().findViewById(R.id.ll_edit).performClick();
        waitFor(() -> shadowOf(list.getActivity()).peekNextStartedActivity() != null);
        Intent edit = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("EDIT_TYPE", 0));
        assertEquals(String.valueOf(section(1).get("id").getAsInt()), edit.getStringExtra("id"));
        // The template's asset appears in the request log before the editor is built, so the list
        // downloads it when the edit starts.
        assertTrue(server.requestLog().toString().contains("seed/paster/s1.png"));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        waitFor(() -> editor.pageLoaded);
        // The seed template yields one sticker view once the page has loaded.
        assertEquals(1, editor.mStickerLayout.getViewsBeanList().size());
    }

    @Test
    public void job23_aPageFullScreenIsSavedSharedAndCopied() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 1; i <= 3; i++) {
            // MediaStore ids 1 to 3 each get a registered output stream, so image inserts through
            // the resolver have somewhere to write.
            shadowOf(resolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i), new ByteArrayOutputStream());
        }
        addPages(1);
        SzListNewFragment list = (SzListNewFragment) openBook().fragments.get(0);
        waitFor(() -> list.listAdapter != null && list.listAdapter.getData().size() == 1);
        list.listAdapter.getOnItemClickListener().onItemClick(list.listAdapter, new View(list.getContext()), 0);
        Intent open = shadowOf(list.getActivity()).getNextStartedActivity();
        SzBookDetailActivity detail = Robolectric.buildActivity(SzBookDetailActivity.class, open).setup().get();
        SzBookDetailFragment page = (SzBookDetailFragment) detail.fragments.get(0);
        // A positive contentHeight marks the page as laid out, which the save and share actions
        // below need.
        waitFor(() -> page.contentHeight > 0);
        assertEquals("Page 1", ((TextView) page.getView().findViewById(R.id.tvTitle)).getText().toString());

        detail.findViewById(R.id.ivMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = page.exportTask.getContentView();
        sheet.findViewById(R.id.llSave).performClick();
        waitFor(() -> getString(R.string.sz_list_save_success).equals(toast()));
        sheet.findViewById(R.id.llShare).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        // Share starts a chooser, whose EXTRA_INTENT carries the ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        sheet.findViewById(R.id.llCopy).performClick();
        // The copy adds a second page to the same book, so the count goes from 1 to 2.
        waitFor(() -> pagesLeft() == 2);
        waitFor(() -> {
            // Each poll moves the looper clock by one second, so a delayed finish of the detail
            // screen can run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return detail.isFinishing();
        });
        assertEquals(getString(R.string.sz_list_copy_success), toast());
        assertTrue(server.requestLog().contains("POST journal/sections/" + section(1).get("id").getAsInt() + "/copy"));
    }

    @Test
    public void job24_changesAPagesDateWeatherAndMood() {
        SzListNewFragment list = openMenu(1);
        list.editMenuDialog.getDialog().findViewById(R.id.ll_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SzEditInfoDialog info = list.infoDialog;
        info.onDateSelected(new CalendarDate(2024, 2, 14));
        info.weatherIcon.performClick();
        // Weather item 2 and mood item 3 are picked through the layout's click handlers, which are
        // given null for the adapter and view; the stored fields must equal what the dialog
        // recorded.
        info.weatherMoodLayout.onWeatherItemClick(null, null, 2);
        info.weatherMoodLayout.onMoodItemClick(null, null, 3);
        info.confirmText.performClick();
        // The stored diary_time is expected to start with the month and day unpadded, as the
        // compared prefix shows.
        waitFor(() -> section(1).get("diary_time").getAsString().startsWith("2024-2-14"));
        assertEquals(info.weather, section(1).get("weather").getAsString());
        assertEquals(info.mood, section(1).get("mood").getAsString());
        // The answer reaches the screen after the stand-in has stored the change.
        waitFor(() -> getString(R.string.sz_list_modify_success).equals(toast()));
    }

    @Test
    public void job25_movesAPageToAnotherBookUnderANewTitle() {
        JsonObject other = new JsonObject();
        other.addProperty("user_id", uid);
        other.addProperty("name", "Travel");
        other.addProperty("book_type", 1);
        SzListNewFragment list = openMenu(2);
        // The other book is inserted after openMenu, so the move dialog finds it only through the
        // book list stored under shouzhang_book_list_bean, which is overwritten with both books.
        int otherId = server.store().insert("books", other).get("id").getAsInt();
        SpUtils.put("shouzhang_book_list_bean", new Gson().fromJson("{\"data\":[{\"id\":" + bookId + ",\"book_type\":1,\"name\":\"Journal\"},{\"id\":"
                + otherId + ",\"book_type\":1,\"name\":\"Travel\"}]}", ShouZhangBookListBean.class));
        list.editMenuDialog.getDialog().findViewById(R.id.ll_move).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SzEditMoveDialog move = list.moveDialog;
        // The list shows the newest page first, so with two pages row 0 is "Page 2", and the title
        // field starts with that title.
        assertEquals("Page 2", move.titleInput.getText().toString());
        // Index 1 of the stored list is "Travel", the book the page moves to.
        move.selectBook(move.adapter, null, 1);
        move.titleInput.setText("Trip day");
        move.okButton.performClick();
        // Waits until the server has moved the page and the list has dropped it, going from 2 rows
        // to 1.
        waitFor(() -> server.store().find("sections", list.currentBean.getId()).get("book_id").getAsInt() == otherId
                && list.listAdapter.getData().size() == 1);
        assertEquals("Trip day", server.store().find("sections", list.currentBean.getId()).get("title").getAsString());
    }

    @Test
    public void movingWithoutChoosingABookKeepsThePageInItsBookWhenTheListLacksIt() {
        JsonObject other = new JsonObject();
        other.addProperty("user_id", uid);
        other.addProperty("name", "Travel");
        other.addProperty("book_type", 1);
        SzListNewFragment list = openMenu(1);
        int otherId = server.store().insert("books", other).get("id").getAsInt();
        // The stored list names only the other book, not the current one; confirming without
        // choosing must leave the book and the title unchanged.
        SpUtils.put("shouzhang_book_list_bean", new Gson().fromJson("{\"data\":[{\"id\":" + otherId
                + ",\"book_type\":1,\"name\":\"Travel\"}]}", ShouZhangBookListBean.class));
        list.editMenuDialog.getDialog().findViewById(R.id.ll_move).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SzEditMoveDialog move = list.moveDialog;
        move.okButton.performClick();
        waitFor(() -> getString(R.string.sz_list_modify_success).equals(toast()));
        assertEquals(bookId, server.store().find("sections", list.currentBean.getId()).get("book_id").getAsInt());
        assertEquals("Page 1", server.store().find("sections", list.currentBean.getId()).get("title").getAsString());
    }

    @Test
    public void job22_searchesTheBooksPagesByTitleAndKeepsTheHistory() {
        addPages(3);
        SZBookListNewActivity book = openBook();
        book.findViewById(R.id.ivSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SzSearchDialog search = book.searchDialog;
        search.searchEdit.setText("Page 2");
        // IME_ACTION_SEARCH starts the search as the keyboard's search key would.
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.resultAdapter.getData().size() == 1);
        assertEquals("Page 2", search.resultAdapter.getData().get(0).getTitle());
        assertTrue(server.requestLog().contains("POST journal/book/" + bookId + "/find"));
        // The query is kept in the history cache and shown first in the hot list.
        assertEquals("Page 2", HistoryCache.getTzSearchHistory("search_sz_history").get(0).getName());
        assertEquals("Page 2", search.hotAdapter.getData().get(0).getData().get(0).getName());
    }

    @Test
    public void job21_readsTheBookAsAFlipBookWithItsContents() {
        addPages(3);
        SZBookListNewActivity book = openBook();
        // The first tap switches to the grid mode; the second, after an idle, switches to the flip
        // book at fragment index 2.
        book.findViewById(R.id.ivVertical).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        book.findViewById(R.id.ivVertical).performClick();
        SzTurnNewFragment turn = (SzTurnNewFragment) book.fragments.get(2);
        waitFor(() -> turn.directories.size() == 3);
        // pageUrls is expected to hold one more entry than there are pages: 4 for 3 pages.
        assertEquals(4, turn.pageUrls.size());
        assertEquals("Page 1", turn.directories.get(0).name);
        assertTrue(server.requestLog().contains("GET journal/sections/flip/" + bookId));
        turn.getView().findViewById(R.id.tvDirectory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView contents = ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView);
        ((BaseQuickAdapter<?, ?>) contents.getAdapter()).getOnItemClickListener().onItemClick((BaseQuickAdapter<?, ?>) contents.getAdapter(), contents, 2);
        // Contents entry 2 is the third page, and the curl view and seek bar land on index 3, one
        // past it, matching the extra leading entry in pageUrls.
        assertEquals(3, turn.curlView.getCurrentIndex());
        assertEquals(3, ((android.widget.SeekBar) turn.getView().findViewById(R.id.mSeekBar)).getProgress());
    }

    @Test
    public void aPrivateBooksFlipBookCoverSaysPrivate() {
        // Marks the book private and gives it a cover before the shelf loads.
        server.store().find("books", bookId).addProperty("type", 2);
        server.store().find("books", bookId).addProperty("cover", OBS + "seed/cover/cover1.png");
        addPages(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.bookAdapter.getData().size() == 2);
        // What the book's tap runs once its password is entered.
        main.openBookList(main.bookAdapter.getData().get(0));
        SZBookListNewActivity book = Robolectric.buildActivity(SZBookListNewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        book.findViewById(R.id.ivVertical).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        book.findViewById(R.id.ivVertical).performClick();
        SzTurnNewFragment turn = (SzTurnNewFragment) book.fragments.get(2);
        TextView count = turn.getView().findViewById(R.id.tvNum);
        // The count label fills in after the flip data arrives, so the test waits for it before
        // reading it.
        waitFor(() -> count.getText().length() > 0);
        assertTrue(count.getText().toString(), count.getText().toString().startsWith(getString(R.string.book_setting_sort_private)));
    }

    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown, so waitFor conditions can compare it without
        // a null check.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void browsesTheBooksPagesAsAListAndAGrid() {
        addPages(25);
        SZBookListNewActivity book = openBook();
        SzListNewFragment list = (SzListNewFragment) book.fragments.get(0);
        // With 25 pages, the first load shows 20, newest first, so row 0 is "Page 25" and lastPage
        // is expected to be 2, that is 25 divided by 20, rounded up.
        waitFor(() -> list.listAdapter != null && list.listAdapter.getData().size() == 20);
        assertEquals("Page 25", list.listAdapter.getData().get(0).getTitle());
        assertEquals(2, list.lastPage);

        book.findViewById(R.id.ivVertical).performClick();
        SzGridNewFragment grid = (SzGridNewFragment) book.fragments.get(1);
        // The grid is checked only once it is resumed and on screen; it then requests the book's
        // sections itself.
        waitFor(() -> grid.isResumed() && grid.getView() != null && grid.getView().isShown());
        assertTrue(server.requestLog().stream().anyMatch(r -> r.startsWith("GET journal/" + bookId + "/sections")));
    }

    @Test
    public void deletesAPageFromItsMenu() {
        addPages(2);
        SZBookListNewActivity book = openBook();
        SzListNewFragment list = (SzListNewFragment) book.fragments.get(0);
        waitFor(() -> list.listAdapter != null && list.listAdapter.getData().size() == 2);
        // As in openMenu, a bare view with the ivMore id opens row 0's menu.
        View more = new View(book);
        more.setId(R.id.ivMore);
        list.listAdapter.getOnItemChildClickListener().onItemChildClick(list.listAdapter, more, 0);
        shadowOf(Looper.getMainLooper()).idle();
        list.editMenuDialog.getDialog().findViewById(R.id.ll_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Waits until both the store and the list have dropped the page; row 0 was "Page 2", so
        // "Page 1" remains.
        waitFor(() -> pagesLeft() == 1 && list.listAdapter.getData().size() == 1);
        assertEquals("Page 1", list.listAdapter.getData().get(0).getTitle());
    }
}
