/*
 * Adds two independent switch-and-folder pairs to the shared log settings: one for full video
 * recording and one for partial dump recording. Each flag has a matching folder getter and setter.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import com.jalravik.mph_bio_sdk.android.sdk.common.LogSettings;

/**
 * Log settings of a capture, with the video recording of the capture.
 */
public interface CaptureLogSettings extends LogSettings {
    boolean isVideoRecordEnable();

    void setVideoRecordEnable(boolean isVideoRecordEnable);

    String getVideoRecordFolder();

    void setVideoRecordFolder(String videoRecordFolder);

    boolean isPartialDumpVideoRecordEnable();

    void setPartialDumpVideoRecordEnable(boolean isPartialDumpVideoRecordEnable);

    String getPartialDumpVideoRecordFolder();

    void setPartialDumpVideoRecordFolder(String partialDumpVideoRecordFolder);
}
