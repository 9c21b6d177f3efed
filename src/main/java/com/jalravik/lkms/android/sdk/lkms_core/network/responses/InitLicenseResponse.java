/*
 * Carries a license id, its decoded data bytes and a LicenseStatus read from a server JSON object,
 * and passes them between components as a Parcel or through Java serialization. Fields whose keys
 * are missing stay null. In the Parcel, an int flag comes before each field: 1 when a value
 * follows, 0 when none does. The fields go in the fixed order data, id, status, and the Parcel
 * constructor must read that same order.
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
public class InitLicenseResponse
		implements Parcelable, Serializable {

	private byte[] data;

	private String id;

	private LicenseStatus status;

    /**
     * StringUtils turns the data string from Base64 text into raw bytes. The status must equal a
     * LicenseStatus constant name, or valueOf throws IllegalArgumentException.
     */
    public InitLicenseResponse(JSONObject objData) throws JSONException {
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

    protected InitLicenseResponse(Parcel in) {
    	Boolean hasData = (in.readInt() != 0);
    	if (hasData) {
    		// Allocating from the stored length gives readByteArray an array of the size that was
    		// written. An empty array arrives as flag 1 and length 0, unlike null, which is flag
    		// 0.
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

	public static final Parcelable.Creator<InitLicenseResponse> CREATOR = new Parcelable.Creator<InitLicenseResponse>() {
        @Override
        public InitLicenseResponse createFromParcel(Parcel in) {
            return new InitLicenseResponse(in);
        }

        @Override
        public InitLicenseResponse[] newArray(int size) {
            return new InitLicenseResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// The flags keep a null field distinct from an empty one when the object is rebuilt.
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
    		dest.writeString(status.name());
    	}
    }
}
