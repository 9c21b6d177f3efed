/*
 * Enumerates the code types that EdeCodeRelation uses for parent and child codes, with a lookup by
 * name.
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface

/**
 * List of options for parentCodeType and childCodeType
 */
enum class EdeCodeType {
    ACCO_CD,
    ACCO_TYP_OTH_CD,
    ACCO_TYP_OTH_CD_MS,
    ACCO_TYP_OTH_CD_ZH,
    BIRTH_CTRY,
    CARRIER_CD,
    CITY,
    CRUISE_CD,
    DYNAMIC_QN,
    DYNAMIC_QN_MS,
    DYNAMIC_QN_ZH,
    GENDER,
    GENDER_MS,
    GENDER_ZH,
    HDC_CTRY_LIST,
    LABEL,
    LABEL_MS,
    LABEL_ZH,
    LANG,
    NATCD_3_BYTE,
    RES_CTRY,
    STATE,
    STATIC_QN,
    STATIC_QN_MS,
    STATIC_QN_ZH,
    TPT_TYP,
    TPT_TYP_MS,
    TPT_TYP_ZH,
    VEH_TYP,
    VEH_TYP_MS,
    VEH_TYP_ZH;

    companion object {
        /**
         * Returns the constant whose name matches exactly and case-sensitively, so "CITY" gives
         * CITY and "city" gives null; an unknown name gives null instead of the exception valueOf
         * would throw.
         */
        @JvmStatic
        fun from(name: String): EdeCodeType? {
            for (entry in EdeCodeType.values()) {
                if (entry.name == name) return entry
            }
            return null
        }
    }
}
