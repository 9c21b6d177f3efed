package unnamed;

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
