/*
 * A two-button dialog with a title. The texts are first kept in fields and copied onto the views
 * when initView runs. setTexts stores the title and both labels and then calls build, so the texts
 * are in place by the time build runs. setLayoutResId can swap the layout, and setListener
 * attaches the callbacks. Either button plays the click sound, dismisses the dialog, and then
 * calls onCancel or onConfirm when a listener is set.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

import app.util.SoundEffects;
import app.util2.ClickUtils;

public class NotesOptionDialog extends BaseDialog {
    public interface OnNotesOptionListener {
        void onConfirm();

        void onCancel();
    }

    @LayoutRes
    private int layoutResId = 0;
    private String title;
    private String confirmText;
    private String cancelText;
    private OnNotesOptionListener listener;

    @Override
    public int getLayoutId() {
        return layoutResId == 0 ? R.layout.dialog_notes_option : layoutResId;
    }

    @Override
    public void initView() {
        TextView tvTitle = findView(R.id.tvTitle);
        TextView tvCancel = findView(R.id.tvCancel);
        TextView tvConfirm = findView(R.id.tvConfirm);

        tvTitle.setText(title);
        tvCancel.setText(cancelText);
        tvConfirm.setText(confirmText);

        tvCancel.setOnClickListener(new View.OnClickListener() {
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

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public NotesOptionDialog setTexts(Context context, String title, String cancel, String confirm) {
        this.title = title;
        this.cancelText = cancel;
        this.confirmText = confirm;
        build(context);
        return this;
    }

    public NotesOptionDialog setLayoutResId(@LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    /**
     * The listener is read only when a button is clicked, so it can be attached before or after
     * setTexts.
     */
    public NotesOptionDialog setListener(OnNotesOptionListener listener) {
        this.listener = listener;
        return this;
    }
}
