// Stand-in for the MRZ parsing library (com.idemia.mrz), which no registry serves.
package com.idemia.mrz.records;

import com.idemia.mrz.MrzRecord;

/**
 * TD2 travel document (2 lines of 36).
 */
public class MrtdTd2 extends MrzRecord {
    public String optional;
}
