package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -16 and a recompile message; MscExceptionFactory returns it for
 * -16.
 */
public final class ApiVersionException extends MSCException {
    public ApiVersionException() {
        super(-16, "The API version is incompatible, your application must be recompiled");
    }
}
