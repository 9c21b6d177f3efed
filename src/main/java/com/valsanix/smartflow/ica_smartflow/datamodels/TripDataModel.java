/*
 * Holds one trip record (ids, declaration number, type, dates, profile, QR data and answers) and
 * passes it between Android components as a Parcelable. writeToParcel writes the parent's fields
 * first and then this class's fields in a fixed order, and readFromParcel reads them back in
 * exactly that order, so CREATOR, readFromParcel and writeToParcel must change together. The trip
 * type is kept as an enum name string and turned back into an enum by getTripType.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsanix.smartflow.ica_smartflow.utils.Enums;

public class TripDataModel extends BaseDataModel {
    int tripId = -1;
    int profileId = -1;
    /**
     * All strings start empty rather than null, but only getDeNo guards against null, so a null
     * stored by a setter or read from a parcel reaches callers of the other getters as is.
     */
    String deNo = "", tripType = "", arrivalDate = "", questionnaireVersion = "", unique_number = "", profileName = "", qrCodeData = "", groupId = "", fromCountry = "",travellerAnswers="";

    /*  create parcel object  */
    public static final Creator<TripDataModel> CREATOR = new Creator<TripDataModel>() {
        public TripDataModel createFromParcel(Parcel in) {
            TripDataModel dataModal = new TripDataModel();
            dataModal.readFromParcel(in);
            return dataModal;
        }
        public TripDataModel[] newArray(int size) {
            return new TripDataModel[size];
        }
    };

    /**
     * Resets each field to the same defaults as the declarations: -1 for the two ids and empty
     * text for every string.
     */
    public TripDataModel() {
        tripId = -1;
        profileId = -1;
        deNo = "";
        tripType = "";
        arrivalDate = "";
        questionnaireVersion = "";
        unique_number = "";
        profileName = "";
        qrCodeData = "";
        groupId = "";
        fromCountry = "";
        travellerAnswers = "";
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The parent reads first because writeToParcel writes the parent first; changing the order
        // on either side shifts every later value.
        super.readFromParcel(in);
        tripId = in.readInt();
        profileId = in.readInt();
        deNo = in.readString();
        tripType = in.readString();
        arrivalDate = in.readString();
        questionnaireVersion = in.readString();
        unique_number = in.readString();
        profileName = in.readString();
        qrCodeData = in.readString();
        groupId = in.readString();
        fromCountry = in.readString();
        travellerAnswers = in.readString();
    }

    @Override
    public int describeContents() {
        // The parent's result is discarded, so this always reports 0.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(tripId);
        dest.writeInt(profileId);
        dest.writeString(deNo);
        dest.writeString(tripType);
        dest.writeString(arrivalDate);
        dest.writeString(questionnaireVersion);
        dest.writeString(unique_number);
        dest.writeString(profileName);
        dest.writeString(qrCodeData);
        dest.writeString(groupId);
        dest.writeString(fromCountry);
        dest.writeString(travellerAnswers);
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public String getDeNo() {
        // A null number is replaced by empty text and stored, so later reads of the field also see
        // empty text.
        if (deNo == null)
            deNo = "";
        return deNo;
    }

    public void setDeNo(String deNo) {
        this.deNo = deNo;
    }

    /**
     * Empty text maps to Template; any other value goes through valueOf, which is case-sensitive
     * and throws IllegalArgumentException unless the text is exactly a DeclarationType constant
     * name.
     */
    public Enums.DeclarationType getTripType() {
        if (!tripType.equalsIgnoreCase(""))
            return Enums.DeclarationType.valueOf(tripType);
        else
            return Enums.DeclarationType.Template;
    }

    /**
     * Stores the constant's name so valueOf in getTripType can restore it; a null argument throws
     * here.
     */
    public void setTripType(Enums.DeclarationType tripType) {
        this.tripType = tripType.name();
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setQuestionnaireVersion(String questionnaireVersion) {
        this.questionnaireVersion = questionnaireVersion;
    }

    public String getUnique_number() {
        return unique_number;
    }

    public void setUnique_number(String unique_number) {
        this.unique_number = unique_number;
    }

    /**
     * Writes the raw string into the same field as setTripType with no check, so it must be empty
     * or a DeclarationType constant name for getTripType to succeed.
     */
    public void setDeclarationType(String declarationType) {
        tripType = declarationType;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFromCountry() {
        return fromCountry;
    }

    public void setFromCountry(String fromCountry) {
        this.fromCountry = fromCountry;
    }

}
