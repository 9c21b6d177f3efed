/*
 * Keeps an eservices session token cached in shared preferences and uses it to download configs,
 * addresses and codes, which are then upserted through ContentProviderManager. Each download first
 * asks getServerToken for a token. It then sends a request built from the last stored update date
 * and fails when the result code is not a success. After a successful upsert it may reload static
 * lookup data. Any failure clears the cached token, and fetchAllDataFromEndpoint runs the three
 * downloads in order with a single retry of the whole chain.
 */
package com.valsanix.smartflow.ica_smartflow.services

import android.content.Context
import android.content.SharedPreferences

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager
import com.valsanix.smartflow.ica_smartflow.datamodels.Gender
import com.valsanix.smartflow.ica_smartflow.datamodels.TransportMode
import com.valsanix.smartflow.ica_smartflow.datamodels.VehicleType
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.request.DownloadAddressRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.request.DownloadCodesRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.request.DownloadConfigsRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.request.GetServerTokenRequest
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeServerToken
import com.valsanix.smartflow.ica_smartflow.services.endpoint.EdeEndpoint
import com.valsanix.smartflow.ica_smartflow.services.endpoint.EndpointModule
import com.valsanix.smartflow.ica_smartflow.templates.StaticData
import com.valsanix.smartflow.ica_smartflow.utils.Logger
import com.valsanix.smartflow.ica_smartflow.utils.SingletonHolder

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Date

import okhttp3.internal.toLongOrDefault

/**
 * Built only through the companion's SingletonHolder; the endpoint and gson used below are
 * inherited from EndpointModule.
 */
class EdeService private constructor(val context: Context) : EndpointModule<EdeEndpoint>(
    context, EdeEndpoint::class.java,
    "https://eservices.ica.gov.sg/sgac-services/mobile-submission/"
) {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("account_data", Context.MODE_PRIVATE)
    private val contentProviderManager = ContentProviderManager.getInstance()

    fun getServerToken(): Single<EdeServerToken> {
        return Single.just(sharedPreferences)
            .map {
                // A missing entry gives null, so the JSON parse or the expiry check below fails
                // and the error path fetches a fresh token.
                val token = it.getString("server-token", null)
                logger.d("Retrieved server token from shared preferences")
                token
            }
            .map { gson.fromJson(it, EdeServerToken::class.java) }
            .map { edeServerToken ->
                if (edeServerToken.expiryDate == null || Date().after(edeServerToken.expiryDate)) {
                    throw Exception("Token has expired.")
                }
                edeServerToken
            }
            .onErrorResumeNext { logger.i("Cached token has been invalidated. Retrieving from endpoint.", it)
                // Every failure in the cached path, whether no entry, bad JSON or expiry, ends up
                // here and is replaced by a network request.
                endpoint.getServerToken(GetServerTokenRequest())
            }
            .doAfterSuccess {
                // This runs for both cached and freshly fetched tokens, so every successful call
                // bumps cnonce and saves it, and the next call starts from the bumped value.
                it.cnonce++
                persistServerToken(it)
            }
    }

    private fun persistServerToken(edeServerToken: EdeServerToken) {
        val jsonToken = gson.toJson(edeServerToken)
        logger.d("Persisting token into shared preferences")
        val sharedPreferencesEditor = sharedPreferences.edit()
        sharedPreferencesEditor.putString("server-token", jsonToken)
        // commit writes synchronously, so the token is stored before the chain continues; its
        // boolean result is ignored.
        sharedPreferencesEditor.commit()
    }

    fun invalidateServerToken() {
        logger.d("Invalidating server token in shared preferences")
        val sharedPreferencesEditor = sharedPreferences.edit()
        sharedPreferencesEditor.remove("server-token")
        // Once the key is removed, the next getServerToken finds no entry and fetches from the
        // endpoint.
        sharedPreferencesEditor.commit()
    }

    private fun downloadCodes(): Completable {
        return getServerToken()
            .flatMap { serverToken ->
                logger.i("Requesting downloadCodes from endpoint with $serverToken")
                // The stored date string is read as epoch milliseconds and falls back to 1 when
                // missing or non-numeric, and codes add 1 to it. For example, a stored 1000 sends
                // Date(1001), and an empty value sends Date(2). Configs and addresses do not add
                // the 1.
                val lastEdeUpdate = (contentProviderManager.getLastUpdatedEdeCodesDate(context) ?: "").toLongOrDefault(1)+1
                val ede1UpdateDate = Date(lastEdeUpdate)
                endpoint.downloadCodes(DownloadCodesRequest(serverToken, ede1UpdateDate)) }
            .flatMap { downloadCodesResponse ->
                if (!downloadCodesResponse.resultCode.success()) {
                    // Throwing here turns a non-success result code into a stream error, so
                    // nothing is upserted and doOnError runs.
                    throw Exception("Download Codes was unsuccessful with $downloadCodesResponse")
                } else {
                    return@flatMap Single.just(downloadCodesResponse)
                }
            }
            .flatMapCompletable { downloadCodesResponse ->
                contentProviderManager.upsertEdeCodes(context, downloadCodesResponse)
            }
            .doOnComplete {
                // This runs only after the upsert completes, so the static lists and enums below
                // are loaded from the new codes.
                updateStaticDataForEdeCodes()
            }
            .doOnError { e ->
                logger.e("Error encountered with download codes", e)
                // Clearing the token on any error makes the retry in fetchAllDataFromEndpoint
                // request a new one.
                invalidateServerToken()
            }
    }

    private fun updateStaticDataForEdeCodes() {
        // Return values are discarded; these calls run only for the loading they do from the
        // stored codes.
        StaticData.getResidenceCountries(context)
        StaticData.getComplexCountryStateCityDropDown(context)
        StaticData.getNationalityCountry(context)
        StaticData.getBirthCountry(context)
        StaticData.getCruiseName(context)
        StaticData.getHotelCodes(context)
        StaticData.getCityList(context)
        StaticData.initialiseLabels(context)
        Gender.initialise(context)
        TransportMode.initialise(context)
        VehicleType.initialise(context)
    }

    private fun downloadConfigs(): Completable {
        return getServerToken()
            .flatMap { serverToken ->
                logger.i("Requesting downloadConfigs from endpoint with $serverToken")
                // Unlike downloadCodes, the stored date is sent unchanged, and a missing value
                // gives Date(1).
                val lastEdeUpdate = (contentProviderManager.getLastUpdatedEdeConfigDate(context) ?: "").toLongOrDefault(1)
                val ede1UpdateDate = Date(lastEdeUpdate)
                endpoint.downloadConfigs(DownloadConfigsRequest(serverToken, ede1UpdateDate)) }
            .flatMap { downloadEdeConfigsResponse ->
                if (!downloadEdeConfigsResponse.resultCode.success()) {
                    throw Exception("Download Configs was unsuccessful with $downloadEdeConfigsResponse")
                } else {
                    return@flatMap Single.just(downloadEdeConfigsResponse)
                }
            }
            .flatMapCompletable { downloadConfigsResponse ->
                contentProviderManager.upsertEdeConfigs(context, downloadConfigsResponse)
            }
            .doOnError { e ->
                logger.e("Error encountered with download configs", e)
                invalidateServerToken()
            }
    }

    private fun downloadAddresses(): Completable {
        return getServerToken()
            .flatMap { serverToken ->
                logger.i("Requesting downloadAddresses from endpoint with $serverToken")
                val lastEdeUpdate = (contentProviderManager.getLastUpdatedEdeAddressDate(context) ?: "").toLongOrDefault(1)
                val ede1UpdateDate = Date(lastEdeUpdate)
                endpoint.downloadAddress(DownloadAddressRequest(serverToken, ede1UpdateDate)) }
            .flatMap { downloadAddressesResponse ->
                if (!downloadAddressesResponse.resultCode.success()) {
                    throw Exception("Download Addresses was unsuccessful with $downloadAddressesResponse")
                } else {
                    return@flatMap Single.just(downloadAddressesResponse)
                }
            }
            .flatMapCompletable { downloadAddressesResponse ->
                contentProviderManager.upsertEdeAddresses(context, downloadAddressesResponse) }
            .doOnComplete {
                // The result is discarded, so this call is made only for its effect after the new
                // addresses are stored.
                StaticData.getPostalCodes(context)
            }
            .doOnError { e ->
                logger.e("Error encountered with download addresses", e)
                invalidateServerToken()
            }
    }

    fun fetchAllDataFromEndpoint(): Completable {
        // concatArray subscribes to each download only after the previous one completes, so
        // configs run first, then addresses, then codes, each on the io scheduler. The first error
        // stops the rest from starting.
        return Completable.concatArray(downloadConfigs().subscribeOn(Schedulers.io()),
            downloadAddresses().subscribeOn(Schedulers.io()),
            downloadCodes().subscribeOn(Schedulers.io()))
            .retry(1)
        }

    /**
     * The logger lives in the companion so that one instance is shared.
     */
    companion object : SingletonHolder<EdeService, Context>(::EdeService) {
        private val logger = Logger.getLogger(EdeService::class.java)
    }

}
