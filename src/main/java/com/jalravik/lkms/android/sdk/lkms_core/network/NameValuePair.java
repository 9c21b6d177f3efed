/*
 * Immutable pair: both fields are final and set only by the constructor, which stores null
 * unchanged.
 */
package com.jalravik.lkms.android.sdk.lkms_core.network;

/**
 * A query parameter name and its value.
 */
public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
