/*
 * Adds the personal number of an MRP record to the common accessors; MrzRecordFactory builds it
 * for PASSPORT, and other record types fail the cast.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.idemia.mrz.MrzRecord;
import com.idemia.mrz.records.MRP;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.IMrzMRPRecord;

public final class PassportRecord extends BaseMrzRecord implements IMrzMRPRecord {
    public PassportRecord( MrzRecord record ) {
        super( record );
    }

    @Override
    public String getPersonalNumber() {
        return ((MRP)record).personalNumber;
    }
}
