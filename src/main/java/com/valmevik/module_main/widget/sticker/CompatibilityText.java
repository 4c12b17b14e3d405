/*
 * A TextView that keeps the last text and buffer type given to setText, so it can re-render that
 * text later with wider character gaps, a shadow or fake bold. applySpacing rebuilds the stored
 * text with a non-breaking space between characters and widens each space with a ScaleXSpan.
 * onMeasure shortens the measured height by getBottomOffset, the gap below the last visible line's
 * descent. createLayout builds a separate StaticLayout of the displayed text at a given width,
 * using the builder API from API 23 on.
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
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * 兼容行间距、字间距的文字控件
 */
@SuppressLint("AppCompatCustomView")
public class CompatibilityText extends TextView {

    /**
     * Spacing factor where 1 means no extra spacing; applySpacing and the two letter-spacing
     * setters all work from textSpace - 1.
     */
    public float textSpace = 1;

    /**
     * Last values passed to setText; applySpacing reads text, and the shadow and fake-bold setters
     * reuse bufferType when resetting the text.
     */
    public CharSequence text;
    public BufferType bufferType;

    /**
     * Reused by getBottomOffset on every measure pass, so no Rect is allocated there.
     */
    public Rect visibleLineBounds = new Rect();
    public Rect lastLineBounds = new Rect();

    public CompatibilityText(Context context) {
        this(context, null);
    }

    public CompatibilityText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompatibilityText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.parseColor("#787878"));
    }

    /**
     * 添加字间距
     */
    public final void applySpacing() {
        // Null or empty stored text leaves whatever is displayed untouched.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            stringBuilder.append(text.charAt(i));
            if (i + 1 < text.length()) {
                stringBuilder.append("\u00A0");
            }
        }

        SpannableString finalText = new SpannableString(stringBuilder.toString());
        // A single character has no gap, so it skips the span loop and is shown as a plain
        // SpannableString.
        if (stringBuilder.toString().length() > 1) {
            float space = textSpace - 1;
            // A factor of exactly 1 shows the original text with its original buffer type instead
            // of the interleaved copy.
            if (space == 0) {
                super.setText(text, bufferType);
                return;
            }
            // Steps by 2 to hit only the inserted spaces. Scale is (textSpace - 1) * textSize *
            // 0.085, e.g. textSpace 1.5 at 40 px gives 0.5 * 40 * 0.085 = 1.7 times the normal
            // space width.
            for (int i = 1; i < stringBuilder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((space + 0f) * getTextSize() * 0.085f), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Calls super.setText so the stored text stays the unspaced original, and a later
        // applySpacing does not add spaces twice.
        super.setText(finalText, BufferType.SPANNABLE);
    }

    public int getBottomOffset() {
        // maxLine is the index of the last line shown under maxLines and lineCount the last
        // laid-out line; with no lines both are -1 and the offset is 0.
        int maxLine = Math.min(getMaxLines(), getLineCount()) - 1;
        int lineCount = getLineCount() - 1;
        if (maxLine >= 0) {
            Layout layout = getLayout();
            // TextView.getLineBounds returns the line's baseline and fills the rect. The offset is
            // the bottom of that line minus baseline plus descent, e.g. bottom 120, baseline 100,
            // descent 8 gives 12.
            int lineTop = getLineBounds(maxLine, visibleLineBounds);
            getLineBounds(lineCount, lastLineBounds);
            // Height taken up by lines hidden beyond maxLines.
            int lineCountVisibleHeight = lastLineBounds.bottom - visibleLineBounds.bottom;
            // Trims only when the measured height equals the layout height less the hidden lines;
            // any other height, such as one fixed by the parent, gets no trim.
            if (this.getMeasuredHeight() == (getLayout().getHeight() - lineCountVisibleHeight)) {
                return visibleLineBounds.bottom - (lineTop + layout.getPaint().getFontMetricsInt().descent);
            }
        }
        return 0;
    }

    /**
     * Measures the currently displayed text, including any spacing spans, at desiredWidth with no
     * line limit, without changing this view's own layout.
     */
    public StaticLayout createLayout(int desiredWidth) {
        if (Build.VERSION.SDK_INT >= 23) {
            return createBuilderLayout(desiredWidth);
        } else {
            return createLegacyLayout(desiredWidth);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final StaticLayout createBuilderLayout(int desiredWidth) {
        StaticLayout.Builder builder = StaticLayout.Builder
                .obtain(this.getText(), 0, this.getText().length(), this.getPaint(), desiredWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .setBreakStrategy(getBreakStrategy())
                .setHyphenationFrequency(getHyphenationFrequency())
                .setMaxLines(Integer.MAX_VALUE);
        // setJustificationMode exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = builder.setJustificationMode(getJustificationMode());
        }
        return builder.build();
    }

    public final StaticLayout createLegacyLayout(int desiredWidth) {
        // Uses ALIGN_CENTER, where the builder path uses ALIGN_NORMAL, so the two paths place
        // lines differently.
        return new StaticLayout(this.getText(), 0, this.getText().length(), this.getPaint(), desiredWidth,
                Layout.Alignment.ALIGN_CENTER, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    /**
     * Empty or non-'#' colors fall back to the default gray; shadow radius 4 px, offset 2 px right
     * and down. A malformed value after '#' makes Color.parseColor throw.
     */
    public void setTextShadow(boolean isEnable, String color) {
        TextPaint textPaint = getPaint();
        if (isEnable) {
            if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
                textPaint.setShadowLayer(4, 2, 2, Color.parseColor(color));
            } else {
                textPaint.setShadowLayer(4, 2, 2, Color.parseColor("#787878"));
            }
        } else {
            textPaint.setShadowLayer(0, 0, 0, 0);
        }
        // Re-setting the text makes the TextView lay out and redraw with the changed paint. This
        // goes through the overriding setText, so the stored text becomes whatever is displayed
        // now.
        super.setText(getText(), bufferType);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Subtracting the offset makes the view end at the last visible line's descent rather than
        // at its line bottom.
        int offset = getBottomOffset();
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - offset);
    }

    public void setFakeBoldText(boolean text) {
        // Same re-set trick as setTextShadow, so the bold paint takes effect.
        getPaint().setFakeBoldText(text);
        super.setText(getText(), bufferType);
    }


    public void setLineSpacing(float lineSpacing) {
        // Converts a multiplier into additive extra spacing: 1.5 at text size 40 px gives 40 * 0.5
        // = 20 px extra with multiplier 1.
        setLineSpacing(getTextSize() * (lineSpacing - 1f), 1);
    }

    /**
     * 设置新版文字间距
     */
    public void setNewTextSpace(float textSpace) {
        this.textSpace = textSpace;
        // Letter spacing is in ems, so 1.2 becomes 0.2 em.
        setLetterSpacing(textSpace - 1);
    }

    /**
     * 设置老版文字间距
     */
    public void setOldTextSpace(float textSpace) {
        this.textSpace = textSpace;
        // (1.2 - 1) * 40 / 50 = 0.16 em at 40 px; the result depends on the text size at call
        // time, so set the size first.
        setLetterSpacing((textSpace - 1) * getTextSize() / 50.0F);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Stored before super.setText so later re-renders can reuse both values.
        this.bufferType = type;
        this.text = text;
        super.setText(text, type);
    }
}
