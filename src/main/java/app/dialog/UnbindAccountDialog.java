/*
 * Lets the user remove either the "facebook" or the "google" sign-in binding from the current
 * account. initView wires the close and unbind buttons and calls updateBindingButtons, which reads
 * the cached UserBean stored under "user_info_bean" and labels and enables each button from its
 * binding flag. A click goes ahead only when hasMultipleBindings finds both flags set. It then
 * swaps that button for a spinner and calls requestUnbind. The request callbacks restore the
 * button; on success they also clear the flag in the cached bean, save it back and refresh the
 * buttons.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.UserBean;

import java.util.HashMap;

import com.lzy.okgo.OkGo;
import app.network.JsonCallback;
import app.prefs.SpUtils;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;
import net.sydalor.CallResult;

public class UnbindAccountDialog extends BaseDialog {
    
    private ImageView closeButton;
    private FrameLayout facebookButton;
    private LinearLayout facebookContainer;
    private FrameLayout googleButton;
    private LinearLayout googleContainer;
    private TextView facebookText;
    private TextView googleText;
    private ProgressBar facebookLoading;
    private ProgressBar googleLoading;
    /**
     * Reloaded from SpUtils on every check, so it reflects the latest cached bean rather than a
     * snapshot taken in initView.
     */
    private UserBean userBean;
    
    @Override
    public int getLayoutId() {
        return R.layout.dialog_unbind_account;
    }
    
    @Override
    public void initView() {
        closeButton = findView(R.id.iv_dismiss);
        facebookButton = findView(R.id.facebook_unbind);
        facebookContainer = findView(R.id.ll_facebook_unbind);
        googleButton = findView(R.id.google_unbind);
        googleContainer = findView(R.id.ll_google_unbind);
        facebookText = findView(R.id.tv_facebook);
        googleText = findView(R.id.tv_google);
        facebookLoading = findView(R.id.facebook_loading);
        googleLoading = findView(R.id.google_loading);
        
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance().playSound(2);
                dismiss();
            }
        });
        
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                // Unbinding is refused unless another method stays bound; with a single binding
                // the user only gets the user_unbind_note toast.
                if (hasMultipleBindings()) {
                    updateLoadingState(1, true);
                    requestUnbind("facebook");
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(UnbindAccountDialog.this.getContext(), R.string.user_unbind_note));
                }
            }
        });
        
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (hasMultipleBindings()) {
                    updateLoadingState(2, true);
                    requestUnbind("google");
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(UnbindAccountDialog.this.getContext(), R.string.user_unbind_note));
                }
            }
        });
        
        updateBindingButtons();
    }
    
    public UnbindAccountDialog withContext(Context context) {
        build(context);
        return this;
    }
    
    /**
     * Counts the flags equal to 1. With two methods, the result is true only when both are bound.
     * Example: facebook 1 and google 0 gives a count of 1, so it returns false. Requires a
     * UserBean stored under "user_info_bean", because the cast result is dereferenced directly.
     */
    private boolean hasMultipleBindings() {
        userBean = (UserBean) SpUtils.get("user_info_bean");
        int count = 0;
        if (userBean.getFacebook_binding() == 1) count++;
        if (userBean.getGoogle_binding() == 1) count++;
        return count > 1;
    }
    
    private void updateBindingButtons() {
        userBean = (UserBean) SpUtils.get("user_info_bean");
        // Any flag other than 1 counts as unbound. The button then shows the generic user_unbind
        // text and is made unclickable so it cannot start a request.
        if (userBean.getFacebook_binding() == 1) {
            facebookText.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.user_unbind_facebook));
            facebookButton.setClickable(true);
        } else {
            facebookText.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.user_unbind));
            facebookButton.setClickable(false);
        }
        if (userBean.getGoogle_binding() == 1) {
            googleText.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.user_unbind_google));
            googleButton.setClickable(true);
        } else {
            googleText.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.user_unbind));
            googleButton.setClickable(false);
        }
    }
    
    /**
     * Type 1 is the facebook row and type 2 the google row, matching the codes used in
     * requestUnbind's callbacks; any other value does nothing. While loading, the label container
     * is hidden, the progress bar is shown and the button is disabled, which blocks repeat taps
     * until a callback resets the row.
     */
    private void updateLoadingState(int type, boolean loading) {
        if (type == 1) {
            facebookContainer.setVisibility(loading ? View.GONE : View.VISIBLE);
            facebookLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
            facebookButton.setEnabled(!loading);
        } else if (type == 2) {
            googleContainer.setVisibility(loading ? View.GONE : View.VISIBLE);
            googleLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
            googleButton.setEnabled(!loading);
        }
    }
    
    private void requestUnbind(final String identifyType) {
        HashMap<String, Object> params = new HashMap<>();
        // identifier is sent as an empty string; only identify_type says which binding to remove.
        params.put("identify_type", identifyType);
        params.put("identifier", "");
        
        OkGo.post("https://diary.example/user/un-bind")
                .tag("https://diary.example/user/un-bind")
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
                    @Override
                    public void onError(CallResult<EmptyBean> response) {
                        // On failure only the loading state is undone; the cached bean and the
                        // labels stay as they were.
                        super.onError(response);
                        if (identifyType.equals("facebook")) {
                            updateLoadingState(1, false);
                        } else if (identifyType.equals("google")) {
                            updateLoadingState(2, false);
                        }
                    }
                    
                    @Override
                    public void onSuccess(CallResult<EmptyBean> response) {
                        super.onSuccess(response);
                        // The bean is read fresh and written back before updateBindingButtons
                        // re-reads it, so the refreshed labels already show the removed binding.
                        UserBean bean = (UserBean) SpUtils.get("user_info_bean");
                        if (identifyType.equals("facebook")) {
                            bean.setFacebook_binding(0);
                            updateLoadingState(1, false);
                        } else if (identifyType.equals("google")) {
                            bean.setGoogle_binding(0);
                            updateLoadingState(2, false);
                        }
                        SpUtils.put("user_info_bean", bean);
                        updateBindingButtons();
                        // The success toast comes after the buttons are refreshed, so the dialog
                        // already shows the new state when the message appears.
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(UnbindAccountDialog.this.getContext(), R.string.user_unbind_success));
                    }
                });
    }
}
