/*
 * Asks the user to confirm or decline through three buttons, each click-throttled and playing a
 * click sound. Confirm dismisses and then calls onConfirm. Cancel calls onCancel but leaves the
 * dialog open. Close only dismisses. The listener is optional, and each call to it is
 * null-checked.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

import app.util2.ClickUtils;
import app.util.SoundEffects;

public class MarkDialog extends BaseDialog {

    public Context context;
    public TextView confirmButton;
    public TextView cancelButton;
    public TextView closeButton;
    public MarkListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_mark;
    }

    @Override
    public void initView() {
        confirmButton = getRootView().findViewById(R.id.tv_ok);
        cancelButton = getRootView().findViewById(R.id.tv_no);
        closeButton = getRootView().findViewById(R.id.tv_close);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Dismissal happens before the callback, so the listener runs with the dialog
                // already closing.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Cancel does not dismiss, so the listener decides whether the dialog stays up.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });
    }

    public MarkDialog withContext(Context context) {
        this.context = context;
        // Creates the dialog with the given context; the listener can still be attached afterwards
        // because it is read only at click time.
        create(context);
        return this;
    }

    public MarkDialog withListener(MarkListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Callbacks for the confirm and cancel buttons; closing fires neither.
     */
    public interface MarkListener {
        void onConfirm();

        void onCancel();
    }
}
