/*
 * Holds a server token response that Gson maps by the serialized field names, with value equality
 * and hashing over all four fields.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.response

import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.AbstractBaseModel

import java.util.Date

class EdeServerToken(
    @SerializedName("expiryDate")
    val expiryDate: Date? = null,
    @SerializedName("resultCode")
    private val resultCode: Int = -1,
    @SerializedName("serverToken")
    val serverToken: String? = null,
    @SerializedName("cnonce")
    var cnonce: Int = 0
) : AbstractBaseModel() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EdeServerToken) return false
        return expiryDate == other.expiryDate &&
                resultCode == other.resultCode &&
                serverToken == other.serverToken &&
                cnonce == other.cnonce
    }

    /**
     * Folds the fields together with the multiply-by-31 pattern, with null fields counting as 0;
     * cnonce is mutable and is part of the hash, so changing it alters the hash of an instance
     * already stored as a map key or set element.
     */
    override fun hashCode(): Int {
        var result = expiryDate?.hashCode() ?: 0
        result = 31 * result + resultCode
        result = 31 * result + (serverToken?.hashCode() ?: 0)
        result = 31 * result + cnonce
        return result
    }
}
