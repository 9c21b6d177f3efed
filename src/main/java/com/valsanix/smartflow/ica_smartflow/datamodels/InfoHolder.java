/*
 * Passes a screen's working state between Android components as one Parcelable: the current and a
 * leader profile id, a language code, a screen mode, a declaration code, trip and group text,
 * seven list models and four int flags. Constructors and setters fill it on the sending side.
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds an instance by starting
 * from the defaults and having readFromParcel read the same fields back in that same order. The
 * screen mode is kept as an enum constant's name so it can travel as a plain string.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsanix.smartflow.ica_smartflow.utils.Enums;

public class InfoHolder implements Parcelable {
    /**
     * Starts at -1 until a constructor or setter stores a profile id; getProfileId returns that -1
     * unchanged, so callers must test for it themselves.
     */
    int profileId =-1;
    String languageCode = "en";
    int leaderProfileId=-1;
    /**
     * Held as the enum constant's name rather than the enum, so the parcel code can write it with
     * writeString. setScreenMode stores name() and getScreenMode converts back with valueOf, so
     * anything stored here must be an exact EnumMaps constant name.
     */
    String screenMode =Enums.EnumMaps.EMPTY_STATE.name();
    String declarationUniqueCode ="";
    String tripText="";
    String groupName="";
    /**
     * Each list model starts empty, never null, so a newly built holder can be parceled at once; a
     * parcel read replaces these instances with the ones read back.
     */
    StringListDataModel declarationIds = new StringListDataModel();
    StringListDataModel selectedMemberIds= new StringListDataModel();
    TripListDataModel declarationObjects= new TripListDataModel();
    TravellerListDataModel profileListObject= new TravellerListDataModel();
    GroupListDataModel groupListDataModel=new GroupListDataModel();
    StringListDataModel passportNo = new StringListDataModel();
    StringListDataModel helpText = new StringListDataModel();

    /**
     * These three flags start at -1 while profileCreationFailed starts at 0; the parcel carries
     * each as a plain int, so whatever a setter stored comes back unchanged.
     */
    int isFirstTime = -1;
    int isEditMode = -1;
    int isShowAnnoucement = -1;
    int profileCreationFailed = 0 ;

    public InfoHolder() {
    }

    /**
     * Sets only the profile id and screen mode; every other field keeps its declared default, for
     * example languageCode stays en.
     */
    public InfoHolder(int profileId, Enums.EnumMaps screenMode) {
        this.profileId = profileId;
        this.screenMode = screenMode.name();
    }
    /**
     * Sets the declaration code, screen mode and language while profileId stays -1; a null
     * screenMode fails here on name().
     */
    public InfoHolder(String declarationUniqueCode, Enums.EnumMaps screenMode, String languageCode) {
        this.declarationUniqueCode = declarationUniqueCode;
        this.screenMode = screenMode.name();
        this.languageCode= languageCode;
    }

    /**
     * Must read in exactly the order writeToParcel writes: two ints, five strings, seven
     * parcelables, then four ints. Swapping any two reads shifts the parcel position, so later
     * fields get the wrong data or the read fails on a type mismatch.
     */
    private void readFromParcel(Parcel source) {
        profileId = source.readInt();
        leaderProfileId = source.readInt();
        languageCode = source.readString();
        screenMode = source.readString();
        declarationUniqueCode = source.readString();
        tripText = source.readString();
        groupName = source.readString();
        declarationIds = source.readParcelable(StringListDataModel.class.getClassLoader());
        selectedMemberIds = source.readParcelable(StringListDataModel.class.getClassLoader());
        declarationObjects = source.readParcelable(TripListDataModel.class.getClassLoader());
        profileListObject = source.readParcelable(TravellerListDataModel.class.getClassLoader());
        groupListDataModel = source.readParcelable(GroupListDataModel.class.getClassLoader());
        passportNo = source.readParcelable(StringListDataModel.class.getClassLoader());
        helpText = source.readParcelable(StringListDataModel.class.getClassLoader());

        isFirstTime = source.readInt();
        isEditMode = source.readInt();
        isShowAnnoucement = source.readInt();
        profileCreationFailed = source.readInt();
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public int getLeaderProfileId() {
        return leaderProfileId;
    }

    public void setLeaderProfileId(int leaderProfileId) {
        this.leaderProfileId = leaderProfileId;
    }

    public int getIsFirstTime() {
        return isFirstTime;
    }

    public void setIsFirstTime(int isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    public int getIsShowAnnoucement() {
        return isShowAnnoucement;
    }

    public void setIsShowAnnoucement(int isShowAnnoucement) {
        this.isShowAnnoucement = isShowAnnoucement;
    }

    public void setIsEditMode(int isEditMode) {
        this.isEditMode = isEditMode;
    }

    public int getIsEditMode() {
        return isEditMode;
    }
    public void setProfileCreationFailed(int profileCreationFailed) {
        this.profileCreationFailed = profileCreationFailed;
    }

    public int getProfileCreationFailed() {
        return profileCreationFailed;
    }

    public String getDeclarationUniqueCode() {
        return declarationUniqueCode;
    }

    public void setDeclarationUniqueCode(String declarationUniqueCode) {
        this.declarationUniqueCode = declarationUniqueCode;
    }

    /**
     * valueOf throws IllegalArgumentException when the stored string is not the exact name of an
     * EnumMaps constant.
     */
    public Enums.EnumMaps getScreenMode() {
        return Enums.EnumMaps.valueOf(screenMode);
    }
    public void setScreenMode(Enums.EnumMaps screenMode) {
        this.screenMode = screenMode.name();
    }

    public StringListDataModel getDeclarationIds() {
        return declarationIds;
    }
    public void setDeclarationIds(StringListDataModel declarationIds) {
        this.declarationIds = declarationIds;
    }

    public StringListDataModel getSelectedMemberIds() {
        return selectedMemberIds;
    }
    public void setSelectedMemberIds(StringListDataModel selectedMemberIds) {
        this.selectedMemberIds = selectedMemberIds;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTripText() {
        return tripText;
    }

    public void setTripText(String tripText) {
        this.tripText = tripText;
    }

    public GroupListDataModel getGroupListDataModel() {
        return groupListDataModel;
    }

    public void setGroupListDataModel(GroupListDataModel groupListDataModel) {
        this.groupListDataModel = groupListDataModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel's format and readFromParcel depends on it, so a new field must
        // go at the same position in both methods.
        dest.writeInt(profileId);
        dest.writeInt(leaderProfileId);
        dest.writeString(languageCode);
        dest.writeString(screenMode);
        dest.writeString(declarationUniqueCode);
        dest.writeString(tripText);
        dest.writeString(groupName);

        // writeParcelable also records each list's class name so readParcelable can find the
        // matching CREATOR with the given class loader.
        dest.writeParcelable(declarationIds, flags);
        dest.writeParcelable(selectedMemberIds, flags);
        dest.writeParcelable(declarationObjects, flags);
        dest.writeParcelable(profileListObject, flags);
        dest.writeParcelable(groupListDataModel, flags);
        dest.writeParcelable(passportNo, flags);
        dest.writeParcelable(helpText, flags);
        dest.writeInt(isFirstTime);
        dest.writeInt(isEditMode);
        dest.writeInt(isShowAnnoucement);
        dest.writeInt(profileCreationFailed);
    }

    public static final Creator<InfoHolder> CREATOR = new Creator<InfoHolder>() {
        @Override
        public InfoHolder createFromParcel(Parcel in) {
            // Starts from the no-arg defaults, then overwrites every parceled field.
            InfoHolder infoHolder = new InfoHolder();
            infoHolder.readFromParcel(in);
            return infoHolder;
        }

        @Override
        public InfoHolder[] newArray(int size) {
            return new InfoHolder[size];
        }
    };
}
