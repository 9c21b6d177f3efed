package com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners;

import java.util.List;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results.MorphoDocumentRegion;

/**
 * Receives the document regions tracked in the preview.
 */
public interface DocumentCaptureTrackingListener {
    /**
     * Also not a GenericDocumentCaptureListener; it only receives region updates.
     */
    void onTracking(List<MorphoDocumentRegion> trackingInfo);
}
