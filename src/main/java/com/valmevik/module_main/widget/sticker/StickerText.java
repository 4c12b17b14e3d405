/*
 * A TextView for sticker text that remembers the last text and buffer type passed to setText, so
 * the paint setters can re-set the current text and redraw with the changed paint. Letter spacing
 * comes from textSpace, where 1.0 means none; applySpacedText instead puts no-break spaces between
 * characters and widens them with ScaleXSpan. onMeasure trims the space below the last visible
 * line that getBottomOffset reports. createLayout builds a StaticLayout of the current text at a
 * given width, with the builder from API 23 and the old constructor below it.
 */
package com.valmevik.module_main.widget.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@SuppressLint("AppCompatCustomView")
public class StickerText extends TextView {

    /**
     * Reused by getBottomOffset on each measure: firstLineBounds receives the bounds of the last
     * visible line, lastLineBounds those of the last laid-out line.
     */
    public Rect firstLineBounds;
    public Rect lastLineBounds;
    /**
     * Set by setText; bufferType stays null until setText is first called.
     */
    public CharSequence text;
    public BufferType bufferType;
    /**
     * setTextSpace passes textSpace - 1 to setLetterSpacing, which is in ems, so 1.2 gives 0.2 em.
     */
    public float textSpace = 1.0f;

    public StickerText(Context context) {
        this(context, null);
    }

    public StickerText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstLineBounds = new Rect();
        lastLineBounds = new Rect();
        setTextColor(Color.parseColor("#787878"));
    }

    /**
     * 设置字间距
     */
    public void setTextSpace(float space) {
        this.textSpace = space;
        setLetterSpacing(this.textSpace - 1.0f);
    }

    public final void applySpacedText() {
        // Works from the stored text field, so it must follow a setText call; null or empty text
        // leaves the view unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Example: "abc" becomes a, space, b, space, c, with the no-break spaces at indexes 1 and
        // 3.
        StringBuilder spannableBuilder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            spannableBuilder.append(text.charAt(i));
            // 在相邻字符之间添加空格
            if (i + 1 < text.length()) {
                spannableBuilder.append("\u00A0");
            }
        }
        SpannableString spannableString = new SpannableString(spannableBuilder.toString());
        // 添加的空格位于奇数下标，按字号和字间距缩放其宽度
        if (spannableBuilder.toString().length() > 1) {
            float scaleFactor = textSpace - 1f;
            // With textSpace 1.0 the spaces would be scaled to zero width, so the plain stored
            // text is shown instead.
            if (scaleFactor == 0) {
                super.setText(text, bufferType);
                return;
            }
            // Each space is scaled by textSize × (textSpace − 1) × 0.085, e.g. 40 px text and
            // textSpace 1.5 give 40 × 0.5 × 0.085 = 1.7.
            float textSize = getTextSize() * scaleFactor * 0.085f;
            for (int i = 1; i < spannableBuilder.toString().length(); i += 2) {
                spannableString.setSpan(new ScaleXSpan(textSize), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(spannableString, BufferType.SPANNABLE);
    }

    /**
     * Computes the extra space below the last visible line, which is removed from the measured height.
     * This is done by comparing the bounds of the last visible line and the actual last line.
     *
     * @return the offset in pixels
     */
    public int getBottomOffset() {
        Layout layout = getLayout();
        // calculate index of the last visible line, that might be different from the last line of the layout or not (if the text overflows)
        int lastVisibleLineIndex = Math.min(getMaxLines(), getLineCount()) - 1;
        // calculate index of actual last line, even if it is hidden due to the maxLines setting
        int lastLineIndex = getLineCount() - 1;
        // No lines, or maxLines of zero, gives no offset.
        if (lastVisibleLineIndex < 0)
            return 0;

        // getLineBounds returns that line's baseline and fills its bounds.
        int firstLineTop = getLineBounds(lastVisibleLineIndex, firstLineBounds);

        getLineBounds(lastLineIndex, lastLineBounds);
        // The trim applies only when the measured height equals the layout height minus the hidden
        // lines below the last visible one; any other measurement is left unchanged.
        if (getMeasuredHeight() != (getLayout().getHeight() - (lastLineBounds.bottom - firstLineBounds.bottom)))
            return 0;

        // The offset is the space from the last visible line's bottom to its baseline plus
        // descent, e.g. bottom 120, baseline 100 and descent 8 give 12.
        return firstLineBounds.bottom - (firstLineTop + layout.getPaint().getFontMetricsInt().descent);
    }

    public StaticLayout createLayout(int contentWidth) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return createLayoutApi23(contentWidth);
        } else {
            return createLegacyLayout(contentWidth);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final StaticLayout createLayoutApi23(int contentWidth) {
        // Left alignment and FIRSTSTRONG_LTR are fixed, while spacing, padding, break strategy and
        // hyphenation come from the view; maxLines is unlimited, so the layout holds every line.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(
                getText(), 0, getText().length(),
                getPaint(), contentWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(
                        getLineSpacingExtra(),
                        getLineSpacingMultiplier()
                )
                .setIncludePad(getIncludeFontPadding())
                .setBreakStrategy(getBreakStrategy())
                .setHyphenationFrequency(getHyphenationFrequency())
                .setMaxLines(Integer.MAX_VALUE);

        // Set justification mode for Android O and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setJustificationMode(getJustificationMode());
        }
        return builder.build();
    }

    public final StaticLayout createLegacyLayout(int contentWidth) {
        // Below API 23 the lines are centred and break strategy is not applied, so the two paths
        // can wrap and align differently.
        return new StaticLayout(
                getText(), 0, getText().length(),
                getPaint(), contentWidth,
                Layout.Alignment.ALIGN_CENTER,
                getLineSpacingMultiplier(),
                getLineSpacingExtra(),
                getIncludeFontPadding());
    }

    public void setTextShadow(boolean isSelect, String shadowColor) {
        if (isSelect) {
            if (!TextUtils.isEmpty(shadowColor) && shadowColor.startsWith("#")) {
                // The given colour is used only when it starts with '#', otherwise the default
                // grey; radius 4 and offset 2,2 are fixed.
                getPaint().setShadowLayer(4.0f, 2.0f, 2.0f, Color.parseColor(shadowColor));
            } else {
                getPaint().setShadowLayer(4.0f, 2.0f, 2.0f, Color.parseColor("#787878"));
            }
        } else {
            // Radius zero clears the shadow layer.
            getPaint().setShadowLayer(0, 0, 0, 0);
        }
        // Re-setting the text makes the view lay out and draw again with the changed paint.
        super.setText(getText(), bufferType);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - getBottomOffset());
    }

    public void setFakeBoldText(boolean fakeBold) {
        this.getPaint().setFakeBoldText(fakeBold);
        super.setText(getText(), bufferType);
    }

    public void setLineSpacing(float mult) {
        // Only the multiplier is set; the extra spacing is reset to zero.
        setLineSpacing(0.0f, mult);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Stores the text and type before delegating, so applySpacedText and the paint setters can
        // reuse them.
        this.bufferType = type;
        this.text = text;
        super.setText(text, type);
    }
}
