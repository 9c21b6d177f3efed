/*
 * Turns a permit number, from a scanned barcode or a fragment result, into an add call on the view
 * model and then leaves the screen. The request id from the navigation arguments is stored in the
 * view model first. The analyzer's barcode stream and the permitNumber LiveData are then wired up,
 * and each value posted to the LiveData starts an add on the io scheduler. Success and failure
 * both pop back to the clearance submission destination.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.idemia.eac.R
import com.valsanix.smartflow.ica_smartflow.ui.fragment.BarcodeScanningFragment
import com.valsanix.smartflow.ica_smartflow.ui.fragment.FragmentViewBindingDelegate
import com.valsanix.smartflow.ica_smartflow.databinding.FragmentCargoBarcodeScanningBinding
import com.valsanix.smartflow.ica_smartflow.viewmodels.cargo.PermitScanningViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

class PermitScanningFragment: BarcodeScanningFragment(R.layout.fragment_cargo_barcode_scanning) {

    private val binding by FragmentViewBindingDelegate(this, FragmentCargoBarcodeScanningBinding::bind)
    private val viewModel: PermitScanningViewModel by viewModels()

    private val navArgs by navArgs<PermitScanningFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // navArgs reads the bundle through PermitScanningFragmentArgs.fromBundle, so a missing
        // requestId throws here.
        viewModel.requestId.set(navArgs.requestId)

        subscribeUi()

        binding.btnManual.setOnClickListener(::manualEntry)

        attemptStartCamera(binding.viewFinder)

        // Any bundle delivered under this key is posted to permitNumber, and the observer set up
        // in subscribeUi then passes it to addPermit.
        setFragmentResultListener("PERMIT_NUMBER") { key, bundle ->
            if (key == "PERMIT_NUMBER") {
                val result = bundle.getString("PERMIT_NUMBER")
                viewModel.permitNumber.postValue(result)
            }
        }
    }

    private fun subscribeUi() {
        // Once we process a single barcode, we are done with the analysis
        analyzer.barcodeSubject
            .map(viewModel::processBarcode)
            .take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy()

        viewModel.permitNumber.observe(viewLifecycleOwner) { permitNumber ->
            addPermit(permitNumber)
        }
    }

    /**
     * Adds the subscription to compositeDisposable and returns that call's Boolean. On error, the
     * toast and log run in doOnError before onError navigates back, so the error is consumed
     * rather than rethrown.
     */
    fun addPermit(permitNumber: String): Boolean = compositeDisposable.add(
        viewModel.addPermit(permitNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error ->
                toastInvalidPermit()
                logger.e("Error encountered while adding permit number: $permitNumber", error)
            }
            .subscribeBy(onError = ::navigateBack, onComplete = ::navigateBack)
    )

    private fun toastInvalidPermit() {
        Toast.makeText(requireContext(), "Permit number is invalid.", Toast.LENGTH_SHORT).show()
    }

    private fun manualEntry(view: View) {
        val action = PermitScanningFragmentDirections.actionCargoPermitManualEntry()
        view.findNavController().navigate(action)
    }

    /**
     * The default null lets one reference serve both as onError, which gets a Throwable it
     * ignores, and as the no-argument onComplete. Popping with inclusive false keeps the clearance
     * submission destination on the back stack.
     */
    private fun navigateBack(e: Throwable? = null): Boolean =
        findNavController()
            .popBackStack(R.id.cargo_submit_clearance_fragment, false)

    companion object
}
