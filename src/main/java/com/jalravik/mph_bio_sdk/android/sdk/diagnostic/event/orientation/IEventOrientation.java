/*
 * Declares a serializable, IJson orientation for diagnostic events: an OrientationType tag plus
 * the Quaternion value itself.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation;

import com.jalravik.mph_bio_sdk.android.sdk.common.IJson;

import java.io.Serializable;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation.Quaternion;

public interface IEventOrientation extends Serializable, IJson {
    OrientationType getType();
    Quaternion getOrientation();
}
