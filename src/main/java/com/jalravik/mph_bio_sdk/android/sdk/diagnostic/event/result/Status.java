/*
 * Two-valued outcome that IEventResult.getStatus reports for a diagnostic event.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result;

public enum Status {
    SUCCESS,
    FAILURE
}
