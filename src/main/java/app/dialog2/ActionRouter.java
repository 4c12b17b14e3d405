/*
 * Turns an action name plus a string payload into a UI step: opening a web page screen with share
 * data, opening WeChat with text, or opening a QQ group scan by key. The openWeb and openQQGroup
 * payloads are JSON objects parsed with Gson. Any exception from parsing, a missing key or
 * launching is caught and printed, so a bad payload does nothing visible. Names other than the
 * three handled ones do nothing.
 */
package app.dialog2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShareInfoBean;
import com.valmevik.module_main.ui.activity.OriginWebActivity;

import app.util2.AnalyticsUtils;
import app.util2.CommonUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

public class ActionRouter {

    public static void handleAction(Context context, String action, String value) {
        if (TextUtils.isEmpty(action)) {
            return;
        }

        try {
            if (action.equals("openWeb")) {
                // The network check comes before parsing, so when offline the user gets the
                // no-network toast even if the payload is malformed.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.common_no_net));
                    return;
                }
                JsonObject jsonObject = JsonParser.parseString(value).getAsJsonObject();
                // Every key read here must be present, because JsonObject.get returns null for a
                // missing key and the getAs call then throws. The outer catch swallows that before
                // any screen opens. A valid payload needs url, title, a numeric showShareBtn, the
                // six share fields and activity_id.
                String url = jsonObject.get("url").getAsString();
                String title = jsonObject.get("title").getAsString();
                int showShareBtn = jsonObject.get("showShareBtn").getAsInt();
                String shareType = jsonObject.get("shareType").getAsString();
                String shareUrl = jsonObject.get("shareUrl").getAsString();
                String shareTitle = jsonObject.get("shareTitle").getAsString();
                String shareContent = jsonObject.get("shareContent").getAsString();
                String shareThumb = jsonObject.get("shareThumb").getAsString();
                String shareDialogImg = jsonObject.get("shareDialogImg").getAsString();
                String activityId = jsonObject.get("activity_id").getAsString(); // 取出 activity_id
                AnalyticsUtils.logEventWithValue("home_lamb_click_url", "lamb_url=" + url);

                Intent intent = new Intent(context, OriginWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("showShareBtn", showShareBtn);
                intent.putExtra("activity_id", activityId); // 传递 activity_id
                // The share fields travel as one ShareInfoBean extra under "shareInfo", separate
                // from the url, title and flag extras.
                ShareInfoBean shareInfoBean = new ShareInfoBean(shareType, shareUrl, shareTitle, shareContent, shareThumb, shareDialogImg);
                intent.putExtra("shareInfo", shareInfoBean);
                context.startActivity(intent);

            } else if (action.equals("openWechat")) {
                CommonUtils.openWeChatWithText(context, value);


            } else if (action.equals("openQQGroup")) {
                JsonObject jsonObject = JsonParser.parseString(value).getAsJsonObject();
                // Expects a payload like {"qqGroupKey": "..."}; the key string is handed on
                // unchanged.
                app.util2.CommonUtils.openQqQrScan(context, jsonObject.get("qqGroupKey").getAsString());


            } else if (action.equals("openReward")) {

            } else if (action.equals("openCommunity")) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
