/*
 * Request payload with the same shape as the address request: a server token, its cnonce and
 * expiry, and an optional lastUpdated. Here lastUpdated also defaults to null, so the primary
 * constructor may omit it. When gmt, uniqueKey or ipAddr is not passed, each is filled in at
 * construction, and Gson writes the private fields under their SerializedName keys.
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface

import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions
import java.util.Date

class DownloadCodesRequest(
    @SerializedName("gmt") private val gmt: String = "+8",
    @SerializedName("uniqueKey") private val uniqueKey: String = UtilityFunctions.uniqueId(),
    @SerializedName("ipAddr") private val ipAddr: String = UtilityFunctions.getIPAddress(true),
    @SerializedName("serverToken") private val serverToken: String,
    @SerializedName("cnonce") private val cnonce: Int,
    @SerializedName("expiryDate") private val expiryDate: Date,
    @SerializedName("lastUpdated") private val lastUpdated: Date? = null
) : BaseModel() {
    /**
     * Throws NullPointerException if the token's serverToken or expiryDate is null. Unlike the
     * primary constructor, this one takes lastUpdated explicitly, even when it is null.
     */
    constructor(edeServerToken: EdeServerToken, lastUpdated: Date?) : this (
        serverToken = edeServerToken.serverToken!!,
        cnonce = edeServerToken.cnonce,
        expiryDate = edeServerToken.expiryDate!!,
        lastUpdated = lastUpdated
    )

    /**
     * Compares all seven fields, including the defaulted uniqueKey and ipAddr. Requests built from
     * the same token are equal only if those values match as well.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DownloadCodesRequest) return false

        if (gmt != other.gmt) return false
        if (uniqueKey != other.uniqueKey) return false
        if (ipAddr != other.ipAddr) return false
        if (serverToken != other.serverToken) return false
        if (cnonce != other.cnonce) return false
        if (expiryDate != other.expiryDate) return false
        if (lastUpdated != other.lastUpdated) return false

        return true
    }

    /**
     * Hashes in equals order with the 31 multiplier. The cnonce is added as a raw Int, and a null
     * lastUpdated contributes 0.
     */
    override fun hashCode(): Int {
        var result = gmt.hashCode()
        result = 31 * result + uniqueKey.hashCode()
        result = 31 * result + ipAddr.hashCode()
        result = 31 * result + serverToken.hashCode()
        result = 31 * result + cnonce
        result = 31 * result + expiryDate.hashCode()
        result = 31 * result + (lastUpdated?.hashCode() ?: 0)
        return result
    }
}
