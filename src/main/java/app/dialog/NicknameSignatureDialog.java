/*
 * Edits the user's nickname and signature and saves them to the server. withContext creates the
 * views, and fillInfo then pre-fills both fields; fillInfo touches the views, so it must come
 * after creation. On confirm, trimmed non-empty input is passed through the word filter, the
 * button switches to a spinning loading state, and uploadProfile posts the values. On success the
 * listener is told, the cached UserBean is updated, an event is posted on EventBus and the dialog
 * closes. On error the button is restored so the user can retry.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.word.WordFilter;

import java.util.HashMap;
import java.util.Map;

import app.dialog2.AnimationUtils2;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;
import org.greenrobot.eventbus.EventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.base.Request;
import net.sydalor.CallResult;
import app.event.EventMessage;
import app.network.JsonCallback;
import app.prefs.SpUtils;
import app.util.SoundEffects;

public class NicknameSignatureDialog extends BaseDialog {

    public Context context;

    public ImageView closeIcon;

    public EditText nicknameInput;
    public EditText signatureInput;
    public TextView nicknameCount;
    public TextView signatureCount;

    public String nickname;
    public String signature;

    public NicknameListener listener;

    public RelativeLayout confirmLayout;
    public TextView confirmText;
    public ImageView loadingIcon;

    public RotateAnimation animation;

    /**
     * Both arguments must be non-null because length() is called on each; the caret is moved to
     * the end of each prefilled text.
     */
    public NicknameSignatureDialog fillInfo(String nickname, String signature) {
        this.nicknameInput.setText(nickname);
        this.nicknameInput.setSelection(nickname.length());
        this.nickname = nickname;
        this.nicknameCount.setText(nickname.length() + "/8");

        this.signatureInput.setText(signature);
        this.signatureInput.setSelection(signature.length());
        this.signature = signature;
        this.signatureCount.setText(signature.length() + "/28");
        return this;
    }

    public NicknameSignatureDialog withListener(NicknameListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_nickname_and_signature;
    }

    @Override
    public void initView() {
        closeIcon = getRootView().findViewById(R.id.iv_dismiss_dialog);
        nicknameInput = getRootView().findViewById(R.id.et_nickname);
        signatureInput = getRootView().findViewById(R.id.et_signature);
        nicknameCount = getRootView().findViewById(R.id.tv_nickname_calculate);
        signatureCount = getRootView().findViewById(R.id.tv_signature_calculate);
        confirmLayout = getRootView().findViewById(R.id.rl_confirm);
        confirmText = getRootView().findViewById(R.id.tv_confirm);
        loadingIcon = getRootView().findViewById(R.id.iv_loading);

        animation = AnimationUtils2.createDefaultRotateAnimation();

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playSound(2);
                dismiss();
            }
        });

        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the trimmed length, so " ab " counts as 2.
                nicknameCount.setText(nicknameInput.getText().toString().trim().length() + "/16");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        signatureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                signatureCount.setText(signatureInput.getText().toString().trim().length() + "/60");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Values are trimmed before checking, so input made only of spaces counts as
                // empty.
                nickname = nicknameInput.getText().toString().trim();
                signature = signatureInput.getText().toString().trim();
                // An empty field stops here with a toast; the dialog stays open and nothing is
                // sent.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.info_signature_note));
                    return;
                }
                if (TextUtils.isEmpty(signature)) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.info_nickname_note));
                    return;
                }
                // The filtered text is what gets uploaded and what the listener receives, not the
                // raw input.
                nickname = WordFilter.get().replaceFilter(nickname);
                signature = WordFilter.get().replaceFilter(signature);
                // Loading disables confirmLayout, so repeat taps cannot start a second upload
                // while one is pending.
                updateLoading(true);
                uploadProfile(nickname, signature);
            }
        });
    }

    public NicknameSignatureDialog withContext(Context context) {
        this.context = context;
        create(context);
        return this;
    }

    /**
     * Builds a parameter map with keys "nickname" and "say", hands it to JsonCallback, and posts
     * to the user endpoint with header ApiVersion "1".
     */
    public final void uploadProfile(final String nickname, final String signature) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("nickname", nickname);
        parameters.put("say", signature);
        ((Request) OkGo.post("https://diary.example/user/self").headers("ApiVersion", "1")).execute(new JsonCallback<EmptyBean>(parameters, EmptyBean.class) {
            @Override
            public void onSuccess(CallResult<EmptyBean> response) {
                // The listener is notified before the cached user is updated and before dismissal.
                super.onSuccess(response);
                if (listener != null) {
                    listener.onConfirm(nickname, signature);
                }
                // The cached user is changed only when present; the put below runs either way with
                // whatever was read.
                UserBean userBean = (UserBean) SpUtils.get("user_info_bean");
                if (userBean != null) {
                    userBean.setNickname(nickname);
                    userBean.setSay(signature);
                }
                SpUtils.put("user_info_bean", userBean);
                // Posts an EventMessage with code 258 on the default EventBus so subscribers can
                // react to the saved profile.
                EventBus.getDefault().post(new EventMessage(258));
                // The qualified this is needed inside the anonymous callback. The loading state is
                // not reset here because the dialog closes.
                NicknameSignatureDialog.this.dismiss();
            }

            @Override
            public void onError(CallResult<EmptyBean> response) {
                super.onError(response);
                // Restores the confirm button and stops the spinner so the user can retry; the
                // dialog stays open.
                updateLoading(false);
            }
        });
    }

    /**
     * Swaps the confirm text for the loading icon, or back again, and toggles whether the button
     * is enabled. The rotation starts or clears together with visibility.
     */
    private void updateLoading(boolean loading) {
        confirmText.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingIcon.setVisibility(loading ? View.VISIBLE : View.GONE);
        confirmLayout.setEnabled(!loading);
        if (loading) {
            loadingIcon.startAnimation(animation);
        } else {
            loadingIcon.clearAnimation();
        }
    }

    /**
     * Receives the filtered nickname and signature after a successful upload.
     */
    public interface NicknameListener {
        void onConfirm(String nickname, String signature);
    }
}
