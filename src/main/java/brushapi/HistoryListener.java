package brushapi;

/**
 * Told whether the board can undo and redo after each change of its history.
 */
public interface HistoryListener {
    /**
     * Called after each history change with whether an undo step remains.
     */
    void setUndoEnabled(boolean enabled);

    void setRedoEnabled(boolean enabled);
}
