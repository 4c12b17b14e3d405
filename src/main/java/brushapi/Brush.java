package brushapi;

import android.content.Context;
import android.graphics.Bitmap;

import app.brush.BrushParam;
import app.brush.BrushType;

/**
 * The drawing board that the brush renderers draw on (BrushView): its settings, the renderer of
 * the stroke in progress, the bitmap history and the crop of the result.
 */
public interface Brush {

    Context getContext();

    BrushParam getParam();

    void setParam(BrushParam param);

    BrushType getCurBrushPen();

    BrushRenderer getCurBrushItem();

    void setCurBrushItem(BrushRenderer item);

    void setEraser(boolean eraser);

    void setBrushColor(String brushColor);

    void setBrushSize(float brushSize);

    /**
     * straightLine true selects straight strokes instead of freehand ones.
     */
    void setBrushStyle(boolean straightLine);

    void setBrushAlpha(float brushAlpha);

    void setBrushBackground(Bitmap bitmap);

    void setCursorVisible(boolean show);

    void hideMagnifier();

    void disableHighlight();

    boolean isChoose();

    void setChoose(boolean choose);

    void refresh();

    /** Ends the stroke in progress: its picture goes into the history. */
    void commitStroke();

    /**
     * clearRedo decides whether the redo steps are dropped along with this push.
     */
    void pushHistory(Bitmap bitmap, boolean clearRedo);

    boolean isEmpty();

    void undo();

    void redo();

    /** Crops the drawing to its painted pixels and hands it to the BrushListener. */
    void crop();
}
