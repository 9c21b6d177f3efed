package com.jalravik.mph_bio_sdk.android.sdk.utils.image.async;

/**
 * Callbacks of an asynchronous image operation.
 */
public interface ImageUtilsAsyncCallbacks<T> {
    /**
     * In AsyncImageTask this runs first, then at most one of onSuccess and onError.
     */
    void onPreExecute();

    void onSuccess(T result);

    void onError(Exception e);
}
