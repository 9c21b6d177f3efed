/*
 * Carries the codes and code relations of a code download reply and compares instances by both
 * lists.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.response

import com.google.gson.annotations.SerializedName

class DownloadCodesResponse(
        @SerializedName("edeCodes")
        val edeCodes: List<EdeCode> = emptyList(),
        @SerializedName("edeCodeRelations")
        val edeCodeRelations: List<EdeCodeRelation> = emptyList()
) : AbstractEdeResponse() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadCodesResponse) return false

        if (edeCodes != other.edeCodes) return false
        if (edeCodeRelations != other.edeCodeRelations) return false

        return true
    }

    /**
     * Combines the two list hashes as 31 * codes + relations, so hashes 2 and 5 give 67. The
     * inherited result fields are left out.
     */
    override fun hashCode(): Int {
        var result = edeCodes.hashCode()
        result = 31 * result + edeCodeRelations.hashCode()
        return result
    }
}
