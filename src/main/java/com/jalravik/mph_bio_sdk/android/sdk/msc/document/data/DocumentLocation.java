/*
 * Names regions of a captured document, each tied to an integer code. A static map filled at class
 * load turns a code back into its name, and getEnum turns that name into the constant.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data;

import java.util.HashMap;
import java.util.Map;

public enum DocumentLocation {
    DOC_MRZ(256)
    , DOC_DATAPAGE(257)
    , DOC_PHOTO(258)
    , DOC_FULL(-123)
    , DOC_REFLECT(259)
    , UNKNOWN(0);


    private static final Map<Integer, String> int2enum = new HashMap<>();

    static {
        for (DocumentLocation val : values()) int2enum.put(val.getLocationValue(), val.name());
    }

    private final int locationValue;

    DocumentLocation(int _locationValue) {
        locationValue = _locationValue;
    }

    public static DocumentLocation getEnum(int locationValue) {
        // Looks up the name, then passes it to valueOf; for example, 258 gives "DOC_PHOTO" and
        // then DOC_PHOTO. An unmapped code gives a null name, and valueOf(null) throws
        // NullPointerException.
        return valueOf(int2enum.get(locationValue));
    }

    private int getLocationValue() {
        return locationValue;
    }
}
