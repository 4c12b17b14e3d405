package sticker;

/**
 * Callback for the border's controls: copy, flip, delete and the touched control.
 */
public interface StickerActionListener {
    void onCopy();
    void onFlip();
    void onDelete(boolean isRegion);
    void onActionIconSelected(StickerInfo actionIcon);
}
