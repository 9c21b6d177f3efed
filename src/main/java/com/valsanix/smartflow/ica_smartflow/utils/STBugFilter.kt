/*
 * catchBugs passes each object of the array to catchBug, which edits it in place, so the caller's
 * array holds the result.
 */
package com.valsanix.smartflow.ica_smartflow.utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * Removes the listed code fields from declarations when their value is "ST".
 */
object STBugFilter {

    private val fieldsToCatch = arrayOf("hotelCd", "addrPostalCd", "carrierCd", "cruiseName")

    @JvmStatic
    fun catchBugs(declarations: JSONArray){
        for (i in 0 until  declarations.length()){
            val declaration = declarations.getJSONObject(i)
            catchBug(declaration)
        }
    }

    @JvmStatic
    fun catchBug(declaration: JSONObject){
        fieldsToCatch.forEach{key ->
            if(declaration.has(key)){
                // Only a String equal to "ST" matches; other values and types are kept.
                if(declaration[key] == "ST"){
                    declaration.remove(key)
                }
            }
        }
    }
}
