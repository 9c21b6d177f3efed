/*
 * Names the two selectable cameras and their engine codes. getEnum turns a code back into a
 * constant name through a static map, so 2 gives "REAR", 1 gives "FRONT", and any other value
 * gives null.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import java.util.HashMap;
import java.util.Map;

public enum Camera
{
    REAR(2),
    FRONT(1);

    private static final Map<Integer, String> int2enum = new HashMap<>();

    static
    {
        for (Camera type : Camera.values())
        {
            int2enum.put(type.getMscValue(), type.name());
        }
    }

    private final int mscValue;

    Camera(int mscValue)
    {
        this.mscValue = mscValue;
    }

    public static String getEnum(int mscValue){
        return int2enum.get(mscValue);
    }

    public final int getMscValue()
    {
        return mscValue;
    }
}
