package com.valmevik.module_main.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that lays its text out for a given width without being attached, to count the lines
 * the text takes at that width.
 */
public class LineText extends AppCompatTextView {

    public LineText(Context context) {
        super(context);
    }

    /**
     * The text laid out in width pixels (less the padding) with this view's paint, spacing and
     * ellipsizing.
     */
    public Layout layoutForWidth(int width) {
        // Clamped at 0 so wide padding never gives a negative width; e.g. a width of 300 with 16 +
        // 16 padding leaves 268.
        int available = Math.max(0, width - getCompoundPaddingLeft() - getCompoundPaddingRight());
        CharSequence text = getText();
        // Uses the view's own settings so the line count matches what the view would draw.
        return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), available)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .setEllipsize(getEllipsize())
                .setEllipsizedWidth(available)
                .setMaxLines(getMaxLines())
                .build();
    }
}
