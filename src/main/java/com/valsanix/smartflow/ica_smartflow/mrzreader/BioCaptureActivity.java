/*
 * A fresh handler is made on each onResume and is destroyed and cleared on each onPause, so a
 * capture lives only while the screen is in front. onResume asks for MRZ plus a medium document
 * image, registers this activity as the listener, and only then calls onInitializationSuccess. The
 * SDK callbacks pass whole-document images and MRZ lines to the subclass hooks. Field images and
 * the finish signal are ignored, and the parsed record is dropped.
 */
package com.valsanix.smartflow.ica_smartflow.mrzreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalravik.mph_bio_sdk.android.sdk.BioSdk;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.IDocumentCaptureHandler;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentCaptureError;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentCaptureMode;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMRZLine;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMrzRecord;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results.DocumentImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners.DocumentCaptureListener;

import java.util.List;

/**
 * Document capture base of the MRZ screen: creates the SDK's document capture handler (MRZ lines and
 * the document image) and hands its results to the subclass. A failed creation or capture ends the
 * screen with RESULT_OK and "CaptureStatus" 0, as a failed parse does.
 */
public abstract class BioCaptureActivity extends Activity implements DocumentCaptureListener {

    protected IDocumentCaptureHandler documentCaptureHandler;

    protected abstract void onImageCaptureSuccess(DocumentImage documentImage);

    protected abstract void onDocumentCaptureSuccess(List<IMRZLine> documentLines);

    protected abstract void onInitializationSuccess();

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from building options, creating the handler or registering the listener
        // ends the screen, and the return stops onInitializationSuccess from running.
        try {
            DocumentCaptureOptions options = new DocumentCaptureOptions();
            options.setDocumentCaptureMode(DocumentCaptureMode.READ_MRZ_DOCUMENT_IMAGE_MEDIUM);
            documentCaptureHandler = BioSdk.createDocumentCaptureHandler(this, options);
            documentCaptureHandler.setDocumentCaptureListener(this);
        } catch (Exception e) {
            finishWithFailure();
            return;
        }
        onInitializationSuccess();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (documentCaptureHandler != null) {
            // An exception from destroy is swallowed, so the reference is still cleared and
            // onPause completes.
            try {
                documentCaptureHandler.destroy();
            } catch (Exception e) {
            }
            // Clearing the reference makes a second onPause do nothing and lets the next onResume
            // start from a new handler.
            documentCaptureHandler = null;
        }
    }

    @Override
    public void onCaptureImageDocument(DocumentImage image) {
        onImageCaptureSuccess(image);
    }

    @Override
    public void onCaptureFieldImageDocument(DocumentImage image, String label) {
    }

    @Override
    public void onMRZDocumentRead(List<IMRZLine> lines, IMrzRecord record) {
        onDocumentCaptureSuccess(lines);
    }

    @Override
    public void onDocumentCaptureFailure(DocumentCaptureError error) {
        finishWithFailure();
    }

    @Override
    public void onCaptureFinish() {
    }

    /**
     * Because the result code here is RESULT_OK, a caller has to check the CaptureStatus extra to
     * see the failure.
     */
    private void finishWithFailure() {
        Intent i = new Intent();
        i.putExtra("CaptureStatus", 0);
        setResult(RESULT_OK, i);
        finish();
    }
}
