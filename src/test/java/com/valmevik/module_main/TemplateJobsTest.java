/*
 * Robolectric tests that open TemplateNewActivity as a freshly signed-in user and drive it by
 * tapping, as a user would. Setup waits until the screen's fragment list is filled. tab() then
 * moves to a category by tapping its row in the sort list, and waitFor advances the main looper
 * until a template list, a started intent or the test server's request log shows the expected
 * result. Results are read from the intents the activity started, from the server's request log
 * and from ObjectCache.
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

import androidx.fragment.app.Fragment;

import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.ui.activity.EditActivity;
import com.valmevik.module_main.ui.activity.TemplateNewActivity;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.fragment.CollectionFragment;
import com.valmevik.module_main.ui.fragment.TemplateFragment;
import com.valmevik.module_main.ui.fragment.TemplateOtherFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.cache.ObjectCache;
import app.config.LocalPaths;
import app.prefs.SpUtils;
import standin.StandInTest;

/**
 * Jobs 28-30, from TemplateNewActivity as the home create menu opens it: templates by
 * category, a template's content and assets downloaded before the editor opens, collecting, and
 * the blank tile.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest extends StandInTest {
    private Application app;
    private TemplateNewActivity screen;

    /**
     * Runs whatever the test's last tap left queued on the main thread, so no posted task is still
     * pending when the test ends.
     */
    @org.junit.After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void signInAndOpen() {
        app = RuntimeEnvironment.getApplication();
        SpUtils.init(app);
        // The name carries System.nanoTime(), so each run signs in a user that no earlier run
        // created or collected templates for.
        signIn("template-" + System.nanoTime());
        // Granted before the activity is built, so the screen finds the storage and media
        // permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen = Robolectric.buildActivity(TemplateNewActivity.class, new Intent(app, TemplateNewActivity.class)).setup().get();
        // The fragment list is still empty when setup() returns, so the tests wait here until it
        // is filled.
        waitFor(() -> !screen.fragments.isEmpty());
    }

    /**
     * Polls up to 300 rounds: each round moves the looper clock 100 ms and waits up to 50 ms of
     * real time on PAUSE, so background network threads can post their results. A condition that
     * turns true after three rounds has cost 300 ms of looper time. On timeout the assertion
     * message lists every request the server handled.
     */
    public static void waitFor(BooleanSupplier done) {
        shadowOf(Looper.getMainLooper()).idle(); // what a tap queued runs before the first look
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                PAUSE.await(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out; served: " + server.requestLog(), done.getAsBoolean());
    }

    private <T extends Fragment> T tab(Class<T> type) {
        // Only the first fragment of the given type is used, and its index in the fragment list is
        // also its row in the sort list and its ViewPager page.
        for (int i = 0; i < screen.fragments.size(); i++) {
            if (type.isInstance(screen.fragments.get(i))) {
                // The user taps the category's tab on screen.
                tapRow(screen.sortAdapter.getRecyclerView(), i);
                assertEquals(i, ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.mViewPager)).getCurrentItem());
                return type.cast(screen.fragments.get(i));
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private TemplateFragment official() {
        TemplateFragment f = tab(TemplateFragment.class);
        // More than one row is needed because row 0 is always the blank tile, so a single row
        // means the templates have not arrived yet.
        waitFor(() -> f.adapter != null && f.adapter.getData().size() > 1);
        return f;
    }

    private static int positionOf(java.util.List<SzGeneralBean> data, int id) {
        for (int i = 0; i < data.size(); i++) {
            // Rows of item type 2 are skipped even when their id matches, so the position returned
            // is the first matching row of any other type.
            if (data.get(i).getId() == id && data.get(i).getItemType() != 2) {
                return i;
            }
        }
        throw new AssertionError("no template " + id);
    }

    private Intent nextStarted() {
        // Consumes the intent: each call returns the next started activity, or null once none are
        // left.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void job28_officialTemplateDownloadsItsAssetsAndOpensTheEditor() {
        TemplateFragment f = official();
        // The blank tile first, then the official templates of the seed.
        assertEquals(0, f.adapter.getData().get(0).getId());
        int pos = positionOf(f.adapter.getData(), 1);
        tapRow(f.adapter.getRecyclerView(), pos);
        assertTrue("template dialog shown", f.actionPopup.isShowing());
        // peekNextStartedActivity does not consume the intent, so nextStarted() below still
        // returns the editor's intent.
        f.actionPopup.useText.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent editor = nextStarted();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("EDIT_TYPE", 0));
        assertEquals(2, editor.getIntExtra("SOURCE_TYPE", 0));
        assertEquals(1, editor.getIntExtra("plannerId", 0));
        assertTrue(server.requestLog().toString().contains("template1.json"));
        // The downloaded template is read back from the cache under "sz_edit_key", where it is
        // handed to the editor.
        com.valmevik.module_main.bean.edit.ConfigBean config = (com.valmevik.module_main.bean.edit.ConfigBean) ObjectCache.load("sz_edit_key");
        assertNotNull(config);
        // The sticker's image was downloaded and the config points at the local copy.
        String local = config.getContent().getViews().get(0).getLocalFilePath();
        assertTrue(local, new java.io.File(local).isFile());
    }

    @Test
    public void job28_vipTemplateSendsANonVipUserToTheVipScreen() {
        TemplateOtherFragment f = tab(TemplateOtherFragment.class);
        waitFor(() -> f.adapter != null && !f.adapter.getData().isEmpty());
        int pos = positionOf(f.adapter.getData(), 3);
        // Template 3 is the VIP one, so with a non-VIP user "use" must go to VipActivity without
        // fetching template3.json.
        assertTrue(f.adapter.getData().get(pos).showVip());
        tapRow(f.adapter.getRecyclerView(), pos);
        f.moreMenu.useText.performClick();
        // A plain idle is enough here because this path makes no network request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VipActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(server.requestLog().toString().contains("template3.json"));
    }

    @Test
    public void job28_failedAssetDownloadKeepsTheListAndOpensNoEditor() {
        // Template 2's content is there, its sticker picture is not.
        server.store().deleteObject(LocalPaths.HAND_BUCKET, "seed/paster/s4.png");
        TemplateFragment f = official();
        // The log size is recorded before the tap, so the next wait searches only the requests
        // this tap caused.
        int served = server.requestLog().size();
        tapRow(f.adapter.getRecyclerView(), positionOf(f.adapter.getData(), 2));
        f.actionPopup.useText.performClick();
        waitFor(() -> server.requestLog().subList(served, server.requestLog().size()).toString().contains("seed/paster/s4.png"));
        // The retry toast is the only sign the download failed, so the test waits for its text
        // before checking that no editor was started.
        waitFor(() -> {
            android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
            return toast != null && app.getString(R.string.sz_template_fail_retry).equals(((android.widget.TextView) toast.getView()).getText().toString());
        });
        assertNull(nextStarted());
        assertTrue(f.actionPopup.isShowing());
    }

    @Test
    public void job29_collectFromTheDialogThenUncollectFromTheCollectedList() {
        // The collection tab is opened first so its model has loaded and its list is there to take
        // the collect and uncollect events.
        CollectionFragment c = tab(CollectionFragment.class);
        waitFor(() -> c.collectionModel.collectionList.getValue() != null);
        TemplateFragment f = official();
        int pos = positionOf(f.adapter.getData(), 1);
        tapRow(f.adapter.getRecyclerView(), pos);
        f.actionPopup.collectionLayout.performClick();
        // The heart state on the tapped row turns true only after the POST is answered, so the
        // request is checked after this wait.
        waitFor(() -> f.adapter.getData().get(pos).isIs_collection());
        assertTrue(server.requestLog().contains("POST user/collection/2/1"));
        assertTrue(f.actionPopup.collectionIcon.isSelected());

        tab(CollectionFragment.class);
        waitFor(() -> c.adapter != null && c.adapter.getData().size() == 1);
        assertEquals(1, c.adapter.getData().get(0).getId());
        // startEdit(0) opens the confirm dialog for the first collected template, and its confirm
        // button sends the DELETE.
        c.startEdit(0);
        c.collectDialog.findView(R.id.tvConfirm).performClick();
        waitFor(() -> c.adapter.getData().isEmpty());
        assertTrue(server.requestLog().contains("DELETE user/collection/2/1"));
        // The official tab follows the event: its heart is off again.
        assertFalse(f.adapter.getData().get(pos).isIs_collection());
    }

    @Test
    public void job30_blankTileOpensANewPageInTheEditor() {
        TemplateFragment f = official();
        // The blank tile starts the editor during the tap itself, so the intent is read at once
        // without any wait.
        tapRow(f.adapter.getRecyclerView(), 0);
        Intent editor = nextStarted();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("EDIT_TYPE", 0));
        assertEquals(1, editor.getIntExtra("SOURCE_TYPE", 0));
        // The draft directory ends in /drafts/sz/ followed by the DIR_NAME extra, so both extras
        // name the same new page.
        assertTrue(editor.getStringExtra("DRAFT_DIR").contains("/drafts/sz/" + editor.getStringExtra("DIR_NAME")));
    }
}
