/*
 * Static entry points that build matcher, biometric capture and document capture handlers, either
 * synchronously or through an AsyncTask that reports to caller callbacks. Each synchronous factory
 * fills a diagnostic Event with parameters from the settings, marks it SUCCESS or FAILURE, and
 * stores the exception text on a caught failure. In its finally block it sets the elapsed duration
 * and passes the event to DiagnosticManager, so the event is added even when creation throws. Each
 * asynchronous overload rejects null callbacks, wraps the matching synchronous factory in a task
 * subclass and starts it. The license, diagnostic and version accessors delegate directly.
 */
package com.jalravik.mph_bio_sdk.android.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.jalravik.mph_bio_sdk.android.sdk.common.IBioSdkInfo;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.DiagnosticManager;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.IDiagnosticData;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Type;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.Status;
import com.jalravik.mph_bio_sdk.android.sdk.licence.ILicenseManager;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.BioMatcherSettings;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBioMatcherHandler;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBioMatcherSettings;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.async.BioMatcherAsyncCallbacks;
import com.jalravik.mph_bio_sdk.android.sdk.msc.FaceCaptureHandler;
import com.jalravik.mph_bio_sdk.android.sdk.msc.FingerCaptureHandler;
import com.jalravik.mph_bio_sdk.android.sdk.msc.IBioCaptureHandler;
import com.jalravik.mph_bio_sdk.android.sdk.msc.IFaceCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.async.MscAsyncCallbacks;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.FaceCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.FingerCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.ICaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.DocumentCaptureHandler;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.IDocumentCaptureHandler;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.IDocumentCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

import java.util.Date;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Event;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.EventResult;
import com.jalravik.mph_bio_sdk.android.sdk.licence.LicenseManager;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.async.MatcherAsyncTask;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.MorphoBioMatcher;
import com.jalravik.mph_bio_sdk.android.sdk.msc.async.MscCaptureTask;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.ParameterErrorException;
import com.jalravik.mph_bio_sdk.android.sdk.common.SdkVersionInfo;

/**
 * The entry point of the {@code BioSDK}
 * 
 */
public class BioSdk {
	private static final String TAG = BioSdk.class.getSimpleName();

	static {
		// Native libraries are loaded once, when the class initializes, in this order. All four
		// calls share one try, so a failure skips the libraries after it. The UnsatisfiedLinkError
		// is swallowed, so class initialization still completes.
		try {
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("mscengine");
			System.loadLibrary("rtv");
			System.loadLibrary("MorphoLite");
		} catch (java.lang.UnsatisfiedLinkError ule) {
            // Libraries that fail to load are ignored here
		}
	}

    /**
     * Creates a bio Matcher handler
     * 
     * @param context
     *            The application
     * 
     * @param iBioMatcherSettings
     *            Allows to specify the matcher settings
     * 
     * @return The bio matcher handler
     * 
     * @throws Exception
     */
    public static IBioMatcherHandler createBioMatcherHandler(
            final Context context,
            final IBioMatcherSettings iBioMatcherSettings)
                    throws Exception {

        // The Event is created outside the try so the finally block can always time and record it,
        // even when reading the settings fails.
        final Event diagnosticEvent = new Event(Type.BIO_MATCHER_HANDLER_CREATION);

        final IBioMatcherHandler iBioMatcherHandler;
        try {
            // The catch below takes any Exception, so a null settings object or log level throwing
            // here is also marked FAILURE and rethrown.
            diagnosticEvent.getEventParameters().getData().put("logLevel", iBioMatcherSettings.getLogLevel().name());
            diagnosticEvent.getEventParameters().getData().put("isDumpFileEnable", iBioMatcherSettings.isDumpFileEnable());

            iBioMatcherHandler = new MorphoBioMatcher(context, iBioMatcherSettings);

            ((EventResult) diagnosticEvent.getEventResult()).status = Status.SUCCESS;
        } catch (Exception ex) {
            ((EventResult) diagnosticEvent.getEventResult()).status = Status.FAILURE;
            diagnosticEvent.getEventResult().getData().put("exception", ex.toString());
            // The caught exception is rethrown unchanged after its text is stored; the finally
            // block still records the event before it propagates.
            throw ex;
        } finally {
            // Duration is the current time minus the event's date, in milliseconds, because both
            // values come from Date.getTime.
            diagnosticEvent.duration = new Date().getTime() - diagnosticEvent.getDate().getTime();

            DiagnosticManager.add(context, diagnosticEvent);
        }

        return iBioMatcherHandler;
    }

    /**
     * Creates a bio Matcher handler asynchronously
     * 
     * @param context
     *            The application
     * 
     * @param iBioMatcherSettings
     *            Allows to specify the matcher settings
     *
     * @param bioMatcherAsyncCallbacks The callbacks which will handle the result of this
     *                                 asynchronous operation
     */
    public static void createBioMatcherHandler(
            final Context context,
            final IBioMatcherSettings iBioMatcherSettings,
            final BioMatcherAsyncCallbacks<IBioMatcherHandler> bioMatcherAsyncCallbacks) {

        // Callbacks are checked on the calling thread, so a null fails at once instead of inside
        // the background task.
        if (bioMatcherAsyncCallbacks == null) {
            throw new IllegalArgumentException("callbacks may not be null");
        }

        // compute calls the synchronous overload on the background thread, so the async path
        // records the same diagnostic event; context and settings are captured by the anonymous
        // subclass.
        final MatcherAsyncTask<IBioMatcherHandler> task = new MatcherAsyncTask<IBioMatcherHandler>(bioMatcherAsyncCallbacks) {
            @Override
            protected final IBioMatcherHandler compute() throws Exception {
                return BioSdk.createBioMatcherHandler(context, iBioMatcherSettings);
            }
        };

        // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a serial executor, so
        // the thread pool is chosen explicitly to let this run alongside other tasks; older
        // versions use plain execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Creates a bio Matcher handler asynchronously with default settings
     *
     * @param context
     *		   The application
     *
     * @param callbacks The callbacks which will handle the result of this
     *                  asynchronous operation
     */
	public static void createBioMatcherHandler(final Context context, final BioMatcherAsyncCallbacks<IBioMatcherHandler> callbacks) {
	    // A freshly constructed BioMatcherSettings supplies the defaults, and this delegates to
	    // the three-argument asynchronous overload.
	    createBioMatcherHandler(context, new BioMatcherSettings(), callbacks);
	}

    /**
	 * Creates a bio capture handler
	 * 
	 * @param context
	 *            The application
	 * 
	 * @param iCaptureOptions
	 *            Allows to specify additionnal options (See {@link ICaptureOptions})
	 *  
	 * @return The bio capture handler
	 * 
	 * @throws MSCException
	 */
	public static IBioCaptureHandler createBioCaptureHandler(
			final Context context,
			final ICaptureOptions iCaptureOptions)
					throws MSCException {

        // The Event is created outside the try so the finally block can time and record it
        // whatever happens below.
        final Event diagnosticEvent = new Event(Type.BIO_CAPTURE_HANDLER_CREATION);

        final IBioCaptureHandler iBioCaptureHandler;
        try {
            // Only MSCException is caught below, so an unchecked exception here, such as from a
            // null option value, skips the FAILURE marking but still reaches the finally block
            // that adds the event.
            diagnosticEvent.getEventParameters().getData().put("logLevel", iCaptureOptions.getLogLevel().name());
            diagnosticEvent.getEventParameters().getData().put("camera", iCaptureOptions.getCamera().name());
            diagnosticEvent.getEventParameters().getData().put("bioCaptureMode", iCaptureOptions.getBioCaptureMode().name());
            diagnosticEvent.getEventParameters().getData().put("captureTimeout", iCaptureOptions.getCaptureTimeout());
            diagnosticEvent.getEventParameters().getData().put("overlay", iCaptureOptions.getOverlay().name());
            diagnosticEvent.getEventParameters().getData().put("torch", iCaptureOptions.getTorch().name());

            // The capture mode picks the handler: each listed face tracking mode builds a
            // FaceCaptureHandler, each listed fingerprint mode a FingerCaptureHandler, and any
            // other mode throws ParameterErrorException.
            switch (iCaptureOptions.getBioCaptureMode()) {
                case TRACK_FACE_CHALLENGE_VERY_HIGH:
                case TRACK_FACE_CHALLENGE_HIGH:
                case TRACK_FACE_CHALLENGE_MEDIUM:
                case TRACK_FACE_CHALLENGE_LOW:
                case TRACK_FACE_CHALLENGE_VERY_LOW:
                case TRACK_FACE_LIVENESS_HIGH:
                case TRACK_FACE_LIVENESS_MEDIUM:
                case TRACK_FACE_LIVENESS_LOW:
                case TRACK_FACE_CR2D_LOW:
                case TRACK_FACE_CR2D_MEDIUM:
                case TRACK_FACE_CR2D_HIGH:
                case TRACK_FACE_DEFAULT:
                    // Face modes require options that implement IFaceCaptureOptions, because they
                    // are cast and passed to the FaceCaptureOptions constructor; plain
                    // ICaptureOptions with a face mode are rejected.
                    if (!(iCaptureOptions instanceof IFaceCaptureOptions)) {
                        throw new ParameterErrorException();
                    }

                    iBioCaptureHandler = new FaceCaptureHandler(context, new FaceCaptureOptions((IFaceCaptureOptions) iCaptureOptions));
                    break;

                case FINGERPRINT_LEFT_HAND:
                case FINGERPRINT_RIGHT_HAND:
                case FINGERPRINT_RIGHT_HAND_AUTHENTICATION:
                case FINGERPRINT_LEFT_HAND_AUTHENTICATION:
                    // Fingerprint modes accept any ICaptureOptions, which are passed to a
                    // FingerCaptureOptions constructor.
                    iBioCaptureHandler = new FingerCaptureHandler(context, new FingerCaptureOptions(iCaptureOptions));
                    break;

                default:
                    throw new ParameterErrorException();
            }

            ((EventResult) diagnosticEvent.getEventResult()).status = Status.SUCCESS;
        } catch (MSCException ex) {
            ((EventResult) diagnosticEvent.getEventResult()).status = Status.FAILURE;
            diagnosticEvent.getEventResult().getData().put("exception", ex.toString());
            // The MSCException is rethrown after its text is put on the event; the finally block
            // still sets the duration and adds the event.
            throw ex;
        } finally {
            diagnosticEvent.duration = new Date().getTime() - diagnosticEvent.getDate().getTime();

            DiagnosticManager.add(context, diagnosticEvent);
        }

		return iBioCaptureHandler;
	}
	
	/**
	 * Creates a bio capture handler asynchronously
	 * 
	 * @param context
	 *            The application
	 * 
	 * @param iCaptureOptions
	 *            Allows to specify additionnal options (See {@link ICaptureOptions})
	 *  
	 * @param callbacks The callbacks which will handle the result of this
	 *                  asynchronous operation
	 */
	public static void createBioCaptureHandler(
	        final Context context,
	        final ICaptureOptions iCaptureOptions,
	        final MscAsyncCallbacks<IBioCaptureHandler> callbacks) {

	    // Null callbacks are rejected before any task is built, on the caller's thread.
	    if (callbacks == null) {
	        throw new IllegalArgumentException("callbacks may not be null");
        }

        // capture calls the synchronous overload on the background thread, so the diagnostic event
        // is recorded there as well.
        final MscCaptureTask<IBioCaptureHandler> task
                = new MscCaptureTask<IBioCaptureHandler>(callbacks) {
                    @Override
                    protected final IBioCaptureHandler capture() throws MSCException {
                        return BioSdk.createBioCaptureHandler(context, iCaptureOptions);
                    }
                };

        // Same executor choice as the matcher overload: the shared thread pool from Honeycomb on,
        // plain execute before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
	}

	/**
	 * Creates a document capture handler
	 * 
	 * @param context
	 *            The application
	 * 
	 * @param iCaptureOptions
	 *            Allows to specify additionnal options (See {@link IDocumentCaptureOptions})
	 *  
	 * @return The Document capture handler
	 * 
	 * @throws MSCException
	 */
	public static IDocumentCaptureHandler createDocumentCaptureHandler(
			final Context context,
			final IDocumentCaptureOptions iCaptureOptions)
					throws MSCException {

        final Event diagnosticEvent = new Event(Type.DOCUMENT_CAPTURE_HANDLER_CREATION);

        final DocumentCaptureHandler documentCaptureHandler;
        try {
            diagnosticEvent.getEventParameters().getData().put("logLevel", iCaptureOptions.getLogLevel().name());
            diagnosticEvent.getEventParameters().getData().put("camera", iCaptureOptions.getCamera().name());
            // Unlike the other options, documentCaptureMode is stored as the getter's return
            // value, not through name().
            diagnosticEvent.getEventParameters().getData().put("documentCaptureMode", iCaptureOptions.getDocumentCaptureMode());
            diagnosticEvent.getEventParameters().getData().put("captureTimeout", iCaptureOptions.getCaptureTimeout());
            diagnosticEvent.getEventParameters().getData().put("overlay", iCaptureOptions.getOverlay().name());
            diagnosticEvent.getEventParameters().getData().put("torch", iCaptureOptions.getTorch().name());

            // No mode check is made here. The options go straight to the DocumentCaptureHandler
            // constructor, and an MSCException it throws is recorded and rethrown below.
            documentCaptureHandler = new DocumentCaptureHandler(context, iCaptureOptions);

            ((EventResult) diagnosticEvent.getEventResult()).status = Status.SUCCESS;
        } catch (MSCException ex) {
            ((EventResult) diagnosticEvent.getEventResult()).status = Status.FAILURE;
            // The exception text is stored before rethrowing so the recorded event shows why
            // creation failed.
            diagnosticEvent.getEventResult().getData().put("exception", ex.toString());
            throw ex;
        } finally {
            diagnosticEvent.duration = new Date().getTime() - diagnosticEvent.getDate().getTime();

            DiagnosticManager.add(context, diagnosticEvent);
        }

		return documentCaptureHandler;
	}

	/**
	 * Creates a document capture handler asynchronously
	 *
	 * @param context
	 *            The application
	 *
	 * @param iCaptureOptions
	 *            Allows to specify additionnal options
	 *
	 * @param callbacks The callbacks which will handle the result of this
	 *                  asynchronous operation
	 */
    public static void createDocumentCaptureHandler(
            final Context context,
            final IDocumentCaptureOptions iCaptureOptions,
            final MscAsyncCallbacks<IDocumentCaptureHandler> callbacks) {

        // Null callbacks are rejected at once, on the caller's thread.
        if (callbacks == null) {
            throw new IllegalArgumentException("callbacks may not be null");
        }

        // capture calls the synchronous overload in the background, so document handler creation
        // is timed and recorded the same way.
        final MscCaptureTask<IDocumentCaptureHandler> task
                = new MscCaptureTask<IDocumentCaptureHandler>(callbacks) {
                    @Override
                    protected final IDocumentCaptureHandler capture() throws MSCException {
                        return BioSdk.createDocumentCaptureHandler(context, iCaptureOptions);
                    }
                };

        // The shared thread pool is used from Honeycomb on, matching the other asynchronous
        // factories.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

	/**
	 * Retrieves the license manager instance
	 * 
	 * @param context
	 *            The application
	 *            
	 * @return The license manager instance
	 */
	public static ILicenseManager createLicenseManager(final Context context) {
		// Delegates to LicenseManager.getInstance; unlike the handler factories, it records no
		// diagnostic event.
		return LicenseManager.getInstance(context);
	}

	/**
	 * Retrieves BioSDK diagnostic data
	 * *
	 * @param context
	 *            Current application
	 * 
	 * @return The actual diagnostic data
	 */
	public static IDiagnosticData getDiagnosticData(final Context context) {
		// Delegates to DiagnosticManager, the same class the factories above pass their creation
		// events to.
		return DiagnosticManager.retrieveDiagnosticData(context);
	}

	/**
	 * Retrieves actual SDK information
	 * 
	 * @return The actual BioSDK information
	 */
	public static IBioSdkInfo getInfo() {
		// A new SdkVersionInfo is built on each call.
		return new SdkVersionInfo();
	}
}
