/*
 * Represents a code table entry that is loaded either by Gson from the serialized names or from a
 * database Cursor, and is written back as ContentValues. The cursor constructor turns the
 * START_DATETIME and END_DATETIME epoch milliseconds into Dates. getContentValues turns the
 * effective date back into epoch milliseconds through getEffectiveDateTime and stores the status
 * as 1 or 0 through getStatus.
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface

import android.content.ContentValues
import android.database.Cursor

import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.database.CursorHandler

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

        // "A" when active
        @SerializedName("stat")
        private val stat: String? = null
) : BaseModel() {

    constructor(cursor: Cursor): this(
            code = CursorHandler.getStringFromCursor(cursor, "CODE"),
            codeDescription = CursorHandler.getStringFromCursor(cursor, "DESCR"),
            codeType = CursorHandler.getStringFromCursor(cursor, "TYP"),
            effectiveDate = CursorHandler.getLongFromCursor(cursor, "START_DATETIME")?.let { Date(it) },
            obsoleteDate = CursorHandler.getLongFromCursor(cursor, "END_DATETIME")?.let { Date(it) },
            stat = CursorHandler.getStringFromCursor(cursor, "STATUS")
    )

    /**
     * Get epoch of the Date or Null
     */
    fun getEffectiveDateTime(): Long? {
        // Returns epoch milliseconds, so a Date 1000 ms after the epoch gives 1000, and a null
        // date stays null.
        return effectiveDate?.time
    }

    /**
     * Get status as Integer
     */
    fun getStatus(): Int {
        // Null or any text other than "A" or "a" yields 0.
        return if (stat.equals("A", ignoreCase = true)) 1 else 0
    }

    /**
     * Return as ContentValues
     */
    fun getContentValues(lastUpdated: Date): ContentValues {
        val contentValues = ContentValues()
        // Code and description are trimmed before storing, so " SG " is written as "SG", while the
        // type is stored as is.
        contentValues.put("CODE", code?.trim())
        contentValues.put("DESCR", codeDescription?.trim())
        contentValues.put("TYP", codeType)
        contentValues.put("START_DATETIME", getEffectiveDateTime())
        contentValues.put("LASTUPDATED_DATETIME", lastUpdated.time)
        contentValues.put("STATUS", getStatus())
        return contentValues
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EdeCode) return false
        // Compares all seven fields, including lastUpdated, which defaults to the construction
        // time.
        return (code == other.code
                && codeDescription == other.codeDescription
                && codeType == other.codeType
                && effectiveDate == other.effectiveDate
                && obsoleteDate == other.obsoleteDate
                && lastUpdated == other.lastUpdated
                && stat == other.stat)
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
