/*
 * Base for requests that carry an EDE server token. The token's cnonce, expiry date and server
 * token are copied into serialized fields at construction, together with the GetServerTokenRequest
 * defaults and an optional lastUpdated date.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.request

import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeServerToken
import java.util.Date

abstract class AbstractEdeRequest(
    edeServerToken: EdeServerToken,
    lastUpdated: Date?
) : GetServerTokenRequest() {

    @SerializedName("cnonce")
    private val cnonce: Int = edeServerToken.cnonce

    /**
     * Construction throws NullPointerException if the token has no expiry date or no server token.
     */
    @SerializedName("expiryDate")
    private val expiryDate: Date = edeServerToken.expiryDate!!

    @SerializedName("serverToken")
    private val serverToken: String = edeServerToken.serverToken!!

    @SerializedName("lastUpdated")
    private val __lastUpdated: Date? = lastUpdated
}
