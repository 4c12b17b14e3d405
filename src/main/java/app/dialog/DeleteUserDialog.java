/*
 * Shows a delete prompt with two buttons, both of which dismiss it; the view with id tvCancel also
 * calls the optional DeleteListener after dismissing. init attaches the dialog to a context and
 * setListener stores the callback, and both return the dialog for chaining.
 */
package app.dialog;

import android.content.Context;

import app.util.SoundEffects;
import app.util2.ClickUtils;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

public class DeleteUserDialog extends BaseDialog {
    DeleteListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_delete_user;
    }

    @Override
    public void initView() {
        findViewById(R.id.tvCancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                // Dismissal comes first, so the listener runs while the dialog is already closing.
                dismiss();
                if (null != listener){
                    listener.onDelete();
                }
            }
        });

        //取消
        findViewById(R.id.tvConfirm).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });
    }

    public DeleteUserDialog init(Context context){
        attach(context);
        return this;
    }

    /**
     * Null is allowed; the buttons then only dismiss.
     */
    public DeleteUserDialog setListener(DeleteListener listener){
        this.listener = listener;
        return this;
    }

    public interface DeleteListener{
        void onDelete();
    }
}
