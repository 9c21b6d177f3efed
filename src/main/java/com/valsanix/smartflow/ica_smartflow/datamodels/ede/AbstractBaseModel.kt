/*
 * Gives every model a final toString that prints the object as JSON through the shared Gson
 * instance.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.ede

import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions

abstract class AbstractBaseModel {

    final override fun toString(): String {
        return UtilityFunctions.getGson().toJson(this)
    }
}
