/*
 * Retrofit interface with one POST to "verify", relative to its base URL. It returns the raw body
 * for the caller to parse.
 */
package com.valsanix.smartflow.ica_smartflow.services.endpoint

import com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.request.VerifyQrRequest
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

interface AffinidiEndpoint {

    @POST("verify")
    fun verifyQr(@Body request: VerifyQrRequest): Single<ResponseBody>
}
