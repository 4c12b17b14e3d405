package app.event;

/**
 * Change of a handbook page or note in a list (liked, collected, deleted, moved ...). hashCode
 * names the list that sent it, so each list acts only on its own events.
 */
public class SzEvent {

    public final int type;
    public final Object data;
    public final int hashCode;

    /**
     * Type only: data is null and hashCode 0.
     */
    public SzEvent(int type) {
        this(type, null, 0);
    }

    public SzEvent(int type, Object data, int hashCode) {
        this.type = type;
        this.data = data;
        this.hashCode = hashCode;
    }
}
