/*
 * Shows the saved profiles and applies the one the user picks to the submission received as a
 * navigation argument, then returns to the previous screen. Profiles from profileViewModel are
 * read on the IO scheduler and handed to the adapter on the main thread. The first press from the
 * adapter becomes a copy of the submission carrying that profile's vehicle and user ids, which
 * submissionsViewModel stores. When that completes or fails, the fragment navigates up. The add
 * button opens the save-profile screen with no profile, and every subscription is held in
 * compositeDisposable.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.valsanix.smartflow.ica_smartflow.databinding.FragmentCargoSelectProfileBinding
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Profile
import com.valsanix.smartflow.ica_smartflow.ui.adapter.cargo.SelectProfileAdapter
import com.valsanix.smartflow.ica_smartflow.ui.fragment.FragmentViewBindingDelegate
import com.valsanix.smartflow.ica_smartflow.viewmodels.cargo.ProfileViewModel
import com.valsanix.smartflow.ica_smartflow.viewmodels.cargo.SubmissionsViewModel
import com.idemia.eac.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

class SelectProfileFragment: CargoBaseFragment(R.layout.fragment_cargo_select_profile, false) {
    private val binding by FragmentViewBindingDelegate(this, FragmentCargoSelectProfileBinding::bind)

    private val profileViewModel: ProfileViewModel by viewModels()
    private val submissionsViewModel: SubmissionsViewModel by viewModels()

    private val navArgs: SelectProfileFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            // The adapter's streams are subscribed through also before it is set on the list.
            listProfile.adapter = SelectProfileAdapter().also { adapter -> subscribeUi(adapter) }
            btnAdd.setOnClickListener(::addVehicle)
        }
    }

    private fun subscribeUi(adapter: SelectProfileAdapter) {
        compositeDisposable.add(profileViewModel.profiles
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy { profiles ->
                adapter.submitList(profiles)
            })
        // The controller is looked up now, while the fragment is attached, because onComplete can
        // run later, after the update finishes on another thread.
        val navController = findNavController()
        // Only the first selected profile is applied to the submission
        compositeDisposable.add(adapter.itemPressed
            .take(1)
            .flatMapCompletable(::updateSubmission)
            .subscribeBy(
                onError = { e ->
                    logger.e("Error encountered when selecting profile for submission", e)
                    findNavController().navigateUp()
                },
                onComplete = {
                    navController.navigateUp()
                }
            ))

    }

    /**
     * No profile is passed, so the save-profile screen receives a null profile argument.
     */
    private fun addVehicle(view: View) {
        val action = SelectProfileFragmentDirections.actionCargoSaveProfile()
        view.findNavController().navigate(action)
    }

    /**
     * Only vehicleId and userId change; copy leaves the navigation argument itself untouched. The
     * update runs on the IO scheduler, and its result is observed on the main thread so that
     * navigating up happens on the UI thread.
     */
    private fun updateSubmission(profile: Profile) = navArgs.submission
        .copy(vehicleId = profile.vehicleId, userId = profile.userId)
        .let(submissionsViewModel::updateSubmission)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
