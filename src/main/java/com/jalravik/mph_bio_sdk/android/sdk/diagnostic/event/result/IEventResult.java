/*
 * Declares a serializable, IJson diagnostic event result: a Status outcome plus a string-keyed map
 * of data.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result;

import com.jalravik.mph_bio_sdk.android.sdk.common.IJson;

import java.io.Serializable;
import java.util.Map;

public interface IEventResult extends Serializable, IJson {
    Status getStatus();
    Map<String, Object> getData();
}
