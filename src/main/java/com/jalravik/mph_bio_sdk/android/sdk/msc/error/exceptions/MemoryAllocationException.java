package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -3; MscExceptionFactory maps -3 to this class.
 */
public final class MemoryAllocationException extends MSCException {
    public MemoryAllocationException() {
        super(-3, "Memory allocation error");
    }
}
