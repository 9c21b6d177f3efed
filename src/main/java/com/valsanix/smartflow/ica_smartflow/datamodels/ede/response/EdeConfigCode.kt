/*
 * Lists the recognised configCode values, with a lookup by exact constant name.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede.response

/**
 * List of options for configCode
 */
enum class EdeConfigCode {
    SUBMISSION_CONFIG,
    APP_CONFIG,
    DECLARATION_LIMIT,
    GREENLANE_CITYLIST,
    MID_VALIDATION;

    companion object {
        /**
         * The lookup is a case-sensitive scan, and an unknown name returns null rather than
         * throwing as valueOf does.
         */
        @JvmStatic
        fun from(name: String): EdeConfigCode? {
            for (entry in EdeConfigCode.values()) {
                if (entry.name == name) return entry
            }
            return null
        }
    }
}
