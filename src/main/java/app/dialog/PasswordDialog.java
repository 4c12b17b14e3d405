/*
 * Shows a password entry dialog whose PasswordView is seeded with the password from the cached
 * user_info_bean and runs in one of three modes: new, modify or forget. When PasswordView reports
 * a new password, the password is written back into the cached UserBean, the listener is notified,
 * a toast confirms new or modify mode, and the dialog closes. A verified entry also closes the
 * dialog and reports success. In forget mode a link opens a MailDialog, and the password it sends
 * is fed back into PasswordView. setType and setListener configure the dialog after init, which
 * stores the context MailDialog needs.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.SpUtils;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.widget.PasswordView;

public class PasswordDialog extends BaseDialog {
    public static final int TYPE_NEW = 1; //设置新密码
    public static final int TYPE_MODIFY = 2; //修改已有密码
    public static final int TYPE_FORGET = 3; //遗忘密码

    private Context context;
    private ImageView dismissView;
    private PasswordListener listener;
    private PasswordView passwordView;
    private TextView forgetView;
    /**
     * One of the TYPE_ constants; it decides the success toast and whether the forget link shows.
     */
    private int type;
    private MailDialog subDialog;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_password;
    }

    @Override
    public void initView() {

        dismissView = findViewById(R.id.iv_dismiss_dialog);
        passwordView = findViewById(R.id.view_password);
        forgetView = findViewById(R.id.tv_forget_pwd);

        // setFlags replaces any earlier paint flags, drawing the forget link underlined and
        // anti-aliased.
        forgetView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundEffects.getInstance().playSound(2);
                PasswordDialog.this.dismiss();
            }
        });

        UserBean userBean = (UserBean) SpUtils.get("user_info_bean");
        if (null != userBean) {
            // Without a cached user bean, no stored password is passed to PasswordView.
            passwordView.setPwd(userBean.getPasswd());
        }

        passwordView.setOnSuccessListener(new PasswordView.OnPasswordListener() {

            @Override
            public void onSuccess(String pwd) {
                // The bean is read again at the moment of success instead of reusing the one read
                // in initView, and it is written back under the same key.
                UserBean userBean = (UserBean) SpUtils.get("user_info_bean");
                if (null != userBean) {
                    userBean.setPasswd(pwd);
                    SpUtils.put("user_info_bean", userBean);
                    if (null != listener) {
                        listener.onSuccess();
                    }
                    // TYPE_FORGET gets no toast here, but the listener call and the dismissal
                    // still happen.
                    if (type == TYPE_NEW) {
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(
                                PasswordDialog.this.getContext(), R.string.setting_password_new_success));
                    } else if (type == TYPE_MODIFY) {
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(
                                PasswordDialog.this.getContext(), R.string.setting_password_modify_success));
                    }
                    PasswordDialog.this.dismiss();
                } else {
                    // With no cached user, the new password is not saved and the listener gets
                    // onError instead.
                    if (null != listener) {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onVerified() {
                PasswordDialog.this.dismiss();
                if (null != listener) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (null != listener) {
                    listener.onError();
                }
            }
        });

        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                subDialog = new MailDialog()
                        .withContext(context)
                        .withListener(new MailDialog.OnPasswordSentListener() {
                            @Override
                            public void onPasswordSent(String newPassword) {
                                // The mailed password replaces the one given to PasswordView when
                                // the dialog was set up.
                                passwordView.setPwd(newPassword);
                            }
                        });
                subDialog.show();
            }
        });
    }

    public PasswordDialog init(Context context) {
        this.context = context;
        this.attach(context);
        return this;
    }

    public PasswordDialog setType(int type) {
        this.type = type;
        // Dereferences passwordView and forgetView, so setType must follow initView; only
        // TYPE_FORGET shows the forget link.
        passwordView.setType(type);
        if (this.type == TYPE_FORGET) {
            forgetView.setVisibility(View.VISIBLE);
        } else {
            forgetView.setVisibility(View.GONE);
        }
        return this;
    }

    public interface PasswordListener {
        void onSuccess();
        void onError();
    }

    public PasswordDialog setListener(PasswordListener pwdOperationListener) {
        this.listener = pwdOperationListener;
        return this;
    }
}
