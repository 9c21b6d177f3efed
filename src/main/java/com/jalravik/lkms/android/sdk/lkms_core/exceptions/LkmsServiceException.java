/*
 * Fallback type from ExceptionFactory for every error code not mapped to a more specific subtype.
 */
package com.jalravik.lkms.android.sdk.lkms_core.exceptions;

public class LkmsServiceException extends LkmsException {

    public LkmsServiceException(String message) {
        super(message);
    }

    public LkmsServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
