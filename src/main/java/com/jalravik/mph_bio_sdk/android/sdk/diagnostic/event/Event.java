/*
 * Holds one diagnostic event: its Type, creation time, duration, and four sub-objects for
 * parameters, metadata, result and device status. The constructor creates each sub-object empty.
 * They are filled afterwards through the objects the getters return, or through the public fields.
 * toJson gathers everything into one JSON object. It drops any sub-object whose serialisation
 * throws IllegalArgumentException, which EventParameters and Metadata do when they hold no
 * entries.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.device.DeviceStatus;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.metadata.Metadata;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.parameters.EventParameters;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.EventResult;

import com.jalravik.mph_bio_sdk.android.sdk.common.IJson;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.IEvent;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Type;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.device.IEventDeviceStatus;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.metadata.IMetadata;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.parameters.IEventParameters;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.IEventResult;
import com.jalravik.mph_bio_sdk.android.sdk.utils.ISO8601;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class Event implements IEvent {

    /** The type of the Event. */
    private Type type;

    /** The identifier of Event */
    private String id;

    /** The duration of the step */
    public long duration;

    /** Event Parameters */
    private IEventParameters parameters;

    /** The fields of the property metadata. */
    private IMetadata metadata;

    /** The result of the event. */
    private IEventResult result;

    /** The device status when the step occurs. */
    public IEventDeviceStatus deviceStatus;

    /** Datetime of the corresponding event */
    private Date date = null;

    /**
     * Constructor of the Event when the type of event is precised
     * @param type type of the step
     */
    public Event(Type type) {
        // The public constructor always gives an empty id; only the type varies between events
        // built this way.
        this("", type);
    }

    /**
     * Constructor of the Event
     * @param id identifier of the Event
     * @param type type of the Event
     */
    private Event(String id, Type type) {
        // init fields
        this.id = id;
        this.type = type;
        // The timestamp is fixed when the event is built, not when it is serialised.
        this.date = new Date();
        this.parameters = new EventParameters();
        this.metadata = new Metadata();
        this.result = new EventResult();
        // Duration starts at 0 and changes only by writing the public field.
        this.duration = 0;
        this.deviceStatus = new DeviceStatus();
    }

    /*
      @inheritDoc
     */
    @Override
    public Date getDate() {
        return this.date;
    }

    /*
      @inheritDoc
     */
    @Override
    public IEventDeviceStatus getDeviceStatus() {
        return this.deviceStatus;
    }

    /*
      @inheritDoc
     */
    @Override
    public long getDuration() {
        return this.duration;
    }

    /*
      @inheritDoc
     */
    @Override
    public IEventParameters getEventParameters() {
        return this.parameters;
    }

    /*
      @inheritDoc
     */
    @Override
    public IEventResult getEventResult() {
        return this.result;
    }

    /*
      @inheritDoc
     */
    @Override
    public String getId() {
        return this.id;
    }

    /*
      @inheritDoc
     */
    @Override
    public IMetadata getMetadata() {
        return this.metadata;
    }

    /*
      @inheritDoc
     */
    @Override
    public Type getType() {
        return this.type;
    }

    /*
      @inheritDoc
     */
    @Override
    public JSONObject toJson() throws JSONException {
        // A key is omitted when its part is null or throws IllegalArgumentException; "duration" is
        // the one key written every time.
        JSONObject json = new JSONObject();

        if (this.type != null) {
            json.put("type", this.type.name());
        }
        if (this.date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.date);
            // The date goes through Calendar.getInstance(), so it is expressed in the default time
            // zone before ISO8601 formatting.
            json.put("datetime", ISO8601.fromCalendar(calendar));
        }
        if (this.parameters != null) {
            try {
                json.put("parameters", this.parameters.toJson());
            } catch (IllegalArgumentException e) {
            }
        }
        if (this.result != null) {
            try {
                json.put("result", this.result.toJson());
            } catch (IllegalArgumentException e) {
            }
        }
        if (this.metadata != null) {
            try {
                json.put("metadata", this.metadata.toJson());
            } catch (IllegalArgumentException e) {
            }
        }
        if (this.deviceStatus != null) {
            // Device status is written only once an orientation has been set. The fresh
            // DeviceStatus from the constructor has a null orientation and so adds no
            // "deviceStatus" key.
            if (this.deviceStatus.getOrientation() != null) {
                try {
                    json.put("deviceStatus", this.deviceStatus.toJson());
                } catch (IllegalArgumentException e) {
                }
            }
        }
        json.put("duration", this.duration);
        return json;
    }
}
