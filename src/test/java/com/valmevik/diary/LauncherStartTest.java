package com.valmevik.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.ui.activity.MainActivity;
import com.valmevik.module_main.ui.activity.PermissionActivity;
import com.valmevik.module_main.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.prefs.SpUtils;
import standin.StandInTest;

/**
 * The start as a user meets it, from the manifest's launcher activity: the splash waits a second,
 * then opens the permission page on the first run (its confirm leads on to the home page and the
 * config fetch) and the home page on later runs, where a guest sees the sample books.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest extends StandInTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // SpUtils keeps its preferences in statics: point them at this test's application.
        SpUtils.init(app);
    }

    private Activity launchAndWaitForSplash() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Confirms that the manifest's launcher is the splash, so these tests start where a user
        // starts.
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // One second of the looper's clock is the splash's wait; after it, the splash must have
        // moved on and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(splash.isFinishing());
        return splash;
    }


    @Test
    public void firstRunGoesThroughThePermissionPageToHomeAndFetchesTheConfig() throws Exception {
        // A fresh install has no stored value, so the default of true applies.
        assertTrue(SpUtils.get("is_first_open", true));
        Activity splash = launchAndWaitForSplash();
        PermissionActivity permission = follow(splash, PermissionActivity.class);

        permission.findViewById(R.id.tv_confirm).performClick();
        // Runs the click's posted work, so the permission prompt exists before it is answered.
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm asks the system for the four permissions; the user allows them.
        AppHost.answerPermissionPrompt(permission, true);

        // Allowing the prompt is what sets this flag; the page then finishes and opens home.
        assertTrue(SpUtils.get("is_permission_request", false));
        assertTrue(permission.isFinishing());
        follow(permission, MainActivity.class);

        // The config fetch runs off the main thread, so this waits up to 15 s of wall-clock time
        // for its request.
        long deadline = System.currentTimeMillis() + 15000;
        while (!requested("GET other/appConfig") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // Robolectric's Thread.sleep only moves its clock: wait as long in real time.
            new java.util.concurrent.CountDownLatch(1).await(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // On failure, the message shows every request the server saw.
        assertTrue("config fetch: " + server.requestLog(), requested("GET other/appConfig"));
    }

    @Test
    public void laterRunOpensHomeWithTheGuestsSampleBooks() {
        // Skips the first-run path, so the splash goes straight to home.
        SpUtils.put("is_first_open", false);
        Activity splash = launchAndWaitForSplash();
        MainActivity main = follow(splash, MainActivity.class);

        String[] samples = {
                app.getString(R.string.book_new_shouzhang_public_name),
                app.getString(R.string.book_new_shouzhang_private_name),
                app.getString(R.string.book_new_note_public_name),
                app.getString(R.string.book_new_note_private_name)};
        List<ShouZhangBookBean> shelf = main.bookAdapter.getData();
        // The four sample books, then the "new book" card.
        assertEquals(samples.length + 1, shelf.size());
        for (int i = 0; i < samples.length; i++) {
            assertEquals(samples[i], shelf.get(i).getName());
        }
        // Being in the adapter is not enough; the name must be on a visible view.
        assertTrue("first sample book on screen", shows(main.findViewById(R.id.mBookRecyclerView), samples[0]));
    }

    @Test
    public void leavingTheSplashDuringItsWaitOpensNothingUntilTheUserIsBack() {
        SpUtils.put("is_first_open", false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();
        // The user presses Home before the second is over and stays away.
        controller.pause().stop();
        // Twice the splash's wait passes while the splash is stopped. Nothing may be started, and
        // the splash must stay alive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Back in the app, the splash waits its second and goes on home.
        controller.restart().resume();
        // The full second is waited again after resume, not just what was left of it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(splash.isFinishing());
        follow(splash, MainActivity.class);
    }

    /**
     * Matched by prefix, since log lines may carry more after the method and path.
     */
    private static boolean requested(String prefix) {
        for (String line : server.requestLog()) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search. isShown also requires every ancestor to be visible and attached.
     * contentEquals compares any CharSequence, including styled text.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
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
}
