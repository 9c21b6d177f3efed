package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -13 for an unavailable subprofile; built by
 * MscExceptionFactory.
 */
public final class SubprofileUnavailableException extends MSCException {
    public SubprofileUnavailableException() {
        super(-13, "The subprofile is not available");
    }
}
