package com.jalravik.rt.MorphoLite;

/**
 * Misc methods which can not be in the templates classes.
 */
class UtilsTemplate {

	/**
	 * Get information about the position of the finger in a template
	 */
	public static  BiometricLocation getBiometricLocation(final FingerPrintTemplate fpTemplate)
		 {
			 // Delegates to the template. A null argument raises NullPointerException.
			 return fpTemplate.getFingerPosition();
		}
}
