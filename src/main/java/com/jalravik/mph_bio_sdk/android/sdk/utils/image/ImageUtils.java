/*
 * Converts biometric and document images between Android Bitmaps, raw pixel buffers and encoded
 * forms such as JPEG, JPEG 2000, WSQ, 24-bit BMP and NV21, and applies crops, flips, rotations,
 * resizes and pixel filters. Most IImage operations work the same way: they rebuild a native Image
 * from the IImage's buffer, color space, size, stride and resolution, call a MorphoImageConvert
 * routine, and wrap the result in a new DocumentImage or MorphoImage that matches the source type.
 * A MorphoImage result also keeps the source's location and modality. Many methods rethrow a
 * morpho.rt.Exception as a plain Exception with the same message. Bitmap operations use Canvas,
 * Matrix, ColorMatrix and RenderScript intrinsics, and the two getColorSpace overloads map
 * ColorSpace values to integer codes 0–6 and back. Background work goes through AsyncImageTask,
 * which reports to ImageUtilsAsyncCallbacks, and through the EncodeThread and DecodeThread
 * classes.
 */
package com.jalravik.mph_bio_sdk.android.sdk.utils.image;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.YuvImage;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicConvolve3x3;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.IImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MorphoImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results.DocumentImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results.MorphoDocumentRegion;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;
import com.jalravik.mph_bio_sdk.android.sdk.utils.image.async.ImageUtilsAsyncCallbacks;

import info.briletia.f5android.plugins.PluginNotificationListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import morpho.rt.ColorSpace;
import morpho.rt.Image;
import morpho.rt.imageconvert.FlipType;
import morpho.rt.imageconvert.MorphoImageConvert;
import morpho.rt.imageconvert.RotationType;
import morpho.rt.imageconvert.SamplingAlgoType;

import com.jalravik.mph_bio_sdk.android.sdk.utils.image.AsyncImageTask;
import info.briletia.f5android.plugins.f5.DecodeThread;
import info.briletia.f5android.plugins.f5.EncodeThread;

/**
 * Holds no instance state; every method is static and keeps its working data in locals, so the
 * only shared state is the constants and the native libraries loaded when the class initializes.
 */
public class ImageUtils {
    /**
     * BMP pixel rows must be padded to a multiple of this many bytes; toBMP and isBmpWidth4Times
     * use it to size and detect that padding.
     */
    private static final int BMP_WIDTH_OF_TIMES = 4;
    /**
     * Bytes written per pixel in toBMP's 24-bit output: one each for blue, green and red.
     */
    private static final int BYTE_PER_PIXEL = 3;
    /**
     * Highest JPEG quality, used as the default by convertRAWToJPEG and by the Bitmap paths that
     * pass through JPEG.
     */
    private static final int JPEG_COMPRESSION_QUALITY = 100;

    static {
        // Loads the native libraries once, when the class initializes. A link failure is only
        // printed, so the class still loads and later native work fails on its own.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("MorphoImageConvert");
            System.loadLibrary("f5_buffers");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads three bytes per pixel in red, green, blue order and packs them into opaque ARGB ints;
     * for example bytes 0x10, 0x20, 0x30 become 0xFF102030. data must hold at least width*height*3
     * bytes.
     */
    public static int[] ARGB_TO_RGB24(byte[] data, int width, int height) {
        int frameSize = width * height;
        int[] rgb = new int[frameSize];
        for (int i = 0; i < frameSize; i++) {
            rgb[i] = (0xff << 24) | ((data[i * 3 + 0] & 0xff) << 16) | ((data[i * 3 + 1] & 0xff) << 8) | (data[i * 3 + 2] & 0xff);
        }
        return rgb;
    }

    /**
     * Reads four bytes per pixel and places byte 0 in the low 8 bits, byte 1 in the top 8, byte 2
     * in bits 16–23 and byte 3 in bits 8–15. For example bytes 0x80, 0x10, 0x20, 0x30 become
     * 0x10203080.
     */
    public static int[] ARGB_TO_RGBA32(byte[] data, int width, int height) {
        int frameSize = width * height;
        int[] rgb = new int[frameSize];

        for (int i = 0; i < frameSize; i++) {
            rgb[i] = (data[i * 4 + 0] & 0xff) | ((data[i * 4 + 1] & 0xff) << 24) | ((data[i * 4 + 2] & 0xff) << 16) | ((data[i * 4 + 3] & 0xff) << 8);
        }
        return rgb;
    }

    /**
     * Rotates each four-byte group so that its first byte moves to the end: A,R,G,B becomes
     * R,G,B,A. The output is as long as data, so any bytes past width*height*4 stay zero.
     */
    public static byte[] ARGB_TO_RGBA32_BYTE(byte[] data, int width, int height) {
        int frameSize = width * height;
        byte[] rgb = new byte[data.length];

        for (int i = 0; i < frameSize; i++) {
            byte alpha = (byte) (data[i * 4 + 0] & 0xff);
            byte red = (byte) (data[i * 4 + 1] & 0xff);
            byte green = (byte) (data[i * 4 + 2] & 0xff);
            byte blue = (byte) (data[i * 4 + 3] & 0xff);
            rgb[i * 4] = red;
            rgb[i * 4 + 1] = green;
            rgb[i * 4 + 2] = blue;
            rgb[i * 4 + 3] = alpha;
        }
        return rgb;
    }

    /**
     * The third byte of each triple is red and the first is blue; for example bytes 0x30, 0x20,
     * 0x10 become 0xFF102030.
     */
    public static int[] BGR24_TO_ARGB(byte[] data, int width, int height) {
        int frameSize = width * height;
        int[] rgb = new int[frameSize];
        for (int i = 0; i < frameSize; i++) {
            rgb[i] = (0xff << 24) | ((data[i * 3 + 2] & 0xff) << 16) | ((data[i * 3 + 1] & 0xff) << 8) | (data[i * 3 + 0] & 0xff);
        }
        return rgb;
    }

    /**
     * Builds a MorphoImage from a buffer that GetImageInfo can describe. It first tries to
     * re-convert the buffer into its own color space. If that step throws, it wraps the original
     * bytes with the header's width, height, stride and DPI. The MorphoImage always takes the
     * color space reported by GetImageInfo.
     */
    public static MorphoImage RAWToMorphoImage(byte[] image, BiometricLocation location, BiometricModality modality) throws Exception {
        try {
            Image imgRaw = MorphoImageConvert.GetImageInfo(image);
            ColorSpace colorSpace = imgRaw.getColorSpace();
            Image dstImage = null;
            try {
                // The color space is converted to its integer code and back here. A color space
                // outside the 0–6 table becomes -1, and that code maps back to Y8.
                dstImage = RAWToRAW(image, getColorSpace(imgRaw.getColorSpace()), imgRaw.getWidth(), imgRaw.getHeight(), imgRaw.getStride(), imgRaw.getResolutionDPI());
            } catch (Exception e) {
                dstImage = new Image(colorSpace, imgRaw.getWidth(), imgRaw.getHeight(), imgRaw.getStride(), imgRaw.getResolutionDPI());
                dstImage.setBuffer(image);
            }

            MorphoImage morphoImage = new MorphoImage(location, modality, dstImage.getBuffer(), dstImage.getStride(), dstImage.getWidth(), dstImage.getHeight(), colorSpace, dstImage.getResolutionDPI());
            return morphoImage;
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }

    }

    /**
     * Reads width, height, stride, DPI and color space from the buffer itself, then converts the
     * buffer into that same color space.
     */
    public static Image RAWToRAW(byte[] flow) throws Exception {
        try {
            Image imgRaw = MorphoImageConvert.GetImageInfo(flow);
            return RAWToRAW(flow, getColorSpace(imgRaw.getColorSpace()), imgRaw.getWidth(), imgRaw.getHeight(), imgRaw.getStride(), imgRaw.getResolutionDPI());
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }

    }

    /**
     * The last two parameters go straight into the five-argument Image constructor, in the
     * positions that the other callers fill with stride and resolution DPI. Both RAWToMorphoImage
     * and the one-argument overload pass those two values here.
     */
    public static Image RAWToRAW(byte[] flow, int colorSpace, int width, int height, int resolution, float luminance) throws Exception {
        try {
            // An unknown integer code falls back to Y8.
            ColorSpace cs = getColorSpace(colorSpace);
            Image src = new Image(cs, width, height, resolution, luminance);
            src.setBuffer(flow);

            // The source and target color space are the same cs.
            Image dstImage = MorphoImageConvert.RAWToRAW(src, cs);
            return dstImage;
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Uses the same three-byte red, green, blue packing as ARGB_TO_RGB24.
     */
    public static int[] RGB24_TO_ARGB(byte[] data, int width, int height) {
        int frameSize = width * height;
        int[] rgb = new int[frameSize];
        for (int i = 0; i < frameSize; i++) {
            rgb[i] = (0xff << 24) | ((data[i * 3 + 0] & 0xff) << 16) | ((data[i * 3 + 1] & 0xff) << 8) | (data[i * 3 + 2] & 0xff);
        }
        return rgb;
    }

    /**
     * Takes the first three bytes of each four-byte pixel as red, green and blue, skips the
     * fourth, and always sets alpha to 0xFF.
     */
    public static int[] RGBA32_TO_ARGB(byte[] data, int width, int height) {
        int frameSize = width * height;
        int[] rgb = new int[frameSize];
        for (int i = 0; i < frameSize; i++) {
            rgb[i] = (0xff << 24) | ((data[i * 4 + 0] & 0xff) << 16) | ((data[i * 4 + 1] & 0xff) << 8) | (data[i * 4 + 2] & 0xff);
        }
        return rgb;
    }

    /**
     * Copies each grey byte into red, green and blue; for example 0x7F becomes 0xFF7F7F7F.
     */
    public static int[] Y8_TO_ARGB(byte[] data, int width, int height) {
        int frameSize = width * height;
        int[] rgb = new int[frameSize];
        for (int i = 0; i < frameSize; i++) {
            rgb[i] = (0xff << 24) | ((data[i] & 0xff) << 16) | ((data[i] & 0xff) << 8) | (data[i] & 0xff);
        }
        return rgb;
    }

    /**
     * NV12 layout: a full-size Y plane of width*height bytes, followed by interleaved U,V pairs at
     * half resolution both ways. Each 2x2 block of pixels shares one pair. data must hold
     * width*height*3/2 bytes.
     */
    public static int[] YUV_NV12_TO_RGB(byte[] data, int width, int height) {
        int frameSize = width * height;
        int[] rgb = new int[frameSize];

        for (int j = 0, yp = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Finds the pair for row j and column i. For example, with width 4 at j=3, i=3 the
                // index is 16 + 1*4 + 2 = 22, so U is at 22 and V at 23.
                int uvp = frameSize + (j >> 1) * width + (i & ~1);
                int y = (0xff & ((int) data[j * width + i]));
                int u = (0xff & ((int) data[uvp + 0]));
                int v = (0xff & ((int) data[uvp + 1]));
                // Luma below the video-range floor of 16 is raised to 16, so the luma term never
                // goes negative.
                y = (y < 16) ? 16 : y;
                int a = 0xff;
                // These are BT.601 limited-range coefficients. For example y=16 with u=v=128 gives
                // black, and y=235 gives 1.164*219 ≈ 254 on all three channels.
                int r = (int) (1.164f * (y - 16) + 1.596f * (v - 128));
                int g = (int) (1.164f * (y - 16) - 0.813f * (v - 128) - 0.391f * (u - 128));
                int b = (int) (1.164f * (y - 16) + 2.018f * (u - 128));

                // Chroma terms can push a channel outside 0–255, so each channel is clamped before
                // packing.
                r = (r < 0) ? 0 : ((r > 255) ? 255 : r);
                g = (g < 0) ? 0 : ((g > 255) ? 255 : g);
                b = (b < 0) ? 0 : ((b > 255) ? 255 : b);

                if (yp < frameSize) {
                    rgb[yp++] = ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
                }
            }
        }

        return rgb;
    }

    /**
     * Same conversion as the NV12 version, except each chroma pair is stored V first and U second.
     */
    public static int[] YUV_NV21_TO_RGB(byte[] data, int width, int height) {
        int frameSize = width * height;
        int[] rgb = new int[frameSize];

        for (int j = 0, yp = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int uvp = frameSize + (j >> 1) * width + (i & ~1);
                int y = (0xff & ((int) data[j * width + i]));
                int v = (0xff & ((int) data[uvp + 0]));
                int u = (0xff & ((int) data[uvp + 1]));
                y = (y < 16) ? 16 : y;
                int a = 0xff;
                int r = (int) (1.164f * (y - 16) + 1.596f * (v - 128));
                int g = (int) (1.164f * (y - 16) - 0.813f * (v - 128) - 0.391f * (u - 128));
                int b = (int) (1.164f * (y - 16) + 2.018f * (u - 128));

                r = (r < 0) ? 0 : ((r > 255) ? 255 : r);
                g = (g < 0) ? 0 : ((g > 255) ? 255 : g);
                b = (b < 0) ? 0 : ((b > 255) ? 255 : b);

                if (yp < frameSize) {
                    rgb[yp++] = ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
                }
            }
        }

        return rgb;
    }

    /**
     * @param bitmap    MorphoImageに変換するBitmap(参照のみで加工しません)
     * @param callbacks コールバック
     */
    public static void bitmapToMorphoImageY800(Context aContext,
                                               final Bitmap bitmap,
                                               ImageUtilsAsyncCallbacks<MorphoImage> callbacks) {
        // The callbacks are checked on the caller's thread before any work starts. The conversion
        // goes through toMorphoImage(Bitmap), which encodes the bitmap as JPEG and decodes it back
        // into the color space the JPEG reports.
        if (callbacks == null) {
            throw new IllegalArgumentException("callbacks may not be null");
        }

        // The task wraps every conversion failure in an MSCException with code -14, and the
        // callbacks receive that as the task's result.
        new AsyncImageTask<MorphoImage>(callbacks) {
            private MorphoImage createMorphoImage() throws MSCException {

                MorphoImage morphoImage = null;
                try {
                    morphoImage = ImageUtils.toMorphoImage(bitmap);
                } catch (Exception e) {
                    throw new MSCException(-14, e.toString());
                }

                return morphoImage;
            }

            @Override
            protected final MorphoImage doInBackground() throws Exception {
                return createMorphoImage();
            }
        }.execute();
    }

    /**
     * Bitmapへブラーフィルターを適用する
     *
     * @param context コンテキスト
     * @param src     元画像
     * @param radius  0.0f ~ 25.0fの値を指定する
     */
    public static Bitmap blur(Context context,
                              Bitmap src,
                              float radius) {

        // The output bitmap has the same size as src and uses ARGB_8888, matching the four-channel
        // U8_4 element that the blur script is created with.
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        // RenderScriptインテンリシックの作成
        RenderScript rs = RenderScript.create(context);

        // Allocationの作成(元画像やフィルタースクリプトの入出力先となるもの)
        Allocation input = Allocation.createFromBitmap(rs, src);
        Allocation output = Allocation.createFromBitmap(rs, dest);

        // ブラーフィルター用のスクリプト作成
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // The script reads from the input allocation and writes to the output allocation, so the
        // source bitmap is left unchanged.
        script.setInput(input);

        // フィルターの強度(0.0f ~ 25.0f)
        script.setRadius(radius);
        // forEach only fills the output allocation; without the copyTo on the next line, dest
        // would keep its blank pixels.
        script.forEach(output);
        output.copyTo(dest);

        // スクリプトの破棄
        rs.destroy();

        // The RenderScript context has already been destroyed, but the result lives in dest, a
        // normal Bitmap.
        return dest;
    }

    /**
     * Picks a ColorMatrix for the requested effect and draws image through it onto a new ARGB_8888
     * bitmap of the same size. The source bitmap is only read.
     */
    public static Bitmap colorFilter(Bitmap image, ColorFilter type) {
        Bitmap imageDst = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix colorMatrix = null;

        switch (type) {
            case GRAY_SCALE:
                colorMatrix = new ColorMatrix();
                // Setting saturation to zero turns each pixel into a weighted grey.
                colorMatrix.setSaturation(0);
                break;

            case SEPIA:
                colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                ColorMatrix colorMatrixSepia = new ColorMatrix();
                // After the grey step, blue is scaled to 0.8, so a grey of 200 becomes (200, 200,
                // 160), a warm tint.
                colorMatrixSepia.setScale(1, 1, 0.8f, 1);
                colorMatrix.postConcat(colorMatrixSepia);
                break;

            case BINARY:
                colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                // After the grey step, each channel becomes 255*v - 32640 + alpha, clamped to
                // 0–255. For an opaque pixel, v=127 gives 0 and v=128 gives 255, so the threshold
                // falls between them.
                colorMatrix.postConcat(new ColorMatrix(new float[]{
                        255.0f, 0, 0, 1, -128.0f * 255.0f,
                        0, 255.0f, 0, 1, -128.0f * 255.0f,
                        0, 0, 255.0f, 1, -128.0f * 255.0f,
                        0, 0, 0, 1, 0
                }));
                break;

            case INVERT:
                // Each color channel becomes 255 minus its value, for example 30 becomes 225;
                // alpha passes through unchanged.
                colorMatrix = new ColorMatrix(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0
                });
                break;

            case ALPHA_BLUE:
                // The output has red 0, green 0.3*R + 50 and blue 255, with alpha 0.2R + 0.4G +
                // 0.4B - 30. For example, white becomes green 126 at alpha 225, and black becomes
                // fully transparent.
                colorMatrix = new ColorMatrix(new float[]{
                        0.0f, 0.0f, 0.0f, 0.0f, 0,
                        0.3f, 0.0f, 0.0f, 0.0f, 50,
                        0.0f, 0.0f, 0.0f, 0.0f, 255,
                        0.2f, 0.4f, 0.4f, 0.0f, -30
                });
                break;

            case ALPHA_PINK:
                // The output has red 255, green 0 and blue 0.2*R + 50, with alpha 0.2*(R+G+B) -
                // 20. For example, white becomes blue 101 at alpha 133.
                colorMatrix = new ColorMatrix(new float[]{
                        0.0f, 0.0f, 0.0f, 0.0f, 255,
                        0.0f, 0.0f, 0.0f, 0.0f, 0,
                        0.2f, 0.0f, 0.0f, 0.0f, 50,
                        0.2f, 0.2f, 0.2f, 0.0f, -20
                });
                break;
        }

        Canvas canvas = new Canvas(imageDst);
        Paint paint = new Paint();
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        // Drawing with the filtered Paint applies the matrix to every pixel while copying it onto
        // the new bitmap.
        canvas.drawBitmap(image, 0, 0, paint);

        return imageDst;
    }

    /**
     * maxSize is in kilobytes. The JPEG bytes are decoded again, so the returned Bitmap keeps the
     * original dimensions and only carries the JPEG quality loss.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxSize) throws IllegalArgumentException {
        byte[] bitmapByteArray = compressBitmapToByteArray(bitmap, maxSize);
        return BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapByteArray.length);
    }

    /**
     * Encodes with the given format and quality and decodes straight back, so the result shows
     * that format's quality loss at the original size.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int percentageQuality) throws IllegalArgumentException {
        byte[] bitmapByteArray = compressBitmapToByteArray(bitmap, compressFormat, percentageQuality);
        return BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapByteArray.length);
    }

    /**
     * Picks a JPEG quality from the ratio of the allowed size to the estimate from sizeInBytes.
     * For example, a 1000x1000 ARGB_8888 bitmap is estimated at 500054 bytes; with maxSize 100 the
     * quality is 102400*100/500054 = 20 in integer division.
     */
    private static byte[] compressBitmapToByteArray(Bitmap srcBitmap, int maxSize) throws IllegalArgumentException {
        if (
                srcBitmap == null) {
            throw new IllegalArgumentException("srcBitmap is null");
        }
        if (
                maxSize == 0) {
            throw new IllegalArgumentException("maxSize is 0");
        }
        // This is sizeInBytes' estimate of the bitmap, not the size of any encoded output.
        int sizeInBytes = sizeInBytes(srcBitmap);

        int maxSizeInBytes = maxSize * 1024;

        float percentageQuality = 100;
        if (
                sizeInBytes > maxSizeInBytes) {
            // A negative maxSize gives a negative limit, so this branch runs and the check below
            // sets the quality to 0.
            percentageQuality = maxSizeInBytes * 100 / sizeInBytes;
        }
        if (
                percentageQuality < 1) {
            // The quality stays 100 when the bitmap already fits. When the ratio rounds down to 0,
            // a very small limit gives the lowest quality.
            percentageQuality = 0;
        }
        byte[] bitmapByteArray = compressBitmapToByteArray(srcBitmap, Bitmap.CompressFormat.JPEG, (int) percentageQuality);
        return bitmapByteArray;
    }

    /**
     * Rejects quality values outside 0–100 before encoding; a null bitmap is rejected first.
     */
    private static byte[] compressBitmapToByteArray(Bitmap srcBitmap, Bitmap.CompressFormat compressFormat, int percentageQuality) throws IllegalArgumentException {
        if (srcBitmap == null) {
            throw new IllegalArgumentException("srcBitmap is null");
        } else if (percentageQuality < 0 || percentageQuality > 100) {
            throw new IllegalArgumentException("percentageQuality must be 0-100");
        }

        //Create the stream that will hold the compressed image.
        ByteArrayOutputStream bitmapOutStream = new ByteArrayOutputStream();
        // Writes the whole encoded image into the in-memory stream, and toByteArray then returns a
        // copy of those bytes.
        srcBitmap.compress(compressFormat, percentageQuality, bitmapOutStream);
        //Return the compressed image (byte[])
        return bitmapOutStream.toByteArray();
    }

    /**
     * Lets Android convert the pixel format: src is drawn onto a Canvas backed by a new bitmap
     * with the target config and the same size.
     */
    private static Bitmap convertColorSpace(Bitmap src, Bitmap.Config config) {
        // 出力用のBitmapを作成する
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), config);
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint();

        // 元の画像を貼り付ける
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(src, 0, 0, paint);

        return dst;
    }

    /**
     * Converts an IImage's buffer into colorSpace through RAWToRAW and wraps the result in the
     * same kind of IImage. Only DocumentImage and MorphoImage sources are handled; any other
     * IImage leads to the NullPointerException below. That exception is not caught here and
     * reaches the caller unchanged.
     */
    public static IImage convertColorSpace(IImage src, ColorSpace colorSpace) throws Exception {
        IImage dst = null;
        try {
            Image image = new Image(src.getColorSpace(), (int) src.getWidth(), (int) src.getHeight(), src.getStride(), src.getResolution());
            image.setBuffer(src.getBuffer());
            image = MorphoImageConvert.RAWToRAW(image, colorSpace);
            if (src instanceof DocumentImage) {
                dst = new DocumentImage(image.getBuffer(), image.getStride(), image.getWidth(), image.getHeight(),
                        image.getColorSpace(), image.getResolutionDPI());
            } else if (src instanceof MorphoImage) {
                dst = new MorphoImage(((MorphoImage) src).getBiometricLocation(), ((MorphoImage) src).getBiometricModality(), image.getBuffer(), image.getStride(), image.getWidth(), image.getHeight(),
                        image.getColorSpace(), image.getResolutionDPI());
            }
            if (dst == null) {
                throw new NullPointerException("Converted image is null");
            }
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }

        return dst;
    }

    /**
     * Only the three pure rotations map to angles. Normal, mirrored, transposed and unknown
     * orientations all give 0.
     */
    private static int convertEXIFToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Uses quality 100 by default; the other arguments are passed on unchanged.
     */
    public static byte[] convertRAWToJPEG(ColorSpace csType,
                                          long width,
                                          long height,
                                          int stride,
                                          float imageResolution,
                                          byte[] dataImage)
            throws Exception {

        return convertRAWToJPEG(
                csType,
                width,
                height,
                stride,
                imageResolution,
                dataImage,
                JPEG_COMPRESSION_QUALITY);
    }

    public static byte[] convertRAWToJPEG(ColorSpace csType,
                                          long width,
                                          long height,
                                          int stride,
                                          float imageResolution,
                                          byte[] dataImage,
                                          int jpegCompression)
            throws Exception {
        byte[] jpeg = null;

        // Libraries already loaded by the static initializer are not loaded again. If loading
        // fails here, the UnsatisfiedLinkError propagates, because neither catch below handles it.
        System.loadLibrary("MorphoImageConvert");
        System.loadLibrary("gnustl_shared");

        try {
            // The four-argument Image constructor takes no stride, and width and height are cast
            // from long to int.
            Image srcImg = new Image(csType, (int) width, (int) height, imageResolution);
            srcImg.setBuffer(dataImage);

            jpeg = MorphoImageConvert.RAWToJPG(srcImg, jpegCompression);
            return jpeg;
        } catch (morpho.rt.Exception exception) {
            throw new Exception("Error converting image");
        } catch (NoSuchMethodError err) {
            throw new Exception("Error converting image");
        }
    }

    /**
     * Keeps the input's own color space, as reported by GetImageInfo, and applies no rotation. A
     * failure inside GetImageInfo is thrown before the overload's try block, so it propagates as
     * the original exception rather than the generic message.
     */
    public static Image convertUnknownToRTRAW(byte[] jpegBuffer) throws Exception {
        Image inputImage = MorphoImageConvert.GetImageInfo(jpegBuffer);
        return convertUnknownToRTRAW(jpegBuffer, inputImage.getColorSpace(), RotationType.LI_R_NONE);
    }

    /**
     * Decodes an encoded buffer into a raw Image in the given color space, applying the given
     * rotation. Failures are printed and then rethrown as a generic Exception.
     */
    public static Image convertUnknownToRTRAW(byte[] jpegBuffer, ColorSpace colorSpace, RotationType rotation) throws Exception {
        System.loadLibrary("MorphoImageConvert");

        try {

            return MorphoImageConvert.UNKNOWNToRAW(jpegBuffer, colorSpace, rotation);
        } catch (morpho.rt.Exception exception) {
            exception.printStackTrace();
            throw new Exception("Error converting image");
        } catch (NoSuchMethodError err) {
            err.printStackTrace();
            throw new Exception("Error converting image");
        }
    }

    /**
     * Picks a 3x3 kernel and a divisor for the preset. Each case creates a new coefficient array,
     * so the in-place division done by the four-argument overload cannot carry over between calls.
     */
    public static Bitmap convolve(Context context, Bitmap bitmap, Convolve convolve) {
        float[] coefficients = null;
        int divisor = 1;

        switch (convolve) {
            case BLUR:
                // ブラーフィルター
                coefficients = new float[]{
                        1, 1, 1,
                        1, 1, 1,
                        1, 1, 1
                };
                // With nine ones divided by 9, each output pixel is the mean of its 3x3
                // neighbourhood.
                divisor = 9;
                break;

            case SHARPEN:
                // シャープネスフィルター
                coefficients = new float[]{
                        0, -1, 0,
                        -1, 5, -1,
                        0, -1, 0
                };
                // The coefficients add up to 1, so flat areas keep their brightness while
                // differences from the neighbours are amplified.
                break;

            case EDGE_DETECTION:
                // エッジ検出フィルター
                coefficients = new float[]{
                        0, 1, 0,
                        1, -4, 1,
                        0, 1, 0
                };
                // The coefficients add up to 0, so flat areas become 0 and only intensity changes
                // remain.
                break;

            case FUZZY_GLASS:
                // なんとなくぼやぼやしてるフィルター
                coefficients = new float[]{
                        0, 20, 0,
                        20, -59, 20,
                        1, 13, 0
                };
                // The coefficients add up to 15, and dividing by 7 gives a net gain of about 2.14.
                // A flat value of 100 therefore becomes about 214, and brighter flat areas clamp
                // at 255.
                divisor = 7;
                break;

            default:
                break;
        }

        return convolve(context, bitmap, coefficients, divisor);
    }

    /**
     * Convolveフィルタ
     *
     * @param context      コンテキスト
     * @param src          元画像
     * @param coefficients 3x3の係数
     * @return フィルタをかけたBitmap
     */
    private static Bitmap convolve(Context context, Bitmap src, float[] coefficients) {
        // dest uses ARGB_8888, matching the four-channel U8_4 element that the convolution script
        // works on.
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        // RenderScriptインテンリシックの作成
        RenderScript rs = RenderScript.create(context);

        // Allocationの作成(元画像やフィルタースクリプトの入出力先となるもの)
        Allocation input = Allocation.createFromBitmap(rs, src);
        Allocation output = Allocation.createFromBitmap(rs, dest);

        // 畳み込みフィルター用のスクリプト作成
        ScriptIntrinsicConvolve3x3 script = ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs));
        // setCoefficients expects nine values in row-major 3x3 order.
        script.setInput(input);
        script.setCoefficients(coefficients);
        script.forEach(output);
        // Copies the filtered result from the output allocation back into the dest bitmap.
        output.copyTo(dest);

        // スクリプトの破棄
        rs.destroy();

        return dest;
    }

    /**
     * 色々フィルタをかける
     *
     * @param context      コンテキスト
     * @param bitmap       元画像
     * @param coefficients 3x3の係数
     * @param divisor      除数。0か1ではない場合、フィルター処理実行前に各係数をこの値で除算しておく
     * @return フィルタをかけたBitmap
     */
    public static Bitmap convolve(Context context, Bitmap bitmap, float[] coefficients, int divisor) {
        // 除数が0か1ではない場合、各係数を除数で除算する
        if (divisor != 0 && divisor != 1) {
            // Divides the caller's array in place, so the caller sees the scaled values
            // afterwards. For example, nine ones with divisor 9 each become about 0.111. A divisor
            // of 0 or 1 leaves the array unchanged.
            for (int i = 0; i < coefficients.length; i++) {
                coefficients[i] = coefficients[i] / (float) divisor;
            }
        }

        return convolve(context, bitmap, coefficients);
    }

    /**
     * Checks the context, the image, the seed and the extraction listener in that order; the
     * PluginNotificationListener is not checked. start() runs DecodeThread separately, so this
     * method returns before the decoding finishes.
     */
    public static void decode(Context context, Bitmap bitmap, byte[] seed, DecodeThread.Listener extractionListener, PluginNotificationListener listener) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("The context is not valid");
        } else if (bitmap == null) {
            throw new IllegalArgumentException("The image is not valid");
        } else if (seed == null) {
            throw new IllegalArgumentException("The seed is not valid");
        } else if (extractionListener == null) {
            throw new IllegalArgumentException("The extractionListener is not valid");
        } else {
            DecodeThread td = new DecodeThread(context, bitmap, seed, extractionListener, listener);
            td.start();
        }
    }

    /**
     * Calls run() directly, so the decoding runs on the calling thread and finishes before this
     * method returns, unlike the Bitmap overload, which calls start().
     */
    public static void decode(Context context, byte[] image, byte[] seed, DecodeThread.Listener extractionListener, PluginNotificationListener listener) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("The context is not valid");
        } else if (image == null) {
            throw new IllegalArgumentException("The image is not valid");
        } else if (seed == null) {
            throw new IllegalArgumentException("The seed is not valid");
        } else if (extractionListener == null) {
            throw new IllegalArgumentException("The extractionListener is not valid");
        } else {
            DecodeThread dt = new DecodeThread(context, image, seed, extractionListener, listener);
            dt.run();
        }
    }

    /**
     * Coordinates are truncated when cast to int. For example, left 10.7 and right 50.2 give a
     * crop from x=10 that is (int)39.5 = 39 wide. A zero-size crop passes the check here; bounds
     * are left to DoCrop.
     */
    public static IImage doCrop(IImage srcImage, double left, double top, double right, double bottom) throws Exception {
        if (srcImage == null) {
            throw new IllegalArgumentException("srcImage is null");
        }

        IImage dstImage = null;
        try {
            Image src = new Image(srcImage.getColorSpace(), (int) srcImage.getWidth(), (int) srcImage.getHeight(), srcImage.getStride(), srcImage.getResolution());
            src.setBuffer(srcImage.getBuffer());
            int cropWidth = (int) (right - left);
            int cropHeight = (int) (bottom - top);
            // This IllegalArgumentException is thrown inside the try block, but only
            // morpho.rt.Exception is caught, so it reaches the caller unchanged.
            if (cropHeight < 0 || cropWidth < 0) {
                throw new IllegalArgumentException("Points coordinates values or they order are wrong.");
            }

            Image dst = MorphoImageConvert.DoCrop(src, (int)left, (int)top, cropWidth, cropHeight);
            if (srcImage instanceof DocumentImage) {
                dstImage = new DocumentImage(dst.getBuffer(), dst.getStride(), dst.getWidth(), dst.getHeight(),
                 dst.getColorSpace(), dst.getResolutionDPI());
            } else if (srcImage instanceof MorphoImage) {
                dstImage = new MorphoImage(((MorphoImage) srcImage).getBiometricLocation(), ((MorphoImage) srcImage).getBiometricModality(), dst.getBuffer(), dst.getStride(), dst.getWidth(), dst.getHeight(),
                 dst.getColorSpace(), dst.getResolutionDPI());
            }
            if (dstImage == null) {
                throw new NullPointerException("Cropped image is null");
            }
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }

        return dstImage;
    }

    /**
     * Mirrors a Bitmap with a scaling Matrix. VERTICAL negates x, which swaps left and right.
     * HORIZONTAL negates y, which swaps top and bottom. BOTH negates both axes, the same as a
     * 180-degree turn. Any other mode leaves the image unchanged.
     */
    public static Bitmap doFlip(Bitmap srcImage, FlipMode mode) throws NullPointerException, IllegalArgumentException{
        if (srcImage == null) {
            throw new IllegalArgumentException("srcImage is null");
        }
        Matrix matrix = new Matrix();
        switch (mode) {
            case VERTICAL:
                matrix.preScale(-1, 1);
                break;
            case HORIZONTAL:
                matrix.preScale(1, -1);
                break;
            case BOTH:
                matrix.preScale(-1, -1);
                break;
            default:
                matrix.preScale(1, 1);
        }
        // Bitmap.createBitmap applies the matrix and moves the mirrored result back into positive
        // coordinates. Passing true turns on bilinear filtering.
        Bitmap resultImage = Bitmap.createBitmap(srcImage, 0, 0, srcImage.getWidth(), srcImage.getHeight(), matrix, true);
        Objects.requireNonNull(resultImage, "Flipped image is null");
        return resultImage;
    }
    /**
     * Maps each FlipMode value to the FlipType constant with the matching name, and lets the
     * native DoFlip transform the raw buffer.
     */
    public static IImage doFlip(IImage srcImage, FlipMode mode) throws Exception{
        if (srcImage == null) {
            throw new IllegalArgumentException("srcImage is null");
        }

        IImage dstImage = null;
        try {
            Image src = new Image(srcImage.getColorSpace(), (int) srcImage.getWidth(), (int) srcImage.getHeight(), srcImage.getStride(), srcImage.getResolution());
            src.setBuffer(srcImage.getBuffer());
            FlipType flipType;
            switch (mode) {
                case VERTICAL:
                    flipType = FlipType.LI_F_VERTICAL;
                    break;
                case HORIZONTAL:
                    flipType = FlipType.LI_F_HORIZONTAL;
                    break;
                case BOTH:
                    flipType = FlipType.LI_F_BOTH;
                    break;
                default:
                    flipType = FlipType.LI_F_NONE;
            }
            Image dst = MorphoImageConvert.DoFlip(src, flipType);
            if (srcImage instanceof DocumentImage) {
                dstImage = new DocumentImage(dst.getBuffer(), dst.getStride(), dst.getWidth(), dst.getHeight(),
                 dst.getColorSpace(), dst.getResolutionDPI());
            } else if (srcImage instanceof MorphoImage) {
                dstImage = new MorphoImage(((MorphoImage) srcImage).getBiometricLocation(), ((MorphoImage) srcImage).getBiometricModality(), dst.getBuffer(), dst.getStride(), dst.getWidth(), dst.getHeight(),
                 dst.getColorSpace(), dst.getResolutionDPI());
            }
            if (dstImage == null) {
                throw new NullPointerException("Rotated image is null");
            }
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }

        return dstImage;
    }

    /**
     * Rotates about the origin. createBitmap sizes the output to the bounding box of the rotated
     * image, so 90 degrees on a 400x300 bitmap gives 300x400, and an angle that is not a multiple
     * of 90 gives a larger canvas.
     */
    public static Bitmap doRotation(Bitmap srcImage, float degrees) throws Exception{
        if (srcImage == null) {
            throw new IllegalArgumentException("srcImage is null");
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap resultImage = Bitmap.createBitmap(srcImage, 0, 0, srcImage.getWidth(), srcImage.getHeight(), matrix, true);
        Objects.requireNonNull(resultImage, "Flipped image is null");
        return resultImage;
    }

    /**
     * Uses DoFreeRotation with nearest-neighbour sampling and passes the angle through unchanged.
     * The result keeps the source's IImage type, and for a MorphoImage also its location and
     * modality.
     */
    public static IImage doRotation(IImage srcImage, float degrees) throws Exception{
        if (srcImage == null) {
            throw new IllegalArgumentException("srcImage is null");
        }
        IImage dstImage = null;
        try {
            Image src = new Image(srcImage.getColorSpace(), (int) srcImage.getWidth(), (int) srcImage.getHeight(), srcImage.getStride(), srcImage.getResolution());
            src.setBuffer(srcImage.getBuffer());
            Image dst = MorphoImageConvert.DoFreeRotation(src, degrees, SamplingAlgoType.LI_SAT_NEAREST);
            if (srcImage instanceof DocumentImage) {
                dstImage = new DocumentImage(dst.getBuffer(), dst.getStride(), dst.getWidth(), dst.getHeight(),
                 dst.getColorSpace(), dst.getResolutionDPI());
            } else if (srcImage instanceof MorphoImage) {
                dstImage = new MorphoImage(((MorphoImage) srcImage).getBiometricLocation(), ((MorphoImage) srcImage).getBiometricModality(), dst.getBuffer(), dst.getStride(), dst.getWidth(), dst.getHeight(),
                 dst.getColorSpace(), dst.getResolutionDPI());
            }
            if (dstImage == null) {
                throw new NullPointerException("Rotated image is null");
            }
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }

        return dstImage;
    }

    /**
     * Checks the signature, the image, the seed and the encode listener in that order; the context
     * and the PluginNotificationListener are not checked. start() means the method returns before
     * the encoding finishes.
     */
    public static void encode(Context context, Bitmap image, byte[] signature, byte[] seed, final EncodeThread.Listener encodeListener, PluginNotificationListener listener) throws Exception {
        if (signature == null) {
            throw new IllegalArgumentException("The signature is not valid");
        } else if (image == null) {
            throw new IllegalArgumentException("The image is not valid");
        } else if (seed == null) {
            throw new IllegalArgumentException("The seed is not valid");
        } else if (encodeListener == null) {
            throw new IllegalArgumentException("The encodeListener is not valid");
        } else {
            EncodeThread encodeThread = new EncodeThread(context, image, signature, seed, encodeListener, listener);
            encodeThread.start();
        }
    }

    //Color
    private static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        // Luma fills bytes 0 to frameSize-1, and interleaved chroma follows from frameSize onward.
        int frameSize = width * height;

        int yIndex = 0;
        int uIndex = frameSize + 1;
        // The chroma area holds interleaved V and U pairs, as NV21 requires. For example, with 4x4
        // and 24 bytes, V fills 16, 18, 20, 22 and U fills 17, 19, 21, 23.
        int vIndex = frameSize;

        int R, G, B, Y, U, V;
        int index = 0;

        // Prints the buffer length and the luma size to standard output on every call.
        System.out.println(yuv420sp.length + " " + (frameSize));
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Only the red, green and blue bits are read, so alpha plays no part in the YUV
                // result.
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index]) & 0xff;

                // ITU-R. BT.601
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                // For white (255, 255, 255) this gives Y = (56228 >> 8) + 16 = 235, while U and V
                // both come to 128, which is neutral chroma.
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // This can only trigger when the buffer is no longer than the luma plane, because
                // with getNV21's 3/2 size yIndex stops at frameSize-1. The break leaves only the
                // inner loop, so the next row starts again.
                if (yIndex + 1 == yuv420sp.length) {
                    break;
                }

                // Y is written for every pixel; on even scanlines every other pixel also writes one U and
                // one V sample, as one interleaved V and U pair of the chroma area.
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // On even rows index equals j*width, which is even whatever the width, so index
                // parity there matches column parity. One chroma pair is therefore written for
                // each 2x2 block.
                if (j % 2 == 0 && index % 2 == 0) {
                    // These bounds checks end the row early instead of writing past the end of a
                    // buffer that is too short.
                    if (uIndex >= yuv420sp.length) {
                        break;
                    }
                    if (vIndex >= yuv420sp.length) {
                        break;
                    }
                    yuv420sp[uIndex] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    uIndex += 2;
                    yuv420sp[vIndex] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    vIndex += 2;
                }

                index++;
            }
        }
    }

    /**
     * Cuts each document region out of srcImage and straightens it with DoRotCrop, returning one
     * DocumentImage per region in list order; a document with no regions gives an empty list. A
     * fresh native Image is built from the source buffer for each region.
     */
    public static List<DocumentImage> extractImages(DocumentImage srcImage) throws Exception {
        if (srcImage == null) {
            throw new IllegalArgumentException("srcImage is null");
        }

        List<DocumentImage> extractedImages = new ArrayList<>();

        for (MorphoDocumentRegion region : srcImage.listDocumentRegions()) {
            Image src = new Image(srcImage.getColorSpace(), (int) srcImage.getWidth(), (int) srcImage.getHeight(), srcImage.getStride(), srcImage.getResolution());
            src.setBuffer(srcImage.getBuffer());

            // The height comes from the distance between point 1 and point 4. For corners (0,0),
            // (100,0), (100,50) and (0,50) it is √(0+2500) = 50.
            float mt = region.getPoint1().y - region.getPoint4().y;
            float o = region.getPoint1().x - region.getPoint4().x;
            double supLeftDistance = Math.sqrt(Math.pow(o, 2) + Math.pow(mt, 2));

            // The width comes from the edge from point 1 to point 2; in the same example that is
            // 100.
            float mw = region.getPoint2().y - region.getPoint1().y;
            float ow = region.getPoint2().x - region.getPoint1().x;
            double supRightDistance = Math.sqrt(Math.pow(ow, 2) + Math.pow(mw, 2));

            // Converts the slope of the edge from point 1 to point 2 into degrees, with the sign
            // flipped. A level edge gives 0, and an edge with mw=10 and ow=100 gives about -5.71.
            double rotationAngle = Math.atan2(mw, ow) / Math.PI * -1 * 180;

            // Points 1 and 3 are opposite corners, so the center is their midpoint.
            double xCenter = (region.getPoint1().x + region.getPoint3().x) / 2;
            double yCenter = (region.getPoint1().y + region.getPoint3().y) / 2;
            PointF pivot;
            // Which point is the pivot depends on the sign of the angle.
            if (rotationAngle < 0) {
                // Negative angles are moved into 0–360, so -5.71 becomes 354.29 before DoRotCrop
                // receives it.
                rotationAngle = rotationAngle + 360;
                pivot = region.getPoint3();
            } else {
                pivot = region.getPoint1();
            }

            // The output width is the edge from point 1 to point 2 and the height is the edge from
            // point 1 to point 4, both truncated to int. The cut is centred on the diagonal
            // midpoint and uses nearest-neighbour sampling.
            Image dst = MorphoImageConvert.DoRotCrop(src, (int) supRightDistance, (int) supLeftDistance, (int) xCenter,
                    (int) yCenter, (float) rotationAngle, SamplingAlgoType.LI_SAT_NEAREST);

            DocumentImage documentImage = new DocumentImage(dst.getBuffer(), dst.getStride(), dst.getWidth(), dst.getHeight(),
                    dst.getColorSpace(), dst.getResolutionDPI());
            // The document location comes from the region, while quality, reflection, coded mode
            // and level are copied from the source image.
            documentImage.setDocumentLocation(region.getDocumentLocation());
            documentImage.setImageQuality(srcImage.getImageQuality());
            documentImage.setQualityReflection(srcImage.getQualityReflection());
            documentImage.setCodedMode(srcImage.getCodedMode());
            documentImage.setDocLevel(srcImage.getDocLevel());
            extractedImages.add(documentImage);
        }

        return extractedImages;
    }

    /**
     * Gives integer codes 0–6 for the seven color spaces listed; any other ColorSpace gives -1.
     * The int overload below maps -1 to Y8, so a round trip through these codes turns an unlisted
     * color space into Y8.
     */
    public static int getColorSpace(ColorSpace colorSpace) {
        int colorSpaceWrapper = -1;

        switch (colorSpace) {
            case Y8:
                colorSpaceWrapper = 0;
                break;
            case Y16LE:
                colorSpaceWrapper = 1;
                break;
            case BGR24:
                colorSpaceWrapper = 2;
                break;
            case RGB24:
                colorSpaceWrapper = 3;
                break;
            case RGBA32:
                colorSpaceWrapper = 4;
                break;
            case NV12:
                colorSpaceWrapper = 5;
                break;
            case NV21:
                colorSpaceWrapper = 6;
                break;
        }

        return colorSpaceWrapper;
    }

    /**
     * The inverse of the mapping above. Codes outside 0–6, including -1, leave the Y8 default in
     * place.
     */
    public static ColorSpace getColorSpace(int colorSpaceWrapper) {
        ColorSpace colorSpace = ColorSpace.Y8;

        switch (colorSpaceWrapper) {
            case 0:
                colorSpace = ColorSpace.Y8;
                break;
            case 1:
                colorSpace = ColorSpace.Y16LE;
                break;
            case 2:
                colorSpace = ColorSpace.BGR24;
                break;
            case 3:
                colorSpace = ColorSpace.RGB24;
                break;
            case 4:
                colorSpace = ColorSpace.RGBA32;
                break;
            case 5:
                colorSpace = ColorSpace.NV12;
                break;
            case 6:
                colorSpace = ColorSpace.NV21;
                break;
        }

        return colorSpace;
    }

    private static byte[] getNV21(int inputWidth, int inputHeight, Bitmap scaled) {

		// Reads every pixel of the bitmap as ARGB, with row stride equal to inputWidth.
		int[] argb = new int[inputWidth * inputHeight];

		scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);

		// NV21 needs width*height luma bytes plus half that for chroma; for example 4x4 needs 24
		// bytes.
		byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
		encodeYUV420SP(yuv, argb, inputWidth, inputHeight);

		// Recycles the bitmap the caller passed in, so the caller must not draw it or read its
		// pixels afterwards.
		scaled.recycle();

		return yuv;
    }

    /**
     * Looks up the file path for uri in the MediaStore DATA column, decodes that file and applies
     * its EXIF rotation, then returns it as an NV21 YuvImage. It returns null when uri is null,
     * when the query returns no cursor, or when the file does not decode.
     */
    public static YuvImage getYuvImageFromURI(Activity activity, Uri uri) {
        Bitmap b = null;
        String picturePath = null;

        if (uri != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
            // Move to first row
            if (cursor != null) {
                // Only the first row is read, and the cursor is closed before the file is decoded.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();

                b = BitmapFactory.decodeFile(picturePath);
            }

            if (b != null) {
                try {
                    // EXIF is read from the same path the bitmap was decoded from. An IOException
                    // is printed and the unrotated bitmap is kept.
                    ExifInterface exif = new ExifInterface(picturePath);

                    int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int rotate = ImageUtils.convertEXIFToDegrees(exifOrientation);

                    Matrix matrix = new Matrix();
                    // Orientations that are not pure rotations give 0 degrees from
                    // convertEXIFToDegrees, so the matrix stays identity and the copy below keeps
                    // the image as it is.
                    if (exifOrientation != 0.f) {
                        matrix.preRotate(rotate);
                    }

                    b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        YuvImage image = null;
        if (b != null) {
            // getNV21 recycles b once it has converted the pixels.
            byte[] nv21 = getNV21(b.getWidth(), b.getHeight(), b);

            // The null strides argument makes YuvImage work out the default row strides for NV21
            // from the width.
            image = new YuvImage(nv21, ImageFormat.NV21, b.getWidth(), b.getHeight(), null);
        }

        return image;
    }

    /**
     * toBMP walks each row from (j-1)*width to j*width-1, so this returns true once per row, at
     * its last pixel; with width 6 that is at i=5 and i=11.
     */
    private static boolean isBitmapWidthLastPixcel (int imageWidth, int currentPixelIndex) {
        return (currentPixelIndex + 1) % imageWidth == 0;
    }

    /**
     * Returns true when the width is not a multiple of 4. Because 3 and 4 share no factor, 3*width
     * is a multiple of 4 exactly when width is, so this also tells whether 24-bit rows need
     * padding.
     */
    private static boolean isBmpWidth4Times (int imageWidth) {
        return imageWidth % BMP_WIDTH_OF_TIMES > 0;
    }

    /**
     * ThreadでBitmapへ変換する
     *
     * @param context     Context
     * @param morphoImage 変換用Y800
     * @param callbacks   コールバック
     */
    public static void morphoImageY800ToARGB8888(Context context,
                                                 final MorphoImage morphoImage,
                                                 ImageUtilsAsyncCallbacks<Bitmap> callbacks) {

        // The callbacks are checked on the caller's thread. The task decodes the MorphoImage's
        // JPEG form with BitmapFactory. If decoding yields null rather than throwing, that null
        // becomes the result; any thrown error is wrapped in an MSCException with code -14.
        if (callbacks == null) {
            throw new IllegalArgumentException("callbacks may not be null");
        }

        AsyncTask<Void, Void, AsyncImageTask.Result<Bitmap>> task =
                new AsyncImageTask<Bitmap>(callbacks) {

                    private Bitmap decodeJpeg() throws MSCException {
                        Bitmap bitmap = null;
                        try {
                            byte[] JPEGImage = morphoImage.getJPEGImage();
                            bitmap = BitmapFactory.decodeByteArray(JPEGImage, 0, JPEGImage.length);
                        } catch (Exception e) {
                            throw new MSCException(-14, e.toString());
                        }
                        return bitmap;
                    }

                    @Override
                    protected final Bitmap doInBackground() throws Exception {
                        return decodeJpeg();
                    }
                };

        // From Honeycomb onward the task runs on the shared thread pool, so several conversions
        // can run at once; on older versions it uses plain execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            task.execute();
        }
    }

    /**
     * Scales the image so its longer side equals maxSideLength, keeping the aspect ratio, then
     * encodes a JPEG within maxSizeInKB*1024 bytes. For example, 4000x3000 with a maximum of 1000
     * gives 1000x750. The resize uses nearest-neighbour sampling.
     */
    public static byte[] resizeAndCompressToByteArray(IImage morphoImage, int maxSideLength, int maxSizeInKB) throws Exception {
        if (
                morphoImage == null) {
            throw new IllegalArgumentException("morphoImage is null");
        }
        if (
                maxSideLength == 0) {
            throw new IllegalArgumentException("maxSideLengthInPixels is 0");
        }
        if (
                maxSizeInKB == 0) {
            throw new IllegalArgumentException("maxSizeInKB is 0");
        }

        // Width and height are cast to int before dividing, and the cast to float makes the
        // division fractional.
        float aspectRetio = (float) (int) morphoImage.getWidth() / (int) morphoImage.getHeight();
        int width = maxSideLength;
        int height = maxSideLength;
        // A square image takes the else branch, where the ratio is 1, so both sides equal
        // maxSideLength; a 3000x4000 portrait gives 750x1000.
        if (aspectRetio > 1) {
            height = (int) (width / aspectRetio);
        } else {
            width = (int) (width * aspectRetio);
        }

        try {
        	Image src = new Image(morphoImage.getColorSpace(), (int) morphoImage.getWidth(), (int) morphoImage.getHeight(), morphoImage.getStride(), morphoImage.getResolution());
            src.setBuffer(morphoImage.getBuffer());
            Image resized = MorphoImageConvert.DoResize(src, width, height, SamplingAlgoType.LI_SAT_NEAREST);
            return MorphoImageConvert.RAWToJPG_MAXSIZE(resized, maxSizeInKB * 1024);
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Uses the same longer-side rule as resizeAndCompressToByteArray, so smaller bitmaps are
     * scaled up too. Passing true to createScaledBitmap turns on bilinear filtering.
     */
    public static Bitmap resizeBitmap(Bitmap srcBitmap, int maxSideLength) throws IllegalArgumentException {
        if (
                srcBitmap == null) {
            throw new IllegalArgumentException("srcBitmap is null");
        }
        if (
                maxSideLength == 0) {
            throw new IllegalArgumentException("maxSideLengthInPixels is 0");
        }
        float aspectRetio = (float) srcBitmap.getWidth() / srcBitmap.getHeight();
        int width = maxSideLength;
        int height = maxSideLength;
        if (aspectRetio > 1) {
            height = (int) (width / aspectRetio);
        } else {
            width = (int) (width * aspectRetio);
        }
        return Bitmap.createScaledBitmap(srcBitmap, width, height, true);
    }

    /**
     * Picks a longer-side limit from the use case, document type and orientation, with the
     * portrait value always the smaller one. BIOMETRIC always returns: SELFIE uses 400 and every
     * other type uses 1900 or 2500. DOCUMENT types other than ID1, ID2 and ID3, and any other use
     * case, reach the exception at the end.
     */
    public static Bitmap resizeBitmap(Bitmap srcBitmap, UseCase usecase, DocumentType documentType, boolean isPortrait) throws IllegalArgumentException {
        if (
                srcBitmap == null) {
            throw new IllegalArgumentException("srcBitmap is null");
        }

        switch (usecase) {
            case DOCUMENT:
                switch (documentType) {
                    case ID1:
                        if (isPortrait) {
                            return resizeBitmap(srcBitmap, 1600);
                        } else {
                            return resizeBitmap(srcBitmap, 2000);
                        }
                    case ID2:
                        if (isPortrait) {
                            return resizeBitmap(srcBitmap, 1900);
                        } else {
                            return resizeBitmap(srcBitmap, 2500);
                        }
                    case ID3:
                        if (isPortrait) {
                            return resizeBitmap(srcBitmap, 2300);
                        } else {
                            return resizeBitmap(srcBitmap, 3000);
                        }
                }
                break;
            case BIOMETRIC:
                switch (documentType) {
                    case SELFIE:
                        return resizeBitmap(srcBitmap, 400);
                    default:
                        if (isPortrait) {
                            return resizeBitmap(srcBitmap, 1900);
                        } else {
                            return resizeBitmap(srcBitmap, 2500);
                        }
                }
        }
        throw new IllegalArgumentException("Combination: " + usecase + ", " + documentType + " is not supported");
    }

    /**
     * Estimates the size as width*height*bytesPerPixel/8 + 54. For example, 100x100 ARGB_8888
     * gives 40000/8 + 54 = 5054. Configs not listed count as 0 bytes per pixel, leaving only 54.
     */
    private static int sizeInBytes(Bitmap srcBitmap) {
        int bytesPerPixel = 0;
        switch (srcBitmap.getConfig()) {
            case ARGB_8888:
                bytesPerPixel = 4;
                break;
            case RGB_565:
            case ARGB_4444:
                bytesPerPixel = 2;
                break;
            case ALPHA_8:
                bytesPerPixel = 1;
                break;
        }
        return (srcBitmap.getWidth() * srcBitmap.getHeight() * bytesPerPixel / 8 + 54);
    }

    /**
     * BitmapをBMPに変換(1ピクセル24ビット)
     */
    public static byte[] toBMP(Bitmap bitmap) throws IllegalArgumentException, IOException {
        // Writes a 24-bit, uncompressed BMP: a 14-byte file header and a 40-byte info header, then
        // the pixel rows from the bottom up, in blue, green, red order, each padded to 4 bytes.
        // Alpha is dropped.
        if (bitmap == null) {
            throw new IllegalArgumentException("The bitmap is null");
        }

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        boolean needPadding = isBmpWidth4Times(imageWidth);
        // addLen is the number of padding bytes that brings each row to a multiple of 4 bytes.
        // For example, width 6 gives 18 bytes per row and addLen 2.
        int addLen = (BMP_WIDTH_OF_TIMES - (imageWidth * BYTE_PER_PIXEL) % BMP_WIDTH_OF_TIMES) % BMP_WIDTH_OF_TIMES;
        byte[] addByte = null;
        if (needPadding) {
            // Padding bytes are set to 0xFF; readers skip them as filler.
            addByte = new byte[addLen];
            for (int i = 0; i < addLen; i++) {
                addByte[i] = (byte) 0xFF;
            }
        }

        int width1 = imageWidth * BYTE_PER_PIXEL;
        if (needPadding) {
            // The row length here is counted in bytes. For example, width 6 is 18 bytes, padded
            // to 20 bytes per row, which is a multiple of 4.
            width1 = width1 + addLen;
        }
        int imageSize = width1 * imageHeight;
        // For example, width 6 and height 2 give 20-byte rows, an imageSize of 40 and a total of
        // 94 bytes. The buffer is allocated at exactly this size and the writes below fill it
        // completely.
        int dataSize = imageSize + (54);

        int[] PixBuf = new int[imageWidth * imageHeight];
        bitmap.getPixels(PixBuf, 0, imageWidth, 0, 0, imageWidth, imageHeight);

        byte[] rgb;

        // ByteBuffer is big-endian by default, but writeInt and writeShort build their bytes by
        // hand in little-endian order, which is the order BMP uses.
        ByteBuffer byteBuffer = ByteBuffer.allocate(dataSize);

        try {
            byteBuffer.put((byte) 'B');
            byteBuffer.put((byte) 'M');
            // The file header holds the total file size, two reserved zero fields and the offset
            // of the pixel data, which is 54: the 14-byte file header plus the 40-byte info
            // header.
            byteBuffer.put(writeInt(dataSize));
            byteBuffer.put(writeShort((short) 0));  // reserved
            byteBuffer.put(writeShort((short) 0));  // reserved
            byteBuffer.put(writeInt(54));
            byteBuffer.put(writeInt(40));           // biInfoHeader size
            byteBuffer.put(writeInt(imageWidth));
            // A positive height tells readers that the rows are stored bottom-up, which the loop
            // below follows.
            byteBuffer.put(writeInt(imageHeight));
            byteBuffer.put(writeShort((short) 1));  // planes
            byteBuffer.put(writeShort((short) 24));  // bcBitCnt information 24bit
            byteBuffer.put(writeInt(0));            // biCompression = nothing
            // This is the size of the padded pixel data only, not counting the headers.
            byteBuffer.put(writeInt(imageSize));
            byteBuffer.put(writeInt(0));            // biXPelsPerMeter
            // The vertical pixels-per-metre and important-color fields are written as 0, like
            // their neighbours.
            byteBuffer.put(writeInt(0));
            byteBuffer.put(writeInt(0));            // biClrUsed
            byteBuffer.put(writeInt(0));

            // Android bitmaps store the top row first, so counting j down from imageHeight writes
            // the bottom row first. With a height of 2, row 1 is written, then row 0.
            for (int j = imageHeight; j > 0; j--) {
                for (int i = (j - 1) * imageWidth; i < j * imageWidth; i++) {
                    rgb = write24BitForPixcel(PixBuf[i]);
                    byteBuffer.put(rgb);
                    if (needPadding && isBitmapWidthLastPixcel(imageWidth, i)) {
                        byteBuffer.put(addByte);
                    }
                }
            }
            return byteBuffer.array();
        } catch (IOException e) {
            // The IOException is rethrown unchanged.
            throw e;
        }
    }

    public static Bitmap toBitmap(IImage image) throws Exception {
        // The color space goes through the integer code and back, so a color space outside the 0–6
        // table is read as Y8. The resolution is truncated to int.
        return toBitmap(image.getBuffer(), getColorSpace(image.getColorSpace()), (int) image.getWidth(), (int) image.getHeight(), (int) image.getResolution());
    }

    public static Bitmap toBitmap(byte[] data, int outColorSpace, int width, int height, int resolution) throws Exception {
        try {
            ColorSpace colorSpace = getColorSpace(outColorSpace);
            // The four-argument Image constructor takes no stride. The raw data becomes a
            // quality-100 JPEG, which BitmapFactory then decodes into the returned Bitmap.
            Image image = new Image(colorSpace, width, height, (float) resolution);
            image.setBuffer(data);
            byte[] decompressedImage = MorphoImageConvert.RAWToJPG(image, JPEG_COMPRESSION_QUALITY);
            return BitmapFactory.decodeByteArray(decompressedImage, 0, decompressedImage.length);
        }  catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        // Copies the pixels in the bitmap's own in-memory format, so the layout depends on its
        // config. array() returns the whole backing array whatever the buffer's position is after
        // the copy.
        ByteBuffer mBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(mBuffer);
        return mBuffer.array();
    }

    public static byte[] toByteArrayRAW(Bitmap bitmap) throws Exception {
        // Goes through a quality-100 JPEG, so the raw result carries JPEG loss and uses the color
        // space that the JPEG reports.
        byte[] temp = compressBitmapToByteArray(bitmap, CompressFormat.JPEG, JPEG_COMPRESSION_QUALITY);

        Image image = convertUnknownToRTRAW(temp);

        return image.getBuffer();
    }

    public static DocumentImage toDocumentImage(Bitmap bitmap) throws Exception {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Encodes as a quality-100 JPEG, which is then decoded into raw RGB24 with automatic
            // rotation.
            bitmap.compress(CompressFormat.JPEG, 100, stream);

            Image image = MorphoImageConvert.UNKNOWNToRAW(stream.toByteArray(), ColorSpace.RGB24, RotationType.LI_R_AUTO);
            return new DocumentImage(image.getBuffer(), image.getStride(), image.getWidth(), image.getHeight(),
         image.getColorSpace(), image.getResolutionDPI());
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    public static byte[] toJPEG2000(Bitmap bitmap, int compressionRatio) throws Exception {
        // Same JPEG round trip as toByteArrayRAW. Because the intermediate is an Image, the call
        // below picks the byte[]-returning overload.
        byte[] temp = compressBitmapToByteArray(bitmap, CompressFormat.JPEG, 100);

        Image image = convertUnknownToRTRAW(temp);

        return toJPG2000(image, compressionRatio);
    }

    /**
     * Only srcImage's buffer reaches the byte[] overload, which reads the dimensions and color
     * space from the buffer through GetImageInfo rather than from srcImage's fields. The returned
     * IImage holds the encoded JPEG 2000 bytes, described by GetImageInfo on that output.
     */
    public static IImage toJPG2000(IImage srcImage, int compressionRatio) throws Exception {
        if (srcImage == null) {
            throw new IllegalArgumentException("srcImage is null");
        }
        byte[] image = toJPG2000(srcImage.getBuffer(), compressionRatio);
        // This GetImageInfo call is outside any try block, so its failure propagates as the
        // original exception.
        Image dstImage = MorphoImageConvert.GetImageInfo(image);
        IImage image1 = null;
        if (srcImage instanceof DocumentImage) {
            image1 = new DocumentImage(image, dstImage.getStride(), dstImage.getWidth(), dstImage.getHeight(),
             dstImage.getColorSpace(), dstImage.getResolutionDPI());
        } else if (srcImage instanceof MorphoImage) {
            image1 = new MorphoImage(((MorphoImage) srcImage).getBiometricLocation(), ((MorphoImage) srcImage).getBiometricModality(), image, dstImage.getStride(), dstImage.getWidth(), dstImage.getHeight(),
             dstImage.getColorSpace(), dstImage.getResolutionDPI());
        }
        Objects.requireNonNull(image1, "Compressed image image is null");
        return image1;
    }

    public static byte[] toJPG2000(Image srcImage, int compressionRatio) throws Exception {
        if (srcImage == null) {
            throw new IllegalArgumentException("srcImage is null");
        }
        try {
            // The compression ratio is passed to the native encoder unchanged.
            byte[] dst = MorphoImageConvert.RAWToJPG2000(srcImage, compressionRatio);
            Objects.requireNonNull(dst, "Compressed image image is null");
            return dst;
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    public static byte[] toJPG2000(byte[] flow, int compressionRatio) throws Exception {
        if (flow == null) {
            throw new IllegalArgumentException("srcImage is null");
        }
        try {
            Image imgRaw = MorphoImageConvert.GetImageInfo(flow);
            // Rebuilds a native Image from the header values, then encodes it through the Image
            // overload.
            Image src = new Image(imgRaw.getColorSpace(), imgRaw.getWidth(), imgRaw.getHeight(), imgRaw.getStride(), imgRaw.getResolutionDPI());
            src.setBuffer(flow);
            byte[] dst = toJPG2000(src, compressionRatio);
            Objects.requireNonNull(dst, "Compressed image image is null");
            return dst;
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Follows toJPG2000(IImage, int), except that it encodes with RAWToJPG2000_FP2 using the fp
     * flag. The returned IImage holds the encoded bytes.
     */
    public static IImage toJPG2000Fp(IImage srcImage, boolean fp) throws Exception {
        if (srcImage == null) {
            throw new IllegalArgumentException("srcImage is null");
        }
        try {
            IImage image1 = null;
            byte[] image = toJPG2000Fp(srcImage.getBuffer(), fp);
            Image dstImage = MorphoImageConvert.GetImageInfo(image);
            if (srcImage instanceof DocumentImage) {
                image1 = new DocumentImage(image, dstImage.getStride(), dstImage.getWidth(), dstImage.getHeight(),
                 dstImage.getColorSpace(), dstImage.getResolutionDPI());
            } else if (srcImage instanceof MorphoImage) {
                image1 = new MorphoImage(((MorphoImage) srcImage).getBiometricLocation(), ((MorphoImage) srcImage).getBiometricModality(), image, dstImage.getStride(), dstImage.getWidth(), dstImage.getHeight(),
                 dstImage.getColorSpace(), dstImage.getResolutionDPI());
            }
            Objects.requireNonNull(image1, "Compressed image image is null");
            return image1;
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    public static byte[] toJPG2000Fp(byte[] buffer, boolean fp) throws Exception {
        if (buffer == null) {
            throw new IllegalArgumentException("srcImage is null");
        }
        try {
            Image imgRaw = MorphoImageConvert.GetImageInfo(buffer);
            Image src = new Image(imgRaw.getColorSpace(), imgRaw.getWidth(), imgRaw.getHeight(), imgRaw.getStride(), imgRaw.getResolutionDPI());
            src.setBuffer(buffer);

            // fp is passed to the native encoder unchanged.
            byte[] dst = MorphoImageConvert.RAWToJPG2000_FP2(src, fp);
            Objects.requireNonNull(dst, "Compressed image image is null");
            return dst;
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    public static MorphoImage toMorphoImage(Bitmap bitmap) throws Exception {
        // Both modality and location default to UNKNOWN.
        return toMorphoImage(bitmap, BiometricModality.UNKNOWN, BiometricLocation.UNKNOWN);
    }

    public static MorphoImage toMorphoImage(Bitmap bitmap, BiometricModality modality, BiometricLocation location) throws Exception {
        try {
            // Encodes a quality-100 JPEG first, so the MorphoImage holds the decoded JPEG pixels
            // rather than the original bitmap memory. This overload takes modality before
            // location, while the MorphoImage constructor takes location first.
            return toMorphoImage(compressBitmapToByteArray(bitmap, CompressFormat.JPEG, 100), modality, location);
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    public static MorphoImage toMorphoImage(byte[] buffer, BiometricModality modality, BiometricLocation location) throws Exception {
        try {
            Image imgRaw = MorphoImageConvert.GetImageInfo(buffer);
            // Decodes into the color space the encoded buffer reports, with automatic rotation.
            Image src = MorphoImageConvert.UNKNOWNToRAW(buffer, imgRaw.getColorSpace(), RotationType.LI_R_AUTO);

            return new MorphoImage(location, modality,
                    src.getBuffer(), src.getStride(), src.getWidth(),
                    src.getHeight(), src.getColorSpace(), src.getResolutionDPI());
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Encodes a raw image as WSQ with the given bitrate and header bytes, all passed to the native
     * encoder unchanged. The returned IImage holds the WSQ bytes, described by GetImageInfo on
     * them, and keeps the source's IImage type.
     */
    public static IImage toWSQ(IImage srcImage, float bitrate, byte headerWidth, byte headerHeight) throws Exception {
        if (srcImage == null) {
            throw new IllegalArgumentException("srcImage is null");
        }
        try {
            Image src = new Image(srcImage.getColorSpace(), (int) srcImage.getWidth(), (int) srcImage.getHeight(), srcImage.getStride(), srcImage.getResolution());
            src.setBuffer(srcImage.getBuffer());
            byte[] image = MorphoImageConvert.RAWToWSQ(src, bitrate, headerWidth, headerHeight);
            Image dstImage = MorphoImageConvert.GetImageInfo(image);
            IImage image1 = null;
            if (srcImage instanceof DocumentImage) {
                image1 = new DocumentImage(image, dstImage.getStride(), dstImage.getWidth(), dstImage.getHeight(),
                 dstImage.getColorSpace(), dstImage.getResolutionDPI());
            } else if (srcImage instanceof MorphoImage) {
                image1 = new MorphoImage(((MorphoImage) srcImage).getBiometricLocation(), ((MorphoImage) srcImage).getBiometricModality(), image, dstImage.getStride(), dstImage.getWidth(), dstImage.getHeight(),
                 dstImage.getColorSpace(), dstImage.getResolutionDPI());
            }
            Objects.requireNonNull(image1, "Compressed image image is null");
            return image1;
        } catch (morpho.rt.Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 1ピクセルの色を24ビット(B,G,Rの順)のバイト列に変換する.
     *
     * @param colourmeter 1つピクセルの色
     * @return 3バイトで返す
     */
    private static byte[] write24BitForPixcel(int colourmeter) throws IOException {
        // Little-endian byte order: blue, then green, then red. For example 0xFF102030 gives 0x30,
        // 0x20, 0x10, and alpha is dropped.
        return new byte[]{(byte) (colourmeter & 0x000000FF), (byte) ((colourmeter & 0x0000FF00) >> 8), (byte) ((colourmeter & 0x00FF0000) >> 16)};
    }

    private static byte[] writeInt(int value) throws IOException {
        // Least significant byte first; for example 94 gives 0x5E, 0x00, 0x00, 0x00. The byte
        // casts keep only the low 8 bits of each shifted value.
        return new byte[]{(byte) (value & 0x000000FF), (byte) ((value & 0x0000FF00) >> 8), (byte) ((value & 0x00FF0000) >> 16), (byte) ((value & 0xFF000000) >> 24)};
    }

    private static byte[] writeShort(short value) throws IOException {
        // Least significant byte first; for example 24 gives 0x18, 0x00.
        return new byte[]{(byte) (value & 0x00FF), (byte) ((value & 0xFF00) >> 8)};
    }
}
