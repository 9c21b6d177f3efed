/*
 * Entry-requirement options: no check by default, with engine name affinidi.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.request

data class EntryRequirements(
    private val check: Boolean = false,
    private val engine: String = "affinidi"
)
