/*
 * Adds two optional-data accessors, getOptional and getOptional_2, to the common MRZ record.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMrzRecord;

/**
 * A TD1 travel document record.
 */
public interface IMrzMrtdTd1Record extends IMrzRecord {
    String getOptional();

    String getOptional_2();
}
