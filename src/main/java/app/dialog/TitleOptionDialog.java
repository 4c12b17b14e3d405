/*
 * A dialog with a title, a body text and cancel and confirm buttons. setTexts or
 * setContentWithGravity store the strings, and optionally a gravity, in fields. show calls build,
 * and initView copies the fields onto the views. Both buttons play the click sound, dismiss the
 * dialog, and then notify the listener if one is present.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

import app.util.SoundEffects;
import app.util2.ClickUtils;

public class TitleOptionDialog extends BaseDialog {
    /**
     * The text fields start as empty strings, so a skipped setter leaves a view blank rather than
     * setting null text.
     */
    private String title = "";
    private String content = "";
    private String cancelText = "";
    private String confirmText = "";
    /**
     * The value -1 means no gravity was given, and tvContent keeps the gravity from its layout.
     * Only setContentWithGravity changes this field.
     */
    private int contentGravity = -1;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_option_title_layout;
    }

    @Override
    public void initView() {
        TextView tvTitle = findView(R.id.tvTitle);
        TextView tvContent = findView(R.id.tvContent);
        TextView tvCancel = findView(R.id.tvCancel);
        TextView tvConfirm = findView(R.id.tvConfirm);

        if (contentGravity != -1) {
            tvContent.setGravity(contentGravity);
        }

        tvTitle.setText(title);
        tvContent.setText(content);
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

    /**
     * Read only at click time, so setListener works before or after show.
     */
    private OnTitleOptionListener listener;

    public interface OnTitleOptionListener {
        void onConfirm();

        void onCancel();
    }

    public TitleOptionDialog show(Context context) {
        build(context);
        return this;
    }

    public TitleOptionDialog setListener(OnTitleOptionListener listener) {
        this.listener = listener;
        return this;
    }

    public TitleOptionDialog setContentWithGravity(int gravity, String title, String content, String cancelText, String confirmText) {
        this.contentGravity = gravity;
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        return this;
    }

    /**
     * Does not touch contentGravity, so a gravity set by an earlier setContentWithGravity call
     * stays in effect.
     */
    public TitleOptionDialog setTexts(String title, String content, String cancelText, String confirmText) {
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        return this;
    }
}
