package com.valsanix.smartflow.ica_smartflow.utils;

import android.os.Build;

/**
 * Utility class to check the api build levels with the current device level
 * */
public class ApiLevelCheckerUtil {

    /**
     * This function will verify the current build number with SDK level
     * HONEYCOMB_MR2
     *
     * @return boolean the flag indicating whether API level is greater than or equal to HONEYCOMB_MR2
     */
    public static boolean isApiBuildGreaterThanEqualtoHONEYCOMB_MR2() {
        // True when the device SDK level is HONEYCOMB_MR2 or higher; the comparison is inclusive.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }
}
