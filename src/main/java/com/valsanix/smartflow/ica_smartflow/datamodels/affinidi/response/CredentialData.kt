/*
 * Gson wrapper holding the list of COVID tests inside credential data.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response

import com.google.gson.annotations.SerializedName

data class CredentialData(
        @SerializedName("covidTest")
        val covidTest: List<CovidTest>
)
