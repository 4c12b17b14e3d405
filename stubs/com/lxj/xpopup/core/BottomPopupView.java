/*
 * Replaces XPopup (com.lxj.xpopup, not served here): a popup whose content sits at the bottom of
 * the screen and slides up into view.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * There is no dragging down to close, unlike XPopup's bottom popup.
 */
public class BottomPopupView extends BasePopupView {
    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getContentGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected void doShowAnimation() {
        super.doShowAnimation();
        View content = getPopupContentView();
        if (content != null) {
            content.setAlpha(1f);
            content.setTranslationY(content.getHeight());
            content.animate().translationY(0).setDuration(getAnimationDuration()).start();
        }
    }

    @Override
    protected void doDismissAnimation() {
        super.doDismissAnimation();
        View content = getPopupContentView();
        if (content != null) {
            content.animate().cancel();
            content.setAlpha(1f);
            content.animate().translationY(content.getHeight()).setDuration(getAnimationDuration()).start();
        }
    }
}
