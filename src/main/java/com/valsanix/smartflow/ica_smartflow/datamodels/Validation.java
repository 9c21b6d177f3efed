/*
 * Describes the checks for one input: length bounds, date bounds, a character validation type, and
 * flags for required and zero-allowed, carried through Parcels. writeToParcel and readFromParcel
 * use the same field order and store each boolean as an int, so the two methods must be edited
 * together.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsanix.smartflow.ica_smartflow.utils.Enums;

public class Validation implements Parcelable {
    int id =-1, maxLength = -1,minLength = -1;
    /**
     * The null date initializers are always overwritten: the no-argument constructor sets them to
     * empty text and the other constructor takes them from its arguments.
     */
    String maxDate = null, minDate = null,characterValidationType="";
    boolean isRequired = false,isZeroAllowed = false;

    /*  create parcel object  */
    public static final Creator<Validation> CREATOR = new Creator<Validation>() {
        public Validation createFromParcel(Parcel in) {
            Validation dataModal = new Validation();
            dataModal.readFromParcel(in);
            return dataModal;
        }
        public Validation[] newArray(int size) {
            return new Validation[size];
        }
    };

    public Validation() {
        id =-1;
        maxLength = -1;
        minLength = -1;
        maxDate = "";
        minDate = "";
        characterValidationType = "";
        isRequired = false;
        isZeroAllowed = false;
    }

    /**
     * id is not a parameter here and stays -1.
     */
    public Validation(int max_length, int min_length, String max_date, String min_date, String charValidationType,
                      boolean is_required,boolean zeroAllowed) {
        id =-1;
        maxLength = max_length;
        minLength = min_length;
        maxDate = max_date;
        minDate = min_date;
        characterValidationType = charValidationType;
        isRequired = is_required;
        isZeroAllowed = zeroAllowed;
    }

    private void readFromParcel(Parcel in) {
        id = in.readInt();
        maxLength = in.readInt();
        minLength = in.readInt();
        maxDate = in.readString();
        minDate = in.readString();
        characterValidationType = in.readString();
        // Only 1 reads as true, matching the 1 or 0 written for each flag by writeToParcel.
        isRequired = in.readInt()==1;
        isZeroAllowed = in.readInt()==1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(maxLength);
        dest.writeInt(minLength);
        dest.writeString(maxDate);
        dest.writeString(minDate);
        dest.writeString(characterValidationType);
        dest.writeInt(isRequired==true?1:0);
        dest.writeInt(isZeroAllowed==true?1:0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * valueOf is case-sensitive and throws IllegalArgumentException for any text that is not a
     * constant name, including the empty default, so the type must hold a valid name before this
     * is called.
     */
    public Enums.CharacterValidationType getCharacterValidationType() {
        return Enums.CharacterValidationType.valueOf(characterValidationType);
    }

    public boolean isRequired() {
        return isRequired;
    }
}
