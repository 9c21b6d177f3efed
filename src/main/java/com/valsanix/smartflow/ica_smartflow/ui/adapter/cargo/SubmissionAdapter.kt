/*
 * Shows cargo submissions in a RecyclerView and publishes the user's popup-menu choices through
 * three public RxJava subjects. The view type of each row is its status ordinal.
 * onCreateViewHolder turns that number back into a status and picks the layout and the subjects
 * that holder gets. Each holder builds one popup menu that shows only the entries whose subject it
 * was given, and tapping anywhere on the row opens it. Every bind rewires the menu so that a
 * choice emits the submission now bound. Lists are updated through submitList, and
 * SubmissionDiffCallback matches rows by requestId.
 */
package com.valsanix.smartflow.ica_smartflow.ui.adapter.cargo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valsanix.smartflow.ica_smartflow.databinding.ListItemCargoSubmissionBinding
import com.valsanix.smartflow.ica_smartflow.databinding.ListItemCargoSubmissionDraftBinding
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission
import com.valsanix.smartflow.ica_smartflow.utils.enableIcons
import com.idemia.eac.R
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Adapter to allow RecyclerViews to display new [Submission] items in a list
 */
class SubmissionAdapter : ListAdapter<Submission, SubmissionAdapter.SubmissionViewHolder>(SubmissionDiffCallback()) {


    /**
     * Emits a submission when its view-delete menu entry is chosen; only SUBMITTED rows receive
     * this subject, so only they show that entry.
     */
    val itemViewDeletePressed: PublishSubject<Submission> = PublishSubject.create()

    /**
     * Emits on the edit entry, which likewise appears only on SUBMITTED rows.
     */
    val itemEditPressed: PublishSubject<Submission> = PublishSubject.create()

    /**
     * Emits on the edit-delete entry, which appears only on DRAFT rows.
     */
    val itemEditDeletePressed: PublishSubject<Submission> = PublishSubject.create()

    /**
     * Using the ordinal keeps rows of different status from sharing a recycled holder;
     * onCreateViewHolder reverses it by indexing Status.values(), so both sides stay consistent as
     * long as they use the same enum.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).status.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubmissionViewHolder {
        // AMENDED and CANCELLED rows use the submitted layout with no menu actions.
        val status = Submission.Status.values()[viewType]
        // The subjects passed here decide which menu entries a holder shows, because the popup
        // hides every entry whose subject is null.
        return when (status) {
            Submission.Status.DRAFT -> {
                val binding = ListItemCargoSubmissionDraftBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                DraftViewHolder(binding, itemEditDeletePressed)
            }

            Submission.Status.SUBMITTED -> {
                val binding = ListItemCargoSubmissionBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                SubmittedViewHolder(binding, itemViewDeletePressed, itemEditPressed)
            }

            else -> {
                val binding = ListItemCargoSubmissionBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                // Both subjects are null and the edit-delete one defaults to null, so every entry
                // in this row's popup is hidden.
                SubmittedViewHolder(binding, null, null)
            }
        }
    }

    override fun onBindViewHolder(holder: SubmissionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Owns the popup menu anchored at menuAnchor and turns menu clicks into subject emissions;
     * subclasses call super.bind and then fill their own text fields.
     */
    abstract class SubmissionViewHolder(
        root: ViewGroup,
        menuAnchor: View,
        private val itemViewDeletePressed: PublishSubject<Submission>? = null,
        private val itemEditPressed: PublishSubject<Submission>? = null,
        private val itemEditDeletePressed: PublishSubject<Submission>? = null,
        subject: PublishSubject<Submission>? = null
    ) : RecyclerView.ViewHolder(root) {
        /**
         * Built once per holder at construction, so entry visibility is fixed then and does not
         * change when the holder is rebound.
         */
        private val popupMenu = PopupMenu(itemView.context, menuAnchor).apply {
            menuInflater.inflate(R.menu.cargo_submission_list_item, menu)
            menu.findItem(R.id.cargo_submission_view_delete).isVisible =
                itemViewDeletePressed != null
            menu.findItem(R.id.cargo_submission_edit).isVisible = itemEditPressed != null
            menu.findItem(R.id.cargo_submission_edit_delete).isVisible =
                itemEditDeletePressed != null
            enableIcons()
        }

        init {
            // The whole row opens the menu, not only the anchor view.
            itemView.setOnClickListener {
                popupMenu.show()
            }
        }

        open fun bind(item: Submission) {
            // Replaced on each bind so that a recycled holder emits its current submission rather
            // than the one it showed before.
            popupMenu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.cargo_submission_edit -> itemEditPressed?.onNext(item)
                    R.id.cargo_submission_edit_delete -> itemEditDeletePressed?.onNext(item)
                    R.id.cargo_submission_view_delete -> itemViewDeletePressed?.onNext(item)
                    else -> return@setOnMenuItemClickListener false
                }
                // Reached only for the three known ids; any other id has already returned false,
                // so the click is reported as unhandled.
                true
            }
        }
    }

    /**
     * ViewHolder class for [Submission.Status.SUBMITTED] status [Submission] items
     */
    class SubmittedViewHolder(
        private val binding: ListItemCargoSubmissionBinding,
        itemViewDeletePressed: PublishSubject<Submission>?,
        itemEditPressed: PublishSubject<Submission>?
    ) : SubmissionViewHolder(binding.root, binding.mtrlListItemMenu, itemViewDeletePressed, itemEditPressed) {
        /**
         * A null applicationId gives null text, which the TextView shows as empty.
         */
        override fun bind(item: Submission) {
            super.bind(item)
            binding.mtrlListItemText.text = item.applicationId?.toString()
            binding.mtrlListItemSecondaryText.text = item.vehicleId
            binding.mtrlListItemTertiaryText.text = item.dateString
        }
    }

    /**
     * ViewHolder class for [Submission.Status.DRAFT] status [Submission] items
     */
    class DraftViewHolder(
        private val binding: ListItemCargoSubmissionDraftBinding,
        itemEditDeletePressed: PublishSubject<Submission>
    ) : SubmissionViewHolder(binding.root, binding.mtrlListItemMenu, itemEditDeletePressed = itemEditDeletePressed) {
        /**
         * Draft rows show the date as the main line and no application id.
         */
        override fun bind(item: Submission) {
            super.bind(item)
            binding.mtrlListItemText.text = item.dateString
            binding.mtrlListItemSecondaryText.text = item.vehicleId
        }
    }

    /**
     * [Submission] object [DiffUtil.ItemCallback] to allow for fast item list updates when a new
     * list is submitted.
     */
    class SubmissionDiffCallback : DiffUtil.ItemCallback<Submission>() {
        /**
         * Identity is the requestId, so a changed submission with the same requestId is treated as
         * an update of that row rather than a removal and an insert.
         */
        override fun areItemsTheSame(oldItem: Submission, newItem: Submission): Boolean {
            return oldItem.requestId == newItem.requestId
        }

        /**
         * Relies on Submission's equals; a false result makes the row rebind.
         */
        override fun areContentsTheSame(oldItem: Submission, newItem: Submission): Boolean {
            return oldItem == newItem
        }
    }
}
