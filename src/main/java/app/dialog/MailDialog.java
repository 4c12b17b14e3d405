/*
 * Lets a user request their password by email. It checks the typed address against a pattern,
 * posts it to the server, and on success stores the returned password in the saved user record,
 * then hands it to OnPasswordSentListener. While the request is in flight, the confirm button
 * shows a spinning icon instead of its label and is disabled; an error restores the button. The
 * saved user record is loaded once in initView, and a confirm tap does nothing if no record was
 * found.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.MailBean;
import com.valmevik.module_main.bean.UserBean;

import com.lzy.okgo.OkGo;
import app.network.JsonCallback;
import app.prefs.SpUtils;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;
import net.sydalor.CallResult;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邮箱找回修改密码
 */
public class MailDialog extends BaseDialog {
    private Context context;
    private ImageView dismissButton;
    private EditText inputEdit;
    private RelativeLayout confirmLayout;
    private TextView confirmText;
    private ImageView loadingIcon;//加载中

    private RotateAnimation loadingAnimation;//加载旋转动画
    private OnPasswordSentListener listener;

    /**
     * Matches the whole string, ignoring case: a local part of letters, digits, underscore, dot,
     * percent, plus or hyphen; an @; one to three labels of letters and digits (hyphens allowed),
     * each ending in a dot; and a final label of letters or hyphens only, so digits are not
     * accepted there.
     */
    private String mailRegex = "[a-zA-Z0-9_.%+\\-]{1,}@(([a-zA-Z0-9]-*){1,}\\.){1,3}[a-zA-Z\\-]{1,}";
    /**
     * Holds the trimmed input text. It is set on each confirm tap and read by requestPassword as
     * the request value.
     */
    private String mail;

    private UserBean userBean;
    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_mail;
    }

    @Override
    public void initView() {
        dismissButton = (ImageView) findView(R.id.iv_dismiss_dialog);
        inputEdit = (EditText) findView(R.id.et_input);
        confirmLayout = (RelativeLayout) findView(R.id.rl_confirm);
        confirmText = (TextView) findView(R.id.tv_confirm);
        loadingIcon = (ImageView) findView(R.id.iv_confirm_loading);

        // Rotates about the icon's own centre, with the pivot at half its width and half its
        // height, at a constant speed.
        loadingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        loadingAnimation.setDuration(1000);//设置动画持续时间
        loadingAnimation.setRepeatCount(-1);//设置无限循环

        // Read once when the view is built. If nothing is stored under this key, a confirm tap
        // returns early and gives no feedback.
        userBean = (UserBean) SpUtils.getObject("user_info_bean");
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playSound(2);
                dismissDialog();
            }
        });
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (userBean == null) return;
                mail = inputEdit.getText().toString().trim();
                if (matchesMail(mail)){
                    // The loading state is switched on before the request is sent, which disables
                    // the button so a second tap cannot start a parallel request.
                    updateLoading(true);
                    requestPassword();
                }else{
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getDialogContext(), R.string.setting_password_mail_wrong));
                }
            }
        });
    }

    public MailDialog withContext(Context context){
        this.context = context;
        buildDialog(context);
        return this;
    }
    /**
     * Sends the address under the key email. The call returns at once, and its result arrives in
     * the callback below.
     */
    private void requestPassword() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("email",mail);
        OkGo.post("https://diary.valmevik.cn/user/mail")
            .execute(new JsonCallback<MailBean>(map,MailBean.class) {
                @Override
                public void onError(CallResult<MailBean> response) {
                    super.onError(response);
                    // Puts the button back into its normal, enabled state so the user can try
                    // again.
                    updateLoading(false);
                }

                @Override
                public void onSuccess(CallResult<MailBean> response) {
                    super.onSuccess(response);
                    if (response.getData() != null){
                        // The returned password replaces the one in the cached user record. The
                        // record is then written back under the same key so later reads see the
                        // new password.
                        userBean.setPasswd(response.getData().getPasswd());
                        SpUtils.putObject("user_info_bean",userBean);
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getDialogContext(),R.string.setting_password_mail_send));
                        dismissDialog();
                        listener.onPasswordSent(response.getData().getPasswd());
                    }
                }
            });
    }

    public MailDialog withListener(OnPasswordSentListener listener){
        this.listener = listener;
        return this;
    }
    /**
     * Switches between the text label and the spinning icon. The button is enabled only when not
     * loading, and the animation is cleared when loading ends so it stops repeating.
     */
    private void updateLoading(boolean isLoading){
        confirmText.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        loadingIcon.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        confirmLayout.setEnabled(!isLoading);
        if (isLoading){
            loadingIcon.startAnimation(loadingAnimation);
        }else{
            loadingIcon.clearAnimation();
        }
    }
    private boolean matchesMail(String mail){
        // The pattern is compiled again from mailRegex on every call.
        Pattern pattern = Pattern.compile(mailRegex, Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(mail);
        return m.matches();
    }
    public interface OnPasswordSentListener{
        void onPasswordSent(String password);
    }
}
