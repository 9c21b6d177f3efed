/*
 * Request body for obtaining a server token, and the base that AbstractEdeRequest extends. Its
 * three serialized fields default to a "+8" GMT offset, the address from
 * UtilityFunctions.getIPAddress(true) and a value from UtilityFunctions.uniqueId(). These defaults
 * are computed again for each instance built without arguments.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.request

import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.AbstractBaseModel
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions

open class GetServerTokenRequest(
    @SerializedName("gmt")
    private val gmt: String = "+8",
    @SerializedName("ipAddr")
    private val ipAddr: String = UtilityFunctions.getIPAddress(true),
    @SerializedName("uniqueKey")
    private val uniqueKey: String = UtilityFunctions.uniqueId()
) : AbstractBaseModel() {

    /**
     * Compares all three fields, while the Download requests replace this with their own checks.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetServerTokenRequest) return false

        if (gmt != other.gmt) return false
        if (ipAddr != other.ipAddr) return false
        if (uniqueKey != other.uniqueKey) return false

        return true
    }

    /**
     * Folds the hashes of gmt, ipAddr and uniqueKey with the factor 31, in the same order equals
     * compares them.
     */
    override fun hashCode(): Int {
        var result = gmt.hashCode()
        result = 31 * result + ipAddr.hashCode()
        result = 31 * result + uniqueKey.hashCode()
        return result
    }
}
