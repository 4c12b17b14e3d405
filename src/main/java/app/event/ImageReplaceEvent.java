package app.event;

import com.valmevik.module_main.bean.ImageReplaceBean;

/**
 * A picture of the page editor was replaced by the image in data.
 */
public class ImageReplaceEvent {

    /**
     * type is carried as given; no values for it are defined here.
     */
    public final int type;
    public final ImageReplaceBean data;

    public ImageReplaceEvent(int type, ImageReplaceBean data) {
        this.type = type;
        this.data = data;
    }
}
