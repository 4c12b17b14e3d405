/*
 * Holds one brush's settings. Sizes are multiplied together by the brushes, for example line width
 * times brushSize times scale, and colors are hex strings that the brushes replace when empty or
 * not starting with '#'. originBitmaps supplies the stamp images. clone gives each brush its own
 * copy: Object.clone copies the fields shallowly, but the bitmap list is rebuilt from mutable
 * ARGB_8888 copies, so a brush can recycle them in release.
 */
package app.brush;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class BrushParam implements Cloneable {

    public float   lineWidth;
    public float   lineLong;
    public float   lineSpacing;
    public float   alpha;
    /**
     * scale and brushSize multiply into every size the brushes derive from these parameters.
     */
    public float   scale;
    public float   brushSize;
    public float   strokeWidth;
    public float   shadowWidth;
    public String  color;
    public String  strokeColor;
    public String  shadowColor;
    public boolean square;
    public boolean straightLine;
    /**
     * When true, the image and stamp brushes apply half the scale to the source bitmaps.
     */
    public boolean highDefinition = false;
    public BrushType pen;
    /**
     * Source images for the image and stamp brushes; a brush's release recycles the ones in its
     * own copy.
     */
    public List<Bitmap> originBitmaps;

    public void setOriginBitmaps(List<Bitmap> originBitmaps) {
        this.originBitmaps = originBitmaps;
    }

    public void setShadowColor(String shadow_color) {
        this.shadowColor = shadow_color;
    }

    public void setShadowWidth(float shadow_width) {
        this.shadowWidth = shadow_width;
    }

    public void setSquare(boolean square) {
        this.square = square;
    }

    public void setStraightLine(boolean straightLine) {
        this.straightLine = straightLine;
    }

    public void setStrokeColor(String stroke_color) {
        this.strokeColor = stroke_color;
    }

    public void setStrokeWidth(float stroke_width) {
        this.strokeWidth = stroke_width;
    }

    @NonNull
    @Override
    public BrushParam clone() {
        // clone stays null only if Object.clone throws, which implementing Cloneable prevents.
        BrushParam clone = null;
        try {
            clone = (BrushParam) super.clone();
            // Sets the same enum reference that super.clone already copied.
            clone.setPen(pen == null ? null : pen);
            try {
                // A null or empty list keeps the reference copied by super.clone.
                if (originBitmaps != null && originBitmaps.size() > 0) {
                    List<Bitmap> list = new ArrayList<>();
                    for (Bitmap by : originBitmaps) {
                        // copy with mutable set to true creates a separate bitmap that the owning
                        // brush may recycle.
                        list.add(by.copy(Bitmap.Config.ARGB_8888, true));
                    }
                    clone.setOriginBitmaps(list);
                }
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    public float getAlpha() {
        return alpha;
    }

    public String getColor() {
        return this.color;
    }

    public BrushType getPen() {
        return pen;
    }

    public float getScale() {
        return scale;
    }

    public float getBrushSize() {
        return brushSize;
    }

    public float getLineLong() {
        return lineLong;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public List<Bitmap> getOriginBitmaps() {
        return this.originBitmaps;
    }

    public String getShadowColor() {
        return this.shadowColor;
    }

    public float getShadowWidth() {
        return this.shadowWidth;
    }

    public String getStrokeColor() {
        return this.strokeColor;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public boolean isHighDefinition() {
        return this.highDefinition;
    }

    public boolean isSquare() {
        return this.square;
    }

    public boolean isStraightLine() {
        return straightLine;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setPen(BrushType pen) {
        this.pen = pen;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    public void setHighDefinition(boolean highDefinition) {
        this.highDefinition = highDefinition;
    }

    public void setLineLong(float line_long) {
        this.lineLong = line_long;
    }

    public void setLineSpacing(float line_spacing) {
        this.lineSpacing = line_spacing;
    }

    public void setLineWidth(float line_width) {
        this.lineWidth = line_width;
    }
}
