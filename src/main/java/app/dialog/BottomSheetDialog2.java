/*
 * Shows a caller-supplied layout as a full-width sheet pinned to the bottom of the screen. Callers
 * call setup(context, layoutRes) first: it stores both values, creates the dialog, allows
 * back-press cancel and blocks outside-touch dismissal. initViews pads the sheet above any
 * navigation bar and wires the close icon. show() then resizes the window to sit below the status
 * bar.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import app.util.NavBarUtils;
import app.util2.ClickUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

public class BottomSheetDialog2 extends BaseDialog {

    public interface DismissListener {
        void onDismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    public Context context;
    public DismissListener dismissListener;

    public int layoutId;
    public RelativeLayout container;
    public ImageView closeView;

    @Override
    public void initViews() {
        // The layout passed to setup must contain views with ids rl_container and iv_close, or the
        // setPadding and setOnClickListener calls below throw a NullPointerException.
        container = getContentView().findViewById(R.id.rl_container);
        closeView = getContentView().findViewById(R.id.iv_close);

        if (NavBarUtils.hasNavigationBar()) {
            // The cast needs an Activity context; any other Context type throws ClassCastException
            // here.
            container.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight((Activity) context));
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                dismiss();

                // The listener is called only from this close icon, after dismiss(). A back-press
                // cancel, which setup allows, or a direct dismiss() call does not invoke it.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();

        // When getDialog() returns null, the base show() runs but the window keeps its default
        // gravity and size.
        if (getDialog() != null) {
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The height is ScreenUtils.getScreenHeight() minus the status bar height, so the sheet stops below the
            // status bar. For example, 2340 - 80 = 2260 px. This also needs an Activity context.
            attributes.height = ScreenUtils.getScreenHeight() - ImmersionBar.getStatusBarHeight((Activity) context);
            getDialog().getWindow().setAttributes(attributes);
        }
    }

    public BottomSheetDialog2 setup(@NonNull Context context, @LayoutRes int layoutResId) {
        this.context = context;
        this.layoutId = layoutResId;

        createDialog(context);

        // Taps outside the sheet are ignored, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        return this;
    }

    public BottomSheetDialog2 setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }
}
