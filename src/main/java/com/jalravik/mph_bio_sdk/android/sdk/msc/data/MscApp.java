/*
 * Maps each application identifier to a fixed integer code and builds a lookup from code to
 * constant name when the class loads.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import java.util.HashMap;
import java.util.Map;

/**Application identifier enumeration*/
public enum MscApp {
	/**
	 * Every code is a distinct power of two, so no two constants share a bit.
	 */
	MSC_APP_BARCODE(0x20),
	MSC_APP_CUSTOM(0x40000000),
	MSC_APP_FACE(0x2),
	MSC_APP_FP(0x4),
	MSC_APP_GAME(0x80),
	MSC_APP_INTERNAL(0x40),
	MSC_APP_IRIS(0x1),
	MSC_APP_LPR(0x8),
	MSC_APP_MRZ(0x10),
	MSC_APP_DOC(0x100);

	private static final Map<Integer, String> int2enum = new HashMap<>();

	static {
		for (final MscApp tv: values()) {
			int2enum.put(tv.mscValue, tv.name());
		}
	}

	public final int mscValue;

	private MscApp(final int val) {
		this.mscValue = val;
	}
}
