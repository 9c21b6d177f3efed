/*
 * Gson response with the extendUrl field, which stays null when absent.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.response

import com.google.gson.annotations.SerializedName

class ExtendUrlResponse(
    @SerializedName("extendUrl")
    val extendUrl: String? = null
) : AbstractEdeResponse()
