package com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response

import com.google.gson.annotations.SerializedName

data class VerifyQrResponse(
        @SerializedName("status")
        val status: ResponseStatus,
        @SerializedName("body")
        val body: ResponseBody,
        @SerializedName("version")
        val version : String,
        // not part of the JSON payload; filled in after parsing
        @Transient
        var qrContent: String = "",
        @Transient
        var rawJson: String = ""
) {
    companion object
}
