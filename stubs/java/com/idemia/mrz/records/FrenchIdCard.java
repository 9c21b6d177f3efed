// Stand-in for the MRZ parsing library (com.idemia.mrz), which no registry serves.
package com.idemia.mrz.records;

import com.idemia.mrz.MrzRecord;

/**
 * French identity card (2 lines of 36).
 */
public class FrenchIdCard extends MrzRecord {
    public String optional;
}
