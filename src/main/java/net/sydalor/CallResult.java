/*
 * Wraps the outcome of an OkHttp call: either the parsed data or the error, together with the
 * Call, the Response and a success flag. The two static factories fill either data or error, and
 * they take the flag from their argument rather than working it out from the response or the
 * error. getCode, getHeaders and getMessage read through to the Response and return -1 or null
 * when there is none.
 */
package net.sydalor;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

public final class CallResult<T> {
    public T data;
    public Throwable error;
    public Call call;
    public Response response;
    /**
     * Set only from the factory argument, so it can disagree with isOk(), which looks only at
     * error.
     */
    public boolean successful;


    public static <T> CallResult<T> ofError(boolean successful, Call call, Response response, Throwable error) {
        CallResult<T> callResult = new CallResult<>();
        callResult.setSuccessful(successful);
        callResult.setCall(call);
        callResult.setResponse(response);
        callResult.setError(error);
        return callResult;
    };

    public static <T> CallResult<T> ofSuccess(boolean successful, T data, Call call, Response response) {
        CallResult<T> callResult = new CallResult<>();
        callResult.setSuccessful(successful);
        callResult.setData(data);
        callResult.setCall(call);
        callResult.setResponse(response);
        return callResult;
    };

    public T getData() {
        return data;
    }

    /**
     * Returns -1 when no Response was recorded, for example when an error is reported with a null
     * response; otherwise it returns the HTTP status, such as 404.
     */
    public int getCode(){
        if (this.response == null){
            return -1;
        }
        return  this.response.code();
    }

    public Throwable getError() {
        return error;
    }

    public Call getCall() {
        return call;
    }

    public Response getResponse() {
        return response;
    }

    public Headers getHeaders(){
        if (this.response == null){
            return null;
        }
        return  this.response.headers();
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Is true whenever error is null, so it is true for every ofSuccess result and also for an
     * ofError result built with a null error.
     */
    public boolean isOk(){
        return this.error == null;
    }

    public String getMessage(){
        if (this.response == null){
            return null;
        }
        return  this.response.message();
    }
    public void setData(T data) {
        this.data = data;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}
