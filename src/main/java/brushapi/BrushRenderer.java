package brushapi;

import android.graphics.Canvas;
import android.graphics.Path;

import app.brush.BrushParam;

/**
 * One stroke of a brush on a Brush board: it takes the touch points or the path of the stroke and
 * draws it.
 */
public interface BrushRenderer {

    /**
     * Sets the board that getBrush returns and that the stroke works with.
     */
    void attach(Brush brush);

    Brush getBrush();

    BrushParam getParam();

    void setParam(BrushParam param);

    /**
     * Starts the stroke; addPoint and the path calls continue it.
     */
    void touchDown(float x, float y, boolean singleTap);

    /** @return whether the point was taken into the stroke */
    boolean addPoint(float x, float y);

    void updatePath(Path path);

    void moveWithPath(Path path, float x, float y);

    /** A straight stroke from the start to the stop point. */
    void drawLine(float startX, float startY, float stopX, float stopY);

    void draw(Canvas canvas);

    void release();
}
