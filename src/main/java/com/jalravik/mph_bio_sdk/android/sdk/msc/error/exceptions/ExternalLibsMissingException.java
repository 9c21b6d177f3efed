package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -1001; MscExceptionFactory maps -1001 to this class.
 */
public final class ExternalLibsMissingException extends MSCException {
    public ExternalLibsMissingException() {
        super(-1001, "External libs not found");
    }
}
