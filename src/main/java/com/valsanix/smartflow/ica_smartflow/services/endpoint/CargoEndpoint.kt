/*
 * Retrofit interface for the cargo permit calls. Each method POSTs its request object as a JSON
 * body to the named path under the module's base URL. The returned Single emits the parsed
 * response once, or fails.
 */
package com.valsanix.smartflow.ica_smartflow.services.endpoint

import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.request.RetrieveNccCargoRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.request.SubmitNccCargoRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.response.RetrieveNccCargoResponse
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.response.SubmitNccCargoResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface CargoEndpoint {

    @POST("submitNccCargo")
    fun submitNccCargo(@Body request: SubmitNccCargoRequest): Single<SubmitNccCargoResponse>

    @POST("retrieveNccCargo")
    fun retrieveNccCargo(@Body request: RetrieveNccCargoRequest): Single<RetrieveNccCargoResponse>
}
