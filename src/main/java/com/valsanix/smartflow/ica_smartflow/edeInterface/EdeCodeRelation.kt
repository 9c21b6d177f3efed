/*
 * Links a child code to a parent code, each with an EdeCodeType, as deserialized by Gson, and
 * converts the pair into a ContentValues row.
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface

import android.content.ContentValues

import com.google.gson.annotations.SerializedName

import java.util.Date

class EdeCodeRelation (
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
) : BaseModel() {

    /**
     * Return as ContentValues
     */
    fun getContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("CODE", parentCode)
        // toString on an enum gives its constant name, for example CITY, and a null type is
        // written as the text "null".
        contentValues.put("TYP", parentCodeType.toString())
        contentValues.put("PARENT_CODE", childCode)
        contentValues.put("PARENT_TYPE", childCodeType.toString())
        return contentValues
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EdeCodeRelation) return false
        // Equality covers all six fields, and this class has no lastUpdated field to compare.
        return (childCode == other.childCode
                && childCodeType == other.childCodeType
                && effectiveDate == other.effectiveDate
                && parentCode == other.parentCode
                && parentCodeType == other.parentCodeType
                && stat == other.stat)
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier scheme with 0 for each null field, over the same fields
        // that equals compares.
        var result = childCode?.hashCode() ?: 0
        result = 31 * result + (childCodeType?.hashCode() ?: 0)
        result = 31 * result + (effectiveDate?.hashCode() ?: 0)
        result = 31 * result + (parentCode?.hashCode() ?: 0)
        result = 31 * result + (parentCodeType?.hashCode() ?: 0)
        result = 31 * result + (stat?.hashCode() ?: 0)
        return result
    }
}
