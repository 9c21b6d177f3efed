/*
 * Adds the personal-number field to the common MRZ record for this layout.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMrzRecord;

/**
 * A TD3 passport record.
 */
public interface IMrzMRPRecord extends IMrzRecord {
    String getPersonalNumber();
}
