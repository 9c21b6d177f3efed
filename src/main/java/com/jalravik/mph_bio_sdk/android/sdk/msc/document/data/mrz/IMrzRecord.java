package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.MorphoMrzDocumentCode;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.MorphoMrzDocumentFormat;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.MorphoMrzSex;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Interface for accessing the information read from an MRZ.
 */
public interface IMrzRecord {

    /**
     * Returns the Document number specified in the Document
     *
     * @return Document number
     */
    String getDocumentNumber();

    /**
     * Returns the Document type
     *
     * @return Document Type
     */
    MorphoMrzDocumentCode getDocumentType();

    /**
     * Returns the Document Format
     *
     * @return Document Format
     */
    MorphoMrzDocumentFormat getDocumentFormat();


    /**
     * Returns the code of the country under which the Document
     * was issued.
     *
     * @return Country Code
     */
    String getIssuingCountry();

    /**
     * Returns the code for the nationality of the holder of the Document.
     *
     * @return Country Code
     */
    String getNationality();

    /**
     * Returns the date of birth of the Document holder in a {@link Calendar} object
     *
     * @return date of birth
     * @throws ParseException if the date of birth is not parsable
     */
    Calendar getDateOfBirth() throws ParseException;

    /**
     * Returns the holders's gender
     *
     * @return gender
     */
    MorphoMrzSex getSex();

    /**
     * Returns the expiry date of the Document returned in a {@link Calendar} object
     *
     * @return expiry date
     * @throws ParseException if the expiry date is not parsable
     */
    Calendar getExpirationDate() throws ParseException;

    /**
     * Returns the surname of the Document holder
     *
     * @return surname
     */
    String getSurname();

    /**
     * Returns the given names of the Document holder
     *
     * @return given names
     */
    String getGivenNames();

    /**
     * Returns the first code character of the record
     *
     * @return first code character
     */
    char getCode1();

    /**
     * Returns the second code character of the record
     *
     * @return second code character
     */
    char getCode2();
}
