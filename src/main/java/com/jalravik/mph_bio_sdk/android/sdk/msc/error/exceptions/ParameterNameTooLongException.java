package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -7 for an oversized parameter name; built by
 * MscExceptionFactory.
 */
public final class ParameterNameTooLongException extends MSCException {
    public ParameterNameTooLongException() {
        super(-7, "Parameter's name exceeds allocated size");
    }
}
