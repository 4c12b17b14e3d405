/*
 * Builds a Glide URL that carries one extra request header whose name and value come from
 * ParamsConfig. A null or empty imageUrl is replaced by the same configured value that is sent as
 * the header value.
 */
package app.util;

import android.text.TextUtils;

import app.image.transform.HeaderUrl;
import com.valmevik.param.ParamsConfig;

import java.util.HashMap;
import java.util.Map;

public class RequestFactory {

    public static com.bumptech.glide.load.model.GlideUrl createRequestHandler(String imageUrl) {
        String finalImageUrl = TextUtils.isEmpty(imageUrl) ? ParamsConfig.getInstance().getHuaWeiImageReleaseHeader2(): imageUrl;
        HeaderUrl hwHeaderUrl =
                new HeaderUrl(finalImageUrl, new com.bumptech.glide.load.model.Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        // A new map is built each time Glide asks for the headers.
                        Map<String, String> map = new HashMap<>();
                        map.put(ParamsConfig.getInstance().getHuaWeiImageHeaderKey2(), ParamsConfig.getInstance().getHuaWeiImageReleaseHeader2());
                        return map;
                    }
                });
        return hwHeaderUrl;
    }
}
