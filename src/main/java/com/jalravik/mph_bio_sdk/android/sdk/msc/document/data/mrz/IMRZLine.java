/*
 * Mutable, Parcelable line holding text, line number, document level and consorank. Each field has
 * a getter and a setter.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz;

import android.os.Parcelable;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocLevel;

/**
 * One line of a machine readable zone.
 */
public interface IMRZLine extends Parcelable {
    String getText();

    void setText(String text);

    int getLineNumber();

    void setLineNumber(int lineNumber);

    DocLevel getDocLevel();

    void setDocLevel(DocLevel docLevel);

    int getConsorank();

    void setConsorank(int consorank);
}
