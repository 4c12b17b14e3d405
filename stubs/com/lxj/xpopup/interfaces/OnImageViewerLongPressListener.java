/*
 * Replaces XPopup (com.lxj.xpopup, not served here): called when an image in the viewer is long
 * pressed.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface OnImageViewerLongPressListener {
    void onLongPressed(BasePopupView popupView, int position);
}
