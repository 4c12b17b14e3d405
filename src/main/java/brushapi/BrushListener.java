package brushapi;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * Receives the result of Brush.crop(): the painted part and where it was on the board, or null
 * and null when nothing was painted.
 */
public interface BrushListener {
    /**
     * bitmap and rect are null together when nothing was painted; rect gives where the crop was on
     * the board.
     */
    void onCropped(View view, Bitmap bitmap, Rect rect);
}
