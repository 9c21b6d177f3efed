package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -10; MscExceptionFactory maps -10 to this class.
 */
public final class InvalidLicenseException extends MSCException {
    public InvalidLicenseException() {
        super(-10, "Not a valid license");
    }
}
