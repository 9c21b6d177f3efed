/*
 * Converts the SDK's general log level and finger liveness choice into the MSC enums. Each
 * conversion is a switch that overwrites a preset default value.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import com.jalravik.mph_bio_sdk.android.sdk.common.LogLevel;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.FingerCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.ICaptureOptions;

/**Maps incompatible mph_bio_sdk option classes or enums with corresponding values for compatability*/
public final class OptionMapper {
	
	public static MscLogLevel toMscLogLevel(final LogLevel logLevel)
	{
		// A LogLevel with no case below keeps DISABLE. A null argument throws NullPointerException
		// at the switch.
		MscLogLevel mscLogLevel = MscLogLevel.DISABLE;
		switch (logLevel) {
		case DEBUG:
			mscLogLevel = MscLogLevel.DEBUG;
			break;
		case ERROR:
			mscLogLevel = MscLogLevel.ERROR;
			break;
		case INFO:
			mscLogLevel = MscLogLevel.INFO;
			break;
		case WARNING:
			mscLogLevel = MscLogLevel.WARNING;
			break;
		}
		
		return mscLogLevel;
	}
	
	public static MscSubpreset toFingerSubpreset(final ICaptureOptions captureOptions)
	{
		// Throws ClassCastException unless the options are FingerCaptureOptions.
		FingerCaptureOptions fingerOptions = (FingerCaptureOptions) captureOptions;
		MscSubpreset mscSubpreset = MscSubpreset.MSC_SUBPRESET_LOCAL;
		
		switch (fingerOptions.getLiveness())
		{
		case NONE:
			mscSubpreset = MscSubpreset.MSC_SUBPRESET_LOCAL;
			break;
		// LOW maps to the VERYLOW subpreset, while MEDIUM and HIGH map to subpresets of their own
		// name.
		case LOW:
			mscSubpreset = MscSubpreset.MSC_SUBPRESET_LOCAL_LIVENESS_VERYLOW;
			break;
		case MEDIUM:
			mscSubpreset = MscSubpreset.MSC_SUBPRESET_LOCAL_LIVENESS_MEDIUM;
			break;
		case HIGH:
			mscSubpreset = MscSubpreset.MSC_SUBPRESET_LOCAL_LIVENESS_HIGH;
			break;
		}

        // A liveness value with no case above keeps MSC_SUBPRESET_LOCAL.
        return mscSubpreset;
	}
}
