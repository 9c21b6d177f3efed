/*
 * Runs one blocking call off the UI thread and reports how it went to a callbacks object.
 * doInBackground wraps the value returned or the exception thrown by serviceCall in a result
 * holder. onPostExecute then sends that holder to onError if an exception was caught, otherwise to
 * onSuccess. onPreExecute passes through to the callbacks before any of this, and subclasses
 * supply only serviceCall.
 */
package com.jalravik.lkms.android.sdk.lkms_core.content_provider.async;

import android.os.AsyncTask;

public abstract class DataBaseAsyncTask<ResultType> extends AsyncTask<Void, Void, DataBaseAsyncTask.AsyncTaskResult<ResultType>> {

        /**
         * Represents the result of a task.
         *
         */
        public static class AsyncTaskResult<T> {
            public T result;
            public Exception exception;
        }


        protected final DataBaseAsyncCallbacks<ResultType> uiActions;

        protected DataBaseAsyncTask(DataBaseAsyncCallbacks<ResultType> uiActions) {
            this.uiActions = uiActions;
        }

        @Override
        protected void onPreExecute() {
            uiActions.onPreExecute();
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(AsyncTaskResult<ResultType> rez) {
            // doInBackground always returns a non-null holder, so this check fires only if a
            // subclass overrides it.
            if (rez == null) {
                throw new IllegalArgumentException("Result may not be null");
            }
            // The exception is checked first, so a failed call never reaches onSuccess with its
            // still-null result.
            if (rez.exception != null) {
                uiActions.onError(rez.exception);
            } else {
                uiActions.onSuccess(rez.result);
            }
        }

        @Override
        protected AsyncTaskResult<ResultType> doInBackground(Void... voids) {
            AsyncTaskResult<ResultType> result = new AsyncTaskResult<ResultType>();
            try {
                result.result = serviceCall();
            } catch (Exception e) {
                result.exception = e;
            }
            return result;
        }

        protected abstract ResultType serviceCall() throws Exception;

}
