package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocLevel;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMRZLine;

/**
 * Holds one recognized MRZ text line with its line number, a consorank value and a DocLevel, and
 * carries it across Android parcels through CREATOR and writeToParcel. The parcel layout is
 * lineNumber, consorank, the DocLevel ordinal, a 1/0 flag for text presence, then the text. The
 * private Parcel constructor must read these back in exactly that order.
 */
public final class MrzLineData implements IMRZLine {

    /**
     * Rebuilds lines through the private Parcel constructor; the arrays it creates are typed as
     * the interface, not as this class.
     */
    public static final Parcelable.Creator<IMRZLine> CREATOR =
            new Parcelable.Creator() {
                @Override
                public IMRZLine[] newArray(int size) {
                    return new IMRZLine[size];
                }

                @Override
                public IMRZLine createFromParcel(Parcel parcel) {
                    return new MrzLineData(parcel);
                }
    };

    private DocLevel docLevel = DocLevel.VERY_LOW;
    private int lineNumber = 0;
    private int consorank = 0;
    private String text = "";

    public MrzLineData() {
        docLevel = DocLevel.VERY_LOW;
        lineNumber = 0;
        consorank = 0;
        text = "";
    }

    /**
     * Fields are read in the order writeToParcel writes them. When the flag is 0 the text keeps
     * the empty string set by this(), so a line written with null text comes back with an empty
     * string.
     */
    private MrzLineData(Parcel parcel) {
        this();
        lineNumber = parcel.readInt();
        consorank = parcel.readInt();
        // The ordinal indexes DocLevel.values(), so reordering or removing enum constants changes
        // or breaks lines already parcelled; an ordinal past the last constant throws
        // ArrayIndexOutOfBoundsException.
        docLevel = DocLevel.values()[parcel.readInt()];
        final boolean textNotNull = parcel.readInt() != 0;
        if (textNotNull) {
            text = parcel.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getConsorank() {
        return consorank;
    }

    @Override
    public DocLevel getDocLevel() {
        return docLevel;
    }

    @Override
    public int getLineNumber() {
        return lineNumber;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setConsorank(int consorank) {
        this.consorank = consorank;
    }

    @Override
    public void setDocLevel(DocLevel docLevel) {
        this.docLevel = docLevel;
    }

    @Override
    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only MrzLineData instances can be equal; another IMRZLine implementation holding the
        // same values compares unequal.
        if (!(obj instanceof MrzLineData)) {
            return false;
        }

        MrzLineData info = (MrzLineData) obj;
        return text.equals( info.text ) && lineNumber == info.lineNumber &&
                consorank == info.consorank && docLevel == info.docLevel;
    }

    @Override
    public void writeToParcel( Parcel parcel, int flags ) {
        parcel.writeInt( lineNumber );
        parcel.writeInt( consorank );
        parcel.writeInt( docLevel.ordinal() );
        final boolean textNotNull = text != null;
        parcel.writeInt( textNotNull ? 1 : 0 );
        if (textNotNull) {
            parcel.writeString( text );
        }
    }
}
