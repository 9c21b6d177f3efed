/*
 * Lets every subclass print itself as JSON through UtilityFunctions.getGson().
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface

import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions

abstract class BaseModel {
    /**
     * This is final, so no subclass can replace the JSON rendering with a toString of its own.
     */
    final override fun toString(): String {
        return UtilityFunctions.getGson().toJson(this)
    }
}
