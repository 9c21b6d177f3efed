/*
 * readFromParcel and writeToParcel share one order: the base fields first, then travellerId,
 * travellerName, imageData and profileType. CREATOR builds an empty model and fills it through
 * readFromParcel. equals and hashCode depend only on travellerId, which stays mutable through its
 * setter.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;

/**
 * A traveller profile passed between components as a Parcelable. A traveller id of -1 means the
 * profile is not saved yet; profile type 1 is a draft and 0 a final profile. Two models are equal
 * when their traveller ids are equal.
 */
public class TravellerDataModel extends BaseDataModel {
    int travellerId = -1;
    /**
     * These start as empty strings, but readFromParcel can set them to null, since
     * Parcel.readString returns null when null was written.
     */
    String travellerName = "", imageData = "";
    int profileType = 0;

    public static final Creator<TravellerDataModel> CREATOR = new Creator<TravellerDataModel>() {
        public TravellerDataModel createFromParcel(Parcel in) {
            TravellerDataModel dataModel = new TravellerDataModel();
            dataModel.readFromParcel(in);
            return dataModel;
        }

        public TravellerDataModel[] newArray(int size) {
            return new TravellerDataModel[size];
        }
    };

    public TravellerDataModel() {
        super();
    }

    public TravellerDataModel(int travellerId) {
        super();
        this.travellerId = travellerId;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The base fields must be read first because writeToParcel writes them first. Reordering
        // only one of the two methods shifts every later field.
        super.readFromParcel(in);
        travellerId = in.readInt();
        travellerName = in.readString();
        imageData = in.readString();
        profileType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(travellerId);
        dest.writeString(travellerName);
        dest.writeString(imageData);
        dest.writeInt(profileType);
    }

    public int getTravellerId() {
        return travellerId;
    }

    public void setTravellerId(int travellerId) {
        this.travellerId = travellerId;
    }

    public String getTravellerName() {
        return travellerName;
    }

    public void setTravellerName(String travellerName) {
        this.travellerName = travellerName;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public int getProfileType() {
        return profileType;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals. Changing travellerId while the
        // model is in a HashSet or is a HashMap key leaves it in the wrong bucket.
        return travellerId;
    }

    @Override
    public boolean equals(Object obj) {
        // Every unsaved model has id -1, so any two unsaved models compare equal.
        return obj instanceof TravellerDataModel && ((TravellerDataModel) obj).travellerId == travellerId;
    }
}
