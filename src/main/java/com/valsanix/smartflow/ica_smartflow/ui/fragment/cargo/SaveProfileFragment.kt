/*
 * Vehicle profile form. navArgs.profile, null for a new profile, is handed to the view model
 * first. The view model's streams then drive the save button, the two error labels, and which
 * identity field shows: NRIC/FIN or passport. An existing profile's values are written into the
 * fields. Save runs the view model's save off the main thread, then goes back on success or shows
 * the error in an alert.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.idemia.eac.R
import com.valsanix.smartflow.ica_smartflow.databinding.FragmentCargoSaveProfileBinding
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Profile
import com.valsanix.smartflow.ica_smartflow.ui.fragment.FragmentViewBindingDelegate
import com.valsanix.smartflow.ica_smartflow.viewmodels.cargo.SaveProfileViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Adds a vehicle profile, or edits the one passed in the arguments.
 */
class SaveProfileFragment : CargoBaseFragment(R.layout.fragment_cargo_save_profile, false) {

    private val binding by FragmentViewBindingDelegate(this, FragmentCargoSaveProfileBinding::bind)
    private val viewModel: SaveProfileViewModel by viewModels()
    private val navArgs: SaveProfileFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the change handlers and the prefill below, so the view model has the profile
        // before any field reports text.
        viewModel.setProfile(navArgs.profile)

        with(binding) {
            viewModel.observeSaveEnabled(viewLifecycleOwner) { btnSave.isEnabled = it }
            // it == true treats a null value, from before any check has run, as hidden.
            viewModel.vehicleNoError.observe(viewLifecycleOwner) { errorVehicleNo.isVisible = it == true }
            viewModel.nricFinError.observe(viewLifecycleOwner) { errorNricFin.isVisible = it == true }
            // Exactly one of the two identity inputs is visible at a time.
            viewModel.passportMode.observe(viewLifecycleOwner) { passportMode ->
                containerPassportNo.isVisible = passportMode
                containerNricFin.isVisible = !passportMode
            }

            inputVehicleNo.doAfterTextChanged(viewModel::vehicleNoChanged)
            inputNricFin.doAfterTextChanged(viewModel::nricFinChanged)
            inputPassportNo.doAfterTextChanged(viewModel::passportNoChanged)

            // The change handlers are attached above, so the setText calls here report the
            // prefilled values to the view model as if they had been typed.
            navArgs.profile?.let { profile ->
                val passportMode = profile.userIdType == Profile.Type.PASSPORT
                // Set before filling the fields so the matching container shows. For example, a
                // PASSPORT profile fills inputPassportNo and hides the NRIC/FIN container.
                viewModel.passportMode.value = passportMode
                inputVehicleNo.setText(profile.vehicleId)
                (if (passportMode) inputPassportNo else inputNricFin).setText(profile.userId)
            }

            btnUseNricFin.setOnClickListener { viewModel.passportMode.value = false }
            btnUsePassportNo.setOnClickListener { viewModel.passportMode.value = true }
            btnCancel.setOnClickListener { findNavController().navigateUp() }
            btnSave.setOnClickListener { saveProfile() }
        }
    }

    /**
     * All three field texts are passed as they stand. The save runs on an io thread and reports on
     * the main thread. The subscription sits in compositeDisposable, so leaving the view cancels
     * it and neither navigation nor the alert happens afterwards. A null error message shows as an
     * empty alert body.
     */
    private fun saveProfile() = compositeDisposable.add(
        viewModel.saveProfile(
            binding.inputVehicleNo.text,
            binding.inputNricFin.text,
            binding.inputPassportNo.text
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { alert(title = "Error", message = it.message.orEmpty()) },
                onComplete = { findNavController().navigateUp() }
            )
    )
}
