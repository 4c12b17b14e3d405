/*
 * Keeps the undo and redo history as two LinkedLists, with the newest record as the last element
 * of each. pushUndo and pushRedo append a record and report it to the required operation listener
 * as LayoutEvent 0 or 1. clearUndo and clearRedo recycle that stack's bitmaps, empty it and report
 * 2 or 3. undo and redo wrap the newest record as LayoutEvent 5 or 6 and hand it to the operation
 * listener for types 8 to 12, or to the optional layer listener for the other ActionType values,
 * then drop it. Neither of them moves the record onto the other stack.
 */
package sticker;

import android.graphics.Bitmap;

import java.util.LinkedList;

public class EditHistory {
    public LinkedList<EditEvent> undoStack;
    public LinkedList<EditEvent> redoStack;
    /**
     * The Builder sets operationListener once, and it is never null afterwards. layerListener may
     * stay null, and then undo and redo drop layer-type records with no callback.
     */
    public OperationListener operationListener, layerListener;

    /**
     * The listener is mandatory: build throws a RuntimeException when setListener was never called
     * or was given null.
     */
    public static class Builder {
        public OperationListener listener;

        public EditHistory build() {
            return new EditHistory(this);
        }

        public Builder setListener(OperationListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public void setOnLayoutEventListener(OperationListener layerListener) {
        this.layerListener = layerListener;
    }

    public EditHistory(Builder builder) {
        if (builder.listener == null) {
            throw new RuntimeException("OnOperationEventListener is null");
        } else {
            operationListener = builder.listener;
            undoStack = new LinkedList();
            redoStack = new LinkedList();
        }
    }

    /**
     * redo操作记录，用于撤销之后重做用
     */
    public void pushRedo(EditEvent editEvent) {
        redoStack.add(editEvent);
        operationListener.onOperation(new LayoutEvent(1, editEvent));
    }

    /**
     * 添加编辑记录栈--用于一般操作
     *
     * @param editEvent    编辑记录
     * @param clearAllRedo 是否清除以往的redo记录
     */
    public void pushUndo(EditEvent editEvent, boolean clearAllRedo) {
        // The listener sees code 0 before any redo clearing, so with clearAllRedo it receives 0
        // and then 3.
        undoStack.add(editEvent);
        operationListener.onOperation(new LayoutEvent(0, editEvent));
        if (clearAllRedo) {
            clearRedo();
        }
    }

    /**
     * 清空redoStack
     */
    public void clearRedo() {
        // Bitmaps are recycled before the list is cleared. Code 3 is sent even when the stack was
        // already empty.
        if (redoStack.size() > 0) {
            recycleRedoBitmaps();
            redoStack.clear();
        }
        operationListener.onOperation(new LayoutEvent(3));
    }

    /**
     * 清空undoStack
     */
    public void clearUndo() {
        if (undoStack.size() > 0) {
            recycleUndoBitmaps();
            undoStack.clear();
        }
        operationListener.onOperation(new LayoutEvent(2));
    }

    /**
     * @return 编辑记录--撤销
     */
    public LinkedList<EditEvent> getUndoStack() {
        return undoStack;
    }

    /**
     * 重做---恢复
     */
    public boolean redo() {
        if (!redoStack.isEmpty()) {
            // Peeks at the newest redo record. A type outside 0 to 17 matches no case and gets no
            // callback, but it is still removed below.
            switch (redoStack.getLast().type) {
                case ActionType.ADD_STICKER:
                case ActionType.DELETE_STICKER:
                case ActionType.BRING_TO_TOP:
                case ActionType.MOVE_UP_ONE_LAYER:
                case ActionType.MOVE_DOWN_ONE_LAYER:
                case ActionType.SEND_TO_BACK:
                case ActionType.UPDATE_IMAGE:
                case ActionType.UPDATE_TEXT:
                case ActionType.REGION_SNAPSHOT:
                case ActionType.RESTORE_STICKERS:
                case ActionType.REMOVE_STICKERS:
                case ActionType.REPLACE_IMAGE:
                case ActionType.UPDATE_IMG_TEXT:
                    if (layerListener != null) {
                        layerListener.onOperation(new LayoutEvent(6, redoStack.getLast()));
                    }
                    break;
                case ActionType.BACKGROUND:
                case ActionType.PAGES:
                case ActionType.KIND_10:
                case ActionType.KIND_11:
                case ActionType.KIND_12:
                    if (operationListener != null) {
                        operationListener.onOperation(new LayoutEvent(6, redoStack.getLast()));
                    }
                    break;
            }
            redoStack.remove(redoStack.getLast());
        }
        // Returns whether redo records remain. With two records the first call returns true and
        // the second returns false. An empty stack returns false with no callback.
        return !redoStack.isEmpty();
    }

    /**
     * 回收redoStack所有的图片资源
     */
    public final void recycleRedoBitmaps() {
        // Recycles the record's own bitmap and every bitmap in its region map. The isRecycled
        // checks mean a bitmap that several records share is recycled only once.
        for (EditEvent editRecord : redoStack) {
            if (editRecord.bitmap != null && !editRecord.bitmap.isRecycled()) {
                editRecord.bitmap.recycle();//--回收图片
                System.gc();
            }
            if (editRecord.region != null) {
                for (Bitmap bitmap : editRecord.region.bitmapMap.values()) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.gc();
                    }
                }
            }
        }
    }

    /**
     * Recycles bitmaps in both stacks but leaves the records in place and sends no notification.
     */
    public void release() {
        recycleUndoBitmaps();
        recycleRedoBitmaps();

    }

    /**
     * 撤销
     */
    public boolean undo() {
        if (!undoStack.isEmpty()) {
            switch (undoStack.getLast().type) {
                case ActionType.ADD_STICKER:
                case ActionType.DELETE_STICKER:
                case ActionType.BRING_TO_TOP:
                case ActionType.MOVE_UP_ONE_LAYER:
                case ActionType.MOVE_DOWN_ONE_LAYER:
                case ActionType.SEND_TO_BACK:
                case ActionType.UPDATE_IMAGE:
                case ActionType.UPDATE_TEXT:
                case ActionType.REGION_SNAPSHOT:
                case ActionType.RESTORE_STICKERS:
                case ActionType.REMOVE_STICKERS:
                case ActionType.REPLACE_IMAGE:
                case ActionType.UPDATE_IMG_TEXT:
                    if (layerListener != null) {
                        layerListener.onOperation(new LayoutEvent(5, undoStack.getLast()));
                    }
                    break;
                case ActionType.BACKGROUND:
                case ActionType.PAGES:
                case ActionType.KIND_10:
                case ActionType.KIND_11:
                case ActionType.KIND_12:
                    if (operationListener != null) {
                        operationListener.onOperation(new LayoutEvent(5, undoStack.getLast()));
                    }
                    break;
            }
            undoStack.remove(undoStack.getLast());
        }
        // Same result rule as redo: true only if undo records remain after the removal.
        return !undoStack.isEmpty();
    }

    /**
     * 回收undoStack所有的图片资源
     */
    public final void recycleUndoBitmaps() {
        // Same recycling as recycleRedoBitmaps, applied to each undo record.
        for (EditEvent editRecord : undoStack) {
            if (editRecord.bitmap != null && !editRecord.bitmap.isRecycled()) {
                editRecord.bitmap.recycle();//--回收图片
                System.gc();
            }
            if (editRecord.region != null) {
                for (Bitmap bitmap : editRecord.region.bitmapMap.values()) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.gc();
                    }
                }
            }
        }
    }
}
