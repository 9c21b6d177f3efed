// Stand-in for the native licence holder (library "license-holder-lkms") that the LKMS client hands
// the stored licence to. It holds no trusted licence certificate, so it accepts no licence.
package com.jalravik.lkms.android.sdk.deviceenvironment;

import android.content.Context;

public class DeviceEnvironment {

    /** Native status "license certificate verification failed" (ErrorCode 1006). */
    private static final int CERTIFICATE_VERIFICATION_FAILED = 1006;

    public DeviceEnvironment(Context context) {
    }

    /**
     * Loads a licence into the holder.
     *
     * @return false: without a trusted certificate no licence verifies, so none is held
     */
    public boolean init(byte[] licenseData) {
        return false;
    }

    /**
     * Drops the held licence; this holder never holds one.
     */
    public static void reset(Context context) {
    }

    /**
     * @return 0 when the licence verifies and grants the feature, else the native status code
     */
    public Integer validateLicense(byte[] licenseData, String feature) {
        return CERTIFICATE_VERIFICATION_FAILED;
    }
}
