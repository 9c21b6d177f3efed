/*
 * Models the reply Gson builds from JSON for a cargo declaration lookup. The outer response holds
 * one Declaration, whose fields are filled by name from the JSON keys, and responseDateTime is
 * read through RequestDateTimeTypeAdapter. Setters are private or absent, so callers can only read
 * the objects after parsing, and toString from AbstractBaseModel prints them back as JSON.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.cargo.response

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.JsonAdapter
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.RequestDateTimeTypeAdapter
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.AbstractBaseModel
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.AbstractEdeResponse
import java.time.LocalDateTime

class RetrieveNccCargoResponse : AbstractEdeResponse() {

    @SerializedName("declaration")
    lateinit var declaration: Declaration
        private set

    /**
     * Equality rests wholly on the declaration, so two responses with equal declarations match
     * whatever their inherited fields hold. Reading a declaration that was never set throws
     * UninitializedPropertyAccessException.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RetrieveNccCargoResponse) {
            return false
        }
        if (declaration != other.declaration) return false

        return true
    }

    override fun hashCode(): Int {
        return declaration.hashCode()
    }

    class Declaration : AbstractBaseModel() {
        @SerializedName("permitNumbers")
        lateinit var permitNumbers: List<String>
            private set
        @SerializedName("responseId")
        private lateinit var responseId: String
        @JsonAdapter(RequestDateTimeTypeAdapter::class)
        @SerializedName("responseDateTime")
        private lateinit var responseDateTime: LocalDateTime
        @SerializedName("applicationId")
        var applicationId: Int = 0
            private set
        @SerializedName("submittedBy")
        lateinit var submittedBy: String
            private set
        @SerializedName("vehicleNumber")
        lateinit var vehicleNumber: String
            private set

        /**
         * All six fields take part, including the private responseId and responseDateTime that
         * callers cannot read. Any lateinit field the JSON left unset makes this throw.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Declaration) {
                return false
            }
            if (responseId != other.responseId) return false
            if (responseDateTime != other.responseDateTime) return false
            if (applicationId != other.applicationId) return false
            if (submittedBy != other.submittedBy) return false
            if (vehicleNumber != other.vehicleNumber) return false
            if (permitNumbers != other.permitNumbers) return false

            return true
        }

        /**
         * Folds each field's hash with the factor 31, in the same order equals checks them. For
         * example, the applicationId step computes 31 * result + 7 for an id of 7, since an Int
         * hashes to itself.
         */
        override fun hashCode(): Int {
            var result = responseId.hashCode()
            result = 31 * result + responseDateTime.hashCode()
            result = 31 * result + applicationId.hashCode()
            result = 31 * result + submittedBy.hashCode()
            result = 31 * result + vehicleNumber.hashCode()
            result = 31 * result + permitNumbers.hashCode()
            return result
        }
    }
}
