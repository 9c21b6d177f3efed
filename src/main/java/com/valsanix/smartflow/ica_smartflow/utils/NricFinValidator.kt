package com.valsanix.smartflow.ica_smartflow.utils

import java.util.Locale

/**
 * Checks an NRIC/FIN: a prefix letter (S, T, F, G or M), seven digits and a check letter worked
 * out from the weighted digit sum.
 */
object NricFinValidator {

    private val WEIGHTS = intArrayOf(2, 7, 6, 5, 4, 3, 2)
    private val FORMAT = Regex("[STFGM][0-9]{7}[A-Z]")

    @JvmStatic
    fun validate(nricFin: String): Boolean {
        // Trimmed and upper-cased first, so " s1234567d" is checked as "S1234567D".
        val value = nricFin.trim().uppercase(Locale.ROOT)
        if (!FORMAT.matches(value)) return false

        val prefix = value[0]
        // For example, the digits 1234567 give 2+14+18+20+20+18+14 = 106.
        var sum = (0 until 7).sumOf { (value[it + 1] - '0') * WEIGHTS[it] }
        // T and G add 4 and M adds 3 before the remainder is taken.
        when (prefix) {
            'T', 'G' -> sum += 4
            'M' -> sum += 3
        }
        val checkLetters = when (prefix) {
            'S', 'T' -> "JZIHGFEDCBA"
            'F', 'G' -> "XWUTRQPNMLK"
            else -> "XWUTRQPNJLK"
        }
        // 106 % 11 = 7, so an S number needs the letter at index 7. The remainder is always 0 to
        // 10, within the 11 letters.
        return value[8] == checkLetters[sum % 11]
    }
}
