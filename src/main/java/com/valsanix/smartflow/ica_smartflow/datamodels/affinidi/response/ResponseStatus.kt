/*
 * Gson model of a response status: a numeric code with its description text.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response

import com.google.gson.annotations.SerializedName

data class ResponseStatus(
        @SerializedName("code")
        val code: Int,
        @SerializedName("description")
        val description: String
)
