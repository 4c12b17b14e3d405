package app.event;

/**
 * An image of the image editor was filtered: oldPath is replaced by newPath.
 */
public class ImageEditEvent {

    public final String oldPath;
    public final String newPath;
    /**
     * pictureType and pictureIdx pass to receivers as given, alongside the old and new paths.
     */
    public final int pictureType;
    public final int pictureIdx;

    public ImageEditEvent(String oldPath, String newPath, int pictureType, int pictureIdx) {
        this.oldPath = oldPath;
        this.newPath = newPath;
        this.pictureType = pictureType;
        this.pictureIdx = pictureIdx;
    }
}
