/*
 * Shows a one-time guide overlay anchored to the bottom of the screen. It is full width, and its
 * height is the screen height minus the status bar, and also minus the navigation bar when one is
 * present. withContext turns off back-press and outside-touch cancelling, so the dialog closes
 * only when the root container or the Done button is tapped. Either tap dismisses it and sets the
 * "sz_detail" preference flag.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

import app.util2.ClickUtils;
import app.prefs.SpUtils;
import app.util.NavBarUtils;
import app.util.SoundEffects;

public class SzDetailGuideDialog extends BaseDialog {

    public Context context;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sz_detail_guide_layout;
    }

    @Override
    public void initView() {
        findView(R.id.flParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                dismiss();
                // The flag is written on every dismissal path here, marking the guide as seen.
                SpUtils.put("sz_detail", true);
            }
        });
        findView(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
                SpUtils.put("sz_detail", true);
            }
        });
    }

    @Override
    public void onStart() {
        // Window attributes are changed only when the dialog and its window exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // For example, with a 2340px screen, an 80px status bar and a 120px navigation bar the
            // height is 2140px; without a navigation bar it is 2260px.
            if (NavBarUtils.hasNavigationBar()) {
                // Casting context to Activity means withContext must be given an Activity.
                params.height = ScreenUtils.getScreenHeight() - ImmersionBar.getStatusBarHeight((Activity) context) - ImmersionBar.getNavigationBarHeight((Activity) context);
            } else {
                params.height = ScreenUtils.getScreenHeight() - ImmersionBar.getStatusBarHeight((Activity) context);
            }
            getDialog().getWindow().setAttributes(params);
        }
        // super.onStart runs after the window attributes are set.
        super.onStart();
    }

    public SzDetailGuideDialog withContext(Context context) {
        this.context = context;
        create(context);
        // With cancelling disabled, only the two click handlers in initView can close the guide.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return this;
    }
}
