/*
 * Checked network failure; the two-argument constructor keeps the underlying I/O cause.
 */
package com.jalravik.lkms.android.sdk.lkms_core.exceptions;

public class LkmsNetworkException extends LkmsException {

    public LkmsNetworkException(String message) {
        super(message);
    }

    public LkmsNetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
