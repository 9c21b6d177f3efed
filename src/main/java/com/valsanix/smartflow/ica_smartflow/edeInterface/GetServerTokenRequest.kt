/*
 * Builds a server token request body whose fields Gson serializes as gmt, uniqueKey and ipAddr,
 * filling omitted ones from a fixed value or utility calls; equality and hashing cover all three
 * fields.
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface

import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions

/**
 * Default arguments are evaluated at each construction, so every instance built without uniqueKey
 * or ipAddr calls the utility functions again.
 */
class GetServerTokenRequest(
    @SerializedName("gmt")
    private val gmt: String = "+8",
    @SerializedName("uniqueKey")
    private val uniqueKey: String = UtilityFunctions.uniqueId(),
    @SerializedName("ipAddr")
    private val ipAddr: String = UtilityFunctions.getIPAddress(true)
) : BaseModel() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetServerTokenRequest) return false
        return gmt == other.gmt &&
                uniqueKey == other.uniqueKey &&
                ipAddr == other.ipAddr
    }

    override fun hashCode(): Int {
        var result = gmt.hashCode()
        result = 31 * result + uniqueKey.hashCode()
        result = 31 * result + ipAddr.hashCode()
        return result
    }
}
