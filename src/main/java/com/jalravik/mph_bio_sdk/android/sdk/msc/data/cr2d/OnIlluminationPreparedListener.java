/*
 * Callback interface with a single no-argument method, signalling that illumination is prepared.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data.cr2d;

public interface OnIlluminationPreparedListener {
    void onIlluminationPrepared();
}
