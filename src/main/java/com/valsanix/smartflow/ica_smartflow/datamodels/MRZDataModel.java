/*
 * Bundles twelve document fields, including document number, dates, names, sex, nationality and a
 * Base64 image string, and moves them between Android components as a Parcelable. Every field is a
 * string that starts empty. writeToParcel writes all twelve in declaration order, and CREATOR
 * builds a blank instance and lets readFromParcel read them back in that order.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class MRZDataModel implements Parcelable {

    /**
     * All twelve fields default to the empty string, so a model that was never filled parcels and
     * reads back as empty strings rather than null.
     */
    private String documentNumber = "";
    private String birthDate = "";
    private String expiryDate = "";
    private String sex = "";
    private String firstname = "";
    private String lastname = "";
    private String documentFormat = "";
    private String documentCode = "";
    private String mrzCode = "";
    private String nationality ="";
    private String issueAuthority = "";
    private String imageDataBase64 = "";



    /**
     * Reads the twelve strings in the order writeToParcel writes them. The two methods define one
     * format, so a field added, removed or moved in one must change at the same position in the
     * other, or every later field is shifted.
     */
    private void readFromParcel(Parcel source) {
        documentNumber = source.readString();
        birthDate = source.readString();
        expiryDate = source.readString();
        sex = source.readString();
        firstname = source.readString();
        lastname = source.readString();
        documentFormat = source.readString();
        documentCode = source.readString();
        mrzCode = source.readString();
        nationality = source.readString();
        issueAuthority = source.readString();
        imageDataBase64 = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written as they are, so a setter given null writes a null entry that
        // readString returns as null, and a getter can then return null after a round trip.
        dest.writeString(documentNumber);
        dest.writeString(birthDate);
        dest.writeString(expiryDate);
        dest.writeString(sex);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(documentFormat);
        dest.writeString(documentCode);
        dest.writeString(mrzCode);
        dest.writeString(nationality);
        dest.writeString(issueAuthority);
        dest.writeString(imageDataBase64);
    }

    public static final Creator<MRZDataModel> CREATOR = new Creator<MRZDataModel>() {
        @Override
        public MRZDataModel createFromParcel(Parcel in) {
            // Built through the implicit no-arg constructor, so each field starts empty before
            // readFromParcel overwrites it.
            MRZDataModel docmrzDataModel = new MRZDataModel();
            docmrzDataModel.readFromParcel(in);
            return docmrzDataModel;
        }

        @Override
        public MRZDataModel[] newArray(int size) {
            return new MRZDataModel[size];
        }
    };


    public String getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setDocumentFormat(String documentFormat) {
        this.documentFormat = documentFormat;
    }

    public void setDocumentCode(String documentCode) {
        this.documentCode = documentCode;
    }

    public void setMrzCode(String mrzCode) {
        this.mrzCode = mrzCode;
    }

    public String getImageDataBase64() {
        return imageDataBase64;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
