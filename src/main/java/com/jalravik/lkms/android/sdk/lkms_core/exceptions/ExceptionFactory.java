/*
 * The one-argument overload takes the message from the ErrorCode itself and delegates to the
 * two-argument switch. The switch groups codes into four LkmsException subtypes. Each exception is
 * returned, not thrown, so the caller decides whether to throw it or pass it to a callback.
 */
package com.jalravik.lkms.android.sdk.lkms_core.exceptions;

import com.jalravik.lkms.android.sdk.lkms_core.network.ErrorCode;

/**
 * Builds the LkmsException subtype that matches an ErrorCode reported by the server or the
 * licence holder.
 */
public class ExceptionFactory {

    public static LkmsException createExceptionFromErrorCode(ErrorCode errorCode) {
        return createExceptionFromErrorCode(errorCode, errorCode.getMessage());
    }

    public static LkmsException createExceptionFromErrorCode(ErrorCode errorCode, String message) {
        switch (errorCode) {
            // Licence content, certificate, expiry, initialisation and feature codes all become
            // the invalid-licence type.
            case INVALID_LICENSE_STATUS:
            case LICENSE_CERTIFICATE_EXPIRED:
            case LICENSE_CERTIFICATE_NOT_YET_VALID:
            case LICENSE_CERTIFICATE_VERIFICATION_FAILED:
            case LICENSE_EXPIRED:
            case LICENCE_FORMAT_INVALID:
            case LICENSE_NOT_INIT:
            case LICENSE_FEATURE_NOT_FOUND:
                return new LkmsInvalidLicenseException(message);
            case LICENSE_NOT_FOUND:
                return new LkmsNoLicenseAvailableException(message);
            // Activation count, hash, session-state and activation codes are treated as request
            // validation failures.
            case INVALID_MAX_ACTIVATION_COUNT:
            case INVALID_HASH:
            case INVALID_SESSION_STATE:
            case ACTIVATION_KEY_ERROR:
            case ACTIVATION_PARAMETER_ERROR:
                return new LkmsRequestValidationFailureException(message);
            default:
                // profile, api key, application and activation count refusals, unknown errors
                return new LkmsServiceException(message);
        }
    }
}
