/*
 * Sends scanned QR content to a remote health-passport verifier and parses the reply. There is one
 * instance, built through SingletonHolder from a Context, with the endpoint and gson coming from
 * EndpointModule.
 */
package com.valsanix.smartflow.ica_smartflow.services

import android.content.Context
import com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.request.VerifyQrRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response.VerifyQrResponse
import com.valsanix.smartflow.ica_smartflow.services.endpoint.AffinidiEndpoint
import com.valsanix.smartflow.ica_smartflow.services.endpoint.EndpointModule
import com.valsanix.smartflow.ica_smartflow.utils.SingletonHolder
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody

class AffinidiService private constructor(context: Context) : EndpointModule<AffinidiEndpoint>(
    context,
    AffinidiEndpoint::class.java,
    baseUrl = "https://health-passport-verifier-gateway.prod.affinity-project.org/api/"
) {
    companion object : SingletonHolder<AffinidiService, Context>(::AffinidiService)

    /**
     * Nothing is sent until the Single is subscribed; the result carries both the parsed fields
     * and the original input.
     */
    fun verifyQr(qrContent: String) = Single.just(VerifyQrRequest(qrContent = qrContent))
        .flatMap { endpoint.verifyQr(it) }
        .map { mapVerifyQrResponse(qrContent, it) }

    private fun mapVerifyQrResponse(qrContent: String, body: ResponseBody): VerifyQrResponse {
        // An OkHttp body can be read only once, so the string is kept and used both for parsing
        // and as rawJson.
        val json = body.string()
        return gson.fromJson(json, VerifyQrResponse::class.java).also {
            it.rawJson = json
            it.qrContent = qrContent
        }
    }
}
