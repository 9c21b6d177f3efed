// Stand-in for the MRZ parsing library (com.idemia.mrz), which no registry serves.
package com.idemia.mrz.types;

/**
 * The kind of document, from the first characters of the MRZ.
 */
public enum MrzDocumentCode {
    CrewMember,
    Migrant,
    Passport,
    TypeA,
    TypeC,
    TypeI,
    TypeV
}
