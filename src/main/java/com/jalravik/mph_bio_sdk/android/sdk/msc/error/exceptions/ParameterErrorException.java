package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -1; MscExceptionFactory maps -1 to this class.
 */
public final class ParameterErrorException extends MSCException {
    public ParameterErrorException() {
        super(-1, "Parameters error");
    }
}
