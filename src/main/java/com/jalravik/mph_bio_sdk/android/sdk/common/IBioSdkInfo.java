package com.jalravik.mph_bio_sdk.android.sdk.common;

/**
 * Information about the SDK.
 */
public interface IBioSdkInfo {
    /**
     * SdkVersionInfo returns a literal, so the value changes only when that line is edited.
     */
    String getVersion();
}
