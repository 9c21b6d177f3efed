/*
 * Holds a license id, a byte payload and a LicenseStatus taken from a server JSON reply, and
 * carries them through a Parcel or Java serialization. The JSON constructor fills only the keys
 * that are present. It decodes the data string from Base64 and looks up the status by its enum
 * name. writeToParcel and the Parcel constructor must stay in step: each field is written as an
 * int flag (1 or 0), then its value when set, in the order data, id, status.
 */
package com.jalravik.lkms.android.sdk.lkms_core.network.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalravik.lkms.android.sdk.lkms_core.license.LicenseStatus;
import com.jalravik.lkms.android.sdk.lkms_core.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * During activation the initial license data are downloaded this data is used
 * for validating the license on the mobile device. The respected properties
 * are Id and data.
 * 
 */
public class ActivationLicenseResponse
		implements Parcelable, Serializable {

	private byte[] data;

	private String id;

	private LicenseStatus status;

    /**
     * An absent key leaves its field null. A status string that matches no LicenseStatus constant
     * makes valueOf throw IllegalArgumentException.
     */
    public ActivationLicenseResponse(JSONObject objData) throws JSONException {
        if (objData.has("id")) {
            this.id = objData.getString("id");
        }

        if (objData.has("data")) {
            this.data = StringUtils.decodeFromBase64ToByteArray(objData.getString("data"));
        }
        if (objData.has("status")) {
            this.status = LicenseStatus.valueOf(objData.getString("status"));
        }
    }

    protected ActivationLicenseResponse(Parcel in) {
    	Boolean hasData = (in.readInt() != 0);
    	if (hasData) {
    		// The length written ahead of the bytes sizes the array, because readByteArray needs
    		// an array of the same length. For example, a 3-byte payload arrives as flag 1, then
    		// length 3, then the bytes.
    		this.data = new byte[in.readInt()];
    		in.readByteArray(this.data);
    	}
    	
    	Boolean hasId = (in.readInt() != 0);
    	if (hasId) {
    		this.id = in.readString();
    	}
    	
    	Boolean hasStatus = (in.readInt() != 0);
    	if (hasStatus) {
    		this.status = LicenseStatus.valueOf(in.readString());
    	}
    }

    public byte[] getData() {
		return data;
	}

	public LicenseStatus getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

	public static final Parcelable.Creator<ActivationLicenseResponse> CREATOR = new Parcelable.Creator<ActivationLicenseResponse>() {
        @Override
        public ActivationLicenseResponse createFromParcel(Parcel in) {
            return new ActivationLicenseResponse(in);
        }

        @Override
        public ActivationLicenseResponse[] newArray(int size) {
            return new ActivationLicenseResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	Boolean hasData = (data != null);
    	dest.writeInt(hasData ? 1 : 0);
    	if (hasData) {
    		dest.writeInt(data.length);
    		dest.writeByteArray(data);
    	}
    	
    	Boolean hasId = (id != null);
    	dest.writeInt(hasId ? 1 : 0);
    	if (hasId) {
    		dest.writeString(id);
    	}
    	
    	Boolean hasStatus = (status != null);
    	dest.writeInt(hasStatus ? 1 : 0);
    	if (hasStatus) {
    		// Status travels as its enum name, and the Parcel constructor rebuilds it with
    		// valueOf.
    		dest.writeString(status.name());
    	}   	
    }
}
