/*
 * Checks a CurlView fed by a three-page provider. The view is measured and laid out at 300x400,
 * then the test checks which pages the provider was asked to render. It then taps forward and back
 * and checks the current index and the listener's events. tap() sends a down and up pair at one
 * point and advances the looper so the turn can complete before any check.
 */
package com.valmevik.module_main.widget.curl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The book reader's page view: pages are drawn by the provider and turned by taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurlViewTest {

    /**
     * Both events are at y=100, with the up 50 ms after the down so the pair forms a tap at one
     * spot. Idling the looper's clock one second then lets whatever the view posted for the turn
     * run before the index is read.
     */
    private static void tap(CurlView view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tapsTurnThePagesUpToTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CurlView view = new CurlView(activity);
        List<Integer> rendered = new ArrayList<>();
        List<CurlPage> renderedPages = new ArrayList<>();
        List<String> events = new ArrayList<>();
        // With last-page curl off, a forward tap on the last page turns nothing. The third forward
        // tap instead adds "last" to events and leaves the index at 2.
        view.setAllowLastPageCurl(false);
        view.setOnPageSelectedListener(new CurlView.PageListener() {
            @Override
            public void onLastPage() {
                events.add("last");
            }

            @Override
            public void onPageSelected(int index) {
                events.add("page " + index);
            }
        });
        view.setPageProvider(new CurlView.PageProvider() {
            @Override
            public int getPageCount() {
                return 3;
            }

            @Override
            public void renderPage(CurlPage page, int width, int height, int index) {
                rendered.add(index);
                renderedPages.add(page);
                // SIDE_BOTH sets the bitmap on both sides, so the SIDE_FRONT check below finds it.
                page.setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), CurlPage.SIDE_BOTH);
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 400);
        // Layout alone makes the view render pages 0 and 1 before any tap.
        assertEquals(List.of(0, 1), rendered);
        assertNotNull(renderedPages.get(0).getBitmap(CurlPage.SIDE_FRONT));

        // x=250 lies in the right part of the 300 px wide view and turns forward; the tap at x=50
        // turns back.
        tap(view, 250);
        assertEquals(1, view.getCurrentIndex());
        tap(view, 250);
        tap(view, 250);
        assertEquals(2, view.getCurrentIndex());
        // Each forward turn reports its new index. The third tap, made on index 2 of 3 pages,
        // reports "last" instead.
        assertEquals(List.of("page 1", "page 2", "last"), events);
        tap(view, 50);
        assertEquals(1, view.getCurrentIndex());
    }
}
