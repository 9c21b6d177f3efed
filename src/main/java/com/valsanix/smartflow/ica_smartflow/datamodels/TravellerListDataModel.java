/*
 * Holds an ordered list of traveller models and parcels it as a count followed by each item
 * written with writeParcelable. CREATOR reads the count and appends that many items to a new
 * instance's empty list.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TravellerListDataModel implements Parcelable {
    private  ArrayList<TravellerDataModel> listData = null;

    public TravellerListDataModel(){
        this.listData = new ArrayList<>();
    }

    private void readFromParcel(Parcel source) {
        int size = source.readInt();
        for(int i = 0; i< size; i++) {
            // Uses the thread's context class loader to find each item's CREATOR.
            TravellerDataModel docmrzDataModel = source.readParcelable(Thread.currentThread().getContextClassLoader());
            listData.add(docmrzDataModel);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int size =  listData.size();
        out.writeInt(size);
        for(int i = 0; i< size ;i++) {
            out.writeParcelable(listData.get(i), flags);
        }
    }
    public ArrayList<TravellerDataModel> getListData() {
        return listData;
    }

    /**
     * Stores the caller's list itself, which writeToParcel, add and indexOf then use.
     */
    public void setListData(ArrayList<TravellerDataModel> listData) {
        this.listData = listData;
    }

    public void add(TravellerDataModel profileDataModel)
    {
        listData.add(profileDataModel);
    }

    /**
     * Returns -1 without searching when the item's traveller id is -1 or lower; otherwise the
     * position comes from ArrayList.indexOf, which matches by TravellerDataModel's equals. A null
     * item throws on getTravellerId.
     */
    public int indexOf(TravellerDataModel item) {
        if(item.getTravellerId() >-1){
            return listData.indexOf(item);
        }
        return -1;
    }
    public static final Creator<TravellerListDataModel> CREATOR = new Creator<TravellerListDataModel>() {
        @Override
        public TravellerListDataModel createFromParcel(Parcel in) {
            TravellerListDataModel profileDataModel = new TravellerListDataModel();
            profileDataModel.readFromParcel(in);
            return profileDataModel;
        }

        @Override
        public TravellerListDataModel[] newArray(int size) {
            return new TravellerListDataModel[size];
        }
    };
}
