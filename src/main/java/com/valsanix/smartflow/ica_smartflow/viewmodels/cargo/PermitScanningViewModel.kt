/*
 * Reads permit numbers from scanned barcodes and stores valid ones in the cargo database.
 * processBarcode posts the raw value to permitNumber for observers and returns it. addPermit then
 * validates a number and inserts a Permit tagged with the current requestId.
 */
package com.valsanix.smartflow.ica_smartflow.viewmodels.cargo

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.mlkit.vision.barcode.Barcode
import com.valsanix.smartflow.ica_smartflow.database.cargo.CargoDatabase
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Permit
import com.valsanix.smartflow.ica_smartflow.utils.Logger
import com.valsanix.smartflow.ica_smartflow.utils.LoggingProvider
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.atomic.AtomicInteger

class PermitScanningViewModel(application: Application) : AndroidViewModel(application) {
    private val logger: Logger by LoggingProvider(PermitScanningViewModel::class)
    private val database = CargoDatabase.getInstance(application)
    private val permitDao = database.permitDao()

    val permitNumber = MutableLiveData<String>()
    /**
     * Starts at -1. Whatever value it holds when addPermit runs is written into the new Permit, so
     * callers set it before inserting.
     */
    val requestId = AtomicInteger(-1)

    fun processBarcode(barcode: Barcode): String {
        val barcodeRawValue = getBarcodeRawValue(barcode)
        permitNumber.postValue(barcodeRawValue)

        return barcodeRawValue
    }

    private fun getBarcodeRawValue(barcode: Barcode): String {
        // A barcode with no raw value is neither logged nor reported as null. It yields an empty
        // string, which is still posted to permitNumber.
        return barcode.rawValue?.also {
            logger.i("Barcode Content: $it")
        } ?: ""
    }

    /**
     * If the permit number is invalid, will return Completable.error.
     */
    fun addPermit(permitNumber: String): Completable {
        return if (Permit.isValid(permitNumber)) {
            // The DAO's Completable is returned as is, so the insert's outcome reaches the caller
            // through it.
            val permit = Permit(requestId.get(), permitNumber)

            permitDao.insert(permit)
        } else {
            Completable.error(Exception("Permit number is invalid."))
        }
    }
}
