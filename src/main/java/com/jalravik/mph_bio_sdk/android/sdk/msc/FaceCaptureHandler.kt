/*
 * Drives face capture on top of LivenessCaptureHandler by registering callbacks with
 * MSCEngine.getInstance() and turning the values each callback reads into images, tracking points,
 * feedback, CR2D drawing updates, metadata and diagnostic events. Each engine callback reads
 * parameters by numeric id and hands every listener call to androidHandler, so listeners run on
 * that handler's thread rather than inside the engine callback. A successful result needs both a
 * grayscale and a colour frame in the shared morphoImageList; retrieveValidFaceCapture pairs them,
 * and the list is cleared only once a pair is found. The liveness attempt count, delay counter and
 * delayedUntil are shared by the two capture callbacks and saved through saveLivenessState.
 * startPreview writes the CR2D, seed and illumination settings before the superclass preview
 * starts, and startIlluminationColorDisplay works only after the illumination callbacks have
 * queued colours and signalled readiness.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Window

import com.jalravik.mph_bio_sdk.android.sdk.common.IJson
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.DiagnosticManager
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Type
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.Status
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BioCaptureInfo
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BioCaptureMode
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.CaptureError
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Cr2dConfiguration
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Cr2dCurrentPoint
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Cr2dMode
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Cr2dTargetPoint
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.FaceCaptureOptions
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.ICaptureSettings
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.cr2d.OnIlluminationPreparedListener
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.cr2d.error.IlluminationNotReadyException
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.ImageSource
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MorphoBioTraking
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MorphoImage
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureFaceMetadataListener
import com.jalravik.mph_bio_sdk.android.sdk.utils.image.ImageUtils

import java.util.ArrayList
import java.util.Date

import morpho.rt.ColorSpace
import morpho.rt.Image
import morpho.urt.msc.models.MSCCallback
import morpho.urt.msc.mscengine.MSCEngine

import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.ByteCallback
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Cr2dState
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Cr2dUpdateRunnable
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.DefaultBiometricInfo
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.device.DeviceStatus
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Event
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.EventResult
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.cr2d.IlluminationColor
import com.jalravik.mph_bio_sdk.android.sdk.msc.LivenessCaptureHandler
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MfacsResult
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation.Orientation
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.cr2d.ScreenFlash

/**
 * The constructor passes the options straight to LivenessCaptureHandler and may throw
 * MSCException. Later code casts captureSettings to IFaceCaptureOptions or FaceCaptureOptions, so
 * the face-specific behaviour depends on which options type was supplied.
 */
open class FaceCaptureHandler @Throws(MSCException::class) constructor(context: Context, options: IFaceCaptureOptions) :
    LivenessCaptureHandler(context, options), IFaceCaptureHandler {
    /**
     * Collects timed colours from the 274444 callback and is marked running by the 274445
     * callback. startIlluminationColorDisplay checks both of these before it shows anything.
     */
    private val illuminationDisplayer = ScreenFlash()

    /**
     * Receives the face metadata bytes forwarded by the error callback. The element type is
     * nullable, but addBioCaptureFaceMetadataListener never adds null, and sendFaceMetadata skips
     * null entries anyway.
     */
    private val faceMetadataListeners = ArrayList<BioCaptureFaceMetadataListener?>()

    /*
    Capture
     */
    @Throws(MSCException::class)
    override fun startCapture() {
        super.startCapture()
    }

    /**
     * The error callback's posted runnables call this before they report a failure, and they
     * ignore any MSCException it throws.
     */
    @Throws(MSCException::class)
    override fun stopCapture() {
        super.stopCapture()
    }

    /**
     * Together with the multiplier and the squared delay counter, this value sets the wait passed
     * to startCaptureDelayedTimer in the error callback. Unlike
     * setTotalNumberOfCapturesBeforeDelay, this setter does not call saveLivenessState.
     */
    fun setTimeCaptureDelay(timeCaptureDelay: Long) {
        this.timeCaptureDelay = timeCaptureDelay
    }

    /**
     * Multiplies into the same delay product as timeCaptureDelay. Like that setter, it does not
     * save the liveness state.
     */
    fun setTimeCaptureDelayMultiplier(timeCaptureDelayMultiplier: Int) {
        this.timeCaptureDelayMultiplier = timeCaptureDelayMultiplier
    }

    /**
     * A value of zero or less turns off the delayed-timer branch in the error callback, because
     * that branch requires totalNumberOfCapturesBeforDelay > 0. The new value is saved at once
     * through saveLivenessState.
     */
    fun setTotalNumberOfCapturesBeforeDelay(totalNumberOfCapturesBeforDelay: Int) {
        this.totalNumberOfCapturesBeforDelay = totalNumberOfCapturesBeforDelay
        saveLivenessState()
    }

    /**
     * The error callback raises this by one on each liveness pass that is not delayed. It resets
     * it to 0 when a pass ends with a non-zero status or with liveness off.
     */
    override fun getLivenessCaptureAttempts(): Int {
        return liveness_capture_attempts
    }

    /**
     * The error callback resets this to 1 whenever it resets the attempts. The squared value
     * scales the delay given to startCaptureDelayedTimer.
     */
    override fun getLivenessDelayCounter(): Int {
        return liveness_delay_counter
    }

    override fun getTotalNumberOfCapturesBeforeDelay(): Int {
        return totalNumberOfCapturesBeforDelay
    }

    /**
     * Brightness is restored before the superclass teardown, because startIlluminationColorDisplay
     * changes it through setScreenBrightness.
     */
    @Throws(MSCException::class)
    override fun destroy() {
        restoreScreenBrightness()
        super.destroy()
    }

    /**
     * Registers six engine callbacks, keyed by numeric id, for frames, final results or errors,
     * tracking, feedback, CR2D drawing and MFACS data. Each callback first checks that the engine
     * instance still exists, and each posts its listener work to androidHandler.
     */
    override fun addCallbacks() {
        //Capture callback
        MSCEngine.getInstance().RegisterCallback(274434, object : MSCCallback {
            // Runs for each frame the engine delivers under this id. It returns early if the
            // engine instance is gone or no image is available.
            override fun Callback() {
                if (MSCEngine.getInstance() == null) return

                val image = MSCEngine.getInstance().GetImageParameter(197894)

                val biometricInfo = DefaultBiometricInfo()
                biometricInfo.biometricLocation = BiometricLocation.FACE_FRONTAL
                biometricInfo.biometricModality = BiometricModality.FACE
                image ?: run {
                    return
                }
                // The engine colour space is used for the conversion, while the mapped value is
                // what the MorphoImage is built with.
                val rtColorSpace = image.colorSpace
                val mscColorSpace = ImageUtils.getColorSpace(rtColorSpace)
                // If RAWToRAW throws any exception, the frame falls back to a new Image that wraps
                // the original buffer with the same size, stride and resolution, so a conversion
                // failure does not drop the frame.
                val finalImage = try {
                    ImageUtils.RAWToRAW(
                        image.data.data,
                        rtColorSpace,
                        image.width,
                        image.height,
                        image.stride,
                        image.resolutionDPI.toFloat()
                    )
                } catch (e: Exception) {
                    Image(
                        mscColorSpace,
                        image.width,
                        image.height,
                        image.stride,
                        image.resolutionDPI.toFloat()
                    ).apply { buffer = image.data.data }
                }

                val morphoImage = MorphoImage(
                    BiometricLocation.FACE_FRONTAL,
                    BiometricModality.FACE,
                    finalImage.buffer,
                    finalImage.stride,
                    finalImage.width,
                    finalImage.height,
                    mscColorSpace,
                    finalImage.resolutionDPI
                )
                morphoImage.source = ImageSource.CAMERA
                // With liveness on, a frame that arrives before delayedUntil ends the callback,
                // and while delayed_capture_enabled is set the frame is not stored, though pairing
                // below still runs. Without liveness, every frame is stored.
                if (mscOptions.isLivenessEnabled) {
                    if (!delayed_capture_enabled) {
                        delayedUntil?.let {
                            val now: Date = Date(System.currentTimeMillis())
                            if (it.getTime() > now.getTime()) {
                                return
                            }
                        }
                        morphoImageList.add(morphoImage)
                    }
                } else {
                    morphoImageList.add(morphoImage)
                }

                try {
                    // This throws IllegalStateException until morphoImageList holds at least two
                    // frames, one grayscale and one colour. The catch then keeps the list so a
                    // later frame can complete the pair.
                    var currentMorphoImage = retrieveValidFaceCapture()
                    // A fresh local list is handed to the listeners, so clearing the shared list
                    // on the next line cannot empty what they receive.
                    val morphoImageList = ArrayList<MorphoImage>()
                    morphoImageList.add(currentMorphoImage)

                    this@FaceCaptureHandler.morphoImageList.clear()

                    // Results are posted only when no delayed capture is running, but the shared
                    // list is cleared either way once a pair was found. The log listener is called
                    // before the public one, and onCaptureFinish follows onCaptureSuccess.
                    if (!delayed_capture_enabled)
                        androidHandler.post(object : Runnable {
                            override fun run() {
                                logBioCaptureResultListener?.onCaptureSuccess(morphoImageList)
                                bioCaptureResultListener.apply {
                                    bioCaptureResultListener?.onCaptureSuccess(morphoImageList)
                                    bioCaptureResultListener?.onCaptureFinish()
                                }
                            }
                        })

                } catch (ex: IllegalStateException) {
                    return
                }
            }
        })

        //Capture error callback
        MSCEngine.getInstance().RegisterCallback(274433, object : MSCCallback {
            // Runs under id 274433 and does nothing unless int parameter 197892 equals 8193. It
            // then chooses, in this order, between a delayed-error report, a liveness failure, a
            // bad-capture failure and a final image.
            override fun Callback() {
                if (MSCEngine.getInstance() == null) {
                    return
                }
                if (MSCEngine.getInstance()
                        .GetInt32Parameter(197892) != 8193
                ) {
                    return
                }
                var capturedImage = MSCEngine.getInstance().GetImageParameter(197894)

                // A status of 0 leads to a failure when liveness is on, and a status of 1 marks
                // the image as alive. Any other status gives a non-alive image. errorCode is read
                // only for the liveness failure mapping.
                var status = MSCEngine.getInstance().GetInt32Parameter(197899)
                var errorCode = MSCEngine.getInstance().GetInt32Parameter(197900)

                // Face metadata is forwarded whenever the buffer has data, before any of the
                // liveness or status checks below can return. Delivery runs on androidHandler.
                val mfacsMetadata =
                    MSCEngine.getInstance().GetBufferParameter(208949)
                mfacsMetadata?.data?.let {
                    androidHandler.post(object : Runnable {
                        override fun run() {
                            sendFaceMetadata(mfacsMetadata.data)
                        }
                    })
                }
                val biometricInfo = DefaultBiometricInfo()
                biometricInfo.biometricLocation = BiometricLocation.FACE_FRONTAL
                biometricInfo.biometricModality = BiometricModality.FACE

                // While a delayed capture is active, or delayedUntil lies in the future, the
                // result is reported only through onCaptureDelayedError. Otherwise the attempt
                // counter grows by one and is saved.
                if (mscOptions.isLivenessEnabled) {
                    if (delayed_capture_enabled) {
                        onCaptureDelayedError(biometricInfo)
                        return
                    }

                    delayedUntil?.let {
                        val now: Date = Date(System.currentTimeMillis())
                        if (it.getTime() > now.getTime()) {
                            onCaptureDelayedError(biometricInfo)
                            return
                        }
                    }
                    liveness_capture_attempts++
                    saveLivenessState()
                }

                // Example: with liveness_delay_counter 2, timeCaptureDelay 1000 and multiplier 3,
                // the timer receives 2*2*1000*3 = 12000, so the wait grows with the square of the
                // counter. The callback stops here only if starting the timer left
                // delayed_capture_enabled set.
                if (mscOptions.isLivenessEnabled && status == 0 && totalNumberOfCapturesBeforDelay > 0) {
                    startCaptureDelayedTimer(
                        biometricInfo,
                        (liveness_delay_counter * liveness_delay_counter * timeCaptureDelay * timeCaptureDelayMultiplier)
                    )
                    if (delayed_capture_enabled) {
                        return
                    }
                }

                if (mscOptions.isLivenessEnabled && status == 0) {
                    androidHandler.post(object : Runnable {
                        override fun run() {

                            var captureError: CaptureError
                            // errorCode 0, 1 and 2 map to NO_INFO, TOO_FAST and TOO_BRIGHT. Every
                            // other value, including negatives, becomes UNKNOWN.
                            when (errorCode) {
                                0 -> {
                                    captureError = CaptureError.NO_INFO
                                }

                                1 -> captureError = CaptureError.TOO_FAST
                                2 -> captureError = CaptureError.TOO_BRIGHT
                                else -> captureError = CaptureError.UNKNOWN
                            }

                            // Capture is stopped before the listeners hear of the failure. An
                            // MSCException from stopCapture is ignored, so the failure is still
                            // reported.
                            try {
                                stopCapture()
                            } catch (ex: MSCException) {
                            }
                            val errorBundle = Bundle()

                            logBioCaptureResultListener?.onCaptureFailure(
                                captureError, biometricInfo,
                                errorBundle
                            )
                            bioCaptureResultListener?.apply {
                                bioCaptureResultListener?.onCaptureFailure(
                                    captureError,
                                    biometricInfo,
                                    errorBundle
                                )
                                bioCaptureResultListener?.onCaptureFinish()
                            }
                        }
                    })
                    return
                }
                // Reached when the status is non-zero or liveness is off. The attempt count, delay
                // counter and delayedUntil go back to 0, 1 and null and are saved, even if the
                // image below turns out to be missing.
                liveness_capture_attempts = 0
                liveness_delay_counter = 1
                delayedUntil = null
                saveLivenessState()

                // A missing image is reported as BAD_CAPTURE_FACE. The order is the same as for
                // the liveness failure: stop capture, then the log listener, then the public
                // listener with onCaptureFinish.
                capturedImage ?: run {
                    androidHandler.post(object : Runnable {
                        override fun run() {

                            try {
                                stopCapture()
                            } catch (ex: MSCException) {
                            }
                            val errorBundle = Bundle()

                            logBioCaptureResultListener?.onCaptureFailure(
                                CaptureError.BAD_CAPTURE_FACE, biometricInfo,
                                errorBundle
                            )
                            bioCaptureResultListener?.apply {
                                bioCaptureResultListener?.onCaptureFailure(
                                    CaptureError.BAD_CAPTURE_FACE,
                                    biometricInfo,
                                    errorBundle
                                )
                                bioCaptureResultListener?.onCaptureFinish()
                            }
                        }
                    })
                    return
                }

                val rtColorSpace = capturedImage.colorSpace
                val mscColorSpace = ImageUtils.getColorSpace(rtColorSpace)

                // retrieveValidFaceCapture copies the quality and alive flag of the grayscale
                // frame of the pair onto the colour frame it returns. The listener therefore
                // always sees the grayscale frame's values.
                val imageQuality =
                    MSCEngine.getInstance().GetInt32Parameter(197895)

                val finalImage = try {
                    ImageUtils.RAWToRAW(
                        capturedImage.data.data,
                        rtColorSpace,
                        capturedImage.width,
                        capturedImage.height,
                        capturedImage.stride,
                        capturedImage.resolutionDPI.toFloat()
                    )
                } catch (e: Exception) {
                    Image(
                        mscColorSpace,
                        capturedImage.width,
                        capturedImage.height,
                        capturedImage.stride,
                        capturedImage.resolutionDPI.toFloat()
                    ).apply { buffer = capturedImage.data.data }
                }

                val morphoImage = MorphoImage(
                    BiometricLocation.FACE_FRONTAL,
                    BiometricModality.FACE,
                    finalImage.buffer,
                    finalImage.stride,
                    finalImage.width,
                    finalImage.height,
                    mscColorSpace,
                    finalImage.resolutionDPI
                )
                morphoImage.imageQuality = imageQuality
                morphoImage.setIsAlive(status == 1)
                morphoImage.source = ImageSource.CAMERA

                // Pairing follows the same rules as in the per-frame callback: the shared list is
                // kept until it holds both a grayscale and a colour frame.
                morphoImageList.add(morphoImage)
                try {
                    val currentMorphoImage = retrieveValidFaceCapture()
                    val morphoImageList = ArrayList<MorphoImage>()
                    morphoImageList.add(currentMorphoImage)

                    this@FaceCaptureHandler.morphoImageList.clear()

                    if (!delayed_capture_enabled)
                        androidHandler.post(object : Runnable {
                            override fun run() {
                                logBioCaptureResultListener?.onCaptureSuccess(morphoImageList)
                                bioCaptureResultListener.apply {
                                    bioCaptureResultListener?.onCaptureSuccess(morphoImageList)
                                    bioCaptureResultListener?.onCaptureFinish()
                                }
                            }
                        })

                } catch (ex: IllegalStateException) {
                    return
                }
            }
        })

        //Tracking info callback
        MSCEngine.getInstance().RegisterCallback(274437, object : MSCCallback {
            // Coordinates, cardinality and index arrive as doubles and toInt truncates them toward
            // zero, so 12.9 becomes 12. The sizes are read as ints.
            override fun Callback() {
                if (MSCEngine.getInstance() == null) return
                val x = MSCEngine.getInstance().GetDoubleParameter(208898)
                    .toInt()
                val y = MSCEngine.getInstance().GetDoubleParameter(208899)
                    .toInt()
                val cardinality =
                    MSCEngine.getInstance().GetDoubleParameter(208900)
                        .toInt()
                val index = MSCEngine.getInstance().GetDoubleParameter(208901)
                    .toInt()

                val sizeX =
                    MSCEngine.getInstance().GetInt32Parameter(198152)
                val sizeY =
                    MSCEngine.getInstance().GetInt32Parameter(198153)

                val morphoBioTrackings = ArrayList<MorphoBioTraking>()

                // A cardinality of 0 leaves the list empty. The empty list is still posted, so the
                // listener can clear its tracking display.
                if (cardinality != 0) {
                    val morphoBioTraking = MorphoBioTraking(
                        BiometricLocation.FACE_FRONTAL,
                        BiometricModality.FACE,
                        x,
                        y,
                        cardinality,
                        index,
                        sizeX,
                        sizeY
                    )
                    morphoBioTrackings.add(morphoBioTraking)
                }

                // Posting is skipped entirely while a delayed capture is active.
                if (bioCaptureTrackingListener != null && !delayed_capture_enabled) {
                    androidHandler.post(object : Runnable {
                        override fun run() {
                            bioCaptureTrackingListener.onTracking(morphoBioTrackings)
                        }
                    })
                }
            }
        })

        //Feedback Info callback
        MSCEngine.getInstance().RegisterCallback(274441, object : MSCCallback {
            // Reads the feedback code under id 274441 and, for challenge modes, adds the challenge
            // counters to a bundle. Both are delivered together on androidHandler.
            override fun Callback() {
                if (MSCEngine.getInstance() == null) return
                val captInfo = MSCEngine.getInstance()
                    .GetInt32Parameter(208903)

                val bundle = Bundle()

                val captureOptions = captureSettings
                if (captureOptions is IFaceCaptureOptions) {
                    // Only the five challenge modes add counters. A value of -1 from the engine
                    // leaves the matching key out of the bundle, so listeners must handle absent
                    // keys.
                    when (captureOptions.bioCaptureMode) {
                        BioCaptureMode.TRACK_FACE_CHALLENGE_HIGH, BioCaptureMode.TRACK_FACE_CHALLENGE_LOW, BioCaptureMode.TRACK_FACE_CHALLENGE_MEDIUM, BioCaptureMode.TRACK_FACE_CHALLENGE_VERY_HIGH, BioCaptureMode.TRACK_FACE_CHALLENGE_VERY_LOW -> {
                            var challengeCounter = MSCEngine.getInstance()
                                .GetInt32Parameter(208907)
                            var challengeNbTotal = MSCEngine.getInstance()
                                .GetInt32Parameter(208906)

                            if (challengeCounter != -1) {
                                bundle.putInt("FACE_CHALLENGE_COUNTER_CURRENT",
                                    challengeCounter)
                            }

                            if (challengeNbTotal != -1) {
                                bundle.putInt("FACE_CHALLENGE_COUNTER_TOTAL",
                                    challengeNbTotal)
                            }
                        }
                        else -> {
                            // Capture mode doesn't support challenge
                        }
                    }
                }


                // Feedback is dropped while a delayed capture is active, which matches the
                // tracking callback.
                if (!delayed_capture_enabled) {
                    androidHandler.post(object : Runnable {
                        override fun run() {
                            var captureInfo: BioCaptureInfo
                            try {
                                // Any failure to map the engine value to a BioCaptureInfo, such as
                                // an unknown code, falls back to INFO_UNDEFINED rather than
                                // dropping the update.
                                captureInfo = BioCaptureInfo.valueOf(BioCaptureInfo.getEnum(
                                    captInfo))
                            } catch (e: Exception) {
                                captureInfo = BioCaptureInfo.INFO_UNDEFINED
                            }
                            when (captureInfo) {
                                // FACE_INFO_COME_BACK_FIELD also sends an empty tracking list,
                                // which clears tracked positions before the feedback listeners are
                                // told.
                                BioCaptureInfo.FACE_INFO_COME_BACK_FIELD -> bioCaptureTrackingListener?.onTracking(
                                    ArrayList())
                                else -> {
                                }
                            }
                            logBioCaptureFeedbackListener?.onCaptureInfo(captureInfo, bundle)
                            bioCaptureFeedbackListener?.onCaptureInfo(captureInfo, bundle)
                        }
                    })
                }
            }
        })

        //CR2D details
        MSCEngine.getInstance().RegisterCallback(274443, object : MSCCallback {
            // Created once per registration of this callback. It keeps the last current point, the
            // targets by id and the step values across calls, so later calls post only changes.
            private val cr2dState = Cr2dState()
            override fun Callback() {
                if (MSCEngine.getInstance() == null) return

                val captureOptions = captureSettings
                if (captureOptions is IFaceCaptureOptions) {
                    when (captureOptions.bioCaptureMode) {
                        // Only the three CR2D modes are handled; every other mode ignores this
                        // callback.
                        BioCaptureMode.TRACK_FACE_CR2D_LOW, BioCaptureMode.TRACK_FACE_CR2D_MEDIUM, BioCaptureMode.TRACK_FACE_CR2D_HIGH -> {
                            val instance = MSCEngine.getInstance()

                            // The tracking callback reads this same parameter as sizeX; here it
                            // serves as the width for mirroring X.
                            val captureWidth = instance.GetInt32Parameter(198152)
                            val stepCurrent = instance.GetInt32Parameter(208907)

                            val currentStepiCurrentX = instance.GetInt32Parameter(208910)
                            val currentStepiCurrentY = instance.GetInt32Parameter(208911)

                            val currentStepCurrentId = instance.GetInt32Parameter(208906)

                            val nbTargetCurrent =
                                instance.GetInt32Parameter(208918)

                            // Draw target
                            val currentStepTargetX = instance.GetInt32Parameter(208913)
                            val currentStepTargetY = instance.GetInt32Parameter(208914)
                            val currentStepTargetRadius = instance.GetInt32Parameter(208915)

                            val currentStepTargetId = instance.GetInt32Parameter(208912)

                            val shouldDrawTrail = instance.GetInt32Parameter(208917) != 0
                            val shouldDrawTarget = instance.GetInt32Parameter(208916) != 0

                            // X coordinates are mirrored against the capture width
                            var currentStepCurrentXTransformed =
                                captureWidth - currentStepiCurrentX
                            // Example: with captureWidth 720 and a target X of 200, the drawn X is
                            // 520. The current point above uses the same rule.
                            var currentStepTargetXTransformed =
                                captureWidth - currentStepTargetX

                            //update current point
                            var isUpdatedCurrentPoint: Boolean = true

                            // A point is posted when none is stored yet, or when x, y or the trail
                            // flag differs from the stored one. An identical reading posts
                            // nothing.
                            if (cr2dState.currentPoint == null) { // Current not defined
                                cr2dState.currentPoint = Cr2dCurrentPoint(currentStepCurrentXTransformed,
                                    currentStepiCurrentY,
                                    shouldDrawTrail)

                                isUpdatedCurrentPoint = true
                            } else if (cr2dState.currentPoint.x == currentStepCurrentXTransformed && cr2dState.currentPoint.y == currentStepiCurrentY && cr2dState.currentPoint.shouldDisplay() == shouldDrawTrail) {
                                //Current point is up to date
                                isUpdatedCurrentPoint = false
                            } else {
                                cr2dState.currentPoint = Cr2dCurrentPoint(
                                        currentStepCurrentXTransformed,
                                        currentStepiCurrentY, shouldDrawTrail)
                                isUpdatedCurrentPoint = true
                            }

                            if (isUpdatedCurrentPoint) { //Draw new current point
                                // The post receives its own new point object, not the one stored
                                // in cr2dState.
                                val cr2dCurrentPoint =
                                    Cr2dCurrentPoint(currentStepCurrentXTransformed,
                                        currentStepiCurrentY,
                                        shouldDrawTrail)

                                androidHandler.post(Cr2dUpdateRunnable(cr2dCurrentPoint, bioCaptureCR2DListener))
                            }

                            //Update target points
                            val isCurrentTarget = currentStepTargetId == stepCurrent
                            // This ends up true only when an already stored target with this id
                            // matches every incoming field. New or changed targets are stored and
                            // leave it false, which triggers the post below.
                            var isUpdatedTargetPoint: Boolean = !cr2dState.targetPoints.isEmpty()
                            if (isUpdatedTargetPoint) {
                                isUpdatedTargetPoint =
                                    cr2dState.targetPoints.containsKey(currentStepTargetId)
                            }

                            if (isUpdatedTargetPoint) {
                                // Check target id validity
                                if (!cr2dState.targetPoints.containsKey(currentStepTargetId)) {
                                    cr2dState.targetPoints[currentStepTargetId] =
                                        Cr2dTargetPoint(currentStepTargetXTransformed,
                                            currentStepTargetY,
                                            currentStepTargetRadius,
                                            shouldDrawTarget,
                                            currentStepTargetId,
                                            isCurrentTarget)
                                    isUpdatedTargetPoint = false
                                } else {
                                    val point = cr2dState.targetPoints[currentStepTargetId]
                                    // All five fields, including the current flag, must match for
                                    // the stored target to count as unchanged. Otherwise it is
                                    // replaced.
                                    isUpdatedTargetPoint = (point!!.x == currentStepTargetXTransformed
                                            && point.y == currentStepTargetY
                                            && point.radius == currentStepTargetRadius
                                            && point.shouldDisplay() == shouldDrawTarget
                                            && point.isCurrent == isCurrentTarget)

                                    if (!isUpdatedTargetPoint) {
                                        cr2dState.targetPoints[currentStepTargetId] =
                                            Cr2dTargetPoint(currentStepTargetXTransformed,
                                                currentStepTargetY,
                                                currentStepTargetRadius,
                                                shouldDrawTarget,
                                                currentStepTargetId,
                                                isCurrentTarget)
                                    }
                                }
                            } else {
                                cr2dState.targetPoints[currentStepTargetId] = Cr2dTargetPoint(
                                    currentStepTargetXTransformed,
                                    currentStepTargetY,
                                    currentStepTargetRadius,
                                    shouldDrawTarget,
                                    currentStepTargetId,
                                    isCurrentTarget)
                                isUpdatedTargetPoint = false
                            }

                            if (!isUpdatedTargetPoint) {
                                val cr2dTargetPoint = Cr2dTargetPoint(currentStepTargetXTransformed,
                                    currentStepTargetY,
                                    currentStepTargetRadius,
                                    shouldDrawTarget,
                                    currentStepTargetId,
                                    isCurrentTarget)
                                androidHandler.post(Cr2dUpdateRunnable(cr2dTargetPoint, bioCaptureCR2DListener))
                            }

                            // The step update is posted when either the target count or the
                            // current step id differs from the last pair seen. Both are recorded
                            // before the post.
                            var isUpdatedStepIndex: Boolean = true

                            if (cr2dState.lastIndex != nbTargetCurrent || cr2dState.lastId != currentStepCurrentId) {
                                cr2dState.lastId = currentStepCurrentId
                                cr2dState.lastIndex = nbTargetCurrent
                                isUpdatedStepIndex = true
                            } else {
                                isUpdatedStepIndex = false
                            }

                            if (isUpdatedStepIndex) {
                                androidHandler.post(Cr2dUpdateRunnable(bioCaptureCR2DListener,
                                    nbTargetCurrent,
                                    currentStepCurrentId))
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        })

        //MFACS data callback
        MSCEngine.getInstance().RegisterCallback(274442, object : MSCCallback {
            // Reads buffer 208909 and passes its bytes to logMfacsListener on androidHandler. If
            // that field has been set to null, nothing is done with the data.
            override fun Callback() {
                if (MSCEngine.getInstance() == null) return

                val mfacsData =
                    MSCEngine.getInstance().GetBufferParameter(208909).data

                androidHandler.post(object : Runnable {
                    override fun run() {
                        logMfacsListener?.onData(mfacsData)
                    }
                })
            }
        })
    }

    /**
     * Registers two engine callbacks: one queues colours on illuminationDisplayer, the other marks
     * it running and notifies the listener.
     */
    private fun addIlluminationCallbacks(illuminationListener: OnIlluminationPreparedListener?) {
        MSCEngine.getInstance().RegisterCallback(274444, object : MSCCallback {
            override fun Callback() {
                if (MSCEngine.getInstance() == null) return
                // Each call queues one colour, built from three int parameters taken as red, green
                // and blue by Color.rgb, with a display time read from 208944.
                val time =
                    mscGetIntParameter(208944)
                val color = Color.rgb(
                    mscGetIntParameter(208945),
                    mscGetIntParameter(208946),
                    mscGetIntParameter(208947)
                )
                illuminationDisplayer.addColor(IlluminationColor(color, time.toLong()))
            }
        })
        MSCEngine.getInstance().RegisterCallback(274445, object : MSCCallback {
            override fun Callback() {
                // Setting running here is what lets startIlluminationColorDisplay proceed. When no
                // listener was given, the elvis throws IllegalStateException from inside this
                // engine callback.
                if (MSCEngine.getInstance() == null) return
                illuminationDisplayer.setRunning(true)
                illuminationListener?.onIlluminationPrepared() ?: throw IllegalStateException(
                    "OnIlluminationPreparedListener is null. If you want to use illumination, please set it in FaceCaptureOptions"
                )
            }

        })
    }

    /*
    Preview
     */
    @Throws(MSCException::class)
    override fun startPreview() {
        // Any exception from these steps, including the compatibility check rejecting the mode, is
        // caught by the outer catch, so super.startPreview still runs. A rejected mode skips the
        // seed, CR2D and illumination setup and both int writes.
        try {
            checkCompatibilityMode(captureSettings)
            if (captureSettings is FaceCaptureOptions) {
                try {
                    val options = captureSettings as FaceCaptureOptions
                    // The steps run in this order: seed, CR2D, illumination. An MSCException ends
                    // this inner block early, but the two parameter writes below still happen.
                    applySeed(options)
                    prepareCR2D(options.cr2dConfiguration)
                    setupIllumination(options)
                } catch (ex: MSCException) {
                    ex.message
                }
            }

            // This cast succeeds whenever the compatibility check passed, because that check
            // requires IFaceCaptureOptions.
            mscSetInt32Parameter(208908,
                (captureSettings as IFaceCaptureOptions).challengeInterDelay)
            mscSetInt32Parameter(197383,
                1)

        } catch (e: Exception) {

        }
        super.startPreview()
    }

    /**
     * Accepts only the listed challenge, CR2D and liveness tracking modes, and never returns
     * false. A non-face options object raises IllegalArgumentException, and any other mode raises
     * IllegalStateException.
     */
    @Throws(IllegalStateException::class, IllegalArgumentException::class)
    private fun checkCompatibilityMode(captureOptions: ICaptureSettings?): Boolean {
        if (captureOptions !is IFaceCaptureOptions) {
            throw IllegalArgumentException("CaptureOptions are not from type IFaceCaptureOptions")
        }

        when (captureOptions.bioCaptureMode) {
            BioCaptureMode.TRACK_FACE_CHALLENGE_VERY_HIGH,
            BioCaptureMode.TRACK_FACE_CHALLENGE_HIGH,
            BioCaptureMode.TRACK_FACE_CHALLENGE_MEDIUM,
            BioCaptureMode.TRACK_FACE_CHALLENGE_LOW,
            BioCaptureMode.TRACK_FACE_CHALLENGE_VERY_LOW,
            BioCaptureMode.TRACK_FACE_CR2D_LOW,
            BioCaptureMode.TRACK_FACE_CR2D_MEDIUM,
            BioCaptureMode.TRACK_FACE_CR2D_HIGH,
            BioCaptureMode.TRACK_FACE_LIVENESS_LOW,
            BioCaptureMode.TRACK_FACE_LIVENESS_MEDIUM,
            BioCaptureMode.TRACK_FACE_LIVENESS_HIGH -> return true
            else -> {
                throw IllegalStateException("Bio capture mode doesn't support challenges")
            }
        }
    }

    /**
     * A seed of -1 writes nothing, which leaves that engine parameter as it was.
     */
    private fun applySeed(faceCaptureOptions: FaceCaptureOptions) {
        if (faceCaptureOptions.seed != -1) {
            mscSetInt32Parameter(208948, faceCaptureOptions.seed);
        }
    }

    /**
     * The enable flag is written in both cases, but the illumination callbacks are registered only
     * when illumination is on. Each such call registers them again.
     */
    private fun setupIllumination(faceCaptureOptions: FaceCaptureOptions) {
        mscSetInt32Parameter(208950,
            if (faceCaptureOptions.isIlluminationEnabled) 1 else 0)
        if (faceCaptureOptions.isIlluminationEnabled) {
            addIlluminationCallbacks(faceCaptureOptions.illuminationReadyToDisplayListener)
        }
    }

    /**
     * A null configuration writes nothing. Otherwise 208920 is set to 1 and the mode value is
     * written. Fixed-target mode also writes the normalized X and Y, and path mode overwrites
     * 208920 with pathCount, so pathCount 3 leaves 3 there instead of 1.
     */
    private fun prepareCR2D(cr2dConfiguration: Cr2dConfiguration?) {
        cr2dConfiguration?.let {
            mscSetInt32Parameter(208920, 1)
            mscSetInt32Parameter(208919, it.mode.mscValue)
            when (it.mode) {
                Cr2dMode.MSC_FACE_CR2D_MODE_TARGET_FIXED -> {
                    mscSetInt32Parameter(208921,
                        it.targetFixedNormalizedX)
                    mscSetInt32Parameter(208922,
                        it.targetFixedNormalizedY)
                }
                Cr2dMode.MSC_FACE_CR2D_MODE_PATH -> {
                    mscSetInt32Parameter(208920, it.pathCount)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Brightness is changed before the readiness check, so it stays changed even when
     * IlluminationNotReadyException is thrown; destroy restores it. Readiness needs the 274445
     * callback to have run and at least one colour to be queued.
     */
    @Throws(IlluminationNotReadyException::class)
    override fun startIlluminationColorDisplay(window: Window) {
        setScreenBrightness(window)
        if (illuminationDisplayer.isRunning() && !illuminationDisplayer.isEmpty()) {
            illuminationDisplayer.startDisplay(window)
        } else {
            throw IlluminationNotReadyException()
        }

    }

    /**
     * A null listener is ignored. The same listener added twice receives the metadata twice.
     */
    override fun addBioCaptureFaceMetadataListener(listener: BioCaptureFaceMetadataListener?) {
        if (listener != null) {
            faceMetadataListeners?.add(listener)
        }
    }

    /**
     * Removes all metadata listeners at once; no single listener can be removed.
     */
    override fun removeBioCaptureFaceMetadataListeners() {
        faceMetadataListeners?.clear()
    }

    /**
     * Scans the whole list, and when several frames are of the same kind, the later one wins.
     * Example: [gray A, colour B, colour C] returns C carrying A's quality and alive flag. Fewer
     * than two frames, or only one kind, throws IllegalStateException, which both capture
     * callbacks treat as not ready yet.
     */
    private fun retrieveValidFaceCapture(): MorphoImage {
        if (morphoImageList.size < 2) {
            throw IllegalStateException("Image list size invalid")
        }
        var grayscaleImage: MorphoImage? = null
        var rgbImage: MorphoImage? = null

        for (i in 0..morphoImageList.size - 1) {
            val currentMorphoImage = morphoImageList.get(i)
            if (currentMorphoImage.colorSpace == ColorSpace.Y8 || currentMorphoImage.colorSpace == ColorSpace.Y16LE) {
                grayscaleImage = currentMorphoImage
            } else {
                rgbImage = currentMorphoImage
            }
        }
        if (grayscaleImage == null || rgbImage == null) {
            throw IllegalStateException("Images invalid")
        }
        rgbImage.imageQuality = grayscaleImage.imageQuality
        rgbImage.setIsAlive(grayscaleImage.isAlive)

        return rgbImage
    }

    /**
     * Runs on androidHandler. A null byte array is ignored, and each non-null listener receives
     * the same array instance.
     */
    private fun sendFaceMetadata(metadata: ByteArray?) {
        if (faceMetadataListeners != null) {
            metadata?.let {
                val iterator = faceMetadataListeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next()?.onFaceMetadataReceived(metadata)
                }
            }
        }
    }

    /**
     * Replaceable by code in the same module. Setting it to null disables MFACS diagnostics,
     * because the MFACS callback calls it with a null-safe call.
     */
    internal var logMfacsListener: ByteCallback? = object : ByteCallback {
        override fun onData(mfacsResultByteArray: ByteArray) {
            val eventMfacs = Event(Type.MFACS_FACE_ANALYTICS)
            // Parsing, JSON conversion and the orientation lookup share one try. A failure
            // anywhere records FAILURE with the exception text instead of the result.
            try {
                val mfacsResultFace: IJson = MfacsResult(mfacsResultByteArray)

                (eventMfacs.eventResult as EventResult).status = Status.SUCCESS
                eventMfacs.eventResult.data.put("mfacs", mfacsResultFace.toJson())
                eventMfacs.duration = Date().time - eventMfacs.date.time

                val orientation: Orientation = Orientation()
                orientation.setOrientationValue(getOrientation())

                val deviceStatus2: DeviceStatus = DeviceStatus()
                deviceStatus2.orientation = orientation

                eventMfacs.deviceStatus = deviceStatus2
            } catch (e: Exception) {
                (eventMfacs.eventResult as EventResult).status = Status.FAILURE
                eventMfacs.eventResult.data.put("exception", e.toString())
            } finally {
                // The finally block recomputes the duration, replacing the value set in the try.
                // It adds the event to DiagnosticManager whether parsing succeeded or failed.
                val now = Date()
                eventMfacs.duration = now.time - eventMfacs.date.time

                DiagnosticManager.add(this@FaceCaptureHandler.context, eventMfacs)
            }
        }
    }

    companion object {
        private const val TAG = "FaceCaptureHandler"
    }
}
