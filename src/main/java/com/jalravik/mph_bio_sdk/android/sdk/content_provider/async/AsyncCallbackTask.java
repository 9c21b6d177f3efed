/*
 * Runs a subclass's compute() on AsyncTask's background thread and hands the outcome to a
 * DataBaseAsyncCallbacks object. onPreExecute is relayed before the work starts. The TaskResult
 * built in the background is then unpacked into either onError or onSuccess. The raw AsyncTask
 * type is used, so the result travels as Object and is cast back.
 */
package com.jalravik.mph_bio_sdk.android.sdk.content_provider.async;

import android.os.AsyncTask;

import com.jalravik.mph_bio_sdk.android.sdk.content_provider.async.DataBaseAsyncCallbacks;

public abstract class AsyncCallbackTask<ResultType> extends AsyncTask {
    private final DataBaseAsyncCallbacks<ResultType> callbacks;

    protected AsyncCallbackTask(DataBaseAsyncCallbacks<ResultType> callbacks) {
        this.callbacks = callbacks;
    }

    protected abstract ResultType compute() throws Exception;

    /**
     * An Exception from compute() is stored in the result instead of escaping the background
     * thread, so it reaches onError later.
     */
    private TaskResult<ResultType> runTask() {
        TaskResult result = new TaskResult();

        try {
            result.value = this.compute();
        } catch (Exception e) {
            result.error = e;
        }

        return result;
    }

    protected void onPreExecute() {
        this.callbacks.onPreExecute();
    }

    protected void onPostExecute(Object output) {
        // The cast holds because doInBackground returns runTask's TaskResult. Only error is
        // checked, so a compute() that returns null still goes to onSuccess with null.
        TaskResult<ResultType> result = (TaskResult<ResultType>) output;
        if (result == null) {
            throw new IllegalArgumentException("Result may not be null");
        } else {
            if (result.error != null) {
                this.callbacks.onError(result.error);
            } else {
                this.callbacks.onSuccess(result.value);
            }

        }
    }

    protected void onCancelled() {
    }

    protected Object doInBackground(Object... params) {
        return this.runTask();
    }


    public static final class TaskResult<T> {
        public Exception error;
        public T value;
    }
}
