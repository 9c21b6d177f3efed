package com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentCaptureError;

/**
 * Told when a document capture ends or fails.
 */
public interface GenericDocumentCaptureListener {
    /**
     * BarcodeListener, BarcodeRawDataListener and DocumentCaptureListener extend this, so each
     * gets both callbacks.
     */
    void onCaptureFinish();

    void onDocumentCaptureFailure(DocumentCaptureError captureError);
}
