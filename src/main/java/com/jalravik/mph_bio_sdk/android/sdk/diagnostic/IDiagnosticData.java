/*
 * Describes a diagnostic report that can be serialized and converted to JSON, holding a list of
 * events, a data set of SDK info, and an environment.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic;

import com.jalravik.mph_bio_sdk.android.sdk.common.IJson;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.IEvent;

import java.io.Serializable;
import java.util.List;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.DataSet;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.Environment2;

public interface IDiagnosticData extends IJson, Serializable {
    List<IEvent> getEvents();

    DataSet getSmartBioSdkInfo();

    Environment2 getEnvironment();
}
