/*
 * Verification flags: certificate validity and revocation checks default on, entry-requirement
 * check off.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.request

data class VerifyOptions(
    private val checkCertValidity: Boolean = true,
    private val checkCertRevocation: Boolean = true,
    private val entryRequirements: EntryRequirements = EntryRequirements()
)
