/*
 * Extends the generic end and failure callbacks with three result callbacks: the whole document
 * image, an image of one labelled field, and the MRZ both as separate lines and as a parsed
 * record.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners;

import java.util.List;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMRZLine;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMrzRecord;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results.DocumentImage;

/**
 * Receives the results of a document capture.
 */
public interface DocumentCaptureListener extends GenericDocumentCaptureListener {
    void onCaptureImageDocument(DocumentImage image);

    void onCaptureFieldImageDocument(DocumentImage image, String labelName);

    void onMRZDocumentRead(List<IMRZLine> mrzLines, IMrzRecord mrzRecord);
}
