/*
 * Request payload naming the document type, a COVID test by default.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.request

data class Data(
    private val documentType: DocumentType = DocumentType.COVID_TEST
)
