// Replaces OkGo 3's com.lzy.okgo.callback.AbsCallback (com.lzy.net:okgo, served by no registry):
// the callback of Request.execute. convertResponse runs on OkHttp's thread; onSuccess,
// onCacheSuccess and onError run on the main thread with the project's net.sydalor.CallResult.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.base.Request;

import net.sydalor.CallResult;

import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Called on the caller's thread before the request is built, so it may add params and headers. */
    public void onStart(Request<T> request) {
    }

    /** Turns the raw response into T; whatever it throws reaches onError. */
    public abstract T convertResponse(Response response) throws Throwable;

    public void onSuccess(CallResult<T> response) {
    }

    /** A failed request's cached data (CacheMode.REQUEST_FAILED_READ_CACHE). */
    public void onCacheSuccess(CallResult<T> response) {
    }

    public void onError(CallResult<T> response) {
    }
}
