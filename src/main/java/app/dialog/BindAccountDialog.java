/*
 * Shows a dialog where the signed-in user can link the account to Facebook or Google, unlink it,
 * or delete it. initView finds the views, underlines the two text links and wires each click to
 * the matching BindAccountListener method. It then calls updateBindState, which reads the cached
 * user bean from SpUtils and sets each provider row's label and clickability. Callers can call
 * updateBindState again later to refresh the rows. Handlers that use the listener check it for
 * null, so without one a click only plays a sound or dismisses.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;

import app.prefs.SpUtils;

public class BindAccountDialog extends BaseDialog {
    /**
     * Optional; set through setListener, and may stay null.
     */
    public BindAccountListener listener;

    public interface BindAccountListener {
        void bindFacebook();

        void bindGoogle();

        void unbindAccount();

        void deleteAccount();
    }

    public ImageView closeButton;
    public FrameLayout facebookBindLayout;
    public FrameLayout googleBindLayout;

    public TextView facebookText;

    public TextView googleText;

    public TextView deleteAccountText;

    public TextView unbindAccountText;

    public UserBean userBean;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_bind_account;
    }

    @Override
    public void initView() {

        closeButton = findView(R.id.ivDismiss);
        facebookBindLayout = findView(R.id.facebook_bind);
        googleBindLayout = findView(R.id.google_bind);
        facebookText = findView(R.id.tv_facebook);
        googleText = findView(R.id.tv_google);
        deleteAccountText = findView(R.id.tv_delete_account);
        // Paint.setFlags replaces every paint flag at once, so anti-aliasing is set again together
        // with the underline; leaving it out would turn anti-aliasing off for this text.
        deleteAccountText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        unbindAccountText = getDialog().findViewById(R.id.tv_unbind_account);
        unbindAccountText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundEffects.getInstance().playSound(2);
                dismiss();
            }
        });

        facebookBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                if (listener != null) {
                    listener.bindFacebook();
                }
            }
        });

        googleBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                if (listener != null) {
                    listener.bindGoogle();
                }
            }
        });

        deleteAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                if (listener != null) {
                    listener.deleteAccount();
                }
            }
        });


        // Unbind is the only account action that also dismisses the dialog, after the listener
        // runs; the bind rows and delete leave it open.
        unbindAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                if (listener != null) {
                    listener.unbindAccount();
                }
                dismiss();
            }
        });
        // Runs after the click listeners are attached because View.setOnClickListener makes a view
        // clickable again; called earlier, a linked row would come back clickable.
        updateBindState();
    }

    /**
     * Returns this so it can be chained with setListener.
     */
    public BindAccountDialog attach(Context context) {
        init(context);
        return this;
    }

    /**
     * Re-reads the user bean on each call rather than reusing userBean, so it shows the latest
     * cached binding state. Example: facebook_binding 1 and google_binding 0 give a Facebook row
     * with the done label that ignores taps, and a Google row with the bind prompt that stays
     * tappable.
     */
    public void updateBindState() {
        userBean = SpUtils.getObject("user_info_bean");
        // Only the value 1 counts as linked; 0 or any other value shows the bind prompt.
        if (userBean.getFacebook_binding() == 1) {
            facebookText.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.user_bind_done));
            facebookBindLayout.setClickable(false);
        } else {
            facebookText.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.user_bind_facebook));
            facebookBindLayout.setClickable(true);
        }
        if (userBean.getGoogle_binding() == 1) {
            googleText.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.user_bind_done));
            googleBindLayout.setClickable(false);
        } else {
            googleText.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.user_bind_google));
            googleBindLayout.setClickable(true);
        }
    }

    public BindAccountDialog setListener(BindAccountListener listener) {
        this.listener = listener;
        return this;
    }
}
