/*
 * Tests that a CropImageView laid out in a 400 by 400 activity survives touches made before any
 * bitmap is set, and that a replacement bitmap is fitted by its own size. Each test builds a fresh
 * view through laidOut, and every setImageBitmap is followed by layout() so queued work runs
 * before scale or bounds are read.
 */
package com.valmevik.module_main.widget.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The cover and photo crop screens' image view: the image is fitted to the crop box and moved by
 * the fingers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {

    private static CropImageView laidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CropImageView view = new CropImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 400));
        layout();
        return view;
    }

    private static void layout() {
        // Robolectric's main looper is paused, so advancing its clock 100 ms is what runs the
        // posted layout and drawing messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aDragWhileTheImageIsStillLoadingIsTakenWithoutACrash() {
        CropImageView view = laidOut();
        long t = SystemClock.uptimeMillis();
        // The arguments are down time, event time, action, x, y and meta state, so the move below
        // drags 100 pixels to the right.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 100, 0));

        // The drag came before any bitmap existed, and the check below shows the later image still
        // covers the crop box.
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        layout();
        assertTrue(view.isImageInCropBounds());
    }

    @Test
    public void aSecondImageIsFittedByItsOwnSize() {
        CropImageView view = laidOut();
        // This square image needs scale 4 to cover the box (100 times 4 is 400), so the assertion
        // below shows the second image is not left at that scale.
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        layout();
        view.setImageBitmap(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888));
        layout();
        // The square box is covered when the short side reaches it: 50 scaled by 8 is 400.
        assertEquals(8f, view.getCurrentScale(), 0.01f);
        assertTrue(view.isImageInCropBounds());
    }
}
