/*
 * Adds one optional-data accessor to the common MRZ record for this visa.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMrzRecord;

/**
 * A MRV-A visa record.
 */
public interface IMrzMrvARecord extends IMrzRecord {
    String getOptional();
}
