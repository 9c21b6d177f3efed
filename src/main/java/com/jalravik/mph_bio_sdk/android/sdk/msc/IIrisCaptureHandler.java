package com.jalravik.mph_bio_sdk.android.sdk.msc;

/**
 * Handler of an iris capture.
 */
public interface IIrisCaptureHandler extends IBioCaptureHandler {
}
