// Replaces OkGo 3's com.lzy.okgo.model.HttpHeaders (com.lzy.net:okgo, served by no registry):
// the header set that App hands to OkGo.addCommonHeaders and each request keeps for itself.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    /** A later value for the same name replaces the earlier one. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }

    public Map<String, String> getHeadersMap() {
        return headersMap;
    }
}
