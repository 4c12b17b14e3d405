package com.valmevik.module_main.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.MusicManager;
import app.util.SoundEffects;
import app.util2.ActivityStack;
import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.CommonUtils;
import app.util2.ResourceUtils;
import app.dialog.ShareDialog;
import app.dialog.ShareDialog2;
import app.dialog.ShareDialog3;
import app.dialog.OptionWithNoteDialog;
import app.dialog2.LoadingDialogManager;
import app.dialog2.ShareUtil;
import app.network.JsonCallback;
import net.sydalor.CallResult;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.JsRequestBean;
import com.valmevik.module_main.bean.JsResponseBean;
import com.valmevik.module_main.bean.ShareInfoBean;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lzy.okgo.OkGo;

import app.event.EventMessage;

import app.util.Logger;

import org.greenrobot.eventbus.ThreadMode;

import bridge.JsBridge;
import bridge.JsBridgeHandler;

import app.util.ScreenUtils;

/**
 * @Desc 原始浏览器页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class OriginWebActivity extends AuthActivity implements JsBridge {

    public static final String INTENT_SCHEME = "intent://";
    public static final String HTTP_SCHEME = "http://";
    public static final String HTTPS_SCHEME = "https://";
    public static final String SMS_SCHEME = "sms:";

    @BindView(4479)
    RelativeLayout rlTopContainer;
    @BindView(4055)
    ImageView ivBack;
    @BindView(4725)
    TextView tvClose;
    @BindView(4783)
    TextView tvTitle;
    @BindView(4098)
    ImageView ivShare;
    @BindView(4402)
    ProgressBar progressBar;
    @BindView(4818)
    WebView webview;
    @BindView(4727)
    TextView tvConfirm;

    public String url;
    public String title;

    /**
     * Set only after reportActivityShare succeeds. onResume reads it to send one empty response
     * under callbackId, then clears it. callbackId starts as an empty string.
     */
    public boolean callbackPending = false;
    public boolean pendingShare = false;
    public String callbackId = "";
    public String pageType = "";
    public String activityId;
    /**
     * Read from the "showShareBtn" extra. Only the value 1 shows the share icon; 0, which is used
     * when the extra is missing, or any other value hides it.
     */
    public int showShareButton;
    public ShareDialog2 shareDialog2;
    public ShareDialog3 shareDialog3;
    public OptionWithNoteDialog optionWithNoteDialog;
    public ShareDialog shareDialog;
    /**
     * Read from the "shareInfo" serializable extra. sharePage reads its url and title, so it must
     * be non-null by the time a share target is picked.
     */
    public ShareInfoBean shareInfo;
    /**
     * Only "fade" changes how closePage animates. Null or any other value keeps the default
     * transition.
     */
    public String animType;

    @Override
    public int getLayoutId() {
        return com.valmevik.module_main.R.layout.activity_origin_web;
    }

    /**
     * The order matters here: the extras must be read before configureWebView and loadUrl, and the
     * bridge and clients must be installed before loadUrl, so the first page already sees them.
     */
    @Override
    public void initEvents() {
        ImmersionBar.with(this)
                .statusBarView(com.valmevik.module_main.R.id.top_view)
                .statusBarDarkFont(true)
                .init();
        setNeedPermissionCheck(false);
        EventBus.getDefault().register(this);
        MusicManager.init(this);
        ViewGroup.LayoutParams layoutParams = rlTopContainer.getLayoutParams();
        // Makes the top bar tall enough to hold the status bar plus a 44 dp bar. The status bar
        // height is added because the immersion setup draws content under the status bar.
        layoutParams.height = ImmersionBar.getStatusBarHeight(OriginWebActivity.this) + ScreenUtils.dpToPx(OriginWebActivity.this, 44);
        rlTopContainer.setLayoutParams(layoutParams);
        // getStringExtra returns null for a missing extra rather than throwing. This catch only
        // runs if reading the extras fails, and in that case the page is finished.
        try {
            url = getIntent().getStringExtra("url");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        // The default title is used only when reading throws. A missing "title" extra leaves title
        // null, and setText then shows empty text.
        try {
            title = getIntent().getStringExtra("title");
        } catch (Exception e) {
            e.printStackTrace();
            title = ResourceUtils.getStringOrEmpty(this,com.valmevik.module_main.R.string.web_default_title);
        }
        try {
            pageType = getIntent().getStringExtra("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            showShareButton = getIntent().getIntExtra("showShareBtn", 0);
        } catch (Exception e) {
            e.printStackTrace();
            showShareButton = 0;
        }
        try {
            activityId = getIntent().getStringExtra("activity_id");
        } catch (Exception e) {
            e.printStackTrace();
            activityId = "";
        }

        // A missing extra gives null. An extra of another type throws ClassCastException, which is
        // caught, so shareInfo also stays null in that case.
        try {
            shareInfo = (ShareInfoBean) getIntent().getSerializableExtra("shareInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            animType = getIntent().getStringExtra("anim");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivShare.setVisibility(showShareButton == 1 ? View.VISIBLE : View.GONE);
        tvTitle.setText(title);
        configureWebView();
        webview.loadUrl(url);
        AnalyticsUtils.logEventWithValue("web_open", "url=" + url);
    }

    /**
     * Does nothing when activityId is null or empty. Otherwise it sends a GET request with the id
     * appended to the share path and also passed as the "id" parameter. On success it posts
     * EventMessage code 1282 and sets callbackPending, so the next onResume, usually when
     * returning from the share sheet, answers the page's pending callback.
     */
    public final void reportActivityShare() {
        if (TextUtils.isEmpty(activityId)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", activityId);
        OkGo.get("https://api.example/other/activity/share/" + activityId)
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
                    @Override
                    public void onSuccess(CallResult<EmptyBean> response) {
                        super.onSuccess(response);
                        EventBus.getDefault().post(new EventMessage(1282, ""));
                        callbackPending = true;
                    }
                });
    }

    /**
     * Shares the page's link through the system share sheet, which stands for the platforms' own
     * apps, and reports the share of the activity.
     */
    private void sharePage() {
        // The dialog is dismissed before the share sheet opens. shareInfo must be non-null here,
        // or getShareUrl throws.
        shareDialog3.dismiss();
        ShareUtil.shareUrl(this, shareInfo.getShareUrl(), shareInfo.getShareTitle());
        reportActivityShare();
    }

    /**
     * When the page was opened with type "notification" and ActivityStack holds no MainActivity,
     * MainActivity is started before finishing. That path returns before the fade check, so it
     * uses the default transition. Every other case finishes and, for animType "fade", replaces
     * the exit animation; overridePendingTransition has to follow finish to take effect.
     */
    public final void closePage() {
        if ("notification".equals(pageType)) {
            if (ActivityStack.getInstance().findActivity(MainActivity.class) == null) {
                Intent intent = new Intent(OriginWebActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                return;
            }
        }
        finish();
        if (!TextUtils.isEmpty(animType)) {
            if (animType.equals("fade")) {
                overridePendingTransition(com.valmevik.module_main.R.anim.alpha_in, com.valmevik.module_main.R.anim.alpha_out);
            }
        }
    }

    /**
     * Returns true for URLs starting with tel:, sms:, mailto: or exactly "geo:0,0?q=", after
     * trying ACTION_VIEW. It still returns true when no app handles the URL, so the WebView never
     * tries to load it. A form such as "geo:1,2" returns false and falls through to the generic
     * branch of shouldOverrideUrlLoading.
     */
    public final boolean openSpecialScheme(String url) {
        if (url.startsWith("tel:") || url.startsWith(SMS_SCHEME) || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
            return true;
        }
        return false;
    }

    public final void handleIntentUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url) && url.startsWith(INTENT_SCHEME)) {
                startIntentUrl(url);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Enables JavaScript, DOM storage and databases, and allows file and content access. Scripts
     * on file URLs may not read other files or other origins. Window opening by script is allowed,
     * but multiple windows are off, so such loads stay in this WebView.
     */
    public final void configureWebView() {
        WebSettings webSetting = webview.getSettings();
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(false);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString());
        // Scripts call into the activity through the global object androidWeb. The activity is
        // passed as both arguments and implements JsBridge.
        webview.addJavascriptInterface(new JsBridgeHandler(this, this), "androidWeb");
        // Downloads are not saved in the app. The URL goes to ACTION_VIEW, and if no app can open
        // it, the download is silently dropped.
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, final int progress) {
                super.onProgressChanged(webView, progress);
                // The progress bar is updated through runOnUiThread. The null check covers
                // callbacks that arrive after unbind has cleared the view fields.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                            if (progress == 100) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The close button shows only when there is history to go back through. With no
                // history, back already closes the page.
                if (tvClose != null)
                    tvClose.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // cancel() stops the load for any certificate error, so the page stays blank
                // rather than loading over a bad certificate.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith(HTTP_SCHEME)) {
                    return super.shouldOverrideUrlLoading(webView, url);
                } else if (url.startsWith(HTTPS_SCHEME)) {
                    return super.shouldOverrideUrlLoading(webView, url);
                } else if (openSpecialScheme(url)) {
                    return true;
                } else if (url.startsWith(INTENT_SCHEME)) {
                    handleIntentUrl(url);
                    return true;
                } else {
                    if (countIntentHandlers(url) > 0) {
                        startIntentUrl(url);
                    }
                    return true;
                }
            }
        });
    }

    /**
     * Returns how many default-category activities match the parsed intent. It returns 0 when the
     * URL cannot be parsed or the query gives null.
     */
    public final int countIntentHandlers(String url) {
        int count = 0;
        try {
            Intent intent = parseBrowsableIntent(url);
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null) {
                count = list.size();
            }
        } catch (URISyntaxException ignored) {
        }
        return count;
    }

    /**
     * Launches only when resolveActivity finds a default target. It returns false when there is no
     * match or when anything throws, including a parse error.
     */
    public final boolean startIntentUrl(String url) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            Intent intent = parseBrowsableIntent(url);
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intent);
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private Intent parseBrowsableIntent(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Walks back through the WebView history first, and only closes the page once there is none
     * left.
     */
    @Override
    public void onBackPressed() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            closePage();
        }
    }

    /**
     * webview is destroyed and then nulled, so the null checks in sendToWeb and onBackPressed skip
     * it afterwards. The EventBus unregister is guarded because initEvents may not have reached
     * register.
     */
    @Override
    public void onDestroy() {
        if (webview != null) {
            webview.destroy();
            webview = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MusicManager.release();
        super.onDestroy();
    }

    /**
     * pauseTimers pauses JavaScript timers for every WebView in the process, and resumeTimers in
     * onResume undoes it. Any loading dialog is closed so it doesn't outlive the pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        webview.onPause();
        webview.pauseTimers();
        LoadingDialogManager.getInstance().dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();
        webview.resumeTimers();
        // Sends the deferred share answer exactly once. The flag is cleared right after, so a
        // later resume does not repeat it.
        if (callbackPending) {
            sendJsResponse(callbackId, new EmptyBean());
            callbackPending = false;
        }
    }

    /**
     * Each click is throttled and plays a sound first. The back icon acts like system back. Share
     * first requires ensureLoggedIn() to return true, then builds a new dialog on each click, and
     * all four share targets lead to the same sharePage.
     */
    @OnClick({4055, 4725, 4098, 4727})
    public void onViewClicked(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == com.valmevik.module_main.R.id.iv_back) {
            if (webview.canGoBack()) {
                webview.goBack();  // 返回前一个页面
            } else {
                closePage();
            }
        } else if (view.getId() == com.valmevik.module_main.R.id.tv_close) {
            closePage();
        } else if (view.getId() == com.valmevik.module_main.R.id.iv_share) {
            AnalyticsUtils.logEvent("web_share_click");
            if (ensureLoggedIn()) {
                shareDialog3 = new ShareDialog3().withShareInfo(this, shareInfo).withListener(new ShareDialog3.ShareListener() {
                    @Override
                    public void onWechat() {
                        sharePage();
                    }

                    @Override
                    public void onWechatCircle() {
                        sharePage();
                    }

                    @Override
                    public void onQqZone() {
                        sharePage();
                    }

                    @Override
                    public void onQq() {
                        sharePage();
                    }
                });
                shareDialog3.show();
            }
        } else if (view.getId() == com.valmevik.module_main.R.id.tv_confirm) {
        }
    }

    /**
     * Runs on the main thread. Code 1284 finishes the page. Code 1285 expects a JsRequestBean
     * whose params is a JSON object; it reads "qqGroupKey", calls CommonUtils.openQqQrScan when
     * that value is non-empty, and answers the request's callbackId. If params isn't a JSON object
     * or lacks qqGroupKey, the exception is caught and no answer is sent. Other codes return at
     * once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebEvent(EventMessage event) {
        switch (event.getCode()) {
            case 1284:
                finish();
                return;
            case 1285:
                JsRequestBean jsRequestBean = (JsRequestBean) event.getData();
                String params = jsRequestBean.getParams();
                if (!TextUtils.isEmpty(params)) {
                    try {
                        JsonObject jsonObject = new JsonParser()
                                .parse(params).getAsJsonObject();
                        String key = jsonObject.has("qqGroup") ? jsonObject.get("qqGroup").getAsString() : null;
                        key = jsonObject.get("qqGroupKey").getAsString();
                        if (!TextUtils.isEmpty(key)) {
                            CommonUtils.openQqQrScan(OriginWebActivity.this, key);
                        }
                        sendJsResponse(jsRequestBean.getCallbackId(), new EmptyBean());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1286:
                break;
            default:
                return;
        }
        if (!TextUtils.isEmpty(((JsRequestBean) event.getData()).getParams())) {
        }
    }

    @Override
    public void onJsMessage(String msg) {

    }

    /**
     * evaluateJavascript must run on the UI thread, so the call is posted there; bridge calls may
     * arrive on another thread. msg is wrapped in single quotes as a string literal, so
     * {"status":1} becomes JSBridgeCore.handleMessageFromNative('{"status":1}'). The result of the
     * script is ignored.
     */
    @Override
    public void sendToWeb(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != webview) {
                    webview.evaluateJavascript(String.format("javascript:JSBridgeCore.handleMessageFromNative(%s)", "'" + msg + "'"), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Every response carries status 1, the given callbackId and data. It is serialized with Gson,
     * logged and sent through sendToWeb.
     */
    public final void sendJsResponse(String callbackId, Object data) {
        com.valmevik.module_main.bean.JsResponseBean jsResponseBean = new com.valmevik.module_main.bean.JsResponseBean();
        jsResponseBean.setStatus(1);
        jsResponseBean.setCallbackId(callbackId);
        jsResponseBean.setData(data);
        String json = new Gson().toJson(jsResponseBean);
        Logger.error("ttt.json01=" + json);
        sendToWeb(json);
    }
}
