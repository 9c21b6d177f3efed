package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -12; MscExceptionFactory maps -12 to this class.
 */
public final class ProfileUnavailableException extends MSCException {
    public ProfileUnavailableException() {
        super(-12, "Profile not available");
    }
}
