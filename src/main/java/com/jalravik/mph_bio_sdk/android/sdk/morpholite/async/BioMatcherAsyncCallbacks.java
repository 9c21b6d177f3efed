package com.jalravik.mph_bio_sdk.android.sdk.morpholite.async;

/**
 * Callbacks of an asynchronous matcher operation.
 */
public interface BioMatcherAsyncCallbacks<T> {
    /**
     * Invoked from the task's onPreExecute, on the UI thread, before compute() starts.
     */
    void onPreExecute();

    /**
     * Called only when compute() threw nothing, so result may be null.
     */
    void onSuccess(T result);

    void onError(Exception e);
}
