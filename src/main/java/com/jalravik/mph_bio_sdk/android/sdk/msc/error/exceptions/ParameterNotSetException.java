package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -19 for a parameter unset in scope; built by
 * MscExceptionFactory.
 */
public final class ParameterNotSetException extends MSCException {
    public ParameterNotSetException() {
        super(-19, "Parameter is not set in current scope");
    }
}
