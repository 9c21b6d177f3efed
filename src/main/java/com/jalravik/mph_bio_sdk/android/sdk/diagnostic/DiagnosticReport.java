/*
 * Aggregates one diagnostic report: an event list, a DeviceInfo snapshot taken at construction and
 * a MapDataSet of SDK information, exposed through the IDiagnosticData getters. Callers add events
 * by changing the list returned from getEvents, because the report keeps and returns that same
 * list. toJson nests the parts under "events", "smartBioSdk" and "device".
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic;

import android.content.Context;

import com.jalravik.mph_bio_sdk.android.sdk.common.IJson;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.IDiagnosticData;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.IEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DiagnosticReport implements IDiagnosticData {

    /** The data-set of the property sdkInfo.  */
    private DataSet sdkInfo = null;

    /** The data-set of the property events.  */
    private List<IEvent> events = null;

    /** The data-set of the property environment.  */
    private Environment2 environment = null;

    /**
     * Constructor of Diagnostic Report
     */
    public DiagnosticReport(Context context) {
        this.events = new ArrayList<>();
        // init device info
        this.environment = new DeviceInfo(context);
        // init sdk Info
        this.sdkInfo = new MapDataSet(context);
    }

    /*
      @inheritDoc
     */
    @Override
    public Environment2 getEnvironment() {
        return this.environment;
    }

    /*
      @inheritDoc
     */
    @Override
    public List<IEvent> getEvents() {
        return this.events;
    }

    /*
      @inheritDoc
     */
    @Override
    public DataSet getSmartBioSdkInfo() {
        return this.sdkInfo;
    }

    /*
      @inheritDoc
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        JSONArray events_list = new JSONArray();
        // An event whose toJson throws IllegalArgumentException is left out instead of failing the
        // whole report; a JSONException still propagates.
        for (IEvent event : this.events) {
            try {
                events_list.put(event.toJson());
            } catch (IllegalArgumentException e) {
            }
        }
        json.put("events", events_list);

        // The same rule applies to both parts below: a part that throws IllegalArgumentException
        // just gets no key. "events" is written even when the list is empty.
        if (this.sdkInfo != null) {
            try {
                json.put("smartBioSdk", this.sdkInfo.toJson());
            } catch (IllegalArgumentException e) {
            }
        }
        if (this.environment != null) {
            try {
                json.put("device", this.environment.toJson());
            } catch (IllegalArgumentException e) {
            }
        }
        return json;
    }
}
