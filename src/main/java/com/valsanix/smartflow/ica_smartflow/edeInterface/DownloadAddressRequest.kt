/*
 * Request payload that carries a server token, its cnonce and expiry, and an optional lastUpdated
 * time. The SerializedName keys fix the JSON names of the private fields that Gson writes. When
 * the caller does not pass gmt, uniqueKey or ipAddr, each gets a default at construction time.
 * This lets the secondary constructor supply only the token data and lastUpdated.
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface

import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions
import java.util.Date

class DownloadAddressRequest(
    @SerializedName("gmt") private val gmt: String = "+8",
    @SerializedName("uniqueKey") private val uniqueKey: String = UtilityFunctions.uniqueId(),
    @SerializedName("ipAddr") private val ipAddr: String = UtilityFunctions.getIPAddress(true),
    @SerializedName("serverToken") private val serverToken: String,
    @SerializedName("cnonce") private val cnonce: Int,
    @SerializedName("expiryDate") private val expiryDate: Date,
    @SerializedName("lastUpdated") private val lastUpdated: Date?
) : BaseModel() {
    /**
     * Throws NullPointerException if the token's serverToken or expiryDate is null. The cnonce
     * value is copied as it is.
     */
    constructor(edeServerToken: EdeServerToken, lastUpdated: Date?) : this (
        serverToken = edeServerToken.serverToken!!,
        cnonce = edeServerToken.cnonce,
        expiryDate = edeServerToken.expiryDate!!,
        lastUpdated = lastUpdated
    )

    /**
     * Compares all seven fields, including the defaulted uniqueKey and ipAddr. Two requests built
     * from the same token are therefore equal only if those values also match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DownloadAddressRequest) return false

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
     * Hashes the fields in the same order as equals, using the 31 multiplier. The cnonce is added
     * as its raw Int value, and a null lastUpdated adds 0.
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
