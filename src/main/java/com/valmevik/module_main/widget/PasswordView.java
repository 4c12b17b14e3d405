/*
 * Implements a four-digit keypad that sets, changes or verifies a password, as chosen by setType.
 * Each digit tap appends to inputBuffer, redraws the four dots and calls checkInput, which acts
 * once four digits are present. For type 2, the step being performed is kept only as the text
 * shown in tipView, which checkInput compares against the hint strings. Confirmed new passwords go
 * to the server through submitPassword, and the listener hears the result. A failed entry shakes
 * the dots and clears them after a delay.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.dialog2.LoadingDialogManager;
import app.util.SoundEffects;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;

import java.util.HashMap;

import com.lzy.okgo.OkGo;

import net.sydalor.CallResult;

import app.network.JsonCallback;

public class PasswordView extends LinearLayout {
    public Context context;
    public ImageView pass1View, pass2View, pass3View, pass4View;
    public TextView tipView;// 密码提示
    public LinearLayout passLayout;
    public Animation shakeAnimation;
    //输入数字的缓冲区
    public StringBuffer inputBuffer = new StringBuffer();
    // 已保存的密码
    public String savedPassword;

    /**
     *  类型
     *  1 设置密码
     *  2 修改密码
     *  3 验证密码
     */
    public int keyboardType;
    //第一次输入完的密码，用于和第二次密码比对
    public String firstPassword;

    public String hintNew;
    public String hintConfirm;
    public String hintOld;
    public String hintNewInput;
    public String hintConfirmAgain;
    public String hintInput;

    /**
     * Receives the outcomes. onVerified is called on a successful check in mode 3, and onSuccess
     * or onError is called after a server submission.
     */
    public OnPasswordListener successListener;

    public PasswordView(Context context) {
        super(context);
        this.context = context;
        initViews(context);

    }
    public interface OnPasswordListener {
        void onVerified ();
        void onSuccess(String password);
        void onError();
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    /**
     * 初始化布局
     */
    public void initViews(Context context) {
        hintNew = ResourceUtils.getStringOrEmpty(context, R.string.setting_password_new);
        hintConfirm = ResourceUtils.getStringOrEmpty(context, R.string.setting_password_confirm);
        hintOld = ResourceUtils.getStringOrEmpty(context, R.string.setting_password_old_input);
        hintNewInput = ResourceUtils.getStringOrEmpty(context, R.string.setting_password_new_input);
        hintConfirmAgain = ResourceUtils.getStringOrEmpty(context, R.string.setting_password_confirm_again);
        hintInput = ResourceUtils.getStringOrEmpty(context, R.string.setting_password_input);
        shakeAnimation = AnimationUtils.loadAnimation(this.context, R.anim.main_slight_shake);

        View view = LayoutInflater.from(context).inflate(R.layout.main_custom_password, null);
        LayoutParams mainLayoutLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ImageView zeroView = view.findViewById(R.id.iv_zero);
        ImageView oneView = view.findViewById(R.id.iv_one);
        ImageView twoView = view.findViewById(R.id.iv_two);
        ImageView threeView = view.findViewById(R.id.iv_three);
        ImageView fourView = view.findViewById(R.id.iv_four);
        ImageView fiveView = view.findViewById(R.id.iv_five);
        ImageView sixView = view.findViewById(R.id.iv_six);
        ImageView sevenView = view.findViewById(R.id.iv_seven);
        ImageView eightView = view.findViewById(R.id.iv_eight);
        ImageView nineView = view.findViewById(R.id.iv_nine);
        ImageView deleteView = view.findViewById(R.id.iv_delete);

        pass1View = view.findViewById(R.id.iv_passOne);
        pass2View = view.findViewById(R.id.iv_passTwo);
        pass3View = view.findViewById(R.id.iv_passThree);
        pass4View = view.findViewById(R.id.iv_passFour);
        tipView = view.findViewById(R.id.tv_tip);
        passLayout = view.findViewById(R.id.ll_pass);
        zeroView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputBuffer.append("0");
                checkInput();
                SoundEffects.getInstance().playClick();
            }
        });

        oneView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputBuffer.append("1");
                checkInput();
                SoundEffects.getInstance().playClick();
            }
        });

        twoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputBuffer.append("2");
                checkInput();
                SoundEffects.getInstance().playClick();
            }
        });

        threeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputBuffer.append("3");
                checkInput();
                SoundEffects.getInstance().playClick();
            }
        });

        fourView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputBuffer.append("4");
                checkInput();
                SoundEffects.getInstance().playClick();
            }
        });

        fiveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputBuffer.append("5");
                checkInput();
                SoundEffects.getInstance().playClick();
            }
        });

        sixView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputBuffer.append("6");
                checkInput();
                SoundEffects.getInstance().playClick();
            }
        });

        sevenView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputBuffer.append("7");
                checkInput();
                SoundEffects.getInstance().playClick();
            }
        });

        eightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputBuffer.append("8");
                checkInput();
                SoundEffects.getInstance().playClick();
            }
        });

        nineView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputBuffer.append("9");
                checkInput();
                SoundEffects.getInstance().playClick();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete removes only the last digit and does not call checkInput, so removing a
                // digit can never complete an entry.
                if (inputBuffer.length() > 0) {
                    inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                    updatePointImages();
                    SoundEffects.getInstance().playClick();
                }
            }
        });
        this.addView(view, mainLayoutLayoutParams);
    }

    /**
     * Empties the buffer and resets all four dots, but leaves firstPassword and the tip text as
     * they are.
     */
    public void clearInput() {
        inputBuffer.delete(0, inputBuffer.length());
        pass1View.setImageResource(R.drawable.main_point_normal);
        pass2View.setImageResource(R.drawable.main_point_normal);
        pass3View.setImageResource(R.drawable.main_point_normal);
        pass4View.setImageResource(R.drawable.main_point_normal);
    }

    /**
     * Acts only at four or more digits, based on keyboardType and, for type 2, the current tip
     * text. With any type other than 1, 2 or 3, including the default 0, a full entry does
     * nothing.
     */
    public void checkInput() {
        updatePointImages();
        if (inputBuffer.length() >= 4) {
            // 设置密码
            if (keyboardType == 1) {
                // firstPassword 为空，第一次输入密码时为空，这个时候让用户再次输入密码
                if (TextUtils.isEmpty(firstPassword)) {
                    tipView.setText(hintConfirm);
                    // A mismatch on the second entry leaves firstPassword set and the tip
                    // unchanged, so the next four digits are compared against the same first entry
                    // again.
                    firstPassword = inputBuffer.toString();
                    // 将输入的密码存储起来，如果第二次输入的密码和第一次一样，就提交
                    clearInput();
                } else { // firstPassword 不为空，表示是第二次输入了，这个时候比对两次提交的密码，是否一样，一样就提交
                    String secondPassword = inputBuffer.toString();

                    if (firstPassword.equals(secondPassword)) {
                        LoadingDialogManager.getInstance()
                                .showWithNote(context, ResourceUtils.getStringOrEmpty(context, R.string.setting_password_ing));
                        submitPassword("",secondPassword);
                    } else {
                        shakeAndReset();
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.setting_password_double_wrong));
                    }

                }
            } else if (keyboardType == 2) {// 修改密码
                // The branch is chosen by matching the shown tip text, so if two hint strings were
                // equal, the earlier branch would always be the one taken.
                if (hintOld.equals(tipView.getText().toString())) {// 验证旧的密码是否正确
                    // Example with saved password "1234": entering 1234 moves to the new-password
                    // step, entering 5678 moves to the confirm step, and entering 5678 again
                    // submits with old "1234" and new "5678".
                    String oldPassword = inputBuffer.toString().trim();
                    // 旧密码对了
                    if (oldPassword.equals(savedPassword)) {
                        tipView.setText(hintNewInput);
                        clearInput();
                    } else {// 旧密码错了
                        shakeAndReset();
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.setting_password_old_wrong));
                        // Re-showing the old-password hint keeps the flow on the first step, so
                        // the next entry is checked against the saved password again.
                        tipView.setText(hintOld);
                    }

                } else if (hintNewInput.equals(tipView.getText().toString())) {// 用户刚才输入的是新密码
                    tipView.setText(hintConfirmAgain);
                    firstPassword = inputBuffer.toString();
                    clearInput();// 将用户输入的存储起来，和下一次密码比较
                } else if (hintConfirmAgain.equals(tipView.getText().toString())) {// 用户刚才输入的是第二遍新密码

                    String secondPassword = inputBuffer.toString();

                    if (firstPassword.equals(secondPassword)) {
                        LoadingDialogManager.getInstance()
                                .showWithNote(context, ResourceUtils.getString(R.string.setting_password_ing));
                        submitPassword(savedPassword,secondPassword);
                    } else {
                        shakeAndReset();
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.setting_password_double_wrong));
                    }
                }

            } else if (keyboardType == 3) {// 验证密码
                // 将输入的密码与保存的密码进行比较
                if (inputBuffer.toString().equals(savedPassword)) {
                    // No dialog or server call is made in verify mode. The comparison happens
                    // locally against the value given to setPwd.
                    successListener.onVerified();
                } else {
                    // Taps made during the 800 ms before the reset make the buffer longer than
                    // four digits. The dots stay as they are, since updatePointImages has no case
                    // above four, and checkInput repeats the comparison on the longer string.
                    shakeAndReset();
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.setting_password_input_wrong));
                }
            }

        }
    }

    /**
     * Sends the old and new passwords under the keys "old" and "new" through JsonCallback. Tagging
     * the request with this view groups it under that tag in OkGo. Both outcomes close the loading
     * dialog opened in checkInput, then notify the listener if one is set. onSuccess receives the
     * new password, which the caller can store.
     */
    public final void submitPassword(String oldPwd, final String newPwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("old", oldPwd);
        map.put("new", newPwd);

        OkGo.get("https://api.example/user/handpass")
                .tag(this)
                .headers("ApiVersion", "1")
                .execute(new JsonCallback<EmptyBean>(map, EmptyBean.class) {
                    @Override
                    public void onError(CallResult<EmptyBean> response) {
                        super.onError(response);
                        LoadingDialogManager.getInstance().dismissDialog();
                        if (null != successListener) {
                            successListener.onError();
                        }
                    }

                    @Override
                    public void onSuccess(CallResult<EmptyBean> response) {
                        super.onSuccess(response);
                        LoadingDialogManager.getInstance().dismissDialog();
                        if (null != successListener) {
                            successListener.onSuccess(newPwd);
                        }
                    }
                });
    }

    /**
     * The shake starts after 300 ms, and the buffer and dots are cleared after 800 ms, so the
     * wrong entry stays visible while the dots shake.
     */
    public final void shakeAndReset() {
        passLayout.postDelayed(new Runnable() {
            public void run() {
                passLayout.startAnimation(shakeAnimation);
            }
        }, 300);
        passLayout.postDelayed(new Runnable() {
            public void run() {
                clearInput();
            }
        }, 800);
    }

    /**
     * Fills the first N dots for a buffer of length N from 0 to 4. Lengths above four match no
     * branch and leave the dots unchanged.
     */
    public void updatePointImages() {
        if (inputBuffer.length() == 0) {
            pass1View.setImageResource(R.drawable.main_point_normal);
            pass2View.setImageResource(R.drawable.main_point_normal);
            pass3View.setImageResource(R.drawable.main_point_normal);
            pass4View.setImageResource(R.drawable.main_point_normal);
        } else if (inputBuffer.length() == 1) {
            pass1View.setImageResource(R.drawable.main_point_pressed);
            pass2View.setImageResource(R.drawable.main_point_normal);
            pass3View.setImageResource(R.drawable.main_point_normal);
            pass4View.setImageResource(R.drawable.main_point_normal);
        } else if (inputBuffer.length() == 2) {
            pass1View.setImageResource(R.drawable.main_point_pressed);
            pass2View.setImageResource(R.drawable.main_point_pressed);
            pass3View.setImageResource(R.drawable.main_point_normal);
            pass4View.setImageResource(R.drawable.main_point_normal);
        } else if (inputBuffer.length() == 3) {
            pass1View.setImageResource(R.drawable.main_point_pressed);
            pass2View.setImageResource(R.drawable.main_point_pressed);
            pass3View.setImageResource(R.drawable.main_point_pressed);
            pass4View.setImageResource(R.drawable.main_point_normal);
        } else if (inputBuffer.length() == 4) {
            pass1View.setImageResource(R.drawable.main_point_pressed);
            pass2View.setImageResource(R.drawable.main_point_pressed);
            pass3View.setImageResource(R.drawable.main_point_pressed);
            pass4View.setImageResource(R.drawable.main_point_pressed);
        }
    }



    public void setOnSuccessListener(OnPasswordListener listener) {
        successListener = listener;
    }

    /**
     * Sets the password that mode 2 checks the old entry against and mode 3 verifies against. It
     * is also sent as the old value in mode 2.
     */
    public void setPwd(String pwd) {
        savedPassword = pwd;
    }

    /**
     * Selects the mode and shows its first prompt. For mode 2, the tip text set here is also the
     * starting state that checkInput matches. Other values leave the tip text unchanged.
     */
    public void setType(int type) {
        keyboardType = type;
        if (keyboardType == 1) {
            tipView.setText(hintNew);
        } else if (keyboardType == 2) {
            tipView.setText(hintOld);
        } else if (keyboardType == 3) {
            tipView.setText(hintInput);
        }
    }

}
