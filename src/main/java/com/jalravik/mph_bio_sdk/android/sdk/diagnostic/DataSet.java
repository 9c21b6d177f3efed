/*
 * Defines a serializable key-value data set that can also render itself as JSON.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic;

import com.jalravik.mph_bio_sdk.android.sdk.common.IJson;

import java.io.Serializable;
import java.util.Map;

public interface DataSet extends IJson, Serializable {

	Map<String, Object> getData();
}
