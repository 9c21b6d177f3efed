/*
 * Checks manually typed permit numbers with Permit.isValid and publishes whether the OK button
 * should be enabled and whether an error should show.
 */
package com.valsanix.smartflow.ica_smartflow.viewmodels.cargo

import android.text.Editable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Permit

class PermitManualEntryViewModel : ViewModel() {
    val permitError = MutableLiveData(false)
    val enableOk = MutableLiveData(false)

    fun permitNumberChanged(editable: Editable?) {
        // Empty or whitespace-only input disables OK and returns early, leaving permitError at its
        // last posted value.
        if (editable.isNullOrBlank()) {
            enableOk.postValue(false)

            return
        }

        val valid = Permit.isValid(editable.toString())

        permitError.postValue(!valid)
        enableOk.postValue(valid)
    }
}
