package com.project.aimotech.basiclib.http.callback;

/**
 * Result of one API call, delivered by RetrofitKit.subscribe on the main thread.
 */
public interface ApiCallback<T> {

    /**
     * status 2000: the data of the reply.
     */
    void onSuccess(T data);

    /**
     * Any other status, passed as it is.
     */
    void onFailed(int code);

    /**
     * Transport, HTTP or parse error, or an exception thrown in onSuccess.
     */
    void onException(Throwable e);
}
