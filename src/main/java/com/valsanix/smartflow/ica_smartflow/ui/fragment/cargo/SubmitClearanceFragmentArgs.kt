/*
 * Rebuilds the cargo clearance screen's navigation arguments from a Bundle: an optional Submission
 * and a deleteButtonVisible string. A missing key gives the same value as the constructor default.
 * A key that is present but holds an unusable value throws.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission
import java.io.Serializable

data class SubmitClearanceFragmentArgs(
    val submission: Submission? = null,
    private val deleteButtonVisible: String = "default"
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SubmitClearanceFragmentArgs {
            // Set before any read so the Bundle can unmarshal Submission with this app's class
            // loader.
            bundle.classLoader = SubmitClearanceFragmentArgs::class.java.classLoader
            val submission : Submission?
            if (bundle.containsKey("submission")) {
                // Submission is read only if its class is Parcelable or Serializable; otherwise a
                // present key fails with UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(Submission::class.java) ||
                        Serializable::class.java.isAssignableFrom(Submission::class.java)) {
                    submission = bundle.get("submission") as Submission?
                } else {
                    throw UnsupportedOperationException(Submission::class.java.name +
                            " must implement Parcelable or Serializable or must" +
                            " be an Enum.")
                }
            } else {
                submission = null
            }
            val deleteButtonVisible : String?
            if (bundle.containsKey("deleteButtonVisible")) {
                deleteButtonVisible = bundle.getString("deleteButtonVisible")
                // A key that is present but null fails here, while an absent key falls back to
                // "default".
                if (deleteButtonVisible == null) {
                    throw IllegalArgumentException("Argument \"deleteButtonVisible\" is marked as non-null but was passed a null value.")
                }
            } else {
                deleteButtonVisible = "default"
            }
            return SubmitClearanceFragmentArgs(submission, deleteButtonVisible)
        }
    }
}
