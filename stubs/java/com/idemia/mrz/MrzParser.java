// Stand-in for the MRZ parsing library (com.idemia.mrz), which no registry serves.
package com.idemia.mrz;

import com.idemia.mrz.records.FrenchIdCard;
import com.idemia.mrz.records.MRP;
import com.idemia.mrz.records.MrtdTd1;
import com.idemia.mrz.records.MrtdTd2;
import com.idemia.mrz.records.MrvA;
import com.idemia.mrz.records.MrvB;
import com.idemia.mrz.records.SlovakId2_34;
import com.idemia.mrz.types.MrzDate;
import com.idemia.mrz.types.MrzDocumentCode;
import com.idemia.mrz.types.MrzFormat;
import com.idemia.mrz.types.MrzSex;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a machine readable zone (lines joined by "\n") after ICAO 9303: the layout comes from
 * the number and length of the lines, every check digit is verified.
 */
public final class MrzParser {

    private MrzParser() {
    }

    public static MrzRecord parse(String mrz) {
        if (mrz == null) {
            throw new MrzParseException("No MRZ");
        }
        List<String> lines = new ArrayList<>();
        for (String line : mrz.split("\n")) {
            line = line.trim();
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        for (String line : lines) {
            if (!line.matches("[A-Z0-9<]+")) {
                throw new MrzParseException("Invalid character in MRZ line: " + line);
            }
        }
        MrzFormat format = formatOf(lines);
        String l1 = lines.get(0);
        String l2 = lines.get(1);
        MrzRecord record;
        switch (format) {
            case PASSPORT: {
                MRP r = new MRP();
                header(r, l1, 44);
                lowerLine(r, l2);
                r.personalNumber = field(l2, 28, 42);
                check(l2, 28, 42, l2.charAt(42), "personal number");
                check(l2.substring(0, 10) + l2.substring(13, 20) + l2.substring(21, 43), l2.charAt(43), "composite");
                record = r;
                break;
            }
            case MRV_VISA_A: {
                MrvA r = new MrvA();
                header(r, l1, 44);
                lowerLine(r, l2);
                r.optional = field(l2, 28, 44);
                record = r;
                break;
            }
            case MRV_VISA_B: {
                MrvB r = new MrvB();
                header(r, l1, 36);
                lowerLine(r, l2);
                r.optional = field(l2, 28, 36);
                record = r;
                break;
            }
            case MRTD_TD2: {
                MrtdTd2 r = new MrtdTd2();
                header(r, l1, 36);
                lowerLine(r, l2);
                r.optional = field(l2, 28, 35);
                check(l2.substring(0, 10) + l2.substring(13, 20) + l2.substring(21, 35), l2.charAt(35), "composite");
                record = r;
                break;
            }
            case FRENCH_ID: {
                FrenchIdCard r = new FrenchIdCard();
                code(r, l1);
                r.issuingCountry = field(l1, 2, 5);
                r.nationality = r.issuingCountry;
                r.surname = field(l1, 5, 30);
                r.optional = field(l1, 30, 36);
                r.documentNumber = field(l2, 0, 12);
                check(l2, 0, 12, l2.charAt(12), "document number");
                r.givenNames = field(l2, 13, 27);
                r.dateOfBirth = date(l2, 27);
                check(l2, 27, 33, l2.charAt(33), "date of birth");
                r.sex = sex(l2.charAt(34));
                check(l1 + l2.substring(0, 35), l2.charAt(35), "composite");
                record = r;
                break;
            }
            case MRTD_TD1: {
                MrtdTd1 r = new MrtdTd1();
                threeLines(r, lines, 30);
                r.optional = field(l1, 15, 30);
                r.optional2 = field(l2, 18, 29);
                check(l1.substring(5, 30) + l2.substring(0, 7) + l2.substring(8, 15) + l2.substring(18, 29), l2.charAt(29), "composite");
                record = r;
                break;
            }
            default: {
                SlovakId2_34 r = new SlovakId2_34();
                threeLines(r, lines, 34);
                r.optional = field(l1, 15, 34);
                record = r;
                break;
            }
        }
        record.format = format;
        return record;
    }

    private static MrzFormat formatOf(List<String> lines) {
        if (lines.size() == 3 && sameLength(lines, 30)) {
            return MrzFormat.MRTD_TD1;
        }
        if (lines.size() == 3 && sameLength(lines, 34)) {
            return MrzFormat.SLOVAK_ID_234;
        }
        if (lines.size() == 2 && sameLength(lines, 44)) {
            return lines.get(0).charAt(0) == 'V' ? MrzFormat.MRV_VISA_A : MrzFormat.PASSPORT;
        }
        if (lines.size() == 2 && sameLength(lines, 36)) {
            if (lines.get(0).startsWith("IDFRA")) {
                return MrzFormat.FRENCH_ID;
            }
            return lines.get(0).charAt(0) == 'V' ? MrzFormat.MRV_VISA_B : MrzFormat.MRTD_TD2;
        }
        throw new MrzParseException("Unknown MRZ format: " + lines.size() + " lines");
    }

    private static boolean sameLength(List<String> lines, int length) {
        for (String line : lines) {
            if (line.length() != length) {
                return false;
            }
        }
        return true;
    }

    /** First line of the two-line formats: code, issuing state, names. */
    private static void header(MrzRecord r, String l1, int length) {
        code(r, l1);
        r.issuingCountry = field(l1, 2, 5);
        names(r, l1.substring(5, length));
    }

    /** Second line of TD2 / TD3 / visas: number, nationality, birth, sex, expiry. */
    private static void lowerLine(MrzRecord r, String l2) {
        r.documentNumber = field(l2, 0, 9);
        check(l2, 0, 9, l2.charAt(9), "document number");
        r.nationality = field(l2, 10, 13);
        r.dateOfBirth = date(l2, 13);
        check(l2, 13, 19, l2.charAt(19), "date of birth");
        r.sex = sex(l2.charAt(20));
        r.expirationDate = date(l2, 21);
        check(l2, 21, 27, l2.charAt(27), "expiration date");
    }

    /** TD1 and the 3x34 card: number on line 1, dates on line 2, names on line 3. */
    private static void threeLines(MrzRecord r, List<String> lines, int length) {
        String l1 = lines.get(0);
        String l2 = lines.get(1);
        code(r, l1);
        r.issuingCountry = field(l1, 2, 5);
        r.documentNumber = field(l1, 5, 14);
        check(l1, 5, 14, l1.charAt(14), "document number");
        r.dateOfBirth = date(l2, 0);
        check(l2, 0, 6, l2.charAt(6), "date of birth");
        r.sex = sex(l2.charAt(7));
        r.expirationDate = date(l2, 8);
        check(l2, 8, 14, l2.charAt(14), "expiration date");
        r.nationality = field(l2, 15, 18);
        names(r, lines.get(2).substring(0, length));
    }

    private static void code(MrzRecord r, String l1) {
        r.code1 = l1.charAt(0);
        r.code2 = l1.charAt(1);
        switch (r.code1) {
            case 'P':
                r.code = MrzDocumentCode.Passport;
                break;
            case 'V':
                r.code = MrzDocumentCode.TypeV;
                break;
            case 'A':
                r.code = r.code2 == 'C' ? MrzDocumentCode.CrewMember : MrzDocumentCode.TypeA;
                break;
            case 'C':
                r.code = MrzDocumentCode.TypeC;
                break;
            case 'I':
                r.code = MrzDocumentCode.TypeI;
                break;
            default:
                throw new MrzParseException("Unknown document code: " + r.code1);
        }
    }

    /** SURNAME<<GIVEN<NAMES, fillers become spaces. */
    private static void names(MrzRecord r, String names) {
        int split = names.indexOf("<<");
        String surname = split < 0 ? names : names.substring(0, split);
        String given = split < 0 ? "" : names.substring(split + 2);
        r.surname = surname.replace('<', ' ').trim().replaceAll(" +", " ");
        r.givenNames = given.replace('<', ' ').trim().replaceAll(" +", " ");
    }

    private static String field(String line, int from, int to) {
        return line.substring(from, to).replace('<', ' ').trim();
    }

    private static MrzDate date(String line, int from) {
        String yymmdd = line.substring(from, from + 6);
        if (!yymmdd.matches("[0-9]{6}")) {
            throw new MrzParseException("Invalid date: " + yymmdd);
        }
        int year = Integer.parseInt(yymmdd.substring(0, 2));
        int month = Integer.parseInt(yymmdd.substring(2, 4));
        int day = Integer.parseInt(yymmdd.substring(4, 6));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            throw new MrzParseException("Invalid date: " + yymmdd);
        }
        return new MrzDate(year, month, day);
    }

    private static MrzSex sex(char c) {
        return c == 'M' ? MrzSex.Male : c == 'F' ? MrzSex.Female : MrzSex.Unspecified;
    }

    private static void check(String line, int from, int to, char digit, String what) {
        check(line.substring(from, to), digit, what);
    }

    /** ICAO 9303 check digit: weights 7, 3, 1; 0-9 as is, A-Z = 10-35, filler = 0 (also as the digit). */
    private static void check(String data, char digit, String what) {
        int sum = 0;
        for (int i = 0; i < data.length(); i++) {
            sum += value(data.charAt(i)) * new int[]{7, 3, 1}[i % 3];
        }
        if (value(digit) != sum % 10 || (digit > '9' && digit != '<')) {
            throw new MrzParseException("Wrong mrz checksum for the " + what + ": " + data);
        }
    }

    private static int value(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'A' && c <= 'Z') {
            return c - 'A' + 10;
        }
        return 0;
    }
}
