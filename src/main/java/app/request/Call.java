package app.request;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import net.sydalor.CallResult;

/**
 * One request whose result is either returned by execute or delivered to the callback given to
 * enqueue.
 */
public interface Call<T> {
    /** Returns the original request for this call. */
    Request getRequest();
    /** Executes the request and returns its result. */
    CallResult<T> execute() throws Exception;

    /** Schedules the request, reporting to the given callback. */
    void enqueue(AbsCallback<T> callback);

    /** Returns true if this call has been either {@link #execute() executed} or {@link #enqueue(AbsCallback)
     * enqueued}. */
    boolean isExecuted();

    /**
     * Cancels the request.
     */
    void cancel();

    /**
     * True if {@link #cancel()} was called.
     */
    boolean isCanceled();

    /**
     * Create a new, identical call to this one.
     */
    Call<T> clone();
}
