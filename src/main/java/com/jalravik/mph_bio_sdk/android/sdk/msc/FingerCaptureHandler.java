/*
 * Drives a fingerprint capture on the MSC engine and turns its native callbacks into SDK results.
 * addCallbacks registers handlers for tracking, per-frame images, capture finish, tracking finish
 * and accepted or rejected authentication. Engine callbacks read values from the engine and post
 * listener calls to androidHandler. Frames collect in the shared morphoImageList until the finish
 * callback reports them and clears the list. The constructor loads reference templates and a
 * threshold when the options allow it, startCapture opens a diagnostic authentication event, and
 * the authentication callbacks complete and store that event.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc;

import android.content.Context;
import android.os.Bundle;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.DiagnosticManager;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Type;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBiometricInfo;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IBiometricReference;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.IMorphoTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.AuthenticationStatus;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IAuthenticationResult;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BioCaptureMode;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.CaptureError;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.FingerCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.ICaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.liveness.Liveness;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.ImageSource;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MorphoBioTraking;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MorphoImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureAuthenticationListener;
import com.jalravik.mph_bio_sdk.android.sdk.utils.image.ImageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import morpho.rt.ColorSpace;
import morpho.rt.Image;
import morpho.urt.msc.models.MSCCallback;
import morpho.urt.msc.models.RTBuffer;
import morpho.urt.msc.models.RTImage;
import morpho.urt.msc.mscengine.MSCEngine;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.AuthenticationResultImpl;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.DefaultBiometricInfo;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Event;
import com.jalravik.mph_bio_sdk.android.sdk.msc.LivenessCaptureHandler;

/**
 * Uses state it does not declare, held by LivenessCaptureHandler or its parents: morphoImageList,
 * androidHandler, captureSettings, context, the result, log and tracking listeners, and the msc*
 * parameter helpers.
 */
public class FingerCaptureHandler extends LivenessCaptureHandler implements IFingerCaptureHandler {

    private static final String TAG = "FingerCaptureHandler";

    /**
     * Written to the torch parameter by disableAutoTorch before each preview starts.
     */
    private static final int DISABLE_AUTO_TORCH_MSC_PARAM_VALUE = 1;

    /**
     * Caller-supplied receiver of authentication results, set through setAuthenthicationListener;
     * it stays null until then, so the authentication callbacks check it before use.
     */
    private BioCaptureAuthenticationListener bioCaptureAuthenticationListener;
    //data diagnostic
    private Event eventAuthentication = null;

    //allow us to log the result authentication into the sdk
    private final BioCaptureAuthenticationListener logBioCaptureAuthenticationListener = new BioCaptureAuthenticationListener() {
        // Completes the event that startCapture created. It records the status name and score,
        // sets the elapsed time, and hands the event to DiagnosticManager.
        @Override
        public void onAuthenticationResult(IAuthenticationResult result) {
            // Results that arrive before any startCapture have no event to fill, so they are not
            // logged.
            if(eventAuthentication == null)
                return;


            Date date = new Date();
            eventAuthentication.getEventResult().getData().put("authenticationStatus", result.getStatus().name());
            eventAuthentication.getEventResult().getData().put("score", result.getScore());

            // Elapsed time in milliseconds from the event's own date to now; for example, a date
            // 1500 ms earlier gives a duration of 1500.
            eventAuthentication.duration = date.getTime() - eventAuthentication.getDate().getTime();
            DiagnosticManager.add(context,eventAuthentication);
        }
    };



    /**
     * Builds the handler, then pushes reference templates and the match threshold into the engine.
     * This happens only for IFingerCaptureOptions; any other options type leaves both unset.
     */
    public FingerCaptureHandler(Context context, ICaptureOptions options) throws MSCException {
        super(context, options);

        if (options instanceof IFingerCaptureOptions) {
            //check the options and extract needed parameters
            IFingerCaptureOptions fingerCaptureOptions = (IFingerCaptureOptions) options;
            // Templates are loaded before the threshold is written. A null reference, or one with
            // no template list, is skipped inside setReferences.
            setReferences(fingerCaptureOptions.getBiometricReference());
            setThreshold(fingerCaptureOptions.getThreshold());
        }

    }

    /**
     * Each callback runs on the engine's thread. Listener calls are posted to androidHandler,
     * except the frame callback, which only fills morphoImageList.
     */
    @Override
    protected void addCallbacks() {
        // Tracking callback
        MSCEngine.getInstance().RegisterCallback(270337, new MSCCallback() {
            @Override
            public void Callback() {   //real tracking value in the msc return values here
                if (MSCEngine.getInstance() == null)
                    return;

                // All tracking values are read from the engine while the callback runs, before
                // anything is posted.
                final int trbioloc = MSCEngine.getInstance().GetInt32Parameter(197892);
                final int ptx = MSCEngine.getInstance().GetInt32Parameter(204802);
                final int pty = MSCEngine.getInstance().GetInt32Parameter(204803);
                final int width = MSCEngine.getInstance().GetInt32Parameter(204804);
                final int height = MSCEngine.getInstance().GetInt32Parameter(204805);
                final int angle = MSCEngine.getInstance().GetInt32Parameter(198152);
                final int mark = MSCEngine.getInstance().GetInt32Parameter(198153);

                /**
                 * Map location type
                 */
                BiometricLocation trbiolocAndroid;
                // An engine location that does not map to a BiometricLocation becomes
                // FINGER_UNKNOWN, so tracking still reports the box.
                try {
                    trbiolocAndroid = BiometricLocation.getBiometricLocationFromMSC(trbioloc);
                } catch (Exception e) {
                    trbiolocAndroid = BiometricLocation.FINGER_UNKNOWN;
                }

                MorphoBioTraking morphoBioTraking;
                List<MorphoBioTraking> trackingList = new ArrayList<>();

                // A width of 0 means no region, so an empty list is still posted to the listener.
                // Otherwise the centre becomes the top-left corner: ptx 300 with width 100 gives a
                // left edge of 250, and pty 400 with height 60 gives a top of 370.
                if (width != 0 ) {
                    // MSC gives the ROI center, the tracking result uses its top-left corner
                    morphoBioTraking = new MorphoBioTraking(trbiolocAndroid, BiometricModality.FRICTION_RIDGE, ptx - (width / 2), pty - (height / 2), width, height, angle, mark);
                    trackingList.add(morphoBioTraking);
                }

                // With no tracking listener, the computed list is dropped.
                if (bioCaptureTrackingListener != null) {
                    final List<MorphoBioTraking> finalTrackingList = trackingList;
                    androidHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            bioCaptureTrackingListener.onTracking(finalTrackingList);
                        }
                    });
                }

            }
        });

        // Frame capture
        MSCEngine.getInstance().RegisterCallback(270339, new MSCCallback() {
            @Override
            public void Callback() {
                RTImage rtImage = MSCEngine.getInstance().GetImageParameter(197894);
                // With no image available, the frame is ignored and the list is left as it was.
                if (rtImage == null)
                    return;

                int imageQuality = MSCEngine.getInstance().GetInt32Parameter(197895);
                int bioLocationValue = MSCEngine.getInstance().GetInt32Parameter(197892);
                BiometricLocation biometricLocation;
                try {
                    biometricLocation =  BiometricLocation.getBiometricLocationFromMSC(bioLocationValue);
                } catch (Exception e) {
                    biometricLocation = BiometricLocation.FINGER_UNKNOWN;
                }

                ColorSpace colorSpace = ImageUtils.getColorSpace(rtImage.getColorSpace());

                Image image;
                try {
                    // If the conversion throws, an Image is built around the raw engine buffer
                    // with the same size, stride and DPI, so the frame is kept unconverted.
                    image = ImageUtils.RAWToRAW(rtImage.getData().getData(),
                            rtImage.getColorSpace(), rtImage.getWidth(), rtImage.getHeight(),
                            rtImage.getStride(), rtImage.getResolutionDPI());
                } catch (Exception e) {
                    image = new Image(colorSpace, rtImage.getWidth(), rtImage.getHeight(),
                            rtImage.getStride(), rtImage.getResolutionDPI());
                    image.setBuffer(rtImage.getData().getData());
                }

                // Guards against a conversion that returns null instead of throwing.
                if (image == null) return;

                MorphoImage morphoImage;
                morphoImage = new MorphoImage(biometricLocation, BiometricModality.FRICTION_RIDGE,
                        image.getBuffer(), image.getStride(), image.getWidth(), image.getHeight(),
                        image.getColorSpace(), image.getResolutionDPI());

                morphoImage.setImageQuality(imageQuality);
                // Frames are never marked alive here; liveness is judged once for the whole
                // capture, in the finish callback.
                morphoImage.setIsAlive(false);
                morphoImage.setSource(ImageSource.CAMERA);
                // Frames pile up across callbacks until onFingersCaptured copies them out and
                // clears the list.
                morphoImageList.add(morphoImage);
            }
        });


        // Finish callback
        MSCEngine.getInstance().RegisterCallback(270341, new MSCCallback() {
            @Override
            public void Callback() {
                // With no result listener nothing is reported, and the collected frames stay in
                // the list.
                if (bioCaptureResultListener == null) {
                    return;
                }

                androidHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //get status of liveness detection
                        final int liveFlag;
                        // The engine's liveness value is read only when liveness is on; otherwise
                        // the fixed value is ignored, because livenessPassed does not look at it.
                        if(livenessEnabled()) {
                            liveFlag = mscGetIntParameter(204813);
                        } else {
                            liveFlag = 2;
                        }

                        // Assumes captureSettings is a FingerCaptureOptions; the cast throws for
                        // any other options class.
                        final BioCaptureMode mode = ((FingerCaptureOptions) captureSettings).getBioCaptureMode();

                        // report success when images were captured and liveness passed
                        if (imagesNotEmpty() && livenessPassed(liveFlag)) {
                            // Success needs at least one frame and, when liveness is on, a flag of
                            // 1.
                            onFingersCaptured();
                        } else {
                            // In the two hand-authentication modes a failed capture reports
                            // nothing here, because the authentication callbacks deliver the
                            // outcome. onCaptureFinish is still called afterwards.
                            switch (mode) {
                                case FINGERPRINT_RIGHT_HAND_AUTHENTICATION:
                                case FINGERPRINT_LEFT_HAND_AUTHENTICATION:
                                    // the authentication callbacks report the result
                                    break;
                                default: {
                                    try {
                                        // The engine is stopped before the failure is reported. A
                                        // stop error is printed and the report goes ahead.
                                        stopCapture();
                                    } catch (MSCException e) {
                                        e.printStackTrace();
                                    }
                                    // default error capture timeout -> nothing was capture at the time
                                    CaptureError error = CaptureError.CAPTURE_TIMEOUT;

                                    // check if capture has failed
                                    if (noImages()) {
                                        // No frames gives BAD_CAPTURE_FINGERS. With liveness on,
                                        // frames present and a flag such as 0, the error is
                                        // LIVENESS_CHECK.
                                        error = CaptureError.BAD_CAPTURE_FINGERS;
                                    } else if (imagesNotEmpty() && liveFlag != 1) {
                                        // the liveness check was not successful
                                        error = CaptureError.LIVENESS_CHECK;
                                    }

                                    // The failure is not tied to one finger, so the location is
                                    // FINGER_UNKNOWN.
                                    IBiometricInfo failedBioInfo = new DefaultBiometricInfo();
                                    failedBioInfo.setBiometricLocation(BiometricLocation.FINGER_UNKNOWN);
                                    failedBioInfo.setBiometricModality(BiometricModality.FRICTION_RIDGE);

                                    Bundle bioCaptureExtra = new Bundle();
                                    // The diagnostic log listener gets the failure first, then the
                                    // caller's listener, with the same error, info and empty
                                    // Bundle.
                                    logBioCaptureResultListener.onCaptureFailure(error, failedBioInfo, bioCaptureExtra);
                                    bioCaptureResultListener.onCaptureFailure(error, failedBioInfo, bioCaptureExtra);
                                }
                                break;
                            }
                        }
                        // Sent after success and after failure, in every mode, whenever a result
                        // listener exists.
                        bioCaptureResultListener.onCaptureFinish();
                    }
                });
            }
        });

        // Tracking Finish callback
        MSCEngine.getInstance().RegisterCallback(270340, new MSCCallback() {
            @Override
            public void Callback() {
                // Location, image and quality are read from the engine at once, while the callback
                // runs; the posted failure path uses the saved location later.
                int locationValue = MSCEngine.getInstance().GetInt32Parameter(197892);
                RTImage rtImage = MSCEngine.getInstance().GetImageParameter(197894);
                int imageQuality = MSCEngine.getInstance().GetInt32Parameter(197895);

                // A missing image is a failed hand capture. Without a result listener nothing is
                // reported.
                if (rtImage == null) {
                    if (bioCaptureResultListener != null) {

                        final BioCaptureMode bioCaptureMode = ((FingerCaptureOptions) captureSettings).getBioCaptureMode();

                        // The authentication modes report nothing and do not stop the engine.
                        // Every other mode posts one failure and the finish signal.
                        switch (bioCaptureMode) {
                            case FINGERPRINT_RIGHT_HAND_AUTHENTICATION:
                            case FINGERPRINT_LEFT_HAND_AUTHENTICATION:
                                // the authentication callbacks report the result
                                break;
                            default: {
                                androidHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The engine is stopped before the listeners hear of
                                            // the failure; a stop error is printed and ignored.
                                            stopCapture();
                                        } catch (MSCException e) {
                                            e.printStackTrace();
                                        }
                                        BiometricLocation biometricLocation;
                                        try {
                                            biometricLocation = BiometricLocation.getBiometricLocationFromMSC(locationValue);
                                        } catch (Exception e) {
                                            // This path falls back to HAND_UNKNOWN, unlike the
                                            // frame path, which uses FINGER_UNKNOWN.
                                            biometricLocation = BiometricLocation.HAND_UNKNOWN;
                                        }
                                        IBiometricInfo extras = new DefaultBiometricInfo();
                                        extras.setBiometricLocation(biometricLocation);
                                        extras.setBiometricModality(BiometricModality.FRICTION_RIDGE);

                                        Bundle bioCaptureExtra = new Bundle();

                                        //added logging the capture results listener
                                        logBioCaptureResultListener.onCaptureFailure(CaptureError.BAD_CAPTURE_HAND , extras, bioCaptureExtra);
                                        bioCaptureResultListener.onCaptureFailure(CaptureError.BAD_CAPTURE_HAND, extras, bioCaptureExtra);
                                        // Finish follows failure on this path, just as it follows
                                        // success below.
                                        bioCaptureResultListener.onCaptureFinish();
                                    }
                                });
                                break;
                            }
                        }
                        return;
                    }
                } else {
                    // Delivers just this one image in a fresh list and leaves morphoImageList
                    // untouched.
                    final List<MorphoImage> morphoImages = new ArrayList<>();

                    ColorSpace colorSpace = ImageUtils.getColorSpace(rtImage.getColorSpace());
                    Image image;
                    try {
                        image = ImageUtils.RAWToRAW(rtImage.getData().getData(),
                                rtImage.getColorSpace(), rtImage.getWidth(), rtImage.getHeight(),
                                rtImage.getStride(), rtImage.getResolutionDPI());
                    } catch (Exception e) {
                        // Same fallback as the frame callback: the unconverted engine buffer is
                        // wrapped when conversion throws.
                        image = new Image(colorSpace, rtImage.getWidth(), rtImage.getHeight(),
                                rtImage.getStride(), rtImage.getResolutionDPI());
                        image.setBuffer(rtImage.getData().getData());
                    }


                    /**
                     * Map location type
                     */
                    BiometricLocation biometricLocation;
                    try {
                        biometricLocation = BiometricLocation.getBiometricLocationFromMSC(locationValue);
                    } catch (Exception e) {
                        biometricLocation = BiometricLocation.HAND_UNKNOWN;
                    }

                    MorphoImage morphoImage = new MorphoImage(biometricLocation, BiometricModality.FRICTION_RIDGE,
                            image.getBuffer(), image.getStride(), image.getWidth(), image.getHeight(),
                            image.getColorSpace(), image.getResolutionDPI());

                    morphoImage.setIsAlive(false);
                    morphoImage.setImageQuality(imageQuality);
                    morphoImage.setSource(ImageSource.CAMERA);
                    morphoImages.add(morphoImage);

                    // Without a result listener, the built image is discarded.
                    if (bioCaptureResultListener != null) {
                        androidHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //added logging the capture results listener
                                logBioCaptureResultListener.onCaptureSuccess(morphoImages);
                                bioCaptureResultListener.onCaptureSuccess(morphoImages);
                                bioCaptureResultListener.onCaptureFinish();
                            }
                        });
                    }
                }
            }
        });

        // Authentication accepted
        MSCEngine.getInstance().RegisterCallback(270342, new MSCCallback() {
            @Override
            public void Callback() {
                // The same score parameter is read for accepted and rejected results; only the
                // status differs.
                int score = MSCEngine.getInstance().GetInt32Parameter(197897);

                final IAuthenticationResult result = new AuthenticationResultImpl(score, AuthenticationStatus.SUCCESS);
                androidHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The diagnostic listener records the result before the caller's listener
                        // receives it.
                        if(logBioCaptureAuthenticationListener != null) {
                            logBioCaptureAuthenticationListener.onAuthenticationResult(result);
                        }
                        if (bioCaptureAuthenticationListener != null) {
                            bioCaptureAuthenticationListener.onAuthenticationResult(result);
                        }
                    }
                });
            }
        });

        // Authentication rejected
        MSCEngine.getInstance().RegisterCallback(270343, new MSCCallback() {
            @Override
            public void Callback() {
                int score = MSCEngine.getInstance().GetInt32Parameter(197897);

                // Mirrors the accepted callback, with FAILURE in place of SUCCESS.
                final IAuthenticationResult result = new AuthenticationResultImpl(score, AuthenticationStatus.FAILURE);
                androidHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(logBioCaptureAuthenticationListener != null) {
                            logBioCaptureAuthenticationListener.onAuthenticationResult(result);
                        }
                        if (bioCaptureAuthenticationListener != null) {
                            bioCaptureAuthenticationListener.onAuthenticationResult(result);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void startCapture() throws IllegalStateException, MSCException {
        super.startCapture();
        // Each capture gets a new event after the base start succeeds. If super.startCapture
        // throws, the previous event is kept.
        eventAuthentication = new Event(Type.AUTHENTICATION);
    }

    @Override
    public void setAuthenthicationListener(BioCaptureAuthenticationListener bioCaptureAuthenticationListener) {
        // Replaces any earlier listener. Passing null stops delivery, but diagnostic logging goes
        // on.
        this.bioCaptureAuthenticationListener = bioCaptureAuthenticationListener;
    }

    private void setThreshold(long threshold_pct) throws MSCException {
        // The long percentage is narrowed to int; values outside the int range are cut to their
        // low 32 bits.
        mscSetInt32Parameter(197907, (int) threshold_pct);
    }

    /**
     * Loads each reference template into MSC and triggers authentication against it.
     */
    private void setReferences(IBiometricReference biometricReference) {

        // Returns without touching the engine when there is no reference or no template list. An
        // empty list also loads nothing.
        if (biometricReference == null || biometricReference.getTemplates() == null) return;

        List<IMorphoTemplate> templates = biometricReference.getTemplates();
        for (IMorphoTemplate template : templates) {
            try {
                // Each template's buffer, its location and the trigger are sent in that order, so
                // the trigger acts on the values just written.
                mscSetBufferParameter(204801, new RTBuffer(template.getBuffer(), template.getBuffer().length));
                mscSetInt32Parameter(197892, BiometricLocation.getMSCBiometricLocation(template.getBiometricLocation()));
                mscTriggerEvent(327685);
            } catch (Exception e) {
                // A failing template is printed and skipped, and the loop goes on with the others.
                e.printStackTrace();
            }
        }
    }

    private boolean imagesNotEmpty() {
        // Exact complement of noImages: a null list counts as empty in both.
        return morphoImageList != null && morphoImageList.size() > 0;
    }

    private boolean noImages() {
        return morphoImageList == null || morphoImageList.size() == 0;
    }

    private boolean livenessEnabled() {
        // Assumes captureSettings implements IFingerCaptureOptions; liveness counts as enabled for
        // any value but Liveness.NONE.
        return (((IFingerCaptureOptions)captureSettings).getLiveness() != Liveness.NONE);
    }

    /**
     * Gives FINGER_UNKNOWN images the finger locations that no image has yet, in the fixed order
     * of typesToCapture. The images in the list are changed in place.
     */
    protected void ensureUniquenessLocation(List<MorphoImage> morphoImageList) {
        List<BiometricLocation> typesToCapture = new ArrayList<>();
        List<BiometricLocation> typesCaptured = new ArrayList<>();
        List<BiometricLocation> missLoc = new ArrayList<>();
        // 4 fingers for each hand : all possible biometric location allow during capture
        typesToCapture.add(BiometricLocation.FINGER_LEFT_INDEX);
        typesToCapture.add(BiometricLocation.FINGER_LEFT_LITTLE);
        typesToCapture.add(BiometricLocation.FINGER_LEFT_MIDDLE);
        typesToCapture.add(BiometricLocation.FINGER_LEFT_RING);
        typesToCapture.add(BiometricLocation.FINGER_RIGHT_INDEX);
        typesToCapture.add(BiometricLocation.FINGER_RIGHT_LITTLE);
        typesToCapture.add(BiometricLocation.FINGER_RIGHT_MIDDLE);
        typesToCapture.add(BiometricLocation.FINGER_RIGHT_RING);

        // Duplicate locations are kept, and a location held by any image counts as captured.
        for (MorphoImage morphoImage : morphoImageList) {
            typesCaptured.add(morphoImage.getBiometricLocation());
        }

        // For example, with LEFT_INDEX and LEFT_MIDDLE captured, the missing list starts
        // LEFT_LITTLE, LEFT_RING, RIGHT_INDEX.
        for (BiometricLocation currentBiometricLocation : typesToCapture) {
            if (!typesCaptured.contains(currentBiometricLocation)) {
                missLoc.add(currentBiometricLocation);
            }
        }

        // check if some images are marked as FINGER_UNKNOWN: if true, set missLoc
        for (MorphoImage image : morphoImageList) {
            // Continuing the example, the first unknown image becomes LEFT_LITTLE and the second
            // LEFT_RING. Once the missing list is used up, any further unknown images stay
            // unknown.
            if(image.getBiometricLocation() == BiometricLocation.FINGER_UNKNOWN && missLoc.size() > 0) {
                image.setBiometricLocation(missLoc.get(0));
                missLoc.remove(0);
            }
        }
    }

    private boolean livenessPassed(int liveFlag) {
        // With liveness off, any flag passes.
        if(!livenessEnabled()) {
            return true;
        } else {
            return isAlive(liveFlag);
        }
    }

    private boolean isAlive(int liveFlag) {
        // Only a flag of exactly 1 counts as alive; the livenessEnabled check repeats the caller's
        // test.
        return (livenessEnabled() && liveFlag == 1);
    }

    private void onFingersCaptured() {
        // Fills in unknown locations, then hands the listener a copy of the list, so clearing it
        // for the next capture does not empty what the listener received. The log listener is not
        // called on this path.
        ensureUniquenessLocation(morphoImageList);

        // signal capture to listener
        bioCaptureResultListener.onCaptureSuccess(new ArrayList<>(morphoImageList));
        // after the capture we can clear the capture list for the next capture
        morphoImageList.clear();
    }

    @Override
    public void startPreview() throws IllegalStateException, MSCException {
        // The torch parameter is written before the base preview starts; if the write throws,
        // preview does not start.
        disableAutoTorch();
        super.startPreview();
    }

    private void disableAutoTorch() throws MSCException {
        mscSetInt32Parameter(197381, DISABLE_AUTO_TORCH_MSC_PARAM_VALUE);
    }
}
