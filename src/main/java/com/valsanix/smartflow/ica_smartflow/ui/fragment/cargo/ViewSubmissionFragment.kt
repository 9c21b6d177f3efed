/*
 * Shows one submission's permits and vehicle profile, and lets the user delete it after a
 * confirmation dialog. onViewCreated starts the permit stream, attaches the adapter, wires the
 * delete button and fills the profile row. Both RxJava pipelines work on the io scheduler, deliver
 * on the main thread and are added to the inherited compositeDisposable. Deleting runs the dialog,
 * then cancelSubmission, then either a success alert that navigates up or an error alert.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.valsanix.smartflow.ica_smartflow.databinding.FragmentCargoViewSubmissionBinding
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission
import com.valsanix.smartflow.ica_smartflow.ui.adapter.cargo.ViewPermitAdapter
import com.valsanix.smartflow.ica_smartflow.ui.fragment.FragmentViewBindingDelegate
import com.valsanix.smartflow.ica_smartflow.viewmodels.cargo.SubmitClearanceViewModel
import com.idemia.eac.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

class ViewSubmissionFragment : CargoBaseFragment(R.layout.fragment_cargo_view_submission, false) {

    private val binding by FragmentViewBindingDelegate(this, FragmentCargoViewSubmissionBinding::bind)
    private val viewModel by viewModels<SubmitClearanceViewModel>()
    private val navArgs: ViewSubmissionFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listAdapter = ViewPermitAdapter()
        // Results are posted to the main thread, so the adapter is already attached to listPermit
        // when the first list is submitted.
        subscribeUi(listAdapter)
        binding.apply {
            this.listPermit.adapter = listAdapter
            this.btnDeleteSubmission.setOnClickListener { confirmCancelSubmission(navArgs.submission, view) }
            // The call is qualified because inside apply the receiver is the binding.
            this@ViewSubmissionFragment.updateVehicleProfile(navArgs.submission)
        }

    }

    private  fun subscribeUi(adapter: ViewPermitAdapter) {
        loadPermits(navArgs.submission.requestId, adapter)
    }

    /**
     * Each emitted list replaces the adapter's contents through submitList.
     */
    private fun loadPermits(requestId: Int, adapter: ViewPermitAdapter) = compositeDisposable.add(viewModel.getPermits(requestId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
            onNext = adapter::submitList
        ))


    private fun updateVehicleProfile(submission: Submission) = binding.apply{
        // The profile text is filled only when both ids are present; otherwise the layout's own
        // text stays.
        if(submission.vehicleId!=null && submission.userId!=null) {
            this.mtrlListItemText.setText(submission.vehicleId)
            this.mtrlListItemSecondaryText.visibility = View.VISIBLE
            // Masks all but the last four characters. For example, userId "ABC12345" shows as
            // "*****2345", and an id shorter than four characters is shown whole.
            this.mtrlListItemSecondaryText.text = "*****"+submission.userId.takeLast(4)
        }
        // The button is enabled whether or not a profile was filled in.
        btnSelectProfile.isEnabled = true
    }

    private fun confirmCancelSubmission(submission: Submission, view: View) = alert(
            title = "Delete Submission?",
            message = "Are you sure you want to delete this submission?",
            positiveText = "Yes",
            onPositiveClick = { d, _ ->
                cancelSubmission(submission)
                d.dismiss()
            },
            negativeText = "No"
    )

    /**
     * doOnSubscribe shows the progress indicator, and doFinally hides it after success, error or
     * disposal.
     */
    private fun cancelSubmission(submission: Submission) = compositeDisposable.add(viewModel.cancelSubmission(submission)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showProgress() }
            .doFinally(this::cancelProgress)
            .subscribeBy(
                onError = this::onCancelSubmissionError,
                onSuccess = this::onCancelSubmissionSuccess
            ))

    /**
     * Shows the message returned by the view model; pressing OK leaves this screen with
     * navigateUp.
     */
    private fun onCancelSubmissionSuccess(message: String) = alert(
            title = "Success",
            message = message,
            positiveText = getString(R.string.ok),
            onPositiveClick =  { d, _ ->  findNavController().navigateUp() }
    )

    /**
     * A Throwable with no message gives empty dialog text.
     */
    private fun onCancelSubmissionError(throwable: Throwable) = alert(
            title = "Error",
            message = throwable.message.orEmpty()
    )
}
