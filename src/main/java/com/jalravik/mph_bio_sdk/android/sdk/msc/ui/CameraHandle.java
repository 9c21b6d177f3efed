package com.jalravik.mph_bio_sdk.android.sdk.msc.ui;

/**
 * Handle of the camera held by an MPHCamera view.
 */
public class CameraHandle {
}
