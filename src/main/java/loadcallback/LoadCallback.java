package loadcallback;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * One state page of a LoadLayout (loading, empty, error ...). A subclass gives its view by a
 * layout id from onCreateView, or builds it in onBuildView. The instances registered in
 * StepManager are templates: each LoadLayout works on its own copy.
 */
public abstract class LoadCallback implements Serializable {
    public transient View rootView;
    public transient Context context;
    public transient ReloadCallback onReloadListener;
    /**
     * Whether the success content stays visible under this page.
     */
    public boolean successViewVisible;

    /**
     * Told when the user taps a state page to load again.
     */
    public interface ReloadCallback {
        void onReload(View v);
    }

    public LoadCallback() {
    }

    public LoadCallback(View view, Context context, ReloadCallback onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
    }

    public LoadCallback setCallback(View view, Context context, ReloadCallback onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    /**
     * The page's view, made on first use; a tap on it goes to onReloadEvent, and unless that
     * handles it, to the ReloadCallback.
     */
    public View getRootView() {
        int resId = onCreateView();
        if (resId == 0 && rootView != null) {
            return rootView;
        }
        View built = onBuildView(context);
        if (built != null) {
            rootView = built;
        }
        if (rootView == null) {
            rootView = View.inflate(context, resId, null);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadEvent(context, rootView)) {
                    return;
                }
                if (onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            }
        });
        onViewCreate(context, rootView);
        return rootView;
    }

    public View obtainRootView() {
        if (rootView == null) {
            rootView = View.inflate(context, onCreateView(), null);
        }
        return rootView;
    }

    protected View onBuildView(Context context) {
        return null;
    }

    public boolean getSuccessVisible() {
        return successViewVisible;
    }

    public void setSuccessVisible(boolean visible) {
        this.successViewVisible = visible;
    }

    /**
     * Returning true keeps a tap from reaching the ReloadCallback.
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /**
     * A fresh instance of the same page for one LoadLayout; subclasses keep a no-argument
     * constructor for this.
     */
    public LoadCallback copy() {
        try {
            LoadCallback copy = getClass().newInstance();
            copy.successViewVisible = successViewVisible;
            return copy;
        } catch (Exception e) {
            throw new IllegalStateException("State page " + getClass().getName() + " needs a public no-argument constructor", e);
        }
    }

    /**
     * 0 when the page builds its view in onBuildView.
     */
    protected abstract int onCreateView();

    protected void onViewCreate(Context context, View view) {
    }

    public void onAttach(Context context, View view) {
    }

    public void onDetach() {
    }
}
