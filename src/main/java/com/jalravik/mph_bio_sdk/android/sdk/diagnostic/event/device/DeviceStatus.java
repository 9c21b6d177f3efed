/*
 * Holds the orientation recorded for an event and serialises it under an "orientation" key.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.device;

import com.jalravik.mph_bio_sdk.android.sdk.common.IJson;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.device.IEventDeviceStatus;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation.IEventOrientation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DeviceStatus
 */
public final class DeviceStatus implements IEventDeviceStatus {

    /** The orientation of the object when the event is generated. */
    public IEventOrientation orientation = null;

    /**
     * Default constructor.
     */
    public DeviceStatus() {
        // Nop
    }

    /*
      @inheritDoc
     */
    @Override
    public IEventOrientation getOrientation() {
        return this.orientation;
    }

        /*
          @inheritDoc
         */
        @Override
        public JSONObject toJson() throws JSONException, IllegalArgumentException {
        // Unlike the map-backed parts, this does not reject missing data. With no orientation, or
        // one whose toJson throws IllegalArgumentException, the result is an empty object.
        JSONObject json = new JSONObject();

        if (this.orientation != null) {
            try {
                json.put("orientation", this.orientation.toJson());
            } catch (IllegalArgumentException e) {
            }
        }
        return json;
    }
}
