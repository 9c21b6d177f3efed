package com.jalravik.mph_bio_sdk.android.sdk.morpholite.results;

/**
 * Score and status of a 1:1 authentication.
 */
public interface IAuthenticationResult {
    /**
     * The score is a long, and this interface sets no range on it.
     */
    long getScore();

    AuthenticationStatus getStatus();
}
