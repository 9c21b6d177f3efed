package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -1000 for calls in a wrong state; built by MscExceptionFactory.
 */
public final class InvalidStateException extends MSCException {
    public InvalidStateException() {
        super(-1000, "Function called did not success because of invalid state");
    }
}
