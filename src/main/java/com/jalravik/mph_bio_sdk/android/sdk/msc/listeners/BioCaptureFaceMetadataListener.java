/*
 * Callback that receives face metadata from capture as a raw byte array.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.listeners;

public abstract interface BioCaptureFaceMetadataListener
{
    public abstract void onFaceMetadataReceived(byte[] faceMetadata);
}
