/*
 * Verifies scanned barcodes through AffinidiService and turns each response into an Intent.
 * processBarcode filters scans with the processingBarcode flag and starts verifyQr. verifyQr
 * raises the flag for the request's lifetime. The caller subscribes to the returned Observable and
 * gets at most one Intent per call.
 */
package com.valsanix.smartflow.ica_smartflow.viewmodels

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.mlkit.vision.barcode.Barcode
import com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response.VerifyQrResponse
import com.valsanix.smartflow.ica_smartflow.services.AffinidiService
import com.valsanix.smartflow.ica_smartflow.utils.Logger
import com.valsanix.smartflow.ica_smartflow.utils.LoggingProvider
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class PdtQrScanningViewModel(application: Application) : AndroidViewModel(application) {
    private val logger: Logger by LoggingProvider(PdtQrScanningViewModel::class)

    val processingBarcode: MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    fun processBarcode(barcode: Barcode): Observable<Intent> {
        // Only an explicit false lets a scan through, so a true or null flag drops the barcode as
        // an empty stream.
        return if (processingBarcode.value == false) {
            logger.i("Barcode Content: ${barcode.rawValue}")
            // A barcode with no raw value also yields an empty stream rather than an error.
            barcode.rawValue?.let { verifyQr(getApplication<Application>().applicationContext, it).toObservable() }
                ?: Observable.empty()
        } else {
            Observable.empty()
        }
    }

    private fun verifyQr(context: Context, qrContent: String): Single<Intent> =
        AffinidiService.getInstance(context).verifyQr(qrContent)
            .doOnSubscribe {
                // The flag is set on subscription, not when processBarcode is called, so nothing
                // is marked busy until the caller subscribes.
                processingBarcode.postValue(true)
            }.doFinally {
                // doFinally clears the flag after success, error or disposal, so a failed
                // verification does not block later scans.
                processingBarcode.postValue(false)
            }.map { response: VerifyQrResponse ->
                Intent().apply {
                    // Receivers read the response back through these two extra keys.
                    putExtra("RAW_JSON_RESPONSE", response.rawJson)
                    putExtra("QR_CONTENT", response.qrContent)
                }
            }
}
