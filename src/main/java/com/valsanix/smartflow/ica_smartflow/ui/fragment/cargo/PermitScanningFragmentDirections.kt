/*
 * Supplies the argument-free navigation action to manual permit entry. ActionOnlyNavDirections
 * wraps only the action id, and the private constructor blocks instantiation.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.idemia.eac.R

class PermitScanningFragmentDirections private constructor() {
    companion object {
        fun actionCargoPermitManualEntry(): NavDirections =
                ActionOnlyNavDirections(R.id.action_cargo_permit_manual_entry)
    }
}
