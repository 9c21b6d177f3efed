/*
 * Lists the capture modes: face tracking at challenge, CR2D and liveness levels, and right-hand or
 * left-hand fingerprint capture with or without authentication. Constants marked deprecated are
 * still declared.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

public enum BioCaptureMode
{
    @Deprecated TRACK_FACE_CHALLENGE_VERY_LOW,
    @Deprecated TRACK_FACE_CHALLENGE_LOW,
    @Deprecated TRACK_FACE_CHALLENGE_MEDIUM,
    @Deprecated TRACK_FACE_CHALLENGE_HIGH,
    @Deprecated TRACK_FACE_CHALLENGE_VERY_HIGH,
    TRACK_FACE_CR2D_LOW,
    TRACK_FACE_CR2D_MEDIUM,
    TRACK_FACE_CR2D_HIGH,
    TRACK_FACE_LIVENESS_LOW,
    TRACK_FACE_LIVENESS_MEDIUM,
    TRACK_FACE_LIVENESS_HIGH,
    @Deprecated TRACK_FACE_DEFAULT,
    FINGERPRINT_RIGHT_HAND,
    FINGERPRINT_LEFT_HAND,
    FINGERPRINT_RIGHT_HAND_AUTHENTICATION,
    FINGERPRINT_LEFT_HAND_AUTHENTICATION
}
