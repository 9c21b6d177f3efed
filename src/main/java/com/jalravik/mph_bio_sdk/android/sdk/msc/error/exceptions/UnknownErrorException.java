package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -14; MscExceptionFactory maps -14 to this class.
 */
public final class UnknownErrorException extends MSCException {
    public UnknownErrorException() {
        super(-14, "An unknown error occurred");
    }
}
