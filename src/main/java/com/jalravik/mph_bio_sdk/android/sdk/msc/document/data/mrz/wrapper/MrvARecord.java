/*
 * Adds the optional field of an MrvA record to the common accessors; MrzRecordFactory builds it
 * for MRV_VISA_A, and other record types fail the cast.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.idemia.mrz.MrzRecord;
import com.idemia.mrz.records.MrvA;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.IMrzMrvARecord;

public final class MrvARecord extends BaseMrzRecord implements IMrzMrvARecord {
    public MrvARecord(MrzRecord record) {
        super(record);
    }

    @Override
    public String getOptional() {
        return ((MrvA)this.record).optional;
    }
}
