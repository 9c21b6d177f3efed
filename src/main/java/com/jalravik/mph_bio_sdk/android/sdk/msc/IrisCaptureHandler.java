/*
 * Turns an iris capture result from the engine into listener events. addCallbacks registers one
 * engine callback. When it fires, it reads a location, an image and a quality value from the
 * engine singleton. It then either reports a failure when no image is returned, or wraps the image
 * in a one-element MorphoImage list and reports success. Both outcomes are posted to
 * androidHandler, and the log listener is notified before the result listener.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc;

import android.app.Activity;
import android.os.Bundle;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBiometricInfo;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.CaptureError;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.ICaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.ImageSource;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MorphoImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureResultListener;
import com.jalravik.mph_bio_sdk.android.sdk.utils.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import morpho.rt.ColorSpace;
import morpho.rt.Image;
import morpho.urt.msc.models.MSCCallback;
import morpho.urt.msc.models.RTImage;
import morpho.urt.msc.mscengine.MSCEngine;

import com.jalravik.mph_bio_sdk.android.sdk.msc.LivenessCaptureHandler;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.DefaultBiometricInfo;

public class IrisCaptureHandler extends LivenessCaptureHandler implements IIrisCaptureHandler
{
    private static final String TAG = "IrisCaptureHandler";

    /**
     * Passes both arguments unchanged to LivenessCaptureHandler; any MSCException from it
     * propagates to the caller.
     */
    public IrisCaptureHandler(Activity activity, ICaptureOptions captureOptions) throws MSCException
    {
        super(activity, captureOptions);
    }

    /**
     * Must run for results to arrive at all: the callback built here only reaches the engine
     * through the registration call at the end.
     */
    @Override
    protected void addCallbacks()
    {
        // Setup MSC callback to handle the iris capture result
        MSCCallback onFingerMatchCallback = new MSCCallback()
        {
            @Override
            public void Callback()
            {
                // All three engine reads happen on the callback's own thread, before any work is
                // posted, so the values are fixed for the Runnables that capture them.
                final int rtLocation = MSCEngine.getInstance().GetInt32Parameter(197892);
                final RTImage image = MSCEngine
                        .getInstance().GetImageParameter(197894);
                final int quality = MSCEngine.getInstance().GetInt32Parameter(197895);
                // Converts via names: the int becomes the SDK enum, whose name() is looked up with
                // this package's BiometricLocation.valueOf, so both enums must share constant
                // names or valueOf throws IllegalArgumentException. It is computed before the null
                // check so the failure report can carry the location too.
                final BiometricLocation location = BiometricLocation.valueOf(
                        com.jalravik.rt.MorphoLite.BiometricLocation.valueOf(rtLocation).name());

                // A missing image is treated as a failed capture rather than an empty success.
                if (image == null)
                {
                    androidHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Capture is stopped before listeners hear of the failure; a stop
                                // error is swallowed so the failure report below is never skipped.
                                stopCapture();
                            }
                            catch (MSCException e)
                            {
                                // ignored, the failure is still reported below
                            }

                            // The failure report carries only the location, wrapped in a fresh
                            // DefaultBiometricInfo, with an empty Bundle as extras.
                            IBiometricInfo biometricInfo = new DefaultBiometricInfo();
                            biometricInfo.setBiometricLocation(location);
                            Bundle extras = new Bundle();
                            CaptureError errorCode = CaptureError.UNKNOWN;
                            if (logBioCaptureResultListener != null)
                            {
                                logBioCaptureResultListener.onCaptureFailure(errorCode, biometricInfo, extras);
                            }
                            // Only the result listener also gets onCaptureFinish; the log listener
                            // sees just the failure.
                            if (bioCaptureResultListener != null)
                            {
                                bioCaptureResultListener.onCaptureFailure(errorCode, biometricInfo, extras);
                                bioCaptureResultListener.onCaptureFinish();
                            }
                        }
                    });
                    return;
                }

                final List<MorphoImage> images = new ArrayList<>();
                int imgColorSpace = image.getColorSpace();
                int imgWidth = image.getWidth();
                int imgHeight = image.getHeight();
                int imgStride = image.getStride();
                int imgResolutionDPI = image.getResolutionDPI();

                // Computed up front because the fallback path below needs a ColorSpace object
                // rather than the raw int.
                ColorSpace colorSpace = ImageUtils.getColorSpace(imgColorSpace);

                Image smallImage;
                try
                {
                    // Converts the engine's raw buffer into an Image using its reported color
                    // space, size, stride and DPI.
                    smallImage = ImageUtils.RAWToRAW(image.getData().getData(), imgColorSpace, imgWidth, imgHeight, imgStride, imgResolutionDPI);
                }
                catch (Exception e)
                {
                    // If conversion throws anything, the original bytes are wrapped unchanged in
                    // an Image with the same geometry, so a result is still delivered.
                    smallImage = new Image(colorSpace, imgWidth, imgHeight, imgStride, imgResolutionDPI);
                    smallImage.setBuffer(image.getData().getData());
                }


                // Modality is fixed to UNKNOWN and every image field is taken from smallImage, so
                // converted and fallback images are handled alike.
                MorphoImage morphoImage = new MorphoImage(location, BiometricModality.UNKNOWN, smallImage.getBuffer(),
                        smallImage.getStride(), smallImage.getWidth(), smallImage.getHeight(),
                        smallImage.getColorSpace(), smallImage.getResolutionDPI());

                morphoImage.setImageQuality(quality);
                // Liveness is always reported as false for this capture, and the source is always
                // CAMERA.
                morphoImage.setIsAlive(false);

                morphoImage.setSource(ImageSource.CAMERA);

                images.add(morphoImage);
                // The same list instance goes to both listeners, so a change made by the log
                // listener is visible to the result listener.
                androidHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(logBioCaptureResultListener != null)
                        {
                            logBioCaptureResultListener.onCaptureSuccess(images);
                        }
                        if(bioCaptureResultListener != null)
                        {
                            bioCaptureResultListener.onCaptureSuccess(images);
                            bioCaptureResultListener.onCaptureFinish();
                        }
                    }
                });
            }
        };

        // Registers the callback on the engine singleton under event id 266241; without this call
        // neither success nor failure is ever reported.
        MSCEngine.getInstance().RegisterCallback(266241, onFingerMatchCallback);
    }

}
