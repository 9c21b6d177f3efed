/*
 * Keeps an ordered list of BaseDataModel entries and parcels it as a count followed by each entry.
 * It finds entries by chapter class id through BaseDataModel's prefix-based equals.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BaseListDataModel implements Parcelable {

    private ArrayList<BaseDataModel> listData = null;


    public BaseListDataModel() {

        listData = new ArrayList<>();
    }


    /**
     * Appends to the list the constructor created, so it relies on being called once on a fresh
     * instance from CREATOR.
     */
    private void readFromParcel(Parcel in) {

        int listDataSize = in.readInt();

        for(int i = 0 ; i < listDataSize ; i++) {
            BaseDataModel baseDataModel = in.readParcelable(BaseDataModel.class.getClassLoader());
            listData.add(baseDataModel);
        }
    }

    public static final Creator<BaseListDataModel> CREATOR = new Creator<BaseListDataModel>() {
        @Override
        public BaseListDataModel createFromParcel(Parcel source) {
            BaseListDataModel baseListDataModel = new BaseListDataModel();
            baseListDataModel.readFromParcel(source);
            return baseListDataModel;
        }

        @Override
        public BaseListDataModel[] newArray(int size) {
            return new BaseListDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        int listSize = this.listData.size();
        out.writeInt(listSize);

        for(int i = 0 ; i < listSize ; i++) {
            out.writeParcelable(this.listData.get(i), flags);
        }
    }


    public ArrayList<BaseDataModel> getListData() {
        if (listData == null) listData = new ArrayList<>();
        return listData;
    }



    //region Add Methods to list complex datatypes
    public void add(BaseDataModel dataModel) {
        listData.add(dataModel);
    }

    public BaseDataModel getModel(int index) {
        return listData.get(index);
    }
    //endregion



    //region Get models by other index's
    public int indexOf(String chapterClassId) {
        // ArrayList.indexOf calls the probe's equals on each element. So this returns the first
        // entry whose chapter class id starts with the given id, for example "3" matches "3.1", or
        // -1 if none does.
        BaseDataModel dataModel = new BaseDataModel(chapterClassId);

        if(dataModel.getChapter() != null) {
            return listData.indexOf(dataModel);
        }

        return -1;
    }

    /**
     * Same lookup with a caller-built model, whose chapter class id acts as the prefix. A model
     * with no chapter gives -1 without searching.
     */
    public int indexOf(BaseDataModel dataModel) {

        if(dataModel.getChapter() != null) {
            return listData.indexOf(dataModel);
        }

        return -1;
    }
    //endregion
}
