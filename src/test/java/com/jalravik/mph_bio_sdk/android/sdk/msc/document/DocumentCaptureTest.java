/*
 * Tests document and MRZ capture through the SDK's capture handler, with the engine, image
 * container and image conversion replaced by Robolectric shadows. ShadowMSCEngine keeps static
 * state: whether a licence is held, which MRZ lines are shown and which document image is shown.
 * That state is reset before each test, and each test sets it before calling capture(). capture()
 * builds a handler for one mode, attaches a Results listener, starts a capture and runs the main
 * looper so the handler's callbacks reach the listener, then repeats the capture for each further
 * MRZ given. The tests then read what the listener recorded.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalravik.mph_bio_sdk.android.sdk.BioSdk;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentCaptureError;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentCaptureMode;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMRZLine;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMrzRecord;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.MorphoMrzDocumentFormat;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results.DocumentImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners.DocumentCaptureListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.InvalidLicenseException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.InvalidStateException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import morpho.rt.imageconvert.ShadowMorphoImageConvert_JNI;
import morpho.rt.rtv.ShadowContainer;
import morpho.urt.msc.mscengine.ShadowMSCEngine;

/** Document / MRZ capture through BioSdk.createDocumentCaptureHandler. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMSCEngine.class, ShadowContainer.class, ShadowMorphoImageConvert_JNI.class})
public class DocumentCaptureTest {

    @Before
    public void nothingInFrontOfTheCameraAndNoLicence() {
        // After this reset no licence is held and nothing is shown; the licence test relies on
        // that, and every other test calls holdLicence first.
        ShadowMSCEngine.reset();
    }

    // The two 44-character lines of a passport (TD3) MRZ, used as shown or with one field altered.
    private static final String TD3_1 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<";
    private static final String TD3_2 = "L898902C36UTO7408122F1204159ZE184226B<<<<<10";

    // The Robolectric application serves as the context for every handler built here.
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what the handler reports. */
    static class Results implements DocumentCaptureListener {
        /**
         * record and lines are overwritten by each onMRZDocumentRead, so after several captures
         * they hold only the last read.
         */
        IMrzRecord record;
        List<IMRZLine> lines;
        DocumentImage image;
        /**
         * Failures accumulate in order, so tests read the first one at index 0.
         */
        final List<DocumentCaptureError> errors = new ArrayList<>();
        boolean finished;

        public void onCaptureImageDocument(DocumentImage image) { this.image = image; }
        /**
         * Field images are not recorded; no test checks them.
         */
        public void onCaptureFieldImageDocument(DocumentImage image, String label) { }
        public void onMRZDocumentRead(List<IMRZLine> lines, IMrzRecord record) { this.lines = lines; this.record = record; }
        public void onCaptureFinish() { finished = true; }
        public void onDocumentCaptureFailure(DocumentCaptureError error) { errors.add(error); }
    }

    /** One capture, then one more on the same handler for each further MRZ put in front of the camera. */
    private Results capture(DocumentCaptureMode mode, String[]... laterMrz) throws Exception {
        // Only the capture mode is set; every other option keeps its default.
        DocumentCaptureOptions options = new DocumentCaptureOptions();
        options.setDocumentCaptureMode(mode);
        IDocumentCaptureHandler handler = BioSdk.createDocumentCaptureHandler(context, options);
        Results results = new Results();
        // The listener is attached before preview and capture start, so no callback is missed.
        handler.setDocumentCaptureListener(results);
        handler.startPreview();
        handler.startCapture();
        // Callbacks are delivered through the main looper, so they reach Results only once it has
        // been run.
        shadowOf(Looper.getMainLooper()).idle();
        for (String[] lines : laterMrz) {
            // The new MRZ replaces the one the engine shows before the next capture starts on the
            // same, still open handler.
            ShadowMSCEngine.showMrz(lines);
            handler.startCapture();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The handler is destroyed only after every capture has run; the results stay readable
        // afterwards.
        handler.destroy();
        return results;
    }

    @Test
    public void mrzLinesGiveTheParsedRecord() throws Exception {
        ShadowMSCEngine.holdLicence();
        ShadowMSCEngine.showMrz(TD3_1, TD3_2);

        // No further MRZ is given, so exactly one capture runs.
        Results results = capture(DocumentCaptureMode.READ_MRZ);

        assertTrue(results.finished);
        assertEquals(2, results.lines.size());
        assertEquals(MorphoMrzDocumentFormat.PASSPORT, results.record.getDocumentFormat());
        assertEquals("ERIKSSON", results.record.getSurname());
        // The single filler between the two given names becomes a space, and the trailing fillers
        // are dropped.
        assertEquals("ANNA MARIA", results.record.getGivenNames());
        assertEquals("L898902C3", results.record.getDocumentNumber());
        // The two-digit birth and expiry years come back as four-digit calendar years.
        assertEquals(1974, results.record.getDateOfBirth().get(Calendar.YEAR));
        assertEquals(2012, results.record.getExpirationDate().get(Calendar.YEAR));
    }

    @Test
    public void aSecondCaptureOnTheHandlerReadsOnlyItsOwnLines() throws Exception {
        ShadowMSCEngine.holdLicence();
        ShadowMSCEngine.showMrz(TD3_1, TD3_2);

        // Only the surname on the first line is changed; a lines size of 2 shows the second read
        // did not add to the first read's lines.
        Results results = capture(DocumentCaptureMode.READ_MRZ, new String[]{TD3_1.replace("ERIKSSON", "SMITHSON"), TD3_2});

        assertEquals(2, results.lines.size());
        assertEquals("SMITHSON", results.record.getSurname());
    }

    @Test
    public void wrongCheckDigitIsReported() throws Exception {
        ShadowMSCEngine.holdLicence();
        // In the second line, the expiry field is the six digits 120415 followed by its check
        // digit. With weights 7,3,1 repeated, 1·7+2·3+0·1+4·7+1·3+5·1 = 49 gives check digit 9, so
        // a final 8 must be reported as a wrong checksum.
        ShadowMSCEngine.showMrz(TD3_1, TD3_2.replace("1204159", "1204158"));

        Results results = capture(DocumentCaptureMode.READ_MRZ);

        assertEquals(DocumentCaptureError.WRONG_MRZ_CHECKSUM, results.errors.get(0));
        // A failed checksum produces no record at all, not a partial one.
        assertNull(results.record);
    }

    @Test
    public void documentImageAndMrzComeBackInDocumentMode() throws Exception {
        ShadowMSCEngine.holdLicence();
        ShadowMSCEngine.showMrz(TD3_1, TD3_2);
        // An 8 x 6 image is shown as the document page, alongside the MRZ.
        ShadowMSCEngine.showDocument(png(8, 6));

        Results results = capture(DocumentCaptureMode.READ_MRZ_DOCUMENT_IMAGE_MEDIUM);

        assertNotNull(results.image);
        // The returned image keeps the shown image's width and height.
        assertEquals(8, results.image.getWidth());
        assertEquals(6, results.image.getHeight());
        assertEquals("ERIKSSON", results.record.getSurname());
    }

    @Test
    public void nothingInFrontOfTheCameraTimesOut() throws Exception {
        ShadowMSCEngine.holdLicence();

        // Nothing is shown, so the capture ends with a timeout rather than a read.
        Results results = capture(DocumentCaptureMode.READ_MRZ);

        assertEquals(DocumentCaptureError.CAPTURE_TIMEOUT, results.errors.get(0));
    }

    @Test(expected = InvalidLicenseException.class)
    public void withoutLicenceTheEngineRefusesTheHandler() throws Exception {
        DocumentCaptureOptions options = new DocumentCaptureOptions();
        options.setDocumentCaptureMode(DocumentCaptureMode.READ_MRZ);
        // The refusal comes from creating the handler, before any capture is started.
        BioSdk.createDocumentCaptureHandler(context, options);
    }

    @Test(expected = InvalidStateException.class)
    public void captureAfterDestroyIsRefused() throws Exception {
        ShadowMSCEngine.holdLicence();
        DocumentCaptureOptions options = new DocumentCaptureOptions();
        options.setDocumentCaptureMode(DocumentCaptureMode.READ_MRZ);
        IDocumentCaptureHandler handler = BioSdk.createDocumentCaptureHandler(context, options);
        handler.destroy();
        // Starting a capture on a destroyed handler throws instead of reporting through a
        // listener.
        handler.startCapture();
    }

    private static byte[] png(int w, int h) throws Exception {
        // A TYPE_INT_RGB image is black until drawn on, which is enough since only its size is
        // checked.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // ImageIO encodes it as PNG so that the engine shadow gets coded bytes, not raw pixels.
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
