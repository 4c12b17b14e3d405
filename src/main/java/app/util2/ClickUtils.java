package app.util2;

import android.view.View;

/**
 * Keeps a view from taking a second tap at once: after a tap the view stops being clickable for a
 * short while, then becomes clickable again. Its enabled state is left alone, since callers use it
 * for their own loading states.
 */
public class ClickUtils {

    public static final long INTERVAL_MS = 500;

    public static void throttleClick(final View view) {
        // A view that is not clickable, whether from an earlier tap or from its caller, is left
        // unchanged.
        if (view == null || !view.isClickable()) {
            return;
        }
        view.setClickable(false);
        // After 500 ms the view takes taps again.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, INTERVAL_MS);
    }
}
