// Replaces OkGo 3's com.lzy.okgo.request.PostRequest (com.lzy.net:okgo, served by no registry): a POST whose params go as a form body.
// The setters return this type, as the code's chains expect.
package com.lzy.okgo.request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.base.Request;

@SuppressWarnings("rawtypes")
public class PostRequest<T> extends Request<T> {
    public PostRequest(String url) {
        super("POST", url);
    }

    @Override
    public PostRequest tag(Object tag) {
        super.tag(tag);
        return this;
    }

    @Override
    public PostRequest headers(String key, String value) {
        super.headers(key, value);
        return this;
    }

    @Override
    public PostRequest cacheMode(CacheMode cacheMode) {
        super.cacheMode(cacheMode);
        return this;
    }
}
