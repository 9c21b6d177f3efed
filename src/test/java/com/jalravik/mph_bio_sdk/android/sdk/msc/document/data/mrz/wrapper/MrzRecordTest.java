/*
 * Parses raw MRZ text with MrzParser and wraps the result in an IMrzRecord through
 * MrzRecordFactory. The tests check which record type each layout produces and the document code,
 * sex, number, names and dates it exposes. Errors surface as MrzParseException from parsing, both
 * for a wrong check digit and for an unknown layout.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.idemia.mrz.MrzParseException;
import com.idemia.mrz.MrzParser;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMrzRecord;

import org.junit.Test;

import java.util.Calendar;

/** MRZ rules the document capture rests on: layouts, check digits, names, dates and centuries. */
public class MrzRecordTest {

    /**
     * Parsing comes first, so any MrzParseException is thrown before the factory is reached.
     */
    private static IMrzRecord read(String mrz) {
        return MrzRecordFactory.create(MrzParser.parse(mrz));
    }

    /**
     * Calendar months count from zero, hence the +1. Fields are not zero-padded, so March prints
     * as 3.
     */
    private static String ymd(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void td1CardWithTrailingNewlineGivesItsFieldsAndCenturies() throws Exception {
        // Three lines of 30 characters form the TD1 card layout, and the trailing newline does not
        // stop it from being recognised.
        IMrzRecord r = read("I<UTOAB12345671<<<<<<<<<<<<<<<\n0503154F3501014UTO<<<<<<<<<<<6\nDOE<<JANE<<<<<<<<<<<<<<<<<<<<<\n");

        assertTrue(r instanceof IMrzMrtdTd1Record);
        assertEquals(MorphoMrzDocumentFormat.MRTD_TD1, r.getDocumentFormat());
        assertEquals(MorphoMrzDocumentCode.TYPE_I, r.getDocumentType());
        assertEquals(MorphoMrzSex.FEMALE, r.getSex());
        assertEquals("AB1234567", r.getDocumentNumber());
        assertEquals("DOE", r.getSurname());
        assertEquals("JANE", r.getGivenNames());
        // a two-digit birth year is not after this year, an expiry year lies in this century
        assertEquals("2005-3-15", ymd(r.getDateOfBirth()));
        assertEquals("2035-1-1", ymd(r.getExpirationDate()));
    }

    @Test
    public void passportOfTheLastCenturyWithPersonalNumber() throws Exception {
        // A two-line, 44-character passport whose sex field is a filler and whose optional data
        // carries a personal number.
        IMrzRecord r = read("P<UTODOE<<JANE<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<\nY7654321<2UTO9912315<3006302AB12<<<<<<<<<<88");

        // The personal number is exposed only by the passport record type, hence the cast.
        assertEquals("AB12", ((IMrzMRPRecord) r).getPersonalNumber());
        assertEquals("1999-12-31", ymd(r.getDateOfBirth()));
        // A filler in the sex field maps to UNSPECIFIED.
        assertEquals(MorphoMrzSex.UNSPECIFIED, r.getSex());
    }

    @Test
    public void aWrongCompositeDigitIsAChecksumError() {
        try {
            // Only the last character changes, the composite check digit, from 8 to 7.
            read("P<UTODOE<<JANE<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<\nY7654321<2UTO9912315<3006302AB12<<<<<<<<<<87");
            // Reached only if the bad digit was accepted.
            fail();
        } catch (MrzParseException e) {
            assertTrue(e.getMessage().contains("Wrong mrz checksum"));
        }
    }

    @Test(expected = MrzParseException.class)
    public void anUnknownLayoutIsRefused() {
        // Two lines of 14 and 13 characters match neither the TD1 nor the passport layout.
        read("P<UTODOE<<JANE\nY7654321<2UTO");
    }
}
