package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data;

/**
 * Options of a 1:N identification.
 */
public interface IIdentificationOptions {
}
