/*
 * Retrieves a cargo declaration from the remote cargo service by application ID, stores it locally
 * as a submission with its permits, and exposes the stored submissions as a stream.
 * searchSubmissions builds the request and hands the response to insertSearchSubmission. That
 * method skips storage when the application ID is already stored; otherwise it inserts the
 * submission and uses the emitted row value as requestId for insertSearchPermit. Either path ends
 * in a user-facing message from the returned Single.
 */
package com.valsanix.smartflow.ica_smartflow.viewmodels.cargo

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.valsanix.smartflow.ica_smartflow.database.cargo.CargoDatabase
import com.valsanix.smartflow.ica_smartflow.database.cargo.PermitDao
import com.valsanix.smartflow.ica_smartflow.database.cargo.SubmissionDao
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Permit
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.request.RetrieveNccCargoRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.response.RetrieveNccCargoResponse
import com.valsanix.smartflow.ica_smartflow.services.CargoService

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.toFlowable

import java.time.ZonedDateTime
import java.util.concurrent.atomic.AtomicReference

class SubmissionsViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val database = CargoDatabase.getInstance(application)

    private val submissionDao: SubmissionDao = database.submissionDao()

    private val permitDao: PermitDao = database.permitDao()

    private val service = CargoService.getInstance(application)

    private val disposable: AtomicReference<Disposable> = AtomicReference()

    /**
     * Created once at construction from submissionDao.getAll(), so every subscriber shares the
     * same DAO query.
     */
    val submissions: Flowable<List<Submission>> = submissionDao.getAll()

    private val toastMessage = MutableLiveData<String>()

    fun searchSubmissions(appID: String): Single<String> {
        // A non-numeric appID makes toInt throw here, synchronously from searchSubmissions rather
        // than through the returned Single; the unparsed string becomes requestId.
        val declaration = RetrieveNccCargoRequest.Declaration(
            applicationId = appID.toInt(),
            requestId = appID
        )
        return service.retrieveNccCargo(declaration)
            .flatMap(::insertSearchSubmission)
    }

    fun updateSubmission(submission: Submission): Completable {
        return submissionDao.update(submission)
    }

    private fun insertSearchSubmission(response: RetrieveNccCargoResponse): Single<String> =
            if (submissionDao.searchSubmission(response.declaration.applicationId) != null) {
                Single.just("Application Reference No. ${response.declaration.applicationId} has already been retrieved.")
            } else {
                // The value emitted by insert is converted to Int and links the permits to this
                // submission; for example, an emitted 7 gives every permit requestId 7.
                Submission().copy(
                        applicationId = response.declaration.applicationId,
                        datetime = ZonedDateTime.now(),
                        response = response.toString(),
                        status = Submission.Status.SUBMITTED,
                        vehicleId = response.declaration.vehicleNumber,
                        userId = response.declaration.submittedBy
                )
                        .let { submissionDao.insert(it) }
                        .map { it.toInt() }
                        .flatMap { requestId -> insertSearchPermit(requestId, response) }
                        .map { "Successfully retrieved Application Ref No. ${response.declaration.applicationId}" }
            }

    /**
     * Flattens the permit list, stamps requestId on each permit, inserts them all in one insert
     * call, then emits requestId once that completes.
     */
    private fun insertSearchPermit(requestId: Int, response: RetrieveNccCargoResponse): Single<Int> {
        return listOf(createPermitList(requestId, response))
                .toFlowable()
                .flatMapIterable { it }
                .map { it.copy(requestId = requestId) }
                .toList()
                .map { it.toTypedArray() }
                .flatMapCompletable { permitDao.insert(*it) }
                .toSingle { requestId }
    }

    /**
     * Builds one Permit per permit number in declaration order, so a repeated number yields two
     * permits with the same id.
     */
    private fun createPermitList(requestId: Int, response: RetrieveNccCargoResponse): List<Permit> {
        return mutableListOf<Permit>().apply {
            response.declaration.permitNumbers.forEach {
                add(
                        Permit(
                                requestId = requestId,
                                id = it
                        )
                                .copy(
                                        requestId = requestId,
                                        id = it
                                )
                )
            }
        }
    }
}
