/*
 * Adds the optional field of a SlovakId2_34 record to the common accessors; MrzRecordFactory
 * builds it for SLOVAK_ID_234, and other record types fail the cast.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.idemia.mrz.MrzRecord;
import com.idemia.mrz.records.SlovakId2_34;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.IMrzSlovackId2_34Record;

public final class SlovakIdRecord extends BaseMrzRecord implements IMrzSlovackId2_34Record {
    public SlovakIdRecord(MrzRecord record) {
        super(record);
    }

    @Override
    public String getOptional() {
        return ((SlovakId2_34)this.record).optional;
    }
}
