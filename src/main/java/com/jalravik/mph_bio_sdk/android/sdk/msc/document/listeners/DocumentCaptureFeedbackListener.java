package com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocCaptureInfo;

/**
 * Receives feedback during a document capture.
 */
public interface DocumentCaptureFeedbackListener {
    /**
     * Not a GenericDocumentCaptureListener, so it receives no finish or failure callbacks.
     */
    void onCaptureInfo(DocCaptureInfo docCaptureInfo);
}
