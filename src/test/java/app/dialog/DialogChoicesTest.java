package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.ui.dialog.NotesSearchDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.cache.HistoryCache;
import app.network.OkHttpClientManager;
import app.prefs.SpUtils;
import app.util2.AppContext;
import standin.StandInTest;

/**
 * A real dialog of each base kind shows its layout and hands the user's choice to its caller:
 * ConfirmDialog (BaseDialog), the note search (BaseDialogFragment) and the note action sheet
 * (BaseBottomDialog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogChoicesTest extends StandInTest {

    @Before
    public void setUp() {
        SpUtils.init(RuntimeEnvironment.getApplication());
        // The search history is kept in the app's database, which App opens with this context.
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        // The HTTP layer as App sets it up: its client sends the app's hosts to the stand-in.
        OkGo.getInstance().init(RuntimeEnvironment.getApplication())
                .setOkHttpClient(OkHttpClientManager.createLoggingClient());
    }

    private FragmentActivity themedActivity() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    /** Adds a record of the given keys and values to a table of the stand-in's store; returns its id. */
    private static int record(String table, Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof Number) {
                o.addProperty((String) keyValues[i], (Number) v);
            } else {
                o.addProperty((String) keyValues[i], (String) v);
            }
        }
        return server.store().insert(table, o).get("id").getAsInt();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmDialogReturnsConfirmAndCancel() {
        FragmentActivity host = themedActivity();
        final List<String> answers = new ArrayList<>();
        ConfirmDialog.OnConfirmDialogListener listener = new ConfirmDialog.OnConfirmDialogListener() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };

        ConfirmDialog dialog = new ConfirmDialog().showWith(host)
                .setContentText("Delete this page?").setConfirmText("Delete").setCancelText("Keep")
                .setListener(listener);
        dialog.show();
        idle();
        assertTrue(dialog.isShowing());
        TextView content = dialog.getContentView().findViewById(R.id.tv_content);
        assertEquals("Delete this page?", content.getText().toString());
        assertTrue(content.isShown());
        TextView confirm = dialog.getContentView().findViewById(R.id.tv_confirm);
        assertEquals("Delete", confirm.getText().toString());
        confirm.performClick();
        idle();
        assertEquals("[confirm]", answers.toString());
        assertFalse(dialog.isShowing());

        ConfirmDialog second = new ConfirmDialog().showWith(host).setCancelText("Keep").setListener(listener);
        second.show();
        idle();
        TextView cancel = second.getContentView().findViewById(R.id.tv_cancel);
        assertEquals("Keep", cancel.getText().toString());
        cancel.performClick();
        idle();
        assertEquals("[confirm, cancel]", answers.toString());
        assertFalse(second.isShowing());
    }

    @Test
    public void noteSearchSendsTheTypedWordsAndReturnsTheChosenNote() throws Exception {
        // A signed-in user with one book of two notes on the stand-in server.
        int uid = record("users", "nickname", "Ann");
        int bookId = record("books", "user_id", uid, "name", "Diary", "type", 1);
        record("notes", "uid", uid, "book_id", bookId, "title", "Walk by the river", "first_text", "", "date", "2024-03-05");
        record("notes", "uid", uid, "book_id", bookId, "title", "Market day", "first_text", "", "date", "2024-03-06");
        SpUtils.put("access_token", server.store().issueToken(uid));
        SpUtils.put("user_token_type", "Bearer");

        FragmentActivity host = themedActivity();
        final List<NoteBean> chosen = new ArrayList<>();
        NotesSearchDialog dialog = NotesSearchDialog.newInstance().setBookId(String.valueOf(bookId))
                .setSearchListener(new NotesSearchDialog.SearchListener() {
                    @Override
                    public void onNoteSelected(NoteBean bean) {
                        chosen.add(bean);
                    }
                });
        dialog.showFragment(host.getSupportFragmentManager());
        idle();
        assertTrue(dialog.isShownAndAdded());
        View root = dialog.getDialog().getWindow().getDecorView();
        TextView input = root.findViewById(R.id.etSearch);
        assertTrue(input.isShown());

        input.setText("river");
        assertEquals(View.VISIBLE, root.findViewById(R.id.ivClear).getVisibility());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("river", HistoryCache.getTzSearchHistory("search_note_history").get(0).getName());

        RecyclerView results = root.findViewById(R.id.mRecyclerView);
        long deadline = System.currentTimeMillis() + 10000;
        while (results.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
            // Robolectric's Thread.sleep only moves its clock: wait as long in real time.
            new java.util.concurrent.CountDownLatch(1).await(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue("search request: " + server.requestLog(), results.getVisibility() == View.VISIBLE);
        assertEquals(1, dialog.noteAdapter.getData().size());
        results.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1000, 1000);
        View row = results.getChildAt(0);
        assertNotNull(row);
        assertEquals("Walk by the river", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());

        row.performClick();
        idle();
        assertEquals(1, chosen.size());
        assertEquals("Walk by the river", chosen.get(0).getTitle());
    }

    @Test
    public void noteActionSheetReturnsTheTappedOption() {
        FragmentActivity host = themedActivity();
        final List<String> options = new ArrayList<>();
        NoteEditDialog sheet = new NoteEditDialog().setListener(new NoteEditDialog.NoteEditListener() {
            @Override
            public void onEdit() {
                options.add("edit");
            }

            @Override
            public void onDelete() {
                options.add("delete");
            }

            @Override
            public void onTime() {
                options.add("time");
            }

            @Override
            public void onMove() {
                options.add("move");
            }
        }).attach(host);
        sheet.show();
        idle();
        assertTrue(sheet.isShowing());
        View move = sheet.getContentView().findViewById(R.id.ll_move);
        assertTrue(move.isShown());
        move.performClick();
        idle();
        assertEquals("[move]", options.toString());
        assertFalse(sheet.isShowing());
    }
}
