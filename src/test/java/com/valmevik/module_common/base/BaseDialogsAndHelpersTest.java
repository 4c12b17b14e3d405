/*
 * Exercises the shared dialog base classes and three helpers under Robolectric with a plain
 * Application. CountingDialog and its subclass count how often the base class calls each hook, so
 * the tests can check that every creation method builds the view once and that init and attach
 * overrides that route to each other do not recurse. The fragment test shows a BaseDialogFragment
 * and reads back its window parameters. The helper tests drive DateUtils under two language
 * qualifiers, ClickUtils through real touch events and the main-looper clock, and
 * SaveBitmapManager through its callback while the looper is polled.
 */
package com.valmevik.module_common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.DateUtils;
import app.util2.ClickUtils;
import app.dialog2.SaveBitmapManager;
import com.valmevik.module_main.bean.SaveBitmapBean;

/**
 * The dialog bases and the helper rules the screens rest on: DateUtils in both languages,
 * ClickUtils' second tap and SaveBitmapManager's batches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDialogsAndHelpersTest {

    /** A dialog on a framework layout, counting its hooks. */
    public static class CountingDialog extends BaseDialog {
        /**
         * Each creation path is expected to leave this and initViewsCalls at exactly one; a second
         * inflation would show here as 2.
         */
        int initViewCalls;
        int initViewsCalls;
        /**
         * Incremented after super.onShow, so it counts only shows that went through the base
         * handling first.
         */
        int shown;

        @Override
        public int getLayoutId() {
            // A framework layout that contains android.R.id.text1, so initView has a TextView to
            // find without any app resources.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initView() {
            // The text set here lets showAndDismiss check that initView ran against the same
            // content view the shown dialog displays.
            initViewCalls++;
            TextView text = findView(android.R.id.text1);
            text.setText("picked");
        }

        @Override
        public void initViews() {
            initViewsCalls++;
        }

        @Override
        public void onShow() {
            super.onShow();
            shown++;
        }
    }

    /** Routes attach to init, as BindAccountDialog does; init routes back to attach. */
    public static class RoutingDialog extends CountingDialog {
        /**
         * Forwards to init, which ends in the base attach; the pair only terminates if the base
         * attach does not call init again.
         */
        @Override
        public RoutingDialog attach(Context context) {
            init(context);
            return this;
        }

        @Override
        public RoutingDialog init(Context context) {
            // Calls super.attach rather than this.attach, so the chain leaves the subclass after
            // one hop instead of bouncing back to the attach override.
            super.attach(context);
            return this;
        }
    }

    public static class PickFragment extends BaseDialogFragment {
        /**
         * Holds the view bindView found, so the test can read what it set once the fragment has
         * been shown.
         */
        TextView bound;

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
            // holder.findView looks inside the fragment's inflated layout, which has
            // android.R.id.text1 because getLayoutId returns simple_list_item_1.
            bound = holder.findView(android.R.id.text1);
            bound.setText("search");
        }
    }

    @Test
    public void everyCreationNameBuildsTheDialogOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One fresh dialog per creation method name, so each counter starts at zero and reflects
        // only its own call.
        CountingDialog[] dialogs = {new CountingDialog(), new CountingDialog(), new CountingDialog(),
                new CountingDialog(), new CountingDialog(), new CountingDialog()};
        dialogs[0].createDialog(activity);
        dialogs[1].create(activity);
        dialogs[2].init(activity);
        dialogs[3].attach(activity);
        dialogs[4].build(activity);
        dialogs[5].buildDialog(activity);
        // Every name must inflate once, keep the activity as its context, use the content view as
        // the root view, create the Dialog object and leave it hidden.
        for (CountingDialog dialog : dialogs) {
            assertEquals(1, dialog.initViewCalls);
            assertEquals(1, dialog.initViewsCalls);
            assertSame(activity, dialog.getContext());
            assertSame(dialog.getContentView(), dialog.getRootView());
            assertNotNull(dialog.getDialog());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void initAndAttachDoNotCallEachOther() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoutingDialog dialog = new RoutingDialog();
        // attach calls init, which calls the base attach; a count of one shows that the base
        // attach did not call back into the overridable init.
        dialog.attach(activity);
        assertEquals(1, dialog.initViewCalls);
    }

    @Test
    public void showAndDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountingDialog dialog = new CountingDialog();
        dialog.createDialog(activity);
        dialog.showDialog();
        // Idling the main looper runs whatever showing queued, before the showing state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.isAttached());
        assertEquals(1, dialog.shown);
        // The text set in initView proves findViewById searches the same inflated layout the shown
        // dialog displays.
        assertEquals("picked", ((TextView) dialog.findViewById(android.R.id.text1)).getText().toString());
        dialog.dismissDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogFragmentBindsItsViewAndSizesItsWindow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Width -1 equals MATCH_PARENT; height 300 is in dp and checked below in pixels; the cast
        // is needed because the setters return the base fragment type.
        PickFragment fragment = (PickFragment) new PickFragment()
                .setWidth(-1)
                .setHeight(300)
                .setShowBottom(true);
        fragment.showFragment(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isShowing());
        assertTrue(fragment.isShownAndAdded());
        assertEquals("search", fragment.bound.getText().toString());
        WindowManager.LayoutParams params = fragment.getDialog().getWindow().getAttributes();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(Gravity.BOTTOM, params.gravity);
        float density = activity.getResources().getDisplayMetrics().density;
        // The height is converted with rounding: at density 1.5, 300 dp gives (int) (450 + 0.5) =
        // 450; at density 1.33 it gives (int) (399 + 0.5) = 399.
        assertEquals((int) (300 * density + 0.5f), params.height);
        fragment.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isShownAndAdded());
    }

    @Test
    public void dateUtilsFormatsInTheUsersLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        // One parsed instant is reused for both languages, so only the qualifier differs between
        // the two blocks.
        long day = DateUtils.parseTime("2024-03-05", "yyyy-MM-dd");

        // setQualifiers changes the resource configuration that the application context reports,
        // which is how DateUtils is expected to choose between its two patterns and the weekday
        // names.
        RuntimeEnvironment.setQualifiers("zh");
        // formatDate takes a Chinese pattern and an English one; the test expects the first under
        // zh and the second under en.
        assertEquals("2024年03月05日", DateUtils.formatDate(context, day, "yyyy年MM月dd日", "MMM. dd, yyyy"));
        // The input has an unpadded month and day, yet the padded pattern is expected to parse it.
        assertEquals("星期二", DateUtils.getWeekday(context, "2024年3月5日", "yyyy年MM月dd日"));
        assertEquals("周二", DateUtils.getWeekdayName(context, day));

        RuntimeEnvironment.setQualifiers("en");
        assertEquals("Mar. 05, 2024", DateUtils.formatDate(context, day, "yyyy年MM月dd日", "MMM. dd, yyyy"));
        assertEquals("Tuesday", DateUtils.getWeekday(context, "2024年3月5日", "yyyy年MM月dd日"));
        assertEquals("Tue", DateUtils.getWeekdayName(context, day));
        // A timestamp taken from the current time, written in the pattern formatRelativeTime
        // reads, must come out as "just now".
        assertEquals("just now", DateUtils.formatRelativeTime(context,
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date())));
        // Unparseable input is expected to give 0 rather than throw.
        assertEquals(0, DateUtils.parseTime("not a date", "yyyy-MM-dd"));
    }

    @Test
    public void clickUtilsIgnoresASecondTapAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The button is laid out in the activity's content view at 200 by 200, so the dispatched
        // touch events land inside it and become clicks.
        FrameLayout root = new FrameLayout(activity);
        final View button = new View(activity);
        final int[] clicks = {0};
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the counter on every click that reaches this listener; the
                // assertions below expect it to keep a second tap within ClickUtils.INTERVAL_MS
                // from counting.
                ClickUtils.throttleClick(v);
                clicks[0]++;
            }
        });
        root.addView(button, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        tap(button);
        assertEquals(1, clicks[0]);
        tap(button);
        assertEquals(1, clicks[0]);

        // Advancing the main-looper clock by INTERVAL_MS ends the blocking window; the third tap
        // then counts, taking the total to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickUtils.INTERVAL_MS));
        tap(button);
        assertEquals(2, clicks[0]);
    }

    private static void tap(View view) {
        // Both events share one down time; the up follows 10 ms later at the same point (10, 10),
        // well inside the 200 by 200 button, so the pair reads as a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        // The framework may deliver the click by posting it to the main looper after ACTION_UP, so
        // idling here makes the click run before the caller checks the counter.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSavedBitmapBatchIsNotRecycledByTheNextBatchAndAFailedWriteFailsItsBatch() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap first = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertTrue(saveBatch(new SaveBitmapBean(new File(dir, "first.webp"), first)));
        // The second batch cannot be written: its folder does not exist.
        assertFalse(saveBatch(new SaveBitmapBean(new File(dir, "missing/second.webp"), first.copy(first.getConfig(), true))));
        // The first batch's bitmap must still be usable after a later batch ran and failed.
        assertFalse(first.isRecycled());
    }

    private static boolean saveBatch(SaveBitmapBean bean) throws Exception {
        // A boxed Boolean, so null means the callback has not fired yet; the array lets the lambda
        // write it.
        final Boolean[] saved = {null};
        SaveBitmapManager.getInstance().saveBitmaps(Collections.singletonList(bean), success -> saved[0] = success);
        // The result may arrive from another thread, so each round runs queued main-looper work
        // and waits 50 ms of real time; 200 rounds cap the wait at about ten seconds.
        for (int i = 0; i < 200 && saved[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            new CountDownLatch(1).await(50, TimeUnit.MILLISECONDS);
        }
        // If the callback never fired, unboxing null throws here, which fails the test instead of
        // passing it as a false result.
        return saved[0];
    }
}
