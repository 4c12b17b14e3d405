/*
 * Base screen that signs a user in with Facebook, Google or a device id, then either logs into the
 * app backend or hands the identity back for account binding. The Facebook and Google flows each
 * end in a Firebase sign-in with the provider's token. The Firebase user id then goes to
 * loginWithIdentifier when isLoginMode is true, or to onIdentityResult otherwise. The backend
 * login runs through LoginViewModel, whose loginResult observer closes the dialog and calls
 * onLoginSuccess on every AuthActivity in the stack. isLoginMode is shared by all flows and also
 * picks login or bind wording for toasts, and firebaseAuth and loginViewModel are only created in
 * initData.
 */
package com.valmevik.module_main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.LoginBean;
import com.valmevik.module_main.viewmodel.LoginViewModel;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.concurrent.Executors;

import app.prefs.SpUtils;

import app.dialog.LoginOverseasDialog;

import app.util2.DeviceIdUtils;
import app.util2.ActivityStack;
import app.util2.CommonUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.dialog2.LoadingDialogManager;

/**
 * 鉴权：
 * 1、用于鉴权弹窗登录流程方法的统一封装
 * 2、用户是否登录状态判断
 * 3、统一登录验证弹窗的提示
 */
public abstract class AuthActivity extends BaseActivity {

    // 请求码
    public static final int GOOGLE_SIGN_IN_REQUEST_CODE = 9001;
    /**
     * Its loginResult LiveData carries the backend login outcome, where null means failure.
     */
    public LoginViewModel loginViewModel;

    // Firebase 身份验证实例变量
    public FirebaseAuth firebaseAuth;

    // 登录弹窗
    public LoginOverseasDialog loginHelper;

    // 是否为登录模式（否则为绑定）：登录和绑定是两种UI
    public boolean isLoginMode = false;

    @Override
    public void initData() {
        // Initialize Firebase Auth 初始化 Firebase 身份验证
        firebaseAuth = FirebaseAuth.getInstance();

        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        // The observer is tied to this activity's lifecycle, so a result that arrives while the
        // activity is stopped is delivered once it becomes active again.
        loginViewModel.loginResult.observe(this, new Observer<LoginBean>() {
            @Override
            public void onChanged(LoginBean response) {
                LoadingDialogManager.getInstance().dismissDialog();
                ActivityStack activityStack = ActivityStack.getInstance();
                // The stack's activities are read before branching, but only the success branch
                // uses them.
                AbstractCollection<Activity> activities = activityStack.getActivities();
                if (response != null) {
                    //登录成功
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(activity,
                            R.string.user_login_success));
                    if (loginHelper != null && loginHelper.isShowing()) {
                        loginHelper.dismiss();
                    }
                    if (activities != null) {
                        // Every open AuthActivity gets onLoginSuccess, not just this one, so
                        // screens further back can refresh too; with two AuthActivity screens
                        // open, both callbacks run once per successful login.
                        for (Activity activity : activities) {
                            // 判断当前 activity（当前类）是不是指定的类名
                            if (activity instanceof AuthActivity) {
                                // 相当于间接在这个地方回调了
                                ((AuthActivity) activity).onLoginSuccess();
                            }
                        }
                    }
                } else {
                    // loginHelper is only assigned in showLoginDialog, so it may still be null
                    // when the dialog was never shown.
                    if (loginHelper != null) {
                        // On failure the dialog stays open with its loading state cleared, so the
                        // user can pick another method.
                        loginHelper.showLoading(false);
                    }
                    //登录失败
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(activity,
                            R.string.user_login_fail));
                }
            }
        });
    }


    // 弹窗：开始登录-facebook
    public void startFacebookLogin(boolean isLoginMode) {
        // The mode is stored before the flow starts because the asynchronous callbacks and toasts
        // read it; a fresh CallbackManager replaces the field that onActivityResult forwards to.
        this.isLoginMode = isLoginMode;
        callbackManager = CallbackManager.Factory.create();
        // The callback unregisters itself on success, cancel and error alike, so it does not stay
        // attached to the shared LoginManager after this attempt.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                signInWithFacebook(loginResult.getAccessToken());

                // 登录完成取消监听
                LoginManager.getInstance().unregisterCallback(callbackManager);
            }

            @Override
            public void onCancel() {
                showCancelToast();

                // 登录完成取消监听
                LoginManager.getInstance().unregisterCallback(callbackManager);
            }

            @Override
            public void onError(FacebookException exception) {
                showFailToast();
                // 登录完成取消监听
                LoginManager.getInstance().unregisterCallback(callbackManager);
            }
        });
        // The Facebook result comes back through onActivityResult into callbackManager and from
        // there to the callback above.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "user_posts", "public_profile"));
    }

    // 弹窗：开始登录-谷歌
    public void startGoogleLogin(boolean isLoginMode) {
        // When Play Services is unavailable nothing else runs and isLoginMode keeps its previous
        // value; checkPlayServices has already asked the user to resolve it.
        if (checkPlayServices()) {
            // The option below offers every Google account on the device, not only ones already
            // authorized, and lets a single eligible account be picked automatically.
            this.isLoginMode = isLoginMode;
            // Instantiate a Google sign-in request
            GetGoogleIdOption googleIdOption = new GetGoogleIdOption
                    .Builder()
                    .setFilterByAuthorizedAccounts(false)
                    .setServerClientId("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .setAutoSelectEnabled(true)
                    .build();
            // Create the Credential Manager request
            GetCredentialRequest request = new GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build();

            // Cancelling this signal would end the pending request and run the empty
            // onCancelSignal hook.
            CancellationSignal cancellationSignal = new CancellationSignal();
            cancellationSignal.setOnCancelListener(() -> {
                onCancelSignal();
            });

            // The result callbacks run on a new single-thread executor rather than the main
            // thread, so showFailToast and signInWithGoogle are reached from that thread.
            CredentialManager.create(this).getCredentialAsync(
                    // Use activity based context to avoid undefined
                    // system UI launching behavior.
                    this,
                    request,
                    cancellationSignal, // 和 Task 类似，可以取消
                    Executors.newSingleThreadExecutor(), // Executor，主要用于Async 的 Task. Callback.
                    new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                        @Override
                        public void onError(@NonNull GetCredentialException e) {
                            // Covers any credential failure, including the user dismissing the
                            // picker, all shown as the fail toast.
                            showFailToast();
                        }

                        @Override
                        public void onResult(GetCredentialResponse getCredentialResponse) {
                            Credential credential = getCredentialResponse.getCredential();
                            // 判断是否是谷歌登录
                            if (credential instanceof CustomCredential) {
                                // Google ID tokens arrive as a CustomCredential whose type equals
                                // the Google ID token type; any other credential ends in the fail
                                // toast.
                                String credentialType = credential.getType();
                                // 如果是谷歌登录
                                if ("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credentialType)) {
                                    // 新建一个GoogleIdTokenCredential
                                    GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                                    String idToken = googleIdTokenCredential.getIdToken();
                                    // 谷歌登录
                                    signInWithGoogle(idToken);
                                } else {
                                    // Catch any unrecognized credential type here. 处理任何无法识别的凭据类型
                                    showFailToast();
                                }
                            } else {
                                showFailToast();
                            }
                        }
                    }
            );

        }
    }

    /**
     * 显示登录提示弹窗
     */
    public void showLoginDialog() {
        // Each call builds a new dialog and overwrites loginHelper, which the loginResult observer
        // later dismisses or resets.
        loginHelper = new LoginOverseasDialog()
                .setLoginListener(new LoginOverseasDialog.LoginListener() {
                    // Guest login skips Firebase and sends the device id straight to the backend
                    // with identity type "device", leaving isLoginMode unchanged.
                    @Override
                    public void onVisitorLogin() {
                        // 游客登录
                        loginWithIdentifier("device", DeviceIdUtils.getDeviceId(AuthActivity.this));
                    }

                    @Override
                    public void onQqLogin() {
                        // 谷歌登录
                        startGoogleLogin(true);
                    }

                    // Starts the Facebook flow in login mode, so a Firebase success ends in a
                    // backend login rather than binding.
                    @Override
                    public void onPhoneLogin() {
                        startFacebookLogin(true);
                    }
                })
                .attachContext(this);

        loginHelper.show();
    }

    // 弹窗：是否登录
    // return: 是否登录
    public boolean ensureLoggedIn() {
        // False tells the caller to stop; the action is not resumed afterwards, and a later
        // successful login arrives only through onLoginSuccess.
        if (isUserLoggedIn()) {
            return true;
        } else {
            showLoginDialog();
            return false;
        }
    }

    // 用户是否登录
    public boolean isUserLoggedIn() {
        // Login state comes from the stored flag alone, false when never written, not from
        // firebaseAuth.
        return SpUtils.get("user_is_login", false);
    }

    // 登录成功回调
    public void onLoginSuccess() {
    }

    // 以指定的身份类型和标识登录
    public final void loginWithIdentifier(String identifyType, String identifier) {
        // The nickname comes from a stored temporary nickname with a fixed fallback; the other two
        // arguments are null, and the outcome arrives later through loginResult.
        String username = SpUtils.get("user_temp_nickname", "念念");
        loginViewModel.login(identifyType, identifier, null, username, null);
    }

    //======================================== facebook ========================================
    // Whether Facebook account is installed
    // 是否安装了 Facebook 账户
    public final boolean isFacebookInstalled() {
        // True when the Facebook app's package is installed on the device.
        return CommonUtils.isPackageInstalled(activity, "com.facebook.katana");
    }

    /**
     * Binding-mode hook that receives "facebook" or "google" with the Firebase user id; empty by
     * default.
     */
    public void onIdentityResult(String identifyType, String identifier) {
    }

    // 登录回调
    public CallbackManager callbackManager;

    /**
     * Results carrying the Google request code are not forwarded; any other result goes to the
     * Facebook CallbackManager once a Facebook flow has created it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != GOOGLE_SIGN_IN_REQUEST_CODE) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void showCancelToast() {
        if (this.isLoginMode) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.user_login_cancel));
        } else {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.user_bind_cancel));
        }
    }

    /**
     * Every failure path of both providers ends here, with login or bind wording chosen by
     * isLoginMode.
     */
    public final void showFailToast() {
        if (this.isLoginMode) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.user_login_fail));
        } else {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.user_bind_fail));
        }
    }

    /**
     * The completion listener is scoped to this activity, so it runs on the main thread and is
     * removed when the activity stops.
     */
    public final void signInWithFacebook(AccessToken token) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // 登录成功
                    FirebaseUser user = firebaseAuth.getCurrentUser();
                    // The Firebase uid, not the Facebook id, is the identifier in both modes.
                    if (user != null) {
                        if (AuthActivity.this.isLoginMode) {
                            loginWithIdentifier("facebook", user.getUid());
                        } else {
                            // userUid：返回给外面，去绑定帐号
                            AuthActivity.this.onIdentityResult("facebook", user.getUid());
                        }
                    } else {
                        AuthActivity.this.showFailToast();
                    }
                } else {
                    AuthActivity.this.showFailToast();
                }
            }
        });
    }

    //======================================== Google ========================================

    // Check Google Play Services available.
    // 执行检查 Google Play 服务版本
    public boolean checkPlayServices() {
        GoogleApiAvailability helper = GoogleApiAvailability.getInstance();
        int resultCode = helper.isGooglePlayServicesAvailable(activity);
        // Only SUCCESS returns true; any other status opens the Play Services resolution prompt
        // and returns false.
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            helper.makeGooglePlayServicesAvailable(activity);
            return false;
        }
    }

    // 使用谷歌 idToken 登录 Firebase
    public final void signInWithGoogle(String idToken) {
        // Only the ID token is passed, with a null access token, and the same uid routing as the
        // Facebook flow follows.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FirebaseUser user = firebaseAuth.getCurrentUser();
                    if (user != null) {
                        if (isLoginMode) {
                            loginWithIdentifier("google", user.getUid());
                        } else {
                            // userUid：返回给外面，去绑定帐号
                            AuthActivity.this.onIdentityResult("google", user.getUid());
                        }
                    } else {
                        AuthActivity.this.showFailToast();
                    }
                } else {
                    AuthActivity.this.showFailToast();
                }
            }
        });
    }

    // 谷歌点击取消弹窗
    public static void onCancelSignal() {

    }
}
