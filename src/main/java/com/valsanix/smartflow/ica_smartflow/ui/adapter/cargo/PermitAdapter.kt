/*
 * Shows a list of permits, numbering each row and showing its error text only when there is some.
 * The ListAdapter works out row changes by comparing Permit items through Permit.DiffCallback.
 * Every view holder gets the same itemDeletePressed subject, so a subscriber gets the Permit from
 * any row's delete button.
 */
package com.valsanix.smartflow.ica_smartflow.ui.adapter.cargo

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.valsanix.smartflow.ica_smartflow.databinding.ListItemCargoPermitBinding
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Permit

import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * RecyclerView permit list adapter
 */
class PermitAdapter : ListAdapter<Permit, PermitAdapter.PermitViewHolder>(Permit.DiffCallback()) {

    /**
     * onDeletePressed notifier
     */
    val itemDeletePressed: PublishSubject<Permit> = PublishSubject.create()

    /**
     * onCreateViewHolder initializes the view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermitViewHolder {
        val binding = ListItemCargoPermitBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Each holder gets this adapter's single subject, so a subscriber to itemDeletePressed
        // hears about every row.
        return PermitViewHolder(binding, itemDeletePressed)
    }

    /**
     * onBindViewHolder binds the item at the position to the view holder
     */
    override fun onBindViewHolder(holder: PermitViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class PermitViewHolder(
        private val binding: ListItemCargoPermitBinding,
        private val itemDeletePressed: PublishSubject<Permit>
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The watcher is added once per holder and stays for its whole life, so it runs again each
         * time bind sets new error text on a recycled holder.
         */
        init {
            binding.mtrlListItemSecondaryText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    showErrorView(s)
                }
            })
        }

        fun bind(item: Permit) {
            // Numbering starts at one, so the holder at position 0 showing a permit with id "P1"
            // reads "1) P1".
            binding.mtrlListItemText.text = "${this.position + 1}) ${item.id}"
            // Setting the text fires afterTextChanged, so a null or blank error hides this view
            // and any other text shows it.
            binding.mtrlListItemSecondaryText.text = item.error
            // The listener is set again on each bind so that a recycled holder sends the permit it
            // now shows, not an earlier one.
            binding.btnDelete.setOnClickListener {
                itemDeletePressed.onNext(item)
            }
        }

        private fun showErrorView(editable: Editable?) =
            binding.mtrlListItemSecondaryText.apply {
                visibility = when (editable.isNullOrBlank()) {
                    true -> View.GONE
                    false -> View.VISIBLE
                }
            }
    }
}
