// Stand-in for the MRZ parsing library (com.idemia.mrz), which no registry serves.
package com.idemia.mrz.types;

/**
 * Sex of the holder.
 */
public enum MrzSex {
    Male,
    Female,
    Unspecified
}
