/*
 * Shows the signed-in user's profile, read from the preference store under "user_info_bean", and
 * collects edits to it. Callers call attach(context) to create the dialog. initViews then binds
 * the stored values and wires the buttons. Nickname and signature edits come from
 * NicknameSignatureDialog, gender from GenderDialog, and all of them live only in fields of this
 * class. Avatar and agreement taps are handed to EditProfileListener. saveProfile posts the
 * non-empty values to the server. On success it merges them into the stored UserBean, broadcasts
 * an EventBus message, shows a toast and closes. setLoading swaps the modify button between its
 * label and a spinning image.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import app.dialog2.AnimationUtils2;
import app.event.EventMessage;
import com.lzy.okgo.OkGo;
import com.bumptech.glide.request.RequestOptions;
import app.network.JsonCallback;
import app.prefs.SpUtils;
import app.util.RequestFactory;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import com.bumptech.glide.Glide;
import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.UserBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.HashMap;

import net.sydalor.CallResult;

// 修改个人资料
public class EditProfileDialog extends BaseDialog {

    public interface EditProfileListener {
        void onIconChange();
        void onUserAgreementClick();
        void onPrivatePermissionClick();
        void onPrivateAgreementClick();
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_modify_user_info_dialog;
    }

    public Context context;
    public EditProfileListener listener;
    public RotateAnimation loadingAnimation;

    /**
     * say, nicknameCopy and sex keep the values loaded from the store. signature, nickname and
     * genderValue start as copies of them, and the sub-dialogs overwrite them.
     */
    public String say = "";
    public String nicknameCopy = "";
    public String signature = "";
    public String nickname = "";
    /**
     * Set only by updateAvatar. saveProfile takes its own avatarUrl argument.
     */
    public String avatarUrl = "";

    public int sex;
    /**
     * Shown as male when 2. The gender callback shows female when 1 and male otherwise.
     */
    public int genderValue;

    public ImageView closeView;
    public LinearLayout iconLayout;
    public QMUIRadiusImageView headIconView;
    public LinearLayout signatureLayout;
    public LinearLayout genderLayout;
    public TextView genderView;
    public FrameLayout modifyButton;
    public TextView modifyLabel;
    public ImageView loadingView;
    public TextView userAgreementView;
    public TextView privatePermissionView;
    public TextView privateAgreementView;

    @Override
    public void initViews() {
        // Created once here and reused by every setLoading(true) call.
        loadingAnimation = AnimationUtils2.createDefaultRotateAnimation();

        closeView = (ImageView) findView(R.id.ivClose);
        iconLayout = (LinearLayout) findView(R.id.mIconLayout);
        headIconView = (QMUIRadiusImageView) findView(R.id.ivHeadIcon);
        signatureLayout = (LinearLayout) findView(R.id.mSignatureLayout);
        genderLayout = (LinearLayout) findView(R.id.mGenderLayout);
        genderView = (TextView) findView(R.id.tvGender);
        modifyButton = (FrameLayout) findView(R.id.flModify);
        modifyLabel = (TextView) findView(R.id.tvModify);
        loadingView = (ImageView) findView(R.id.ivLoading);
        userAgreementView = (TextView) findView(R.id.tvUserAgreement);
        privatePermissionView = (TextView) findView(R.id.tvPrivatePermission);
        privateAgreementView = (TextView) findView(R.id.tvPrivateAgreement);

        // setFlags replaces the whole flag set with underline alone, so anti-aliasing has to be
        // turned back on by the next call. The same applies to the two pairs below.
        userAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        userAgreementView.getPaint().setAntiAlias(true);//抗锯齿

        privatePermissionView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        privatePermissionView.getPaint().setAntiAlias(true);//抗锯齿

        privateAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        privateAgreementView.getPaint().setAntiAlias(true);//抗锯齿

        // 绑定用户信息
        bindUserInfo();

        // Listeners are attached after bindUserInfo, so binding stored data triggers no click
        // handling.
        iconLayout.setOnClickListener(this::onIconClick);
        closeView.setOnClickListener(this::onCloseClick);
        signatureLayout.setOnClickListener(this::onSignatureClick);
        genderLayout.setOnClickListener(this::onGenderClick);
        modifyButton.setOnClickListener(this::onModifyClick);

        userAgreementView.setOnClickListener(this::onUserAgreementClick);
        privatePermissionView.setOnClickListener(this::onPrivatePermissionClick);
        privateAgreementView.setOnClickListener(this::onPrivateAgreementClick);
    }

    private void bindUserInfo() {
        // When nothing is stored, the views keep their layout defaults and the fields stay at ""
        // and 0.
        UserBean mUserBean = (UserBean) SpUtils.getObject("user_info_bean");
        if (mUserBean != null) {
            // An empty stored signature is replaced by a fixed default line. That line is also
            // copied into signature, so it is what the sub-dialog prefills.
            this.say = TextUtils.isEmpty(mUserBean.getSay()) ? "你念念不忘的那个人，其实也从未忘记你～" : mUserBean.getSay();
            this.sex = mUserBean.getSex();
            this.nicknameCopy = mUserBean.getNickname();

            this.signature = say;
            this.nickname = nicknameCopy;
            this.genderValue = sex;

            // A stored sex of 2 shows the male label. Any other value, including 0, shows the
            // female label.
            genderView.setText(ResourceUtils.getStringOrEmpty(getContext(), genderValue == 2 ? R.string.info_gender_male : R.string.info_gender_female));
            // Uses the context field, so attach must have run. The error drawable replaces a
            // failed load, and the placeholder shows while loading.
            Glide.with(context).load(RequestFactory.createRequestHandler(mUserBean.getAvatar())).apply(new RequestOptions().error(R.drawable.main_default_headicon).placeholder(R.drawable.main_default_headicon_placeholder)).into(headIconView);
        }
    }

    private void onIconClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();

        if (listener != null) {
            listener.onIconChange();
        }
    }

    private void onCloseClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playSound(2);

        dismiss();
    }

    private void onSignatureClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();

        // The sub-dialog opens only when a network is available; otherwise only a no-network toast
        // appears.
        if (NetworkUtils.isNetworkAvailable()) {
            NicknameSignatureDialog dialog = new NicknameSignatureDialog();
            // Prefilled with the current edits. onConfirm updates only the two fields; no view in
            // this dialog shows them.
            dialog.withContext(context).fillInfo(nickname, signature).withListener(new NicknameSignatureDialog.NicknameListener() {
                @Override
                public void onConfirm(String nickname, String signature) {
                    EditProfileDialog.this.nickname = nickname;
                    EditProfileDialog.this.signature = signature;
                }
            }).show();
        } else {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
        }
    }

    private void onGenderClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();

        if (NetworkUtils.isNetworkAvailable()) {
            GenderDialog dialog = new GenderDialog();
            // The picker starts at the current genderValue. The callback stores the choice and
            // relabels: 1 shows female, anything else shows male.
            dialog.setContext(context).applyGender(genderValue).setListener(new GenderDialog.GenderSelectListener() {
                @Override
                public void onGenderSelected(int genderValue) {
                    EditProfileDialog.this.genderValue = genderValue;
                    genderView.setText(ResourceUtils.getStringOrEmpty(EditProfileDialog.this.getContext(), genderValue == 1 ? R.string.info_gender_female : R.string.info_gender_male));
                }
            }).show();
        } else {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
        }
    }

    private void onModifyClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();

        // Only plays a sound and closes. This handler does not call saveProfile or setLoading.
        dismiss();
    }

    public final void onUserAgreementClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();

        if (listener != null) {
            listener.onUserAgreementClick();
        }
    }

    public final void onPrivatePermissionClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();

        if (listener != null) {
            listener.onPrivatePermissionClick();
        }
    }

    public final void onPrivateAgreementClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();

        if (listener != null) {
            listener.onPrivateAgreementClick();
        }
    }

    /**
     * Stores the context before createDialog, because bindUserInfo and updateAvatar load images
     * through it.
     */
    public EditProfileDialog attach(Context context) {
        this.context = context;

        createDialog(context);

        return this;
    }

    public EditProfileDialog setListener(EditProfileListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Passing true hides the label, shows the spinning image and disables the button against
     * repeat taps. Passing false reverses all three and stops the spin.
     */
    private void setLoading(boolean loading) {
        modifyLabel.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        modifyButton.setEnabled(!loading);

        if (loading) {
            loadingView.startAnimation(loadingAnimation);
        } else {
            loadingView.clearAnimation();
        }
    }

    /**
     * Records the URL and shows the new image at once, using the same placeholder and error
     * drawables as bindUserInfo.
     */
    public void updateAvatar(String url) {
        this.avatarUrl = url;
        Glide.with(context).load(RequestFactory.createRequestHandler(url)).apply(new RequestOptions().error(R.drawable.main_default_headicon).placeholder(R.drawable.main_default_headicon_placeholder)).into(headIconView);
    }

    /**
     * Sends only non-empty values. For example, ("Ann", "", "", "2") sends {nickname=Ann, sex=2}.
     * sex must be numeric text, because success parses it with Integer.parseInt.
     */
    public void saveProfile(String nickname, String signature, String avatarUrl, String sex) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(signature)) {
            params.put("say", signature);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            params.put("avatar", avatarUrl);
        }
        if (!TextUtils.isEmpty(sex)) {
            params.put("sex", sex);
        }
        // tag(this) marks the request with this dialog, so OkGo can cancel it by that tag.
        OkGo.post("https://api.example/user/self")
                .tag(this)
                .headers("ApiVersion", "1")
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
                    @Override
                    public void onError(CallResult<EmptyBean> response) {
                        super.onError(response);
                        // On error only the loading state is reset; the dialog stays open with its
                        // edits.
                        setLoading(false);
                    }

                    @Override
                    public void onSuccess(CallResult<EmptyBean> response) {
                        super.onSuccess(response);

                        // Merges into a fresh read of the store. Only the non-empty values
                        // overwrite fields. If no bean is stored, nothing is written, loading is
                        // not cleared and the dialog stays open.
                        UserBean mUserInfoBean = (UserBean) SpUtils.getObject("user_info_bean");
                        if (mUserInfoBean != null) {
                            if (!TextUtils.isEmpty(nickname))
                                mUserInfoBean.setNickname(nickname);
                            if (!TextUtils.isEmpty(signature))
                                mUserInfoBean.setSay(signature);
                            if (!TextUtils.isEmpty(avatarUrl))
                                mUserInfoBean.setAvatar(avatarUrl);
                            if (!TextUtils.isEmpty(sex))
                                mUserInfoBean.setSex(Integer.parseInt(sex));
                            SpUtils.put("user_info_bean", mUserInfoBean);

                            // Posted after SpUtils.put, so a subscriber that reads the store sees
                            // the merged values.
                            EventBus.getDefault().post(new EventMessage(258));

                            setLoading(false);

                            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(EditProfileDialog.this.getContext(), R.string.info_modify_success));

                            EditProfileDialog.this.dismiss();
                        }
                    }
                });
    }
}
