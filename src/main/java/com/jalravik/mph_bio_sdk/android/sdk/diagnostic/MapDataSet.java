/*
 * Holds diagnostic values in a mutable hash map and converts them to a flat JSON object, with one
 * property per map entry.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MapDataSet implements DataSet {

	private Map<String, Object> data;

	public MapDataSet(final Context context) {
		this.data = new HashMap<String, Object>();
	}

	@Override
	public Map<String, Object> getData() {
		// Returns the live map, so entries callers add here appear in later toJson output.
		return this.data;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		for (String key : this.data.keySet()) {
			json.put(key, this.data.get(key));
		}
		return json;
	}
}
