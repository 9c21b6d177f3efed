/*
 * ExceptionFactory builds this for certificate, expiry, format and feature codes.
 */
package com.jalravik.lkms.android.sdk.lkms_core.exceptions;

public class LkmsInvalidLicenseException extends LkmsException {

    public LkmsInvalidLicenseException(String message) {
        super(message);
    }
}
