/*
 * Replaces XPopup (com.lxj.xpopup, not served here): the options a Builder hands to a popup.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean autoOpenSoftInput = false;
    public boolean isDestroyOnDismiss = false;
    /** 0 leaves the navigation bar as the activity has it. */
    public int navigationBarColor = 0;
    public View atView;
    public SimpleCallback popupCallback;
}
