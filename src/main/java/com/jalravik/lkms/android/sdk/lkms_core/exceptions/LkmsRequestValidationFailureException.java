/*
 * Built by ExceptionFactory for hash, session and activation codes; the licence store rewraps it
 * when a stored row cannot become an LkmsLicense.
 */
package com.jalravik.lkms.android.sdk.lkms_core.exceptions;

public class LkmsRequestValidationFailureException extends LkmsException {

    public LkmsRequestValidationFailureException(String message) {
        super(message);
    }

    public LkmsRequestValidationFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
