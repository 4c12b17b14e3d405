/*
 * Shows a password hint dialog built from two string resources that may contain HTML markup, with
 * close and confirm buttons. Both buttons throttle the click, play the click sound and dismiss the
 * dialog. Confirm also calls the optional confirm listener. show and setConfirmListener return the
 * dialog so calls can be chained in either order, because the listener is only read when confirm
 * is tapped.
 */
package app.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

public class PasswordHintDialog extends BaseDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public OnConfirmListener confirmListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_password_first_hint;
    }

    @Override
    public void initView() {
        // getStringOrEmpty lets a missing resource show blank text instead of failing.
        String note01 = ResourceUtils.getStringOrEmpty(getContext(), R.string.setting_password_note01);
        String note02 = ResourceUtils.getStringOrEmpty(getContext(), R.string.setting_password_note02);
        TextView tvFirst = (TextView) findView(R.id.tvFirst);
        TextView tvLast = (TextView) findView(R.id.tvLast);
        // Html.fromHtml turns any markup in the notes into styled text.
        tvFirst.setText(Html.fromHtml(note01));
        tvLast.setText(Html.fromHtml(note02));
        findView(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });

        findView(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
                // The listener runs after dismiss and is skipped when it was never set.
                if (confirmListener != null) confirmListener.onConfirm();
            }
        });
    }

    public PasswordHintDialog show(Context context) {
        attach(context);
        return this;
    }

    public PasswordHintDialog setConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
        return this;
    }
}
