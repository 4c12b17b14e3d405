/*
 * Describes one border control: its hit rectangle, an optional icon and its position value. The
 * two-argument constructor leaves icon null until setIcon is called.
 */
package sticker;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class StickerInfo {
    public Rect rect;
    public Drawable icon;
    public int position;

    public int getPosition() {
        return position;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public StickerInfo(Rect rect, Drawable icon, int position) {
        this.rect = rect;
        this.icon = icon;
        this.position = position;
    }

    public StickerInfo(Rect rect, int position) {
        this.rect = rect;
        this.position = position;
    }
}
