/*
 * Rebuilds the permit scanning screen's single required navigation argument, an Int requestId,
 * from a Bundle.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import androidx.navigation.NavArgs

data class PermitScanningFragmentArgs(val requestId: Int) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PermitScanningFragmentArgs {
            // Sets the bundle's class loader before reading. A missing key throws rather than
            // defaulting, because getInt alone would return 0.
            bundle.classLoader = PermitScanningFragmentArgs::class.java.classLoader
            val __requestId : Int
            if (bundle.containsKey("requestId")) {
                __requestId = bundle.getInt("requestId")
            } else {
                throw IllegalArgumentException("Required argument \"requestId\" is missing and does not have an android:defaultValue")
            }
            return PermitScanningFragmentArgs(__requestId)
        }
    }
}
