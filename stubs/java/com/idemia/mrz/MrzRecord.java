// Stand-in for the MRZ parsing library (com.idemia.mrz), which no registry serves.
package com.idemia.mrz;

import com.idemia.mrz.types.MrzDate;
import com.idemia.mrz.types.MrzDocumentCode;
import com.idemia.mrz.types.MrzFormat;
import com.idemia.mrz.types.MrzSex;

/**
 * The fields common to every MRZ format; the subclasses in records add their own.
 */
public abstract class MrzRecord {
    public MrzDocumentCode code;
    public char code1;
    public char code2;
    public String issuingCountry;
    public String documentNumber;
    public String surname;
    public String givenNames;
    public String nationality;
    public MrzDate dateOfBirth;
    public MrzSex sex;
    public MrzDate expirationDate;
    public MrzFormat format;
}
