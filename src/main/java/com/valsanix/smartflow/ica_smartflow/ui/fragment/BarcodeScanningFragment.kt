/*
 * Base for screens that scan barcodes with CameraX. A subclass calls attemptStartCamera with its
 * preview view. The camera then binds at once, or after the camera permission is asked for and
 * granted. Binding ties a preview and an image-analysis use case to the view's lifecycle. Frames
 * are analysed on a single background thread by an analyzer that is built lazily. The preview view
 * is kept until the view is destroyed; the thread lives until the fragment is destroyed.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.mlkit.vision.barcode.Barcode
import com.valsanix.smartflow.ica_smartflow.utils.BarcodeImageAnalyzer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Shows the camera in a [PreviewView] and feeds its frames to [analyzer], which emits the barcodes
 * of the given formats (all formats when none are given).
 */
open class BarcodeScanningFragment(layoutId: Int, vararg formats: Int) : BaseFragment(layoutId) {

    /**
     * Built on first use from the constructor's formats. An empty vararg becomes
     * FORMAT_ALL_FORMATS. For example, (layout) scans every format, while (layout,
     * Barcode.FORMAT_QR_CODE) scans only QR codes.
     */
    val analyzer by lazy {
        BarcodeImageAnalyzer(*(if (formats.isEmpty()) intArrayOf(Barcode.FORMAT_ALL_FORMATS) else formats))
    }

    val lifecycleActivity: FragmentActivity?
        get() = activity

    /**
     * Created with the fragment and shut down only in onDestroy, so it outlives view recreations
     * and is reused on each camera start.
     */
    private val analysisExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    private var previewView: PreviewView? = null

    /**
     * Registered during construction, before the fragment is created, as registerForActivityResult
     * requires.
     */
    private val cameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                // The answer arrives later. If the view was destroyed meanwhile, previewView is
                // null and nothing starts.
                previewView?.let(::startCamera)
            } else {
                logger.e("Camera permission denied")
            }
        }

    /**
     * Starts the camera at once when the permission is held, else asks for it first.
     */
    fun attemptStartCamera(previewView: PreviewView) {
        // Stored so the permission callback can reach the view.
        this.previewView = previewView
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera(previewView)
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun startCamera(previewView: PreviewView) {
        // The provider arrives asynchronously. The listener runs on the main thread, where binding
        // has to happen.
        val providerFuture = ProcessCameraProvider.getInstance(requireContext())
        providerFuture.addListener({
            // The view may be gone by the time the provider is ready. viewLifecycleOwner would
            // then throw, so the bind is skipped.
            if (view == null) return@addListener
            try {
                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(previewView.surfaceProvider)
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                analysis.setAnalyzer(analysisExecutor, analyzer)

                val provider = providerFuture.get()
                // Drops the use cases bound by any earlier start, so repeated calls do not pile up
                // bindings.
                provider.unbindAll()
                // Bound to the view's lifecycle, so the camera stops with the view rather than
                // with the fragment.
                provider.bindToLifecycle(
                    viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis
                )
            } catch (e: Exception) {
                // Covers a failed provider future and a bind the device cannot satisfy, such as a
                // device with no back camera; the error is only logged.
                logger.e("Unable to start the camera", e)
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    override fun onDestroyView() {
        // Releasing the reference lets the destroyed view be collected and turns a late permission
        // answer into a no-op.
        previewView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Lets the analysis thread end. It is never recreated, so no camera start can follow this.
        analysisExecutor.shutdown()
        super.onDestroy()
    }
}
