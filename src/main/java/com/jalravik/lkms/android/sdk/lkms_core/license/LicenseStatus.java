/*
 * The store saves name() of these constants and reads them back with valueOf.
 */
package com.jalravik.lkms.android.sdk.lkms_core.license;

public enum LicenseStatus {
    ACTIVE,
    INVALID
}
