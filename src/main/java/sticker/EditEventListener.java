/*
 * Single-method callback that is handed EditEvent records.
 */
package sticker;

public interface EditEventListener {
    /**
     * 编辑事件回调
     */
    void onEvent(EditEvent event);
}
