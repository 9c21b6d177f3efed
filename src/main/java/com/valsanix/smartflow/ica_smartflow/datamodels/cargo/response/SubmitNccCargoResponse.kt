/*
 * Models the reply Gson builds from JSON after a cargo declaration is submitted: one Declaration
 * with permit numbers, application and vehicle data, the response time and an optional error
 * message. Only permitNumbers, applicationId, errorMessage and the derived zonedDateTime can be
 * read from outside. The other fields serve equality and the JSON printed by toString.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.cargo.response

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.JsonAdapter
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.RequestDateTimeTypeAdapter
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.AbstractBaseModel
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.AbstractEdeResponse
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime

class SubmitNccCargoResponse : AbstractEdeResponse() {

    @SerializedName("declaration")
    lateinit var declaration: Declaration
        private set

    /**
     * Compares only the declaration, so it takes on the declaration's field-by-field rules and
     * throws if the declaration was never set.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SubmitNccCargoResponse) {
            return false
        }
        if (declaration != other.declaration) return false

        return true
    }

    override fun hashCode(): Int {
        return declaration.hashCode()
    }

    /**
     * The error message is read and compared like the other fields; a declaration parsed
     * without "errorMessage" keeps it empty.
     */
    class Declaration : AbstractBaseModel() {
        @SerializedName("permitNumbers")
        lateinit var permitNumbers: ArrayList<String>
            private set
        @SerializedName("applicationId")
        var applicationId: Int = 0
            private set
        @SerializedName("vehicleNumber")
        private lateinit var vehicleNumber: String
        @JsonAdapter(RequestDateTimeTypeAdapter::class)
        @SerializedName("responseDateTime")
        private lateinit var responseDateTime: LocalDateTime
        @SerializedName("responseId")
        private lateinit var responseId: String
        @SerializedName("errorMessage")
        var errorMessage: String = ""

        /**
         * Treats responseDateTime as Singapore wall-clock time and moves the same instant to the
         * device's default zone, recomputing on every read. For example, 10:00 in Singapore
         * (UTC+8) becomes 02:00 on a device set to UTC. It has no backing field, so Gson leaves it
         * out of the JSON.
         */
        val zonedDateTime: ZonedDateTime
            get() = responseDateTime.atZone(ZoneId.of("Asia/Singapore"))
                .withZoneSameInstant(ZoneId.systemDefault())

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Declaration) {
                return false
            }
            if (responseDateTime != other.responseDateTime) return false
            if (responseId != other.responseId) return false
            if (applicationId != other.applicationId) return false
            if (vehicleNumber != other.vehicleNumber) return false
            if (permitNumbers != other.permitNumbers) return false
            if (errorMessage != other.errorMessage) return false

            return true
        }

        /**
         * Combines the six field hashes with the factor 31 in the order equals checks them, so
         * equal declarations always produce the same hash.
         */
        override fun hashCode(): Int {
            var result = responseDateTime.hashCode()
            result = 31 * result + responseId.hashCode()
            result = 31 * result + applicationId.hashCode()
            result = 31 * result + vehicleNumber.hashCode()
            result = 31 * result + permitNumbers.hashCode()
            result = 31 * result + errorMessage.hashCode()
            return result
        }
    }
}
