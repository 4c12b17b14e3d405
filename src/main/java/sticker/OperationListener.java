/*
 * Receives LayoutEvent codes from EditHistory for pushes, clears, undo and redo.
 */
package sticker;

public interface OperationListener {
    /**
     * 编辑记录回调接口
     */
    void onOperation(LayoutEvent operation);
}
