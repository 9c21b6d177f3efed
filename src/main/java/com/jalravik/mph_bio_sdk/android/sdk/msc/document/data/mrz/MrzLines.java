package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz;

import android.os.Parcelable;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMRZLine;

import java.util.ArrayList;

/**
 * Parcelable, so implementations must also write and restore their line list for transfer between
 * components.
 */
public interface MrzLines extends Parcelable {

	/**
	 * @return the mrzLines
	 */
	public ArrayList<IMRZLine> getMrzLines();

	/**
	 * @param mrzLine the mrzLines to add
	 */
	public void addMrzLine(final IMRZLine mrzLine);

}
