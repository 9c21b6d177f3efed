/*
 * Verification request body: the QR content plus default options and data.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.request

data class VerifyQrRequest(
    private val qrContent: String,
    private val verifyOptions: VerifyOptions = VerifyOptions(),
    private val data: Data = Data()
)
