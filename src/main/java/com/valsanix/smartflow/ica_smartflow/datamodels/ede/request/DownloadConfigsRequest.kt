/*
 * Request body for downloading configurations. Its transient constructor values are not
 * serialized, because the inherited AbstractEdeRequest fields already carry the token data and
 * lastUpdated.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.request

import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeServerToken
import java.util.Date

class DownloadConfigsRequest(
    @Transient
    private val edeServerToken: EdeServerToken,
    @Transient
    private val lastUpdated: Date?
) : AbstractEdeRequest(edeServerToken, lastUpdated) {

    /**
     * Equality depends on the token and lastUpdated alone. Differing inherited values such as
     * uniqueKey do not make two requests unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadConfigsRequest) return false

        if (edeServerToken != other.edeServerToken) return false
        if (lastUpdated != other.lastUpdated) return false

        return true
    }

    override fun hashCode(): Int {
        var result = edeServerToken.hashCode()
        // A null lastUpdated hashes as 0, so the result becomes 31 times the token's hash.
        result = 31 * result + (lastUpdated?.hashCode() ?: 0)
        return result
    }
}
