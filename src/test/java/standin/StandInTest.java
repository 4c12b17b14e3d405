package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmevik.module_main.bean.UserBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.network.ServerSetting;
import app.prefs.SpUtils;

/**
 * A test class that runs against the backend stand-in: the server starts before the class's tests
 * (each class runs in a JVM of its own) and the app's hosts point at it; it stops after them. With
 * the steps the tests share: signing in, waiting for the answers, following a started screen.
 */
public abstract class StandInTest {
    public static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = new StandInServer();
        server.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Signs in the guest of that device on the stand-in and stores what LoginViewModel stores. */
    public static UserBean signIn(String deviceId) {
        JsonObject login = server.signInGuest(deviceId);
        // A login answer without auth, or without one of the three token fields, throws
        // NullPointerException here.
        JsonObject auth = login.getAsJsonObject("auth");
        UserBean user = new Gson().fromJson(login.get("user"), UserBean.class);
        SpUtils.put("user_is_login", true);
        SpUtils.put("user_token_type", auth.get("token_type").getAsString());
        SpUtils.put("access_token", auth.get("access_token").getAsString());
        SpUtils.put("user_token", auth.get("token").getAsString());
        SpUtils.put("user_info_bean", user);
        return user;
    }

    /**
     * Nothing here counts it down, so each await waits the full 50 ms of real time.
     */
    public static final CountDownLatch PAUSE = new CountDownLatch(1);

    /** Runs the main looper until done holds, for at most 15 seconds. */
    public static void waitFor(String what, BooleanSupplier done) {
        // Robolectric's clock and Thread.sleep are not real time: count real pauses of 50 ms. The looper
        // runs before the first look too, so what a tap queued (ButterKnife lets taps in again) has run.
        shadowOf(Looper.getMainLooper()).idle();
        // 300 pauses of 50 ms give the 15 seconds, plus whatever time idling the looper takes.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                PAUSE.await(50, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what + "; served: " + server.requestLog(), done.getAsBoolean());
    }

    public static void waitFor(BooleanSupplier done) {
        waitFor("waited 15 s", done);
    }

    /** The screen that {@code from} started, started as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Robolectric takes the intent off its queue, so a second call sees the activity started
        // after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() runs the activity through create, start and resume to visible.
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The row at that position of a list on screen, once the list has laid it out (15 s at most). */
    public static View row(RecyclerView list, int position) {
        // Scrolled first so that the list lays out this row at all.
        list.scrollToPosition(position);
        View shown = null;
        // Each pass moves the looper clock 20 ms and, unless the row is shown, also waits 50 ms of
        // real time.
        for (int i = 0; i < 300 && shown == null; i++) {
            // A layout pass waits for the next frame of the looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // Shown means a part of the row is inside its list and every parent on the screen.
            if (holder != null && holder.itemView.isShown() && holder.itemView.getGlobalVisibleRect(new android.graphics.Rect())) {
                shown = holder.itemView;
            } else {
                try {
                    PAUSE.await(50, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertNotNull("row " + position + " of the list is not on screen", shown);
        return shown;
    }

    /** Taps the shown row (or the view of that id in it) as the user does. */
    public static void tapRow(RecyclerView list, int position, int... viewId) {
        View row = row(list, position);
        (viewId.length > 0 ? row.findViewById(viewId[0]) : row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
