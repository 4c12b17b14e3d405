/*
 * Draws a text view with a small icon in the space to the right of its text.
 */
package com.valmevik.module_main.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.dialog2.FontManager;

import com.valmevik.module_main.R;

/**
 * The constructor picks the typeface, decodes the icon, works out the icon's vertical offset and
 * horizontal gap, and widens the right padding so the icon fits. onDraw then paints the icon
 * inside that padding. Detaching recycles the icon, and attaching decodes it again.
 */
@SuppressLint("AppCompatCustomView")
public class SignTextView extends TextView {

    public Bitmap iconBitmap;
    /**
     * Vertical drawing position of the icon, in pixels from the top of the view.
     */
    public int iconTop;
    /**
     * Gap in pixels between the end of the text area, where the right padding begins, and the
     * icon's left edge.
     */
    public int iconLeft;

    public SignTextView(Context context) {
        this(context, null);
    }

    public SignTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignTextView(Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface typeface = FontManager.getInstance().getFont("");
        this.setTypeface(typeface);
        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sign_more);
        if (getTextSize() > iconBitmap.getHeight()) {
            // Centres the icon against the text size when the text is taller. Text size 48 with a
            // 24-pixel icon gives (48 - 24) / 2 = 12, and adding a top padding of 10 gives 22.
            iconTop = (int) ((getTextSize() - iconBitmap.getHeight()) / 2);
        }
        iconTop = iconTop + getPaddingTop();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SignTextView, defStyleAttr, 0);
        // An icon_top attribute replaces the computed value completely, so any offset given there
        // must already include the top padding.
        this.iconTop = typedArray.getDimensionPixelSize(R.styleable.SignTextView_icon_top, iconTop);
        this.iconLeft = typedArray.getDimensionPixelSize(R.styleable.SignTextView_icon_left, dpToPx(5));
        typedArray.recycle();
        int right = getPaddingRight();
        // The right padding must fit the gap plus the larger of the icon width and the text size.
        // At density 2, iconLeft is 10, so text size 40 with a 24-pixel icon needs a right padding
        // of at least 50.
        if (getTextSize() < iconBitmap.getWidth()) {
            if (right < iconBitmap.getWidth() + iconLeft) {
                right = iconLeft + iconBitmap.getWidth();
            }
        } else  {
            if (right < iconLeft + getTextSize()) {
                right = iconLeft + (int) getTextSize();
            }
        }
        setPadding(getPaddingLeft(), getPaddingTop(), right, getPaddingBottom());
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, 5 dp at density 2.625
     * gives 13.125 + 0.5, which truncates to 13.
     */
    public final int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        int px = (int) (dp * density + 0.5f);
        return px;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes the icon again when the view comes back after a detach, since
        // onDetachedFromWindow recycled it.
        if (iconBitmap == null || iconBitmap.isRecycled()) {
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sign_more);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The icon is placed inside the right padding, iconLeft pixels after the text area ends,
        // and it is drawn after the text.
        canvas.drawBitmap(iconBitmap, getWidth() - getPaddingRight() + iconLeft, iconTop, null);
        canvas.restore();
    }
}
