/*
 * Represents an address record that is built either by Gson from the serialized names or from a
 * database Cursor, and is written back through getContentValues. The cursor constructor and
 * getContentValues use the same column names (PCODE, STREET, BLK, STATUS), so a row that is read
 * and rewritten keeps those values. The timestamp is supplied by the caller on each write.
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface

import android.content.ContentValues
import android.database.Cursor

import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.database.CursorHandler

import java.util.Date

class EdeAddress(
        @SerializedName("postalCode")
        val postalCode: String? = null,

        @SerializedName("street")
        val street: String? = null,

        @SerializedName("houseNo")
        val houseNo: String? = null,

        private val lastUpdated: Date = Date(),

        // "A" when active
        @SerializedName("stat")
        private val stat: String? = null
) : BaseModel() {

    /**
     * lastUpdated is not read from the cursor, so it takes the construction time.
     */
    constructor(cursor: Cursor): this(
            postalCode = CursorHandler.getStringFromCursor(cursor, "PCODE"),
            street = CursorHandler.getStringFromCursor(cursor, "STREET"),
            houseNo = CursorHandler.getStringFromCursor(cursor, "BLK"),
            stat = CursorHandler.getStringFromCursor(cursor, "STATUS")
    )

    /**
     * Get status as Integer
     */
    fun getStatus(): Int {
        // A null stat compares unequal to "A", giving 0, while "A" or "a" gives 1.
        return if (stat.equals("A", ignoreCase = true)) 1 else 0
    }

    /**
     * Return as ContentValues
     */
    fun getContentValues(lastUpdated: Date): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("PCODE", postalCode)
        contentValues.put("STREET", street)
        contentValues.put("BLK", houseNo)
        contentValues.put("LASTUPDATED_DATETIME", lastUpdated.time)
        contentValues.put("STATUS", getStatus())
        return contentValues
    }

    /**
     * Includes lastUpdated, so two addresses with the same fields that are built at different
     * moments are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EdeAddress) return false
        return (postalCode == other.postalCode
                && street == other.street
                && houseNo == other.houseNo
                && lastUpdated == other.lastUpdated
                && stat == other.stat)
    }

    override fun hashCode(): Int {
        var result = postalCode?.hashCode() ?: 0
        result = 31 * result + (street?.hashCode() ?: 0)
        result = 31 * result + (houseNo?.hashCode() ?: 0)
        result = 31 * result + lastUpdated.hashCode()
        result = 31 * result + (stat?.hashCode() ?: 0)
        return result
    }
}
