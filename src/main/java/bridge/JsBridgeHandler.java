package bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valmevik.module_main.bean.JsRequestBean;

import org.greenrobot.eventbus.EventBus;

import app.event.EventMessage;

/**
 * The object a WebView exposes to its page (OriginWebActivity names it "androidWeb"): a message the
 * page posts is handled on the activity's main thread. A request the page handles as an event
 * (openQQGroup: 1285, closePage: 1284) is posted on the EventBus; any other message is handed to
 * the bridge.
 */
public class JsBridgeHandler {
    public final Activity activity;
    public final JsBridge bridge;

    public JsBridgeHandler(Activity activity, JsBridge bridge) {
        this.activity = activity;
        this.bridge = bridge;
    }

    /**
     * The WebView calls this off the main thread, so the work moves to the UI thread before
     * touching the activity or bridge.
     */
    @JavascriptInterface
    public void postMessage(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsRequestBean request = null;
                try {
                    // Text that is not JSON, or JSON without an action, leaves action null, and
                    // the message goes to the bridge unchanged.
                    request = new Gson().fromJson(msg, JsRequestBean.class);
                } catch (JsonParseException e) {
                    // Not a request: the bridge takes the text as it is.
                }
                String action = request == null ? null : request.getAction();
                if ("openQQGroup".equals(action)) {
                    // The parsed request travels with the event; the bridge never sees this
                    // message.
                    EventBus.getDefault().post(new EventMessage(1285, request));
                } else if ("closePage".equals(action)) {
                    EventBus.getDefault().post(new EventMessage(1284, request));
                } else {
                    bridge.onJsMessage(msg);
                }
            }
        });
    }
}
