/*
 * Builds the navigation action from the profile list to the save-profile screen. The companion
 * factory wraps an optional Profile in a private NavDirections, which writes it into a Bundle
 * under the key "profile".
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Profile
import com.idemia.eac.R
import java.io.Serializable

class ProfileFragmentDirections private constructor() {
  private data class ActionCargoSaveProfile(
    val profile: Profile? = null
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_cargo_save_profile

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // The type check runs each time the Bundle is built. Parcelable wins if Profile is both.
        // If it is neither, the Bundle has no "profile" entry, and a null profile is still stored
        // under the key.
        if (Parcelable::class.java.isAssignableFrom(Profile::class.java)) {
          result.putParcelable("profile", this.profile as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Profile::class.java)) {
          result.putSerializable("profile", this.profile as Serializable?)
        }
        return result
      }
  }

  companion object {
    fun actionCargoSaveProfile(profile: Profile? = null): NavDirections =
        ActionCargoSaveProfile(profile)
  }
}
