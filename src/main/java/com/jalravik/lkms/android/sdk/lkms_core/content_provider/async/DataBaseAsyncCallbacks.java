/*
 * Listener for an asynchronous database task: start, result, or exception.
 */
package com.jalravik.lkms.android.sdk.lkms_core.content_provider.async;

public interface DataBaseAsyncCallbacks<T> {

    void onPreExecute();

    void onSuccess(T result);

    void onError(Exception e);
}
