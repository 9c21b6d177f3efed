/*
 * Marker interface for environment data that is both JSON-serialisable through IJson and
 * Serializable.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic;

import com.jalravik.mph_bio_sdk.android.sdk.common.IJson;

import java.io.Serializable;

public interface Environment2 extends IJson, Serializable {
}
