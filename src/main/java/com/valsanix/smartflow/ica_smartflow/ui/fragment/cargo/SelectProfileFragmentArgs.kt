/*
 * Holds the one required argument of the profile selection screen, a Submission, and rebuilds it
 * from a Bundle. fromBundle checks three things in order: that the key is present, that Submission
 * is Parcelable or Serializable, and that the value is not null. A missing or null value throws
 * IllegalArgumentException, and an unsupported type throws UnsupportedOperationException.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission
import java.io.Serializable

data class SelectProfileFragmentArgs(
    val submission: Submission
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SelectProfileFragmentArgs {
            // The loader must be set first so that a parcelled Submission can be rebuilt with this
            // app's classes.
            bundle.classLoader = SelectProfileFragmentArgs::class.java.classLoader
            val __submission : Submission?
            if (bundle.containsKey("submission")) {
                if (Parcelable::class.java.isAssignableFrom(Submission::class.java) ||
                        Serializable::class.java.isAssignableFrom(Submission::class.java)) {
                    // Casting to the nullable type lets a stored null pass this step, and the
                    // check below rejects it.
                    __submission = bundle.get("submission") as Submission?
                } else {
                    throw UnsupportedOperationException(Submission::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__submission == null) {
                    throw IllegalArgumentException("Argument \"submission\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"submission\" is missing and does not have an android:defaultValue")
            }
            return SelectProfileFragmentArgs(__submission)
        }
    }
}
