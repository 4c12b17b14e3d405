/*
 * Replaces XPopup (com.lxj.xpopup, not served here): a popup shown beside a view (Builder.atView):
 * below it, or above it when there is no room below, lined up with its left edge and kept on screen.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getContentGravity() {
        return Gravity.TOP | Gravity.START;
    }

    @Override
    void placeContent() {
        View content = getPopupContentView();
        View anchor = popupInfo.atView;
        if (content == null || anchor == null) {
            return;
        }
        int[] anchorPos = new int[2];
        anchor.getLocationOnScreen(anchorPos);
        int[] ownPos = new int[2];
        getLocationOnScreen(ownPos);
        int anchorLeft = anchorPos[0] - ownPos[0];
        int anchorTop = anchorPos[1] - ownPos[1];
        int anchorBottom = anchorTop + anchor.getHeight();
        int x = Math.max(0, Math.min(anchorLeft, getWidth() - content.getWidth()));
        int y = anchorBottom + content.getHeight() <= getHeight() ? anchorBottom : anchorTop - content.getHeight();
        content.setTranslationX(x - content.getLeft());
        content.setTranslationY(Math.max(0, y) - content.getTop());
    }
}
