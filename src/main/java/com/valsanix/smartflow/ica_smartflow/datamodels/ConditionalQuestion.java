/*
 * A parcelable reference to a question by name, turned into a QuestionIdenfiers constant on
 * demand. Equality is defined on that constant.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsanix.smartflow.ica_smartflow.utils.Enums;

public class ConditionalQuestion implements Parcelable {

    int id;
    String questionName;

    public ConditionalQuestion(String questionName) {
        id = -1;
        this.questionName = questionName;
    }

    public ConditionalQuestion() {
        id = -1;
        questionName = "";
    }


    private void readFromParcel(Parcel in) {

        id = in.readInt();
        questionName = in.readString();
    }


    public static final Creator<ConditionalQuestion> CREATOR = new Creator<ConditionalQuestion>() {
        @Override
        public ConditionalQuestion createFromParcel(Parcel source) {
            ConditionalQuestion conditionalQuestion = new ConditionalQuestion();
            conditionalQuestion.readFromParcel(source);
            return conditionalQuestion;
        }

        @Override
        public ConditionalQuestion[] newArray(int size) {
            return new ConditionalQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(questionName);
    }

    /**
     * Enum valueOf throws when questionName is null or does not exactly match a constant name,
     * including case.
     */
    public Enums.QuestionIdenfiers getConditionalQuestion() {
        return Enums.QuestionIdenfiers.valueOf(questionName);
    }

    @Override
    public boolean equals(Object obj) {

        // Any exception from getConditionalQuestion yields false, so two instances holding the
        // same unrecognised name are not equal.
        try {

            if(obj instanceof ConditionalQuestion) {
                return this.getConditionalQuestion() == ((ConditionalQuestion) obj).getConditionalQuestion();
            }
        }
        catch (Exception e) {
            return false;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Every instance shares this hash and lands in the same bucket. Hashed collections
        // therefore rely entirely on equals, and the hash stays consistent with it.
        return 42;
    }
}
