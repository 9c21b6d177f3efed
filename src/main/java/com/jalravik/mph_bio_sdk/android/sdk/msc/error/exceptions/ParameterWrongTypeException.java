package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -18 for a parameter of the wrong type; built by
 * MscExceptionFactory.
 */
public final class ParameterWrongTypeException extends MSCException {
    public ParameterWrongTypeException() {
        super(-18, "Parameter is not the right type");
    }
}
