package com.jalravik.mph_bio_sdk.android.sdk.morpholite;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBiometricInfo;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

import java.io.Serializable;

/**Default implementation of {@link IBiometricInfo}*/
public class DefaultBiometricInfo
		implements IBiometricInfo, Serializable {

	/**The biometric location.*/
	private BiometricLocation biometricLocation;

	/**The biometric modality.*/
	private BiometricModality biometricModality;

	/**Protected constructor.*/
	protected DefaultBiometricInfo(
			final BiometricLocation biometricLocation,
			final BiometricModality biometricModality
	) {
		// No null check is done; either field may be null and is returned as given.
		this.biometricLocation = biometricLocation;
		this.biometricModality = biometricModality;
	}

	/**Default constructor. 
	 * It will be used to create  a DefaultBiometricInfo instance with default values.
	 * These default values are: BiometricLocation = FACE_FRONTAL; BiometricModality = FACE.*/
	public DefaultBiometricInfo() {
		// Delegates so that both constructors share one assignment path.
		this(
				BiometricLocation.FACE_FRONTAL,
				BiometricModality.FACE
				);
	}

	@Override
	public BiometricLocation getBiometricLocation() {
		return biometricLocation;
	}

	@Override
	public BiometricModality getBiometricModality() {
		return biometricModality;
	}

	@Override
	public void setBiometricLocation(final BiometricLocation biometricLocation) {
		this.biometricLocation = biometricLocation;
	}

	@Override
	public void setBiometricModality(final BiometricModality biometricModality) {
		this.biometricModality = biometricModality;
	}
}
