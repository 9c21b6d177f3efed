/*
 * Checked LkmsException carrying only a message, with no cause constructor.
 */
package com.jalravik.lkms.android.sdk.lkms_core.exceptions;

public class LkmsUnsatisfiedLinkException extends LkmsException {

    public LkmsUnsatisfiedLinkException(String message) {
        super(message);
    }
}
