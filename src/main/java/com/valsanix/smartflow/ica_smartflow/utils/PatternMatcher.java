/*
 * Static checks that decide whether a piece of text fits one allowed character shape, for
 * validating form input. Each method converts the input to a String and tests it against one
 * regex, except email, which uses Android's built-in address pattern.
 */
package com.valsanix.smartflow.ica_smartflow.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class PatternMatcher
{
    /**
     * String.matches must cover the whole input, and each pattern ends in '+', so an empty string
     * never matches.
     */
    static String characterRegex = "[a-zA-Z0-9/'\\s\\]\\[\\\\:\\;\\/\\,\\.\\+\\$\\*\\,\\=\\!\\?\\(\\)\\@\\[\\]\\{\\}\\-\\#\\s]+$";
    static String nameRegex = "[a-zA-Z/'\\s]+$";
    static String passportRegex = "[a-zA-Z0-9]+$";
    static String countryCodeRegex = "[0-9]+$";
    /**
     * Only the digit layout is checked, so "31/02/2020" passes because day and month values are
     * not range-checked.
     */
    static String dateRegex = "[0-9]{2}/[0-9]{2}/[0-9]{4}";

    public static boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty is true for null or zero length, so neither reaches the matcher.
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }
    public static boolean isValidEnglish(CharSequence target) {
        // Calling toString on a null target throws instead of returning false.
        return (target.toString().matches(characterRegex ));
    }
    public static boolean isValidName(CharSequence target) {
        return (target.toString().matches(nameRegex ));
    }
    public static boolean isValidPassport(CharSequence target) {
        return (target.toString().matches(passportRegex ));
    }
    public static boolean isValidCountryCode(CharSequence target) {
        return (target.toString().matches(countryCodeRegex ));
    }
    public static boolean isValidDate(CharSequence target) {
        return (target.toString().matches(dateRegex ));
    }
}
