/*
 * Reports the SDK version as a fixed string through the IBioSdkInfo interface.
 */
package com.jalravik.mph_bio_sdk.android.sdk.common;

import com.jalravik.mph_bio_sdk.android.sdk.common.IBioSdkInfo;

public final class SdkVersionInfo implements IBioSdkInfo {
    @Override
    final public String getVersion() {
        return "4.18.0";
    }
}
