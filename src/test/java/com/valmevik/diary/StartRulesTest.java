/*
 * Runs under @Config(application = Application.class), so App's own start never runs, and each
 * test sets up only the parts it needs. setUp points AppContext at the plain application, rebuilds
 * the SpUtils statics on it, and clears the database singleton. restart then stands in for a
 * process restart: it flushes pending preference writes and drops the framework's in-memory
 * preference cache, so values are read back from disk. The tests cover typed preference round
 * trips, the word filter's masking, the search history cap together with the cut-image and object
 * caches, and LoadLayout's switching between a state page and its content.
 */
package com.valmevik.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.QueuedWork;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.valmevik.library_common.loadsir.core.LoadLayout;
import com.valmevik.module_common.bean.AppVersionBean;
import com.valmevik.word.WordFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cache.AppDatabase;
import app.cache.HistoryCache;
import app.cache.ObjectCache;
import app.loadsir.ViewConverter;
import app.prefs.SpUtils;
import app.util2.AppContext;
import loadcallback.SuccessLayout;
import state.EmptyPage;
import state.NotesCalendarPage;
import step.StepManager;

/**
 * The rules the start rests on, each without App itself: preferences, the word filter, the Room
 * database and the state pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartRulesTest {
    private Context context;

    @Before
    public void setUp() {
        // The plain Application from @Config, not App.
        context = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(context);
        // These static fields outlive one test's application, so they are cleared before being
        // rebuilt on this one.
        SpUtils.sp = null;
        SpUtils.objectSp = null;
        SpUtils.instance = null;
        SpUtils.getInstance(context).init();
        // Clears the database singleton an earlier test may have left in the static.
        AppDatabase.instance = null;
    }

    /** What a process restart clears: the statics of SpUtils and the framework's prefs cache. */
    private void restart() throws Exception {
        // waitToFinish blocks until every pending apply() write is on disk. Without it, the reread
        // after the cache is dropped could miss recent values.
        QueuedWork.waitToFinish();
        // ContextImpl keeps loaded SharedPreferences in the static sSharedPrefsCache. Setting it
        // to null through reflection forces the next access to read the files again.
        Field cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
        cache.setAccessible(true);
        cache.set(null, null);
        SpUtils.sp = null;
        SpUtils.objectSp = null;
        SpUtils.instance = null;
        SpUtils.getInstance(context).init();
    }

    @Test
    public void preferencesKeepObjectsAndValuesAcrossARestart() throws Exception {
        // The values cover an object, a generic list, a boolean, an int and a string, so each kind
        // of value SpUtils stores is read back after the restart.
        AppVersionBean bean = new AppVersionBean();
        bean.setVersion("2.3.0");
        bean.setBuild(230);
        bean.setScale("0.4");
        SpUtils.put("app_info", bean);
        SpUtils.put("user_used_poster", new ArrayList<>(Arrays.asList("a", "b")));
        SpUtils.put("is_first_open", false);
        SpUtils.putInt("keyBroadHeight", 640);
        // The string "true" stored here must later come out of getBoolean as true.
        SpUtils.put("show_guide", "true");

        restart();

        AppVersionBean read = SpUtils.getObject("app_info");
        assertEquals("2.3.0", read.getVersion());
        assertEquals(230, read.getBuild());
        // A list of strings has to come back equal, elements and order included, after going
        // through the file.
        assertEquals(Arrays.asList("a", "b"), SpUtils.get("user_used_poster", new ArrayList<String>()));
        assertFalse(SpUtils.get("is_first_open", true));
        assertEquals(640, SpUtils.getInt("keyBroadHeight", 0).intValue());
        assertTrue(SpUtils.getBoolean("show_guide", false));
        // A key that was never stored returns the default given.
        assertEquals("fallback", SpUtils.getString("missing", "fallback"));

        SpUtils.remove("app_info");
        restart();
        // The removal has to reach the file, not just the in-memory copy, for the value to be gone
        // after another restart.
        assertNull(SpUtils.get("app_info"));
    }

    @Test
    public void wordFilterMasksEachWordWithStars() {
        // The empty entry in the list must not lead to anything being masked.
        WordFilter.get().addFilter(Arrays.asList("badword", "", "坏话"));
        // Matching ignores case, so "BadWord" becomes seven stars, and the two-character word
        // becomes two stars.
        assertEquals("a ******* and ** here", WordFilter.get().replaceFilter("a BadWord and 坏话 here"));
        assertEquals("clean text", WordFilter.get().replaceFilter("clean text"));
    }

    @Test
    public void databaseKeepsSearchHistoryCutImagesAndObjects() {
        // Twelve saves against a result of ten show that only ten records are kept for this key.
        for (int i = 0; i < 12; i++) {
            HistoryCache.saveSearchRecord("word" + i, "search_tz_history");
            try {
                // Spaces the saves apart in time.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        List<?> history = HistoryCache.getTzSearchHistory("search_tz_history");
        assertEquals(10, history.size());

        HistoryCache.saveCutImage("/data/cut/1.png", "https://cdn.example/cut/1.png");
        assertEquals(1, HistoryCache.getCutImages().size());
        // removeCutImage returns true when it removes a record, after which the list is empty
        // again.
        assertTrue(HistoryCache.removeCutImage("/data/cut/1.png"));
        assertEquals(0, HistoryCache.getCutImages().size());

        ObjectCache.save("books", new ArrayList<>(Arrays.asList(1, 2)));
        assertEquals(Arrays.asList(1, 2), ObjectCache.load("books"));
    }

    @Test
    public void loadLayoutShowsARegisteredStatePageAndTheContent() {
        // The pages have to be registered and started before ViewConverter can show them by class.
        StepManager.getInstance().addStep(new NotesCalendarPage()).addStep(new EmptyPage()).start();
        FrameLayout parent = new FrameLayout(context);
        TextView content = new TextView(context);
        parent.addView(content);

        // wrap puts the LoadLayout at the content's index in its parent, which is why the layout
        // is the parent's first child afterwards.
        LoadLayout layout = new ViewConverter().wrap(content, null);
        assertEquals(layout, parent.getChildAt(0));
        layout.showCallback(EmptyPage.class);
        assertEquals(EmptyPage.class, layout.getCurrentCallback());
        // The content is hidden as INVISIBLE, not GONE, and the page view becomes the layout's
        // second child.
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertNotNull(layout.getChildAt(1));

        // Showing SuccessLayout brings the content back and takes the page view out, leaving one
        // child.
        layout.showCallback(SuccessLayout.class);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(1, layout.getChildCount());
    }
}
