package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation;

/**
 * Encodings an event orientation can use; only a quaternion is defined.
 */
public enum OrientationType {
    QUATERNION // Orientation represented by a quaternion
}
