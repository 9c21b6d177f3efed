/*
 * Rebuilds the required submission argument from a navigation Bundle and throws rather than
 * returning an incomplete object. fromBundle first sets the bundle's class loader, then checks, in
 * order, that the key is present, that Submission is a type a bundle can carry, and that the
 * stored value is not null.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission
import java.io.Serializable

data class ViewSubmissionFragmentArgs(val submission: Submission) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ViewSubmissionFragmentArgs {
      // Without the app's class loader the bundle could not resolve the Submission class when
      // reading it back.
      bundle.classLoader = ViewSubmissionFragmentArgs::class.java.classLoader
      return ViewSubmissionFragmentArgs(
        if (bundle.containsKey("submission")) {
          // Only a Parcelable or Serializable Submission can be read from a bundle; any other type
          // gets UnsupportedOperationException.
          if (Parcelable::class.java.isAssignableFrom(Submission::class.java) ||
            Serializable::class.java.isAssignableFrom(Submission::class.java)) {
            // A key that is present but holds null still fails, because the argument is non-null.
            bundle.get("submission") as Submission?
              ?: throw IllegalArgumentException("Argument \"submission\" is marked as non-null but was passed a null value.")
          } else {
            throw UnsupportedOperationException(Submission::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
          }
        } else {
          throw IllegalArgumentException("Required argument \"submission\" is missing and does not have an android:defaultValue")
        }
      )
    }
  }
}
