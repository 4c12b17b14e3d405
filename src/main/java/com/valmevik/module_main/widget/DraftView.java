/*
 * Draws a note-paper background behind a text view's text, and stretches it to any height without
 * distorting the paper's top and bottom edges. When the size changes, the background resource is
 * scaled to the view width. The scaled image is cut into a top half, a 2-pixel middle row and a
 * bottom half. On each draw, the top and bottom halves go at the view's edges and the middle row
 * is tiled to fill the gap. Detaching recycles the derived bitmaps, and reattaching rebuilds them
 * from the kept source bitmap.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.valmevik.module_main.R;

/**
 * 便签背景View
 */
public class DraftView extends AppCompatTextView {
    /**
     * Decoded once in the constructor and never recycled by this class, so it stays available as
     * the source for rebuilding the scaled pieces after a detach.
     */
    public Bitmap bgBitmap;
    public Bitmap topBitmap;
    public Bitmap dividerBitmap;
    public Bitmap bottomBitmap;
    /**
     * Background scaled to the current view width. While it is null, drawDraft draws nothing,
     * which is the state before the first size change and after a detach.
     */
    public Bitmap scaledBitmap;

    /**
     * Wrap the top, middle-row and bottom slices cut from scaledBitmap in onSizeChanged. drawDraft
     * positions them on every draw.
     */
    public BitmapDrawable topDrawable, dividerDrawable, bottomDrawable;

    public DraftView(@NonNull Context context) {
        this(context, null);
    }

    public DraftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draft_bg);
    }

    /**
     * Worked case: scaled bitmap 600x200 in a view 500 high gives bottomPadding 300. The top slice
     * fills y 0..100, the middle row fills 100..400, and the bottom slice fills 400..500.
     */
    public void drawDraft(Canvas canvas) {
        if (scaledBitmap == null) {
            return;
        }

        int bottomPadding =  (getHeight() - scaledBitmap.getHeight());
        if (bottomPadding > 0) {
            topDrawable.setBounds(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight() / 2);
            topDrawable.draw(canvas);

            // The middle row covers the gap between the two halves. Its 2-pixel source is repeated
            // over this whole span by the tile mode set in onSizeChanged.
            dividerDrawable.setBounds(0, scaledBitmap.getHeight() / 2, scaledBitmap.getWidth(), getHeight() - scaledBitmap.getHeight() / 2);
            dividerDrawable.draw(canvas);

            bottomDrawable.setBounds(0, scaledBitmap.getHeight() / 2 + bottomPadding, scaledBitmap.getWidth(), getHeight());
            bottomDrawable.draw(canvas);
        } else {
            // The view is no taller than the scaled image, so the whole image is squeezed (or
            // drawn exactly) into the view height instead of being split.
            BitmapDrawable drawable = new BitmapDrawable(getResources(), scaledBitmap);
            drawable.setBounds(0, 0, scaledBitmap.getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }

    /**
     * Returns origin scaled by ratio in both axes, or null when origin is null or memory runs out.
     * The input is recycled after scaling unless it is bgBitmap or is the same object that was
     * returned.
     */
    public final Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        Bitmap newBM = null;
        int w = origin.getWidth();
        int h = origin.getHeight();
        // Sizes are truncated toward zero: width 300 at ratio 1.5 gives 450, and width 301 at
        // ratio 0.5 gives 150.
        int newW = (int) (w * ratio);
        int newH = (int) (h * ratio);
        try {
            newBM = Bitmap.createScaledBitmap(origin, newW, newH, true);
            // createScaledBitmap returns the source itself when the size is unchanged
            if (newBM != origin && origin != bgBitmap) {
                origin.recycle();
            }
            return newBM;
        } catch (OutOfMemoryError e) {
            // newBM is still null here because the assignment never completed, so the method
            // returns null after requesting a collection.
            System.gc();
        }
        return newBM;
    }

    /**
     * Releases the bitmaps derived from bgBitmap but keeps bgBitmap itself. Nulling scaledBitmap
     * makes drawDraft skip drawing and lets onAttachedToWindow detect that a rebuild is needed.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (null != scaledBitmap && !scaledBitmap.isRecycled()) {
            // When the scale ratio is exactly 1, scaledBitmap is the same object as bgBitmap, and
            // recycling it would destroy the source needed for later rebuilds.
            if (scaledBitmap != bgBitmap) {
                scaledBitmap.recycle();
            }
            scaledBitmap = null;
        }

        if (null != topBitmap && !topBitmap.isRecycled()) {
            topBitmap.recycle();
            topBitmap = null;
        }

        if (null != dividerBitmap && !dividerBitmap.isRecycled()) {
            dividerBitmap.recycle();
            dividerBitmap = null;
        }

        if (null != bottomBitmap && !bottomBitmap.isRecycled()) {
            bottomBitmap.recycle();
            bottomBitmap = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach the pieces are gone but the size is unchanged, so no size callback would
        // arrive. Passing -1 as the old height makes the h != oldh test in onSizeChanged pass and
        // forces a rebuild.
        if (scaledBitmap == null && getWidth() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), -1);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The background is painted before the superclass draws the text, so the text appears on
        // top of it.
        drawDraft(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The pieces are rebuilt only when the height differs, so a change in width alone keeps
        // the previous scaling.
        if (h != oldh) {
            if (w > 0) {
                // The minimum height keeps the width-to-height proportion 322:73. For example, w =
                // 644 gives 644 * 73 / 322 = 146 pixels.
                int pH = w * 73 / 322;
                setMinHeight(pH);
                if (null != bgBitmap && !bgBitmap.isRecycled()) {
                    // Running out of memory is swallowed. Fields assigned before the failure keep
                    // their new values and the rest keep their previous ones, and invalidate still
                    // runs.
                    try {
                        scaledBitmap = scaleBitmap(bgBitmap, w * 1.0f / bgBitmap.getWidth());
                        topBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight() / 2);
                        // Takes a single 2-pixel-high row starting at the vertical middle, used as
                        // the repeatable filler between the two halves.
                        dividerBitmap = Bitmap.createBitmap(scaledBitmap, 0, scaledBitmap.getHeight() / 2, scaledBitmap.getWidth(), 2);
                        bottomBitmap = Bitmap.createBitmap(scaledBitmap, 0, scaledBitmap.getHeight() / 2, scaledBitmap.getWidth(), scaledBitmap.getHeight() / 2);
                        topDrawable = new BitmapDrawable(getResources(), topBitmap);

                        dividerDrawable = new BitmapDrawable(getResources(), dividerBitmap);
                        // MIRROR repeats the 2-pixel row vertically over whatever height the
                        // divider bounds give it in drawDraft.
                        dividerDrawable.setTileModeY(Shader.TileMode.MIRROR);

                        bottomDrawable = new BitmapDrawable(getResources(), bottomBitmap);

                    } catch (OutOfMemoryError e) {

                    }
                }

                invalidate();
            }
        }
    }
}
