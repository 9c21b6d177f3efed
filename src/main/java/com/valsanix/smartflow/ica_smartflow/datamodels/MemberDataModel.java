/*
 * Holds one member entry, with an id, a group id string, an order number, a name and a profile id,
 * and moves it between Android components as a Parcelable. writeToParcel and readFromParcel handle
 * the same sequence of values in the same order. CREATOR rebuilds an instance from the
 * constructor's defaults before reading.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberDataModel implements Parcelable {
    int memberId= -1;
    String member_group_id;
    int member_order;
    String member_name;
    int profileId=-1;

    /**
     * Gives the strings empty values and the ids -1, so an unfilled member parcels without nulls;
     * member_order starts at 0.
     */
    public MemberDataModel(){
        memberId = -1;
        member_group_id = "";
        member_order = 0;
        member_name = "";
        profileId =  -1;
    }
    /**
     * Reads back in writeToParcel's exact sequence of interleaved ints and strings; reading a
     * string where an int was written would shift every later field.
     */
    private void readFromParcel(Parcel source) {
        memberId = source.readInt();
        member_group_id = source.readString();
        member_order = source.readInt();
        member_name =source.readString();
        profileId = source.readInt();
        member_name = source.readString();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(memberId);
        dest.writeString(member_group_id);
        dest.writeInt(member_order);
        dest.writeString(member_name);
        dest.writeInt(profileId);
        dest.writeString(member_name);
    }

    public void setMemberGroupId(String groupId){
        this.member_group_id = groupId;
    }

    public int getMember_order() {
        return member_order;
    }

    public void setMember_order(int member_order) {
        this.member_order = member_order;
    }

    public String getMemberName() {
        return member_name;
    }

    public void setMemberName(String memberName) {
        this.member_name = memberName;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    /**
     * Uses the no-arg constructor first, so the fields hold their defaults before the read.
     */
    public static final Creator<MemberDataModel> CREATOR = new Creator<MemberDataModel>() {
        @Override
        public MemberDataModel createFromParcel(Parcel in) {
            MemberDataModel groupDataModel = new MemberDataModel();
            groupDataModel.readFromParcel(in);
            return groupDataModel;
        }

        @Override
        public MemberDataModel[] newArray(int size) {
            return new MemberDataModel[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
}
