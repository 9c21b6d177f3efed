/*
 * Builds the NavDirections for the two navigation actions that leave the clearance screen, each
 * pairing an action id with a Bundle of its arguments. The action classes and the constructor are
 * private, so callers reach them only through the companion factories.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission
import com.idemia.eac.R
import java.io.Serializable

class SubmitClearanceFragmentDirections private constructor() {
    private data class ActionCargoSelectProfile(val submission: Submission) : NavDirections {
        override val actionId: Int = R.id.action_cargo_select_profile

        /**
         * The Bundle is built afresh on each read. Parcelable is checked first, so a Submission
         * that implements both interfaces is stored as Parcelable under "submission".
         */
        override val arguments: Bundle
        @Suppress("CAST_NEVER_SUCCEEDS")
        get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Submission::class.java)) {
                result.putParcelable("submission", this.submission as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Submission::class.java)) {
                result.putSerializable("submission", this.submission as Serializable)
            } else {
                throw UnsupportedOperationException(Submission::class.java.name +
                        " must implement Parcelable or Serializable or must" +
                        " be an Enum.")
            }
            return result
        }
    }

    private data class ActionCargoPermitScan(val requestId: Int) : NavDirections {
        override val actionId: Int = R.id.action_cargo_permit_scan

        override val arguments: Bundle
        get() {
            val result = Bundle()
            // The request id travels as a plain int under "requestId".
            result.putInt("requestId", this.requestId)
            return result
        }
    }

    companion object {
        /**
         * Returns the NavDirections interface, so the private data class stays hidden from
         * callers.
         */
        fun actionCargoSelectProfile(submission: Submission): NavDirections = ActionCargoSelectProfile(submission)

        fun actionCargoPermitScan(requestId: Int): NavDirections = ActionCargoPermitScan(requestId)
    }
}
