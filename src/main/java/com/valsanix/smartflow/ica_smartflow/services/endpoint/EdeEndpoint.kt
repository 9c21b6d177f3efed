/*
 * Retrofit interface for the e-services mobile-submission calls. The base URL comes from the
 * EndpointModule subclass, as in ExtendService. Every method is a POST with a JSON body. Its
 * Single emits the Gson-parsed response, or fails on a network or HTTP error.
 */
package com.valsanix.smartflow.ica_smartflow.services.endpoint

import com.valsanix.smartflow.ica_smartflow.datamodels.ede.request.DownloadAddressRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.request.DownloadCodesRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.request.DownloadConfigsRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.request.ExtendUrlRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.request.GetServerTokenRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.DownloadAddressResponse
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.DownloadCodesResponse
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.DownloadConfigsResponse
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeServerToken
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.ExtendUrlResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface EdeEndpoint {

    /**
     * ExtendService gets its token through EdeService.getServerToken and puts it into the
     * ExtendUrlRequest for getExtendUrl below.
     */
    @POST("getServerToken")
    fun getServerToken(@Body request: GetServerTokenRequest): Single<EdeServerToken>

    @POST("downloadCodes")
    fun downloadCodes(@Body request: DownloadCodesRequest): Single<DownloadCodesResponse>

    @POST("downloadConfigs")
    fun downloadConfigs(@Body request: DownloadConfigsRequest): Single<DownloadConfigsResponse>

    @POST("downloadAddress")
    fun downloadAddress(@Body request: DownloadAddressRequest): Single<DownloadAddressResponse>

    /**
     * ExtendService checks the response: a failing result code or a null extendUrl becomes an
     * EndpointException.
     */
    @POST("getExtendUrl")
    fun getExtendUrl(@Body request: ExtendUrlRequest): Single<ExtendUrlResponse>
}
