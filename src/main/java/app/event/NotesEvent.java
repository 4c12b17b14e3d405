package app.event;

/**
 * Sent to the note editor: clear its draft, or an image of the note (data) was replaced or deleted.
 */
public class NotesEvent {

    public static final int TYPE_CLEAR_DRAFT = 0;
    public static final int TYPE_IMAGE_REPLACED = 1;
    public static final int TYPE_IMAGE_DELETED = 2;

    public final int type;
    /**
     * For TYPE_IMAGE_REPLACED and TYPE_IMAGE_DELETED, the image concerned; otherwise whatever the
     * sender passes.
     */
    public final Object data;

    public NotesEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
