/*
 * Models one code entry that Gson fills from JSON or the Cursor constructor fills from a database
 * row, and getContentValues writes it back as a row. Dates are Date objects in memory and epoch
 * milliseconds in the table, and the status text becomes 1 or 0 when written.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.response

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.database.CursorHandler
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.AbstractBaseModel
import java.util.Date

class EdeCode(
        @SerializedName("code")
        val code: String? = null,
        @SerializedName("codeDescr")
        val codeDescription: String? = null,
        @SerializedName("codeType")
        val codeType: String? = null,
        @SerializedName("effectiveDate")
        private val effectiveDate: Date? = null,
        @SerializedName("obsoleteDate")
        private val obsoleteDate: Date? = null,
        private val lastUpdated: Date = Date(),
        @SerializedName("stat")
        private val stat: String? = null
) : AbstractBaseModel() {

    /**
     * A null value from getLongFromCursor leaves the matching date null. Any other value is read
     * as epoch milliseconds, so 86400000 becomes one day after the epoch.
     */
    constructor(cursor: Cursor) : this(
            code = CursorHandler.getStringFromCursor(cursor, "CODE"),
            codeDescription = CursorHandler.getStringFromCursor(cursor, "DESCR"),
            codeType = CursorHandler.getStringFromCursor(cursor, "TYP"),
            effectiveDate = CursorHandler.getLongFromCursor(cursor, "START_DATETIME")?.toLong()?.let { Date(it) },
            obsoleteDate = CursorHandler.getLongFromCursor(cursor, "END_DATETIME")?.toLong()?.let { Date(it) },
            stat = CursorHandler.getStringFromCursor(cursor, "STATUS")
    )

    fun getEffectiveDateTime() = effectiveDate?.time

    /**
     * A null stat gives 0, because the nullable equals returns false rather than throwing.
     */
    fun getStatus() = if (stat.equals("A", ignoreCase = true)) 1 else 0

    /**
     * CODE and DESCR are trimmed, so " AB " is stored as "AB". START_DATETIME is null when no
     * effective date is set, and the timestamp comes from the argument rather than the stored
     * field.
     */
    fun getContentValues(lastUpdated: Date): ContentValues {
        return ContentValues().apply {
            put("CODE", this@EdeCode.code?.trim())
            put("DESCR", this@EdeCode.codeDescription?.trim())
            put("TYP", this@EdeCode.codeType) //DON'T trim this
            put("START_DATETIME", this@EdeCode.getEffectiveDateTime())
            put("LASTUPDATED_DATETIME", lastUpdated.time)
            put("STATUS", this@EdeCode.getStatus())
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EdeCode) return false

        if (code != other.code) return false
        if (codeDescription != other.codeDescription) return false
        if (codeType != other.codeType) return false
        if (effectiveDate != other.effectiveDate) return false
        if (obsoleteDate != other.obsoleteDate) return false
        if (lastUpdated != other.lastUpdated) return false
        if (stat != other.stat) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code?.hashCode() ?: 0
        result = 31 * result + (codeDescription?.hashCode() ?: 0)
        result = 31 * result + (codeType?.hashCode() ?: 0)
        result = 31 * result + (effectiveDate?.hashCode() ?: 0)
        result = 31 * result + (obsoleteDate?.hashCode() ?: 0)
        result = 31 * result + lastUpdated.hashCode()
        result = 31 * result + (stat?.hashCode() ?: 0)
        return result
    }

}
