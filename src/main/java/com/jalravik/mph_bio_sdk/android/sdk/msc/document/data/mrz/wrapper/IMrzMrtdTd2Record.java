/*
 * Adds one optional-data accessor to the common MRZ record for this layout.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMrzRecord;

/**
 * A TD2 travel document record.
 */
public interface IMrzMrtdTd2Record extends IMrzRecord {
    String getOptional();
}
