/*
 * Adds the two optional fields of an MrtdTd1 record, optional and optional2, to the common
 * accessors. Both getters throw ClassCastException for any other record type.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.idemia.mrz.MrzRecord;
import com.idemia.mrz.records.MrtdTd1;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.IMrzMrtdTd1Record;

public final class MrtdTd1Record extends BaseMrzRecord implements IMrzMrtdTd1Record {
    public MrtdTd1Record(MrzRecord record) {
        super(record);
    }

    @Override
    public String getOptional() {
        return ((MrtdTd1)this.record).optional;
    }

    @Override
    public String getOptional_2() {
        return ((MrtdTd1)this.record).optional2;
    }
}
