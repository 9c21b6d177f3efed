package com.jalravik.mph_bio_sdk.android.sdk.msc.async;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.BioCaptureHandlerError;

/**
 * Callbacks of an asynchronous capture handler creation.
 */
public interface MscAsyncCallbacks<T> {
    /**
     * With MscCaptureTask this runs on the UI thread before the background work starts.
     */
    void onPreExecute();

    void onSuccess(T result);

    void onError(BioCaptureHandlerError e);
}
