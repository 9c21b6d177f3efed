/*
 * Adds one optional-data accessor to the common MRZ record for this card layout.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMrzRecord;

/**
 * A Slovak identity card record.
 */
public interface IMrzSlovackId2_34Record extends IMrzRecord {
    String getOptional();
}
