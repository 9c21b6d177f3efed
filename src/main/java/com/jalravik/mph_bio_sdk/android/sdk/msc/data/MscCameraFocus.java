/*
 * Gives the four camera focus-area parameters the integer codes 0x30308 through 0x3030B, in order.
 * At class load it maps each code to its constant name.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import java.util.HashMap;
import java.util.Map;

public enum MscCameraFocus {

	MSC_CAMERA_FOCUS_START_X(0x30_308),

	MSC_CAMERA_FOCUS_START_Y(0x30_309),

	MSC_CAMERA_FOCUS_AREA_WIDTH(0x30_30A),

	MSC_CAMERA_FOCUS_AREA_HEIGHT(0x30_30B);

	private static final Map<Integer, String> ENUM_NAMES_MAP = new HashMap<Integer, String>();

	static {
		for (final MscCameraFocus param : values()) {
			ENUM_NAMES_MAP.put(param.mscValue, param.name());
		}
	}

	public final int mscValue;

	

	private MscCameraFocus(final int value) {
		this.mscValue = value;
	}
}
