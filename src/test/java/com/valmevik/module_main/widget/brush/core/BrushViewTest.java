/*
 * A Robolectric test with native graphics that draws on a real BrushView. A red line and then a
 * wider eraser stroke are each committed into undoStack as a bitmap, and the pixels of the last
 * bitmap are read to check the drawing. undo and redo then step the last bitmap between the two
 * states.
 */
package com.valmevik.module_main.widget.brush.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.brush.BrushParam;
import app.brush.BrushType;
import app.brush.EraserBrush;
import app.brush.LineBrush;

/**
 * A stroke drawn on the drawing board goes into its bitmap history, and the eraser clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushViewTest {

    /**
     * Brush size, scale and alpha stay at 1, so only the type, colour and width change between the
     * two strokes.
     */
    private static BrushParam param(BrushType type, String color, float width) {
        BrushParam param = new BrushParam();
        param.setPen(type);
        param.setColor(color);
        param.setLineWidth(width);
        param.setBrushSize(1);
        param.setScale(1);
        param.setAlpha(1);
        return param;
    }

    /** Draws one frame (the history and the stroke in progress) and commits the stroke. */
    private static void frameAndCommit(BrushView view) {
        // The 200x200 canvas matches the view's size, so the whole stroke lies inside the frame
        // that is drawn.
        view.drawView.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        view.commitStroke();
        // The commit runs in a posted runnable, so the looper has to advance before undoStack
        // holds the new bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void strokeIsDrawnAndErased() {
        // Attached to a window, as in the editor: the stroke is committed by a posted runnable.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrushView view = new BrushView(activity);
        // The 200x200 layout params give the size checked below, and the idle that follows runs
        // layout.
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 200));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, view.getWidth());
        assertTrue(view.isEmpty());

        view.setParam(param(BrushType.LINE, "#FF0000", 10));
        LineBrush line = new LineBrush(view);
        // A horizontal line at y=100 that is 10 px wide covers (100,100), while (100,50) lies 45
        // px beyond its edge and stays transparent.
        line.drawLine(20, 100, 180, 100);
        view.setCurBrushItem(line);
        frameAndCommit(view);

        assertFalse(view.isEmpty());
        Bitmap drawn = view.undoStack.getLast();
        assertEquals(Color.RED, drawn.getPixel(100, 100));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(100, 50));

        // A 30 px eraser drawn from x=10 to x=190 along y=100 fully covers the 10 px red line from
        // x=20 to x=180.
        view.setParam(param(BrushType.ERASER, "#000000", 30));
        EraserBrush eraser = new EraserBrush(view);
        Path path = new Path();
        path.moveTo(10, 100);
        path.lineTo(190, 100);
        eraser.updatePath(path);
        view.setCurBrushItem(eraser);
        view.disableHighlight();
        frameAndCommit(view);

        // Each commit pushes one bitmap, so two strokes leave two entries.
        assertEquals(2, view.undoStack.size());
        assertEquals(Color.TRANSPARENT, view.undoStack.getLast().getPixel(100, 100));

        // undo drops the erase, leaving the red line on top, and redo puts the erased bitmap back.
        view.undo();
        assertEquals(Color.RED, view.undoStack.getLast().getPixel(100, 100));
        view.redo();
        assertEquals(Color.TRANSPARENT, view.undoStack.getLast().getPixel(100, 100));
    }
}
