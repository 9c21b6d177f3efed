/*
 * Holds one configuration entry deserialized by Gson through the serialized names below and
 * converts it into a ContentValues row keyed by column name. getContentValues uses
 * getEffectiveDateTime for the epoch-millisecond start time and getStatus for the integer status.
 * equals and hashCode cover all six constructor fields, null fields included.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.response

import android.content.ContentValues

import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.AbstractBaseModel

import java.util.Date

class EdeConfig(
        @SerializedName("configCode")
        private val configCode: EdeConfigCode? = null,

        @SerializedName("configParam")
        val configParam: EdeConfigParam? = null,

        @SerializedName("configValue")
        private val configValue: String? = null,

        @SerializedName("effectiveDate")
        private val effectiveDate: Date? = null,

        private val lastUpdated: Date = Date(),

        // "A" when active
        @SerializedName("stat")
        private val stat: String? = null
) : AbstractBaseModel() {

    /**
     * Get epoch of the Date or Null
     */
    fun getEffectiveDateTime(): Long? {
        return effectiveDate?.time
    }

    /**
     * Get status as Integer
     */
    fun getStatus(): Int {
        // The nullable String equals extension returns false for a null stat, so null or any text
        // other than "A" or "a" yields 0, while "a" yields 1.
        return if (stat.equals("A", ignoreCase = true)) 1 else 0
    }

    /**
     * Return as ContentValues
     */
    fun getContentValues(lastUpdated: Date): ContentValues {
        val contentValues = ContentValues()
        // Any?.toString() turns a null code or param into the text "null", and an enum value is
        // stored as its constant name, such as APP_CONFIG.
        contentValues.put("CODE", configCode.toString())
        contentValues.put("PARAM", configParam.toString())
        contentValues.put("VALUE", configValue)
        contentValues.put("START_DATETIME", getEffectiveDateTime())
        // The timestamp comes from the argument, not from the lastUpdated field.
        contentValues.put("LASTUPDATED_DATETIME", lastUpdated.time)
        contentValues.put("STATUS", getStatus())
        return contentValues
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EdeConfig) return false
        // lastUpdated defaults to the construction time, so instances with identical JSON values
        // are equal only if they share that timestamp.
        return (configCode == other.configCode
                && configParam == other.configParam
                && configValue == other.configValue
                && effectiveDate == other.effectiveDate
                && lastUpdated == other.lastUpdated
                && stat == other.stat)
    }

    override fun hashCode(): Int {
        var result = configCode?.hashCode() ?: 0
        result = 31 * result + (configParam?.hashCode() ?: 0)
        result = 31 * result + (configValue?.hashCode() ?: 0)
        result = 31 * result + (effectiveDate?.hashCode() ?: 0)
        result = 31 * result + lastUpdated.hashCode()
        result = 31 * result + (stat?.hashCode() ?: 0)
        return result
    }
}
