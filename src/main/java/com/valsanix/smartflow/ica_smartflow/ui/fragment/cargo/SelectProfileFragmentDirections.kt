/*
 * Builds the navigation action from the profile list to the save-profile destination.
 * actionCargoSaveProfile wraps an optional Profile. Each read of arguments creates a new Bundle
 * that stores the profile under "profile", as Parcelable or as Serializable depending on which one
 * the Profile class implements. If it implements neither, the bundle stays empty.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Profile
import com.idemia.eac.R
import java.io.Serializable

/**
 * The private constructor leaves the companion factory as the only entry point.
 */
class SelectProfileFragmentDirections private constructor() {
  private data class ActionCargoSaveProfile(
    val profile: Profile? = null
  ) : NavDirections {
    override val arguments: Bundle
      /**
       * For any given Profile type, one of the two casts can never succeed, so the warning is
       * silenced.
       */
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Profile::class.java)) {
        result.putParcelable("profile", this.profile as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Profile::class.java)) {
        result.putSerializable("profile", this.profile as Serializable?)
      }
      return result
    }

    override val actionId: Int = R.id.action_cargo_save_profile
  }

  companion object {
    fun actionCargoSaveProfile(profile: Profile? = null): NavDirections =
        ActionCargoSaveProfile(profile)
  }
}
