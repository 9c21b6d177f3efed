/*
 * Orders biometric infos by modality and then by location. It compares the declaration order
 * (ordinal) of each enum, not any name or value.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBiometricInfo;

import java.util.Comparator;

public final class BiometricInfoComparator
implements Comparator<IBiometricInfo>
{
	@Override
	public final boolean equals(Object object)
	{
		return false;
	}
	
	@Override
	public final int compare(IBiometricInfo iBiometricInfo, IBiometricInfo iBiometricInfo2)
	{
		int modVal =  Integer.valueOf(iBiometricInfo.getBiometricModality().ordinal()).compareTo(Integer.valueOf(iBiometricInfo2.getBiometricModality().ordinal()));
		// Location only breaks ties. For example, two FACE entries fall back to comparing the
		// ordinals of their locations.
		if(modVal == 0)
			modVal =  Integer.valueOf(iBiometricInfo.getBiometricLocation().ordinal()).compareTo(Integer.valueOf(iBiometricInfo2.getBiometricLocation().ordinal()));
		
		return modVal;
	}
}
