/*
 * Marks serializable types that can render themselves as an org.json JSONObject on demand.
 */
package com.jalravik.mph_bio_sdk.android.sdk.common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJson extends Serializable {

    public JSONObject toJson() throws JSONException,IllegalArgumentException;

}
