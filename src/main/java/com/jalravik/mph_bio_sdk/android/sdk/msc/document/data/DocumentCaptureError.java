/*
 * Six failure reasons, the type that onDocumentCaptureFailure receives.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data;

/**
 * Reasons a document capture fails.
 */
public enum DocumentCaptureError {
    BAD_CAPTURE_DOCUMENT,
    INVALID_MRZ,
    BAD_CAPTURE_DOCUMENT_IMAGE,
    BAD_CAPTURE_BARCODE,
    CAPTURE_TIMEOUT,
    WRONG_MRZ_CHECKSUM
}
