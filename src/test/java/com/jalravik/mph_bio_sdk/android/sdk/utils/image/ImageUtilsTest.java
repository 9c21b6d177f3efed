package com.jalravik.mph_bio_sdk.android.sdk.utils.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.IImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MorphoImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results.DocumentImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results.MorphoDocumentRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import morpho.rt.ColorSpace;
import morpho.rt.Image;
import morpho.rt.imageconvert.ShadowMorphoImageConvert_JNI;

/** Image conversions, crop, flip and rotation (ImageUtils instrumented so its System.loadLibrary calls are no-ops). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMorphoImageConvert_JNI.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    /** A 4 x 3 grey image whose pixels are 0..11, row by row. */
    private static MorphoImage grey4x3() {
        byte[] pixels = new byte[12];
        for (int i = 0; i < pixels.length; i++) pixels[i] = (byte) i;
        // Y8 is one byte per pixel, so 4 x 3 pixels fill the 12 bytes.
        return new MorphoImage(BiometricLocation.FACE_FRONTAL, BiometricModality.FACE, pixels, 4, 4, 3, ColorSpace.Y8, 500f);
    }

    @Test
    public void cropFlipAndRotateWorkOnThePixels() throws Exception {
        // From corner (1,1) up to, but not including, (3,3): rows 1-2 and columns 1-2 give 5 6 / 9
        // 10.
        IImage crop = ImageUtils.doCrop(grey4x3(), 1, 1, 3, 3);
        assertEquals(2, crop.getWidth());
        assertEquals(2, crop.getHeight());
        assertArrayEquals(new byte[]{5, 6, 9, 10}, crop.getBuffer());

        // both overloads flip in one sense: VERTICAL mirrors left to right, HORIZONTAL top to bottom
        IImage flipped = ImageUtils.doFlip(grey4x3(), FlipMode.VERTICAL);
        assertArrayEquals(new byte[]{3, 2, 1, 0, 7, 6, 5, 4, 11, 10, 9, 8}, flipped.getBuffer());
        for (FlipMode mode : new FlipMode[]{FlipMode.VERTICAL, FlipMode.HORIZONTAL}) {
            int[] argb = new int[12];
            for (int i = 0; i < 12; i++) argb[i] = 0xff000000 | i * 0x010101;
            // The Bitmap overload must give the same pixels as the IImage overload for each mode.
            ImageUtils.doFlip(Bitmap.createBitmap(argb, 4, 3, Bitmap.Config.ARGB_8888), mode).getPixels(argb, 0, 4, 0, 0, 4, 3);
            byte[] grey = new byte[12];
            for (int i = 0; i < 12; i++) grey[i] = (byte) argb[i];
            assertArrayEquals(mode.name(), ImageUtils.doFlip(grey4x3(), mode).getBuffer(), grey);
        }

        // 90 degrees clockwise: width and height swap to 3 x 4, and the first row is the old first
        // column read upwards: 8 4 0.
        IImage rotated = ImageUtils.doRotation(grey4x3(), 90);
        assertEquals(3, rotated.getWidth());
        assertEquals(4, rotated.getHeight());
        assertArrayEquals(new byte[]{8, 4, 0, 9, 5, 1, 10, 6, 2, 11, 7, 3}, rotated.getBuffer());
    }

    @Test
    public void colorSpaceConversionAndJpegRoundTrip() throws Exception {
        IImage rgb = ImageUtils.convertColorSpace(grey4x3(), ColorSpace.RGB24);
        assertEquals(ColorSpace.RGB24, rgb.getColorSpace());
        // 4 x 3 pixels x 3 channels = 36 bytes; byte 21 starts pixel 7, whose grey value is copied
        // into each channel.
        assertEquals(36, rgb.getBuffer().length);
        assertEquals(7, rgb.getBuffer()[21]);

        // JPEG is lossy, so only the decoded width is checked, not the pixels.
        byte[] jpeg = ImageUtils.convertRAWToJPEG(ColorSpace.Y8, 4, 3, 4, 500f, grey4x3().getBuffer());
        assertEquals(4, ImageUtils.convertUnknownToRTRAW(jpeg).getWidth());
    }

    @Test
    public void rotCropJpeg2000AndWsq() throws Exception {
        // a 3 x 2 region (pixels 5 6 7 / 9 10 11) given upside down: extractImages turns it back by 180 degrees
        DocumentImage document = new DocumentImage(grey4x3().getBuffer(), 4, 4, 3, ColorSpace.Y8, 500f);
        document.addDocumentRegions(new MorphoDocumentRegion(null, 4, 3, 1, 3, 1, 1, 4, 1, 4, 3));
        DocumentImage region = ImageUtils.extractImages(document).get(0);
        assertEquals(3, region.getWidth());
        assertArrayEquals(new byte[]{11, 10, 9, 7, 6, 5}, region.getBuffer());
        // the same size of region turned 90 degrees (its top along the right edge, columns 2 and 3) comes back upright
        document.addDocumentRegions(new MorphoDocumentRegion(null, 4, 0, 4, 3, 2, 3, 2, 0, 4, 3));
        // Index 1 is the second region added; upright it reads column 3 downwards, then column 2:
        // 3 7 11 / 2 6 10.
        assertArrayEquals(new byte[]{3, 7, 11, 2, 6, 10}, ImageUtils.extractImages(document).get(1).getBuffer());

        // JPEG 2000 at ratio 1 is lossless, so it decodes back to the same pixels
        Image raw = new Image(ColorSpace.Y8, 4, 3, 4, 500f);
        raw.setBuffer(grey4x3().getBuffer());
        assertArrayEquals(raw.getBuffer(), ImageUtils.convertUnknownToRTRAW(ImageUtils.toJPG2000(raw, 1)).getBuffer());
        // in colour too, bright channels included; and the byte[] form takes a coded image (here a PNG longer than its pixels)
        Image colour = new Image(ColorSpace.RGB24, 4, 3, 12, 500f);
        byte[] bright = new byte[36];
        // Products above 127 wrap to negative bytes, so channel values above 0x7F are covered.
        for (int i = 0; i < bright.length; i++) bright[i] = (byte) (i * 7);
        colour.setBuffer(bright);
        assertArrayEquals(bright, ImageUtils.convertUnknownToRTRAW(ImageUtils.toJPG2000(colour, 1)).getBuffer());
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // PNG ignores the quality argument; the decoded PNG is the reference that the JPEG 2000
        // copy must match.
        Bitmap.createBitmap(ImageUtils.Y8_TO_ARGB(grey4x3().getBuffer(), 4, 3), 4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        assertArrayEquals(ImageUtils.convertUnknownToRTRAW(png.toByteArray()).getBuffer(),
                ImageUtils.convertUnknownToRTRAW(ImageUtils.toJPG2000(png.toByteArray(), 1)).getBuffer());

        // no WSQ codec: the SDK reports its own error, not a NullPointerException
        Exception wsq = assertThrows(Exception.class, () -> ImageUtils.toWSQ(grey4x3(), 0.75f, (byte) 0, (byte) 255));
        // assertThrows also accepts subclasses; comparing the exact class rules out a
        // NullPointerException.
        assertEquals(Exception.class, wsq.getClass());
    }

    @Test
    public void pureJavaConvertersFillEveryPixel() throws Exception {
        // Grey goes into R, G and B with opaque alpha; 0x80 must be read unsigned to give
        // 0xff808080.
        assertArrayEquals(new int[]{0xff101010, 0xff808080}, ImageUtils.Y8_TO_ARGB(new byte[]{0x10, (byte) 0x80}, 2, 1));
        // 2 x 2 NV21: four luma bytes, then one V/U pair; neutral chroma gives grey
        int[] argb = ImageUtils.YUV_NV21_TO_RGB(new byte[]{16, 16, 16, (byte) 255, (byte) 128, (byte) 128}, 2, 2);
        // Luma 16 gives black and 255 gives white, so the luma range is stretched, not copied.
        assertEquals(0xff000000, argb[0]);
        assertEquals(0xffffffff, argb[3]);

        // BMP rows are padded to 4 bytes: a row of 2 pixels is 6 bytes and 2 of padding
        int[] colours = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff};
        byte[] bmp = ImageUtils.toBMP(Bitmap.createBitmap(colours, 2, 2, Bitmap.Config.ARGB_8888));
        int[] back = new int[4];
        // Decoding with the platform decoder checks the header and row padding; all four colours
        // must come back exactly.
        android.graphics.BitmapFactory.decodeByteArray(bmp, 0, bmp.length).getPixels(back, 0, 2, 0, 0, 2, 2);
        assertArrayEquals(colours, back);
    }
}
