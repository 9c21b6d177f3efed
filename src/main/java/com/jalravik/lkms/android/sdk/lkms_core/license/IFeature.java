package com.jalravik.lkms.android.sdk.lkms_core.license;

import java.io.Serializable;
import java.util.Date;

/**
 * A licensed feature; Serializable so a licence can write its feature list to a Parcel.
 */
public interface IFeature extends Serializable {

    /**
     * Features are serialized whole, so every field of an implementing class must be Serializable.
     */
    String getName();

    Date getExpirationDate();
}
