package com.jalravik.mph_bio_sdk.android.sdk.content_provider;

	/**
	 * Adding a constant changes what every switch over this enum must handle.
	 */
	public enum BiometricType {

		/** Face type.  */
		FACE,

		/** Finger type. */
		FINGER,

		/** Iris type.  */
		IRIS,

		/** Unknown type.  */
		UNKNOWN;

	}
