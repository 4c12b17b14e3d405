package com.valmevik.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.ui.activity.ChooseBookCoverActivity;
import com.valmevik.module_main.ui.activity.MainActivity;
import com.valmevik.module_main.ui.activity.SZBookListNewActivity;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.adapter.BookRankAdapter;
import com.valmevik.module_main.viewmodel.ShouZhangBookViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.prefs.SpUtils;
import standin.StandInTest;

/** Jobs 14-19: the home shelf of a signed-in (guest) user, against the server stand-in. Real text metrics. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BooksJobsTest extends StandInTest {
    /**
     * Counts sign-ins so each test uses a different device name, for example books-device-1, then
     * books-device-2.
     */
    private static int devices;
    /**
     * The signed-in user's id. It selects this user's book rows and finds the user's row in the
     * store.
     */
    private int uid;

    @Before
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.init(app);
        // Marks the app as already opened, so starting MainActivity takes the later-run path.
        SpUtils.put("is_first_open", false);
        UserBean user = signIn("books-device-" + (++devices));
        // The user id is a string holding a number, and it is parsed for comparing against the
        // store's int user_id.
        uid = Integer.parseInt(user.getId());
    }

    private JsonObject addBook(String name, int type, int bookType) {
        JsonObject b = new JsonObject();
        b.addProperty("user_id", uid);
        b.addProperty("name", name);
        b.addProperty("type", type);
        b.addProperty("book_type", bookType);
        b.addProperty("cover_id", "1");
        b.addProperty("is_default", 0);
        // sort is the number of the user's books before this insert, so books added in turn get 0,
        // 1, 2 and show in that order.
        b.addProperty("sort", books().size());
        server.store().insert("books", b);
        // share_url is built from the id the insert put on b. The share tests compare the shared
        // text against it.
        b.addProperty("share_url", "https://h5.journal-app.example/share/book/" + b.get("id").getAsInt());
        return b;
    }

    private List<JsonObject> books() {
        return server.store().select("books", b -> b.get("user_id").getAsInt() == uid);
    }

    private MainActivity openShelf(int count) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until every seeded book plus the extra card is listed and the cover list is
        // cached, since the create and settings dialogs use that list.
        waitFor(() -> main.bookAdapter.getData().size() == count + 1 && SpUtils.get("shouzhang_book_cover_list") != null);
        return main;
    }


    private static void tap(MainActivity main, int position) {
        // The listener acts on the position, so a fresh unattached view stands in for the clicked
        // row.
        main.bookAdapter.getOnItemClickListener().onItemClick(main.bookAdapter, new View(main), position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapIcon(MainActivity main, int position, int id) {
        View icon = new View(main);
        icon.setId(id);
        main.bookAdapter.getOnItemChildClickListener().onItemChildClick(main.bookAdapter, icon, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is returned because a click may open a new dialog. If none opens, this
        // is the dialog that was clicked, or whichever was shown last before.
        return ShadowDialog.getLatestDialog();
    }

    private static void enterName(String name) {
        // The name dialog is assumed to be the one shown last, opened by the click just before
        // this call.
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.et_name)).setText(name);
        click(nameDialog, R.id.tv_confirm);
    }

    /** Taps each digit where the keypad shows it, as the user does; the tap goes to the key under it. */
    private static void enterDigits(Dialog passwordDialog, String digits) {
        // Touches are sent to the decor view, where getLocationInWindow coordinates apply.
        View root = passwordDialog.getWindow().getDecorView();
        for (char c : digits.toCharArray()) {
            View digit = shown(root, String.valueOf(c));
            assertNotNull("no key shows " + c, digit);
            int[] at = new int[2];
            digit.getLocationInWindow(at);
            // The touch lands at the centre of the key view that shows the digit.
            float x = at[0] + digit.getWidth() / 2f, y = at[1] + digit.getHeight() / 2f;
            long t = android.os.SystemClock.uptimeMillis();
            // A down, then an up at the same point 50 ms later, makes one tap for the key under
            // that point.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Idling after each digit runs what the key posted before the next digit is entered.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (ShouZhangBookBean b : main.bookAdapter.getData()) {
            names.add(b.getName());
        }
        // Drops the last entry, which is the new-book card, not a book.
        return names.subList(0, names.size() - 1);
    }

    private static View shown(View v, String text) {
        // isShown only counts views that are visible together with all their ancestors, so text in
        // a hidden view is not found.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String sharedText(MainActivity main) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Started intents before the chooser are consumed and skipped. If none is a chooser, the
        // result is null, which means nothing was shared.
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(main).getNextStartedActivity();
        }
        if (chooser == null) {
            return null;
        }
        // The chooser wraps the send intent in EXTRA_INTENT, and the shared text is that intent's
        // EXTRA_TEXT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shelfListsTheUsersBooksFromTheServer() {
        addBook("Travel", 1, 1);
        addBook("Recipes", 1, 2);
        MainActivity main = openShelf(2);
        // The shelf order follows the sort values addBook gave, which is the order of insertion.
        assertEquals(List.of("Travel", "Recipes"), names(main));
        assertNotNull(shown(main.findViewById(R.id.mBookRecyclerView), "Travel"));
        // The book's card: its cover lies over the book image, its name and page count show whole.
        View card = row(main.findViewById(R.id.mBookRecyclerView), 0);
        android.graphics.Rect book = new android.graphics.Rect();
        android.graphics.Rect cover = new android.graphics.Rect();
        // getGlobalVisibleRect returns true only when some part of the view is visible, and it
        // fills in the on-screen bounds.
        assertTrue(card.findViewById(R.id.ivBook).getGlobalVisibleRect(book));
        assertTrue(card.findViewById(R.id.ivCover).getGlobalVisibleRect(cover));
        assertTrue(cover + " inside " + book, book.contains(cover));
        for (int id : new int[]{R.id.tvBookName, R.id.tvNum}) {
            TextView text = card.findViewById(id);
            // Exactly one line, and an inner height of at least one line height, mean the text is
            // neither wrapped nor clipped.
            assertTrue(text.getText() + " shown whole", text.isShown() && text.getLineCount() == 1
                    && text.getHeight() - text.getPaddingTop() - text.getPaddingBottom() >= text.getLineHeight());
        }
    }

    @Test
    public void createsAPrivateNotesBookWithANameAndACover() {
        addBook("Mine", 1, 1);
        MainActivity main = openShelf(1);
        // With one book, position 1 is the new-book card, which opens the create dialog.
        tap(main, 1);
        Dialog create = main.newNoteHelper.getDialog();
        assertTrue(create.isShowing());
        click(create, R.id.llBookName);
        enterName("Holiday");
        // Choosing the notes kind and the private option is what yields 2 for both book_type and
        // type in the stored row.
        click(create, R.id.rbNoteBook);
        click(create, R.id.rbPrivate);

        click(create, R.id.llBookThumb);
        // The cover chooser is started by intent and is built here from that intent, so it gets
        // its extras.
        Intent chooseCover = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseBookCoverActivity.class.getName(), chooseCover.getComponent().getClassName());
        ChooseBookCoverActivity covers = Robolectric.buildActivity(ChooseBookCoverActivity.class, chooseCover).setup().get();
        // The chooser first shows the cover named Red once the cover list has loaded.
        waitFor(() -> "Red".contentEquals(((TextView) covers.findViewById(R.id.tv_name)).getText()));
        // The right arrow moves to the next cover, Green, and the chooser's confirm sends it back
        // to the create dialog.
        covers.findViewById(R.id.iv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        covers.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Green", ((TextView) create.findViewById(R.id.tvCoverName)).getText().toString());

        click(create, R.id.tvConfirm);
        // Three entries means the two books plus the card.
        waitFor(() -> main.bookAdapter.getData().size() == 3);
        assertEquals(List.of("Mine", "Holiday"), names(main));
        // Index 1 is the second row this user has in the store, which is the new book.
        JsonObject made = books().get(1);
        assertEquals(2, made.get("type").getAsInt());
        assertEquals(2, made.get("book_type").getAsInt());
        // Green is the second cover, so its id "2" is stored.
        assertEquals("2", made.get("cover_id").getAsString());
    }

    @Test
    public void createsABookWhenTheCoverListWasNotCachedYet() {
        addBook("Mine", 1, 1);
        MainActivity main = openShelf(1);
        // The cached cover list is removed after the shelf opened, so the create dialog must fetch
        // it again before confirming.
        SpUtils.remove("shouzhang_book_cover_list");
        tap(main, 1);
        Dialog create = main.newNoteHelper.getDialog();
        waitFor("the cover list", () -> SpUtils.get("shouzhang_book_cover_list") != null);
        click(create, R.id.tvConfirm);
        waitFor("the new book on the shelf", () -> main.bookAdapter.getData().size() == 3);
        assertEquals(2, books().size());
    }

    @Test
    public void theCoverChooserStaysOpenWhenTheServerHasNoCovers() {
        addBook("Mine", 1, 1);
        // table returns the store's list, so clearing it empties the server's covers. The finally
        // block puts the seeded ones back for later tests.
        List<JsonObject> covers = server.store().table("covers");
        List<JsonObject> seeded = new ArrayList<>(covers);
        covers.clear();
        try {
            MainActivity main = openShelf(1);
            tap(main, 1);
            click(main.newNoteHelper.getDialog(), R.id.llBookThumb);
            ChooseBookCoverActivity chooser = follow(main, ChooseBookCoverActivity.class);
            ShouZhangBookViewModel model = new ViewModelProvider(chooser).get(ShouZhangBookViewModel.class);
            waitFor("the covers answer", () -> model.coverList.getValue() != null);
            assertTrue(model.coverList.getValue().getData().isEmpty());
            assertFalse(chooser.isFinishing());
            // The chooser stays open with an empty list rather than closing.
            assertEquals(0, ((RecyclerView) chooser.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        } finally {
            covers.addAll(seeded);
        }
    }

    @Test
    public void aNonVipUserPastFourBooksGetsTheVipHint() {
        for (int i = 1; i <= 4; i++) {
            addBook("Book " + i, 1, 1);
        }
        MainActivity main = openShelf(4);
        // With four books, position 4 is the card. For this user the create helper is not made,
        // and a VIP hint dialog shows instead.
        tap(main, 4);
        assertNull(main.newNoteHelper);
        click(ShadowDialog.getLatestDialog(), R.id.tvVip);
        assertEquals(VipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // No request adds a fifth book.
        assertEquals(4, books().size());
    }

    @Test
    public void bookSettingsRenameMakePrivateAndDelete() {
        JsonObject first = addBook("First", 1, 1);
        addBook("Second", 1, 1);
        MainActivity main = openShelf(2);
        // The settings icon on row 0 opens the book sheet for the first book.
        tapIcon(main, 0, R.id.ivSet);
        Dialog settings = main.bookSheet.getDialog();
        click(settings, R.id.rl_shouzhang_book_name);
        enterName("Renamed");
        click(settings, R.id.rb_private);
        click(settings, R.id.tv_confirm);
        waitFor(() -> names(main).contains("Renamed"));
        JsonObject stored = server.store().find("books", first.get("id").getAsInt());
        assertEquals("Renamed", stored.get("name").getAsString());
        // Choosing the private option stores type 2.
        assertEquals(2, stored.get("type").getAsInt());

        tapIcon(main, 1, R.id.ivSet);
        // The delete icon opens a confirm dialog, which click returns.
        Dialog confirm = click(main.bookSheet.getDialog(), R.id.iv_delete);
        click(confirm, R.id.tv_confirm);
        // Two entries are the remaining book and the card.
        waitFor(() -> main.bookAdapter.getData().size() == 2);
        assertEquals(List.of("Renamed"), names(main));
        assertEquals(1, books().size());
    }

    @Test
    public void bookSettingsSaveARenameWhenTheCoverListWasNotCachedYet() {
        JsonObject book = addBook("First", 1, 1);
        MainActivity main = openShelf(1);
        SpUtils.remove("shouzhang_book_cover_list");
        tapIcon(main, 0, R.id.ivSet);
        Dialog settings = main.bookSheet.getDialog();
        waitFor("the cover list", () -> SpUtils.get("shouzhang_book_cover_list") != null);
        click(settings, R.id.rl_shouzhang_book_name);
        enterName("Renamed");
        click(settings, R.id.tv_confirm);
        waitFor("the renamed book on the shelf", () -> names(main).contains("Renamed"));
        assertEquals("Renamed", server.store().find("books", book.get("id").getAsInt()).get("name").getAsString());
    }

    @Test
    public void theLastBookOfAKindIsNotDeleted() {
        addBook("Only handbook", 1, 1);
        addBook("Notes", 1, 2);
        // "Only handbook" is the single book with book_type 1, so the test checks that the last
        // book of a kind stays.
        MainActivity main = openShelf(2);
        tapIcon(main, 0, R.id.ivSet);
        Dialog settings = main.bookSheet.getDialog();
        // Records the log size, so only requests made after this point are checked.
        int served = server.requestLog().size();
        // The same dialog coming back shows that the delete press opened no confirm dialog.
        assertEquals(settings, click(settings, R.id.iv_delete));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, books().size());
        assertTrue(server.requestLog().subList(served, server.requestLog().size()).stream().noneMatch(r -> r.startsWith("DELETE")));
    }

    @Test
    public void reordersBooksByDragging() {
        addBook("A", 1, 1);
        addBook("B", 1, 1);
        addBook("C", 1, 2);
        MainActivity main = openShelf(3);
        tapIcon(main, 0, R.id.ivSet);
        Dialog rank = click(main.bookSheet.getDialog(), R.id.rlRank);
        RecyclerView list = rank.findViewById(R.id.mRecyclerView);
        BookRankAdapter adapter = (BookRankAdapter) list.getAdapter();
        // Measuring and laying out the list creates the view holders the drag needs. Without a
        // layout, findViewHolderForAdapterPosition would find none.
        list.measure(0, 0);
        list.layout(0, 0, 400, 1200);
        RecyclerView.ViewHolder a = list.findViewHolderForAdapterPosition(0);
        assertNotNull(a.itemView.findViewById(R.id.ivRank));
        // Drag A below C, as the item touch helper reports the move.
        RecyclerView.ViewHolder c = list.findViewHolderForAdapterPosition(2);
        com.chad.library.adapter.base.dragswipe.DragAndSwipeCallback drag =
                adapter.getDraggableModule().getItemTouchHelperCallback();
        // onMove accepts the move from position 0 to position 2, and onMoved reports it as a
        // finished drag, giving the order B, C, A.
        assertTrue(drag.onMove(list, a, c));
        drag.onMoved(list, a, 0, c, 2, 0, c.itemView.getTop());
        click(rank, R.id.tvConfirm);
        waitFor(() -> names(main).equals(List.of("B", "C", "A")));
        // The rank dialog's confirm sends the new order to the server.
        assertTrue(server.requestLog().contains("POST journal/sort/books"));
    }

    @Test
    public void privateBookPasswordIsSetThenVerified() {
        // type 2 marks the book as private, so opening it goes through the password.
        addBook("Secret", 2, 1);
        MainActivity main = openShelf(1);
        tap(main, 0);
        // The first dialog's confirm opens the keypad dialog used for setting a password.
        Dialog password = click(ShadowDialog.getLatestDialog(), R.id.tvConfirm);
        // The same four digits are entered twice to set the password and repeat it.
        enterDigits(password, "1234");
        enterDigits(password, "1234");
        waitFor(() -> "1234".equals(((UserBean) SpUtils.get("user_info_bean")).getPasswd()));
        assertEquals("1234", server.store().find("users", uid).get("passwd").getAsString());
        assertEquals(SZBookListNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once the password is set, one entry of it opens the book.
        tap(main, 0);
        enterDigits(ShadowDialog.getLatestDialog(), "1234");
        assertEquals(SZBookListNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordSharesNothingAndTheMailedPasswordOpensTheBook() {
        JsonObject book = addBook("Secret", 2, 1);
        // The password is set both on the server's user row and in the locally cached user, so the
        // two agree.
        server.store().find("users", uid).addProperty("passwd", "4321");
        UserBean user = SpUtils.get("user_info_bean");
        user.setPasswd("4321");
        SpUtils.put("user_info_bean", user);
        MainActivity main = openShelf(1);
        tapIcon(main, 0, R.id.ivShare);
        Dialog password = ShadowDialog.getLatestDialog();
        enterDigits(password, "1111");
        // After the wrong digits, no share chooser was started.
        assertNull(sharedText(main));

        Dialog mail = click(password, R.id.tv_forget_pwd);
        ((EditText) mail.findViewById(R.id.et_input)).setText("me@example.com");
        click(mail, R.id.rl_confirm);
        // The mail dialog closes once the request has been answered.
        waitFor(() -> !mail.isShowing());
        // Runs the posts that fall due within the next second before the correct password is
        // entered.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        enterDigits(password, "4321");
        // With the right password, the share goes ahead and the text ends with the book's link.
        assertTrue(sharedText(main).endsWith(book.get("share_url").getAsString()));
    }

    @Test
    public void theForgottenPasswordIsMailedToAnAddressWithADot() {
        addBook("Secret", 2, 1);
        server.store().find("users", uid).addProperty("passwd", "4321");
        UserBean user = SpUtils.get("user_info_bean");
        user.setPasswd("4321");
        SpUtils.put("user_info_bean", user);
        MainActivity main = openShelf(1);
        tapIcon(main, 0, R.id.ivShare);
        Dialog mail = click(ShadowDialog.getLatestDialog(), R.id.tv_forget_pwd);
        ((EditText) mail.findViewById(R.id.et_input)).setText("first.last@example.com");
        click(mail, R.id.rl_confirm);
        waitFor("the mail request", () -> !mail.isShowing());
        assertTrue(server.requestLog().contains("POST user/mail"));
        // The server stores the address sent with the mail request on the user's row.
        assertEquals("first.last@example.com", server.store().find("users", uid).get("email").getAsString());
    }

    @Test
    public void sharesABooksLink() {
        JsonObject book = addBook("Open book", 1, 1);
        MainActivity main = openShelf(1);
        tapIcon(main, 0, R.id.ivShare);
        // The shared text is the book's name, a newline, and then the book's link.
        assertEquals("Open book\n" + book.get("share_url").getAsString(), sharedText(main));
    }
}
