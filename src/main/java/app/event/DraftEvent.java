package app.event;

/**
 * A draft changed: TYPE_DELETE and TYPE_RELOAD for handbook drafts (deleted in the draft list,
 * deleted or changed elsewhere), TYPE_UPDATED for note drafts.
 */
public class DraftEvent {

    public static final int TYPE_DELETE = 1;
    public static final int TYPE_RELOAD = 2;
    public static final int TYPE_UPDATED = 3;

    /**
     * One of TYPE_DELETE, TYPE_RELOAD or TYPE_UPDATED; no other value is defined here.
     */
    public final int type;

    public DraftEvent(int type) {
        this.type = type;
    }
}
