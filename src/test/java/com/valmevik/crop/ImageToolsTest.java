/*
 * Exercises three image tools from the outside. The crop test starts ImageCropper from a host
 * activity, builds the crop screen it launched from the recorded intent, presses complete and
 * hands that screen's result back to the host so the callback fires. The filter test runs three
 * FilterFactory presets over one flat colour through the processor. The cut-out test traces a
 * square on FreeCutImageView with touch events and cuts it out both trimmed and in place. Native
 * graphics mode gives bitmaps real pixels, which every pixel assertion here relies on.
 */
package com.valmevik.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.valmevik.crop.core.DefaultActivity;
import com.valmevik.crop.model.CropResult;
import com.valmevik.image.DownloadedFile;
import com.valmevik.library_common.R;
import com.valmevik.module_main.widget.cut.FreeCutImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.dialog2.FilterFactory;
import app.util2.AppContext;
import crop.CropCallback;
import crop.ImageCropper;

/**
 * The image tools through their own entry points: the crop screen started by ImageCropper, a
 * filter from FilterFactory run by the filter processor, and the free cut-out view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToolsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(context);
    }

    @Test
    public void imageCropperReturnsAFileOfTheAskedRatioAndAtMostTheAskedSize() throws Exception {
        File source = new File(context.getCacheDir(), "photo.png");
        // 1200 by 800, so the largest square that fits is 800 px, above the 500 px cap.
        Bitmap photo = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 160, 90));
        try (FileOutputStream out = new FileOutputStream(source)) {
            // PNG keeps the colour exact, which the pixel check at the end relies on.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<CropResult> result = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();

        ImageCropper.INSTANCE.with(host).crop()
                .source(source.getPath())
                .aspectRatio(1, 1)
                .maxSize(500, 500)
                .callback(new CropCallback<CropResult>() {
                    @Override
                    public void onResult(CropResult r) {
                        result.set(r);
                    }

                    @Override
                    public void onError(String msg) {
                        error.set(msg);
                    }
                }).start();
        // start only launches the crop screen for a result; idling lets that launch happen before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("the crop screen was started", started);
        assertEquals(DefaultActivity.class.getName(), started.intent.getComponent().getClassName());

        // The crop screen is built by hand from the recorded intent, because Robolectric does not
        // start the launched activity on its own.
        DefaultActivity crop = Robolectric.buildActivity(DefaultActivity.class, started.intent).setup().get();
        // Moves the looper 100 ms on, so work the crop screen posted with a delay of up to that
        // long runs before complete is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        crop.findViewById(R.id.tvComplete).performClick();
        assertTrue(crop.isFinishing());

        ShadowActivity shadowCrop = shadowOf(crop);
        // Hands the crop screen's result code and data back to the host; this is what finally
        // calls the callback.
        shadowOf(host).receiveResult(started.intent, shadowCrop.getResultCode(), shadowCrop.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(error.get());
        assertNotNull("the callback got a result", result.get());
        File cropped = new File(result.get().getResultPath());
        assertTrue(cropped.exists());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(cropped)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertTrue(bounds.outWidth > 0);
        assertEquals("square, as asked", bounds.outWidth, bounds.outHeight);
        assertTrue("at most 500 px", bounds.outWidth <= 500);
        assertEquals(bounds.outWidth, result.get().getImageWidth());
        // The 800 px high photo fills the square box, so the crop is limited to 500 px.
        assertEquals(500, bounds.outWidth);
        Bitmap pixels;
        try (FileInputStream in = new FileInputStream(cropped)) {
            pixels = BitmapFactory.decodeStream(in);
        }
        // The centre of the 500 px square; OR-ing in full alpha compares the colour alone,
        // whatever alpha the saved file carries.
        assertEquals(Color.rgb(40, 160, 90), pixels.getPixel(250, 250) | 0xFF000000);
    }

    @Test
    public void filtersFromTheFactoryChangeTheBitmapAsTheirNamesSay() {
        // Each channel has a different value, 200, 100 and 50, so each filter's effect on each
        // channel shows.
        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 100, 50));
        // The processor class is named DownloadedFile; it takes a source bitmap and a filter, and
        // process returns the filtered bitmap.
        DownloadedFile processor = new DownloadedFile(context);
        processor.setSourceBitmap(source);

        processor.setFilter(FilterFactory.createFilter(2)); // 黑白: black and white
        // In black and white the three channels come out equal.
        int grey = processor.process().getPixel(1, 1);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));

        processor.setFilter(FilterFactory.createFilter(3)); // 增亮: brighter
        int bright = processor.process().getPixel(2, 2);
        // Each channel must rise above its source value, so a filter that raised only one channel
        // would fail.
        assertTrue(Color.red(bright) > 200 && Color.green(bright) > 100 && Color.blue(bright) > 50);

        processor.setFilter(FilterFactory.createFilter(5)); // 蓝调: blue tone
        int blue = processor.process().getPixel(0, 3);
        // The source order, red above green above blue, must be turned around.
        assertTrue(Color.blue(blue) > Color.green(blue) && Color.green(blue) > Color.red(blue));

        // The source is left as it was.
        assertEquals(Color.rgb(200, 100, 50), source.getPixel(1, 1));
    }

    @Test
    public void theCutOutKeepsOnlyTheTracedArea() {
        FreeCutImageView view = new FreeCutImageView(context);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        view.setImageBitmap(photo);
        // Measured and laid out at exactly the bitmap's size, so view and image coordinates
        // coincide and the traced points fall on the same pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        // The view is attached to no window, so its global layout callback is called by hand.
        view.onGlobalLayout();

        // Trace a square from (50, 50) to (150, 150) with one finger.
        long t = SystemClock.uptimeMillis();
        float[][] points = {{50, 50}, {150, 50}, {150, 150}, {50, 150}};
        // One continuous path: down at the first corner, a move to each of the other three corners
        // 16 ms apart, and up at the last corner.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (float[] p : Arrays.copyOfRange(points, 1, points.length)) {
            view.onTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 50, 150, 0));

        // false returns only the bounding box of the trace, about 100 by 100 for this square; the
        // 3 px slack allows for stroke and rounding.
        Bitmap cut = view.cutImage(false);
        assertNotNull(cut);
        assertTrue("about the traced width: " + cut.getWidth(), Math.abs(cut.getWidth() - 100) <= 3);
        assertTrue("about the traced height: " + cut.getHeight(), Math.abs(cut.getHeight() - 100) <= 3);
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));

        // true keeps the full 200 by 200 image with the trace in place, so pixels outside the
        // square are fully transparent.
        Bitmap inPlace = view.cutImage(true);
        assertEquals(Color.RED, inPlace.getPixel(100, 100));
        assertEquals("outside the trace nothing is kept", 0, Color.alpha(inPlace.getPixel(20, 20)));
        assertEquals(0, Color.alpha(inPlace.getPixel(180, 100)));
    }
}
