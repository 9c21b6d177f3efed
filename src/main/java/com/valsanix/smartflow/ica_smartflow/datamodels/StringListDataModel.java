/*
 * Wraps a list of strings as a Parcelable so it can sit inside other parcelable models. The list
 * is written with writeStringList, and CREATOR fills a new instance's list with readStringList.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StringListDataModel implements Parcelable {
    private ArrayList<String> listData = null;

    public StringListDataModel(){
        this.listData = new ArrayList<>();
    }
    /**
     * readStringList fills the list already held, so it needs the non-null list the constructor
     * makes; CREATOR always supplies one.
     */
    private void readFromParcel(Parcel in){
        in.readStringList(listData);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.listData);
    }
    public ArrayList<String> getListData() {
        return listData;
    }

    public void setListData(ArrayList<String> listData) {
        this.listData = listData;
    }

    public void add(String item)
    {
        // Recreates the list when setListData had stored null, so add still works after that.
        if(this.listData == null){
            this.listData = new ArrayList<>();
        }
        listData.add(item);
    }

    public static final Creator<StringListDataModel> CREATOR = new Creator<StringListDataModel>() {
        @Override
        public StringListDataModel createFromParcel(Parcel in) {
            StringListDataModel stringListDataModel = new StringListDataModel();
            stringListDataModel.readFromParcel(in);
            return stringListDataModel;
        }

        @Override
        public StringListDataModel[] newArray(int size) {
            return new StringListDataModel[size];
        }
    };
}
