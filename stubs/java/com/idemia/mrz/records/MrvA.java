// Stand-in for the MRZ parsing library (com.idemia.mrz), which no registry serves.
package com.idemia.mrz.records;

import com.idemia.mrz.MrzRecord;

/**
 * MRV-A visa (2 lines of 44).
 */
public class MrvA extends MrzRecord {
    public String optional;
}
