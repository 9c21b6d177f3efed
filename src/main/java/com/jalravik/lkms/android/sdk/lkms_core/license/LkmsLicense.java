/*
 * Holds a license's id, profile id, status, raw bytes and the features parsed from those bytes,
 * and carries them across Android process boundaries as a Parcelable. The public constructor
 * parses the bytes into Feature entries. The Parcel constructor, reached through CREATOR, reads
 * the fields back without parsing again. writeToParcel and the Parcel constructor must keep the
 * same field order (data, id, status, features, profileId), each field preceded by an int presence
 * flag.
 */
package com.jalravik.lkms.android.sdk.lkms_core.license;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsRequestValidationFailureException;
import com.zenlania.lkms.client.LicenseEntry;
import com.zenlania.lkms.shared.dto.ErrorCode;
import com.zenlania.lkms.shared.exception.LkmsException;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class LkmsLicense implements ILkmsLicense {

    /**
     * This default stays in place when a parcel's status flag is zero.
     */
    private LicenseStatus status = LicenseStatus.INVALID;
    private String id;
    private List<IFeature> features = null;
    private byte[] data;
    private String profileId;

    /**
     * Restores a license from a parcel
     */
    protected LkmsLicense(Parcel where) {
        // parse data
        this.features = new ArrayList<IFeature>();
        // A nonzero flag means writeToParcel wrote the value right after it.
        boolean hasData = where.readInt()!=0;
        if( hasData ){
            // The length is read first to size the array, because readByteArray fills an existing
            // array and needs the length written by writeToParcel to match.
            this.data = new byte[where.readInt()];
            where.readByteArray(this.data);
        }

        // parse id
        boolean hasId = where.readInt()!=0;
        if( hasId ){
            this.id = where.readString();
        }

        // parse status
        boolean hasStatus = where.readInt()!=0;
        if( hasStatus ){
            // valueOf throws IllegalArgumentException for a name that matches no constant; the
            // writer stores the status with name().
            this.status = LicenseStatus.valueOf(where.readString());
        }

        // parse features
        boolean hasFeatures = where.readInt()!=0;
        if( hasFeatures ){
            where.readList(this.features, IFeature.class.getClassLoader());
        }

        // parse profileId
        boolean hasProfileId = where.readInt()!=0;
        if( hasProfileId ){
            this.profileId = where.readString();
        }

    }

    /**
     * Any exception thrown while parsing, including the NullPointerException from null data, is
     * rethrown as LkmsRequestValidationFailureException carrying only the original message.
     */
    public LkmsLicense(String id, String profileId,LicenseStatus status, byte[] data) throws LkmsRequestValidationFailureException {
        this.status = status;
        this.id = id;
        this.data = data;
        this.profileId = profileId;
        this.features = new ArrayList<IFeature>();
        try {
            this.parseLicenseInfo(data);
        } catch( Exception e) {
            throw new LkmsRequestValidationFailureException(e.getMessage());
        }
    }

    private void parseLicenseInfo(byte[] data) throws LkmsException, GeneralSecurityException {
        int index = 0;
        while (index < data.length) {
            // find the length of the next entry
            int len = ((data[index++] & 0xFF) << 8) | (data[index++] & 0xFF);
            // Rejects an entry whose stated length runs past the end of the array.
            if (index + len > data.length) {
                throw new LkmsException(ErrorCode.INVALID_DATA_FORMAT, "License format invalid");
            }
            LicenseEntry licenseEntry = LicenseEntry.deserialize(data, index, len);
            index += len;

            // add the new entry to the features list
            if (licenseEntry.getKind() != LicenseEntry.EntryKind.SigningCertificate) {
                IFeature feature = new Feature(licenseEntry.getFeature(), licenseEntry.getExpiry().getExpTime());
                features.add(feature);
            }
        }
    }

    @Override
    public byte[] getData() {
        return this.data;
    }

    @Override
    public LicenseStatus getStatus() {
        return this.status;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getProfileId() {
        return this.profileId;
    }

    @Override
    public List<IFeature> getFeatures() {
        // Returns the internal list itself, so changes made by callers show up in this license.
        return this.features;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // write data if it exists
        boolean hasData = this.data!=null;
        // Writes 1 if the field is present and 0 if not, matching the readInt()!=0 test on the
        // reading side.
        dest.writeInt(( Boolean.valueOf(hasData).booleanValue()) ? 1 : 0);
        if( hasData ){
            dest.writeInt(data.length);
            dest.writeByteArray(data);
        }

        // write id if it exists
        boolean hasId = this.id!=null;
        dest.writeInt((Boolean.valueOf(hasId).booleanValue()) ? 1 : 0);
        if( hasId ){
            dest.writeString(this.id);
        }

        // write status if it exists
        boolean hasStatus = this.status!=null;
        dest.writeInt((Boolean.valueOf(hasStatus).booleanValue()) ? 1 : 0);
        if( hasStatus ){
            dest.writeString(this.status.name());
        }

        // write features if it exists
        boolean hasFeatures = this.features!=null;
        dest.writeInt((Boolean.valueOf(hasFeatures).booleanValue()) ? 1 : 0);
        if( hasFeatures ){
            // On the reading side, readList appends into the empty list the Parcel constructor
            // creates.
            dest.writeList(this.features);
        }

        // write profileId if it exists
        boolean hasProfileId = this.profileId!=null;
        dest.writeInt((Boolean.valueOf(hasProfileId).booleanValue()) ? 1 : 0);
        if( hasProfileId ){
            dest.writeString(this.profileId);
        }

    }

    /**
     *  ILkmsLicense Parcelable interface
     */
    public static final Parcelable.Creator<ILkmsLicense> CREATOR = new Parcelable.Creator<ILkmsLicense>() {

        @Override
        public ILkmsLicense createFromParcel(Parcel source) {
            return new LkmsLicense(source);
        }

        @Override
        public ILkmsLicense[] newArray(int size) {
            return new ILkmsLicense[size];
        }
    };
}
