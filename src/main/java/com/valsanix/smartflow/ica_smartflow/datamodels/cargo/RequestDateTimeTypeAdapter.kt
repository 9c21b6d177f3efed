/*
 * Gson adapter for LocalDateTime. Writing gives JSON null for null and otherwise ISO local
 * date-time text with no offset. Reading accepts the same form and maps JSON null back to null.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.cargo

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Cargo request and response date-times, written as ISO local date-time text (Singapore time).
 */
class RequestDateTimeTypeAdapter : TypeAdapter<LocalDateTime>() {

    override fun write(out: JsonWriter, value: LocalDateTime?) {
        if (value == null) out.nullValue() else out.value(value.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
    }

    override fun read(reader: JsonReader): LocalDateTime? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Text carrying an offset or zone, such as a trailing Z, fails with
        // DateTimeParseException, since the local format has no zone part.
        return LocalDateTime.parse(reader.nextString(), DateTimeFormatter.ISO_LOCAL_DATE_TIME)
    }
}
