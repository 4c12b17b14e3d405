package app.event;

/**
 * A cover image changed; data is its url.
 */
public class ImageChangeEvent {

    /**
     * The only type defined here; data then holds the new cover's url.
     */
    public static final int TYPE_COVER = 1;

    public final int type;
    public final Object data;

    public ImageChangeEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
