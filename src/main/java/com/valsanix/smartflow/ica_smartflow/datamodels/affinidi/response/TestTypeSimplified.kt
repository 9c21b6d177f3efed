/*
 * Test types Gson maps from their exact JSON spellings, hyphens included.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response

import com.google.gson.annotations.SerializedName

enum class TestTypeSimplified {
    @SerializedName("PCR") PCR,
    @SerializedName("RT-PCR") RT_PCR,
    @SerializedName("rRT-PCR") RRT_PCR
}
