/*
 * Replaces XPopup (com.lxj.xpopup, not served here): how an image viewer shows an image and gets
 * its file.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);

    /** The image as a local file, or null; may block, so call it off the main thread. */
    File getImageFile(Context context, Object uri);
}
