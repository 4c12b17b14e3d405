// Replaces OkGo 3's com.lzy.okgo.OkGo (com.lzy.net:okgo, served by no registry): the entry point of
// the HTTP layer over the served OkHttp. It holds the client, the common headers and the
// application context (for the on-disk cache), makes the requests and cancels them by tag.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private volatile OkHttpClient okHttpClient;
    private final HttpHeaders commonHeaders = new HttpHeaders();

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> PutRequest<T> put(String url) {
        return new PutRequest<>(url);
    }

    public static <T> DeleteRequest<T> delete(String url) {
        return new DeleteRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    /** Before setOkHttpClient a plain client is used. */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (this) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient();
                }
            }
        }
        return okHttpClient;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    /** Cancels every queued or running call whose tag equals the given one; they report nothing. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
