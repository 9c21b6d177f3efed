/*
 * Turns an integer error code into an MSCException. It returns a new instance of the matching
 * fixed-code subclass for -1 to -19 except -17, and for -1000 to -1002. Every other value,
 * including -17, zero and positive numbers, reaches the default branch and becomes a plain
 * MSCException carrying that code. The default's position among the cases does not change which
 * codes reach it. Each subclass passes to MSCException the same code it is matched on here, so the
 * code is preserved whichever branch is taken.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

public final class MscExceptionFactory {
    public static MSCException fromErrorCode(int errorCode) {
        switch (errorCode) {
            case -19: return new ParameterNotSetException();
            case -18: return new ParameterWrongTypeException();
            default: return new MSCException(errorCode);
            case -16: return new ApiVersionException();
            case -15: return new InvalidOperationException();
            case -14: return new UnknownErrorException();
            case -13: return new SubprofileUnavailableException();
            case -12: return new ProfileUnavailableException();
            case -11: return new FeatureUnavailableException();
            case -10: return new InvalidLicenseException();
            case -9: return new InvalidHandleException();
            case -8: return new ParameterTypeMismatchException();
            case -7: return new ParameterNameTooLongException();
            case -6: return new ParameterNotFoundException();
            case -5: return new GraphInitException();
            case -4: return new InitException();
            case -3: return new MemoryAllocationException();
            case -2: return new UnknownParameterException();
            case -1: return new ParameterErrorException();
            case -1000: return new InvalidStateException();
            case -1001: return new ExternalLibsMissingException();
            case -1002: return new NoPreviewContextException();
        }
    }
}
