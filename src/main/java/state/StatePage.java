package state;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import loadcallback.LoadCallback;

/**
 * A state page made of a centred message, with a spinner above it for a page that waits.
 */
public abstract class StatePage extends LoadCallback {

    /**
     * The message's string resource.
     */
    public abstract int messageRes();

    public boolean showProgress() {
        return false;
    }

    @Override
    protected int onCreateView() {
        return 0;
    }

    @Override
    protected View onBuildView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (showProgress()) {
            layout.addView(new ProgressBar(context));
        }
        TextView message = new TextView(context);
        message.setText(messageRes());
        message.setTextColor(Color.parseColor("#999999"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setGravity(Gravity.CENTER);
        layout.addView(message);
        return layout;
    }
}
