// Stand-in for the native library "MorphoImageConvert" behind MorphoImageConvert_JNI (Robolectric
// shadow): no native code runs here. JPEG/PNG/BMP decoding and JPEG encoding are handed on to the
// JDK's javax.imageio, JPEG 2000 (both ways) to the pure-Java JJ2000 codec of jai-imageio-jpeg2000
// (a test dependency); colour-space conversion, crop, flip, resize, rotation and rotate-and-crop are
// done on the raw pixels. WSQ has no pure-Java encoder to hand on to, so it fails the way the
// library reports a failed conversion: a thrown morpho.rt.Exception, which the SDK turns into its
// own error. Other calls the jobs do not reach (TIFF, PNG/BMP encoding, ...) are not implemented.
package morpho.rt.imageconvert;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriter;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriterSpi;

import morpho.rt.Buffer;
import morpho.rt.ColorSpace;
import morpho.rt.Exception;
import morpho.rt.Image;

@Implements(MorphoImageConvert_JNI.class)
public class ShadowMorphoImageConvert_JNI {

    private static Exception error(String message) {
        return new Exception(-1, "MorphoImageConvert", 0, message);
    }

    private static int bytesPerPixel(ColorSpace cs) throws Exception {
        switch (cs) {
            case Y8: return 1;
            case Y16LE: return 2;
            case RGB24:
            case BGR24: return 3;
            case RGBA32: return 4;
            default: throw error("Unsupported colour space " + cs);
        }
    }

    /** Pixels of a raw image as ARGB. */
    private static int[] toArgb(Image image) throws Exception {
        int w = image.getWidth(), h = image.getHeight(), stride = image.getStride();
        byte[] b = image.getBuffer();
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r, g, bl, a = 0xff;
                switch (image.getColorSpace()) {
                    case Y8: r = g = bl = b[y * stride + x] & 0xff; break;
                    case RGB24: r = b[y * stride + 3 * x] & 0xff; g = b[y * stride + 3 * x + 1] & 0xff; bl = b[y * stride + 3 * x + 2] & 0xff; break;
                    case BGR24: bl = b[y * stride + 3 * x] & 0xff; g = b[y * stride + 3 * x + 1] & 0xff; r = b[y * stride + 3 * x + 2] & 0xff; break;
                    case RGBA32: r = b[y * stride + 4 * x] & 0xff; g = b[y * stride + 4 * x + 1] & 0xff; bl = b[y * stride + 4 * x + 2] & 0xff; a = b[y * stride + 4 * x + 3] & 0xff; break;
                    case NV12:
                    case NV21: {
                        int yy = b[y * w + x] & 0xff, uv = w * h + (y >> 1) * w + (x & ~1);
                        int u = b[uv + (image.getColorSpace() == ColorSpace.NV12 ? 0 : 1)] & 0xff;
                        int v = b[uv + (image.getColorSpace() == ColorSpace.NV12 ? 1 : 0)] & 0xff;
                        float y1164 = (Math.max(yy, 16) - 16) * 1.164f;
                        r = clamp((int) (y1164 + 1.596f * (v - 128)));
                        g = clamp((int) (y1164 - 0.813f * (v - 128) - 0.391f * (u - 128)));
                        bl = clamp((int) (y1164 + 2.018f * (u - 128)));
                        break;
                    }
                    default: throw error("Unsupported colour space " + image.getColorSpace());
                }
                argb[y * w + x] = a << 24 | r << 16 | g << 8 | bl;
            }
        }
        return argb;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }

    /** A raw image of the given colour space from ARGB pixels. */
    private static Image fromArgb(int[] argb, int w, int h, ColorSpace cs, float dpi) throws Exception {
        if (cs == ColorSpace.Y16LE) throw error("Unsupported colour space " + cs);
        int bpp = bytesPerPixel(cs);
        byte[] b = new byte[w * h * bpp];
        for (int i = 0; i < w * h; i++) {
            int p = argb[i], r = p >> 16 & 0xff, g = p >> 8 & 0xff, bl = p & 0xff;
            switch (cs) {
                case Y8: b[i] = (byte) ((77 * r + 150 * g + 29 * bl) >> 8); break;
                case RGB24: b[3 * i] = (byte) r; b[3 * i + 1] = (byte) g; b[3 * i + 2] = (byte) bl; break;
                case BGR24: b[3 * i] = (byte) bl; b[3 * i + 1] = (byte) g; b[3 * i + 2] = (byte) r; break;
                default: b[4 * i] = (byte) r; b[4 * i + 1] = (byte) g; b[4 * i + 2] = (byte) bl; b[4 * i + 3] = (byte) (p >>> 24); break;
            }
        }
        Image image = new Image(cs, w, h, w * bpp, dpi);
        image.setBuffer(b);
        return image;
    }

    /** Copies pixels: dst(x, y) = src(map(x, y)), or 0 outside the source. */
    private interface PixelMap { int[] map(int x, int y); }

    private static Image remap(Image src, int w, int h, PixelMap map) throws Exception {
        int bpp = bytesPerPixel(src.getColorSpace());
        byte[] s = src.getBuffer(), d = new byte[w * h * bpp];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] p = map.map(x, y);
                if (p[0] >= 0 && p[1] >= 0 && p[0] < src.getWidth() && p[1] < src.getHeight()) {
                    System.arraycopy(s, p[1] * src.getStride() + p[0] * bpp, d, (y * w + x) * bpp, bpp);
                }
            }
        }
        Image dst = new Image(src.getColorSpace(), w, h, w * bpp, src.getResolutionDPI());
        dst.setBuffer(d);
        return dst;
    }

    private static BufferedImage read(Buffer unknown) throws Exception {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(unknown.data()));
            if (image == null) throw error("Unknown image format");
            return image;
        } catch (IOException e) {
            throw error(e.toString());
        }
    }

    /** The raw image as a BufferedImage: grey stays one band of its own samples, anything else is 8-bit RGB. */
    private static BufferedImage buffered(Image image) throws Exception {
        int w = image.getWidth(), h = image.getHeight();
        int[] argb = toArgb(image);
        if (image.getColorSpace() != ColorSpace.Y8) {
            BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
            rgb.setRGB(0, 0, w, h, argb, 0, w);
            return rgb;
        }
        for (int i = 0; i < argb.length; i++) argb[i] &= 0xff;
        BufferedImage grey = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        grey.getRaster().setSamples(0, 0, w, h, 0, argb);
        return grey;
    }

    private static byte[] write(ImageWriter writer, ImageWriteParam param, BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(image, null, null), param);
        } catch (IOException e) {
            throw error(e.toString());
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }

    /**
     * A JP2 file; a compression ratio of 1 or less is lossless. The SDK's byte[] forms hand on a
     * coded image as the buffer (sized by GetImageInfo), so a buffer of any other length than its rows is decoded first.
     */
    private static byte[] jpeg2000(Image image, double ratio) throws Exception {
        if (image.getBuffer().length != image.getStride() * image.getHeight()) {
            image = UNKNOWNToRAW(new Buffer(image.getBuffer()), image.getColorSpace(), RotationType.LI_R_NONE);
        }
        BufferedImage buffered = buffered(image);
        J2KImageWriteParam param = new J2KImageWriteParam();
        if (ratio > 1) {
            param.setLossless(false);
            param.setFilter(J2KImageWriteParam.FILTER_97);
            param.setEncodingRate(8 * buffered.getRaster().getNumBands() / ratio);
        }
        return write(new J2KImageWriter(new J2KImageWriterSpi()), param, buffered);
    }

    @Implementation
    protected static Image RAWToRAW(Image image, ColorSpace dest) throws Exception {
        return fromArgb(toArgb(image), image.getWidth(), image.getHeight(), dest, image.getResolutionDPI());
    }

    @Implementation
    protected static Image UNKNOWNToRAW(Buffer unknown, ColorSpace dest, RotationType rotation) throws Exception {
        BufferedImage image = read(unknown);
        int w = image.getWidth(), h = image.getHeight();
        int[] argb = image.getRGB(0, 0, w, h, null, 0, w);
        if (image.getRaster().getNumBands() == 1) {
            // grey samples as stored: getRGB would pass them through a gamma curve
            int[] grey = image.getRaster().getPixels(0, 0, w, h, (int[]) null);
            for (int i = 0; i < grey.length; i++) argb[i] = 0xff000000 | grey[i] * 0x010101;
        }
        return fromArgb(argb, w, h, dest, 0f);
    }

    @Implementation
    protected static ImageInfos GetImageInfo(Buffer unknown, RotationType rotation) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(unknown.data()))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) throw error("Unknown image format");
            ImageReader reader = readers.next();
            reader.setInput(in);
            String format = reader.getFormatName().toUpperCase();
            ImageFormatType type = format.contains("2000") ? ImageFormatType.LI_IF_JPG2000
                    : format.startsWith("JP") ? ImageFormatType.LI_IF_JPG
                    : format.equals("PNG") ? ImageFormatType.LI_IF_PNG
                    : format.equals("BMP") ? ImageFormatType.LI_IF_BMP : ImageFormatType.LI_IF_UNKNOW;
            ColorSpace cs = reader.getRawImageType(0) != null && reader.getRawImageType(0).getNumBands() == 1 ? ColorSpace.Y8 : ColorSpace.RGB24;
            return new ImageInfos(cs, reader.getWidth(0), reader.getHeight(0), 0f, type);
        } catch (IOException e) {
            throw error(e.toString());
        }
    }

    @Implementation
    protected static byte[] RAWToJPG(Image image, int quality) throws Exception {
        int w = image.getWidth(), h = image.getHeight();
        BufferedImage buffered = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        buffered.setRGB(0, 0, w, h, toArgb(image), 0, w);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
        return write(writer, param, buffered);
    }

    @Implementation
    protected static byte[] RAWToJPG_MAXSIZE(Image image, int maxSize) throws Exception {
        for (int quality = 95; quality > 0; quality -= 5) {
            byte[] jpeg = RAWToJPG(image, quality);
            if (jpeg.length <= maxSize) return jpeg;
        }
        throw error("Unable to fit the image in " + maxSize + " bytes");
    }

    @Implementation
    protected static byte[] RAWToJPG2000(Image image, int compression) throws Exception {
        return jpeg2000(image, compression);
    }

    @Implementation
    protected static byte[] RAWToJPG2000_FP(Image image, float compression) throws Exception {
        return jpeg2000(image, compression);
    }

    /** The fingerprint profile, written lossless here; the precinct flag is not modelled. */
    @Implementation
    protected static byte[] RAWToJPG2000_FP2(Image image, boolean precinct) throws Exception {
        return jpeg2000(image, 0);
    }

    @Implementation
    protected static byte[] RAWToWSQ(Image image, float bitRate, byte black, byte white) throws Exception {
        throw error("WSQ compression is not available");
    }

    @Implementation
    protected static byte[] J2KFPToWSQ(byte[] image, float bitRate, byte black, byte white) throws Exception {
        throw error("WSQ compression is not available");
    }

    @Implementation
    protected static Image DoCrop(Image image, final int left, final int top, int width, int height) throws Exception {
        if (left < 0 || top < 0 || width <= 0 || height <= 0 || left + width > image.getWidth() || top + height > image.getHeight()) {
            throw error("Crop area outside the image");
        }
        return remap(image, width, height, (x, y) -> new int[]{left + x, top + y});
    }

    @Implementation
    protected static Image DoFlip(Image image, FlipType flipType) throws Exception {
        final int w = image.getWidth(), h = image.getHeight();
        // The sense of ImageUtils.doFlip(Bitmap, ...): VERTICAL mirrors left to right, HORIZONTAL top to bottom.
        final boolean mirror = flipType == FlipType.LI_F_VERTICAL || flipType == FlipType.LI_F_BOTH;
        final boolean upsideDown = flipType == FlipType.LI_F_HORIZONTAL || flipType == FlipType.LI_F_BOTH;
        return remap(image, w, h, (x, y) -> new int[]{mirror ? w - 1 - x : x, upsideDown ? h - 1 - y : y});
    }

    @Implementation
    protected static Image DoResize(Image image, final int width, final int height, SamplingAlgoType samplingAlgo) throws Exception {
        final int w = image.getWidth(), h = image.getHeight();
        return remap(image, width, height, (x, y) -> new int[]{x * w / width, y * h / height});
    }

    /** Clockwise rotation by any angle, into the bounding box of the rotated image; nearest sampling. */
    @Implementation
    protected static Image DoFreeRotation(Image image, float angle, SamplingAlgoType samplingAlgo) throws Exception {
        final double rad = Math.toRadians(angle), cos = Math.cos(rad), sin = Math.sin(rad);
        final int w = image.getWidth(), h = image.getHeight();
        final int dw = (int) Math.round(Math.abs(w * cos) + Math.abs(h * sin));
        final int dh = (int) Math.round(Math.abs(w * sin) + Math.abs(h * cos));
        return remap(image, dw, dh, (x, y) -> {
            double dx = x - (dw - 1) / 2.0, dy = y - (dh - 1) / 2.0;
            return new int[]{(int) Math.round(dx * cos + dy * sin + (w - 1) / 2.0),
                    (int) Math.round(-dx * sin + dy * cos + (h - 1) / 2.0)};
        });
    }

    /**
     * Clockwise rotation by angle about (xCenter, yCenter), cropped to width x height around that
     * centre; nearest sampling, 0 outside the source. ImageUtils.extractImages passes the size
     * first and the centre second, the order taken here (the JNI names of the four, left, top, width,
     * height, do not fit that call).
     */
    @Implementation
    protected static Image DoRotCrop(Image image, final int width, final int height, final int xCenter, final int yCenter,
                                     float angle, SamplingAlgoType samplingAlgo) throws Exception {
        if (width <= 0 || height <= 0) throw error("Empty crop area");
        final double rad = Math.toRadians(angle), cos = Math.cos(rad), sin = Math.sin(rad);
        return remap(image, width, height, (x, y) -> {
            // the centre of output pixel (x, y), from the crop's centre; 1e-9 keeps a whole-pixel hit in its pixel
            double dx = x + 0.5 - width / 2.0, dy = y + 0.5 - height / 2.0;
            return new int[]{(int) Math.floor(xCenter + dx * cos + dy * sin + 1e-9),
                    (int) Math.floor(yCenter - dx * sin + dy * cos + 1e-9)};
        });
    }
}
