package com.jalravik.mph_bio_sdk.android.sdk.morpholite.results;

/**
 * Outcome of a 1:1 authentication.
 */
public enum AuthenticationStatus {
    SUCCESS,
    /**
     * FAILURE is also the field default in AuthenticationResultImpl before the constructor runs.
     */
    FAILURE
}
