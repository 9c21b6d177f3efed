/*
 * Gson model of the verification result body: validity and revocation flags, plus the credential
 * data carrying the COVID test list.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response

import com.google.gson.annotations.SerializedName

data class ResponseBody(
        @SerializedName("isCertValid")
        val isCertValid: Boolean,
        @SerializedName("isCertRevoked")
        val isCertRevoked: Boolean,
        @SerializedName("credentialData")
        val credentialData: CredentialData
)
