// Stand-in for the MRZ parsing library (com.idemia.mrz), which no registry serves.
package com.idemia.mrz.records;

import com.idemia.mrz.MrzRecord;

/**
 * MRV-B visa (2 lines of 36).
 */
public class MrvB extends MrzRecord {
    public String optional;
}
