/*
 * Wraps the config list of a config download reply and compares instances by that list alone.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.response

import com.google.gson.annotations.SerializedName

class DownloadConfigsResponse(
        @SerializedName("edeConfigs") val edeConfigs: List<EdeConfig> = emptyList()
) : AbstractEdeResponse() {
    /**
     * The inherited resultCode, resultMessages and lastUpdated play no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadConfigsResponse) return false
        if (edeConfigs != other.edeConfigs) return false

        return true
    }

    override fun hashCode(): Int {
        return edeConfigs.hashCode()
    }
}
