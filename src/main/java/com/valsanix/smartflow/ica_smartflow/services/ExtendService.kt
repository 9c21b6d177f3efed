/*
 * Fetches the extend URL for a declaration in two calls. First it gets a server token from the
 * shared EdeService, then it calls the getExtendUrl endpoint with that token, the declaration's
 * deNo and its questions map. The companion's SingletonHolder gives one instance per process. A
 * failed call is logged and the token is invalidated. A response that is not successful, or that
 * has no URL, becomes an EndpointException carrying the server's messages.
 */
package com.valsanix.smartflow.ica_smartflow.services

import android.content.Context
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.error.EndpointException
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.request.ExtendUrlRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.getQuestionsMap
import com.valsanix.smartflow.ica_smartflow.services.endpoint.EdeEndpoint
import com.valsanix.smartflow.ica_smartflow.services.endpoint.EndpointModule
import com.valsanix.smartflow.ica_smartflow.utils.SingletonHolder
import io.reactivex.rxjava3.core.Single

/**
 * Gets from the e-services the URL that extends (hands over) a submitted declaration.
 */
class ExtendService private constructor(context: Context) : EndpointModule<EdeEndpoint>(
    context,
    EdeEndpoint::class.java,
    baseUrl = "https://eservices.ica.gov.sg/sgac-services/mobile-submission/"
) {
    private val edeService = EdeService.getInstance(context)

    companion object : SingletonHolder<ExtendService, Context>(::ExtendService)

    fun getExtendUrl(declaration: TripDataModel): Single<String> =
        edeService.getServerToken()
            .flatMap { endpoint.getExtendUrl(ExtendUrlRequest(it, declaration.deNo, declaration.getQuestionsMap())) }
            .doOnError {
                // Only errors from the token or the network call reach here. The EndpointException
                // thrown by the map below comes after this step, so it leaves the token in place.
                logger.e("Error encountered with getExtendUrl", it)
                edeService.invalidateServerToken()
            }
            .map {
                if (!it.resultCode.success() || it.extendUrl == null) throw EndpointException(it.resultMessages)
                it.extendUrl
            }
}
