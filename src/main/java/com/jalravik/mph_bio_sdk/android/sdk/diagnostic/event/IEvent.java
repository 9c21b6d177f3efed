/*
 * Describes one recorded diagnostic event: its type, id, date and duration, plus its parameters,
 * result, device status and metadata. Each part is itself convertible to JSON, and
 * DiagnosticManager stores and reports these events.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event;

import com.jalravik.mph_bio_sdk.android.sdk.common.IJson;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.device.IEventDeviceStatus;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.metadata.IMetadata;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.parameters.IEventParameters;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.IEventResult;

import java.io.Serializable;
import java.util.Date;

public interface IEvent extends IJson, Serializable {
    Type getType();

    String getId();

    Date getDate();

    long getDuration();

    IEventParameters getEventParameters();

    IEventResult getEventResult();

    IEventDeviceStatus getDeviceStatus();

    IMetadata getMetadata();
}
