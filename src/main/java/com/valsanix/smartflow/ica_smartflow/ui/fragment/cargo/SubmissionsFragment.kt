/*
 * Shows the cargo submissions list and turns user actions on it into navigation or a search. On
 * view creation an adapter is built and wired through subscribeUi, which feeds it the view model's
 * submissions stream and maps each of its three item-press streams to a navigation call. Every
 * subscription goes into the inherited compositeDisposable. The search dialog stores the typed
 * reference in appId before calling searchSubmission, whose result or error is then shown as an
 * alert that reads appId.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.valsanix.smartflow.ica_smartflow.databinding.FragmentCargoSubmissionsBinding
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission
import com.valsanix.smartflow.ica_smartflow.ui.adapter.cargo.SubmissionAdapter
import com.valsanix.smartflow.ica_smartflow.ui.fragment.FragmentViewBindingDelegate
import com.valsanix.smartflow.ica_smartflow.viewmodels.cargo.SubmissionsViewModel
import com.idemia.eac.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

class SubmissionsFragment : CargoBaseFragment(R.layout.fragment_cargo_submissions) {

    private val binding by FragmentViewBindingDelegate(this, FragmentCargoSubmissionsBinding::bind)

    private val viewModel: SubmissionsViewModel by viewModels()

    /**
     * Last reference entered in the search dialog, kept so onSubmissionError can name it after the
     * asynchronous search fails; it stays empty until a search is made.
     */
    private var appId = "";

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            val adapter = SubmissionAdapter().also {
                // Subscriptions are made before the adapter is attached to the list, so the press
                // streams are already observed when rows appear.
                subscribeUi(it)
            }
            listSubmission.adapter = adapter

            btnNew.setOnClickListener(this@SubmissionsFragment::newSubmission)

            btnSearch.setOnClickListener(this@SubmissionsFragment::searchSubmissionDialog)
        }
    }

    private fun subscribeUi(adapter: SubmissionAdapter) {
        // The work is subscribed on the IO scheduler, but emissions are delivered on the main
        // thread because submitList updates the adapter.
        val submissionsDiposable = viewModel.submissions
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { adapter.submitList(it) }
            )
        compositeDisposable.add(submissionsDiposable)

        // Each press carries the row's Submission; this stream opens it through the generated
        // view-submission action.
        val submissionDisposable = adapter.itemViewDeletePressed.subscribeBy(
            onNext = this::viewSubmission
        )
        compositeDisposable.add(submissionDisposable)

        // The edit and edit-delete handlers differ only in the deleteButtonVisible string they
        // send, "false" or "true".
        val submissionEditDisposable = adapter.itemEditPressed.subscribeBy(
            onNext = this::editSubmission
        )
        compositeDisposable.add(submissionEditDisposable)

        val submissionEditDeleteDisposable = adapter.itemEditDeletePressed.subscribeBy(
            onNext = this::editDeleteSubmission
        )
        compositeDisposable.add(submissionEditDeleteDisposable)

    }

    private fun newSubmission(view: View) {
        // A new submission passes no Submission and "false" for deleteButtonVisible.
        val nav = SubmissionsFragmentDirections.actionCargoSubmitClearance(null,"false")
        view.findNavController().navigate(nav)
    }

    private fun searchSubmissionDialog(view: View) {

        val builder = AlertDialog.Builder(context)
        val input = EditText(context)
        builder.setTitle("Please enter your application reference number.")
        input.hint = "Application ID"
        // The numeric input type limits the keyboard to digits, but the value is still read and
        // passed on as a String.
        input.inputType = InputType.TYPE_CLASS_NUMBER
        builder.setView(input)
        builder.setPositiveButton("OK") { dialog, which  ->
            try{
                // An empty entry is searched as "-1"
                val userInput = if (input.text.toString().length != 0) input.text.toString() else "-1"
                // appId is set before the search starts so the error alert can quote it; an empty
                // entry makes it "-1", giving "Unable to find Application Reference No. -1".
                appId = userInput
                searchSubmission(userInput)
            }catch(nfe: NumberFormatException){
                appId = input.text.toString()
                searchSubmission("-1")
            }
        }
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
        builder.show()

    }

    private fun viewSubmission(submission: Submission) {
        val nav = SubmissionsFragmentDirections.actionCargoViewSubmission(submission)
        findNavController().navigate(nav)
    }

    private fun editSubmission(submission: Submission) {
        val bundle = bundleOf(
            "submission" to submission,
            "deleteButtonVisible" to "false"
        )
        // This navigates by destination id rather than through the generated action, so these
        // bundle keys must match the argument names "submission" and "deleteButtonVisible" that
        // the action writes.
        findNavController().navigate(R.id.cargo_submit_clearance_fragment, bundle)
    }

    private fun editDeleteSubmission(submission: Submission) {
        val bundle = bundleOf(
            "submission" to submission,
            "deleteButtonVisible" to "true"
        )
        findNavController().navigate(R.id.cargo_submit_clearance_fragment, bundle)
    }

    private fun searchSubmission(userInput: String): Boolean {
        // The progress indicator appears when the subscription starts, and doFinally hides it
        // after either success or error.
        val searchSubmissionDisposable = viewModel
            .searchSubmissions(userInput)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                showProgress()
            }
            .doFinally {
                cancelProgress()
            }
            .subscribeBy(
                onSuccess = this::onSubmissionSuccess,
                onError = this::onSubmissionError
            )
        // Returns whether compositeDisposable accepted the disposable; the dialog's caller ignores
        // this value.
        return compositeDisposable.add(searchSubmissionDisposable)
    }

    private fun onSubmissionSuccess(message: String): androidx.appcompat.app.AlertDialog {

        return alert("Success", message)
    }

    private fun onSubmissionError(e: Throwable): androidx.appcompat.app.AlertDialog {
        val errorMsg = e.message
        // Any error with a non-empty message is reported as a missing reference, so appId "1234"
        // gives "Unable to find Application Reference No. 1234"; an error without a message shows
        // an empty body.
        var userMsg =
            if(!errorMsg.isNullOrEmpty())
                "Unable to find Application Reference No. $appId"
            else
                ""
        return alert("Error", userMsg)
    }
}
