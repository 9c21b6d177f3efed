/*
 * Adds one optional-data accessor to the common MRZ record for this card layout.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMrzRecord;

/**
 * A French identity card record.
 */
public interface IMrzFrenchIdCardRecord extends IMrzRecord {
    String getOptional();
}
