/*
 * Lists the capture error codes as enum constants, each holding a negative integer, and keeps a
 * static table that turns a raw integer code back into the constant's name.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.error;

import java.util.HashMap;
import java.util.Map;

public enum BioCaptureHandlerError
{
    MSC_ERR_PARAMETERS(-1),
    MSC_ERR_PARAMETER_UNKNOWN(-2),
    MSC_ERR_MEMALLOC(-3),
    MSC_ERR_INIT(-4),
    MSC_ERR_GRAPH_INITIALISATION_FAILED(-5),
    MSC_ERR_PARAMETER_NOT_FOUND(-6),
    MSC_ERR_PARAMETER_SIZE(-7),
    MSC_ERR_TYPE_MISMATCH(-8),
    MSC_ERR_INVALID_HANDLE(-9),
    MSC_ERR_LICENSE(-10),
    MSC_ERR_APPLINOTAVAILABLE(-11),
    MSC_ERR_PROFILENOTAVAILABLE(-12),
    NOT_EXECUTED(-1000),
    LIBS_NOT_FOUND(-1001),
    NO_CONTEXT_SET(-1002),
    MSC_ERR_SUBPROFILENOTAVAILABLE(-13),
    MSC_ERR_UNKNOWN(-14),
    MSC_ERR_INVALID_OPERATION(-15),
    MSC_ERR_INCOMPATIBLE_API_VERSION(-16),
    MSC_ERR_PARAMETER_WRONG_TYPE(-18),
    MSC_ERR_PARAMETER_NOT_SET(-19),
    UNKNOWN(-2000);

    private final int mscValue;
    BioCaptureHandlerError(int val)
    {
        mscValue = val;
    }
    final public int  getMscValue()
    {
        return mscValue;
    }
    /**
     * Filled once, when the enum class loads, from values(); keys are the integers and values are
     * constant names, e.g. -1001 maps to "LIBS_NOT_FOUND".
     */
    private static final Map<Integer, String> int2enum = new HashMap<Integer, String>();
    static
    {
        for (BioCaptureHandlerError e : BioCaptureHandlerError.values()) {
            int2enum.put(Integer.valueOf(e.getMscValue()), e.name());
        }
    }
    /**
     * Returns null for a code with no constant, such as -17.
     */
    public static String getEnum(int value) {
        return int2enum.get(Integer.valueOf(value));
    }
}
