/*
 * Gson model of one COVID test: simplified test type, null if missing or unrecognised, plus raw
 * collection date.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response

import com.google.gson.annotations.SerializedName

data class CovidTest(
        @SerializedName("testTypeSimplified")
        val testTypeSimplified: TestTypeSimplified?,
        @SerializedName("collectionDate")
        val collectionDate: String
)
