package com.jalravik.mph_bio_sdk.android.sdk.content_provider.async;

/**
 * Callbacks of an asynchronous database operation.
 */
public interface DataBaseAsyncCallbacks<T> {
    /**
     * Through AsyncCallbackTask, exactly one of onSuccess or onError follows unless cancelled.
     */
    void onPreExecute();

    void onSuccess(T result);

    void onError(Exception e);
}
