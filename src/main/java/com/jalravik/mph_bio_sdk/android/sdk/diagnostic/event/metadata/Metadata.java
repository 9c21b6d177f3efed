/*
 * Free-form key/value metadata for an event. Callers fill the live map returned by getData, and it
 * is copied key by key into JSON.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.metadata;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.metadata.IMetadata;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Metadata implements IMetadata {

    /** Fields building the structure. */
    private Map<String, Object> data = null;

    /**
     * Default constructor.
     */
    public Metadata() {
        this.data = new HashMap<>();
    }

    /*
      @inheritDoc
     */
    @Override
    public Map<String, Object> getData() {
        return this.data;
    }

    /* @inheritDoc */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        // With no entries this throws IllegalArgumentException, which Event catches so the
        // "metadata" key is left out.
        if(this.data.keySet().isEmpty()){
            throw new IllegalArgumentException("Empty fields");
        }
        for (String key: this.data.keySet()) {
            json.put(key, this.data.get(key));
        }
        return json;
    }
}
