/*
 * Extra key/value parameters for an event. They are written through the map that getData returns
 * and copied unchanged into a flat JSON object.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.parameters;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.parameters.IEventParameters;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventParameters implements IEventParameters {

    /** Fields storing extended properties. */
    private Map<String, Object> data = null;

    /**
     * Default constructor.
     */
    public EventParameters() {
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

        // An empty map is rejected with IllegalArgumentException; Event catches it and omits the
        // "parameters" key.
        if(this.data.keySet().isEmpty()){
            throw new IllegalArgumentException("Empty fields");
        }
        for (String key: this.data.keySet()) {
            json.put(key, this.data.get(key));
        }
        return json;
    }
}
