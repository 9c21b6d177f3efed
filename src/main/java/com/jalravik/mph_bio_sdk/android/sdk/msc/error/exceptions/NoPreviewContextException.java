package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -1002 for preview texture mode; MscExceptionFactory maps -1002
 * here.
 */
public final class NoPreviewContextException extends MSCException {
    public NoPreviewContextException() {
        super(-1002, "No context set for preview texture mode");
    }
}
