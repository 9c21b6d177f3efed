package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -8; MscExceptionFactory maps -8 to this class.
 */
public final class ParameterTypeMismatchException extends MSCException {
    public ParameterTypeMismatchException() {
        super(-8, "Parameter type mismatch");
    }
}
