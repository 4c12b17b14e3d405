package bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The object a WebView exposes to its page (OriginWebActivity names it "androidWeb"): a message the
 * page posts is handed to the bridge on the activity's main thread.
 */
public class JsBridgeHandler {
    public final Activity activity;
    public final JsBridge bridge;

    public JsBridgeHandler(Activity activity, JsBridge bridge) {
        this.activity = activity;
        this.bridge = bridge;
    }

    @JavascriptInterface
    public void postMessage(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bridge.onJsMessage(msg);
            }
        });
    }
}
