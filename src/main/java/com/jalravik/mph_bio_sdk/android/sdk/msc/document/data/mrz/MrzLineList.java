package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMRZLine;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * Collects MRZ lines keyed by their line number and renders them as newline-joined text ordered by
 * number. Over a parcel it writes a 1/0 flag and then the list via writeList, and reads the list
 * back with the IMRZLine class loader.
 */
public final class MrzLineList implements MrzLines {
    public static final Parcelable.Creator<MrzLines> CREATOR =
            new Parcelable.Creator() {
                @Override
                public MrzLines[] newArray(int size) {
                    return new MrzLines[size];
                }

                @Override
                public MrzLines createFromParcel(Parcel parcel) {
                    return new MrzLineList(parcel);
                }
    };

    private ArrayList<IMRZLine> lines = null;

    public MrzLineList() {
        lines = new ArrayList<>();
    }

    private MrzLineList(Parcel parcel) {
        this();
        boolean linesNotNull = parcel.readInt() != 0;
        if (linesNotNull) {
            lines = parcel.readArrayList( IMRZLine.class.getClassLoader() );
        }
    }

    /**
     * Returns the first line with this number. A matching line with null or empty text raises
     * IllegalStateException; no match raises NoSuchElementException.
     */
    private IMRZLine getLineByNumber(int lineNumber) throws NoSuchElementException {
        for (IMRZLine line : lines) {
            if (line.getLineNumber() == lineNumber) {
                if (line.getText() == null || line.getText().isEmpty()) {
                    throw new IllegalStateException("Line info is not valid");
                }
                return line;
            }
        }
        throw new NoSuchElementException( "Line number: " + lineNumber + ", is not available" );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ArrayList<IMRZLine> getMrzLines() {
        // Returns the live internal list, not a copy, so lines added through it skip the
        // duplicate-number check in addMrzLine.
        return lines;
    }

    @Override
    public void addMrzLine(IMRZLine line) {
        // The first line stored for a number wins; a later line with the same number is dropped
        // without notice.
        for (IMRZLine other : lines) {
            if (other.getLineNumber() == line.getLineNumber()) {
                return;
            }
        }
        lines.add( line );
    }

    @Override
    public String toString() {
        String mrz = "";
        for (int i = 0; i < lines.size(); i++) {
            mrz += getLineByNumber( i + 1 ).getText();
            if (i != lines.size() - 1) {
                mrz += "\n";
            }
        }
        return mrz;
    }

    @Override
    public void writeToParcel( Parcel parcel, int flags ) {
        final boolean linesNotNull = lines != null;
        parcel.writeInt( linesNotNull ? 1 : 0 );
        if (linesNotNull) {
            parcel.writeList( lines );
        }
    }
}
