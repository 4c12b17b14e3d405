// Replaces OkGo 3's com.lzy.okgo.request.GetRequest (com.lzy.net:okgo, served by no registry): a GET
// whose params go into the query. The setters return this type, as the code's chains expect.
package com.lzy.okgo.request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.base.Request;

@SuppressWarnings("rawtypes")
public class GetRequest<T> extends Request<T> {
    public GetRequest(String url) {
        super("GET", url);
    }

    @Override
    public GetRequest tag(Object tag) {
        super.tag(tag);
        return this;
    }

    @Override
    public GetRequest headers(String key, String value) {
        super.headers(key, value);
        return this;
    }

    @Override
    public GetRequest cacheMode(CacheMode cacheMode) {
        super.cacheMode(cacheMode);
        return this;
    }
}
