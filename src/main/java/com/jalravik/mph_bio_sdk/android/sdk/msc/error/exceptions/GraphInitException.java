package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -5; MscExceptionFactory maps -5 to this class.
 */
public final class GraphInitException extends MSCException {
    public GraphInitException() {
        super(-5, "Internal Graph Init failed");
    }
}
