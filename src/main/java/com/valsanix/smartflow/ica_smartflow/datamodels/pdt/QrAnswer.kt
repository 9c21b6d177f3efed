/*
 * Maps the short status codes a QR/PDT check returns to enum values and turns each into text for
 * the user. getDescription looks up the answer text for the value's code in StaticData's QR answer
 * list and falls back to a built-in English string when no entry matches. getMessage builds on
 * that description, and from() turns a raw code back into a value.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.pdt

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer
import com.valsanix.smartflow.ica_smartflow.templates.StaticData

enum class QrAnswer (val code: String){
    @SerializedName("SU") SUCCESSFUL_UPLOAD("SU"),
    @SerializedName("PR") FAIL_REQUIREMENTS("PR"),
    @SerializedName("UU") UNSUCCESSFUL_UPLOAD("UU"),
    @SerializedName("NA") NOT_APPLICABLE("NA");

    fun getDescription(context: Context): String{
        return when(this){
            SUCCESSFUL_UPLOAD -> {
                StaticData.getQrAnswer(context).find { it.answerCode == SUCCESSFUL_UPLOAD.code }?.answerText
                    ?: "SUCCESSFUL UPLOAD/SCAN"
            }
            FAIL_REQUIREMENTS -> {
                StaticData.getQrAnswer(context).find { it.answerCode == FAIL_REQUIREMENTS.code }?.answerText
                    ?: "PLEASE RE-SUBMIT A VALID PDT TAKEN WITHIN 72 HOURS BEFORE DEPARTURE FOR SINGAPORE."
            }
            UNSUCCESSFUL_UPLOAD -> {
                StaticData.getQrAnswer(context).find { it.answerCode == UNSUCCESSFUL_UPLOAD.code }?.answerText
                    ?: "UNSUCCESSFUL UPLOAD/SCAN"
            }
            else -> {
                StaticData.getQrAnswer(context).find { it.answerCode == NOT_APPLICABLE.code }?.answerText
                    ?: "N/A"
            }

        }
    }

    /**
     * Only the two upload outcomes get an extra hint; FAIL_REQUIREMENTS and NOT_APPLICABLE return
     * the description unchanged.
     */
    fun getMessage(context: Context): String{
        return when(this){
            SUCCESSFUL_UPLOAD -> {
                getDescription(context) + "\nPlease note that you should still bring a copy of the cert (physical/digital) to facilitate checks by the authorities (if required)."
            }
            UNSUCCESSFUL_UPLOAD ->{
                getDescription(context) + "\nPlease try again or you may choose to present the cert (physical/digital) for checks by the authorities"
            }
            else -> getDescription(context)
        }
    }


    companion object{
        @JvmStatic
        fun from(code: String) = values().find { it.code == code }
    }
}
