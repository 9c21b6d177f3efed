/*
 * Stand-in for ML Kit's usage-telemetry call in InputImage (it needs ML Kit's component registrars,
 * which only its library manifest brings on a device): making an image logs nothing here; the image
 * itself is made by the real InputImage.
 */
package com.google.mlkit.vision.common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = InputImage.class, isInAndroidSdk = false)
public class ShadowInputImage {

    @Implementation
    protected static void zza(int format, int source, long start, int height, int width, int size, int rotation) {
    }
}
