/*
 * Builds NavDirections for the two actions that leave the submissions screen, each pairing an
 * action id with an argument Bundle. Callers get them only through the companion factories,
 * because the outer constructor and both data classes are private. The Bundle is rebuilt each time
 * arguments is read.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission
import com.idemia.eac.R
import java.io.Serializable

class SubmissionsFragmentDirections private constructor() {
  private data class ActionCargoSubmitClearance(
    val submission: Submission? = null,
    val deleteButtonVisible: String = "default"
  ) : NavDirections {
    override val actionId: Int = R.id.action_cargo_submit_clearance

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Whether Submission is stored as Parcelable or Serializable is decided at runtime from
        // its class. If it is neither, no "submission" key is written and no error is raised,
        // unlike ActionCargoViewSubmission.
        if (Parcelable::class.java.isAssignableFrom(Submission::class.java)) {
          result.putParcelable("submission", this.submission)
        } else if (Serializable::class.java.isAssignableFrom(Submission::class.java)) {
          // The nullable cast keeps null allowed, so a new submission stores null under this key.
          result.putSerializable("submission", this.submission as Serializable?)
        }
        // Always written; the "default" value applies only when the constructor is called without
        // it, which the companion factory never does.
        result.putString("deleteButtonVisible", this.deleteButtonVisible)
        return result
      }
  }

  private data class ActionCargoViewSubmission(
    val submission: Submission
  ) : NavDirections {
    override val actionId: Int = R.id.action_cargo_view_submission

    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Submission::class.java)) {
          result.putParcelable("submission", this.submission)
        } else if (Serializable::class.java.isAssignableFrom(Submission::class.java)) {
          result.putSerializable("submission", this.submission as Serializable)
        } else {
          throw UnsupportedOperationException(Submission::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    public fun actionCargoSubmitClearance(submission: Submission?, deleteButtonVisible: String):
        NavDirections = ActionCargoSubmitClearance(submission, deleteButtonVisible)

    public fun actionCargoViewSubmission(submission: Submission): NavDirections =
        ActionCargoViewSubmission(submission)
  }
}
