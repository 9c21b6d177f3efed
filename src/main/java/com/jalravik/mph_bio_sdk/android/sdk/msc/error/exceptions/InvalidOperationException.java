package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -15; MscExceptionFactory maps -15 to this class.
 */
public final class InvalidOperationException extends MSCException {
    public InvalidOperationException() {
        super(-15, "The operation is invalid");
    }
}
