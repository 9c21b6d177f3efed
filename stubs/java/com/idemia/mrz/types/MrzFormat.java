// Stand-in for the MRZ parsing library (com.idemia.mrz), which no registry serves.
package com.idemia.mrz.types;

/**
 * The MRZ layouts the parser knows.
 */
public enum MrzFormat {
    PASSPORT,
    MRTD_TD1,
    MRTD_TD2,
    MRV_VISA_A,
    MRV_VISA_B,
    FRENCH_ID,
    SLOVAK_ID_234
}
