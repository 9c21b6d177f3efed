/*
 * Gson reads and writes this enum only through the nested Adapter. It writes the numeric code and,
 * on reading, matches the JSON text against each constant's code.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.response

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * The resultCode of the e-services answers: 0 is success, any other code reads as UNKNOWN.
 */
@JsonAdapter(ResultCode.Adapter::class)
enum class ResultCode(val code: Int) {
    SUCCESS(0),
    UNKNOWN(-1);

    fun success() = this == SUCCESS

    class Adapter : TypeAdapter<ResultCode>() {
        override fun write(out: JsonWriter, value: ResultCode?) {
            if (value == null) out.nullValue() else out.value(value.code)
        }

        override fun read(reader: JsonReader): ResultCode {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                // A JSON null is read as UNKNOWN rather than null, so success() can be called on
                // the result.
                return UNKNOWN
            }
            // nextString also accepts a JSON number, so both 0 and "0" match SUCCESS. Any other
            // text, such as 5 or 0.0, gives UNKNOWN.
            val code = reader.nextString()
            return values().find { it.code.toString() == code } ?: UNKNOWN
        }
    }
}
