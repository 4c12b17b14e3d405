/*
 * Checks the start of App as Robolectric creates it from the manifest before each test. waitFor
 * pumps the main looper, waiting in both Robolectric's clock and real time, until a condition
 * holds, so work App hands to its pool can finish. startAgain builds a second App on the first
 * one's base context, so it reads the preferences and database the first one wrote. The second
 * test starts a StandInServer, seeds its app_config table, and points ServerSetting at it by
 * system property. It then chains three starts: the first run, a later start that fetches and
 * stores the config, and one after that which feeds the stored list into WordFilter.
 */
package com.valmevik.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valmevik.module_common.base.BaseApplication;
import com.valmevik.module_common.bean.AppNoteBean;
import com.valmevik.module_common.bean.AppVersionBean;
import com.valmevik.word.WordFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import app.cache.AppDatabase;
import app.dialog2.AppHelper;
import app.dialog2.ColorListLoader;
import app.network.ServerSetting;
import app.prefs.SpUtils;
import app.util2.AppContext;
import standin.StandInServer;
import state.EmptyPage;
import state.ErrorCallback;
import state.NotesCalendarPage;
import state.UserLoginActivity;
import step.StepManager;

/**
 * The application as the manifest starts it: App.onCreate, its deferred start on the pool, and on
 * a later start the online config fetch from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // The 20-second limit is measured in real time, not on Robolectric's clock.
        long deadline = System.currentTimeMillis() + 20000;
        // The condition is checked before each pass, so one that already holds returns without any
        // idling.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // Robolectric's Thread.sleep only moves its clock: wait as long in real time.
            new java.util.concurrent.CountDownLatch(1).await(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // A final check makes the result reflect the state at the deadline, not at the last pass
        // of the loop.
        return condition.call();
    }

    /** Starts the app process anew on the same data, as App is created by the system. */
    private static App startAgain(App running) {
        App later = new App();
        // attachBaseContext is reached from this package. Attaching the running app's base context
        // makes the new App read and write the same data as the first one.
        later.attachBaseContext(running.getBaseContext());
        later.onCreate();
        return later;
    }

    @Test
    public void appStartsFromTheManifest() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // App.onCreate has already run by now, so the base class's static context holds this very
        // instance.
        assertEquals(app, BaseApplication.appContext);
        assertNotNull(AppContext.getContext());
        assertTrue(SpUtils.isInitialized());
        assertNotNull(AppDatabase.getInstance().cacheDao());
        assertNotNull(StepManager.getInstance().findStep(NotesCalendarPage.class));
        assertNotNull(StepManager.getInstance().findStep(EmptyPage.class));
        assertNotNull(StepManager.getInstance().findStep(ErrorCallback.class));
        assertNotNull(StepManager.getInstance().findStep(UserLoginActivity.class));

        // The first word of the bundled asset list serves as a probe, which requires the list to
        // be non-empty.
        List<String> words = new Gson().fromJson(AppHelper.readAssetText(app, "wordFilter.json"),
                new TypeToken<List<String>>() {
                }.getType());
        final String word = words.get(0);
        // The filter is filled off the main thread, so the check polls until replaceFilter no
        // longer returns the word unchanged.
        assertTrue(waitFor(() -> !WordFilter.get().replaceFilter(word).contains(word)));
        assertFalse(ColorListLoader.getInstance().getColors().isEmpty());
    }

    @Test
    public void laterStartStoresTheServersConfigAndTheWordFilterUsesIt() throws Exception {
        StandInServer server = new StandInServer();
        server.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.address());
        try {
            // Removing any existing blockSensitiveWords row first leaves exactly one row for that
            // key in the store.
            server.store().removeIf("app_config", o -> "blockSensitiveWords".equals(o.get("key").getAsString()));
            JsonObject words = new JsonObject();
            words.addProperty("key", "blockSensitiveWords");
            // The value is a JSON array held as a string. The app reads it back as its word list.
            words.addProperty("value", "[\"zorblax\"]");
            words.addProperty("version", "2");
            server.store().insert("app_config", words);

            App first = (App) RuntimeEnvironment.getApplication();
            // Straight after the first start nothing is stored for the key, which is read here
            // with an empty default.
            assertEquals("", SpUtils.get("blockSensitiveWords", ""));

            // A later start fetches the config and stores each entry.
            SpUtils.put("is_first_open", false);
            // The preference just set makes the second App take its later-start path, which asks
            // the server for the config.
            App second = startAgain(first);
            // All three keys must be stored before the test goes on, since the config entries are
            // written as they arrive.
            assertTrue(waitFor(() -> SpUtils.get("blockSensitiveWords", "").contains("zorblax")
                    && SpUtils.get("app_note") != null && SpUtils.get("app_info") != null));
            assertTrue(server.requestLog().toString().contains("GET other/appConfig"));
            AppNoteBean note = SpUtils.getObject("app_note");
            assertFalse(note.getData().isEmpty());
            AppVersionBean version = SpUtils.getObject("app_info");
            assertNotNull(version.getVersion());

            // The start after that reads the stored list into the word filter.
            startAgain(second);
            // The seven-letter word becomes seven stars, so "a zorblax here" turns into "a *******
            // here".
            assertTrue(waitFor(() -> "a ******* here".equals(WordFilter.get().replaceFilter("a zorblax here"))));
        } finally {
            // The server is stopped and the property cleared even on failure, so later tests do
            // not reach a closed server.
            server.stop();
            System.clearProperty(ServerSetting.PROPERTY);
        }
    }
}
