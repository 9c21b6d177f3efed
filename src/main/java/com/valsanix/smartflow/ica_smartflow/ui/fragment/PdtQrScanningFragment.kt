/*
 * Scans QR codes with the camera and hands the processed result back to the activity that launched
 * this screen. Each barcode from the inherited analyzer's subject goes through the view model, and
 * every emitted result is returned with RESULT_OK before the host activity finishes. While the
 * view model reports that a barcode is being processed, a progress indicator shows and the
 * viewfinder is hidden.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.google.mlkit.vision.barcode.Barcode
import com.idemia.eac.R
import com.valsanix.smartflow.ica_smartflow.databinding.FragmentPdtQrScanningBinding
import com.valsanix.smartflow.ica_smartflow.viewmodels.PdtQrScanningViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * PDT QR CODE scanning page
 */
class PdtQrScanningFragment :
    BarcodeScanningFragment(
        R.layout.fragment_pdt_qr_scanning,
        Barcode.FORMAT_QR_CODE
    ) {

    private val binding: FragmentPdtQrScanningBinding by FragmentViewBindingDelegate(this, FragmentPdtQrScanningBinding::bind)
    private val viewModel: PdtQrScanningViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewFinder = binding.viewFinder

        attemptStartCamera(viewFinder)

        // Each scanned barcode is flat-mapped into the view model's processing. Work is subscribed
        // on the IO scheduler and results arrive on the main thread. The subscription goes into
        // compositeDisposable. An error or completion finishes the activity without setting a
        // result. A result first copies "extra.request.code" from the launching intent so the
        // caller gets it back.
        analyzer.barcodeSubject
            .flatMap { viewModel.processBarcode(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    logger.e("Error encountered while processing qr code", it)
                    lifecycleActivity?.finish()
                },
                onComplete = {
                    lifecycleActivity?.finish()
                },
                onNext = { result ->
                    lifecycleActivity?.intent?.getStringExtra("extra.request.code")?.let { requestCode ->
                        result.putExtra("extra.request.code", requestCode)
                    }
                    lifecycleActivity?.setResult(Activity.RESULT_OK, result)
                    lifecycleActivity?.finish()
                }
            ).let(compositeDisposable::add)

        // Hiding the viewfinder while processing keeps the progress indicator in view.
        viewModel.processingBarcode.observe(viewLifecycleOwner) { processing ->
            if (processing) {
                showProgress()
                binding.viewFinder.visibility = View.INVISIBLE
            } else {
                cancelProgress()
                binding.viewFinder.visibility = View.VISIBLE
            }
        }
    }
}
