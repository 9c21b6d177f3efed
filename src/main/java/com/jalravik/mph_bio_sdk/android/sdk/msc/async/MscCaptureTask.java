/*
 * Runs a capture supplied by a subclass off the main thread and reports the outcome through a
 * callbacks object. onPreExecute forwards to the callbacks first. doInBackground calls capture
 * through buildResult, which wraps either the returned value or a thrown MSCException in a
 * TaskResult. onPostExecute then turns that TaskResult into exactly one onSuccess or onError call,
 * translating each exception type into a BioCaptureHandlerError code. The same callbacks object,
 * fixed at construction, serves both the pre-execute and post-execute steps.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.async;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.ApiVersionException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.ExternalLibsMissingException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.FeatureUnavailableException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.GraphInitException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.InitException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.InvalidHandleException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.InvalidLicenseException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.InvalidOperationException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.InvalidStateException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MemoryAllocationException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.NoPreviewContextException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.ParameterErrorException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.ParameterNameTooLongException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.ParameterNotFoundException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.ParameterNotSetException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.ParameterTypeMismatchException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.ParameterWrongTypeException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.ProfileUnavailableException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.SubprofileUnavailableException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.UnknownErrorException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.UnknownParameterException;

import android.os.AsyncTask;

import com.jalravik.mph_bio_sdk.android.sdk.msc.async.MscAsyncCallbacks;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.BioCaptureHandlerError;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**AsyncTask definition, abstract, not designed to be directly called*/
public abstract class MscCaptureTask<ResultType> extends AsyncTask {

	/**
	 * Receives the pre-execute notice and the final success or error. The field is final, so it
	 * cannot be replaced after construction.
	 */
	private final MscAsyncCallbacks<ResultType> callbacks;

	protected MscCaptureTask(MscAsyncCallbacks<ResultType> callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * Subclasses perform the capture here, on the background thread. Only MSCException is turned
	 * into an error report; any other exception escapes buildResult.
	 */
	protected abstract ResultType capture() throws MSCException;

	/**
	 * Sets at most one of value or exception. A capture that returns null gives a result with both
	 * fields null, which onPostExecute treats as success.
	 */
	private TaskResult<ResultType> buildResult() {
		TaskResult<ResultType> result = new TaskResult<ResultType>();
		try {
			result.value = capture();
		} catch (MSCException e) {
			result.exception = e;
		}
		return result;
	}

	@Override
	protected Object doInBackground(final Object[] args) {
		return buildResult();
	}

	/**
	 * After cancellation, AsyncTask calls this instead of onPostExecute. Because the body is
	 * empty, the callbacks then get neither onSuccess nor onError.
	 */
	@Override
	protected void onCancelled()
	{
	}

	@Override
	protected void onPostExecute(final Object r) {

		final TaskResult result = (TaskResult) r;

		if (result == null) {
			throw new IllegalArgumentException("Result may not be null");
		}

		// A non-null exception takes precedence over value, which matches buildResult never
		// setting both.
		final MSCException e = result.exception;

		// If there was an error report that and return
		if (e != null) {
			// Fallback code, kept when no instanceof test below matches.
			BioCaptureHandlerError bce = BioCaptureHandlerError.UNKNOWN;

			// The tests run in order and the first match wins. If one exception class extends
			// another, the earlier branch decides the code.
			if(e instanceof ParameterErrorException)
				bce = BioCaptureHandlerError.MSC_ERR_PARAMETERS;
			else if(e instanceof UnknownParameterException)
				bce = BioCaptureHandlerError.MSC_ERR_PARAMETER_UNKNOWN;
			else if(e instanceof MemoryAllocationException)
				bce = BioCaptureHandlerError.MSC_ERR_MEMALLOC;
			else if(e instanceof InitException)
				bce = BioCaptureHandlerError.MSC_ERR_INIT;
			else if(e instanceof GraphInitException)
				bce = BioCaptureHandlerError.MSC_ERR_GRAPH_INITIALISATION_FAILED;
			else if(e instanceof ParameterNotFoundException)
				bce = BioCaptureHandlerError.MSC_ERR_PARAMETER_NOT_FOUND;
			else if(e instanceof ParameterNameTooLongException)
				bce = BioCaptureHandlerError.MSC_ERR_PARAMETER_SIZE;
			else if(e instanceof ParameterTypeMismatchException)
				bce = BioCaptureHandlerError.MSC_ERR_TYPE_MISMATCH;
			else if(e instanceof InvalidHandleException)
				bce = BioCaptureHandlerError.MSC_ERR_INVALID_HANDLE;
			else if(e instanceof InvalidLicenseException)
				bce = BioCaptureHandlerError.MSC_ERR_LICENSE;
			else if(e instanceof ProfileUnavailableException)
				bce = BioCaptureHandlerError.MSC_ERR_PROFILENOTAVAILABLE;
			else if(e instanceof FeatureUnavailableException)
				bce = BioCaptureHandlerError.MSC_ERR_APPLINOTAVAILABLE;
			else if(e instanceof InvalidStateException)
				bce = BioCaptureHandlerError.NOT_EXECUTED;
			else if(e instanceof ExternalLibsMissingException)
				bce = BioCaptureHandlerError.LIBS_NOT_FOUND;
			else if(e instanceof NoPreviewContextException)
				bce = BioCaptureHandlerError.NO_CONTEXT_SET;
			else if(e instanceof ParameterNotSetException)
				bce = BioCaptureHandlerError.MSC_ERR_PARAMETER_NOT_SET;
			else if(e instanceof UnknownErrorException)
				bce = BioCaptureHandlerError.MSC_ERR_UNKNOWN;
			else if(e instanceof InvalidOperationException)
				bce = BioCaptureHandlerError.MSC_ERR_INVALID_OPERATION;
			else if(e instanceof ApiVersionException)
				bce = BioCaptureHandlerError.MSC_ERR_INCOMPATIBLE_API_VERSION;
			else if(e instanceof ParameterWrongTypeException)
				bce = BioCaptureHandlerError.MSC_ERR_PARAMETER_WRONG_TYPE;
			else if(e instanceof SubprofileUnavailableException)
				bce = BioCaptureHandlerError.MSC_ERR_SUBPROFILENOTAVAILABLE;

			callbacks.onError(bce);
		} else {
			// The raw TaskResult value is cast back to ResultType without a runtime check. A null
			// value from capture is passed through as is.
			callbacks.onSuccess((ResultType) result.value);
		}

	}

	@Override
	protected void onPreExecute() {
		// Runs on the main thread before doInBackground, so the callbacks hear of the task before
		// capture starts.
		callbacks.onPreExecute();
	}

	/**
	 * Carries the outcome from the background thread to the main thread. buildResult fills these
	 * public mutable fields and onPostExecute reads them.
	 */
	public static final class TaskResult<T> {
		public T value;
		public MSCException exception;
	}

}
