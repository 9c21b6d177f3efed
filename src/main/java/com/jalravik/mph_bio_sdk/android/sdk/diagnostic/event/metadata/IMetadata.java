/*
 * Holds the free-form key-value data attached to an event.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.metadata;

import com.jalravik.mph_bio_sdk.android.sdk.common.IJson;

import java.io.Serializable;
import java.util.Map;

public interface IMetadata extends IJson, Serializable {
    Map<String, Object> getData();
}
