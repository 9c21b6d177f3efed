/*
 * Flattens a trip's answers into a map keyed by question identifier. Traveller answers are always
 * stored, as codes for nationality, sex and birth country. Chapter answers are stored only when
 * non-empty, and a "SELECT" code counts as unanswered.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels

import com.valsanix.smartflow.ica_smartflow.utils.Enums

fun TripDataModel.getQuestionsMap() : MutableMap<Enums.QuestionIdenfiers, String> {
    val result = HashMap<Enums.QuestionIdenfiers, String>()

    this.travellerChapter.questions.forEach {
        val answer = when (it.getQuestionIdentifier()) {
                Enums.QuestionIdenfiers.NATIONALITY -> {
                    it.answerCode
                }
                Enums.QuestionIdenfiers.SEX -> {
                    it.answerCode
                }
                Enums.QuestionIdenfiers.COUNTRY_OF_BIRTH -> {
                    it.answerCode
                }
                else -> {
                    it.answerText
                }
            }
        result[it.getQuestionIdentifier()] = answer
    }

    this.chapter.questions.forEach {
        val answer: String? =
            when(it.getQuestionIdentifier()) {
                Enums.QuestionIdenfiers.ACCOMODATION_TYPE -> {
                    it.answerCode
                }
                Enums.QuestionIdenfiers.ACCOMODATION_OTHER -> {
                    if (!it.answerCode.equals("SELECT", ignoreCase = true)) {
                        it.answerCode
                    } else {
                        null
                    }
                }
                Enums.QuestionIdenfiers.HOTEL_CD -> {
                    if (!it.answerCode.equals("SELECT", ignoreCase = true)) {
                        // A hotel picked from the list also records its name
                        if (!it.answerCode.equals("OTH", ignoreCase = true)) {
                            // A listed hotel also stores its name here. For "OTH" the name is left
                            // to the HOTEL_NAME branch.
                            result[Enums.QuestionIdenfiers.HOTEL_NAME] = it.answerText
                        }
                        it.answerCode
                    } else {
                        null
                    }
                }
                Enums.QuestionIdenfiers.HOTEL_NAME -> {
                    // The branch depends on HOTEL_CD being processed first. If HOTEL_CD is
                    // missing, the null lookup fails the comparison. For example, "OTH" with the
                    // text "Sea View" stores "Sea View".
                    if (result[Enums.QuestionIdenfiers.HOTEL_CD].equals("OTH", ignoreCase = true)) {
                        it.answerText
                    } else {
                        null
                    }
                }
                Enums.QuestionIdenfiers.ADDR_POSTAL_CODE -> {
                    if (!it.answerCode.equals("SELECT", ignoreCase = true)) {
                        it.answerCode
                    } else {
                        null
                    }
                }
                else -> {
                    it.answerText
                }
            }
        // Null answers keep any earlier value, such as a hotel name already stored.
        if (answer != null && answer.isNotEmpty()) {
            result[it.getQuestionIdentifier()] = answer
        }
    }
    return result
}
