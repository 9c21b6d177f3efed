package com.valsanix.smartflow.ica_smartflow.datamodels.cargo.request

import com.google.gson.annotations.SerializedName

/**
 * The request types of the EDE cargo requests.
 */
enum class RequestType {

    /**
     * Gson writes and reads the serialized name, not the constant name, so renaming a constant is
     * safe but changing this string is not.
     */
    @SerializedName("VHCINF_NEW")
    NEW_VEHICLE,

    @SerializedName("VHCINF_AMEND")
    AMEND_VEHICLE,

    @SerializedName("VHCINF_CNL")
    CANCEL_VEHICLE,

    @SerializedName("VHCENQ")
    RETRIEVE_VEHICLE;
}
