/*
 * Keeps one cargo clearance request as a local draft with its permits and sends it to the cargo
 * service for submission or cancellation. setupWith chooses or creates the draft and posts its
 * request id, while getSubmission and getPermits keep the latest rows in the atomic references and
 * recompute enableSubmit after each load. On a successful service reply, the new status is written
 * back, and any request the draft was copied from is marked AMENDED. submitClearance needs
 * getSubmission to have succeeded first, because it dereferences the stored submission with !!.
 */
package com.valsanix.smartflow.ica_smartflow.viewmodels.cargo

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.valsanix.smartflow.ica_smartflow.database.cargo.CargoDatabase
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Permit
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.error.BusinessException
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.request.RequestType
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.request.SubmitNccCargoRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.response.SubmitNccCargoResponse
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.ResultCode
import com.valsanix.smartflow.ica_smartflow.services.CargoService

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

import java.time.ZonedDateTime
import java.util.concurrent.atomic.AtomicReference

class SubmitClearanceViewModel(application: Application) : AndroidViewModel(application) {
    private val database = CargoDatabase.getInstance(application)
    private val submissionDao = database.submissionDao()
    private val permitDao = database.permitDao()
    private val service = CargoService.getInstance(application)

    val enableSubmit = MutableLiveData(false)
    val requestId = MutableLiveData<Int>()
    /**
     * Both references start null, so enableSubmit stays false until the submission and a non-empty
     * permit list have each been loaded.
     */
    val submission: AtomicReference<Submission> = AtomicReference()
    private val permits: AtomicReference<List<Permit>> = AtomicReference()

    fun setupWith(submission: Submission?): Single<Int> {
        // a new draft already posts its request id
        return if (submission == null) {
            addNewDraftSubmission()
        } else {
            when {
                // An existing draft is reused with its own request id. Any other status is never
                // edited in place and is copied into a fresh draft instead.
                submission.status == Submission.Status.DRAFT -> Single.just(submission.requestId).also { this.submission.set(submission) }
                else -> copyAsNewDraft(submission)
            }.doOnSuccess { requestId.postValue(it) }
        }
    }

    private fun addNewDraftSubmission(): Single<Int> {
        // The insert yields the new row id as a Long, which is narrowed to Int to match requestId.
        return submissionDao.insert(Submission())
                .map { it.toInt() }
                .doOnSuccess { requestId.postValue(it) }
    }

    /**
     * The copy becomes a DRAFT stamped with the current time. Its previousRequestId points at the
     * original, so a later successful submit or cancel marks the original AMENDED.
     */
    private fun copyAsNewDraft(submission: Submission): Single<Int> {
        return submissionDao
                .insert(submission.copy(
                        requestId = 0,
                        status = Submission.Status.DRAFT,
                        datetime = ZonedDateTime.now(),
                        previousRequestId = submission.requestId))
                .map { it.toInt() }
                .flatMap { newRequestId -> copyPermits(oldRequestId = submission.requestId, newRequestId = newRequestId) }
    }

    /**
     * take(1) reads a single snapshot so the chain can finish. An empty list still completes and
     * returns newRequestId. For example, old id 5 with three permits and new id 9 gives three
     * inserted permits with requestId 9, and the result is 9.
     */
    private fun copyPermits(oldRequestId: Int, newRequestId: Int): Single<Int> {
        return permitDao
                .getAll(oldRequestId)
                .take(1)
                .flatMapIterable { it }
                .map { it.copy(requestId = newRequestId) }
                .toList()
                .map { it.toTypedArray() }
                .flatMapCompletable { permitDao.insert(*it) }
                .toSingle { newRequestId }
    }

    fun getSubmission(requestId: Int): Single<Submission> {
        return submissionDao
                .get(requestId)
                .doOnSuccess { submission.set(it) }
                .doOnSuccess { checkEnableSubmit() }
    }

    fun getPermits(requestId: Int): Flowable<List<Permit>> {
        return permitDao
                .getAll(requestId)
                .doOnNext { permits.set(it) }
                .doOnNext { checkEnableSubmit() }
    }

    fun deletePermits(vararg permits: Permit): Completable {
        return permitDao
                .delete(*permits)
    }

    /**
     * Once the delete completes, the result is a fixed confirmation message.
     */
    fun deleteSubmissions(vararg submissions: Submission): Single<String> {
        return submissionDao.delete(*submissions)
                .toSingle { "The request has been processed successfully" }
    }

    /**
     * This runs after every load, so whichever of the submission or the permits arrives last
     * decides the final value.
     */
    private fun checkEnableSubmit() {
        val currentSubmission = submission.get()
        val currentPermits = permits.get()

        enableSubmit.postValue(
                currentSubmission != null
                        && !currentSubmission.userId.isNullOrBlank()
                        && !currentSubmission.vehicleId.isNullOrBlank()
                        && !currentPermits.isNullOrEmpty())
    }

    fun submitClearance(): Single<String> {
        // This throws a NullPointerException if no submission has been loaded yet.
        val requestSubmission = submission.get()!!
        val declaration = SubmitNccCargoRequest.Declaration(
                submission = requestSubmission,
                permits = permits.get()
        )

        return service
                .submitNccCargo(declaration)
                .flatMap { response ->
                    if (response.resultCode != ResultCode.SUCCESS) {
                        // Permit error messages are written before the error is raised.
                        updateInvalidPermit(response)
                        // Throwing inside flatMap turns the returned Single into an error that
                        // carries the service's messages.
                        throw BusinessException(response.resultMessages)
                    }

                    // The success value is the service's messages joined with newlines.
                    updateSuccessfulSubmission(response)
                }
    }

    fun cancelSubmission(submission: Submission): Single<String> {
        // first(emptyList()) takes one snapshot of the permits and falls back to an empty list if
        // none is emitted.
        return permitDao
                .getAll(submission.requestId)
                .first(emptyList())
                .map { permits -> SubmitNccCargoRequest.Declaration(submission, permits, RequestType.CANCEL_VEHICLE) }
                .flatMap { service.submitNccCargo(it) }
                .flatMap { response ->
                    // A rejected cancel leaves the submission as it was.
                    if (response.resultCode != ResultCode.SUCCESS) throw BusinessException(response.resultMessages)
                    updateSuccessfulCancelledSubmission(response, submission)
                }
    }

    /**
     * Every permit number in the reply receives the same declaration-level error message.
     */
    private fun updateInvalidPermit(response: SubmitNccCargoResponse) {
        response.declaration.permitNumbers.forEach { permitNumber ->
            permitDao.update(permitNumber, response.declaration.errorMessage)
        }
    }

    /**
     * The stored submission is read again here, so its current fields are kept and only the id,
     * time and status change.
     */
    private fun updateSuccessfulSubmission(response: SubmitNccCargoResponse): Single<String> {
        return updateSubmission(
                submission.get()!!.copy(
                        applicationId = response.declaration.applicationId,
                        datetime = response.declaration.zonedDateTime,
                        status = Submission.Status.SUBMITTED))
                .toSingle { response.resultMessages.joinToString(separator = "\n") }
    }

    private fun updateSuccessfulCancelledSubmission(response: SubmitNccCargoResponse, submission: Submission): Single<String> {
        return updateSubmission(
                submission.copy(
                        datetime = response.declaration.zonedDateTime,
                        status = Submission.Status.CANCELLED))
                .toSingle { response.resultMessages.joinToString(separator = "\n") }
    }

    /**
     * mergeWith completes only when both updates complete, and it fails if either one fails.
     */
    private fun updateSubmission(submission: Submission): Completable {
        return submissionDao
                .update(submission)
                .mergeWith(updatePreviousSubmission(submission.previousRequestId))
    }

    /**
     * A null previousRequestId means there is nothing to amend. For example, if draft 9 was copied
     * from 5, a successful submit of 9 writes 9 as SUBMITTED and 5 as AMENDED.
     */
    private fun updatePreviousSubmission(previousRequestId: Int?): Completable {
        return if (previousRequestId != null)
            submissionDao
                    .get(previousRequestId)
                    .map { it.copy(status = Submission.Status.AMENDED) }
                    .flatMapCompletable { submissionDao.update(it) }
        else Completable.complete()
    }
}
