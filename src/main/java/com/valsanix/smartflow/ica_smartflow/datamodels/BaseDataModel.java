/*
 * Wraps a chapter and a traveller chapter with created and last-updated timestamps, parcelled as
 * two longs and then the two chapters, in that order. Equality and hashing key on the main
 * chapter. equals treats another model as equal when its chapter class id starts with this model's
 * class id, which lets a probe built from just a class id find matching entries in a list.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseDataModel implements Parcelable {

    long lastUpdatedDate = 0;
    long createdDate     = 0;

    Chapter chapter;
    Chapter travellerChapter;

    public BaseDataModel() {
        lastUpdatedDate = 0;
        createdDate     = 0;
        this.chapter = new Chapter();
        this.travellerChapter = new Chapter();
    }

    //Used to initialize only the chapter class id for comparison
    public BaseDataModel(String chapterClassId) {
        // Only the chapter is set. The timestamps stay 0 and travellerChapter stays null, so this
        // form works as a lookup probe rather than a full model.
        this.chapter = new Chapter(chapterClassId);
    }


    /**
     * Overwrites both chapters with whatever the parcel holds, replacing the ones the no-arg
     * constructor created. The read order must match writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        lastUpdatedDate = in.readLong();
        createdDate     = in.readLong();
        chapter = in.readParcelable(Chapter.class.getClassLoader());
        travellerChapter = in.readParcelable(Chapter.class.getClassLoader());
    }

    public static final Creator<BaseDataModel> CREATOR = new Creator<BaseDataModel>() {
        @Override
        public BaseDataModel createFromParcel(Parcel source) {
            BaseDataModel baseDataModel = new BaseDataModel();
            baseDataModel.readFromParcel(source);
            return baseDataModel;
        }

        @Override
        public BaseDataModel[] newArray(int size) {
            return new BaseDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.lastUpdatedDate);
        dest.writeLong(this.createdDate);
        dest.writeParcelable(this.chapter, flags);
        dest.writeParcelable(this.travellerChapter, flags);
    }

    public void setLastUpdatedDate(long lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public Chapter getTravellerChapter() {return travellerChapter;}

    public void setTravellerChapter(Chapter travellerChapter) {this.travellerChapter = travellerChapter;}


    //region Override Objects's hashcode and equals methods for the contains method to work successfully.

    @Override
    public int hashCode() {
        // Hashes only on the chapter's numeric id.
        return getChapter().getChapterId();
    }

    @Override
    public boolean equals(Object obj) {

        if (obj instanceof BaseDataModel) {
            // This is a case-sensitive prefix match. If this class id is "4", a model whose class
            // id is "4.2" is equal. The reverse call tests whether "4" starts with "4.2" and
            // returns false.
            return ((BaseDataModel) obj).getChapter().getChapterClassId().startsWith(this.getChapter().getChapterClassId());
        }

        return false;
    }
    //endregion
}
