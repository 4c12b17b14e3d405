/*
 * Robolectric tests for the rows of the home screen's settings dialog: sharing, rating with
 * feedback, sound and music, language, and the FAQ page. Each test starts from a signed-in home
 * screen, opens the settings dialog through rl_settings, and clicks a row. It then follows the
 * dialog or started intent that the row brings. The helpers click, latestDialog, startHome,
 * waitFor and signIn come from HomeJobsTest. Settings meant to last are checked by starting a
 * second home screen and reading the dialog again, and the last test stops the server and builds a
 * new one afterwards.
 */
package com.valmevik.module_main;

import static com.valmevik.module_main.HomeJobsTest.click;
import static com.valmevik.module_main.HomeJobsTest.latestDialog;
import static com.valmevik.module_main.HomeJobsTest.startHome;
import static com.valmevik.module_main.HomeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import java.io.ByteArrayOutputStream;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmevik.diary.App;
import com.google.gson.JsonObject;
import com.valmevik.module_main.ui.activity.MainActivity;
import com.valmevik.module_main.ui.activity.QuestionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.prefs.SpUtils;
import standin.StandInServer;
import standin.StandInTest;

/** The jobs of the home screen's settings menu (SettingDialog). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends StandInTest {
    /**
     * Home screen started in setUp, from which every test opens the settings dialog.
     */
    MainActivity main;

    @Before
    public void setUp() {
        // SpUtils is initialised on the application before signIn and startHome run.
        SpUtils.init(RuntimeEnvironment.getApplication());
        HomeJobsTest.signIn();
        main = startHome();
    }

    /**
     * Runs what is still queued on the main looper after each test.
     */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings button, then the row of that id. */
    Dialog openRow(MainActivity home, int row) {
        home.findViewById(R.id.rl_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is clicked in the settings dialog just shown, and the newest dialog after that
        // click is returned.
        click(latestDialog(), row);
        return latestDialog();
    }

    /**
     * The text of a row's first child; the row must be a ViewGroup whose child 0 is a TextView, or
     * the casts throw.
     */
    static String rowText(Dialog dialog, int row) {
        return ((TextView) ((ViewGroup) dialog.findViewById(row)).getChildAt(0)).getText().toString();
    }

    @Test
    public void job62ShareSendsTheConfiguredImageToTheShareSheet() throws Exception {
        ((App) RuntimeEnvironment.getApplication()).startBackgroundSync();
        waitFor("config fetched", () -> SpUtils.contains("shareImageUrl"));
        // Robolectric has no media store: the first image inserted gets this stream.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(main.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        main.findViewById(R.id.rl_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(latestDialog(), R.id.llShare);
        Intent[] shared = new Intent[1];
        waitFor("share sheet", () -> {
            // Each poll pops started intents until a chooser turns up. Non-chooser intents are
            // dropped, so only the share sheet is kept in shared[0], which the lambda can write
            // because it is an array.
            for (Intent next; shared[0] == null && (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                shared[0] = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : null;
            }
            return shared[0] != null;
        });
        // The chooser must wrap a send intent of type image/png with a stream extra, and the image
        // must have been written to the registered output stream.
        assertEquals(Intent.ACTION_CHOOSER, shared[0].getAction());
        Intent send = shared[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue("the shared image was written", saved.size() > 0);
    }

    @Test
    public void job63RateOpensTheStoreAndDecliningSendsFeedback() throws Exception {
        // OK in the rating dialog must save is_mark_dialog_show as true and start an ACTION_VIEW
        // intent.
        Dialog mark = openRow(main, R.id.llMark);
        click(mark, R.id.tv_ok);
        assertTrue(SpUtils.get("is_mark_dialog_show", false));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        mark = openRow(main, R.id.llMark);
        // No in the rating dialog opens the feedback dialog. Submit with empty text leaves it
        // showing, while Submit with text closes it and the rating dialog, and the text ends up as
        // the newest row of the feedback table.
        click(mark, R.id.tv_no);
        Dialog feedback = latestDialog();
        click(feedback, R.id.tvSubmit);
        assertTrue("an empty text is not sent", feedback.isShowing());
        ((EditText) feedback.findViewById(R.id.etContent)).setText("More stickers please");
        click(feedback, R.id.tvSubmit);
        waitFor("feedback sent", () -> !feedback.isShowing());
        assertFalse(mark.isShowing());
        List<JsonObject> sent = HomeJobsTest.server.store().table("feedback");
        assertEquals("More stickers please", sent.get(sent.size() - 1).get("content").getAsString());
    }

    @Test
    public void job64SoundAndMusicSettingsLastAcrossARestart() {
        // Both boxes are unchecked and ivRight moves the background sound to its second choice;
        // playSound must then return 0 with sound turned off.
        Dialog sound = openRow(main, R.id.llSound);
        ((CheckBox) sound.findViewById(R.id.checkboxMusic)).setChecked(false);
        ((CheckBox) sound.findViewById(R.id.checkboxSound)).setChecked(false);
        click(sound, R.id.ivRight);
        assertEquals(main.getString(R.string.setting_bg_sound_2), ((TextView) sound.findViewById(R.id.tvSoundName)).getText().toString());
        assertEquals(0, app.util.SoundEffects.getInstance().playSound(1));

        // A second home screen reads the same SpUtils, so the unchecked boxes and the second sound
        // must show again.
        MainActivity again = startHome();
        sound = openRow(again, R.id.llSound);
        assertFalse(((CheckBox) sound.findViewById(R.id.checkboxSound)).isChecked());
        assertFalse(((CheckBox) sound.findViewById(R.id.checkboxMusic)).isChecked());
        assertEquals(again.getString(R.string.setting_bg_sound_2), ((TextView) sound.findViewById(R.id.tvSoundName)).getText().toString());
    }

    @Test
    public void job65LanguageSwitchShowsChineseAcrossARestart() {
        Dialog language = openRow(main, R.id.llLanguage);
        // tv_cn stores "zh" under multi_language_setting, and a new home screen must then label
        // the share row in Chinese.
        click(language, R.id.tv_cn);
        assertEquals("zh", SpUtils.get("multi_language_setting", ""));

        MainActivity again = startHome();
        again.findViewById(R.id.rl_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享应用", rowText(latestDialog(), R.id.llShare));
    }

    @Test
    public void job66FaqPageShowsTheServersQuestions() throws Exception {
        main.findViewById(R.id.rl_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(latestDialog(), R.id.llQuestion);
        // The FAQ row starts QuestionActivity, which is built from that intent; its list is then
        // waited on until the server's questions arrive.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
        QuestionActivity faq = Robolectric.buildActivity(QuestionActivity.class, next).setup().get();
        RecyclerView list = faq.findViewById(R.id.rv_question);
        waitFor("questions shown", () -> list.getAdapter().getItemCount() > 0);
        assertEquals("FAQ", ((TextView) faq.findViewById(R.id.tv_question_title)).getText().toString());
        // Every row of the problems table must be shown, one list item each.
        assertEquals(HomeJobsTest.server.store().table("problems").size(), list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedFaqFetchTakesTheLoadingDialogAway() throws Exception {
        main.findViewById(R.id.rl_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(latestDialog(), R.id.llQuestion);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
        // The server is stopped before the FAQ screen starts, so its question fetch fails.
        server.stop();
        try {
            QuestionActivity faq = Robolectric.buildActivity(QuestionActivity.class, next).setup().get();
            // The loading dialog the screen put up as it started.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertNotNull(loading.findViewById(R.id.tv_loading_note));
            // The failure must dismiss the loading dialog and leave the list empty.
            waitFor("loading dialog dismissed", () -> !loading.isShowing());
            assertEquals(0, ((RecyclerView) faq.findViewById(R.id.rv_question)).getAdapter().getItemCount());
        } finally {
            // A new server is built and started whether or not the asserts passed, so later tests
            // again have a running server.
            server = new StandInServer();
            startServer();
        }
    }
}
