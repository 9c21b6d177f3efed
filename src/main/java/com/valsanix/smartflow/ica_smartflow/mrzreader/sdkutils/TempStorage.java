/*
 * Holds document images in one lazily created list reached through getInstance; reset empties it
 * and addDocumentImage appends without duplicates.
 */
package com.valsanix.smartflow.ica_smartflow.mrzreader.sdkutils;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results.DocumentImage;

import java.util.ArrayList;
import java.util.List;

public class TempStorage {


    protected List<DocumentImage> documentImages = null;
    private static TempStorage instance;

    public TempStorage() {
        documentImages = new ArrayList<DocumentImage>();
    }

    public static TempStorage getInstance() {
        // Created on the first call; later calls return the same instance.
        if (instance == null) {
            instance = new TempStorage();
        }
        return instance;
    }

    public void reset() {
        documentImages.clear();
    }

    public void addDocumentImage(DocumentImage documentImage) {
        // contains compares with equals in a linear scan, so an equal image is skipped and
        // insertion order is kept.
        if (!documentImages.contains(documentImage)) {
            documentImages.add(documentImage);
        }
    }
}
