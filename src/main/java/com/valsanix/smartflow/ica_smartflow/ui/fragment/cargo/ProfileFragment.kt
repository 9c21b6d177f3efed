/*
 * Shows the saved profiles in a list and turns its add, edit and delete actions into navigation or
 * view-model calls. onViewCreated builds a ProfileAdapter, wires its streams in subscribeUi, then
 * attaches it to the RecyclerView. The add button and edit presses both go to the same
 * save-profile action, passing a profile only when editing. Every subscription is kept in
 * compositeDisposable, which comes from CargoBaseFragment.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.valsanix.smartflow.ica_smartflow.databinding.FragmentCargoProfileBinding
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Profile
import com.valsanix.smartflow.ica_smartflow.ui.adapter.cargo.ProfileAdapter
import com.valsanix.smartflow.ica_smartflow.ui.fragment.FragmentViewBindingDelegate
import com.valsanix.smartflow.ica_smartflow.viewmodels.cargo.ProfileViewModel
import com.idemia.eac.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * A Fragment that can access [ProfileAdapter] and subscribe its UI
 * elements to stream of [Profile] elements from [ProfileViewModel.getProfiles].
 */
class ProfileFragment :
    CargoBaseFragment(R.layout.fragment_cargo_profile) {

    private val binding by FragmentViewBindingDelegate(this, FragmentCargoProfileBinding::bind)
    private val viewModel: ProfileViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            val listView: RecyclerView = listProfile
            val adapter = ProfileAdapter()
            subscribeUi(adapter)
            listView.adapter = adapter

            btnAdd.setOnClickListener(::addVehicle)
        }
    }

    /**
     * Profile lists are fetched on the io scheduler and handed to submitList on the main thread,
     * which the adapter needs.
     */
    private fun subscribeUi(adapter: ProfileAdapter) {
        // Update the list when the data changes
        compositeDisposable.add(
            viewModel.profiles
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = adapter::submitList)
        )

        compositeDisposable.add(
            adapter.itemEditPressed
                .subscribeBy(onNext = ::editVehicle)
        )

        // flatMapCompletable lets several deletions run at the same time. An error from any one of
        // them ends this subscription and is only logged, so later delete presses are no longer
        // handled by it.
        compositeDisposable.add(
            adapter.itemDeletePressed
                .flatMapCompletable(::deleteVehicle)
                .subscribeBy(onError = { Log.e("ProfileFragment", "Profile delete failed", it) })
        )
    }

    /**
     * Navigates without a profile, so the save screen gets a null argument.
     */
    private fun addVehicle(view: View) {
        val direction = ProfileFragmentDirections.actionCargoSaveProfile()
        view.findNavController().navigate(direction)
    }

    /**
     * Passes the pressed profile as the navigation argument. It uses the fragment's own nav
     * controller, because no view is at hand here.
     */
    private fun editVehicle(profile: Profile) {
        val direction = ProfileFragmentDirections.actionCargoSaveProfile(profile)
        findNavController().navigate(direction)
    }

    /**
     * The deletion runs on io and completes on the main thread before the flatMapCompletable above
     * sees it.
     */
    private fun deleteVehicle(profile: Profile): Completable {
        return viewModel
            .deleteProfiles(profile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
