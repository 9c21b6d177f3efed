/*
 * Records the outcome of a diagnostic event as a status plus free-form key-value data, and
 * serialises both into one JSON object. The status starts as FAILURE, and callers set the public
 * field directly rather than through a setter.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.IEventResult;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.Status;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of an {@link IEventResult}.
 */
public final class EventResult implements IEventResult {
	/**
	 * data's serializable Map.
	 */
	private Map<String, Object> data = null;

	/**
	 * Status.
	 */
	public Status status = Status.FAILURE;

	/**
	 * Constructor.
	 */
	public EventResult() {
		this.data = new HashMap<String, Object>();
	}

	@Override
	public Map<String, Object> getData() {
		return this.data;
	}

	@Override
	public Status getStatus() {
		return this.status;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("status", this.status.name());

		// The status is written first under "status", so a data entry with the key "status" is put
		// afterwards and replaces it in the JSON.
		for (String key : this.data.keySet()) {
			json.put(key, this.data.get(key));
		}

		return json;
	}
}
