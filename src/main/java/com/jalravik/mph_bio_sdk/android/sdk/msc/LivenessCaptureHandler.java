/*
 * Abstract base for capture handlers that turns the caller's capture mode into engine options,
 * keeps a capture-delay state in the default SharedPreferences, and reports outcomes both to
 * diagnostics and to application listeners. The constructor builds options through
 * buildMscOptions, restores the stored delay state, then lets the subclass wire its callbacks
 * through addCallbacks. startCapture checks delayedUntil first: a pending delay may restart the
 * delay timer and a CAPTURE_DELAYED report, while an expired one is cleared and saved, and capture
 * then proceeds in the superclass either way. The attempt count, delay count, limit and end time
 * are public shared fields that this class persists with saveLivenessState whenever it changes
 * them. The log listeners turn capture successes, failures and feedback into DiagnosticManager
 * events carrying the current orientation.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Event;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.EventResult;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.device.DeviceStatus;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation.Orientation;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.DefaultBiometricInfo;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.MscApp;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.MscOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.MscPreset;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.MscSubpreset;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.OptionMapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.DiagnosticManager;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Type;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.Status;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBiometricInfo;
import com.jalravik.mph_bio_sdk.android.sdk.msc.IBioCaptureHandler;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BioCaptureInfo;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BioCaptureMode;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.CaptureError;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.ICaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.IMSCOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MorphoImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureCR2DListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureFeedbackListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureResultListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureTrackingListener;
import com.jalravik.mph_bio_sdk.android.sdk.utils.ISO8601;
import com.jalravik.mph_bio_sdk.android.sdk.utils.ISO8601Date;
import com.jalravik.mph_bio_sdk.android.sdk.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply only addCallbacks; the rest is delay state and listener plumbing around the
 * superclass's capture start, stop and teardown.
 */
public abstract class LivenessCaptureHandler extends AbstractCaptureHandler implements IBioCaptureHandler {

    private static final String TAG = "ab";

    /**
     * Preference keys under which saveLivenessState writes each encoded value and
     * initLivenessState reads it back; renaming one loses the state already stored under the old
     * key.
     */
    private static final String LIVENESS_CAPTURE_ATTEMPTS = "LIVENESS_CAPTURE_ATTEMPTS";
    private static final String LIVENESS_DELAY_COUNTER = "LIVENESS_DELAY_COUNTER";
    private static final String LIVENESS_DELAYED_UNTIL = "LIVENESS_DELAYED_UNTIL";
    private static final String LIVENESS_TOTAL_NUMBER_OF_CAPTURES_BEFORE_DELAY = "LIVENESS_TOTAL_NUMBER_OF_CAPTURES_BEFORE_DELAY";

    /**
     * Default attempt limit, also passed as the fallback when no stored limit exists.
     */
    private static final int MAX_CAPTURE_BEFORE_DELAY = 10;

    /**
     * Application listeners; the result listener is null-checked before each call in this class.
     */
    public BioCaptureResultListener bioCaptureResultListener = null;
    public BioCaptureFeedbackListener bioCaptureFeedbackListener = null;
    public BioCaptureCR2DListener bioCaptureCR2DListener;
    public BioCaptureTrackingListener bioCaptureTrackingListener = null;
    /**
     * Replaced with an empty list at each startCapture, so each capture begins with no images.
     */
    public List<com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MorphoImage> morphoImageList = null;

    /**
     * Attempts allowed before a delay; zero or below disables the delay, because
     * startCaptureDelayedTimer requires the limit to be positive.
     */
    public int totalNumberOfCapturesBeforDelay = MAX_CAPTURE_BEFORE_DELAY;
    /**
     * Compared against the limit; the code here sets it only by loading it and by resetting it to
     * zero when a delay ends or is found expired.
     */
    public int liveness_capture_attempts = 0;
    /**
     * Starts at 1 and goes up by one each time startCaptureDelayedTimer imposes a delay; it is
     * persisted and never reset here.
     */
    public int liveness_delay_counter = 1;
    /**
     * True from the moment a delay starts until it ends or startCapture finds it expired.
     */
    public boolean delayed_capture_enabled = false;
    /**
     * End of the current delay, or null when none; it is only ever assigned an ISO8601Date, whose
     * toString form is what gets stored and later parsed by ISO8601.toCalendar.
     */
    public Date delayedUntil = null;

    /**
     * Created on the Android handler's thread inside startCaptureDelayedTimer and cleared by
     * stopCaptureDelayedTimer.
     */
    private CountDownTimer timerCaptureDelay = null;

    final int TIME_CAPTURE_DELAY = 1000;
    final int TIME_CAPTURE_DELAY_MULTIPLIER = 4;

    public long timeCaptureDelay = TIME_CAPTURE_DELAY;
    public int timeCaptureDelayMultiplier = TIME_CAPTURE_DELAY_MULTIPLIER;

    /**
     * Order matters: the superclass is built first with engine options derived from the same
     * capture options, then this class's field initializers run (creating the log listeners), then
     * the stored state is loaded, and addCallbacks runs last. Because addCallbacks is called from
     * this constructor, a subclass's own field initializers have not yet run while it executes.
     */
    protected LivenessCaptureHandler(Context context, ICaptureOptions bioCaptureOptions) throws MSCException {
        super(context, buildMscOptions(bioCaptureOptions), bioCaptureOptions);

        initLivenessState();
        addCallbacks();
    }

    // Reverses obfuscateString: Base64 decode, hex decode, Base64 decode
    private String deobfuscate(String strToDeobfuscate) throws UnsupportedEncodingException {
        byte[] strToDeobfuscateHex = StringUtils.hexStringToByteArray(StringUtils.decodeFromBase64(strToDeobfuscate));
        // UnsupportedEncodingException is declared because this String constructor takes a charset
        // name; UTF8 is an alias Java accepts for UTF-8.
        String strToDeobfuscateString = new String(strToDeobfuscateHex, "UTF8");
        return StringUtils.decodeFromBase64(strToDeobfuscateString);
    }

    /**
     * Restores the four stored values in a fixed order; any exception stops the restore at that
     * point, so fields not yet read keep their initializer values (attempts 0, delay counter 1, no
     * end time, limit 10) while those already read keep what was loaded.
     */
    private void initLivenessState() {
        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String str;
            str = sharedPrefs.getString(LIVENESS_CAPTURE_ATTEMPTS, "0");
            liveness_capture_attempts = Integer.parseInt(deobfuscate(str));
            str = sharedPrefs.getString(LIVENESS_DELAY_COUNTER, "1");
            liveness_delay_counter = Integer.parseInt(deobfuscate(str));
            // A missing key means no delay is pending; a ParseException is caught here alone, so
            // the limit below is still read.
            str = sharedPrefs.getString(LIVENESS_DELAYED_UNTIL, null);
            if (str != null) {
                try {
                    // The stored text becomes milliseconds and is wrapped as ISO8601Date again,
                    // matching the type used by every other assignment to delayedUntil.
                    delayedUntil = new ISO8601Date(ISO8601.toCalendar(deobfuscate(str)).getTimeInMillis());
                } catch (ParseException e) {
                }
            }
            str = sharedPrefs.getString(LIVENESS_TOTAL_NUMBER_OF_CAPTURES_BEFORE_DELAY, String.valueOf(MAX_CAPTURE_BEFORE_DELAY));
            totalNumberOfCapturesBeforDelay = Integer.parseInt(deobfuscate(str));
        } catch (Exception e) {
        }
    }

    private String obfuscateString(String toObfuscate) throws UnsupportedEncodingException {
        String base_64_encoded = StringUtils.encodeToBase64(toObfuscate);
        String base_64_encoded_ascii = StringUtils.byteArrayToHexString(base_64_encoded.getBytes("UTF8"));

        return StringUtils.encodeToBase64(base_64_encoded_ascii);
    }

    /**
     * Safe to call with no timer, which lets destroy and stopCapture call it without checking
     * first.
     */
    private void stopCaptureDelayedTimer() {
        if (timerCaptureDelay != null) {
            timerCaptureDelay.cancel();
            timerCaptureDelay = null;
        }
    }

    /**
     * Static because it is evaluated as an argument to the super constructor, before the instance
     * exists. Every face mode picks MSC_APP_FACE with the track preset and the subpreset of the
     * same level, e.g. TRACK_FACE_CR2D_MEDIUM gives MSC_SUBPRESET_CHALLENGE_CR2D_MEDIUM;
     * fingerprint modes use MSC_APP_FP and let OptionMapper choose the subpreset from the full
     * options.
     */
    private static IMSCOptions buildMscOptions(ICaptureOptions bioCaptureOptions) {
        final IMSCOptions mscOptions = new MscOptions();

        BioCaptureMode bioCaptureMode = bioCaptureOptions.getBioCaptureMode();

        // A null mode throws NullPointerException at this switch; a mode with no case leaves app,
        // preset and subpreset as a new MscOptions has them, and only the log level is set.
        switch (bioCaptureMode) {
            case TRACK_FACE_CHALLENGE_VERY_LOW:
                mscOptions.setApp(MscApp.MSC_APP_FACE);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_CHALLENGE_VERYLOW);
                break;
                case TRACK_FACE_CHALLENGE_LOW:
                    mscOptions.setApp(MscApp.MSC_APP_FACE);
                    mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                    mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_CHALLENGE_LOW);
                    break;
            case TRACK_FACE_CHALLENGE_MEDIUM:
                mscOptions.setApp(MscApp.MSC_APP_FACE);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_CHALLENGE_MEDIUM);
                break;
            case TRACK_FACE_CHALLENGE_HIGH:
                mscOptions.setApp(MscApp.MSC_APP_FACE);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_CHALLENGE_HIGH);
                break;
            case TRACK_FACE_CHALLENGE_VERY_HIGH:
                mscOptions.setApp(MscApp.MSC_APP_FACE);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_CHALLENGE_VERYHIGH);
                break;
            case TRACK_FACE_CR2D_LOW:
                mscOptions.setApp(MscApp.MSC_APP_FACE);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_CHALLENGE_CR2D_LOW);
                break;
            case TRACK_FACE_CR2D_MEDIUM:
                mscOptions.setApp(MscApp.MSC_APP_FACE);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_CHALLENGE_CR2D_MEDIUM);
                break;
            case TRACK_FACE_CR2D_HIGH:
                mscOptions.setApp(MscApp.MSC_APP_FACE);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_CHALLENGE_CR2D_HIGH);
                break;
            case TRACK_FACE_LIVENESS_LOW:
                mscOptions.setApp(MscApp.MSC_APP_FACE);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_LIVENESS_LOW);
                break;
            case TRACK_FACE_LIVENESS_MEDIUM:
                mscOptions.setApp(MscApp.MSC_APP_FACE);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_LIVENESS_MEDIUM);
                break;
            case TRACK_FACE_LIVENESS_HIGH:
                mscOptions.setApp(MscApp.MSC_APP_FACE);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_LIVENESS_HIGH);
                break;
            case FINGERPRINT_RIGHT_HAND:
            case FINGERPRINT_LEFT_HAND:
                mscOptions.setApp(MscApp.MSC_APP_FP);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(OptionMapper.toFingerSubpreset(bioCaptureOptions));
                break;
            // The authentication variants differ from the plain hand modes only in using the
            // authentication preset.
            case FINGERPRINT_RIGHT_HAND_AUTHENTICATION:
            case FINGERPRINT_LEFT_HAND_AUTHENTICATION:
                mscOptions.setApp(MscApp.MSC_APP_FP);
                mscOptions.setPreset(MscPreset.MSC_PRESET_AUTHENT);
                mscOptions.setSubpreset(OptionMapper.toFingerSubpreset(bioCaptureOptions));
                break;
            case TRACK_FACE_DEFAULT:
                mscOptions.setApp(MscApp.MSC_APP_FACE);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_DEFAULT);
                break;

        }
        // Applied for every mode, including any that no case above matches.
        mscOptions.setMscLogLevel(OptionMapper.toMscLogLevel(bioCaptureOptions.getLogLevel()));
        return mscOptions;
    }

    /**
     * Records a BIO_CAPTURE_HANDLER_DESTROY event whatever the outcome: success after the
     * superclass teardown and timer cancel, or failure with the exception text, after which the
     * exception is rethrown. The finally block measures duration from the event's own creation and
     * adds the current orientation before DiagnosticManager stores it.
     */
    @Override
    public void destroy() throws MSCException {

        Event event = new Event(Type.BIO_CAPTURE_HANDLER_DESTROY);

        try {
            super.destroy();

            stopCaptureDelayedTimer();
            ((EventResult) event.getEventResult()).status = Status.SUCCESS;
        } catch (Exception e) {
            ((EventResult) event.getEventResult()).status = Status.FAILURE;
            event.getEventResult().getData().put("exception", e.toString());

            throw e;
        } finally {
            event.duration = new Date().getTime() - event.getDate().getTime();

            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation orientation = new Orientation();
            orientation.setOrientationValue(getOrientation());

            deviceStatus.orientation = orientation;

            event.deviceStatus = deviceStatus;

            DiagnosticManager.add(context, event);
        }
    }

    /**
     * The cast throws ClassCastException if the superclass's captureSettings is not an
     * ICaptureOptions.
     */
    @Override
    public ICaptureOptions getCaptureOptions() {
        return (ICaptureOptions) this.captureSettings;
    }

    /**
     * Reports CAPTURE_DELAYED on the Android handler, to the log listener first and then the
     * application listener, with the end time's text in the bundle under delayedUntil.
     * delayedUntil is read when the runnable runs, not when it is posted, so if the delay has been
     * cleared by then nothing is reported.
     */
    public void onCaptureDelayedError(final IBiometricInfo iBiometricInfo) {
        androidHandler.post(new Runnable() {
            public void run() {
                if (delayedUntil != null) {
                    Bundle b = new Bundle();
                    b.putString("delayedUntil", delayedUntil.toString());

                    if (logBioCaptureResultListener != null)
                        logBioCaptureResultListener.onCaptureFailure(CaptureError.CAPTURE_DELAYED, iBiometricInfo, b);

                    if (bioCaptureResultListener != null)
                        bioCaptureResultListener.onCaptureFailure(CaptureError.CAPTURE_DELAYED, iBiometricInfo, b);
                }
            }
        });
    }

    /**
     * Reports CAPTURE_TIMEOUT with location and modality chosen from the mode: plain hand
     * fingerprint modes give FINGER_UNKNOWN and FRICTION_RIDGE, the three liveness face modes give
     * FACE_FRONTAL and FACE, and all other modes, including fingerprint authentication, challenge
     * and default face modes, give UNKNOWN for both. Unlike onCaptureDelayedError it calls the
     * listeners on the calling thread and passes an empty bundle rather than null.
     */
    @Override
    protected void onCaptureTimeout() {
        IBiometricInfo iBiometricInfo = new DefaultBiometricInfo();
        BiometricLocation biometricLocation;
        BiometricModality biometricModality;
        BioCaptureMode captureMode = getCaptureOptions().getBioCaptureMode();
        switch (captureMode) {
            case FINGERPRINT_LEFT_HAND:
            case FINGERPRINT_RIGHT_HAND:
                biometricLocation = BiometricLocation.FINGER_UNKNOWN;
                biometricModality = BiometricModality.FRICTION_RIDGE;
                break;
            case TRACK_FACE_LIVENESS_LOW:
            case TRACK_FACE_LIVENESS_MEDIUM:
            case TRACK_FACE_LIVENESS_HIGH:
                biometricLocation = BiometricLocation.FACE_FRONTAL;
                biometricModality = BiometricModality.FACE;
                break;
            default:
                biometricLocation = BiometricLocation.UNKNOWN;
                biometricModality = BiometricModality.UNKNOWN;
                break;
        }

        iBiometricInfo.setBiometricLocation(biometricLocation);
        iBiometricInfo.setBiometricModality(biometricModality);

        Bundle b = new Bundle();
        if (logBioCaptureResultListener != null)
            logBioCaptureResultListener.onCaptureFailure(CaptureError.CAPTURE_TIMEOUT, iBiometricInfo, b);

        if (bioCaptureResultListener != null)
            bioCaptureResultListener.onCaptureFailure(CaptureError.CAPTURE_TIMEOUT, iBiometricInfo, b);
    }

    /**
     * Writes all four values in encoded form and commits synchronously; a null end time removes
     * its key, so the next initLivenessState leaves delayedUntil null. If encoding throws
     * UnsupportedEncodingException, commit is never reached and nothing from this call is stored.
     */
    public void saveLivenessState() {
        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

            SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
            prefsEditor.putString(LIVENESS_CAPTURE_ATTEMPTS, obfuscateString(String.valueOf(liveness_capture_attempts)));
            prefsEditor.putString(LIVENESS_DELAY_COUNTER, obfuscateString(String.valueOf(liveness_delay_counter)));

            if (delayedUntil != null) {
                prefsEditor.putString(LIVENESS_DELAYED_UNTIL, obfuscateString(delayedUntil.toString()));
            } else {
                prefsEditor.remove(LIVENESS_DELAYED_UNTIL);
            }

            prefsEditor.putString(LIVENESS_TOTAL_NUMBER_OF_CAPTURES_BEFORE_DELAY, obfuscateString(String.valueOf(totalNumberOfCapturesBeforDelay)));
            prefsEditor.commit();
        } catch (UnsupportedEncodingException e) {

        }
    }

    @Override
    public void setBioCaptureCR2DListener(BioCaptureCR2DListener listener) {
        this.bioCaptureCR2DListener = listener;
    }

    @Override
    public void setBioCaptureFeedbackListener(BioCaptureFeedbackListener listener) {
        this.bioCaptureFeedbackListener = listener;
    }

    @Override
    public void setBioCaptureResultListener(BioCaptureResultListener listener) {
        this.bioCaptureResultListener = listener;
    }

    @Override
    public void setBioTrackingListener(BioCaptureTrackingListener listener) {
        this.bioCaptureTrackingListener = listener;
    }

    /**
     * Clears the image list and ends in the superclass start even while a delay is pending.
     * Example: with delayedUntil 30000 ms ahead, remaining is 30000 and the delay timer is
     * restarted for that span; with delayedUntil in the past, attempts drop to 0, the delay is
     * cleared and the state saved before capture starts.
     */
    @Override
    public void startCapture() throws IllegalStateException, MSCException {

        morphoImageList = new ArrayList<>();

        if (delayedUntil != null) {
            // Uses wall-clock time, so a change to the system clock shifts when a stored delay
            // counts as expired.
            long remaining = delayedUntil.getTime() - System.currentTimeMillis();

            if (remaining > 0) {
                long d = remaining;
                IBiometricInfo iBiometricInfo = new DefaultBiometricInfo();
                iBiometricInfo.setBiometricLocation(BiometricLocation.FACE_FRONTAL);
                iBiometricInfo.setBiometricModality(BiometricModality.FACE);
                // When the limit test inside passes, this also moves delayedUntil to now plus
                // remaining and increments the delay counter again.
                startCaptureDelayedTimer(iBiometricInfo, d);

            } else {
                liveness_capture_attempts = 0;
                delayedUntil = null;
                delayed_capture_enabled = false;
                saveLivenessState();
            }
        }

        super.startCapture();
    }

    /**
     * Starts a delay only when attempts have reached a positive limit; for a delay of 0 or
     * attempts below the limit it does nothing. Example: limit 10, attempts 10, delay 60000 sets
     * delayedUntil to now plus 60000 ms, raises the delay counter from 1 to 2 and saves, then on
     * the handler reports CAPTURE_DELAYED and starts a timer whose finish resets attempts and
     * clears the delay.
     */
    public void startCaptureDelayedTimer(final IBiometricInfo iBiometricInfo, final long delay) {
        if (delay == 0) {
            return;
        }

        if (liveness_capture_attempts >= totalNumberOfCapturesBeforDelay && totalNumberOfCapturesBeforDelay > 0) {
            delayed_capture_enabled = true;
            // Cancels a timer already created by an earlier call before the end time is replaced.
            stopCaptureDelayedTimer();
            delayedUntil = new ISO8601Date(System.currentTimeMillis() + delay);
            liveness_delay_counter++;
            saveLivenessState();

            // The timer is created inside this posted runnable on the handler's thread; until it
            // runs, stopCaptureDelayedTimer finds no timer to cancel.
            androidHandler.post(new Runnable() {
                public void run() {
                    // This posts a second runnable, so the CAPTURE_DELAYED report runs after the
                    // timer below has been started.
                    onCaptureDelayedError(iBiometricInfo);

                    // Ticks every 1000 ms with nothing done per tick; only onFinish changes state.
                    timerCaptureDelay = new CountDownTimer(delay, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        // Ending the delay resets attempts and the end time but keeps
                        // liveness_delay_counter, which keeps growing across delays.
                        public void onFinish() {
                            liveness_capture_attempts = 0;
                            delayedUntil = null;
                            delayed_capture_enabled = false;
                            saveLivenessState();
                        }
                    };
                    timerCaptureDelay.start();
                }
            });
        }
    }

    /**
     * Cancelling the timer leaves delayedUntil set, so onFinish does not run for a timer that
     * existed at this call and the next startCapture re-checks the stored end time instead.
     */
    @Override
    public void stopCapture() throws IllegalStateException, MSCException {
        stopCaptureDelayedTimer();
        super.stopCapture();
    }

    /**
     * Subclass hook run once, after the log listeners exist and the stored delay state has been
     * loaded.
     */
    protected abstract void addCallbacks();
    

    /**
     * Diagnostics listener that onCaptureDelayedError and onCaptureTimeout notify before the
     * application listener; each callback adds one BIOMETRIC_CAPTURE event and then calls
     * configureCaptureLogs(false).
     */
    public final BioCaptureResultListener logBioCaptureResultListener = new BioCaptureResultListener() {
        // Records success with the captures value, the image count (0 for a null list) and, per
        // image, liveness, quality, location and modality. An image whose details throw
        // JSONException is left out of the array, so the array can be shorter than imageCount.
        @Override
        public void onCaptureSuccess(List<MorphoImage> list) {

            Event event = new Event(Type.BIOMETRIC_CAPTURE);
            ((EventResult) event.getEventResult()).status = Status.SUCCESS;
            event.getEventResult().getData().put("capture", captures);
            if (list != null) {
                event.getEventResult().getData().put("imageCount", list.size());

                Iterator<MorphoImage> i = list.iterator();

                JSONArray imageDetailList = new JSONArray();

                while (i.hasNext()) {
                    MorphoImage image = i.next();

                    try {
                        JSONObject imageDetail = new JSONObject();
                        imageDetail.put("liveness", image.isAlive());
                        imageDetail.put("imageQuality", image.getImageQuality());
                        imageDetail.put("biometricLocation", image.getBiometricLocation());
                        imageDetail.put("biometricModality", image.getBiometricModality());

                        imageDetailList.put(imageDetail);

                    } catch (JSONException e) {
                    }
                }

                event.getEventResult().getData().put("images", imageDetailList);

            } else {
                event.getEventResult().getData().put("imageCount", 0);
            }

            // Duration runs from initCaptureTime to this event's creation time, unlike destroy and
            // the feedback listener, which measure from the event itself.
            event.duration = event.getDate().getTime() - initCaptureTime.getTime();

            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation orientation = new Orientation();
            orientation.setOrientationValue(getOrientation());

            deviceStatus.orientation = orientation;

            event.deviceStatus = deviceStatus;

            DiagnosticManager.add(context, event);

            configureCaptureLogs(false);
        }

        // Records the error name, captures value, location and modality, then copies each bundle
        // entry as text; an entry whose value is null or whose copy throws is skipped. For
        // example, a CAPTURE_DELAYED failure adds a delayedUntil entry holding the end time's
        // text. A null iBiometricInfo throws NullPointerException, so callers must pass one.
        @Override
        public void onCaptureFailure(CaptureError mscCaptureError, IBiometricInfo iBiometricInfo, Bundle bundle) {

            Event event = new Event(Type.BIOMETRIC_CAPTURE);
            ((EventResult) event.getEventResult()).status = Status.FAILURE;
            event.getEventResult().getData().put("captureError", mscCaptureError.name());
            event.getEventResult().getData().put("capture", captures);

            event.getEventResult().getData().put("biometricLocation", iBiometricInfo.getBiometricLocation());
            event.getEventResult().getData().put("biometricModality", iBiometricInfo.getBiometricModality());

            if (bundle != null) {
                Set<String> s = bundle.keySet();

                for (String key : s) {
                    try {
                        event.getEventResult().getData().put(key, bundle.get(key).toString());
                    } catch (Exception e) {
                    }
                }
            }

            event.duration = event.getDate().getTime() - initCaptureTime.getTime();

            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation orientation = new Orientation();
            orientation.setOrientationValue(getOrientation());

            deviceStatus.orientation = orientation;

            event.deviceStatus = deviceStatus;

            DiagnosticManager.add(context, event);

            configureCaptureLogs(false);
        }


        // Capture finish produces no event; only success and failure are logged.
        @Override
        public void onCaptureFinish() {

        }
    };

    /**
     * Diagnostics listener for guidance feedback; each call adds a BIOMETRIC_INFO_FEEDBACK event
     * holding the feedback name, then calls configureCaptureLogs(false).
     */
    public final BioCaptureFeedbackListener logBioCaptureFeedbackListener = new BioCaptureFeedbackListener() {
        @Override
        public void onCaptureInfo(BioCaptureInfo bioCaptureInfo, Bundle bundle) {

            Event event = new Event(Type.BIOMETRIC_INFO_FEEDBACK);
            ((EventResult) event.getEventResult()).status = Status.SUCCESS;
            event.getEventResult().getData().put("infoFeedback", bioCaptureInfo.name());
            // Measured from the event's creation a moment earlier, so it comes out near zero
            // rather than as a capture duration.
            event.duration = new Date().getTime() - event.getDate().getTime();

            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation orientation = new Orientation();
            orientation.setOrientationValue(getOrientation());

            deviceStatus.orientation = orientation;

            event.deviceStatus = deviceStatus;

            DiagnosticManager.add(context, event);

            configureCaptureLogs(false);
        }
    };
}
