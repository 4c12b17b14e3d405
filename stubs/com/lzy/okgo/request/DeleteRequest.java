// Replaces OkGo 3's com.lzy.okgo.request.DeleteRequest (com.lzy.net:okgo, served by no registry): a DELETE whose params go into the query.
// The setters return this type, as the code's chains expect.
package com.lzy.okgo.request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.base.Request;

@SuppressWarnings("rawtypes")
public class DeleteRequest<T> extends Request<T> {
    public DeleteRequest(String url) {
        super("DELETE", url);
    }

    @Override
    public DeleteRequest tag(Object tag) {
        super.tag(tag);
        return this;
    }

    @Override
    public DeleteRequest headers(String key, String value) {
        super.headers(key, value);
        return this;
    }

    @Override
    public DeleteRequest cacheMode(CacheMode cacheMode) {
        super.cacheMode(cacheMode);
        return this;
    }
}
