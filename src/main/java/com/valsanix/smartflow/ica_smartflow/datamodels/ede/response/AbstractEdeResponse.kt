/*
 * Holds the result fields shared by the download responses; Gson fills them by JSON key, and
 * fields it does not set keep these defaults.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.response

import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.AbstractBaseModel
import java.util.Date

abstract class AbstractEdeResponse : AbstractBaseModel() {
    @SerializedName("resultCode")
    val resultCode: ResultCode = ResultCode.UNKNOWN
    @SerializedName("resultMessages")
    val resultMessages: List<String> = emptyList()
    @SerializedName("lastUpdated")
    var lastUpdated: Date? = null
        private set
}
