/*
 * Runs a subclass's serviceCall on a background thread and delivers its outcome to LkmsCallbacks
 * on the UI thread. doInBackground puts either the returned value or a thrown LkmsException into
 * an AsyncTaskResult, and onPostExecute sends the exception to onError or the value to onSuccess.
 */
package com.jalravik.lkms.android.sdk.lkms_core.service.async;

import android.os.AsyncTask;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;

public abstract class LkmsServiceAsyncTask<ResultType> extends AsyncTask<Void, Void, LkmsServiceAsyncTask.AsyncTaskResult<ResultType>> {
    protected final LkmsCallbacks<ResultType> uiActions;

    protected LkmsServiceAsyncTask(final LkmsCallbacks<ResultType> uiActions) {
        this.uiActions = uiActions;
    }


    @Override
    protected void onPreExecute() {
        uiActions.onPreExecute();
    }

    @Override
    protected void onPostExecute(LkmsServiceAsyncTask.AsyncTaskResult<ResultType> taskResult) {
        if (taskResult == null) {
            throw new IllegalArgumentException("Result may not be null");
        }

        // The exception is checked first. serviceCall either returns or throws, so only one field
        // is filled, and a null result with no exception still reaches onSuccess.
        if (taskResult.exception != null) {
            uiActions.onError(taskResult.exception);
        } else {
            uiActions.onSuccess(taskResult.result);
        }
    }

    @Override
    protected LkmsServiceAsyncTask.AsyncTaskResult<ResultType> doInBackground(final Void... __none) {
        final LkmsServiceAsyncTask.AsyncTaskResult<ResultType> taskResult = new LkmsServiceAsyncTask.AsyncTaskResult<>();

        try {
            taskResult.result = serviceCall();
        } catch (LkmsException e) {
            taskResult.exception = e;
        }

        return taskResult;
    }

    @Override
    protected void onCancelled() {
        uiActions.onCancelled();
    }

    protected abstract ResultType serviceCall() throws LkmsException;

    public static class AsyncTaskResult<T> {
        public LkmsException exception;
        public T result;
    }
}
