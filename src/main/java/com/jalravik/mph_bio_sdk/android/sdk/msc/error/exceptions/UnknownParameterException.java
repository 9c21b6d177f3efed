package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -2; MscExceptionFactory maps -2 to this class.
 */
public final class UnknownParameterException extends MSCException {
    public UnknownParameterException() {
        super(-2, "Parameters unknown");
    }
}
