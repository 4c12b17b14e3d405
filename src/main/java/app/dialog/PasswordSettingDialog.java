/*
 * Shows a password settings dialog with close, find and modify entries. Close dismisses it, while
 * find and modify forward to the optional FindModifyListener and leave the dialog open, so the
 * listener decides whether to dismiss it.
 */
package app.dialog;

import android.content.Context;

import app.util.SoundEffects;
import app.util2.ClickUtils;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

/**
 * 密码配置
 */
public class PasswordSettingDialog extends BaseDialog {
    FindModifyListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_password_setting;
    }

    @Override
    public void initView() {
        //关闭
        findViewById(R.id.ivClose).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });

        //找回
        findViewById(R.id.llFind).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Each click is throttled and plays a click sound before reaching the listener;
                // with a null listener, find and modify do nothing beyond that.
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (null != listener){
                    listener.onFind();
                }
            }
        });

        //更改
        findViewById(R.id.llModify).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (null != listener){
                    listener.onModify();
                }
            }
        });
    }

    /**
     * Returns this so setListener can be chained; the listener is read at click time, so it may
     * also be set after the dialog is shown.
     */
    public PasswordSettingDialog init(Context context){
        attach(context);
        return this;
    }

    public PasswordSettingDialog setListener(FindModifyListener listener){
        this.listener = listener;
        return this;
    }

    public interface FindModifyListener{
        void onFind();
        void onModify();
    }
}
