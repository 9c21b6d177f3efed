/*
 * Picks the wrapper for a parsed MRZ record from its format field. Seven listed formats get their
 * own subclass, and any other format gets a plain BaseMrzRecord with only the common fields. A
 * null format throws NullPointerException, as switching on a null enum does.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.idemia.mrz.MrzRecord;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMrzRecord;

public final class MrzRecordFactory {
    public static IMrzRecord create( MrzRecord record ) {
        switch (record.format) {
            case PASSPORT: return new PassportRecord( record );
            default: return new BaseMrzRecord( record );
            case FRENCH_ID: return new FrenchIdRecord( record );
            case MRTD_TD1: return new MrtdTd1Record( record );
            case MRTD_TD2: return new MrtdTd2Record( record );
            case SLOVAK_ID_234: return new SlovakIdRecord( record );
            case MRV_VISA_A: return new MrvARecord( record );
            case MRV_VISA_B: return new MrvBRecord( record );
        }
    }
}
