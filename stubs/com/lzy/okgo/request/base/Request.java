// Replaces OkGo 3's com.lzy.okgo.request.base.Request (com.lzy.net:okgo, served by no registry):
// one HTTP request sent through the served OkHttp. GET and DELETE carry their params in the query,
// POST and PUT as a form body; OkGo's common headers go first, the request's own headers after
// them. The tag is the OkHttp call's tag, so OkGo.cancelTag finds it. A canceled call reports
// nothing. The code uses the type with one type parameter, and its setters return the raw request
// type so that the code's casts and assignments hold.
package com.lzy.okgo.request.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;

import net.sydalor.CallResult;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class Request<T> {
    /** Bodies kept for CacheMode.REQUEST_FAILED_READ_CACHE, by cache key; also on disk when OkGo has a context. */
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    protected final String url;
    protected final String method;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected CacheMode cacheMode = CacheMode.NO_CACHE;

    protected Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public Request params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public Request cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Object getTag() {
        return tag;
    }

    private boolean hasBody() {
        return "POST".equals(method) || "PUT".equals(method);
    }

    /** Sends the request; the callback's type need not match the request's (the code often leaves T unset). */
    public void execute(AbsCallback<?> callback) {
        run(callback);
    }

    private <R> void run(final AbsCallback<R> callback) {
        callback.onStart((Request<R>) this);
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            deliver(null, new Runnable() {
                @Override
                public void run() {
                    callback.onError(CallResult.<R>ofError(false, null, null, new IllegalArgumentException("bad url: " + url)));
                }
            });
            return;
        }
        RequestBody body = null;
        StringBuilder key = new StringBuilder(method).append(' ');
        if (hasBody()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = form.build();
            key.append(parsed).append(' ').append(params);
        } else {
            HttpUrl.Builder b = parsed.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
            parsed = b.build();
            key.append(parsed);
        }
        final String cacheKey = key.toString();
        Headers.Builder hb = new Headers.Builder();
        for (Map.Entry<String, String> e : OkGo.getInstance().getCommonHeaders().getHeadersMap().entrySet()) {
            hb.set(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : headers.getHeadersMap().entrySet()) {
            hb.set(e.getKey(), e.getValue());
        }
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(parsed)
                .headers(hb.build())
                .method(method, body)
                .tag(tag)
                .build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(callback, call, null, e, cacheKey);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                byte[] bytes;
                MediaType type;
                try (ResponseBody raw = response.body()) {
                    type = raw == null ? null : raw.contentType();
                    bytes = raw == null ? new byte[0] : raw.bytes();
                } catch (IOException e) {
                    failed(callback, call, response, e, cacheKey);
                    return;
                }
                final Response copy = response.newBuilder().body(ResponseBody.create(bytes, type)).build();
                final R data;
                try {
                    data = callback.convertResponse(copy);
                } catch (Throwable t) {
                    failed(callback, call, copy, t, cacheKey);
                    return;
                }
                if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && response.isSuccessful()) {
                    putCache(cacheKey, bytes);
                }
                deliver(call, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(CallResult.ofSuccess(true, data, call, copy));
                    }
                });
            }
        });
    }

    private <R> void failed(final AbsCallback<R> callback, final Call call, final Response response, final Throwable error, String cacheKey) {
        if (call.isCanceled()) {
            return;
        }
        if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
            byte[] cached = getCache(cacheKey);
            if (cached != null) {
                final Response cachedResponse = new Response.Builder()
                        .request(call.request())
                        .protocol(Protocol.HTTP_1_1)
                        .code(200)
                        .message("OK (cache)")
                        .body(ResponseBody.create(cached, null))
                        .build();
                try {
                    final R data = callback.convertResponse(cachedResponse);
                    deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            callback.onCacheSuccess(CallResult.ofSuccess(true, data, call, cachedResponse));
                        }
                    });
                    return;
                } catch (Throwable ignoredCacheError) {
                    // The kept body no longer converts: the request's own error is reported below.
                }
            }
        }
        deliver(call, new Runnable() {
            @Override
            public void run() {
                callback.onError(CallResult.<R>ofError(false, call, response, error));
            }
        });
    }

    /** Runs on the main thread unless the call was canceled in the meantime. */
    private static void deliver(final Call call, final Runnable action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call == null || !call.isCanceled()) {
                    action.run();
                }
            }
        });
    }

    private static File cacheFile(String key) {
        Context context = OkGo.getInstance().getContext();
        if (context == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return new File(new File(context.getCacheDir(), "okgo"), String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            return null;
        }
    }

    private static void putCache(String key, byte[] body) {
        CACHE.put(key, body);
        File file = cacheFile(key);
        if (file != null) {
            try {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), body);
            } catch (IOException e) {
                android.util.Log.w("OkGo", "cache write failed: " + file, e);
            }
        }
    }

    private static byte[] getCache(String key) {
        byte[] body = CACHE.get(key);
        if (body != null) {
            return body;
        }
        File file = cacheFile(key);
        if (file != null && file.isFile()) {
            try {
                body = Files.readAllBytes(file.toPath());
                CACHE.put(key, body);
                return body;
            } catch (IOException e) {
                android.util.Log.w("OkGo", "cache read failed: " + file, e);
            }
        }
        return null;
    }
}
