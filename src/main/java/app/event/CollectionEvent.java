package app.event;

/**
 * A template or page (id in data) was collected or uncollected (type 1) in the fragment whose
 * hash is sourceHash; the other fragments update their copy.
 */
public class CollectionEvent {

    public final int type;
    public final Object data;
    /**
     * Lets receivers tell the fragment that posted from the fragments that should update.
     */
    public final int sourceHash;

    public CollectionEvent(int type, Object data, int sourceHash) {
        this.type = type;
        this.data = data;
        this.sourceHash = sourceHash;
    }
}
