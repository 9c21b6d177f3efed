/*
 * Checks that a document capture handler creation the engine refuses shows up as a failed event in
 * the SDK's diagnostic report, along with the version from BioSdk.getInfo. The engine and
 * container are shadowed and reset before the test.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalravik.mph_bio_sdk.android.sdk.BioSdk;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentCaptureMode;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentCaptureOptions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import morpho.rt.rtv.ShadowContainer;
import morpho.urt.msc.mscengine.ShadowMSCEngine;

/** Diagnostics through BioSdk.getDiagnosticData and BioSdk.getInfo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMSCEngine.class, ShadowContainer.class})
public class DiagnosticsTest {

    @Before
    public void nothingInFrontOfTheCameraAndNoLicence() {
        // Unlike the capture tests, no licence is granted after this reset, so handler creation
        // below is expected to fail.
        ShadowMSCEngine.reset();
    }

    @Test
    public void aRefusedHandlerCreationIsInTheReport() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing first makes the newest event in the report the one this creation attempt
        // produced.
        DiagnosticManager.clear(context);
        DocumentCaptureOptions options = new DocumentCaptureOptions();
        options.setDocumentCaptureMode(DocumentCaptureMode.READ_MRZ);
        try {
            // The exception is swallowed because the test checks the report, not the throw.
            BioSdk.createDocumentCaptureHandler(context, options);
        } catch (Exception expected) {
            // no licence: the engine refuses
        }

        JSONObject json = BioSdk.getDiagnosticData(context).toJson();

        assertEquals("4.18.0", BioSdk.getInfo().getVersion());
        JSONArray events = json.getJSONArray("events");
        // Events are read from the end, where the latest entry is expected.
        JSONObject event = events.getJSONObject(events.length() - 1);
        assertEquals("DOCUMENT_CAPTURE_HANDLER_CREATION", event.getString("type"));
        // FAILURE may appear anywhere in the event's JSON, not only in a particular field.
        assertTrue(event.toString().contains("FAILURE"));
        assertTrue(json.toString().contains("4.18.0"));
    }
}
