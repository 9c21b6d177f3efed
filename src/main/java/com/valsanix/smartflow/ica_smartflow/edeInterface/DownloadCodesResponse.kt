/*
 * Response model holding two lists, codes and code relations, plus a result code, messages and
 * lastUpdated. Every field is nullable and defaults to null, and both lists are read from their
 * SerializedName keys. equals and hashCode each cover all five fields in the same order.
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface

import com.google.gson.annotations.SerializedName
import java.util.Date

class DownloadCodesResponse(
    @SerializedName("edeCodes") val edeCodes: List<EdeCode>? = null,
    @SerializedName("edeCodeRelations") val edeCodeRelations: List<EdeCodeRelation>? = null,
    val resultCode: Int? = null,
    val resultMessages: List<String>? = null,
    val lastUpdated: Date? = null
) : BaseEndpointResponse() {
    /**
     * Compares field by field, and each list compares by content, so lists in a different order
     * are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DownloadCodesResponse) return false

        if (edeCodes != other.edeCodes) return false
        if (edeCodeRelations != other.edeCodeRelations) return false
        if (resultCode != other.resultCode) return false
        if (resultMessages != other.resultMessages) return false
        if (lastUpdated != other.lastUpdated) return false

        return true
    }

    /**
     * Null fields hash as 0, so a response with every field null hashes to 0. Because of the 31
     * multiplier, the order of the fields changes the result.
     */
    override fun hashCode(): Int {
        var result = edeCodes?.hashCode() ?: 0
        result = 31 * result + (edeCodeRelations?.hashCode() ?: 0)
        result = 31 * result + (resultCode?.hashCode() ?: 0)
        result = 31 * result + (resultMessages?.hashCode() ?: 0)
        result = 31 * result + (lastUpdated?.hashCode() ?: 0)
        return result
    }
}
