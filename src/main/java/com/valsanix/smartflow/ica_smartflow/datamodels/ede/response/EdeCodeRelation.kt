/*
 * Models a link between a parent code and a child code, each with its EdeCodeType, as received
 * through Gson, and maps it to a table row with getContentValues. Only the two codes and their
 * types are written, not effectiveDate or stat.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.response

import android.content.ContentValues
import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.AbstractBaseModel
import java.util.Date

class EdeCodeRelation(

    @SerializedName("childCode")
    val childCode: String? = null,
    @SerializedName("childCodeType")
    val childCodeType: EdeCodeType? = null,
    @SerializedName("effectiveDate")
    private val effectiveDate: Date? = null,
    @SerializedName("parentCode")
    private val parentCode: String? = null,
    @SerializedName("parentCodeType")
    private val parentCodeType: EdeCodeType? = null,
    @SerializedName("stat")
    val stat: String? = null

) : AbstractBaseModel() {

    /**
     * parentCode goes to CODE and childCode goes to PARENT_CODE, each with its type. The types
     * pass through string templates, so an enum gives its name (GENDER gives "GENDER") and a null
     * type gives the text "null".
     */
    fun getContentValues(): ContentValues {

        return ContentValues().apply {
            put("CODE", this@EdeCodeRelation.parentCode)
            put("TYP", "${this@EdeCodeRelation.parentCodeType}")
            put("PARENT_CODE", this@EdeCodeRelation.childCode)
            put("PARENT_TYPE", "${this@EdeCodeRelation.childCodeType}")
        }
    }

    /**
     * Compares all six fields, with a null equal only to another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EdeCodeRelation) return false

        if (childCode != other.childCode) return false
        if (childCodeType != other.childCodeType) return false
        if (effectiveDate != other.effectiveDate) return false
        if (parentCode != other.parentCode) return false
        if (parentCodeType != other.parentCodeType) return false
        if (stat != other.stat) return false

        return true
    }

    /**
     * Each null field adds 0 before the next multiply by 31.
     */
    override fun hashCode(): Int {
        var result = childCode?.hashCode() ?: 0
        result = 31 * result + (childCodeType?.hashCode() ?: 0)
        result = 31 * result + (effectiveDate?.hashCode() ?: 0)
        result = 31 * result + (parentCode?.hashCode() ?: 0)
        result = 31 * result + (parentCodeType?.hashCode() ?: 0)
        result = 31 * result + (stat?.hashCode() ?: 0)
        return result
    }

}
