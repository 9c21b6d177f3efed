/*
 * Marker base for endpoint responses; it adds nothing beyond BaseModel's JSON toString.
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface

abstract class BaseEndpointResponse: BaseModel() {
}
