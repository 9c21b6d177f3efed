/*
 * Adds a callback with decoded barcodes as strings to the generic end and failure callbacks.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners;

import java.util.List;

/**
 * Receives the decoded barcodes.
 */
public interface BarcodeListener extends GenericDocumentCaptureListener {
    void onBarcodeRead(List<String> capture);
}
