/*
 * Draws an image span centred vertically on the line's ascent-to-descent band instead of sitting
 * on the baseline.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(@NonNull Drawable d) {
        super(d);
    }

    /**
     * 使图片居中
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {

        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Midpoint of y+ascent and y+descent, minus half the drawable height; e.g. y=100,
        // ascent=-40, descent=10 gives 85, and bounds bottom 20 gives 75.
        int transY = ((y + fm.descent) + (y + fm.ascent)) / 2 - b.getBounds().bottom / 2;//算出居中的偏移y
        canvas.save();
        canvas.translate(x, transY);//偏移画布后进行绘制
        b.draw(canvas);
        canvas.restore();
    }


}
