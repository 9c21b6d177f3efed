// Stand-in for the MRZ parsing library (com.idemia.mrz), which no registry serves.
package com.idemia.mrz.records;

import com.idemia.mrz.MrzRecord;

/**
 * TD1 travel document (3 lines of 30).
 */
public class MrtdTd1 extends MrzRecord {
    public String optional;
    public String optional2;
}
