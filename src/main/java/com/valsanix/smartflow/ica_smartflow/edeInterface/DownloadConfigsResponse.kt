/*
 * Response model holding a config list, a result code, messages and lastUpdated. All fields are
 * nullable and default to null. equals and hashCode cover the four fields in the same order.
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface

import com.google.gson.annotations.SerializedName
import java.util.Date

class DownloadConfigsResponse(
    @SerializedName("edeConfigs") val edeConfigs: List<EdeConfig>? = null,
    val resultCode: Int? = null,
    val resultMessages: List<String>? = null,
    val lastUpdated: Date? = null
) : BaseEndpointResponse() {
    /**
     * Compares field by field, and the config list compares element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DownloadConfigsResponse) return false

        if (edeConfigs != other.edeConfigs) return false
        if (resultCode != other.resultCode) return false
        if (resultMessages != other.resultMessages) return false
        if (lastUpdated != other.lastUpdated) return false

        return true
    }

    /**
     * Null fields contribute 0, so a response with every field null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = edeConfigs?.hashCode() ?: 0
        result = 31 * result + (resultCode?.hashCode() ?: 0)
        result = 31 * result + (resultMessages?.hashCode() ?: 0)
        result = 31 * result + (lastUpdated?.hashCode() ?: 0)
        return result
    }
}
