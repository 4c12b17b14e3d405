/*
 * Wraps an Activity's content in a LoadLayout. It takes the first child of the
 * android.R.id.content container, removes it, places it in a SuccessLayout inside a new
 * LoadLayout, and adds the LoadLayout back at index 0.
 */
package app.loadsir;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valmevik.library_common.loadsir.core.LoadLayout;

import loadcallback.LoadCallback.ReloadCallback;
import loadcallback.SuccessLayout;

public class ActivityConverter implements LoadTargetConverter {
    @Override
    public LoadLayout wrap(Object root, ReloadCallback callback) {
        Activity activity = (Activity) root;
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View oldContent = contentParent.getChildAt(0);
        contentParent.removeView(oldContent);

        // The removed view's layout params are reused, so the LoadLayout takes the same space.
        ViewGroup.LayoutParams params = oldContent.getLayoutParams();
        LoadLayout loadLayout = new LoadLayout(activity, callback);
        loadLayout.setupSuccessLayout(new SuccessLayout(oldContent, activity, callback));

        contentParent.addView(loadLayout, 0, params);
        return loadLayout;
    }

    /**
     * Matches on the target's type rather than on another converter: true for any Activity.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Activity;
    }
}
