/*
 * Wraps the address list of an address download reply and compares instances by that list.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.response

import com.google.gson.annotations.SerializedName

class DownloadAddressResponse(
        @SerializedName("edeAddresses")
        val edeAddresses: List<EdeAddress> = emptyList()
) : AbstractEdeResponse() {
    /**
     * Only edeAddresses is compared, so the inherited result fields never affect equality or the
     * hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadAddressResponse) return false

        if (edeAddresses != other.edeAddresses) return false

        return true
    }

    override fun hashCode(): Int {
        return edeAddresses.hashCode()
    }

}
