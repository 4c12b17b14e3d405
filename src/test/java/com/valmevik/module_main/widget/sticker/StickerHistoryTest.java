/*
 * Exercises a StickerLayout placed in a StickerParentLayout beside a BorderView, with an
 * EditHistory set as its operation manager so that adding, dragging and deleting a sticker push
 * steps onto the history's undo stack. setUp lays the parent out at 1000x1000. addSticker() puts
 * one 200x200 image sticker with id 42 centred at (300, 300). Each test reads the sticker back by
 * id and compares its centre and the undo and redo stack sizes after undo() and redo().
 */
package com.valmevik.module_main.widget.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.widget.StickerParentLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sticker.EditHistory;

/**
 * A sticker on the page canvas (StickerLayout inside a StickerParentLayout, as the editor holds
 * it): adding, moving and deleting it, each undone and redone through the edit history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerHistoryTest {

    /**
     * The fixed id through which sticker() finds the sticker again after each undo or redo.
     */
    private static final long ID = 42;

    private StickerLayout layout;
    private EditHistory history;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        StickerParentLayout parent = new StickerParentLayout(context);
        layout = new StickerLayout(context);
        BorderView border = new BorderView(context);
        parent.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(border);
        layout.setBorderView(border);
        // The listener does nothing; the tests read undoStack and redoStack directly.
        history = new EditHistory.Builder().setListener(event -> { }).build();
        // Must be set before addSticker runs, since the add itself is expected to leave one undo
        // entry.
        layout.setOperationManager(history);
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // Laid out before any sticker is added, so touches at the sticker's centre land inside the
        // layout.
        parent.layout(0, 0, 1000, 1000);
    }

    private void addSticker() {
        ConfigBean.ContentBean.ViewsBean bean = new ConfigBean.ContentBean.ViewsBean();
        bean.setId(ID);
        bean.setType(1);
        bean.setWidth(200);
        bean.setHeight(200);
        // With width and height 200, a centre of (300, 300) spans 200 to 400 on each axis; the
        // drag below starts at this centre.
        bean.setCenter_x(300);
        bean.setCenter_y(300);
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        layout.addImageSticker(new StickerImageLayout(layout.getContext()), bean, bitmap);
    }

    private Sticker sticker() {
        return layout.findStickerById(ID);
    }

    /**
     * Down time and event time are the same instant. The event is recycled after dispatch because
     * MotionEvent.obtain takes it from a pool.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void addIsUndoneAndRedone() {
        addSticker();
        assertEquals(1, layout.getChildCount());
        assertSame(sticker(), layout.getCurrentSticker());
        // Adding records exactly one step. Undo moves it to the redo stack and removes the view,
        // and redo moves it back.
        assertEquals(1, history.undoStack.size());

        history.undo();
        assertNull(sticker());
        assertEquals(0, layout.getChildCount());
        assertEquals(0, history.undoStack.size());
        assertEquals(1, history.redoStack.size());

        history.redo();
        assertNotNull(sticker());
        assertEquals(300f, sticker().centerX, 0.01f);
        assertEquals(0, history.redoStack.size());
        assertEquals(1, history.undoStack.size());
    }

    @Test
    public void moveIsUndoneAndRedone() {
        addSticker();
        // Down at the centre, two moves, then up: the sticker follows the total offset of (+100,
        // +50) to (400, 350). The whole drag counts as one entry, so the stack holds the add plus
        // the move, 2 in all.
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        touch(MotionEvent.ACTION_MOVE, 350, 320);
        touch(MotionEvent.ACTION_MOVE, 400, 350);
        touch(MotionEvent.ACTION_UP, 400, 350);
        assertEquals(400f, sticker().centerX, 0.01f);
        assertEquals(350f, sticker().centerY, 0.01f);
        assertEquals(2, history.undoStack.size());

        // Undo returns the centre to where it was before the drag, not to the intermediate point
        // (350, 320).
        history.undo();
        assertEquals(300f, sticker().centerX, 0.01f);
        assertEquals(300f, sticker().centerY, 0.01f);
        assertEquals(1, history.redoStack.size());

        history.redo();
        assertEquals(400f, sticker().centerX, 0.01f);
        assertEquals(350f, sticker().centerY, 0.01f);
        assertEquals(2, history.undoStack.size());
    }

    @Test
    public void deleteIsUndoneAndRedone() {
        addSticker();
        // Deletes the sticker just added, which is the current one as addIsUndoneAndRedone shows;
        // this records a second step.
        layout.onDelete(false);
        assertNull(sticker());
        assertEquals(2, history.undoStack.size());

        history.undo();
        // Undoing the delete brings the sticker back at its former centre.
        assertNotNull(sticker());
        assertEquals(300f, sticker().centerX, 0.01f);
        assertEquals(1, history.redoStack.size());

        history.redo();
        // Redo removes it again and leaves the layout with no child views.
        assertNull(sticker());
        assertEquals(0, layout.getChildCount());
        assertEquals(2, history.undoStack.size());
    }
}
