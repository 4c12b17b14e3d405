package app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

/**
 * Inflates item layouts for adapters.
 */
public class ViewInflater {

    /**
     * Inflates layoutRes with parent's layout params, not attached to parent.
     */
    public static View inflate(ViewGroup parent, @LayoutRes int layoutRes) {
        // Passing parent with attachToRoot false takes parent's layout params and leaves attaching
        // to the adapter.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }
}
