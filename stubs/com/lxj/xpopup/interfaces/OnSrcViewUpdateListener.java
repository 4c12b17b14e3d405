/*
 * Replaces XPopup (com.lxj.xpopup, not served here): lets an image viewer's caller hand it the
 * source view of the page now shown, for the closing animation.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
