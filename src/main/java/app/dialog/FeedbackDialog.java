/*
 * Posts the feedback text, with an optional contact, as an OkGo request tagged with the feedback
 * url, and keeps the form open until the server answers. The sending flag blocks a second post
 * while one is pending. onError clears the flag so the user can try again, and dismiss cancels the
 * tagged request and clears it too. Callers build the form with attachContext, may add a listener
 * with setListener, then show it.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;

import java.util.HashMap;

import app.config.ApiUrls;
import app.network.JsonCallback;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;
import net.sydalor.CallResult;

/**
 * Feedback form shown after a declined rating. The text (and an optional contact) is posted to
 * user/feedback; only a successful post closes the form and tells the listener.
 */
public class FeedbackDialog extends BaseDialog {

    public EditText contentEdit;
    public EditText contactEdit;
    public TextView cancelButton;
    public TextView submitButton;
    public FeedbackListener listener;
    /**
     * True from the start of a post until its callback or dismiss runs; while true, further submit
     * clicks do nothing.
     */
    public boolean sending;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_feedback;
    }

    @Override
    public void initView() {
        contentEdit = findView(R.id.etContent);
        contactEdit = findView(R.id.etContact);
        cancelButton = findView(R.id.tvCancel);
        submitButton = findView(R.id.tvSubmit);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                submit();
            }
        });
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        // The text is trimmed first, so a form holding only spaces counts as empty and nothing is
        // posted.
        if (TextUtils.isEmpty(content)) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.feedback_empty));
            return;
        }
        // This check comes after the empty test, so an empty form still shows its toast while a
        // post is pending.
        if (sending) {
            return;
        }
        sending = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        // The contact is always sent, as an empty string when the field is blank.
        params.put("contact", contactEdit.getText().toString().trim());
        // The tag is the url itself, which lets dismiss cancel this request by the same key.
        OkGo.<EmptyBean>post(ApiUrls.userFeedback)
                .tag(ApiUrls.userFeedback)
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
                    @Override
                    public void onError(CallResult<EmptyBean> response) {
                        super.onError(response);
                        sending = false;
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.feedback_fail));
                    }

                    @Override
                    public void onSuccess(CallResult<EmptyBean> response) {
                        super.onSuccess(response);
                        sending = false;
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.feedback_success));
                        // dismiss runs before the listener is told, so the listener sees the form
                        // already closed.
                        dismiss();
                        if (listener != null) {
                            listener.onFeedbackSent();
                        }
                    }
                });
    }

    @Override
    public void dismiss() {
        // Any post still pending under the feedback tag is cancelled, so closing with the cancel
        // button abandons it.
        OkGo.getInstance().cancelTag(ApiUrls.userFeedback);
        sending = false;
        super.dismiss();
    }

    /**
     * Returns this so the calls chain: attachContext, then setListener, then show.
     */
    public FeedbackDialog attachContext(Context context) {
        createDialog(context);
        return this;
    }

    public FeedbackDialog setListener(FeedbackListener listener) {
        this.listener = listener;
        return this;
    }

    public interface FeedbackListener {
        void onFeedbackSent();
    }
}
