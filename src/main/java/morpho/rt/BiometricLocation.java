/*
 * Body-site codes for biometric samples, where the high hex digit names the trait group and the
 * low bits name the site. getEnum maps a raw code back by a linear search over values().
 */
package morpho.rt;

public enum BiometricLocation 
{
	// Iris
	IrisUnknown(0x1000), // 4096
	IrisRight(0x1001),
	IrisLeft(0x1002), 
	IrisBoth(0x1003),

	// Face
	FaceUnknown(0x2000), // 8192
	FaceFrontal(0x2001),

	// Tatoo
	TattooUnknown(0x3000), // 12288

	// Vein
	VeinUnknown(0x4000), // 16384

	// Friction Ridge Finger
	FingerUnknown(0x5000), // 20480
	FingerRightThumb(0x5001),
	FingerRightIndex(0x5002),
	FingerRightMiddle(0x5003),
	FingerRightRing(0x5004),
	FingerRightLittle(0x5005),
	FingerLeftThumb(0x5006),
	FingerLeftIndex(0x5007),
	FingerLeftMiddle(0x5008),
	FingerLeftRing(0x5009),
	FingerLeftLittle(0x500A),
	/**
	 * Multi-finger sites sit in their own 0x6000 block, separate from the single-finger 0x5000
	 * block.
	 */
	FingerUnknownFour(0x6000), // 24576
	FingerRightFour(0x6001),
	FingerLeftFour(0x6002),
	FingerBothThumbs(0x6003),
	FingerBothIndex(0x6004),

	// Friction Ridge Palm
	PalmUnknown(0x7000), // 28672
	PalmRightUpper(0x7001),
	PalmRightLower(0x7002),
	PalmRightWriter(0x7003),
	PalmLeftUpper(0x7004),
	PalmLeftLower(0x7005),
	PalmLeftWriter(0x7006),

	// Friction Ridge Hand
	HandUnknown(0x8000), // 32768
	HandRight(0x8001),
	HandLeft(0x8002),

	// Friction Ridge Unknown
	FrictionRidgeUnknown(0x9000), // 36864

	// End of List
	;

	/**
	 * Holds the raw code, for example 0x5003 for FingerRightMiddle, which getEnum compares
	 * against.
	 */
	private int /*        */ m__value; // storing the value in its provided form
 	BiometricLocation( int value ) { this.m__value = value; }
 private int customOrdinal() { return m__value; }
 
 private static BiometricLocation getEnum( int idx ) 
 {
  for (BiometricLocation type : BiometricLocation.values()) 
	 if ( type.customOrdinal() == idx ) return type;

  // Any code without an exact match, such as 0x500B, falls back to IrisUnknown rather than null or
  // an exception.
  return BiometricLocation.IrisUnknown;
 }
}
