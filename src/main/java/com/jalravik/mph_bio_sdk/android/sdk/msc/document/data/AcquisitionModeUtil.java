package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.AcquisitionMode;

/**Convenient class to get acquisition mode value*/
public final class AcquisitionModeUtil {

	/**get integer value of acquisition mode
	 * @param acqMode the acquisition mode
	 * @return the associated value
	 * */
	public static int getAcquisitionModeValue(final AcquisitionMode acqMode) {
		// Null falls back to low speed, high quality rather than failing.
		if(acqMode == null)
			return AcquisitionMode.ACQUISITION_LOW_SPEED_HIGH_QUALITY.getValue();
		return acqMode.getValue();
	}
}
