/*
 * Subclasses implement the no-argument doInBackground, and the final varargs override wraps it.
 * Any Exception it throws is stored in a Result instead of escaping the worker thread.
 * onPreExecute forwards straight to the callbacks, and onPostExecute calls onError when an error
 * was stored, onSuccess otherwise.
 */
package com.jalravik.mph_bio_sdk.android.sdk.utils.image;

import android.os.AsyncTask;

import com.jalravik.mph_bio_sdk.android.sdk.utils.image.async.ImageUtilsAsyncCallbacks;

/**
 * Runs an image operation in the background and hands its value or its exception to the callbacks
 * on the main thread.
 */
public abstract class AsyncImageTask<T> extends AsyncTask<Void, Void, AsyncImageTask.Result<T>> {
    public static final class Result<T> {
        public Exception error;
        public T value;
    }

    private final ImageUtilsAsyncCallbacks<T> callbacks;

    protected AsyncImageTask(ImageUtilsAsyncCallbacks<T> callbacks) {
        this.callbacks = callbacks;
    }

    protected abstract T doInBackground() throws Exception;

    @Override
    protected final Result<T> doInBackground(Void... params) {
        Result<T> result = new Result<T>();
        try {
            result.value = doInBackground();
        } catch (Exception e) {
            result.error = e;
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        callbacks.onPreExecute();
    }

    @Override
    protected void onPostExecute(Result<T> result) {
        // A null value with no stored error still counts as success, so onSuccess can receive
        // null.
        if (result.error != null) {
            callbacks.onError(result.error);
        } else {
            callbacks.onSuccess(result.value);
        }
    }
}
