package app.event;

/**
 * Like (type 1) or collect (type 0) toggled on a page or note shown in the list whose hash is
 * hashCode; TYPE_REFRESH asks the note lists to reload after a note was saved.
 */
public class NoteRefreshEvent {

    public static final int TYPE_REFRESH = 2;

    public final int type;
    public final Object data;
    public final int hashCode;

    /**
     * For TYPE_REFRESH: no data and hashCode 0, since the reload names no single list.
     */
    public NoteRefreshEvent(int type) {
        this(type, null, 0);
    }

    public NoteRefreshEvent(int type, Object data, int hashCode) {
        this.type = type;
        this.data = data;
        this.hashCode = hashCode;
    }
}
