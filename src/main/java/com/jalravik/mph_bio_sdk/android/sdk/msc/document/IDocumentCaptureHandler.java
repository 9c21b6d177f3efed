/*
 * Declares a capture handler for documents. It extends the general capture handler, exposes the
 * document capture options through getCaptureOptions, and lets the caller register separate
 * listeners for barcode results, capture feedback, captured documents and tracking.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document;

import com.jalravik.mph_bio_sdk.android.sdk.msc.ICaptureHandler;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.IDocumentCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners.BarcodeListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners.BarcodeRawDataListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners.DocumentCaptureFeedbackListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners.DocumentCaptureListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners.DocumentCaptureTrackingListener;

/**
 * Handles the specific documents' capture
 *<p>Provides access to documents settings via
 * {@link IDocumentCaptureOptions}</p>
 *
 */
public interface IDocumentCaptureHandler extends ICaptureHandler {

    IDocumentCaptureOptions getCaptureOptions();

    void setBarcodeListener(BarcodeListener listener);

    /**
     * This overloads setBarcodeListener, and the argument's compile-time type picks which variant
     * is called. A bare null argument is ambiguous between the two and needs a cast to compile.
     */
    void setBarcodeListener(BarcodeRawDataListener listener);

    void setDocCaptureFeedbackListener(DocumentCaptureFeedbackListener listener);

    void setDocumentCaptureListener(DocumentCaptureListener listener);

    void setDocumentTrackingListener(DocumentCaptureTrackingListener listener);

}
