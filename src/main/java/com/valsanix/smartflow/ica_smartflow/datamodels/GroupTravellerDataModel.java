/*
 * Holds one group's id, unique number, name, photo, trip type and member list model, and parcels
 * all six. The write order (groupid, name, photo, unique number, trip type, member list) differs
 * from the field declaration order. readFromParcel follows the write order, so the two methods
 * must change together. CREATOR starts from the no-arg defaults, and every field is then
 * overwritten from the parcel.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupTravellerDataModel implements Parcelable {

    /* Other properties */
    int groupid;
    String group_unique_number;
    String name;
    String photo;
    String trip_type;


    MemberListDataModel memberListDataModel;


    /**
     * Defaults are -1, empty strings and an empty member list model, and all of them are replaced
     * when the model is built from a parcel.
     */
    public GroupTravellerDataModel() {
        this.groupid = -1;
        this.name = "";
        this.photo = "";
        this.group_unique_number = "";
        this.trip_type = "";
        this.memberListDataModel = new MemberListDataModel();

    }

    private void readFromParcel(Parcel in) {

        groupid = in.readInt();
        name = in.readString();
        photo = in.readString();
        group_unique_number = in.readString();
        trip_type = in.readString();
        // The member list model is replaced by whatever the parcel holds, discarding the one the
        // constructor made.
        memberListDataModel = in.readParcelable(MemberListDataModel.class.getClassLoader());

    }

    public static final Creator<GroupTravellerDataModel> CREATOR = new Creator<GroupTravellerDataModel>() {

        @Override
        public GroupTravellerDataModel createFromParcel(Parcel source) {
            GroupTravellerDataModel model = new GroupTravellerDataModel();
            model.readFromParcel(source);
            return model;
        }

        @Override
        public GroupTravellerDataModel[] newArray(int size) {
            return new GroupTravellerDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {

        destination.writeInt(this.groupid);
        destination.writeString(this.name);
        destination.writeString(this.photo);
        destination.writeString(this.group_unique_number);
        destination.writeString(this.trip_type);
        // The nested parcelable goes last, matching the final read in readFromParcel.
        destination.writeParcelable(this.memberListDataModel, flags);

    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGroupUniqueNumber() {
        return this.group_unique_number;
    }

    public void setGroupUniqueNumber(String unique_number) {
        this.group_unique_number = unique_number;
    }

    public String getTrip_type() {
        return trip_type;
    }

    public void setTrip_type(String trip_type) {
        this.trip_type = trip_type;
    }

    public MemberListDataModel getMemberListDataModel() {
        return memberListDataModel;
    }

    /**
     * Stores the reference given. A null here is written as a null parcelable and read back as
     * null.
     */
    public void setMemberListDataModel(MemberListDataModel memberListDataModel) {
        this.memberListDataModel = memberListDataModel;
    }
}
