package loadcallback;

import android.content.Context;
import android.view.View;

/**
 * The state that shows the wrapped content itself.
 */
public class SuccessLayout extends LoadCallback {

    public SuccessLayout(View view, Context context, ReloadCallback onReloadListener) {
        super(view, context, onReloadListener);
    }

    @Override
    protected int onCreateView() {
        return 0;
    }

    public void hide() {
        obtainRootView().setVisibility(View.INVISIBLE);
    }

    public void show() {
        obtainRootView().setVisibility(View.VISIBLE);
    }

    public void showWithCallback(boolean successVisible) {
        obtainRootView().setVisibility(successVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
