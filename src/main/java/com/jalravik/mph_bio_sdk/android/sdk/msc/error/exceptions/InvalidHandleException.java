package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -9; MscExceptionFactory maps -9 to this class.
 */
public final class InvalidHandleException extends MSCException {
    public InvalidHandleException() {
        super(-9, "Not a valid handle");
    }
}
