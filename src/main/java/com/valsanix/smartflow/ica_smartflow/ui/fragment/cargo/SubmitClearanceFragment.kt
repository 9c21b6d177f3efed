/*
 * Shows a cargo clearance submission with its permits and lets the user add or delete permits,
 * pick a vehicle profile, submit the clearance or delete the submission. onCreate hands the
 * submission from the navigation arguments to the view model. The view model's requestId LiveData
 * then drives loading of the submission and its permit list. Each Rx call runs on the io
 * scheduler, delivers on the main thread and is kept in compositeDisposable. Results and errors
 * are shown as alert dialogs, and a successful submit or delete navigates back up.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.valsanix.smartflow.ica_smartflow.databinding.FragmentCargoSubmitClearanceBinding
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Permit
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.error.EndpointException
import com.valsanix.smartflow.ica_smartflow.ui.adapter.cargo.PermitAdapter
import com.valsanix.smartflow.ica_smartflow.ui.fragment.FragmentViewBindingDelegate
import com.valsanix.smartflow.ica_smartflow.viewmodels.cargo.SubmitClearanceViewModel
import com.idemia.eac.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

class SubmitClearanceFragment : CargoBaseFragment(R.layout.fragment_cargo_submit_clearance, false) {

    private val binding by FragmentViewBindingDelegate(this, FragmentCargoSubmitClearanceBinding::bind)
    private val viewModel: SubmitClearanceViewModel by viewModels()

    /**
     * The submission argument can be null, which is why the delete handler reaches it through
     * ?.let.
     */
    private val navArgs: SubmitClearanceFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The setup runs in onCreate rather than in the view callbacks, so it is not repeated when
        // the view is recreated. Only an error is observed here; otherwise the UI reacts through
        // the view model's LiveData.
        compositeDisposable.add(
            viewModel.setupWith(navArgs.submission)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { onSubmissionError(it) })
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            // Both buttons start disabled: add-permit is enabled once the permits load, and
            // select-profile once the submission has been shown by updateVehicleProfile.
            btnAddPermit.isEnabled = false
            btnAddPermit.setOnClickListener(::addPermit)
            btnSelectProfile.isEnabled = false
            btnSelectProfile.setOnClickListener(::selectProfile)

            //  set Adapter for list Permit
            listPermit.adapter = PermitAdapter().also { subscribeUi(it) }

            //  subscribe to submission Button
            btnSubmit.setOnClickListener { submitClearance(it) }

            //  show delete button only when the arguments ask for it
            if (arguments?.getString("deleteButtonVisible") == "true") {
                // The argument is read as a string and compared with "true", so a missing key or
                // any other value takes the GONE branch.
                btnDeleteSubmission.visibility = View.VISIBLE
                btnDeleteSubmission.setOnClickListener {
                    navArgs.submission?.let {
                        confirmDeleteSubmission(it, view)
                    }
                }
            } else {
                btnDeleteSubmission.visibility = View.GONE
            }
        }
    }

    /**
     * Each call adds new LiveData observers tied to the view lifecycle and a new delete-press
     * subscription for the given adapter. It runs again whenever the list gets a new adapter.
     */
    private fun subscribeUi(permitAdapter: PermitAdapter) {
        viewModel.enableSubmit.observe(viewLifecycleOwner) { isEnabled ->
            binding.btnSubmit.isEnabled = isEnabled
        }

        // Every requestId value reloads both the submission and the permits into the adapter
        // passed to subscribeUi.
        viewModel.requestId.observe(viewLifecycleOwner) { requestId ->
            loadSubmission(requestId)
            loadPermits(requestId, permitAdapter)
        }

        // ask for confirmation when a permit's delete icon is pressed
        compositeDisposable.add(
            permitAdapter.itemDeletePressed.subscribeBy(onNext = { permit ->
                confirmDeletePermit(permit, permitAdapter)
            })
        )
    }

    /**
     * On success, the loaded submission goes to updateVehicleProfile, and any error becomes an
     * error alert.
     */
    private fun loadSubmission(requestId: Int) =
        compositeDisposable.add(
            viewModel.getSubmission(requestId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { onSubmissionError(it) }) { updateVehicleProfile(it) }
        )


    /**
     * Only a successful permit load enables the add button, so a failed load leaves it disabled.
     */
    private fun loadPermits(requestId: Int, adapter: PermitAdapter) =
        compositeDisposable.add(
            viewModel.getPermits(requestId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { onSubmissionError(it) }) {
                    //  update the list and enable the add button
                    adapter.submitList(it)
                    binding.btnAddPermit.isEnabled = true
                }
        )

    /**
     * Returns the binding through apply, so callers get the binding back rather than Unit.
     */
    private fun updateVehicleProfile(submission: Submission) = binding.apply {
        submission.let { _submission ->
            if (_submission.vehicleId != null && _submission.userId != null) {
                // The profile row is filled only when vehicleId and userId are both non-null. The
                // user id is masked to its last four characters, so "S1234567A" is shown as
                // "*****567A", and an id shorter than four characters is shown whole after the
                // asterisks.
                mtrlListItemText.text = _submission.vehicleId
                mtrlListItemSecondaryText.apply {
                    visibility = View.VISIBLE
                    text = "*****" + _submission.userId.takeLast(4)
                }
            }
            // Select-profile is enabled even when no profile is set, so a profile can be chosen.
            btnSelectProfile.isEnabled = true
        }
    }

    /**
     * The progress indicator is shown from subscription until the deletion ends, whether it
     * succeeds or fails.
     */
    private fun deletePermit(permit: Permit, permitAdapter: PermitAdapter): Boolean {
        val disposable = viewModel.deletePermits(permit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showProgress() }
            .doFinally(::cancelProgress)
            .subscribeBy(onError = { onSubmissionError(it) })

        // The list gets a fresh adapter wired through subscribeUi as soon as the deletion is
        // subscribed, not after it completes.
        with(binding.listPermit) {
            adapter = PermitAdapter().also { subscribeUi(it) }
        }
        // Returns CompositeDisposable.add's result, which is false if the composite has already
        // been disposed.
        return compositeDisposable.add(disposable)
    }

    /**
     * The permit is deleted only after the positive button is pressed, and the dialog is then
     * dismissed.
     */
    private fun confirmDeletePermit(permit: Permit, permitAdapter: PermitAdapter) =
        alert(
            title = "Delete Permit?",
            message = "Are you sure you want to delete this permit number?",
            positiveText = "Yes",
            onPositiveClick = { di, _ ->
                deletePermit(permit, permitAdapter)
                di.dismiss()
            },
            negativeText = "No"
        )

    /**
     * Needs viewModel.submission to hold a value, since it is read with !!. The scan screen
     * receives only the submission's requestId.
     */
    private fun addPermit(v: View) {
        viewModel.submission.get()!!.let { submission ->
            val directions = SubmitClearanceFragmentDirections
                .actionCargoPermitScan(
                    submission.requestId
                )
            v.findNavController().navigate(directions)
        }
    }

    /**
     * A successful deletion's message is handed to onDeleteSubmissionSuccess, which goes back up
     * once the user confirms.
     */
    private fun deleteSubmission(submission: Submission) =
        compositeDisposable.add(
            viewModel.deleteSubmissions(submission)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doFinally(::cancelProgress)
                .subscribeBy(onError = {
                    onSubmissionError(it)
                }, onSuccess = {
                    onDeleteSubmissionSuccess(it)
                })
        )


    /**
     * The submission is deleted only on the positive button, so "No" leaves it untouched.
     */
    private fun confirmDeleteSubmission(submission: Submission, v: View) =
        alert(
            title = "Delete Submission?",
            message = "Are you sure you want to delete this submission?",
            positiveText = "Yes",
            onPositiveClick = { di, _ ->
                deleteSubmission(submission)
                di.dismiss()
            },
            negativeText = "No"
        )

    /**
     * Like addPermit, this needs viewModel.submission to be set. Here the whole submission is
     * passed to the profile selection screen.
     */
    private fun selectProfile(v: View) {
        viewModel.submission.get()!!.let { submission ->
            val profile = submission
            val direction = SubmitClearanceFragmentDirections
                .actionCargoSelectProfile(profile)
            v.findNavController().navigate(direction)
        }
    }

    /**
     * A progress indicator covers the call, and a success message leads to onSubmissionSuccess.
     */
    private fun submitClearance(v: View) =
        compositeDisposable.add(
            viewModel.submitClearance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doFinally(::cancelProgress)
                .subscribeBy(onError = {
                    if (it is EndpointException) {
                        // Only an EndpointException produces an error alert.
                        onSubmissionError(it)
                    } else {
                        // Any other error shows no message and only replaces the permit list with
                        // a freshly wired adapter.
                        with(binding.listPermit) {
                            adapter = PermitAdapter().also { subscribeUi(it) }
                        }
                    }
                }, onSuccess = {
                    onSubmissionSuccess(it)
                })
        )


    /**
     * Pressing OK navigates up, leaving this screen after the submission is gone.
     */
    private fun onDeleteSubmissionSuccess(message: String) = alert(
        title = "Success",
        message = message,
        positiveText = getString(R.string.ok),
        onPositiveClick = ({ _, _ ->
            findNavController().navigateUp()
        })
    )

    /**
     * The server's message is extended with guidance on keeping a record before the user is sent
     * back up.
     */
    private fun onSubmissionSuccess(message: String) = alert(
        title = "Success",
        message = "$message. Please take a screenshot of your submission details from the Cargo Submissions Page if a record is required. " +
                "Else, you may retrieve your submission using its Application Reference Number via SGAC eService and download a PDF copy from there.",
        positiveText = getString(R.string.ok),
        onPositiveClick = ({ _, _ ->
            findNavController().navigateUp()
        })
    )

    /**
     * A throwable without a message produces an alert with an empty body.
     */
    private fun onSubmissionError(e: Throwable) = alert(
        title = "Error",
        message = e.message ?: ""
    )

}
