package dialogs;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;

import app.prefs.SpUtils;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

/**
 * Shown on home after a note is published: how many notes the user has written. The note-side
 * sibling of CompleteShouZhangDialog.
 */
public class NotesSuccessDialog extends BaseDialog {

    public ImageView closeButton;
    public TextView successText;
    public TextView okText;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_notes_success;
    }

    @Override
    public void initView() {
        closeButton = findView(R.id.iv_dismiss_dialog);
        successText = findView(R.id.tv_success_note);
        okText = findView(R.id.tv_ok);
        // One listener serves both the close icon and the OK text. It throttles repeat taps, plays
        // the click sound and dismisses.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        };
        closeButton.setOnClickListener(close);
        okText.setOnClickListener(close);
    }

    /**
     * Builds the dialog and fills in the count; without a cached user the nickname is left empty.
     */
    public NotesSuccessDialog attach(Context context, int num) {
        init(context);
        UserBean userBean = SpUtils.getObject("user_info_bean");
        // No cached user, or no nickname, gives an empty name in the message.
        String nickname = userBean == null || userBean.getNickname() == null ? "" : userBean.getNickname();
        // The format takes the nickname first and the count second, both as strings.
        String content = String.format(ResourceUtils.getStringOrEmpty(context, R.string.main_note_success), nickname, String.valueOf(num));
        // Parsed as HTML, so markup in the string resource shows as styling.
        successText.setText(Html.fromHtml(content));
        return this;
    }
}
