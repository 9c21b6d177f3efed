package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -11 and a wrong-library hint; MscExceptionFactory returns it
 * for -11.
 */
public final class FeatureUnavailableException extends MSCException {
    public FeatureUnavailableException() {
        super(-11, "This functionality is not available, check you are using the correct library");
    }
}
