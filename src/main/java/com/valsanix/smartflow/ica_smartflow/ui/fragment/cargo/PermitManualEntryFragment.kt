/*
 * Manual permit entry. Each text change goes to the view model, whose enableOk and permitError
 * streams switch the OK button on and off and set or clear the field's error text. OK publishes
 * the typed text under PERMIT_NUMBER and goes back. Cancel goes back with no result.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.idemia.eac.R
import com.valsanix.smartflow.ica_smartflow.databinding.FragmentCargoPermitManualEntryBinding
import com.valsanix.smartflow.ica_smartflow.ui.fragment.FragmentViewBindingDelegate
import com.valsanix.smartflow.ica_smartflow.viewmodels.cargo.PermitManualEntryViewModel

/**
 * Typed permit number; OK hands it back to the scanning screen as the fragment result
 * "PERMIT_NUMBER".
 */
class PermitManualEntryFragment : CargoBaseFragment(R.layout.fragment_cargo_permit_manual_entry, false) {

    private val binding by FragmentViewBindingDelegate(this, FragmentCargoPermitManualEntryBinding::bind)
    private val viewModel: PermitManualEntryViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            // Observed with the view's lifecycle, so a recreated view gets fresh observers and the
            // old ones stop.
            viewModel.enableOk.observe(viewLifecycleOwner) { btnOk.isEnabled = it }
            viewModel.permitError.observe(viewLifecycleOwner) { error ->
                inputPermitNo.error = if (error) "Permit number is invalid." else null
            }
            inputPermitNo.doAfterTextChanged(viewModel::permitNumberChanged)

            btnOk.setOnClickListener {
                // The request key and the bundle key are both PERMIT_NUMBER; a listener must use
                // the same strings. The text is sent as typed, without trimming.
                setFragmentResult("PERMIT_NUMBER", bundleOf("PERMIT_NUMBER" to inputPermitNo.text.toString()))
                // The result is set before leaving, so it is delivered when the previous screen's
                // listener becomes active again.
                findNavController().navigateUp()
            }
            btnCancel.setOnClickListener { findNavController().navigateUp() }
        }
    }
}
