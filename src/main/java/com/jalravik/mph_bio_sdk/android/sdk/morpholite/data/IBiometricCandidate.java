package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data;

/**
 * The templates to search for.
 */
public interface IBiometricCandidate extends IBiometricSet {
}
