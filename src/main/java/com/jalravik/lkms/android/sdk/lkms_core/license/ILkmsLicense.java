/*
 * A licence as the store persists it, one row per id; Parcelable so it can be written to a Parcel.
 */
package com.jalravik.lkms.android.sdk.lkms_core.license;

import android.os.Parcelable;

import java.util.List;

public interface ILkmsLicense extends Parcelable {

    byte[] getData();

    LicenseStatus getStatus();

    String getId();

    String getProfileId();

    List<IFeature> getFeatures();
}
