/*
 * A TextView that measures and paints its own text so its height follows the ink bounds of the
 * glyphs rather than font padding. onMeasure lets the superclass build a Layout, then fills the
 * shared state: text bounds, per-line strings, the first layout width and a spacing value equal to
 * the measured text height. onDraw reads that state and draws each cached line itself, so it
 * relies on a measure pass having run with a non-null Layout.
 */
package com.valmevik.module_common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

public class NoPaddingTextView extends AppCompatTextView {

    public final String tag = NoPaddingTextView.class.getSimpleName();

    /**
     * Holds the view's own paint object, so the size and colour set on it in onMeasure also apply
     * to the TextView itself.
     */
    public TextPaint paint;

    /**
     * -1 means not yet cached; cacheLayoutWidth fills it once and keeps it for later measures.
     */
    public int layoutWidth = -1;

    /**
     * Ink bounds of the whole text relative to the baseline; top is negative above the baseline
     * and bottom is positive below it.
     */
    public Rect bounds;

    /**
     * Starts as the attribute value, but each measure overwrites it with the text height, which
     * then drives both the height and the draw positions.
     */
    public float lineSpacingExtra = 0f;

    public float lineSpacingMultiplier = 1f;

    public String[] lines;

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields(context, attrs);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFields(context, attrs);
    }

    private void initFields(Context context, AttributeSet attrs) {
        paint =getPaint();
        bounds = new Rect();
        lineSpacingExtra = getLineSpacingExtra();
        lineSpacingMultiplier = getLineSpacingMultiplier();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass pass is needed first because it creates the Layout that supplies line
        // breaks and width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        // Null or empty text becomes an empty string, so getTextBounds still gets a non-null
        // string.
        String text = TextUtils.isEmpty(getText()) ? "" : getText().toString();
        int textLength = text.length();

        paint.getTextBounds(text, 0, textLength, bounds);
        // onDraw paints with this paint directly, so it must carry the current text size and
        // colour.
        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());
        cacheLines(layout);
        // the measured text height replaces the spacing value read from the attributes
        lineSpacingExtra = bounds.bottom - bounds.top;
        cacheLayoutWidth(layout);
        int[] wh = computeMeasuredSize(
                widthMeasureSpec, heightMeasureSpec,
                layoutWidth, layout.getLineCount(), (int) lineSpacingExtra);
        setMeasuredDimension(wh[0], wh[1]);
    }

    /**
     * Copies the text of each Layout line, using its start and end offsets, into lines so onDraw
     * can draw it without the Layout.
     */
    public final void cacheLines(Layout layout) {
        lines = new String[layout.getLineCount()];
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            lines[i] = getText().subSequence(start, end).toString();
        }
    }

    /**
     * Width uses the spec size when EXACTLY and otherwise the cached layout width minus
     * bounds.left. Height works the same way, otherwise adding spacing between lines: with
     * lineHeight 38, spacing 38, multiplier 1 and 3 lines, the height is 38*3 + 38*2 = 190. A
     * single line gives 38, and zero lines give 0.
     */
    public final int[] computeMeasuredSize(
            int widthMeasureSpec, int heightMeasureSpec,
            int defaultWidth, int lineCount, int lineHeight
    ) {
        int measuredWidth;
        int measuredHeight;
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (specWidthMode == MeasureSpec.EXACTLY) {
            measuredWidth = specWidth;
        } else {
            measuredWidth = defaultWidth - bounds.left;
        }
        if (specHeightMode == MeasureSpec.EXACTLY) {
            measuredHeight = specHeight;
        } else {
            measuredHeight = lineCount > 1
                    ? lineHeight * lineCount + (int) (lineSpacingExtra * lineSpacingMultiplier * (lineCount - 1))
                    : lineHeight * lineCount
            ;
        }
        return new int[]{measuredWidth, measuredHeight};
    }

    /**
     * Layout width is never negative, so after the first call the width stays fixed even if the
     * text changes.
     */
    public final void cacheLayoutWidth(Layout layout) {
        if (layoutWidth < 0) {
            layoutWidth = layout.getWidth();
        }
    }

    /**
     * super.onDraw is not called, so only the cached lines drawn here appear.
     */
    @Override
    public void onDraw(Canvas canvas) {
        float preTop = -bounds.top;
        float bottom = bounds.bottom;
        float textHeight = preTop + bottom;
        float lineSpacing = lineSpacingExtra * lineSpacingMultiplier;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            Log.e(tag, "LINE[" + (i + 1) + "]=" + line);
            canvas.drawText(line, 0, - bounds.top + i * (textHeight + lineSpacing), paint);
        }
    }
}
