package app.event;

/**
 * The note list is empty (HIDE_ICONS) or has data (SHOW_ICONS, data the calendar bean).
 */
public class NoteListEvent {

    public static final int HIDE_ICONS = 0;
    public static final int SHOW_ICONS = 1;

    public final int type;
    public final Object data;

    /**
     * Used for HIDE_ICONS: data stays null, as an empty list has no calendar bean.
     */
    public NoteListEvent(int type) {
        this(type, null);
    }

    public NoteListEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
