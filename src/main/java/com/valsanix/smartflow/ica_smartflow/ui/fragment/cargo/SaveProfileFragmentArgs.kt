/*
 * Reads the optional profile argument back out of a navigation Bundle, under the same "profile"
 * key that ProfileFragmentDirections writes.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Profile
import java.io.Serializable

data class SaveProfileFragmentArgs(
    val profile: Profile? = null
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SaveProfileFragmentArgs {
            // Setting the class loader lets the Bundle turn the stored value back into this app's
            // Profile class.
            bundle.classLoader = SaveProfileFragmentArgs::class.java.classLoader
            val __profile : Profile?
            if (bundle.containsKey("profile")) {
                if (Parcelable::class.java.isAssignableFrom(Profile::class.java) ||
                    Serializable::class.java.isAssignableFrom(Profile::class.java)) {
                    __profile = bundle.get("profile") as Profile?
                } else {
                    throw UnsupportedOperationException(Profile::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __profile = null
            }
            return SaveProfileFragmentArgs(__profile)
        }
    }
}
