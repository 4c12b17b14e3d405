package app.event;

import com.valmevik.module_main.bean.ImageEditBean;

import java.util.List;

/**
 * The image editor is done; images holds the edited pictures.
 */
public class ImageEditDoneEvent {

    /**
     * Stored as given, not copied, so later changes to the list show here.
     */
    public final List<ImageEditBean> images;

    public ImageEditDoneEvent(List<ImageEditBean> images) {
        this.images = images;
    }
}
