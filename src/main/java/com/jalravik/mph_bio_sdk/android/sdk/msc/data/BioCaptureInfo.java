/*
 * Maps engine hint codes to names of face capture guidance messages. Each constant stores its
 * engine value, and a static map built from values() lets getEnum look a name up by that int.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import java.util.HashMap;
import java.util.Map;

public enum BioCaptureInfo
{
    INFO_UNDEFINED(0),
    FACE_INFO_GET_OUT_FIELD(1),
    FACE_INFO_COME_BACK_FIELD(2),
    FACE_INFO_TURN_LEFT(3),
    /**
     * Declaration order does not follow the codes: 18 sits between 3 and 4, so ordinal() must not
     * be used as the engine value.
     */
    FACE_INFO_TURN_UP(18),
    FACE_INFO_TURN_RIGHT(4),
    FACE_INFO_CENTER_TURN_LEFT(5),
    FACE_INFO_CENTER_TURN_RIGHT(6),
    FACE_INFO_CENTER_ROTATE_DOWN(7),
    FACE_INFO_CENTER_ROTATE_UP(8),
    FACE_INFO_CENTER_TILT_LEFT(9),
    FACE_INFO_CENTER_TILT_RIGHT(10),
    FACE_INFO_CENTER_MOVE_FORWARDS(11),
    FACE_INFO_CENTER_MOVE_BACKWARDS(12),
    FACE_INFO_CENTER_LOOK_FRONT_OF_CAMERA(13),
    FACE_INFO_CENTER_LOOK_CAMERA_WITH_LESS_MOVEMENT(14),
    FACE_INFO_TURN_LEFTRIGHT(15),
    FACE_INFO_TURN_DOWN(16),
    FACE_INFO_TOO_FAST(17),
    FACE_CENTER_GOOD(19),
    FACE_INFO_DONT_MOVE(20),
    FACE_INFO_CHALLANGE_2D(21),
    FACE_INFO_MOVE_DARKER_AREA(22),
    FACE_INFO_MOVE_BRIGHTER_AREA(23),
    FACE_INFO_STAND_STILL(24);

    /**
     * Keys are the engine values 0 to 24, each used once, so no entry is overwritten while the map
     * is built.
     */
    private static final Map<Integer, String> int2enum = new HashMap<>();

    static
    {
        for (BioCaptureInfo type : BioCaptureInfo.values())
        {
            int2enum.put(type.getMscValue(), type.name());
        }
    }

    private final int mscValue;

    BioCaptureInfo(int mscValue)
    {
        this.mscValue = mscValue;
    }

    /**
     * Returns the constant's name, not the constant; for example 18 gives "FACE_INFO_TURN_UP", and
     * an unmapped code such as 25 gives null.
     */
    public static String getEnum(int mscValue)
    {
        return int2enum.get(mscValue);
    }

    private int getMscValue()
    {
        return mscValue;
    }
}
