/*
 * Follows the same background-then-callback pattern as the licence task, but for matcher work.
 * compute may throw any Exception, which is caught into Result2.error and handed to
 * BioMatcherAsyncCallbacks.onError on the main thread. A normal return goes to onSuccess.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.async;

import com.jalravik.mph_bio_sdk.android.sdk.licence.async.LicenseAsyncTask;

import android.os.AsyncTask;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.async.BioMatcherAsyncCallbacks;

public abstract class MatcherAsyncTask<ResultType> extends AsyncTask {
	public static final class Result2<T> {

		public Exception error;

		public T value;
	}

	private final BioMatcherAsyncCallbacks<ResultType> callbacks;

	protected MatcherAsyncTask(
			final BioMatcherAsyncCallbacks<ResultType> callbacks) {
		this.callbacks = callbacks;
	}

	protected abstract ResultType compute() throws Exception;

	private Result2<ResultType> executeTask() {
		final Result2<ResultType> result = new Result2<ResultType>();
		// Catching Exception rather than Throwable means an Error thrown by compute escapes the
		// background thread instead of reaching the callbacks.
		try {
			result.value = this.compute();
		} catch (final Exception e) {
			result.error = e;
		}

		return result;
	}

	@Override
	protected Object doInBackground(final Object[] params) {
		return this.executeTask();
	}

	@Override
	protected void onCancelled() {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(final Object object) {
		final Result2<ResultType> result = (Result2<ResultType>) object;
		if (result != null) {
			if (result.error != null) {
				this.callbacks.onError(result.error);
			} else {
				this.callbacks.onSuccess(result.value);
			}
		} else {
			// executeTask always returns a new Result2, so doInBackground never leads to this
			// throw.
			throw new IllegalArgumentException("Result may not be null");
		}
	}

	@Override
	protected void onPreExecute() {
		this.callbacks.onPreExecute();
	}
}
