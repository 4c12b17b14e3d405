/*
 * Shows a full-width guide overlay anchored to the bottom of the screen. It closes when either its
 * background or its edit icon is tapped, then reports the close through EditGuideListener.
 * withContext stores the context and builds the dialog. initWindow sizes the window from that
 * stored context by casting it to Activity, so the context passed in must be an Activity.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

import app.util.NavBarUtils;
import app.util.SoundEffects;
import app.util2.ClickUtils;

public class EditGuideDialog extends BaseDialog {
    /**
     * Kept for initWindow, which casts it to Activity to read the status bar and navigation bar
     * heights.
     */
    private Context context;
    private RelativeLayout rootLayout;
    private ImageView editIcon;
    private EditGuideListener listener;
    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_edit_guide;
    }

    @Override
    public void initView() {
        rootLayout = getContentView().findViewById(R.id.rl_parent);
        editIcon = getContentView().findViewById(R.id.iv_edit);
        // Tapping the root layout or the edit icon has the same effect: throttle, click sound,
        // dismiss, and only then notify the listener, so the callback runs after dismissDialog has
        // been called.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismissDialog();
                if (listener != null) listener.onDismiss();
            }
        });
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismissDialog();
                if (listener != null) listener.onDismiss();
            }
        });
    }

    public EditGuideDialog withContext(Context context){
        this.context = context;
        buildDialog(context);
        return this;
    }

    public EditGuideDialog withListener(EditGuideListener listener){
        this.listener = listener;
        return this;
    }
    @Override
    public void initWindow() {
        // Skipped when the dialog or its window does not exist yet; in that case only the base
        // setup runs.
        if (getDialogInstance() != null && getDialogInstance().getWindow()!=null){
            WindowManager.LayoutParams params = getDialogInstance().getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The height fills the screen minus the system bars. For example, a 2400 px screen
            // with an 80 px status bar and a 120 px navigation bar gives 2200 px, or 2320 px when
            // no navigation bar is reported.
            if (NavBarUtils.hasNavigationBar()) {
                params.height = ScreenUtils.getScreenHeight() - ImmersionBar.getStatusBarHeight((Activity) context) - ImmersionBar.getNavigationBarHeight((Activity) context);
            }else{
                params.height = ScreenUtils.getScreenHeight() - ImmersionBar.getStatusBarHeight((Activity) context);
            }
            getDialogInstance().getWindow().setAttributes(params);
        }
        super.initWindow();
    }
    public interface EditGuideListener{
        void onDismiss();
    }
}
