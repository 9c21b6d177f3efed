package com.jalravik.lkms.android.sdk.lkms_core.network.modules;

/**
 * Holds the parsed body of the last network answer.
 */
public class NetworkResponse<T> {

    /**
     * Null until setNetworkResponse is called; each call replaces the previous body.
     */
    private T networkResponse;

    public void setNetworkResponse(T networkResponse) {
        this.networkResponse = networkResponse;
    }

    public T getNetworkResponse() {
        return networkResponse;
    }
}
