/*
 * Adds the optional field of an MrvB record to the common accessors; MrzRecordFactory builds it
 * for MRV_VISA_B, and other record types fail the cast.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.idemia.mrz.MrzRecord;
import com.idemia.mrz.records.MrvB;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.IMrzMrvBRecord;

public final class MrvBRecord extends BaseMrzRecord implements IMrzMrvBRecord {
    public MrvBRecord(MrzRecord record) {
        super(record);
    }

    @Override
    public String getOptional() {
        return ((MrvB)this.record).optional;
    }
}
