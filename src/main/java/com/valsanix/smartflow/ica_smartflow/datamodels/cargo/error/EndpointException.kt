/*
 * Unchecked exception whose message is the endpoint result messages, one per line.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.cargo.error

class EndpointException(private val resultMessages: List<String>) : RuntimeException(resultMessages.joinToString(separator = "\n"))
