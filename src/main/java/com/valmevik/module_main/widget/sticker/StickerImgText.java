/*
 * Draws a text sticker as stacked StaticLayouts on top of the ImageView's own content. Chained
 * setters write into six TextPaints (fill, stroke, shadow fill, shadow stroke, blur, shadow blur)
 * and into the flags hasStroke, hasShadow and hasBlur; autoFitText or buildLayouts then builds one
 * layout for each enabled paint. onDraw applies transform, centers the layouts vertically in
 * textRect, paints a shadow pass offset by shadowDx/shadowDy times fontScale, then the main pass.
 * Changes to text, textRect, size, alignment, spacing or flags show only after the layouts are
 * rebuilt, since onDraw reads whatever layouts were last built.
 */
package com.valmevik.module_main.widget.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import sticker.StickerLog;

import app.dialog2.FontManager;

@SuppressLint("AppCompatCustomView")
public class StickerImgText extends ImageView {

    /**
     * The max text size which will use on auto fit text;
     */
    public float maxFontSize;
    /**
     * Line limit for autoFitText; a value of 0 or less makes autoFitText do nothing.
     */
    public int maxLines;

    /**
     * Transformations
     */
    public Matrix transform = new Matrix();

    /**
     * The text to be drawn
     */
    public String text = "";
    /**
     * A TextPaint instance used to draw main text
     */
    public final TextPaint fillPaint;
    /**
     * A TextPaint instance used to the stroke
     */
    public final TextPaint strokePaint;
    //阴影填充
    public final TextPaint shadowFillPaint;
    //阴影描边
    public final TextPaint shadowStrokePaint;
    //模糊填充
    public final TextPaint blurPaint;
    //模糊阴影填充
    public final TextPaint shadowBlurPaint;
    /**
     * The layouts used to draw the multi-line text
     */
    public StaticLayout mainLayout;
    /**
     * Each of these is built only when its flag is set and stays null until then; onDraw draws
     * them under the same flags.
     */
    public StaticLayout strokeLayout;
    public StaticLayout shadowLayout;
    public StaticLayout shadowStrokeLayout;
    public StaticLayout blurLayout;
    public StaticLayout shadowBlurLayout;
    /**
     * The space between the lines, relative to the default value.
     */
    public float lineSpacingMultiplier = 1.0f;

    /**
     * The extra space that should be added to the text per line.
     */
    public float lineSpacingExtra = 0.0f;

    /**
     * The scale of text.
     */
    public float fontScale = 1.0f;

    /**
     * The geometry of text on P layer.
     */
    public final RectF textRect = new RectF();

    /**
     * Set by setStroke, setShadow and setBlur; they pick which layouts get built and which are
     * drawn.
     */
    public boolean hasStroke;
    public boolean hasBlur;
    public boolean hasShadow;
    /**
     * Offsets in unscaled units; onDraw multiplies them by fontScale, so the shadow shifts less as
     * fitted text gets smaller.
     */
    public float shadowDx;
    public float shadowDy;
    /**
     * Read whenever a layout is built, so a change made through setAlignment needs a rebuild.
     */
    public Layout.Alignment alignment;

    public StickerImgText(Context context) {
        this(context, null);
    }

    public StickerImgText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerImgText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every paint anti-aliases and dithers; the stroke paints draw outlines only, and the blur
        // paints get their glow later from setShadowLayer in setBlur.
        fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);//描边
        //关于阴影
        shadowFillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        shadowStrokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        shadowStrokePaint.setStyle(Paint.Style.STROKE);//描边
        //关于模糊
        blurPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        shadowBlurPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        alignment = Layout.Alignment.ALIGN_CENTER;
    }

    public StaticLayout createLayout(TextPaint textPaint, int bitmapWidth, String text, float sizePaixel) {
        // The paint's size is set as a side effect, so after autoFitText every paint used keeps
        // the fitted size. API 23 and up use the builder; older versions use the constructor, and
        // both include font padding and use the same spacing.
        textPaint.setTextSize(sizePaixel);
        if (Build.VERSION.SDK_INT >= 23) {
            return createBuilderLayout(textPaint, bitmapWidth, text);
        } else {
            return createLegacyLayout(textPaint, bitmapWidth, text);
        }
    }

    public final StaticLayout createLegacyLayout(TextPaint textPaint, int bitmapWidth, String text) {
        return new StaticLayout(text, 0, text.length(), textPaint, bitmapWidth, alignment,
                lineSpacingMultiplier, lineSpacingExtra, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final StaticLayout createBuilderLayout(TextPaint textPaint, int bitmapWidth, String text) {
        // No line cap here, so a layout can hold more than maxLines lines; autoFitText trims the
        // text itself.
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, bitmapWidth)
                .setAlignment(alignment)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
                .setIncludePad(true)
                .setMaxLines(Integer.MAX_VALUE)
                .build();
    }

    public StickerImgText buildLayouts() {
        // Builds empty-text layouts at each paint's current size, so every enabled effect has a
        // non-null layout before any text is fitted.
        mainLayout = createLayout(fillPaint, (int) textRect.width(), "", fillPaint.getTextSize());
        if (hasStroke) {
            strokeLayout = createLayout(strokePaint, (int) textRect.width(), "", strokePaint.getTextSize());
        }
        if (hasShadow) {
            shadowLayout = createLayout(shadowFillPaint, (int) textRect.width(), "", shadowFillPaint.getTextSize());
            shadowStrokeLayout = createLayout(shadowStrokePaint, (int) textRect.width(), "", shadowStrokePaint.getTextSize());
        }
        if (hasBlur) {
            blurLayout = createLayout(blurPaint, (int) textRect.width(), "", blurPaint.getTextSize());
            shadowBlurLayout = createLayout(shadowBlurPaint, (int) textRect.width(), "", shadowBlurPaint.getTextSize());
        }
        return this;
    }

    /**
     * 自适应文字大小
     */
    public StickerImgText autoFitText() {
        int bitmapWidth = (int) textRect.width();
        // With empty text, or a maxFontSize, rect width or maxLines that is not positive, nothing
        // is rebuilt and the old layouts stay.
        if (!TextUtils.isEmpty(text) && maxFontSize > 0 && bitmapWidth > 0 && maxLines > 0) {
            float sizeLimit = 0;
            //计算大小
            float sizePaixel = maxFontSize;
            StaticLayout staticLayout;
            //字号大于宽度时按行数缩小字号
            for (int line = 0; sizePaixel > bitmapWidth && line < maxLines; line++) {
                sizePaixel = maxFontSize / (line + 1);
            }
            // The floor starts at maxFontSize / maxLines, e.g. 300 / 4 = 75.
            sizeLimit = maxFontSize / maxLines;

            //调整最大字体
            staticLayout = createLayout(fillPaint, bitmapWidth, text, sizePaixel);
            // Steps down one pixel at a time. Whenever the text fits in maxLines, the floor rises
            // to maxFontSize over the current line count. From 150: at 149 a two-line fit raises
            // the floor to 150, so the loop ends at 149.
            while (sizePaixel > sizeLimit) {
                sizePaixel = Math.max(sizePaixel - 1, sizeLimit);
                staticLayout = createLayout(fillPaint, bitmapWidth, text, sizePaixel);
                if (staticLayout.getLineCount() <= maxLines) {
                    sizeLimit = maxFontSize / staticLayout.getLineCount();
                }
            }
            StickerLog.logError("textSizePixels = " + sizePaixel);
            // 149 / 300 gives a scale of about 0.497, which onDraw uses for the shadow offset.
            fontScale = sizePaixel / maxFontSize;
            //截取字符串
            String sText = text;
            // If the final size still needs more than maxLines lines, the text is cut at the end
            // of line maxLines and the rest is dropped.
            if (staticLayout.getLineCount() > maxLines) {
                sText = text.substring(0, staticLayout.getLineEnd(maxLines - 1));
            }

            // All layouts share the same text and size so the passes line up glyph for glyph.
            mainLayout = createLayout(fillPaint, bitmapWidth, sText, sizePaixel);
            if (hasStroke) {
                strokeLayout = createLayout(strokePaint, bitmapWidth, sText, sizePaixel);
            }
            if (hasShadow) {
                shadowLayout = createLayout(shadowFillPaint, bitmapWidth, sText, sizePaixel);
                shadowStrokeLayout = createLayout(shadowStrokePaint, bitmapWidth, sText, sizePaixel);
            }
            if (hasBlur) {
                blurLayout = createLayout(blurPaint, bitmapWidth, sText, sizePaixel);
                shadowBlurLayout = createLayout(shadowBlurPaint, bitmapWidth, sText, sizePaixel);
            }

        }
        return this;
    }


    /**
     * Sets the text fill color.
     *
     * @param fillColor color
     * @return StickerImgText instance to chain calls
     */
    public StickerImgText setFillColor(String fillColor) {
        // A color must start with '#'; anything else, null included, falls back to a fixed gray.
        // Color.parseColor throws IllegalArgumentException for a malformed '#' string.
        if (!TextUtils.isEmpty(fillColor) && fillColor.startsWith("#")) {
            fillPaint.setColor(Color.parseColor(fillColor));
        } else {
            fillPaint.setColor(Color.parseColor("#787878"));
        }
        return this;
    }

    /**
     * Set alignment
     *
     * @param align 0 左对齐，2 右对齐，其他居中
     * @return StickerImgText instance to chain calls
     */
    public StickerImgText setAlignment(int align) {
        // ALIGN_NORMAL and ALIGN_OPPOSITE follow the text direction, so for right-to-left text 0
        // puts lines on the right.
        switch (align) {
            case 0:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 2:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
        }
        return this;
    }


    /**
     * The maximum number of lines of text that should be drawn/
     *
     * @param maxLines int
     * @return StickerImgText instance to chain calls
     */
    public StickerImgText setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    /**
     * Set the geometry of text on P layer
     *
     * @param textRect RectF
     * @return StickerImgText instance to chain calls
     */
    public StickerImgText setTextRect(RectF textRect) {
        this.textRect.set(textRect);
        return this;
    }

    /**
     * Adjusts the spacing between the lines of text.
     *
     * @param value float
     * @return StickerImgText instance to chain calls
     */
    public StickerImgText setLineSpacingMultiplier(float value) {
        this.lineSpacingMultiplier = value;
        return this;
    }

    /**
     * Adjusts letter spacing
     *
     * @param px float
     * @return StickerImgText instance to chain calls
     */
    public StickerImgText setLetterSpacing(float px) {
        // Paint letter spacing is in ems and gets the argument minus 1, so 1 adds no spacing and
        // 1.1 adds 0.1 em; the same value goes to all six paints so the layers stay aligned.
        fillPaint.setLetterSpacing(px - 1);
        strokePaint.setLetterSpacing(px - 1);
        shadowFillPaint.setLetterSpacing(px - 1);
        shadowStrokePaint.setLetterSpacing(px - 1);
        blurPaint.setLetterSpacing(px - 1);
        shadowBlurPaint.setLetterSpacing(px - 1);
        return this;
    }

    /**
     * Adjusts font scale
     *
     * @param scale float
     * @return StickerImgText instance to chain calls
     */
    public StickerImgText setFontScale(float scale) {
        // autoFitText overwrites this with its fitted ratio.
        this.fontScale = scale;
        return this;
    }

    public float getFontScale() {
        return this.fontScale;
    }

    /**
     * Adjusts text transformation
     *
     * @param value Matrix
     * @return StickerImgText instance to chain calls
     */
    public StickerImgText setTransform(Matrix value) {
        // The values are copied, so later changes to the caller's matrix do not affect this view.
        this.transform.set(value);
        return this;
    }

    /**
     * Adjusts max text size
     *
     * @param fontMaxSize float
     * @return StickerImgText instance to chain calls
     */
    public StickerImgText setFontMaxSize(float fontMaxSize) {
        this.maxFontSize = fontMaxSize;
        return this;
    }

    /**
     * bool,设置粗体
     *
     * @param val bool
     * @return StickerImgText instance to chain calls
     */
    public StickerImgText setBold(boolean val) {
        // Applied to every paint so stroke, shadow and blur layers keep the same glyph widths as
        // the fill.
        fillPaint.setFakeBoldText(val);
        strokePaint.setFakeBoldText(val);
        shadowFillPaint.setFakeBoldText(val);
        shadowStrokePaint.setFakeBoldText(val);
        blurPaint.setFakeBoldText(val);
        shadowBlurPaint.setFakeBoldText(val);
        return this;
    }

    /**
     * String，text内容
     *
     * @param val String
     * @return StickerImgText instance to chain calls
     */
    public StickerImgText setText(String val) {
        this.text = val;
        return this;
    }

    /**
     * bool,设置是否描边，float 描边尺寸，String 描边颜色
     */
    public StickerImgText setStroke(boolean val, float strokeWidth, String colorStroke) {
        hasStroke = val;
        StickerLog.logError(shadowFillPaint.getStrokeWidth() + "======");
        // The width goes to every paint except fillPaint; on fill-style paints it has no visible
        // effect, while shadowStrokePaint uses it for the shadow outline. The color, though, goes
        // to strokePaint only.
        strokePaint.setStrokeWidth(strokeWidth);
        shadowFillPaint.setStrokeWidth(strokeWidth);
        shadowStrokePaint.setStrokeWidth(strokeWidth);
        blurPaint.setStrokeWidth(strokeWidth);
        shadowBlurPaint.setStrokeWidth(strokeWidth);
        if (!TextUtils.isEmpty(colorStroke) && colorStroke.startsWith("#")) {
            strokePaint.setColor(Color.parseColor(colorStroke));
        } else {
            strokePaint.setColor(Color.parseColor("#787878"));
        }
        return this;
    }

    /**
     * bool,设置是否阴影，float 阴影偏移，String 阴影颜色
     */
    public StickerImgText setShadow(boolean val, float dx, float dy, String colorShadow) {
        // Both shadow paints get the same color, so the shadow fill and the shadow outline match.
        hasShadow = val;
        shadowDx = dx;
        shadowDy = dy;
        if (!TextUtils.isEmpty(colorShadow) && colorShadow.startsWith("#")) {
            shadowFillPaint.setColor(Color.parseColor(colorShadow));
            shadowStrokePaint.setColor(Color.parseColor(colorShadow));
        } else {
            shadowFillPaint.setColor(Color.parseColor("#787878"));
            shadowStrokePaint.setColor(Color.parseColor("#787878"));
        }
        return this;
    }

    /**
     * bool,设置是否模糊，float 模糊尺寸，String 模糊颜色
     */
    public StickerImgText setBlur(boolean val, float min, String color) {
        hasBlur = val;
        if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
            // Blur is a zero-offset shadow layer with radius min on both blur paints; a radius of
            // 0 removes the layer.
            blurPaint.setShadowLayer(min, 0, 0, Color.parseColor(color));
            shadowBlurPaint.setShadowLayer(min, 0, 0, Color.parseColor(color));
        } else {
            blurPaint.setShadowLayer(min, 0, 0, Color.parseColor("#787878"));
            shadowBlurPaint.setShadowLayer(min, 0, 0, Color.parseColor("#787878"));
        }
        return this;
    }

    /**
     * String.text内容
     */
    public String getText() {
        return this.text;
    }

    /**
     * Get the geometry of text on P layer
     *
     * @return RectF
     */
    public RectF getTextRectF() {
        // mapRect returns the axis-aligned bounds of the mapped rect, so under rotation the result
        // is larger than textRect.
        RectF ret = new RectF();
        transform.mapRect(ret, textRect);
        return ret;
    }
    /**
     * 设置字体
     */
    public StickerImgText setFont(String fontPath) {
        // The font is looked up once for each paint so all six layers draw with the same typeface.
        fillPaint.setTypeface(FontManager.getInstance().getFont(fontPath));
        strokePaint.setTypeface(FontManager.getInstance().getFont(fontPath));
        shadowFillPaint.setTypeface(FontManager.getInstance().getFont(fontPath));
        shadowStrokePaint.setTypeface(FontManager.getInstance().getFont(fontPath));
        blurPaint.setTypeface(FontManager.getInstance().getFont(fontPath));
        shadowBlurPaint.setTypeface(FontManager.getInstance().getFont(fontPath));
        return this;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The ImageView's own drawable is drawn first, under the text.
        super.onDraw(canvas);
        if (mainLayout != null) {
            // The shadow pass comes first so the main text covers it.
            if (hasShadow) {
                canvas.save();
                canvas.concat(transform);
                // Vertical centering: rect top 0, height 100 and a layout 60 high put the text at
                // 20. A shadowDx of 10 with fontScale 0.5 shifts it 5.
                canvas.translate(textRect.left + shadowDx * fontScale, textRect.top + textRect.height() / 2 - mainLayout.getHeight() / 2.0f + shadowDy * fontScale);
                // Within each pass the order is blur, then stroke, then fill, so the fill sits on
                // top.
                if (hasBlur) {
                    shadowBlurLayout.draw(canvas);
                }
                if (hasStroke) {
                    shadowStrokeLayout.draw(canvas);
                }
                shadowLayout.draw(canvas);

                canvas.restore();
            }
            // save/restore keep this pass's transform and translate from leaking into later
            // drawing.
            canvas.save();
            canvas.concat(transform);
            canvas.translate(textRect.left, textRect.top + textRect.height() / 2 - mainLayout.getHeight() / 2.0f);
            // With a shadow, the blur is drawn only in the shadow pass; without one, it goes under
            // the main text.
            if (hasBlur && !hasShadow) {
                blurLayout.draw(canvas);
            }
            if (hasStroke) {
                strokeLayout.draw(canvas);
            }
            mainLayout.draw(canvas);
            canvas.restore();
        }
    }
}
