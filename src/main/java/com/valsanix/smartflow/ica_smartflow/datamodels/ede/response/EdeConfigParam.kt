/*
 * Lists the recognised configParam values and resolves a name to one of them.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.response

/**
 * List of options for configParam
 */
enum class EdeConfigParam {
    EDA_WINDOW_DAY,
    TD_EXP_WINDOW_MTH,
    TD_EXP_WINDOW_DAY,
    LASTUPDATED_EDECODE,
    LASTUPDATED_EDECONFIG,
    LASTUPDATED_EDEADDRESSES,
    GROUP_SUBMISSION,
    INDIVIDUAL_SUBMISSION,
    PER_DAY,
    MAX_SELECT_GREEN_LANE,
    EECUS_LOGIC,
    EDA_WINDOW_MTH,
    QN4_COUNTRY_LIST;

    companion object {
        /**
         * Scans values() for an exact, case-sensitive name match, so "per_day" gives null while
         * "PER_DAY" gives PER_DAY; unlike valueOf, no exception is thrown.
         */
        @JvmStatic
        fun from(name: String): EdeConfigParam? {
            for (entry in EdeConfigParam.values()) {
                if (entry.name == name) return entry
            }
            return null
        }
    }
}
