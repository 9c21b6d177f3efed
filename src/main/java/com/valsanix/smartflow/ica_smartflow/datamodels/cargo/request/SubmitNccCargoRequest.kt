/*
 * Models the body of a vehicle cargo declaration. Gson writes language and declaration, while the
 * transient token and lastUpdated go only to AbstractEdeRequest. Declaration can be filled field
 * by field or built from a Submission and its permits. The secondary constructor picks NEW_VEHICLE
 * when the submission has no applicationId and AMEND_VEHICLE otherwise. It also converts the
 * submission time to Asia/Singapore wall-clock time, so an instant at 01:00 UTC is sent as 09:00,
 * and it throws NullPointerException if userId or vehicleId is null. Both classes compare by every
 * constructor field.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.cargo.request

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.RequestDateTimeTypeAdapter
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Permit
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.AbstractBaseModel
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.request.AbstractEdeRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeServerToken
import com.valsanix.smartflow.ica_smartflow.utils.locale.LocaleUtils
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The NCC cargo submission request.
 */
class SubmitNccCargoRequest(
    @field:Transient private val edeServerToken: EdeServerToken,
    @field:Transient private val lastUpdated: Date? = null,
    @SerializedName("language")
    private val language: String =
        LocaleUtils.currentAppLocale.language.toUpperCase(Locale.ROOT),
    @SerializedName("declaration")
    private val declaration: Declaration
) : AbstractEdeRequest(
    edeServerToken = edeServerToken,
    lastUpdated = lastUpdated
) {

    /**
     * Token and lastUpdated take part in equality although Gson never writes them, so identical
     * JSON does not imply equal requests.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubmitNccCargoRequest) return false

        if (edeServerToken != other.edeServerToken) return false
        if (lastUpdated != other.lastUpdated) return false
        if (language != other.language) return false
        if (declaration != other.declaration) return false

        return true
    }

    override fun hashCode(): Int {
        var result = edeServerToken.hashCode()
        // A null lastUpdated hashes to 0, consistent with equals treating two nulls as equal.
        result = 31 * result + (lastUpdated?.hashCode() ?: 0)
        result = 31 * result + language.hashCode()
        result = 31 * result + declaration.hashCode()
        return result
    }

    /**
     * The NCC cargo request declaration.
     */
    class Declaration constructor(
        @SerializedName("requestType") private val requestType: RequestType,
        @SerializedName("requestId") private val requestId: String = UUID.randomUUID().toString(),
        @SerializedName("applicationId") private val applicationId: Int? = null,
        @JsonAdapter(RequestDateTimeTypeAdapter::class)
        @SerializedName("requestDateTime") private val requestDateTime: LocalDateTime = LocalDateTime.now(),
        @SerializedName("submittedBy") private val submittedBy: String,
        @SerializedName("vehicleNumber") private val vehicleNumber: String,
        @SerializedName("permitNumbers") private val permitNumbers: List<String>,
        @SerializedName("permitCount") private val permitCount: String = permitNumbers.size.toString()
    ) : AbstractBaseModel() {

        /**
         * Constructor for parameter object of submission and permits data.
         */
        constructor(
            submission: Submission,
            permits: List<Permit>,
            requestType: RequestType =
                if (submission.applicationId == null) RequestType.NEW_VEHICLE else RequestType.AMEND_VEHICLE
        ) : this(
            requestType,
            submission.requestId.toString(),
            submission.applicationId,
            submission.datetime.withZoneSameInstant(ZoneId.of("Asia/Singapore")).toLocalDateTime(),
            submission.userId!!,
            submission.vehicleId!!,
            permits.map { permit -> permit.id }
        )

        /**
         * requestId defaults to a fresh random UUID and requestDateTime to now. Two declarations
         * built from the same data without those arguments are therefore almost never equal. The
         * Submission constructor avoids this by taking both values from the submission.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Declaration) return false

            if (requestType != other.requestType) return false
            if (requestId != other.requestId) return false
            if (applicationId != other.applicationId) return false
            if (requestDateTime != other.requestDateTime) return false
            if (submittedBy != other.submittedBy) return false
            if (vehicleNumber != other.vehicleNumber) return false
            // List equality is order-sensitive, so the same permit ids in a different order make
            // two declarations unequal.
            if (permitNumbers != other.permitNumbers) return false
            // permitCount is stored rather than recomputed. By default it is the permit list size
            // as text, so three permit ids give "3", but a caller may pass a value that does not
            // match permitNumbers.
            if (permitCount != other.permitCount) return false

            return true
        }

        override fun hashCode(): Int {
            var result = requestType.hashCode()
            result = 31 * result + requestId.hashCode()
            // applicationId may be null, for example when the Submission constructor chose
            // NEW_VEHICLE, and then it contributes 0 to the hash.
            result = 31 * result + (applicationId?.hashCode() ?: 0)
            result = 31 * result + requestDateTime.hashCode()
            result = 31 * result + submittedBy.hashCode()
            result = 31 * result + vehicleNumber.hashCode()
            // The permit list's hash depends on element order, matching the order-sensitive
            // comparison in equals.
            result = 31 * result + permitNumbers.hashCode()
            result = 31 * result + permitCount.hashCode()
            return result
        }
    }
}
