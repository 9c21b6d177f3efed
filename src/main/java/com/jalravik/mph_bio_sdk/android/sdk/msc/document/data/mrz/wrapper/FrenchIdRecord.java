/*
 * Adds the optional field of a FrenchIdCard record to the common accessors; the cast succeeds only
 * when the constructor received that record type.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.idemia.mrz.MrzRecord;
import com.idemia.mrz.records.FrenchIdCard;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.IMrzFrenchIdCardRecord;

public final class FrenchIdRecord extends BaseMrzRecord implements IMrzFrenchIdCardRecord {
    public FrenchIdRecord( MrzRecord record ) {
        super( record );
    }

    @Override
    public String getOptional() {
        return ((FrenchIdCard)record).optional;
    }
}
