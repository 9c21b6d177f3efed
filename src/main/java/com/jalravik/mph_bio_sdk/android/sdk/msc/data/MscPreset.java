/*
 * Gives each preset an integer code between 0x10001 and 0x10007 and fills a code-to-name map at
 * class load. The constants are declared out of numeric order, so ordinal order differs from code
 * order.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import java.util.HashMap;
import java.util.Map;

/**preset enumeration*/
public enum MscPreset {
	MSC_PRESET_AUTHENT(0x10003),
	MSC_PRESET_B600(0x10007),
	MSC_PRESET_CODE(0x10001),
	MSC_PRESET_CUSTOM(0x10006),
	MSC_PRESET_ENROLL(0x10005),
	MSC_PRESET_TRACK(0x10002);
	
	private static final Map<Integer, String> int2enum = new HashMap<>();

	static {
		for (final MscPreset tv: values()) {
			int2enum.put(tv.mscValue, tv.name());
		}
	}
	
	public final int mscValue;
	
	private MscPreset(final int val) {
		mscValue = val;
	}
}
