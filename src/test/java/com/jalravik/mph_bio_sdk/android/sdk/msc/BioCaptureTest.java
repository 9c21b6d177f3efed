/*
 * Runs face and finger capture through BioSdk against a shadowed engine, container and image
 * converter. The capture helper grants a licence, sets the image the engine sees, creates a
 * handler for the options, attaches one Results object as its listeners, starts preview and then
 * capture, and idles the main looper so the callbacks arrive before the handler is destroyed.
 * Results records whatever those callbacks deliver. A matcher builds a finger reference for the
 * authentication test. Other tests cover a capture timeout, the rejection of face modes with plain
 * options, and the copying of options.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.jalravik.mph_bio_sdk.android.sdk.BioSdk;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.BioMatcherSettings;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBioMatcherHandler;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBiometricInfo;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.BiometricReference;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.DetectBiometricsOptions;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.AuthenticationStatus;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IAuthenticationResult;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BioCaptureMode;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.CaptureError;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.CaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.FaceCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.FingerCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.ICaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MorphoImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.ParameterErrorException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureAuthenticationListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureResultListener;
import com.jalravik.rt.MorphoLite.MorphoLite;
import com.jalravik.rt.MorphoLite.ShadowMLJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.UUID;

import morpho.rt.imageconvert.ShadowMorphoImageConvert_JNI;
import morpho.rt.rtv.ShadowContainer;
import morpho.urt.msc.models.RTBuffer;
import morpho.urt.msc.models.RTImage;
import morpho.urt.msc.mscengine.ShadowMSCEngine;

/** Face and finger capture through BioSdk.createBioCaptureHandler. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMSCEngine.class, ShadowContainer.class, ShadowMorphoImageConvert_JNI.class})
public class BioCaptureTest {

    @Before
    public void nothingInFrontOfTheCameraAndNoLicence() {
        // Each test starts from the shadow engine's reset state, so licence grants and images set
        // by earlier tests do not carry over.
        ShadowMSCEngine.reset();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    // Implements both listener interfaces so one object can collect images, errors, the finish
    // flag and the authentication result of a capture.
    static class Results implements BioCaptureResultListener, BioCaptureAuthenticationListener {
        List<MorphoImage> images;
        CaptureError error;
        boolean finished;
        IAuthenticationResult authentication;

        public void onAuthenticationResult(IAuthenticationResult result) { authentication = result; }

        public void onCaptureSuccess(List<MorphoImage> images) { this.images = images; }
        public void onCaptureFailure(CaptureError error, IBiometricInfo info, Bundle extra) { this.error = error; }
        public void onCaptureFinish() { finished = true; }
    }

    private Results capture(ICaptureOptions options, RTImage seen) throws Exception {
        // The licence is granted before the handler is created, since creation without one is
        // expected to fail, as DiagnosticsTest shows.
        ShadowMSCEngine.holdLicence();
        // A null image here is what the timeout test uses.
        ShadowMSCEngine.showBiometric(seen);
        IBioCaptureHandler handler = BioSdk.createBioCaptureHandler(context, options);
        Results results = new Results();
        handler.setBioCaptureResultListener(results);
        // Only finger handlers take an authentication listener, so face captures leave
        // authentication null.
        if (handler instanceof IFingerCaptureHandler) ((IFingerCaptureHandler) handler).setAuthenthicationListener(results);
        handler.startPreview();
        handler.startCapture();
        // Runs the callbacks that were posted to the main looper; the Results fields are read only
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
        // The handler is destroyed after the idle, so the results are already collected.
        handler.destroy();
        return results;
    }

    /** An RGB24 image whose pixels depend on their place. */
    private static RTImage rgb(int w, int h) {
        // Three bytes per pixel; for 4 by 3 that gives 36 bytes.
        byte[] data = new byte[w * h * 3];
        for (int i = 0; i < data.length; i++) {
            // Multiplying by 7 and cutting to a byte makes each value depend on its index; for
            // example, index 40 gives 280, which becomes 24.
            data[i] = (byte) (i * 7);
        }
        // Colour space 3 is RGB24 in RTImage's table; the stride is three bytes per pixel per row,
        // 12 for width 4, at 500 DPI.
        return new RTImage(new RTBuffer(data, data.length), 3, w, h, w * 3, 500);
    }

    @Test
    public void faceCaptureDeliversTheColourImage() throws Exception {
        Results results = capture(new FaceCaptureOptions(), rgb(4, 3));

        assertEquals(1, results.images.size());
        MorphoImage image = results.images.get(0);
        assertEquals(BiometricModality.FACE, image.getBiometricModality());
        // The reported width and height match the 4 by 3 image shown to the engine.
        assertEquals(4, image.getWidth());
        assertEquals(3, image.getHeight());
    }

    @Test
    public void fingerCaptureDeliversTheImage() throws Exception {
        FingerCaptureOptions options = new FingerCaptureOptions();
        options.setBioCaptureMode(BioCaptureMode.FINGERPRINT_RIGHT_HAND);

        Results results = capture(options, rgb(5, 2));

        assertNotNull(results.images);
        assertEquals(BiometricModality.FRICTION_RIDGE, results.images.get(0).getBiometricModality());
        assertEquals(5, results.images.get(0).getWidth());
        // The finish callback fires on a successful finger capture as well.
        assertEquals(true, results.finished);
    }

    /** A 64 x 64 grey finger: ridges across (0), the same 50 levels brighter (1), or ridges down (2). */
    private static byte[] finger(int pattern) {
        byte[] pixels = new byte[64 * 64];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = (byte) (((pattern == 2 ? i % 64 : i / 64) % 16 < 8 ? 40 : 200) + pattern % 2 * 50);
        return pixels;
    }

    @Test
    public void fingerAuthenticationAcceptsTheReferencedFingerOnly() throws Exception {
        // Grants the finger feature to the shadowed matcher library so that a template can be
        // built from the reference image.
        ShadowMLJNI.grantLicensedFeatures(MorphoLite.CapabilityType.HAS_FINGER);
        IBioMatcherHandler matcher = BioSdk.createBioMatcherHandler(context, new BioMatcherSettings());
        BiometricReference reference = new BiometricReference(UUID.randomUUID(), BiometricModality.FRICTION_RIDGE);
        // The reference template comes from pattern 0 as a 64 by 64 Y8 image with a stride of 64.
        reference.addTemplates(matcher.detectBiometric(new DetectBiometricsOptions(BiometricLocation.FINGER_RIGHT_INDEX, BiometricModality.FRICTION_RIDGE),
                new MorphoImage(BiometricLocation.FINGER_RIGHT_INDEX, BiometricModality.FRICTION_RIDGE, finger(0), 64, 64, 64, morpho.rt.ColorSpace.Y8, 500f)));
        matcher.destroy();
        // The matcher state is reset once the reference is built; the captures below go through
        // the engine shadow.
        ShadowMLJNI.reset();
        FingerCaptureOptions options = new FingerCaptureOptions();
        options.setBioCaptureMode(BioCaptureMode.FINGERPRINT_RIGHT_HAND_AUTHENTICATION);
        options.setBiometricReference(reference);

        // Colour space 0 is Y8, and 4096 is 64 times 64 bytes. Pattern 1 has the same bands as the
        // reference, only brighter.
        IAuthenticationResult same = capture(options, new RTImage(new RTBuffer(finger(1), 4096), 0, 64, 64, 64, 500)).authentication;
        // Pattern 2 turns the bands by a right angle, so it should not match the reference.
        IAuthenticationResult other = capture(options, new RTImage(new RTBuffer(finger(2), 4096), 0, 64, 64, 64, 500)).authentication;
        assertEquals(AuthenticationStatus.SUCCESS, same.getStatus());
        assertEquals(AuthenticationStatus.FAILURE, other.getStatus());
        // A score of 3500 separates the two results: the same finger must reach it and the turned
        // one must stay below.
        assertEquals(true, same.getScore() >= 3500 && other.getScore() < 3500);
    }

    @Test
    public void fingerCaptureWithoutFingersTimesOut() throws Exception {
        FingerCaptureOptions options = new FingerCaptureOptions();
        options.setBioCaptureMode(BioCaptureMode.FINGERPRINT_LEFT_HAND);

        // With no image shown, the capture is expected to end with a timeout error rather than
        // with images.
        Results results = capture(options, null);

        assertEquals(CaptureError.CAPTURE_TIMEOUT, results.error);
    }

    @Test(expected = ParameterErrorException.class)
    public void faceModeNeedsFaceOptions() throws Exception {
        // The licence is held, so the expected ParameterErrorException comes only from pairing a
        // face liveness mode with plain CaptureOptions.
        ShadowMSCEngine.holdLicence();
        CaptureOptions options = new CaptureOptions();
        options.setBioCaptureMode(BioCaptureMode.TRACK_FACE_LIVENESS_LOW);
        BioSdk.createBioCaptureHandler(context, options);
    }

    @Test
    public void fingerOptionsKeepTheCallersThreshold() {
        FingerCaptureOptions options = new FingerCaptureOptions();
        options.setThreshold(5000);
        // The copy constructor keeps the caller's threshold of 5000.
        assertEquals(5000, new FingerCaptureOptions(options).getThreshold());
    }
}
