/*
 * Trait codes spaced 0x1000 apart; getEnum scans values() for an exact match on the raw code.
 */
package morpho.rt;

public enum BiometricModality 
{
	Unknown(0x0000),   // 0
	Iris(   0x1000),   // 4096
	Face(   0x2000),   // 8192
	Tattoo( 0x3000),   // 12288
	Vein(   0x4000),   // 16384
	FrictionRidge(0x5000); // 20480

	private int /*        */ m__value; // storing the value in its provided form
 	BiometricModality( int value ) { this.m__value = value; }
 private int customOrdinal() { return m__value; }
 
 private static BiometricModality getEnum( int idx ) 
 {
  for (BiometricModality type : BiometricModality.values()) 
	 if ( type.customOrdinal() == idx ) return type;

  // Unmatched codes, for example 0x1001, map to Unknown (0).
  return BiometricModality.Unknown;
 }
}
