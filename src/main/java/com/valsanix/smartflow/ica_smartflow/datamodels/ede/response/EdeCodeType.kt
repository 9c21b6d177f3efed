/*
 * Lists the code categories used as the parent and child types of EdeCodeRelation, and from looks
 * one up by its exact name.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.response

enum class EdeCodeType{
    ACCO_CD, //Accomadation code
    ACCO_TYP_OTH_CD,
    ACCO_TYP_OTH_CD_MS,
    ACCO_TYP_OTH_CD_ZH,
    BIRTH_CTRY, //Birth country
    CARRIER_CD, //Carrier code
    CITY,
    CRUISE_CD, //cruise code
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
    QR_ANSWER,
    RES_CTRY, //Resident country
    STATE,
    STATIC_QN,
    STATIC_QN_MS,
    STATIC_QN_ZH,
    TPT_TYP, //Transportation type
    TPT_TYP_MS,
    TPT_TYP_ZH,
    VEH_TYP, //Vehicle type
    VEH_TYP_MS,
    VEH_TYP_ZH;

    companion object {

        @JvmStatic
        fun from(name: String): EdeCodeType? {
            EdeCodeType.values().forEach {
                if (it.name == name) return it
            }
            return null
        }

    }
}
