/*
 * Adds the optional field of an MrtdTd2 record to the common accessors; MrzRecordFactory builds it
 * for MRTD_TD2, and another record type fails the cast.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.idemia.mrz.MrzRecord;
import com.idemia.mrz.records.MrtdTd2;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.IMrzMrtdTd2Record;

public final class MrtdTd2Record extends BaseMrzRecord implements IMrzMrtdTd2Record {
    public MrtdTd2Record(MrzRecord record) {
        super(record);
    }

    @Override
    public String getOptional() {
        return ((MrtdTd2)this.record).optional;
    }
}
