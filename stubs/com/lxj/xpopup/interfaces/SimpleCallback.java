/*
 * Replaces XPopup (com.lxj.xpopup, not served here): the popup lifecycle callback that callers
 * subclass, overriding what they need.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
    /** Called after the popup has closed. */
    public void onDismiss(BasePopupView popupView) {
    }
}
