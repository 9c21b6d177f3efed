/*
 * Wraps a list of TripDataModel so a whole set of trips can travel in one parcel. writeToParcel
 * writes the count and then each element through writeParcelable; readFromParcel reads the count
 * and appends that many elements to the list the constructor created.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TripListDataModel implements Parcelable{
    /*  create parcel object  */
    public static final Creator<TripListDataModel> CREATOR = new Creator<TripListDataModel>() {
        public TripListDataModel createFromParcel(Parcel in) {
            TripListDataModel dataModal = new TripListDataModel();
            dataModal.readFromParcel(in);
            return dataModal;
        }
        public TripListDataModel[] newArray(int size) {
            return new TripListDataModel[size];
        }
    };

    private ArrayList<TripDataModel> listData = null;

    public TripListDataModel() {
        listData = new ArrayList<>();
    }

    private void readFromParcel(Parcel in) {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // CREATOR calls this on a fresh model, so the list starts empty; TripDataModel's class
            // loader resolves the class name that writeParcelable stored with each element.
            TripDataModel pdm = in.readParcelable(TripDataModel.class.getClassLoader());
            this.listData.add(pdm);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int count = this.listData.size();
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            out.writeParcelable(this.listData.get(i), flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live list, so a caller's changes show up in later add and writeToParcel calls.
     */
    public ArrayList<TripDataModel> getListData() {
        return listData;
    }

    public void setListData(ArrayList<TripDataModel> listData) {
        this.listData = listData;
    }

    public void add(TripDataModel profileDataModel) {
        this.listData.add(profileDataModel);
    }
}
