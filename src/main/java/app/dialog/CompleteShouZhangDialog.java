/*
 * Shows a completion dialog with a save action, and fills in a success message with the user's
 * nickname and a number. initView finds the views, reads the cached user bean and wires three
 * clicks: close and OK only dismiss, while save logs an analytics event and calls onSave without
 * dismissing. setNumber builds the message and depends on initView having already set successText
 * and userBean.
 */
package app.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.SoundEffects;
import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;

import app.prefs.SpUtils;

public class CompleteShouZhangDialog extends BaseDialog {

    public Context context;

    public CompleteListener listener;

    public interface CompleteListener {
        void onSave();
    }

    public ImageView closeButton;

    public TextView successText;

    public LinearLayout saveLayout;

    public TextView okText;

    public UserBean userBean;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_complete_shouzhang;
    }

    @Override
    public void initView() {
        closeButton = findView(R.id.iv_dismiss_dialog);
        successText = findView(R.id.tv_success_note);
        saveLayout = findView(R.id.ll_save);
        okText = findView(R.id.tv_ok);
        // Read once here; setNumber uses this copy, so later changes to the cache are not seen.
        userBean = SpUtils.getObject("user_info_bean");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                AnalyticsUtils.logEvent("complete_storage_picture");
                if (listener != null) {
                    listener.onSave();
                }
            }
        });
    }

    public CompleteShouZhangDialog attach(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    public CompleteShouZhangDialog setListener(CompleteListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does nothing if the views are not built yet or no user bean is cached. Otherwise it fills
     * main_sz_success with the nickname and num and renders the result as HTML, so markup in the
     * string resource shows as styling.
     */
    public CompleteShouZhangDialog setNumber(int num) {
        if (successText != null) {
            if (userBean == null) {
                return this;
            }
            String content = String.format(ResourceUtils.getStringOrEmpty(getContext(), R.string.main_sz_success), userBean.getNickname(), num);
            successText.setText(Html.fromHtml(content));
        }
        return this;
    }
}
