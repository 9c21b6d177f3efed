/*
 * Runs a licence computation on an AsyncTask background thread and reports the outcome to
 * BioSdkLicenceAsyncCallbacks on the main thread. Subclasses supply compute, and its value or
 * LkmsException is packed into a Result2 so doInBackground does not throw that exception.
 * onPostExecute then picks onError or onSuccess, and onPreExecute is forwarded before the
 * background work starts.
 */
package com.jalravik.mph_bio_sdk.android.sdk.licence.async;

import android.os.AsyncTask;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.mph_bio_sdk.android.sdk.licence.async.BioSdkLicenceAsyncCallbacks;

public abstract class LicenseAsyncTask<ResultType> extends AsyncTask {

	/**
	 * A non-null error means failure; otherwise value is passed to onSuccess, even when it is
	 * null.
	 */
	public static final class Result2<T> {

		public LkmsException error;

		public T value;
	}

	private final BioSdkLicenceAsyncCallbacks<ResultType> callbacks;

	protected LicenseAsyncTask(
			final BioSdkLicenceAsyncCallbacks<ResultType> callbacks) {
		this.callbacks = callbacks;
	}

	public abstract ResultType compute() throws LkmsException;

	private Result2<ResultType> executeTask() {
		final Result2<ResultType> result = new Result2<ResultType>();
		try {
			result.value = this.compute();
		} catch (final LkmsException e) {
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
			throw new IllegalArgumentException("Result may not be null");
		}
	}

	@Override
	protected void onPreExecute() {
		this.callbacks.onPreExecute();
	}
}
