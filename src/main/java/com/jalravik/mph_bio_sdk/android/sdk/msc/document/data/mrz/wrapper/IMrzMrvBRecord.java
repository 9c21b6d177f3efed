/*
 * Adds one optional-data accessor to the common MRZ record for this visa.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMrzRecord;

/**
 * A MRV-B visa record.
 */
public interface IMrzMrvBRecord extends IMrzRecord {
    String getOptional();
}
