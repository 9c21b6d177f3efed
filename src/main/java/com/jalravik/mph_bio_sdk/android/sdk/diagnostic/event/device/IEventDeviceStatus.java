/*
 * Describes the device state attached to an event, which for now is just its orientation.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.device;

import com.jalravik.mph_bio_sdk.android.sdk.common.IJson;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation.IEventOrientation;

import java.io.Serializable;

public interface IEventDeviceStatus extends IJson, Serializable {
    IEventOrientation getOrientation();
}
