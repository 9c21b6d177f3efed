/*
 * Provides licence handling as a lazily created singleton that wraps LkmsCore calls and logs most
 * of them as diagnostic events. Each logged operation creates an Event and sets its result status
 * to SUCCESS. On error it switches the status to FAILURE and stores the exception text. A finally
 * block then stamps the elapsed milliseconds and passes the event to DiagnosticManager. Licence
 * creation runs on a LicenseAsyncTask, whose value or LkmsException reaches the caller's callbacks
 * when the task completes.
 */
package com.jalravik.mph_bio_sdk.android.sdk.licence;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Event;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.EventResult;
import com.jalravik.mph_bio_sdk.android.sdk.licence.async.LicenseAsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsInvalidLicenseException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsNoLicenseAvailableException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsUnsatisfiedLinkException;
import com.jalravik.lkms.android.sdk.lkms_core.license.ILkmsLicense;
import com.jalravik.lkms.android.sdk.lkms_core.network.INetworkSettings;
import com.jalravik.lkms.android.sdk.lkms_core.service.LkmsCore;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.DiagnosticManager;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Type;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.Status;
import com.jalravik.mph_bio_sdk.android.sdk.licence.ILicenseManager;
import com.jalravik.mph_bio_sdk.android.sdk.licence.async.BioSdkLicenceAsyncCallbacks;

import java.util.Date;

public class LicenseManager implements ILicenseManager {

	private static LicenseManager instance = null;

	// Native libraries; a failure to load them here is ignored.
	static {
		try {
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("license-holder-lkms");
			System.loadLibrary("mscengine");
			System.loadLibrary("MorphoLite");
		} catch (UnsatisfiedLinkError e) {

		}
	}

	/**
	 * The first call's context builds the instance and its creation event; later calls return that
	 * instance and ignore their context.
	 */
	public static ILicenseManager getInstance(final Context context) {
		if (instance == null) {
			instance = new LicenseManager(context);
		}
		return instance;
	}

	/**
	 * For a null context, the event is marked FAILURE and IllegalArgumentException is thrown after
	 * the finally block logs it. Because the throw escapes the constructor, instance stays null
	 * and the next getInstance tries again.
	 */
	private LicenseManager(final Context context) {

		final Event event = new Event(
				Type.LICENCE_MANAGER_HANDLER_CREATION);
		try {
			((EventResult) event.getEventResult()).status = Status.SUCCESS;
			if (context == null) {
				((EventResult) event.getEventResult()).status = Status.FAILURE;
				throw new IllegalArgumentException("Context may not be null");
			}
		} finally {
			// Elapsed milliseconds from the event's creation time to now; for example, created at
			// 1000 ms and finished at 1035 ms gives 35.
			event.duration = (new Date()).getTime()
					- event.getDate().getTime();
			DiagnosticManager.add(context, event);
		}
	}

	@Override
	public void activate(final Context context)
			throws LkmsInvalidLicenseException, LkmsNoLicenseAvailableException,
			LkmsUnsatisfiedLinkException {

		// Unlike in the static block, a load failure here is not caught and propagates as
		// UnsatisfiedLinkError before any event is created.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("license-holder-lkms");

		final Event event = new Event(
				Type.LICENCE_ACTIVATE);
		try {
			((EventResult) event.getEventResult()).status = Status.SUCCESS;
			LkmsCore.init(context);
		} catch (Exception e) {
			((EventResult) event.getEventResult()).status = Status.FAILURE;
			event.getEventResult().getData().put("exception", e.toString());
			// Precise rethrow keeps the checked types that init throws, so the method needs no
			// broader throws clause.
			throw e;
		} finally {
			event.duration = (new Date()).getTime()
					- event.getDate().getTime();
			DiagnosticManager.add(context, event);
		}
	}

	@Override
	public void createLicense(final Context context,
			final INetworkSettings settings, final String url,
			final String username, final String password,
			final BioSdkLicenceAsyncCallbacks<ILkmsLicense> callbacks) {
		// Validation runs on the caller's thread, so bad arguments fail at once instead of through
		// onError; context, settings and credentials are not checked.
		if (url == null) {
			throw new IllegalArgumentException("url may not be null");
		} else if (callbacks == null) {
			throw new IllegalArgumentException("events may not be null");
		}
		// Started with execute(), so it uses AsyncTask's default executor rather than the thread
		// pool used by the other overload, and it records no diagnostic event.
		new LicenseAsyncTask<ILkmsLicense>(callbacks) {
			@Override
			public ILkmsLicense compute() throws LkmsException {
				return executeTask();
			}

			private ILkmsLicense executeTask() throws LkmsException {
				try {
					return LkmsCore.createLicenseV3(context, settings, url,
							username, password);
				} catch (LkmsException e) {
					// The LkmsException reaches LicenseAsyncTask, which stores it and later calls
					// onError on the main thread.
					throw e;
				}
			}
		}.execute();
	}

	@Override
	public void createLicense(final Context context, final String url,
			final INetworkSettings settings,
			final byte[] activationData,
			final BioSdkLicenceAsyncCallbacks<ILkmsLicense> callbacks) {
		if (url == null) {
			throw new IllegalArgumentException("url may not be null");
		} else if (activationData == null) {
			throw new IllegalArgumentException("activationData may not be null");
		} else if (callbacks == null) {
			throw new IllegalArgumentException("events may not be null");
		}

		final AsyncTask<Void, Void, LicenseAsyncTask.Result2<ILkmsLicense>> asyncTask = new LicenseAsyncTask<ILkmsLicense>(
				callbacks) {

			@Override
			public ILkmsLicense compute() throws LkmsException {
				return executeTask();
			}

			private ILkmsLicense executeTask() throws LkmsException {
				ILkmsLicense createdLicense = null;
				final Event event = new Event(
						Type.LICENCE_CREATION);
				try {
					// Put before the network call so that a failure event still names the licence
					// server.
					event.getEventResult().getData().put("licenseServer", url);
					createdLicense = LkmsCore.createLicense(context, settings,
							url, activationData);
					((EventResult) event.getEventResult()).status = com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.Status.SUCCESS;
					// The id and profile are recorded only after createLicense returns, so failure
					// events lack them.
					event.getEventResult().getData()
							.put("licenceId", createdLicense.getId());
					event.getEventResult().getData()
							.put("profile", createdLicense.getProfileId());
				} catch (final LkmsException e) {
					((EventResult) event.getEventResult()).status = com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.Status.FAILURE;
					event.getEventResult().getData().put("exception", e.toString());
					throw e;
				} finally {
					event.duration = (new Date()).getTime()
							- event.getDate().getTime();
					DiagnosticManager.add(context, event);
				}
				return createdLicense;
			}

		};

		// From API 11, where executeOnExecutor exists, the task goes to the shared thread pool;
		// older versions only have execute().
		if (Build.VERSION.SDK_INT >= 11) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncTask.execute();
		}
	}

	/**
	 * Only logs a SUCCESS destroy event; no LkmsCore call is made and the singleton remains, so
	 * getInstance afterwards returns the same object.
	 */
	@Override
	public void destroy(final Context context) throws Exception {

		final Event event = new Event(
				Type.LICENCE_MANAGER_HANDLER_DESTROY);
		try {
			((EventResult) event.getEventResult()).status = Status.SUCCESS;
		} finally {
			event.duration = (new Date()).getTime()
					- event.getDate().getTime();
			DiagnosticManager.add(context, event);
		}
	}

	/**
	 * Failures are logged as FAILURE with the exception text but not propagated, so the caller
	 * gets no signal.
	 */
	@Override
	public void removeLicense(final Context context) {
		final Event event = new Event(
				Type.LICENCE_REMOVE);
		try {
			((EventResult) event.getEventResult()).status = Status.SUCCESS;
			LkmsCore.cleanLicense(context);
		} catch (final Exception e) {
			((EventResult) event.getEventResult()).status = Status.FAILURE;
			event.getEventResult().getData().put("exception", e.toString());
		} finally {
			event.duration = (new Date()).getTime()
					- event.getDate().getTime();
			DiagnosticManager.add(context, event);
		}
	}

	@Override
	public ILkmsLicense retrieveLicense(final Context context)
			throws LkmsNoLicenseAvailableException {
		final Event event = new Event(
				Type.LICENCE_CHECK);
		try {
			// Status is set to SUCCESS only after getLicense returns. An exception other than
			// LkmsNoLicenseAvailableException leaves the status untouched and adds no exception
			// entry, though the event is still logged.
			final ILkmsLicense license = LkmsCore.getLicense(context);
			((EventResult) event.getEventResult()).status = Status.SUCCESS;
			return license;
		} catch (final LkmsNoLicenseAvailableException e) {
			((EventResult) event.getEventResult()).status = Status.FAILURE;
			event.getEventResult().getData().put("exception", e.toString());
			throw e;
		} finally {
			event.duration = (new Date()).getTime()
					- event.getDate().getTime();
			DiagnosticManager.add(context, event);
		}
	}
}
