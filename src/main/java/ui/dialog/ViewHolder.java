/*
 * Holds a dialog's content view, either inflated from a layout or supplied directly, and finds and
 * updates child views by id. findViewById caches each found view as a weak reference and searches
 * the tree again when the reference is absent or cleared. The text, colour, click and visibility
 * setters search the tree directly on every call.
 */
package ui.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * desc  : dialog工具类
 */
public class ViewHolder {

    public View getView() {
        return view;
    }
    public View view;

    public SparseArray<WeakReference<View>> viewCache;

    public ViewHolder(Context context, int layoutId){
        this();
        // Inflated with a null parent, so the root element's XML layout parameters are not applied
        // from a parent.
        this.view = LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Leaves view null, so setView must be called before any lookup.
     */
    public ViewHolder() {
        viewCache = new SparseArray<>();
    }

    public void setView(View view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends  View> T findViewById(int viewId){
        WeakReference<View> viewReference = viewCache.get(viewId);
        View view = null;
        if (viewReference != null)
            view = viewReference.get();
        // View is null when the id was never cached or its reference was cleared. Only non-null
        // results are cached, so an id that is missing from the tree is searched on every call.
        if (view == null) {
            view = this.view.findViewById(viewId);
            if (view != null)
                viewCache.put(viewId, new WeakReference<>(view));
        }
        return (T) view;
    }





    public void setOnDismissListener(View.OnClickListener listener){

    }

    /**
     * listener.get() returns null once the listener has been collected. The view then ends up with
     * no click listener.
     */
    public void setClickListener(int viewId, WeakReference<View.OnClickListener> listener) {
        View view = this.view.findViewById(viewId);
        if (view != null)
            view.setOnClickListener(listener.get());
    }

    public void setText(int viewId, CharSequence value) {
        TextView textView = this.view.findViewById(viewId);
        if (textView != null)
            textView.setText(value);
    }

    public void setTextColor(int viewId, int color) {
        TextView textView = this.view.findViewById(viewId);
        if (textView != null)
            textView.setTextColor(color);
    }




    /**
     * Unlike the other setters, this one has no null check: an id missing from the content view
     * throws a NullPointerException.
     */
    public void setVisibility(int viewId, int isVisible) {
        this.view.findViewById(viewId).setVisibility(isVisible);
    }



}
