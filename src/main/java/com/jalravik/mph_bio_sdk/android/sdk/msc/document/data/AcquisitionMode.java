/*
 * Names three speed and quality trade-offs for document acquisition. Each carries a fixed integer
 * code, from 3 for the slowest and highest quality down to 1, which getValue returns.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data;

public enum AcquisitionMode {
    ACQUISITION_LOW_SPEED_HIGH_QUALITY(3),
    ACQUISITION_MEDIUM_SPEED_MEDIUM_QUALITY(2),
    ACQUISITION_HIGH_SPEED_LOW_QUALITY(1);

    private final int mscValue;

    AcquisitionMode(int mscValue) {
        this.mscValue = mscValue;
    }

    public final int getValue() {
        return this.mscValue;
    }

}
