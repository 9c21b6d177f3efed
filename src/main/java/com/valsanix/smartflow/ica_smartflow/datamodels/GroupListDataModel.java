/*
 * Holds a list of group traveller models and carries it through Parcel as a count followed by each
 * model. CREATOR reads them back, in the same order, into a fresh instance.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GroupListDataModel implements Parcelable {

    private ArrayList<GroupTravellerDataModel> groupListData = null;

    public GroupListDataModel() {
        this.groupListData = new ArrayList<>();
    }

    /**
     * Appends to the list the constructor created, so calling it on a populated instance would add
     * the parcel's entries after the existing ones.
     */
    private void readFromParcel(Parcel in) {

        int groupListDataSize = in.readInt();

        for (int i = 0; i < groupListDataSize; i++) {

            GroupTravellerDataModel model = in.readParcelable(GroupTravellerDataModel.class.getClassLoader());
            groupListData.add(model);
        }

    }

    public static final Creator<GroupListDataModel> CREATOR = new Creator<GroupListDataModel>() {
        @Override
        public GroupListDataModel createFromParcel(Parcel source) {
            GroupListDataModel model = new GroupListDataModel();
            model.readFromParcel(source);
            return model;
        }

        @Override
        public GroupListDataModel[] newArray(int size) {
            return new GroupListDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        int listSize = this.groupListData.size();
        out.writeInt(listSize);

        for (int i = 0; i < listSize; i++) {
            out.writeParcelable(this.groupListData.get(i), flags);
        }

    }

    /**
     * Returns the live list, so changes made by the caller alter what writeToParcel sends.
     */
    public ArrayList<GroupTravellerDataModel> getListData() {
        return this.groupListData;
    }

    /**
     * Replaces the list reference, so add then appends to the list passed here.
     */
    public void setGroupListData(ArrayList<GroupTravellerDataModel> groupListData) {
        this.groupListData = groupListData;
    }

    public void add(GroupTravellerDataModel groupTravellerDataModel) {
        this.groupListData.add(groupTravellerDataModel);
    }


}
