package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.idemia.mrz.MrzRecord;
import com.idemia.mrz.types.MrzDate;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMrzRecord;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.MorphoMrzDocumentCode;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.MorphoMrzDocumentFormat;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.MorphoMrzSex;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Adapts a parsed MRZ record to IMrzRecord by reading its public fields directly, converting the
 * code, format and sex values through the wrapper enums' getEnum, and turning two-digit MRZ dates
 * into Calendars. Subclasses downcast the shared record field to a concrete record type to expose
 * format-specific optional fields, and MrzRecordFactory chooses which class wraps a given record.
 * Java serialization of this object also serializes the wrapped record.
 */
public class BaseMrzRecord implements IMrzRecord, Serializable {
    protected final MrzRecord record;

    public BaseMrzRecord(MrzRecord recorder) {
        this.record = recorder;
    }

    /**
     * Builds a dd/MM/yyyy string with two-digit padding and parses it in the English locale, so
     * day 5, month 3 and year 1985 become 05/03/1985. The padding only adds zeros, so a four-digit
     * year passes through whole. The Calendar comes from Calendar.getInstance, so it uses the
     * default time zone and is set to midnight of that day.
     */
    private static Calendar toCalendar(int day, int month, int year) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        NumberFormat mNumberFormat = new DecimalFormat("00");
        String strbld = mNumberFormat.format((long)day) + "/" + mNumberFormat.format((long)month) + "/" + mNumberFormat.format((long)year);
        Date date = sdf.parse(strbld);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    @Override
    public char getCode1() {
        return this.record.code1;
    }

    @Override
    public char getCode2() {
        return this.record.code2;
    }

    @Override
    public Calendar getDateOfBirth() throws ParseException {
        MrzDate dateOfBirth = this.record.dateOfBirth;
        int day = dateOfBirth.day;
        int month = dateOfBirth.month;
        int year = dateOfBirth.year;
        // The MRZ year has two digits; a birth year cannot lie after this year, e.g. 85 gives 1985.
        return toCalendar(day, month, CenturyResolver.getCenturyValue(year, true) + year);
    }

    @Override
    public MorphoMrzDocumentFormat getDocumentFormat() {
        // Conversion of the raw format value is delegated to the wrapper enum; MrzRecordFactory
        // switches on this same field.
        return MorphoMrzDocumentFormat.getEnum(this.record.format);
    }

    @Override
    public String getDocumentNumber() {
        return this.record.documentNumber;
    }

    @Override
    public MorphoMrzDocumentCode getDocumentType() {
        return MorphoMrzDocumentCode.getEnum(this.record.code);
    }

    /**
     * Expiry date; its two-digit year is taken in this century.
     */
    @Override
    public Calendar getExpirationDate() throws ParseException {
        MrzDate expirationDate = this.record.expirationDate;
        int day = expirationDate.day;
        int month = expirationDate.month;
        int year = expirationDate.year;
        // Unlike the birth date, a two-digit year later than this year stays in this century, so
        // expiry dates in the coming years stay in the future.
        return toCalendar(day, month, CenturyResolver.getCenturyValue(year, false) + year);
    }

    @Override
    public String getGivenNames() {
        return this.record.givenNames;
    }

    @Override
    public String getIssuingCountry() {
        return this.record.issuingCountry;
    }

    @Override
    public String getNationality() {
        return this.record.nationality;
    }

    @Override
    public MorphoMrzSex getSex() {
        return MorphoMrzSex.getEnum(this.record.sex);
    }

    @Override
    public String getSurname() {
        return this.record.surname;
    }
}
