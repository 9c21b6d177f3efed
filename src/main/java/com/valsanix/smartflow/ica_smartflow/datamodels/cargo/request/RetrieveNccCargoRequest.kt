/*
 * Models the body of a vehicle enquiry request. Gson serializes only language and declaration,
 * while the transient token and lastUpdated are passed to AbstractEdeRequest and never written.
 * Language defaults to the current app locale's language code, upper-cased with the root locale so
 * the casing does not depend on the device locale. The nested Declaration defaults its type to
 * RETRIEVE_VEHICLE, which Gson writes as VHCENQ, and its timestamp to the moment of construction.
 * Both classes define value equality over every constructor field.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.cargo.request

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.RequestDateTimeTypeAdapter
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.AbstractBaseModel
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.request.AbstractEdeRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeServerToken
import com.valsanix.smartflow.ica_smartflow.utils.locale.LocaleUtils
import java.time.LocalDateTime
import java.util.Date
import java.util.Locale

/**
 * The NCC cargo retrieve request
 */
class RetrieveNccCargoRequest(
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
     * Equality includes the token and lastUpdated even though Gson never writes them, so two
     * requests that give identical JSON but carry different tokens are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RetrieveNccCargoRequest) return false

        if (edeServerToken != other.edeServerToken) return false
        if (lastUpdated != other.lastUpdated) return false
        if (language != other.language) return false
        if (declaration != other.declaration) return false

        return true
    }

    override fun hashCode(): Int {
        var result = edeServerToken.hashCode()
        // A null lastUpdated contributes 0, consistent with equals, where two null dates compare
        // equal.
        result = 31 * result + (lastUpdated?.hashCode() ?: 0)
        result = 31 * result + language.hashCode()
        result = 31 * result + declaration.hashCode()
        return result
    }

    /**
     * The NCC cargo request declaration.
     */
    class Declaration(
        @SerializedName("requestType")
        private val requestType: RequestType = RequestType.RETRIEVE_VEHICLE,
        @SerializedName("requestId")
        private val requestId: String,
        @SerializedName("applicationId")
        private val applicationId: Int,
        @JsonAdapter(RequestDateTimeTypeAdapter::class)
        @SerializedName("requestDateTime")
        private val requestDateTime: LocalDateTime = LocalDateTime.now()
    ) : AbstractBaseModel() {
        /**
         * Because requestDateTime defaults to LocalDateTime.now(), two declarations built
         * separately for the same requestId and applicationId normally differ unless the time is
         * passed in explicitly.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Declaration) return false

            if (requestType != other.requestType) return false
            if (requestId != other.requestId) return false
            if (applicationId != other.applicationId) return false
            if (requestDateTime != other.requestDateTime) return false

            return true
        }

        override fun hashCode(): Int {
            var result = requestType.hashCode()
            result = 31 * result + requestId.hashCode()
            result = 31 * result + applicationId.hashCode()
            result = 31 * result + requestDateTime.hashCode()
            return result
        }
    }
}
