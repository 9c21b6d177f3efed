/*
 * Declares the native entry points behind MorphoImageConvert. Each one is static and final and has
 * no Java body. JNI resolves each method on its first call to a native symbol built from the
 * package, class and method name, so renaming any of these breaks linking at run time. Arguments
 * such as Image, Buffer and enum constants reach native code as Java objects. Every method
 * declares morpho.rt.Exception, not java.lang.Exception.
 */
package morpho.rt.imageconvert;

import morpho.rt.Buffer;
import morpho.rt.ColorSpace;
import morpho.rt.Exception;
import morpho.rt.Image;
import morpho.rt.Version;

public class MorphoImageConvert_JNI {
	
	/**
	 * Fails with UnsatisfiedLinkError, like every method here, if no loaded library exports the
	 * matching symbol.
	 */
	public static final native Version getVersion() throws Exception;	
	// JPEG
    public static final native byte[] RAWToJPG(Image image, int Q) throws Exception;
	public static final native byte[] RAWToJPG_MAXSIZE(Image image, int maxSize) throws Exception;
    // JPEG2000
	public static final native byte[] RAWToJPG2000(Image image, int compression) throws Exception;
	public static final native byte[] RAWToJPG2000_FP(Image image, float compression_fp) throws Exception;
	public static final native byte[] RAWToJPG2000_FP2(Image image, boolean bPrecinct) throws Exception;
	// TIFF
	public static final native byte[] RAWToTIFF(Image[] images, FormatTiff formatTiffType) throws Exception;	
	// BMP
	public static final native byte[] RAWToBMP(Image image) throws Exception;
	// PNG
	public static final native byte[] RAWToPNG(Image image, int compression) throws Exception;
	// RAS
	public static final native byte[] RAWToRAS(Image image) throws Exception;
	// PNM
	public static final native byte[] RAWToPNM(Image image) throws Exception;
	// PGX 
	public static final native byte[] RAWToPGX(Image image) throws Exception;
	// WSQ
	public static final native byte[] RAWToWSQ(Image image, float bitRate, byte black, byte white) throws Exception;
	// RAW
	public static final native Image RAWToRAW(Image image, ColorSpace dest_type) throws Exception;		
	/**
	 * Because RAWToRAW is overloaded, JNI looks up each form under the long symbol name that
	 * encodes its argument types, so the two map to distinct native functions.
	 */
	public static final native Image RAWToRAW(Image image, ColorSpace dest_type, int mode) throws Exception;		
	// J2KFPToWSQ
	public static final native byte[] J2KFPToWSQ(byte[] image, float bitRate, byte black, byte white) throws Exception;
	// Decompress
	public static final native Image[] ALLTIFFToRAW(byte[] image_tiff, ColorSpace dest_type) throws Exception;
	// Decode an image of unknown format
	public static final native Image UNKNOWNToRAW(Buffer unknown, ColorSpace dest_type, RotationType rotation) throws Exception;
	// Resize
	public static final native Image DoResize(Image image, int dstWidth, int dstHeight, SamplingAlgoType samplingAlgo) throws Exception;
	// Rotation
	public static final native Image DoRotation(Image image, RotationType rotationType) throws Exception;
	// Free Rotation
	public static final native Image DoFreeRotation(Image image, float angle, SamplingAlgoType samplingAlgo) throws Exception;
	// Crop
	public static final native Image DoCrop(Image image, int left, int top, int width, int height) throws Exception;
	// Crop and rotate
	public static final native Image DoRotCrop(Image image, int left, int top, int width, int height, float angle, SamplingAlgoType samplingAlgo) throws Exception;
	// Flip
	public static final native Image DoFlip(Image image, FlipType flipType) throws Exception;	
	
	/**
	 * Accepts only a Buffer. The byte[] overloads in MorphoImageConvert wrap their input before
	 * calling it.
	 */
	public static final native ImageFormatType GetImageFormat(Buffer unknown) throws Exception;
	
	/**
	 * The native side builds the returned ImageInfos, whose constructor takes a colour space,
	 * width, height, one resolution and a format.
	 */
	public static final native ImageInfos GetImageInfo(Buffer unknown, RotationType rotation) throws Exception;

}
