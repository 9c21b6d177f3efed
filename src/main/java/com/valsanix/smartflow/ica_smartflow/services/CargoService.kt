/*
 * Submits and retrieves NCC cargo declarations, and each request carries a server token from
 * EdeService. Both flows run the same chain: get the token, log, call the endpoint, and on an
 * upstream error log it and invalidate the token. The response is then checked, and a non-success
 * result code becomes an EndpointException. A submission is the exception: if the server sends
 * back a declaration with permit numbers, it is passed on with an error message instead.
 */
package com.valsanix.smartflow.ica_smartflow.services

import android.content.Context
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.error.EndpointException
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.request.RetrieveNccCargoRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.request.SubmitNccCargoRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.response.RetrieveNccCargoResponse
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.response.SubmitNccCargoResponse
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.ResultCode
import com.valsanix.smartflow.ica_smartflow.services.endpoint.CargoEndpoint
import com.valsanix.smartflow.ica_smartflow.services.endpoint.EndpointModule
import com.valsanix.smartflow.ica_smartflow.utils.Logger
import com.valsanix.smartflow.ica_smartflow.utils.SingletonHolder
import io.reactivex.rxjava3.core.Single

class CargoService private constructor(private val context: Context)
    : EndpointModule<CargoEndpoint>(
    context,
    CargoEndpoint::class.java,
    baseUrl = "https://eservices.checkpoint.example/sgac-services/mobile-submission/"
) {

    /**
     * Fetched once when this singleton is built; both flows share its token.
     */
    private val edeService = EdeService.getInstance(context)
    companion object : SingletonHolder<CargoService, Context>(::CargoService) {
        private val logger = Logger.getLogger(CargoService::class.java)
    }

    /**
     * Returns the response to the caller; it may carry a declaration errorMessage rather than an
     * error.
     */
    fun submitNccCargo(declaration: SubmitNccCargoRequest.Declaration) =
            edeService.getServerToken()
                    .doOnSuccess {
                        logger.i("Posting submitNccCargo to endpoint")
                    }
                    .flatMap {
                        endpoint.submitNccCargo(SubmitNccCargoRequest(edeServerToken = it, declaration = declaration))
                    }
                    .doOnError {
                        // This sits before the map below, so it sees token and network failures
                        // only; an EndpointException thrown there does not invalidate the token.
                        logger.e("Error encountered with submitNccCargo", it)
                        edeService.invalidateServerToken()
                    }
                    .map {
                        // A failed result is only partly tolerated, and only when the declaration
                        // and its permit numbers both came back.
                        if(it.resultCode != ResultCode.SUCCESS) {
                            // lateinit fields throw when the answer lacks them, so they are read inside runCatching
                            if(runCatching { it.declaration }.isFailure){
                                // Without a declaration there is nothing to mark, so the server's
                                // messages are raised instead.
                                throw EndpointException(it.resultMessages)
                            }else if(runCatching { it.declaration.permitNumbers }.isFailure){
                                throw EndpointException(it.resultMessages)
                            }else{
                                // Flag the declaration so the error shows on each permit item instead of failing
                                it.declaration.errorMessage = "Invalid Permit Number"
                            }

                        }
                        // On success, or on a flagged failure, the same response object flows on.
                        it
                    }

    /**
     * Same token and error handling as submitNccCargo, but a retrieve has no partial-success case.
     */
    fun retrieveNccCargo(declaration: RetrieveNccCargoRequest.Declaration) =
            edeService.getServerToken()
                    .doOnSuccess {
                        logger.i("Requesting retrieveNccCargo from endpoint")
                    }
                    .flatMap {
                        endpoint.retrieveNccCargo(RetrieveNccCargoRequest(edeServerToken = it, declaration = declaration))
                    }
                    .doOnError {
                        logger.e("Error encountered with retrieveNccCargo", it)
                        edeService.invalidateServerToken()
                    }
                    .map {
                        // Any non-success code throws here, after doOnError, so the token stays
                        // valid.
                        if(it.resultCode != ResultCode.SUCCESS)
                            throw EndpointException(it.resultMessages)

                        it
                    }
}
