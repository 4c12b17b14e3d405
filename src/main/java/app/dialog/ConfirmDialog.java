/*
 * Shows a dialog with a message and confirm and cancel buttons, built on BaseDialog. showWith
 * passes the context to build. initView looks up the three text views and wires both buttons. The
 * text setters write straight to the views that initView assigns, so initView must have run before
 * they are called. Each button click plays the click sound, dismisses the dialog, and then calls
 * the matching listener method if a listener is set.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.valmevik.module_main.R;

import app.util.SoundEffects;
import app.util2.ClickUtils;

public class ConfirmDialog extends com.valmevik.module_common.base.BaseDialog {

    private Context context;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    private OnConfirmDialogListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_option;
    }

    @Override
    public void initView() {
        contentView = getContentView().findViewById(R.id.tv_content);
        confirmView = getContentView().findViewById(R.id.tv_confirm);
        cancelView = getContentView().findViewById(R.id.tv_cancel);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                // The dismiss is requested before the callback runs, so the listener is notified
                // only after the dialog has been asked to close.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        SoundEffects.getInstance().playSound(3);
    }

    /**
     * Stores the context and builds the dialog, returning this so the text setters and setListener
     * can be chained afterwards.
     */
    public ConfirmDialog showWith(Context context) {
        this.context = context;
        build(context);
        return this;
    }

    public ConfirmDialog setCancelText(String string) {
        cancelView.setText(string);
        return this;
    }

    public ConfirmDialog setConfirmText(String string) {
        confirmView.setText(string);
        return this;
    }

    public ConfirmDialog setContentText(String string) {
        contentView.setText(string);
        return this;
    }

    /**
     * Works on the object returned by getDialog(), so it needs the dialog that build creates and
     * belongs after showWith.
     */
    public ConfirmDialog setOnDismissListener2(DialogInterface.OnDismissListener listener) {
        getDialog().setOnDismissListener(listener);
        return this;
    }

    /**
     * The listener is read only at click time, so it may be set before or after showWith.
     */
    public ConfirmDialog setListener(OnConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }
}
