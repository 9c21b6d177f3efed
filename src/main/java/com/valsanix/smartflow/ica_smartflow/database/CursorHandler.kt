package com.valsanix.smartflow.ica_smartflow.database

import android.database.Cursor

/**
 * Accumulator strategy for calling consumers on a Cursor to parse and return the relevant data
 * type.
 *
 * Implementers only need to implement the `handle` method
 */
interface CursorHandler<out T> {
    fun handle(c: Cursor) : T

    companion object {
        /**
         * A static utility for retrieving the value of a column in a Cursor, if it exists.
         */
        fun getStringFromCursor(cursor: Cursor, columnName : String): String? {
            // A column missing from the projection gives an index of -1, so this returns null
            // instead of throwing; a present column holding SQL NULL is still read by getString.
            val strIndex = cursor.getColumnIndex(columnName)
            return if (strIndex >= 0)
                cursor.getString(strIndex)
            else
                null
        }

        /**
         * A static utility for retrieving the value of a column in a Cursor, if it exists.
         */
        fun getLongFromCursor(cursor: Cursor, columnName : String): Long? {
            // getLong returns 0 for a SQL NULL value, so null here means only that the column is
            // absent.
            val strIndex = cursor.getColumnIndex(columnName)
            return if (strIndex >= 0)
                cursor.getLong(strIndex)
            else
                null
        }
    }
}
