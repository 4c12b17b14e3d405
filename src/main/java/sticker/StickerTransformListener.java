/*
 * Reports a transformed Sticker with type, index, x, y and degrees.
 */
package sticker;

import com.valmevik.module_main.widget.sticker.Sticker;

public interface StickerTransformListener {
    void onStickerTransformed(Sticker sticker, int type, int index, float x, float y, float degrees);
}
