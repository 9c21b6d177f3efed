/*
 * Lists permits in a RecyclerView, each row showing a numbered permit id and an error line that is
 * visible only when it has text. Each holder adds one text watcher when it is created, so setting
 * the error text in bind also sets its visibility. Updates go through Permit.DiffCallback, and the
 * row's delete button is hidden for every row.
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

class ViewPermitAdapter : ListAdapter<Permit, ViewPermitAdapter.PermitViewHolder>(Permit.DiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermitViewHolder {
        val binding = ListItemCargoPermitBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PermitViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PermitViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class PermitViewHolder(private val binding: ListItemCargoPermitBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Added once in init rather than in bind, so recycled holders do not pile up watchers;
            // the setText in bind fires afterTextChanged and the visibility follows the current
            // item.
            binding.mtrlListItemSecondaryText.addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    showErrorView(editable)
                }
            })

            binding.btnDelete.visibility = View.GONE
        }

        fun bind(item: Permit) {
            // Numbering is one-based from the holder's position, e.g. position 0 with id "P1"
            // shows "1) P1".
            binding.mtrlListItemText.text = "${position.plus(1)}) ${item.id}"
            // A null or blank error hides this view through the watcher.
            binding.mtrlListItemSecondaryText.text = item.error
        }

        /**
         * GONE for null, empty or whitespace-only text, otherwise VISIBLE.
         */
        private fun showErrorView(editable: Editable?) = binding.mtrlListItemSecondaryText.let { errorView ->
            errorView.visibility = if (editable.isNullOrBlank()) View.GONE else View.VISIBLE
            errorView
        }
    }
}
