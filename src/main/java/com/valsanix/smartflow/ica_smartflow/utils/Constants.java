package com.valsanix.smartflow.ica_smartflow.utils;

import java.util.ArrayList;

/**
 * This Class is used to maintain constants that are public across the lifecyle
 */

public class Constants {
    /**
     * Day first with a four-digit year, for example 05/03/2021.
     */
    public static String DATE_FORMAT = "dd/MM/yyyy";
    /**
     * Separates the country, state and city parts within one combined value.
     */
    public static String COUNTRY_STATE_CITY_DELIMITOR = "/";
    /*
    To hold the value of the Question Enums for the Chapter
     */
    public static ArrayList<Enums.QuestionIdenfiers> groupNewChapterQuestionsCopy;



    public enum BioType {MRZ}

    public enum DateErrorEnum {
        MAX_DATE_REACHED,MIN_DATE_REACHED,ZEROS_NOT_ALLOWED,INVALID_DATE,WRONG_DATE_FOR_LEAP_YEAR, YEAR_NOT_LEAP_YEAR,NO_ERROR, WRONG_YEAR
    }
    /**
     * Enumeration of the warning types
     *
     */
    public enum WarningType {
        profiledelete,declarationdelete,declarationsave,declarationsaveback,profilesave,profilesaveback, profileupdate
    }
}
