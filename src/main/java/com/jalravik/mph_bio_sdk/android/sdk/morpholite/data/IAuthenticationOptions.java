package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data;

/**
 * Options of a 1:1 authentication: the score a match must reach.
 */
public interface IAuthenticationOptions {
    long getThreshold();

    void setThreshold(long threshold);
}
