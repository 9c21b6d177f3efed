/*
 * Shows profiles as a plain list for picking one. It reuses the profile row layout with its menu
 * view hidden. Tapping a row sends that row's Profile to itemPressed, a single subject shared by
 * every holder.
 */
package com.valsanix.smartflow.ica_smartflow.ui.adapter.cargo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.valsanix.smartflow.ica_smartflow.databinding.ListItemCargoProfileBinding
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Profile

import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * RecyclerView profile list adapter
 */
class SelectProfileAdapter : ListAdapter<Profile, SelectProfileAdapter.ProfileViewHolder>(Profile.DiffCallback()) {

    /**
     * onItemPressed notifier
     */
    val itemPressed: PublishSubject<Profile> = PublishSubject.create()

    /**
     * onCreateViewHolder initializes the view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        val binding = ListItemCargoProfileBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ProfileViewHolder(binding, itemPressed)
    }

    /**
     * onBindViewHolder binds the item at the position to the view holder
     */
    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ProfileViewHolder(
        private val binding: ListItemCargoProfileBinding,
        private val itemPressed: PublishSubject<Profile>
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The menu view is hidden once per holder, because choosing a profile here is done by
            // tapping the row itself.
            binding.mtrlListItemMenu.visibility = View.GONE
        }

        fun bind(item: Profile) {
            binding.mtrlListItemText.text = item.vehicleId
            // Only the last four characters of the user id are shown, so "U00981234" appears as
            // "*****1234".
            binding.mtrlListItemSecondaryText.text = "*****${item.userId.takeLast(4)}"
            // The click listener is set again on each bind so that a recycled holder sends the
            // profile it now shows.
            binding.root.setOnClickListener {
                itemPressed.onNext(item)
            }
        }
    }
}
