/*
 * Static front end for image conversion: every public method passes its arguments unchanged to the
 * matching native method in MorphoImageConvert_JNI. It returns that call's result or lets its
 * exception through. Encoders take a raw Image and return encoded bytes, decoders take bytes or a
 * Buffer and return Image objects, and the Do methods turn one Image into another. Overloads
 * taking byte[] wrap it in a new Buffer first, and GetImageInfo overloads without a rotation pass
 * LI_R_NONE. The native library must be loaded before the first native call, for example through
 * LoadNativeLibrary, or that call fails with UnsatisfiedLinkError.
 */
package morpho.rt.imageconvert;

import morpho.rt.Buffer;
import morpho.rt.ColorSpace;
import morpho.rt.Exception;
import morpho.rt.Image;
import morpho.rt.Version;

public class MorphoImageConvert {

	public static void LoadNativeLibrary(String libname)
	{
		// System.load expects an absolute path to the library file, not a bare library name.
		// Repeated loads of the same file in one class loader are ignored.
		System.load(libname);
	}
	
	public static Version getVersion() throws Exception
	{
		return MorphoImageConvert_JNI.getVersion();
	}
	// JPEG
    public static byte[] RAWToJPG(Image image, int Q) throws Exception
    {
    	// Q goes to the native JPEG encoder as given, with no range handling on the Java side.
    	return MorphoImageConvert_JNI.RAWToJPG(image, Q);
    }
	public static byte[] RAWToJPG_MAXSIZE(Image image, int maxSize) throws Exception
    {
		// Takes a size limit in place of a quality value. How the output is kept within maxSize is
		// decided by the native encoder.
		return MorphoImageConvert_JNI.RAWToJPG_MAXSIZE(image, maxSize);
    }
    // JPEG2000
	public static byte[] RAWToJPG2000(Image image, int compression) throws Exception
	{
		return MorphoImageConvert_JNI.RAWToJPG2000(image, compression);
	}
	public static byte[] RAWToJPG2000_FP(Image image, float compression_fp) throws Exception
	{
		// Takes a float compression value, unlike RAWToJPG2000's int.
		return MorphoImageConvert_JNI.RAWToJPG2000_FP(image, compression_fp);
	}
	public static byte[] RAWToJPG2000_FP2(Image image, boolean bPrecinct) throws Exception
	{
		// Takes only a boolean flag and no compression value.
		return MorphoImageConvert_JNI.RAWToJPG2000_FP2(image, bPrecinct);
	}	
	// TIFF
	public static byte[] RAWToTIFF(Image[] images, FormatTiff formatTiffType) throws Exception
    {
    	// Encodes the whole images array in one native call and returns a single byte array.
    	// formatTiffType selects the TIFF compression.
    	return MorphoImageConvert_JNI.RAWToTIFF(images, formatTiffType);
    }
	// BMP
	public static byte[] RAWToBMP(Image image) throws Exception
    {
    	return MorphoImageConvert_JNI.RAWToBMP(image);
    }
	// PNG
	public static byte[] RAWToPNG(Image image, int compression) throws Exception
    {
    	// The compression integer is forwarded unchanged.
    	return MorphoImageConvert_JNI.RAWToPNG(image, compression);
    }
	// RAS
	public static byte[] RAWToRAS(Image image) throws Exception
    {
    	return MorphoImageConvert_JNI.RAWToRAS(image);
    }
	// PNM
	public static byte[] RAWToPNM(Image image) throws Exception
    {
    	return MorphoImageConvert_JNI.RAWToPNM(image);
    }
	// PGX 
	public static byte[] RAWToPGX(Image image) throws Exception
	{
		return MorphoImageConvert_JNI.RAWToPGX(image);
	}
	// WSQ
	public static byte[] RAWToWSQ(Image image, float bitRate, byte black, byte white) throws Exception
	{
		// black and white are Java bytes, which are signed, so values above 127 must be passed as
		// casts such as (byte)255.
		return MorphoImageConvert_JNI.RAWToWSQ(image, bitRate, black, white);
	}
	// RAW
	public static Image RAWToRAW(Image image, ColorSpace colorSpaceDstType) throws Exception
	{
		// Converts to colorSpaceDstType and returns a new Image, not bytes.
		return MorphoImageConvert_JNI.RAWToRAW(image, colorSpaceDstType);		
	}
	public static Image RAWToRAW(Image image, ColorSpace colorSpaceDstType, int mode) throws Exception
	{
		// Same native conversion as the two-argument form, with an extra integer mode read by the
		// native side.
		return MorphoImageConvert_JNI.RAWToRAW(image, colorSpaceDstType, mode);		
	}
	// J2KFPToWSQ
	public static byte[] J2KFPToWSQ(byte[] image, float bitRate, byte black, byte white) throws Exception
	{
		// Takes encoded bytes directly, not a Buffer or an Image, so no Java-side decoding step
		// happens between the two formats.
		return MorphoImageConvert_JNI.J2KFPToWSQ(image, bitRate, black, white);
	}
	
	// Decompress TIFF
	public static Image[] ALLTIFFToRAW(byte[] image_tiff, ColorSpace colorSpaceDstType) throws Exception
	{
		// Counterpart of RAWToTIFF: takes the TIFF bytes without Buffer wrapping and returns an
		// array of Images, each in colorSpaceDstType.
		return MorphoImageConvert_JNI.ALLTIFFToRAW(image_tiff, colorSpaceDstType);
	}
	
	// Decode an image of unknown format
	public static Image UNKNOWNToRAW(byte[] unknown, ColorSpace colordstType, RotationType rotation) throws Exception
	{
		// Wraps the array in a new Buffer so that both overloads reach the same native entry
		// point.
		return MorphoImageConvert_JNI.UNKNOWNToRAW(new Buffer(unknown), colordstType, rotation);
	}
	public static Image UNKNOWNToRAW(Buffer unknown, ColorSpace colordstType, RotationType rotation) throws Exception
	{
		// Lets a caller who already holds a Buffer skip the wrapping step.
		return MorphoImageConvert_JNI.UNKNOWNToRAW(unknown, colordstType, rotation);
	}	
	// Resize
	public static Image DoResize(Image image, int dstWidth, int dstHeight, SamplingAlgoType samplingAlgo) throws Exception
	{
		// dstWidth and dstHeight give the target size, and samplingAlgo selects how pixels are
		// resampled.
		return MorphoImageConvert_JNI.DoResize(image, dstWidth, dstHeight, samplingAlgo);
	}
	// Rotation
	public static Image DoRotation(Image image, RotationType rotationType ) throws Exception
	{
		// Takes one of the fixed RotationType steps, whereas DoFreeRotation takes a float angle.
		return MorphoImageConvert_JNI.DoRotation(image, rotationType);
	}
	// Free Rotation
	public static Image DoFreeRotation(Image image, float angle, SamplingAlgoType samplingAlgo) throws Exception
	{
		return MorphoImageConvert_JNI.DoFreeRotation(image, angle, samplingAlgo);
	}
	// Crop
	public static Image DoCrop(Image image, int left, int top, int width, int height) throws Exception
	{
		// Forwards the four rectangle integers in this order: left, top, width, height.
		return MorphoImageConvert_JNI.DoCrop(image, left, top, width, height);
	}
	// Crop and rotate
	public static Image DoRotCrop(Image image, int left, int top, int width, int height, float angle, SamplingAlgoType samplingAlgo) throws Exception
	{
		// Does crop and free rotation in one native call: the rectangle comes first, then the
		// angle and sampling algorithm.
		return MorphoImageConvert_JNI.DoRotCrop(image, left, top, width, height, angle, samplingAlgo);
	}
	// Flip
	public static Image DoFlip(Image image, FlipType flipType) throws Exception
	{
		return MorphoImageConvert_JNI.DoFlip(image, flipType);
	}
	
	/** 
	 * Detect image format
	 */
	public static ImageFormatType GetImageFormat(byte[] unknown) throws Exception
	{
		// Wraps the bytes in a Buffer, as UNKNOWNToRAW does.
		return MorphoImageConvert_JNI.GetImageFormat( new Buffer(unknown) );
	}
	public static ImageFormatType GetImageFormat(Buffer unknown) throws Exception
	{
		return MorphoImageConvert_JNI.GetImageFormat(unknown);
	}
	/** 
	 * Detect image dimensions, resolution + image format
	 */	
	public static ImageInfos GetImageInfo(byte[] unknown) throws Exception
	{
		// Equivalent to calling the two-argument overload with LI_R_NONE.
		return MorphoImageConvert_JNI.GetImageInfo( new Buffer(unknown), RotationType.LI_R_NONE );
	}
	public static ImageInfos GetImageInfo(byte[] unknown, RotationType rotation) throws Exception
	{
		return MorphoImageConvert_JNI.GetImageInfo( new Buffer(unknown), rotation );
	}
	public static ImageInfos GetImageInfo(Buffer unknown) throws Exception
	{
		// Buffer form with the same LI_R_NONE default.
		return MorphoImageConvert_JNI.GetImageInfo( unknown, RotationType.LI_R_NONE );
	}
	public static ImageInfos GetImageInfo(Buffer unknown, RotationType rotation) throws Exception
	{
		// All four GetImageInfo overloads end in this single native call.
		return MorphoImageConvert_JNI.GetImageInfo(unknown, rotation);
	}
}
