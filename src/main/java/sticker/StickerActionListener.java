package sticker;

/**
 * Callback for clearing, release, visibility and item changes.
 */
public interface StickerActionListener {
    void onClear();
    void onRelease();
    void onVisibilityChanged(boolean visible);
    void onItemChanged(StickerInfo info);
}
