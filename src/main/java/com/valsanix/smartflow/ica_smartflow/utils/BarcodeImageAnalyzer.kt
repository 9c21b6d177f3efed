/*
 * CameraX analyzer that runs each frame holding an image through an ML Kit barcode scanner limited
 * to the given formats. It emits every detected barcode on barcodeSubject and logs failures.
 */
package com.valsanix.smartflow.ica_smartflow.utils

import android.annotation.SuppressLint
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import io.reactivex.rxjava3.subjects.PublishSubject

class BarcodeImageAnalyzer (vararg barcodeFormats: Int): ImageAnalysis.Analyzer {

  private val logger by LoggingProvider(BarcodeImageAnalyzer::class)

  /**
   * The first format is passed both alone and within the spread; an empty vararg throws
   * ArrayIndexOutOfBoundsException when the analyzer is built.
   */
  private val scannerOptions = BarcodeScannerOptions.Builder()
      .setBarcodeFormats(barcodeFormats[0], *barcodeFormats)
      .build()

  private val scanner = BarcodeScanning.getClient(scannerOptions)

  val barcodeSubject = PublishSubject.create<Barcode>()

  @SuppressLint("UnsafeOptInUsageError")
  override fun analyze(imageProxy: ImageProxy) {
    imageProxy.image?.let { mediaImage ->
      val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)

      scanner.process(image).addOnSuccessListener { list ->
        for (barcode in list) {
          barcodeSubject.onNext(barcode)
        }
      }.addOnFailureListener { exc ->
        logger.e("Barcode processing error", exc)
      }.addOnCompleteListener {
        // Closing here, after success or failure, lets CameraX deliver the next frame.
        imageProxy.close()
      }
    }
  }
}
