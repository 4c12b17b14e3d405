/*
 * Offers three sign-in buttons (Facebook, Google and visitor). Each one works only after the user
 * has ticked the agreement box, then logs an analytics event, checks for a network and hands off
 * to a LoginListener. initView looks up the views, marks the method used last time from a saved
 * preference, and builds the note text with two tappable links to the user agreement and privacy
 * policy pages. The caller must set the listener before any button is tapped, and calls
 * showLoading(false) to bring the visitor row back after a visitor login attempt.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.ui.activity.OriginWebActivity;

import app.prefs.SpUtils;

import app.util.MultiLanguageUtils;
import app.util.SoundEffects;

import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

/**
 * 海外版登录对话框（Facebook/Google/游客）
 */
public class LoginOverseasDialog extends BaseDialog {
    private ImageView closeButton;
    private FrameLayout facebookLoginButton;
    private FrameLayout googleLoginButton;
    private FrameLayout visitorsLoginButton;
    private LinearLayout visitorsLoginLayout;

    private ImageView facebookFlag;
    private ImageView googleFlag;
    private ImageView visitorsFlag;
    private ProgressBar loadingProgress;
    private ImageView checkIcon;
    /**
     * Starts false for each new dialog. Only the check icon toggles it, and all three login
     * buttons require it.
     */
    private boolean protocolAgreed = false;
    private TextView noteText;
    /**
     * Read from the saved user_last_login preference, which is 0 when unset; 1, 2 and 3 mark
     * Facebook, Google and visitor.
     */
    private int lastLoginType;
    private LoginListener loginListener;
    private Context context;


    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_login_oversea;
    }

    @Override
    public void initView() {
        closeButton = (ImageView) findView(R.id.iv_dismiss_dialog);
        facebookLoginButton = (FrameLayout) findView(R.id.facebook_login);
        googleLoginButton = (FrameLayout) findView(R.id.google_login);
        visitorsLoginButton = (FrameLayout) findView(R.id.visitors_login);
        visitorsLoginLayout = (LinearLayout) findView(R.id.ll_visitors_login);
        facebookFlag = (ImageView) findView(R.id.iv_facebook_flag);
        googleFlag = (ImageView) findView(R.id.iv_google_flag);
        visitorsFlag = (ImageView) findView(R.id.iv_visitors_flag);
        loadingProgress = (ProgressBar) findView(R.id.iv_loading);
        checkIcon = (ImageView) findView(R.id.iv_check);
        noteText = (TextView) findView(R.id.tv_note);
        lastLoginType = SpUtils.getInt("user_last_login", 0);
        updateLastLoginFlag();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playSound(2);
                dismiss();
            }
        });

        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Without agreement the tap only shows a toast; nothing is logged and the listener
                // is not called.
                if (!protocolAgreed) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.user_login_protocol_note));
                    return;
                }
                // This button logs home_login_phone and calls onPhoneLogin on the listener, which
                // must already be set.
                AnalyticsUtils.logEvent("home_login_phone");
                if (NetworkUtils.isNetworkAvailable()) {
                    loginListener.onPhoneLogin();
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
                }
            }
        });

        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                if (!protocolAgreed) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.user_login_protocol_note));
                    return;
                }
                // This button logs home_login_qq and calls onQqLogin.
                AnalyticsUtils.logEvent("home_login_qq");
                if (NetworkUtils.isNetworkAvailable()) {
                    loginListener.onQqLogin();
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
                }
            }
        });

        visitorsLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                if (!protocolAgreed) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.user_login_protocol_note));
                    return;
                }
                AnalyticsUtils.logEvent("home_login_phone");
                if (NetworkUtils.isNetworkAvailable()) {
                    // The visitor row is replaced by the spinner before the callback runs, and
                    // stays that way until the caller calls showLoading(false).
                    showLoading(true);
                    loginListener.onVisitorLogin();
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
                }
            }
        });
        SpannableStringBuilder string = new SpannableStringBuilder();
        string.append(ResourceUtils.getStringOrEmpty(getContext(), R.string.user_login_note));

        ClickableSpan agreementClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull final View widget) {
                // A current locale with language zh gets the CN page; every other language gets
                // the EN page. The privacy link below follows the same rule.
                Intent webIntent = new Intent(context, OriginWebActivity.class);
                webIntent.putExtra("title", ResourceUtils.getStringOrEmpty(getContext(), R.string.common_user_protocol));
                if ("zh".equals(MultiLanguageUtils.getCurrentLocale(context).getLanguage())) {
                    webIntent.putExtra("url", "http://cdn.app.example/agreement/user-CN.html");
                } else {
                    webIntent.putExtra("url", "http://cdn.app.example/agreement/user-EN.html");
                }
                context.startActivity(webIntent);
            }
        };

        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull final View widget) {
                Intent webIntent = new Intent(context, OriginWebActivity.class);
                webIntent.putExtra("title", ResourceUtils.getStringOrEmpty(getContext(), R.string.common_privacy_policy));
                if ("zh".equals(MultiLanguageUtils.getCurrentLocale(context).getLanguage())) {
                    webIntent.putExtra("url", "http://cdn.app.example/agreement/privacy-policy-CN.html");
                } else {
                    webIntent.putExtra("url", "http://cdn.app.example/agreement/privacy-policy-EN.html");
                }
                context.startActivity(webIntent);
            }
        };

        ForegroundColorSpan agreementSpan = new ForegroundColorSpan(Color.parseColor("#E8857C"));
        ForegroundColorSpan privacySpan = new ForegroundColorSpan(Color.parseColor("#E8857C"));
        // The two links follow the note, each with its click and its colour.
        appendLink(string, ResourceUtils.getStringOrEmpty(getContext(), R.string.common_user_protocol), agreementClickSpan, agreementSpan);
        string.append(" & ");
        appendLink(string, ResourceUtils.getStringOrEmpty(getContext(), R.string.common_privacy_policy), privacyClickSpan, privacySpan);
        noteText.setText(string);
        // LinkMovementMethod lets the ClickableSpans respond to taps, and the transparent
        // highlight keeps the tapped link from being tinted.
        noteText.setMovementMethod(LinkMovementMethod.getInstance());
        noteText.setHighlightColor(Color.parseColor("#00000000"));

        // Each tap flips the agreement state and changes the icon to match.
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                protocolAgreed = !protocolAgreed;
                updateCheckIcon(protocolAgreed);
            }
        });
    }


    /**
     * Stores the context used to open the agreement pages, then builds the dialog; returns this
     * for chaining.
     */
    public LoginOverseasDialog attachContext(Context context) {
        this.context = context;
        createDialog(context);
        return this;
    }

    /**
     * Both spans cover exactly the appended link. For example, a 20-character text and an
     * 8-character link give spans from 20 to 28. EXCLUSIVE_EXCLUSIVE keeps the " & " appended
     * afterwards from joining the span.
     */
    private static void appendLink(SpannableStringBuilder text, String link, Object click, Object colour) {
        int start = text.length();
        text.append(link);
        text.setSpan(click, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(colour, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void updateCheckIcon(boolean agreed) {
        checkIcon.setImageResource(agreed ? R.drawable.icon_choose_select : R.drawable.icon_choose_unselect);
    }

    /**
     * Only values 1 to 3 make a flag visible; 0 and any other value match no case.
     */
    private void updateLastLoginFlag() {
        switch (lastLoginType) {
            case 1:
                facebookFlag.setVisibility(View.VISIBLE);
                break;
            case 2:
                googleFlag.setVisibility(View.VISIBLE);
                break;
            case 3:
                visitorsFlag.setVisibility(View.VISIBLE);
                break;
        }
    }

    public LoginOverseasDialog setLoginListener(LoginListener listener) {
        this.loginListener = listener;
        return this;
    }


    /**
     * true hides the visitor row and shows the spinner; false restores the row and hides the
     * spinner.
     */
    public void showLoading(boolean show) {
        if (show) {
            visitorsLoginLayout.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            visitorsLoginLayout.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
        }
    }

    
    /**
     * Implemented by the caller: onPhoneLogin answers the Facebook button, onQqLogin the Google
     * button, and onVisitorLogin the visitor button.
     */
    public interface LoginListener {
        void onVisitorLogin();

        void onQqLogin();

        void onPhoneLogin();
    }
}
