/*
 * Shows the signed-in user's summary from the cached user_info_bean: a VIP or non-VIP title and
 * description, plus two formatted record counts. The close, VIP, user-info, logout and
 * bind-account views each throttle the click and play a sound, then either dismiss the dialog or
 * forward to the optional UserInfoListener. VIP keeps the dialog open, bind account goes ahead
 * only with a network, and the others dismiss before notifying.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog2.AppHelper;
import app.prefs.SpUtils;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;

/**
 * 用户信息对话框
 */
public class UserInfoDialog extends BaseDialog {
    /**
     * user info listener
     */
    UserInfoListener listener;
    /**
     * Controls
     */
    LinearLayout vipLayout, userInfoLayout, achievementLayout;
    ImageView closeView;
    TextView titleView, descView, dayView, bookNumView, logoutView, bindAccountView;
    private Context context;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_user_info;
    }

    @Override
    public void initView() {
        /*初始化控件*/
        closeView = findViewById(R.id.ivClose);
        vipLayout = findViewById(R.id.ll_vip);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        userInfoLayout = findViewById(R.id.mUserInfoLayout);
        achievementLayout = findViewById(R.id.llAchievement);
        dayView = findViewById(R.id.tvDay);
        bookNumView = findViewById(R.id.tvNumSz);
        logoutView = findViewById(R.id.tvLogout);
        bindAccountView = findViewById(R.id.tvBindAccount);

        // Filled once here, after every view is found; fillUserInfo is public, and calling it
        // again refreshes the texts from the cache.
        fillUserInfo();

        closeView.setOnClickListener(this::onCloseClick);
        vipLayout.setOnClickListener(this::onVipClick);
        userInfoLayout.setOnClickListener(this::onUserInfoClick);
        logoutView.setOnClickListener(this::onLogoutClick);
        bindAccountView.setOnClickListener(this::onBindAccountClick);
    }

    public UserInfoDialog init(Context context) {
        this.context = context;
        attach(context);
        return this;
    }

    /**
     * 填充用户信息
     */
    @SuppressLint("DefaultLocale")
    public void fillUserInfo() {
        // With no cached user, the views keep the text from the layout.
        UserBean userBean = (UserBean) SpUtils.get("user_info_bean");
        if (null != userBean) {
            // VIP users see their nickname and a VIP description; other users see prompt strings
            // instead.
            if (AppHelper.isVip()) {
                titleView.setText(userBean.getNickname());
                descView.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.personal_vip_content_look));
            } else {
                titleView.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.personal_vip_title_hint));
                descView.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.personal_vip_content_hint));
            }
            // String.format uses the default locale, hence the lint suppression; each format
            // string gets one value, the day count or the book count.
            dayView.setText(String.format(ResourceUtils.getStringOrEmpty(getContext(), R.string.personal_record01), userBean.getTogether_day()));
            bookNumView.setText(String.format(ResourceUtils.getStringOrEmpty(getContext(), R.string.personal_record02), userBean.getBook_num()));
        }
    }

    private void onCloseClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playSound(2);
        dismiss();
    }

    private void onVipClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        // Unlike the other actions, this one does not dismiss, so the dialog is still open when
        // onVip runs.
        if (null != this.listener) {
            this.listener.onVip();
        }
    }

    private void onUserInfoClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        // Dismissal comes before the callback, so the listener runs after the dialog has started
        // closing.
        dismiss();
        if (null != this.listener) {
            this.listener.onUserInfo();
        }
    }

    private void onLogoutClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        dismiss();
        if (null != this.listener) {
            this.listener.onLogout();
        }
    }

    private void onBindAccountClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        // Without a network, the dialog stays open and only a toast is shown.
        if (NetworkUtils.isNetworkAvailable()) {
            dismiss();
            if (null != this.listener) {
                this.listener.onBindAccount();
            }
        } else {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
        }

    }

    public interface UserInfoListener {
        void onVip();

        void onUserInfo();

        void onLogout();

        void onBindAccount();
    }

    /**
     * @param listener user info listener
     * @return dialog
     */
    public UserInfoDialog setListener(UserInfoListener listener) {
        // Null is allowed; the actions then only throttle, play a sound and, for some of them,
        // dismiss.
        this.listener = listener;
        return this;
    }
}
