// Stand-in for the MRZ parsing library (com.idemia.mrz), which no registry serves.
package com.idemia.mrz.records;

import com.idemia.mrz.MrzRecord;

/**
 * TD3 passport (2 lines of 44).
 */
public class MRP extends MrzRecord {
    public String personalNumber;
}
