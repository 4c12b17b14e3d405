/*
 * Shows a short toast whose view is built in code: a TextView with white 14sp text on a rounded,
 * mostly opaque black box, placed bottom-centre. A call from a background thread reposts itself to
 * the main looper, so the view is built and shown on the main thread. The context comes from
 * AppContext, and the toast is dropped when there is none.
 */
package app.util2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with its own look: white text on a rounded dark box, centred near the bottom.
 */
public class ToastUtils2 {

    public static void showCustomToast(final CharSequence msg) {
        // Views and toasts must be made on the main thread. A call from any other thread posts the
        // same message there and returns, and the posted call then passes this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showCustomToast(msg);
                }
            });
            return;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        // The sizes below are dp values turned into pixels with this density. At density 2.0 the
        // padding is 32 by 20 px and the corner radius is 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        int padH = (int) (16 * density);
        int padV = (int) (10 * density);
        text.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        // This is an ARGB colour: black with alpha 0xCC, that is 204 of 255, or about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        text.setBackground(background);

        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The y offset lifts the toast 80 dp above the bottom edge; at density 2.0 that is 160 px.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (80 * density));
        toast.show();
    }
}
