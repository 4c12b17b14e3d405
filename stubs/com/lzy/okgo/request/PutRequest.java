// Replaces OkGo 3's com.lzy.okgo.request.PutRequest (com.lzy.net:okgo, served by no registry): a PUT whose params go as a form body.
// The setters return this type, as the code's chains expect.
package com.lzy.okgo.request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.base.Request;

@SuppressWarnings("rawtypes")
public class PutRequest<T> extends Request<T> {
    public PutRequest(String url) {
        super("PUT", url);
    }

    @Override
    public PutRequest tag(Object tag) {
        super.tag(tag);
        return this;
    }

    @Override
    public PutRequest headers(String key, String value) {
        super.headers(key, value);
        return this;
    }

    @Override
    public PutRequest cacheMode(CacheMode cacheMode) {
        super.cacheMode(cacheMode);
        return this;
    }
}
