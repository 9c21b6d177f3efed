package com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners;

import morpho.urt.msc.models.RTBuffer;

/**
 * Receives the raw bytes of a decoded barcode.
 */
public interface BarcodeRawDataListener extends GenericDocumentCaptureListener {
    /**
     * Same name as BarcodeListener's method, but gets raw bytes instead of text.
     */
    void onBarcodeRead(RTBuffer capture);
}
