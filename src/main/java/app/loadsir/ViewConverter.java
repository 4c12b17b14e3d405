/*
 * Wraps any View in a LoadLayout in place. It finds the view's index in its parent, removes it,
 * places it in a SuccessLayout inside a new LoadLayout, and inserts the LoadLayout at the same
 * index with the same layout params.
 */
package app.loadsir;

import android.view.View;
import android.view.ViewGroup;

import com.valmevik.library_common.loadsir.core.LoadLayout;

import loadcallback.LoadCallback.ReloadCallback;
import loadcallback.SuccessLayout;

public class ViewConverter implements LoadTargetConverter {
    @Override
    public LoadLayout wrap(Object root, ReloadCallback callback) {
        View oldContent = (View) root;
        ViewGroup contentParent = (ViewGroup) oldContent.getParent();
        // A view with no parent gives a child count of 0, so the index stays 0 and the LoadLayout
        // is returned without being attached.
        int childCount = contentParent == null ? 0 : contentParent.getChildCount();
        int index = 0;
        for (int i = 0; i < childCount; i++) {
            // Compares by reference to find the exact child; if it is third in its parent, index
            // becomes 2.
            if (contentParent.getChildAt(i) == oldContent) {
                index = i;
                break;
            }
        }
        if (contentParent != null) {
            contentParent.removeView(oldContent);
        }

        ViewGroup.LayoutParams layoutParams = oldContent.getLayoutParams();
        LoadLayout loadLayout = new LoadLayout(oldContent.getContext(), callback);
        loadLayout.setupSuccessLayout(new SuccessLayout(oldContent, oldContent.getContext(), callback));

        if (contentParent != null) {
            contentParent.addView(loadLayout, index, layoutParams);
        }
        return loadLayout;
    }

    @Override
    public boolean equals(Object obj) {
        // True for any View target, so an Activity, which is not a View, falls to
        // ActivityConverter.
        return obj instanceof View;
    }
}
