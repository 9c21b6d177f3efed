/*
 * Lists the three CR2D challenge modes, each carrying the integer code that getMscValue returns:
 * 0, 1 or 2.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

public enum Cr2dMode {
    MSC_FACE_CR2D_MODE_RANDOM(0),
    MSC_FACE_CR2D_MODE_PATH(1),
    MSC_FACE_CR2D_MODE_TARGET_FIXED(2);


    private final int mscValue;

    Cr2dMode(int mscValue) {
        this.mscValue = mscValue;
    }

    public final int getMscValue() {
        return mscValue;
    }

}
