package com.valsanix.smartflow.ica_smartflow.database.cargo

import androidx.room.TypeConverter
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Converts primitive types to more complex time structures.
 * TimeDB is set as a Long
 */
class Converters {
    //    ZonedDateTime to epoch second
    @TypeConverter fun fromZonedDateTime(value: ZonedDateTime): Long =
        value.toEpochSecond()

    //    epoch second to ZonedDateTime
    @TypeConverter fun toZonedDateTime(value: Long): ZonedDateTime =
        ZonedDateTime.ofInstant(
            Instant.ofEpochSecond(value),
            ZoneId.systemDefault()
        )
}
