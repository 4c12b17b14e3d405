/*
 * Robolectric tests, run with native graphics so drawn views give real pixels, drive the notes
 * screens end to end against the inherited server object, whose store they seed and read back and
 * whose request log they search. Before each test a fresh guest signs in and a notes book with two
 * notes on different days is inserted. Helpers open that book's list, walk view trees for text or
 * day cells, sample a drawn cell's pixel, write small WebP photos into the app's newTemp folder
 * and answer the album picker with them. Tests tap views, drain the main looper, follow the
 * activities each tap starts and assert on both the screens and the stored rows. A static device
 * counter keeps sign-ins distinct, and every editor opened through edited() is unregistered from
 * EventBus after its test.
 */
package com.valmevik.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.ui.activity.NotesCalendarListActivity;
import com.valmevik.module_main.ui.activity.DraftActivity;
import com.valmevik.module_main.ui.activity.DraftNotesDetailActivity;
import com.valmevik.module_main.ui.activity.NotesEditActivity;
import com.valmevik.module_main.ui.activity.NotesImgEditActivity;
import com.valmevik.module_main.ui.adapter.NoteEditAdapter;
import com.valmevik.module_main.ui.dialog.NotesBookUpdateDialog;
import com.valmevik.module_main.ui.dialog.NotesDateUpdateDialog;
import com.valmevik.module_main.ui.fragment.NotesDraftFragment;
import com.valmevik.module_main.widget.NoteDayView;
import com.valmevik.module_main.widget.photo.PhotoPopup;
import com.valmevik.module_main.widget.calendar.model.CalendarDate;
import com.valmevik.module_main.widget.calendar.model.DayState;
import com.yanzhenjie.album.app.PickerActivity;
import android.content.ClipData;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import java.io.FileInputStream;
import com.valmevik.module_main.ui.activity.NotesDetailActivity;
import com.valmevik.module_main.ui.activity.NotesNewListActivity;
import com.valmevik.module_main.ui.activity.NotesCoverActivity;
import com.valmevik.module_main.ui.activity.NotesPreviewActivity;
import com.valmevik.module_main.ui.activity.MainActivity;
import com.valmevik.module_main.bean.IntentJson;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.module_main.bean.edit.NotesBean;
import com.valmevik.module_main.ui.dialog.NotesSearchDialog;
import com.valmevik.module_main.ui.fragment.NotesGridNewFragment;
import com.valmevik.module_main.ui.fragment.NotesListNewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.HashMap;
import java.util.List;

import app.cache.HistoryCache;
import app.cache.ObjectCache;
import app.util.FileStorage;
import app.config.LocalPaths;
import app.prefs.SpUtils;
import standin.StandInTest;
import standin.Store;

/**
 * Jobs 42-50: notes, from a notes book on the shelf and from the home create menu. Real pixels for
 * the drawn calendar.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest extends StandInTest {
    /**
     * Static, so it keeps counting across the fresh instance JUnit makes for each test; the
     * pre-increment makes the first device name end in 1.
     */
    private static int device;
    /**
     * Parsed from the signed-in user's string id; a non-numeric id would throw
     * NumberFormatException here, before any test runs.
     */
    private int uid;
    /**
     * The id the store assigned to this test's notes book; the list extras, the seeded notes and
     * the cached shelf all refer to it.
     */
    private int bookId;

    /** A signed-in guest (as LoginViewModel stores it) with one notes book holding two notes. */
    @Before
    public void signIn() {
        // SpUtils needs the application before any put or get, so this runs ahead of the
        // preference write and the sign-in.
        SpUtils.init(RuntimeEnvironment.getApplication());
        SpUtils.put("is_first_open", false);
        // The counter gives each test its own device name, so sign-ins in one run don't share a
        // guest.
        UserBean user = signIn("notes-device-" + (++device));
        uid = Integer.parseInt(user.getId());
        // book_type 2 matches the value addNote stores and the shelf JSON the preview and move
        // tests cache, so all of them describe the same kind of book.
        bookId = server.store().insert("books", obj("user_id", uid, "name", "Diary notes", "type", 1,
                "book_type", 2, "is_default", 0)).get("id").getAsInt();
        // Two notes on different days; the grid and list tests expect the later one first.
        addNote("Morning walk", "2024-05-01");
        addNote("Rainy evening", "2024-05-03");
    }

    /**
     * Returns the row as the store's insert hands it back, including its assigned id; callers read
     * that id or add fields to it. first_text is the title plus " text", and created_at is the
     * note's date at a fixed morning time.
     */
    private JsonObject addNote(String title, String date) {
        return server.store().insert("notes", obj("uid", uid, "book_id", bookId, "book_type", 2, "title", title,
                "date", date, "first_text", title + " text", "first_image", "", "img_number", 0,
                "content", "", "created_at", date + " 10:00:00"));
    }

    /**
     * Builds a JsonObject from alternating key and value arguments, e.g. obj("type", 1) gives
     * {"type":1}. An odd count would throw at kv[i + 1], and a non-String key would throw
     * ClassCastException.
     */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            // Gson turns each value into its JSON tree, so ints stay numbers and strings stay
            // strings.
            o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** The extras MainActivity.openBookList builds for a notes book. */
    private NotesNewListActivity openNotesBook() {
        Bundle extras = new Bundle();
        extras.putString("bookId", String.valueOf(bookId));
        extras.putString("bookName", "Diary notes");
        extras.putBoolean("isUser", true);
        // setup() takes the activity through create, start and resume, so its fragments exist when
        // the caller reads them.
        return Robolectric.buildActivity(NotesNewListActivity.class, new Intent().putExtras(extras)).setup().get();
    }



    /**
     * Depth-first search for any TextView (EditTexts included) whose text contains the given
     * string; visibility is ignored, and an empty search string matches the first TextView found.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Joins the titles in adapter order with a trailing ';', e.g. two notes give "Rainy
     * evening;Morning walk;" and an empty list gives "", so an equality check also checks the
     * order.
     */
    private static String titles(List<NoteBean> notes) {
        StringBuilder s = new StringBuilder();
        for (NoteBean n : notes) {
            s.append(n.getTitle()).append(';');
        }
        return s.toString();
    }

    @Test
    public void job42_browseANotesBookAsGridAndList() throws Exception {
        NotesNewListActivity list = openNotesBook();
        // Page 0 of the list activity is the grid fragment and page 1 the row list, as both casts
        // in this file assume.
        NotesGridNewFragment grid = (NotesGridNewFragment) list.fragments.get(0);
        // The adapter is checked for null first because it may not exist until the fragment has
        // loaded.
        waitFor("grid filled", () -> grid.adapter != null && !grid.adapter.getData().isEmpty());
        // The later-dated note comes first.
        assertEquals("Rainy evening;Morning walk;", titles(grid.adapter.getData()));

        // The vertical toggle moves the pager to page 1, the row list.
        list.findViewById(R.id.ivVertical).performClick();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) list.findViewById(R.id.mViewPager)).getCurrentItem());
        NotesListNewFragment rows = (NotesListNewFragment) list.fragments.get(1);
        waitFor("list filled", () -> rows.adapter != null && titles(rows.adapter.getData()).contains("Morning walk"));
        // The calendar button is expected to be visible once the row list is showing.
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.ivCalendar).getVisibility());
    }

    @Test
    public void job43_calendarShowsTheNotesOfADayAndAPlaceholderForADayWithout() throws Exception {
        NotesNewListActivity list = openNotesBook();
        // The list mode is switched on first, since the calendar button is tapped from that mode.
        list.findViewById(R.id.ivVertical).performClick();
        NotesListNewFragment rows = (NotesListNewFragment) list.fragments.get(1);
        waitFor("list filled", () -> rows.adapter != null && titles(rows.adapter.getData()).contains("Morning walk"));

        list.findViewById(R.id.ivCalendar).performClick();
        NotesCalendarListActivity calendar = follow(list, NotesCalendarListActivity.class);
        // The first day that has a note is selected and its notes are listed.
        waitFor("notes of 2024-05-01", () -> "Morning walk;".equals(titles(calendar.notesAdapter.getData())));
        // The whole request log is the failure message, so a miss shows what was actually
        // requested; the query asks for the book's notes on the first seeded day.
        assertTrue(server.requestLog().toString(), server.requestLog().toString()
                .contains("GET journal/notebook/find/" + bookId + "?date=2024-05-01"));
        // The selected day is marked on the drawn calendar, the other days are not.
        List<NoteDayView> days = new ArrayList<>();
        // Collects only the day cells that are shown, leaving out cells of hidden pages.
        dayCells(calendar.getWindow().getDecorView(), days);
        NoteDayView picked = null;
        NoteDayView other = null;
        // picked ends up as the last selected cell and other as the last unselected one; with no
        // selected cell, picked stays null and the next assertion fails with a
        // NullPointerException.
        for (NoteDayView day : days) {
            if (day.getDay().getState() == DayState.SELECT) {
                picked = day;
            } else {
                other = day;
            }
        }
        // The selected cell shows day 1, the day of the earliest seeded note.
        assertEquals("1", picked.dayText.getText().toString());
        // The pixel beside the number differs between the selected cell and an unselected one, so
        // the selection is actually drawn.
        assertNotEquals(besideTheNumber(other), besideTheNumber(picked));

        // tvToday moves the selection to the current day, which has none of the seeded notes.
        calendar.findViewById(R.id.tvToday).performClick();
        // A day without notes still gives one row, flagged isEmpty, which is the placeholder.
        waitFor("today has no notes", () -> calendar.notesAdapter.getData().size() == 1
                && calendar.notesAdapter.getData().get(0).isEmpty);
    }

    /**
     * Adds a shown NoteDayView without looking inside it; any other ViewGroup is searched child by
     * child in order.
     */
    private static void dayCells(View v, List<NoteDayView> out) {
        if (v instanceof NoteDayView && v.isShown()) {
            out.add((NoteDayView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dayCells(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The drawn cell's colour 14dp left of its centre: beside the day's number, inside a 36dp mark. */
    private static int besideTheNumber(View cell) {
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so the
        // cell must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        // draw() renders the cell into the bitmap; the class-level native graphics mode is what
        // makes these pixels real.
        cell.draw(new Canvas(bitmap));
        // Samples at the vertical centre, 14dp left of the horizontal centre: a 48px-wide cell at
        // density 1 gives x = 24 - 14 = 10, and at density 3 the offset becomes 42px.
        return bitmap.getPixel(cell.getWidth() / 2 - Math.round(14 * cell.getResources().getDisplayMetrics().density),
                cell.getHeight() / 2);
    }

    @Test
    public void job44_searchNotesByTitleKeepsTheHistory() throws Exception {
        NotesNewListActivity list = openNotesBook();
        list.findViewById(R.id.ivSearch).performClick();
        // Draining the looper lets the tap's dialog appear before searchDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotesSearchDialog search = list.searchDialog;
        EditText field = search.getDialog().findViewById(R.id.etSearch);
        field.setText("Rainy");
        // Sends the keyboard's search action, as pressing search on the keyboard would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search results", () -> "Rainy evening;".equals(titles(search.noteAdapter.getData())));
        // After one search the history stored under "search_note_history" holds the typed query as
        // its first entry.
        assertEquals("Rainy", HistoryCache.getTzSearchHistory("search_note_history").get(0).getName());

        // A query that matches no title should bring up the empty view.
        field.setText("nothing like this");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("empty result", () -> search.getDialog().findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void job45_readANoteShareItAndDeleteIt() throws Exception {
        // Object key of the note body in the note bucket; the content URL built below is the host
        // plus this key, which is how the detail screen finds the body.
        String key = "android_note/json/20240503/1note.json";
        // The body's shape: title_model.title plus a data array of rows, here one text row.
        String json = "{\"title_model\":{\"title\":\"Rainy evening\"},\"data\":[{\"content\":\"It rained all night.\"}]}";
        server.store().putObject(LocalPaths.NOTE_BUCKET, key, json.getBytes(StandardCharsets.UTF_8), "application/json",
                new HashMap<>());
        // A third note for this book; its returned row is filled in with the content URL and a
        // share link before being mapped onto NoteBean.
        JsonObject note = addNote("Rainy evening", "2024-05-04");
        note.addProperty("content", "https://" + LocalPaths.getHost() + "/" + key);
        note.addProperty("share_url", "https://h5.journal-app.example/share/note/" + note.get("id").getAsInt());
        // Gson copies the row's fields onto NoteBean, which the detail screen receives as a
        // Serializable extra.
        NoteBean bean = new Gson().fromJson(note, NoteBean.class);

        Bundle extras = new Bundle();
        extras.putSerializable("NoteBean", bean);
        NotesDetailActivity detail = Robolectric.buildActivity(NotesDetailActivity.class,
                new Intent().putExtras(extras)).setup().get();
        // The text of the body's only row is shown inside llContent once the body has loaded.
        waitFor("note text shown", () -> shows(detail.findViewById(R.id.llContent), "It rained all night."));

        // The more button opens an action sheet whose share row starts the share intent.
        detail.findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llShare).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        // If the share was wrapped in a chooser, the real intent sits under EXTRA_INTENT;
        // otherwise the started intent is the share itself.
        Intent sent = share.hasExtra(Intent.EXTRA_INTENT) ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(bean.getShare_url()));

        detail.findViewById(R.id.ivMore).performClick();
        // Delete asks for confirmation in a second dialog, which the next line confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor("deleted and closed", detail::isFinishing);
        // After the confirm the activity finishes and the row is gone from the store, so find
        // returns null.
        assertEquals(null, server.store().find("notes", bean.getId()));
    }

    @Test
    public void aPhotoHeldBackByReviewOpensNothingAndTheNextPhotoPreviewsItself() throws Exception {
        String host = "https://" + LocalPaths.getHost() + "/";
        String key = "android_note/json/20240504/2note.json";
        // Three photo rows; only the first carries audit_status 2, the one expected to be held
        // back by review.
        String json = "{\"title_model\":{\"title\":\"Zoo day\"},\"data\":["
                + "{\"image_url\":\"" + host + "android_note/img/hidden.webp\",\"hw_ratio\":0.75,\"audit_status\":2},"
                + "{\"image_url\":\"" + host + "android_note/img/lion.webp\",\"hw_ratio\":0.75},"
                + "{\"image_url\":\"" + host + "android_note/img/bear.webp\",\"hw_ratio\":0.75}]}";
        server.store().putObject(LocalPaths.NOTE_BUCKET, key, json.getBytes(StandardCharsets.UTF_8), "application/json",
                new HashMap<>());
        // This note's date is later than the two seeded ones, so it heads the grid.
        addNote("Zoo day", "2024-05-04").addProperty("content", host + key);
        NotesNewListActivity list = openNotesBook();
        NotesGridNewFragment grid = (NotesGridNewFragment) list.fragments.get(0);
        waitFor("grid filled", () -> grid.adapter != null && titles(grid.adapter.getData()).startsWith("Zoo day;"));
        // The first data row sits after the adapter's header rows, so its position equals the
        // header count.
        tapRow(grid.getView().findViewById(R.id.mRecyclerView), grid.adapter.getHeaderLayoutCount());
        NotesDetailActivity detail = follow(list, NotesDetailActivity.class);
        // Title, time and the three pictures.
        LinearLayout content = detail.findViewById(R.id.llContent);
        // Five children of llContent: title, time, then the three photos at indexes 2, 3 and 4.
        waitFor("the note shown", () -> content.getChildCount() == 5);

        // The photo held back by review shows its placeholder; a tap on it opens nothing.
        content.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the held-back photo leaves no photo viewer showing.
        assertNull(photoViewer());
        content.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoPopup viewer = photoViewer();
        // The viewer's real position indexes the detail's imageUrls, so it must point at the
        // second photo's URL, the first one that passed review.
        assertEquals(host + "android_note/img/lion.webp", detail.imageUrls.get(viewer.getRealPosition()));
    }

    /** The photo viewer on screen, or null. */
    private static PhotoPopup photoViewer() {
        // getLatestDialog may be null or a dialog already closed; both count as no viewer.
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown == null || !shown.isShowing()) {
            return null;
        }
        // The viewer is taken to be the first child of the dialog's content view; any other view
        // there means no viewer.
        View view = ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        return view instanceof PhotoPopup ? (PhotoPopup) view : null;
    }

    /** A photo as NotesEditActivity keeps a picked one: a WebP file in the app's newTemp folder. */
    private static String photo(String name, int color) throws Exception {
        // A solid 40x30 image in the given colour, compressed to WebP at quality 100; a second
        // call with the same name overwrites the file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(FileStorage.getAppSubDir("/newTemp"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** NotesPreviewActivity as the editor's preview button opens it, for a note "Picnic" with one row. */
    private NotesPreviewActivity preview(NotesBean.DataBean... rows) {
        // The shelf the home screen caches: the notes book is the only one offered.
        SpUtils.putObject("shouzhang_book_list_bean", new Gson().fromJson("{\"last_page\":1,\"data\":[{\"id\":\"" + bookId
                + "\",\"name\":\"Diary notes\",\"book_type\":2}]}", ShouZhangBookListBean.class));
        // What NotesEditActivity's preview button hands over.
        NotesBean note = new NotesBean();
        // The note carries only a title and the given rows.
        NotesBean.TitleBean title = new NotesBean.TitleBean();
        title.setTitle("Picnic");
        note.setTitle_model(title);
        note.setData(new ArrayList<>(Arrays.asList(rows)));
        // The note goes through ObjectCache as JSON under "NOTES_EDIT" instead of the intent
        // extras.
        ObjectCache.save("NOTES_EDIT", new IntentJson(new Gson().toJson(note)));
        Bundle extras = new Bundle();
        // EDIT_TYPE 1 marks a new note, and DIR_NAME and DRAFT_DIR both name the same "n1" draft
        // folder.
        extras.putInt("EDIT_TYPE", 1);
        extras.putString("DIR_NAME", "n1");
        extras.putString("DRAFT_DIR", FileStorage.getAppSubDir("/drafts/notes/n1"));
        // The default book is this test's notes book, the same one the cached shelf offers.
        extras.putString("DEFAULT_BOOK_ID", String.valueOf(bookId));
        return Robolectric.buildActivity(NotesPreviewActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    @Test
    public void job48_aFailedPhotoUploadSavesNoNote() throws Exception {
        // The row's photo path names a file in newTemp that is never written, so there is nothing
        // to upload.
        NotesPreviewActivity preview = preview(new NotesBean.DataBean("Lost photo.", FileStorage.getAppSubDir("/newTemp") + "/gone.webp", 0.75f));
        // The log size before the tap marks where this test's requests begin.
        int before = server.requestLog().size();
        preview.findViewById(R.id.tvDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Preview's done button opens a dialog whose own done button starts the save.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDone).performClick();
        // The toast text is read through AccountJobsTest's static helper.
        waitFor("failure told", () -> "Save failed".equals(AccountJobsTest.lastToast()));
        // Only requests made after the tap are searched, and none of them may post a note.
        assertTrue(!server.requestLog().subList(before, server.requestLog().size()).toString().contains("POST journal/notebook"));
    }

    @Test
    public void job48_previewAndPublishANoteThenHomeShowsTheSuccessDialog() throws Exception {
        // The home activity is created first so that the intent back home can be delivered to it
        // with newIntent below.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        NotesPreviewActivity preview = preview(new NotesBean.DataBean("Sandwiches by the lake.", photo("p1.webp", Color.RED), 0.75f));
        assertTrue(shows(preview.findViewById(R.id.llContent), "Sandwiches by the lake."));

        preview.findViewById(R.id.tvDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDone).performClick();
        // One-element array, because the lambda can only capture an effectively final variable.
        Intent[] toHome = new Intent[1];
        waitFor("back home", () -> {
            // Takes started intents one at a time, throws away those not aimed at MainActivity,
            // and stops as soon as one is kept or none are left.
            for (Intent next; toHome[0] == null && (next = shadowOf(preview).getNextStartedActivity()) != null; ) {
                toHome[0] = next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return toHome[0] != null;
        });
        // get(0) throws if no note titled "Picnic" was stored.
        JsonObject saved = server.store().select("notes", n -> "Picnic".equals(n.get("title").getAsString())).get(0);
        assertEquals(String.valueOf(bookId), saved.get("book_id").getAsString());
        // The saved date is today's, formatted as yyyy-MM-dd with Locale.US.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), saved.get("date").getAsString());
        assertEquals("Sandwiches by the lake.", saved.get("first_text").getAsString());
        // One photo row gives an img_number of 1.
        assertEquals(1, saved.get("img_number").getAsInt());
        // The photo, the cover and the note's JSON are in the note bucket; the JSON names the photo's URL.
        String content = saved.get("content").getAsString();
        Store.StoredObject json = server.store().findObject(content.substring(content.indexOf("com/") + 4));
        String body = new String(json.data, StandardCharsets.UTF_8);
        // The uploaded body is read back as NotesBean, and its first row's image_url must name an
        // object the store holds as well.
        String image = new Gson().fromJson(body, NotesBean.class).getData().get(0).getImage_url();
        assertNotNull(server.store().findObject(image.substring(image.indexOf("com/") + 4)));
        assertTrue(saved.get("first_image").getAsString().startsWith("https://" + LocalPaths.getHost() + "/"));

        // Delivering the captured intent to home makes it show the success dialog, whose count
        // text contains "1".
        home.newIntent(toHome[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().findViewById(R.id.tv_success_note), "1"));
    }

    @Test
    public void job48_aPresetCoverIsPickedFromTheShownCovers() throws Exception {
        // Two photos, so the cover list offers two choices.
        NotesPreviewActivity preview = preview(new NotesBean.DataBean("Red.", photo("c1.webp", Color.RED), 0.75f),
                new NotesBean.DataBean("Blue.", photo("c2.webp", Color.BLUE), 0.75f));
        preview.findViewById(R.id.tvDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cover row in the publish dialog opens the cover picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.llCover).performClick();
        NotesCoverActivity covers = follow(preview, NotesCoverActivity.class);
        // The note's two photos and "change cover" are on screen; the first is the cover until the second is tapped.
        RecyclerView list = covers.findViewById(R.id.mRecyclerView);
        // The first photo starts out selected.
        assertTrue(row(list, 0).isSelected());
        // Position 2 is fetched to reach the entry after the two photos.
        row(list, 2);
        // Tapping the second photo moves the selection: it becomes selected and the first no
        // longer is.
        tapRow(list, 1);
        assertTrue(row(list, 1).isSelected());
        assertFalse(row(list, 0).isSelected());
    }

    /** Editors register on EventBus; they leave it after their test. */
    private final List<Object> editors = new ArrayList<>();

    @After
    public void idle() {
        // Draining the looper first lets posted work finish before the editors leave EventBus.
        shadowOf(Looper.getMainLooper()).idle();
        // Only editors passed through edited() are unregistered.
        for (Object editor : editors) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(editor);
        }
    }

    /** The notes list's "+" opens the editor on a new note (EDIT_TYPE 1). */
    private NotesEditActivity newNote() {
        // The "+" on the notes list starts the editor, which is followed and recorded for cleanup.
        NotesNewListActivity list = openNotesBook();
        list.findViewById(R.id.ivEdit).performClick();
        return edited(follow(list, NotesEditActivity.class));
    }

    private NotesEditActivity edited(NotesEditActivity editor) {
        editors.add(editor);
        return editor;
    }

    private static List<NotesBean.DataBean> rows(Activity edit) {
        // Returns the adapter's own data list, so a later size() call sees rows added or removed
        // since.
        return ((NoteEditAdapter) ((RecyclerView) edit.findViewById(R.id.mRecyclerView)).getAdapter()).getData();
    }

    /** Taps an item of the editor's add popup ("+" shows it; it stays anchored at the footer). */
    private static void popupItem(int id) {
        // The latest popup window comes from the application's shadow; the tap is followed by
        // draining the looper so the chosen item's dialog or activity is ready.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void addText(String text) {
        // The text item opens a dialog with an edit field; closing it is what leaves the typed
        // text in the note's rows, as later assertions read.
        popupItem(R.id.tvTxt);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.mEdText)).setText(text);
        popup.findViewById(R.id.ivClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The album picker opened by {@code from}: the system picker answers with {@code count} photos. */
    private static void pick(Activity from, int count) throws Exception {
        // The picker launches the system picker for a result; that request is kept so it can be
        // answered below.
        PickerActivity picker = follow(from, PickerActivity.class);
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Also takes the next plain started activity off the queue, so later scans of started
        // intents don't see it.
        shadowOf(picker).getNextStartedActivity();
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            // Each URI is unique to the opening activity and the index, e.g. index 0 and 1 give
            // two URIs under the same activity hash.
            Uri uri = Uri.parse("content://photos.test/" + from.hashCode() + "/" + i);
            // Each URI serves a blue WebP written by photo().
            shadowOf(from.getContentResolver()).registerInputStream(uri, new FileInputStream(photo("pick" + i + ".webp", Color.BLUE)));
            // The first URI creates the ClipData and later ones are appended; with a count of 0
            // the clip stays null.
            if (clip == null) {
                clip = ClipData.newRawUri("photos", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent answer = new Intent();
        answer.setClipData(clip);
        // Handing RESULT_OK and the clip to the picker plays the system picker's answer.
        shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    @Test
    public void anEmptyTitleBecomesTheNicknamesNote() throws Exception {
        NotesEditActivity edit = newNote();
        edit.findViewById(R.id.ivAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        addText("Just a line.");
        edit.findViewById(R.id.tvPreview).performClick();
        NotesPreviewActivity preview = follow(edit, NotesPreviewActivity.class);
        UserBean user = (UserBean) SpUtils.getObject("user_info_bean");
        // With the title left empty, the preview shows the stored user's nickname followed by a
        // fixed suffix.
        assertTrue(shows(preview.findViewById(R.id.llContent), user.getNickname() + "的笔记"));
    }

    @Test
    public void job46_writeANewNoteWithTextAndPhotosUpToTheNonVipLimit() throws Exception {
        NotesEditActivity edit = newNote();
        ((EditText) edit.findViewById(R.id.etTitle)).setText("Lake day");
        edit.findViewById(R.id.ivAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        addText("We walked around the lake.");
        popupItem(R.id.tvImg);
        pick(edit, 5);
        // One text row plus five photo rows makes six.
        waitFor("photos added", () -> rows(edit).size() == 6);
        // Picked photos are kept as local files under newTemp.
        assertTrue(rows(edit).get(5).getLocalUrl().contains("/newTemp/"));

        // Five photos is the limit for a user without VIP: the picker does not open again.
        popupItem(R.id.tvImg);
        // Drains every started intent and checks that none opens the picker.
        for (Intent next; (next = shadowOf(edit).getNextStartedActivity()) != null; ) {
            assertTrue(next.getComponent() == null || !PickerActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        // The toast text names the limit of 5.
        assertTrue(AccountJobsTest.lastToast(), AccountJobsTest.lastToast().contains("5"));
        // Deleting a photo's section frees its place: the picker opens again.
        ((RecyclerView) edit.findViewById(R.id.mRecyclerView)).findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.ivDelete).performClick();
        // The delete button on the row at adapter position 2 asks for confirmation, confirmed on
        // the next line.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // Removing that photo's row leaves five rows, so a photo can be added again.
        assertEquals(5, rows(edit).size());
        popupItem(R.id.tvImg);
        // This time the tap opens the picker.
        follow(edit, PickerActivity.class);

        edit.findViewById(R.id.tvPreview).performClick();
        NotesPreviewActivity preview = follow(edit, NotesPreviewActivity.class);
        assertTrue(shows(preview.findViewById(R.id.llContent), "Lake day"));
        assertTrue(shows(preview.findViewById(R.id.llContent), "We walked around the lake."));
    }

    @Test
    public void aDroppedSectionShowsTheAddButtonsAgain() throws Exception {
        NotesEditActivity edit = newNote();
        edit.findViewById(R.id.ivAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        addText("Moved around.");
        RecyclerView list = edit.findViewById(R.id.mRecyclerView);
        // Adapter position 1 holds the section just added.
        RecyclerView.ViewHolder held = list.findViewHolderForAdapterPosition(1);
        // What the list's long press and release run.
        ((NoteEditAdapter) list.getAdapter()).getDraggableModule().onItemDragStart(held);
        // While the row is held, its add button is hidden.
        assertEquals(View.INVISIBLE, held.itemView.findViewById(R.id.ivAdd).getVisibility());
        ((NoteEditAdapter) list.getAdapter()).getDraggableModule().onItemDragEnd(held);
        // Ending the drag shows the add button again.
        assertEquals(View.VISIBLE, held.itemView.findViewById(R.id.ivAdd).getVisibility());
    }

    @Test
    public void job47_replaceAndDeleteANotePhoto() throws Exception {
        // An existing note: a photo row with no text, then a photo row with text.
        NotesBean note = new NotesBean();
        NotesBean.TitleBean title = new NotesBean.TitleBean();
        title.setTitle("Garden");
        note.setTitle_model(title);
        String first = photo("g1.webp", Color.GREEN);
        note.setData(new ArrayList<>(Arrays.asList(new NotesBean.DataBean("", first, 0.75f),
                new NotesBean.DataBean("Roses.", photo("g2.webp", Color.RED), 0.75f))));
        ObjectCache.save("NOTES_EDIT", new IntentJson(new Gson().toJson(note)));
        Bundle extras = new Bundle();
        // EDIT_TYPE 2 opens this note for editing, with its own "g1" draft folder.
        extras.putInt("EDIT_TYPE", 2);
        extras.putString("DIR_NAME", "g1");
        extras.putString("DRAFT_DIR", FileStorage.getAppSubDir("/drafts/notes/g1"));
        NotesEditActivity edit = edited(Robolectric.buildActivity(NotesEditActivity.class, new Intent().putExtras(extras)).setup().get());
        // Draining the looper lets the editor fill its rows from the cached note.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = edit.findViewById(R.id.mRecyclerView);
        // Tapping a photo in the row list opens the photo editor showing the note's two photos.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivImg).performClick();
        NotesImgEditActivity photos = follow(edit, NotesImgEditActivity.class);
        assertEquals(2, photos.adapter.getData().size());
        photos.findViewById(R.id.tvReplace).performClick();
        pick(photos, 1);
        // Replacing the photo changes the first row's local path to the newly picked WebP.
        waitFor("photo replaced in the note", () -> !first.equals(rows(edit).get(0).getLocalUrl()));
        assertTrue(rows(edit).get(0).getLocalUrl().endsWith(".webp"));

        // The looper's clock is moved forward a second before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        photos.findViewById(R.id.tvDelete).performClick();
        // Deleting the shown photo removes its whole row, leaving only the "Roses." row.
        assertEquals(1, rows(edit).size());
        assertEquals("Roses.", rows(edit).get(0).getContent());
    }

    /** Taps "..." on the row of {@code title} in the notes list and returns the action sheet. */
    private static Dialog actions(NotesListNewFragment rows, String title) {
        // Linear search for the title; a missing title runs off the list with
        // IndexOutOfBoundsException.
        int i = 0;
        while (!title.equals(rows.adapter.getData().get(i).getTitle())) {
            i++;
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        RecyclerView list = rows.getView().findViewById(R.id.mRecyclerView);
        // The data index is offset by the header count to get the adapter position.
        list.findViewHolderForAdapterPosition(i + rows.adapter.getHeaderLayoutCount()).itemView.findViewById(R.id.ivMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static <T> T shown(NotesListNewFragment rows, Class<T> type) {
        // The looper's clock is moved forward a second before the child fragments are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Returns the first child fragment of the requested type, or fails with an AssertionError
        // naming it.
        for (androidx.fragment.app.Fragment f : rows.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void job49_changeANotesDateThenMoveItToAnotherBook() throws Exception {
        // A second notes book, listed with the first in the cached shelf so the move dialog can
        // offer it.
        int other = server.store().insert("books", obj("user_id", uid, "name", "Travel notes", "type", 1,
                "book_type", 2, "is_default", 0)).get("id").getAsInt();
        SpUtils.putObject("shouzhang_book_list_bean", new Gson().fromJson("{\"last_page\":1,\"data\":[{\"id\":\"" + bookId
                + "\",\"name\":\"Diary notes\",\"book_type\":2},{\"id\":\"" + other + "\",\"name\":\"Travel notes\",\"book_type\":2}]}",
                ShouZhangBookListBean.class));
        NotesNewListActivity list = openNotesBook();
        list.findViewById(R.id.ivVertical).performClick();
        NotesListNewFragment rows = (NotesListNewFragment) list.fragments.get(1);
        waitFor("list filled", () -> rows.adapter != null && titles(rows.adapter.getData()).contains("Morning walk"));
        // The store id of "Morning walk" in this book, used to watch its date and book change.
        int id = server.store().select("notes", n -> "Morning walk".equals(n.get("title").getAsString())
                && n.get("book_id").getAsInt() == bookId).get(0).get("id").getAsInt();

        actions(rows, "Morning walk").findViewById(R.id.ll_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotesDateUpdateDialog date = shown(rows, NotesDateUpdateDialog.class);
        // The day is handed straight to the dialog's selection callback instead of being tapped on
        // its calendar.
        date.onDateSelected(new CalendarDate(2024, 5, 20));
        date.getView().findViewById(R.id.tvConfirm).performClick();
        waitFor("date changed", () -> "2024-05-20".equals(server.store().find("notes", id).get("date").getAsString()));
        // With its date now later than the other note's, "Morning walk" moves to the top after the
        // reload.
        waitFor("list reloaded", () -> "Morning walk;Rainy evening;".equals(titles(rows.adapter.getData())));

        actions(rows, "Morning walk").findViewById(R.id.ll_move).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotesBookUpdateDialog move = shown(rows, NotesBookUpdateDialog.class);
        // Position 1 of the move dialog's list is taken to be the second book.
        move.adapter.getOnItemClickListener().onItemClick(move.adapter, new View(list), 1); // taps "Travel notes"
        move.getView().findViewById(R.id.tvDone).performClick();
        waitFor("moved", () -> server.store().find("notes", id).get("book_id").getAsInt() == other);
        // Once moved, the note drops out of this book's list.
        waitFor("gone from this book", () -> "Rainy evening;".equals(titles(rows.adapter.getData())));
    }

    @Test
    public void job50_noteDraftIsKeptListedResumedAndDeleted() throws Exception {
        NotesEditActivity edit = newNote();
        ((EditText) edit.findViewById(R.id.etTitle)).setText("Half done");
        edit.findViewById(R.id.ivAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        addText("To be continued.");
        // Back on an unsaved note asks whether to keep it; confirming saves a draft and closes the
        // editor.
        edit.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor("draft saved", edit::isFinishing);

        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        drafts.findViewById(R.id.tvNotes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the drafts pager is the notes tab.
        NotesDraftFragment tab = (NotesDraftFragment) drafts.adapter.getItem(1);
        waitFor("draft listed", () -> tab.adapter != null && tab.adapter.getData().size() == 1);
        assertEquals("Half done", tab.adapter.getData().get(0).getTitle());

        RecyclerView grid = tab.getView().findViewById(R.id.mRecyclerView);
        // The draft's cell is at adapter position 1 of the grid.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        DraftNotesDetailActivity detail = follow(drafts, DraftNotesDetailActivity.class);
        assertTrue(shows(detail.findViewById(R.id.llContent), "To be continued."));
        detail.findViewById(R.id.llEdit).performClick();
        // Resuming from the draft detail opens the editor with the saved title and text row.
        NotesEditActivity resumed = edited(follow(detail, NotesEditActivity.class));
        assertEquals("Half done", ((EditText) resumed.findViewById(R.id.etTitle)).getText().toString());
        assertEquals("To be continued.", rows(resumed).get(0).getContent());

        // The clock is moved forward a second before the draft is opened a second time from the
        // same grid.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        DraftNotesDetailActivity again = follow(drafts, DraftNotesDetailActivity.class);
        again.findViewById(R.id.llDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the delete empties both the stored "Notes" drafts and the tab's list.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HistoryCache.getDrafts("Notes").isEmpty());
        assertEquals(0, tab.adapter.getData().size());
    }
}
