/*
 * Document kinds for the request; Gson writes them as covidTest or covidVaccination.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.request

import com.google.gson.annotations.SerializedName

enum class DocumentType {

    @SerializedName("covidTest")
    COVID_TEST,

    @SerializedName("covidVaccination")
    COVID_VACCINATION
}
