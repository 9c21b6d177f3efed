/*
 * Declares serializable, IJson diagnostic event parameters, exposed as a map from string keys to
 * arbitrary values.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.parameters;

import com.jalravik.mph_bio_sdk.android.sdk.common.IJson;

import java.io.Serializable;
import java.util.Map;

public interface IEventParameters extends Serializable, IJson {
    Map<String, Object> getData();
}
