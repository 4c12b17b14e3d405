/*
 * Resolves the app's launcher activity through the package manager, then follows a chain of
 * started activities: show starts each one and advances the main looper, and the intent that
 * activity started picks the next screen. When a PermissionActivity has started nothing itself,
 * agree clicks its confirm view and answerPermissionPrompt hands back results, so the chain can go
 * on. Only intents that name a component are followed, and the chain stops after eight hops. The
 * activity reached last is printed as an indented view tree by dump and rendered to a PNG by draw.
 * answerPermissionPrompt is public because LauncherStartTest also calls it.
 */
package com.valmevik.diary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmevik.module_main.R;
import com.valmevik.module_main.ui.activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Hosts the app for AppLauncher (not a test: surefire's name patterns skip it). Starts the
 * manifest's MAIN/LAUNCHER activity, lets its delays run, follows each activity it starts, and
 * prints the screen it ends on and draws it to target/start.png. On the permission page it does
 * what a user who agrees does: taps confirm and allows the system prompt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /**
     * Running as a JUnit test lets RobolectricTestRunner build the application from the manifest
     * before this runs. An empty query result ends the run with an IllegalStateException.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the query to this app's own activities, so launcher activities of other
        // installed packages cannot match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        // Only the first match is used. With several launcher activities, the order
        // queryIntentActivities returns decides which one starts.
        Activity shown = show(found.get(0).activityInfo.name, launch);
        // Eight hops bound the chain, so activities that keep starting each other cannot loop
        // forever. After the eighth hop, the activity shown last is reported even if it started
        // another.
        for (int hop = 0; hop < 8; hop++) {
            // getNextStartedActivity removes the intent from the shadow's queue, so each started
            // intent is seen once.
            Intent next = shadowOf(shown).getNextStartedActivity();
            // The permission page is answered only when it has started nothing on its own. The
            // intent its confirm starts is read right after.
            if (next == null && shown instanceof PermissionActivity) {
                agree((PermissionActivity) shown);
                next = shadowOf(shown).getNextStartedActivity();
            }
            // Intents for the system (a settings page, a share sheet) are printed, not followed.
            while (next != null && next.getComponent() == null) {
                System.out.println("asked the system for: " + next);
                next = shadowOf(shown).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            // The intent that started the activity is passed on, so the new activity gets the
            // extras its starter put in.
            shown = show(next.getComponent().getClassName(), next);
        }
        System.out.println("shown screen: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        dump(root, "");
        // The path is resolved against the working directory, so the picture lands under that
        // directory's target folder.
        File png = new File(System.getProperty("user.dir"), "target/start.png");
        draw(root, png);
        System.out.println("screen drawn to " + png);
    }

    /** Starts the activity with the intent and lets the main looper run its first seconds. */
    static Activity show(String className, Intent intent) throws ClassNotFoundException {
        System.out.println("start " + className);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before anything is read or drawn.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // idleFor moves the main looper's clock 1.5 seconds ahead and runs each message that falls
        // due in that span, so delayed posts such as a one-second splash wait fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return activity;
    }

    /** The permission page's confirm, and "allow" on the system prompt it opens. */
    static void agree(PermissionActivity activity) {
        System.out.println("permission page: confirm, then allow");
        activity.findViewById(R.id.tv_confirm).performClick();
        // Running the posted work first makes sure the click's permission request is recorded
        // before answerPermissionPrompt reads it.
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissionPrompt(activity, true);
    }

    /** Answers the last system permission prompt of the activity, as the system would. */
    public static void answerPermissionPrompt(Activity activity, boolean allow) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(activity).getLastRequestedPermission();
        // With no recorded request there is nothing to answer, and the activity's callback is not
        // called.
        if (request == null) {
            return;
        }
        // There is one result per requested permission, all of the same kind. For example, four
        // permissions give four PERMISSION_GRANTED entries.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting in the shadow application as well means later permission checks agree with
            // the results passed to the callback.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling afterwards runs whatever the callback posted, such as starting the next activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String visibility = v.getVisibility() == View.GONE ? " (gone)"
                : v.getVisibility() == View.INVISIBLE ? " (invisible)" : "";
        System.out.println(indent + v.getClass().getName() + id + text + visibility
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        // Children of a GONE group are skipped, while children of an INVISIBLE group are still
        // listed.
        if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    static void draw(View root, File png) throws Exception {
        // createBitmap rejects zero width or height, so a root that was never laid out still gets
        // a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        // The white fill gives transparent areas a white background in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
