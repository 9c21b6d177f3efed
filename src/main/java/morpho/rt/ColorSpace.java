package morpho.rt;

/**
 * The numeric values are the ones exchanged with getEnum, not the Java ordinals.
 */
public enum ColorSpace 
{

	Y8      (0x0), // 8 bits per pixel of luminance information. 
	Y16LE   (0x1), // Little-endian 2 bytes per pixel of luminance information.
	BGR24   (0x2), // Blue, Green, Red bit plane.
	RGB24   (0x3), // Red, Green, Blue bit plane.
	RGBA32  (0x4),  // Red, Green, Blue, Alpha bit plane.
	/**
	 * An NV12 frame of W by H pixels takes W*H luma bytes plus W*H/2 chroma bytes, so 640x480
	 * needs 460800 bytes.
	 */
	NV12    (0x5), // YCbCr encoded where the Y plane is 8bits per sample and the luminance information is followed by an 
	               // interleaved UV plane where each component is subsampled by a factor of 2. 
	NV21    (0x6), // NV21 is exactly like NV12, but with the UV bytes values swapped
	YUV444  (0x7), // YCbCr encoded where each plane is 8bits per sample. 
	AYUV444 (0x8), // ARGB packed bit plane.
	A8Y8    (0x9); // 8 bits per pixel of luminance information and 8 bits per pixel of Alpha.

	private int /*        */ m__value; // storing the value in its provided form
 	ColorSpace( int value ) { this.m__value = value; }
 private int customOrdinal() { return m__value; }
 
 /**
  * Any unknown value maps to Y8, so a bad value is indistinguishable from real 8-bit luminance.
  */
 public static ColorSpace getEnum( int b ) 
 {
  for (ColorSpace type : ColorSpace.values()) 
	 if ( type.customOrdinal() == b ) return type;

  return ColorSpace.Y8;
 }
}
