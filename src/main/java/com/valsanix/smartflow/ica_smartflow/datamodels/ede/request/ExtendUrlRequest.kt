package com.valsanix.smartflow.ica_smartflow.datamodels.ede.request

import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeServerToken
import com.valsanix.smartflow.ica_smartflow.utils.Enums

/**
 * Asks for the extend (hand-over) URL of a submitted declaration, sending its answers.
 */
class ExtendUrlRequest(
    edeServerToken: EdeServerToken,
    @SerializedName("deno")
    private val deno: String?,
    @SerializedName("declaration")
    private val declaration: Map<Enums.QuestionIdenfiers, String>
) : AbstractEdeRequest(edeServerToken, null)
