/*
 * Shows a notice that cannot be cancelled by the user. The hint is formatted from
 * main_note_success with the cached nickname and the number passed to attach. It closes only
 * through the close icon or confirm, and both of them just play a click and dismiss.
 */
package app.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;

import app.prefs.SpUtils;

public class CreateNotesDialog extends BaseDialog {

    public int notebookNum;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_create_notes;
    }

    @Override
    public void initView() {
        TextView tvHint = findView(R.id.tvHint);
        UserBean userBean = SpUtils.getObject("user_info_bean");
        // With no cached user the nickname is an empty string, so the hint still formats.
        String nickname = userBean != null ? userBean.getNickname() : "";
        tvHint.setText(Html.fromHtml(String.format(ResourceUtils.getStringOrEmpty(getContext(), R.string.main_note_success), nickname, notebookNum)));
        findView(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });
        findView(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });

    }

    /**
     * notebookNum is set before init so it is in place when initView formats the hint.
     */
    public CreateNotesDialog attach(Context context, int num) {
        notebookNum = num;
        init(context);
        // Back presses and touches outside the dialog do not close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return this;
    }
}
