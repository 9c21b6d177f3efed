package com.jalravik.lkms.android.sdk.lkms_core.exceptions;

/**
 * Base of the checked exceptions reported by the LKMS client.
 */
public class LkmsException extends Exception {

    /**
     * Checked, so each caller must catch it or declare it; subclasses name the kind of failure.
     */
    public LkmsException(String message) {
        super(message);
    }

    public LkmsException(String message, Throwable cause) {
        super(message, cause);
    }
}
