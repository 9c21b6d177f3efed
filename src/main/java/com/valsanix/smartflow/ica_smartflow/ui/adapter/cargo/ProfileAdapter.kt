/*
 * Shows a list of profiles, each opening a popup menu to edit or delete it. Every holder builds
 * its popup menu once. Each bind points the menu's listener at the profile now shown. The
 * adapter's two subjects are shared by all holders. A subscriber gets the chosen Profile on
 * itemEditPressed or itemDeletePressed, whichever row it came from.
 */
package com.valsanix.smartflow.ica_smartflow.ui.adapter.cargo

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.valsanix.smartflow.ica_smartflow.databinding.ListItemCargoProfileBinding
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Profile
import com.valsanix.smartflow.ica_smartflow.utils.enableIcons
import com.idemia.eac.R

import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * RecyclerView profile list adapter
 */
class ProfileAdapter : ListAdapter<Profile, ProfileAdapter.ProfileViewHolder>(Profile.DiffCallback()) {

    /**
     * onEditPressed notifier
     */
    val itemEditPressed: PublishSubject<Profile> = PublishSubject.create()

    /**
     * onDeletePressed notifier
     */
    val itemDeletePressed: PublishSubject<Profile> = PublishSubject.create()

    /**
     * onCreateViewHolder initializes the view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        val binding = ListItemCargoProfileBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Both subjects are passed by reference, so events from every row reach the same two
        // streams.
        return ProfileViewHolder(binding, itemEditPressed, itemDeletePressed)
    }

    /**
     * onBindViewHolder binds the item at the position to the view holder
     */
    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ProfileViewHolder(
        private val binding: ListItemCargoProfileBinding,
        private val itemEditPressed: PublishSubject<Profile>,
        private val itemDeletePressed: PublishSubject<Profile>
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The menu is built once per holder and anchored to the menu view. Only its click listener
         * changes when the holder is reused.
         */
        private val popupMenu = PopupMenu(
            binding.root.context,
            binding.mtrlListItemMenu
        ).also {
            it.menuInflater.inflate(R.menu.cargo_profile_list_item, it.menu)
            it.enableIcons()
        }

        init {
            // A tap anywhere on the row opens the menu, not just a tap on the menu view.
            binding.root.setOnClickListener {
                popupMenu.show()
            }
        }

        fun bind(item: Profile) {
            binding.mtrlListItemText.text = item.vehicleId
            // Only the last four characters of the user id are shown, so "S1234567A" becomes
            // "*****567A". An id shorter than four characters is shown in full after the stars.
            binding.mtrlListItemSecondaryText.text = "*****${item.userId.takeLast(4)}"
            // The listener is replaced on each bind so that menu actions refer to the profile now
            // bound, not to one from before the holder was recycled.
            popupMenu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.cargo_profile_edit -> {
                        itemEditPressed.onNext(item)
                        true
                    }
                    // Returning true marks the click as handled. Any other menu id returns false
                    // and sends nothing.
                    R.id.cargo_profile_delete -> {
                        itemDeletePressed.onNext(item)
                        true
                    }
                    else -> false
                }
            }
        }
    }
}
