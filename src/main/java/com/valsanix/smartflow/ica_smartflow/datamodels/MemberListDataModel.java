/*
 * Wraps a list of member models so it can be passed as a single Parcelable. In parcel form it is
 * the list size followed by each member written with writeParcelable, and CREATOR reads that count
 * and appends each member to the list the constructor created.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MemberListDataModel implements Parcelable {
    private ArrayList<MemberDataModel> memberListData = null;

    public MemberListDataModel(){
        this.memberListData = new ArrayList<>();
    }

    /**
     * Appends to the existing list rather than replacing it. This works because CREATOR always
     * calls it on a new instance whose list is empty, and a size of 0 leaves the list empty.
     */
    private void readFromParcel(Parcel source) {
        int size = source.readInt();
        for(int i = 0; i< size; i++) {
            MemberDataModel docmrzDataModel = source.readParcelable(MemberDataModel.class.getClassLoader());
            memberListData.add(docmrzDataModel);
        }
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        int size =  memberListData.size();
        out.writeInt(size);
        for(int i = 0; i< size ;i++) {
            out.writeParcelable( memberListData.get(i), flags);
        }

    }
    public ArrayList<MemberDataModel> getMemberListData() {
        return memberListData;
    }

    public void add(MemberDataModel memberDataModel){
        memberListData.add(memberDataModel);
    }

    public static final Creator<MemberListDataModel> CREATOR = new Creator<MemberListDataModel>() {
        @Override
        public MemberListDataModel createFromParcel(Parcel in) {
            MemberListDataModel groupDataModel = new MemberListDataModel();
            groupDataModel.readFromParcel(in);
            return groupDataModel;
        }

        @Override
        public MemberListDataModel[] newArray(int size) {
            return new MemberListDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
