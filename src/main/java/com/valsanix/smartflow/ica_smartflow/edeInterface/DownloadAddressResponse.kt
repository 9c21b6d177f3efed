/*
 * Response model holding addresses, a result code, messages and lastUpdated. Every field is
 * nullable and defaults to null, so a response built with no arguments has all fields null. equals
 * and hashCode both work on all four fields.
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface

import com.google.gson.annotations.SerializedName
import java.util.Date

class DownloadAddressResponse(
    @SerializedName("edeAddresses") val edeAddresses: List<EdeAddress>? = null,
    val resultCode: Int? = null,
    val resultMessages: List<String>? = null,
    val lastUpdated: Date? = null
) : BaseEndpointResponse() {
    /**
     * Compares field by field, and the lists compare by content through List equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DownloadAddressResponse) return false

        if (edeAddresses != other.edeAddresses) return false
        if (resultCode != other.resultCode) return false
        if (resultMessages != other.resultMessages) return false
        if (lastUpdated != other.lastUpdated) return false

        return true
    }

    /**
     * A null field adds 0. For example, a response with every field null hashes to 0 at each step.
     */
    override fun hashCode(): Int {
        var result = edeAddresses?.hashCode() ?: 0
        result = 31 * result + (resultCode?.hashCode() ?: 0)
        result = 31 * result + (resultMessages?.hashCode() ?: 0)
        result = 31 * result + (lastUpdated?.hashCode() ?: 0)
        return result
    }
}
