/*
 * Models one address that Gson fills from JSON or the Cursor constructor fills from a database
 * row. getContentValues turns it back into a row with the same column names and writes status as 1
 * or 0.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.response

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.database.CursorHandler
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.AbstractBaseModel
import java.util.Date

class EdeAddress(
        @SerializedName("postalCode")
        val postalCode: String? = null,
        @SerializedName("street")
        val street: String? = null,
        @SerializedName("houseNo")
        val houseNo: String? = null,
        private val lastUpdated: Date = Date(),
        @SerializedName("stat")
        private val stat: String? = null
) : AbstractBaseModel() {

    /**
     * Reads the PCODE, STREET, BLK and STATUS columns of the current row and leaves lastUpdated at
     * its default.
     */
    constructor(cursor: Cursor) : this(
            postalCode = CursorHandler.getStringFromCursor(cursor, "PCODE"),
            street = CursorHandler.getStringFromCursor(cursor, "STREET"),
            houseNo = CursorHandler.getStringFromCursor(cursor, "BLK"),
            stat = CursorHandler.getStringFromCursor(cursor, "STATUS")

    )

    /**
     * Returns 1 when stat is "A" in any case, so "a" gives 1, while "I" or a null stat give 0.
     */
    fun getStatus() = if (stat.equals("A", ignoreCase = true)) 1 else 0

    /**
     * Takes LASTUPDATED_DATETIME from the argument as epoch milliseconds, not from the stored
     * lastUpdated, and stores status as the 0 or 1 from getStatus.
     */
    fun getContentValues(lastUpdated: Date): ContentValues {

        return ContentValues().apply {
            put("PCODE", this@EdeAddress.postalCode)
            put("STREET", this@EdeAddress.street)
            put("BLK", this@EdeAddress.houseNo)
            put("LASTUPDATED_DATETIME", lastUpdated.time)
            put("STATUS", this@EdeAddress.getStatus())
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EdeAddress) return false

        if (postalCode != other.postalCode) return false
        if (street != other.street) return false
        if (houseNo != other.houseNo) return false
        if (lastUpdated != other.lastUpdated) return false
        if (stat != other.stat) return false

        return true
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
