package com.jalravik.mph_bio_sdk.android.sdk.msc.listeners;

/**
 * Callback interface.
 */
public interface ByteCallback {
    /**
     * Callback to receive data on.
     *
     * @param data byte array to receive
     */
    void onData(byte[] data);
}
