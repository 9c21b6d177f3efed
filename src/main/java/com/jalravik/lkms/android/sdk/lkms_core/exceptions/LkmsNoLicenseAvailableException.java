/*
 * ExceptionFactory builds this only for the LICENSE_NOT_FOUND code.
 */
package com.jalravik.lkms.android.sdk.lkms_core.exceptions;

public class LkmsNoLicenseAvailableException extends LkmsException {

    public LkmsNoLicenseAvailableException(String message) {
        super(message);
    }
}
