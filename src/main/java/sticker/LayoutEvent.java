package sticker;

/**
 * A change of the edit history, sent to its OperationListeners: 0 undo pushed, 1 redo pushed,
 * 2 undo cleared, 3 redo cleared, 5 undo and 6 redo of the EditEvent in data.
 */
public class LayoutEvent {
    public int type;
    public Object data;

    public LayoutEvent(int type) {
        this.type = type;
    }

    public LayoutEvent(int type, EditEvent data) {
        this.type = type;
        this.data = data;
    }
}
