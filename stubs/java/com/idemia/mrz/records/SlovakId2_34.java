// Stand-in for the MRZ parsing library (com.idemia.mrz), which no registry serves.
package com.idemia.mrz.records;

import com.idemia.mrz.MrzRecord;

/**
 * Slovak identity card (3 lines of 34).
 */
public class SlovakId2_34 extends MrzRecord {
    public String optional;
}
