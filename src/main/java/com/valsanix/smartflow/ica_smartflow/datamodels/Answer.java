/*
 * Holds one answer option, keyed by a code and carrying display text plus the conditional
 * questions tied to it, and moves it through Android's Parcel. writeToParcel writes id, text,
 * code, order, then a count followed by each conditional question. CREATOR builds an empty Answer,
 * and readFromParcel consumes the same fields in the same order, appending to that fresh list.
 * Equality compares only the answer code, ignoring case, so list lookups such as contains match
 * answers by code.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

public class Answer implements Parcelable{

    private int id;
    private String answerText;
    private String answerCode;
    private int order;
    private ArrayList<ConditionalQuestion> conditionalQuestions;

    /**
     * The list is still null when this runs, and addConditionQuestion creates it before adding the
     * single question.
     */
    public Answer(String answerCode, String answerText, ConditionalQuestion conditionalQuestions) {

        this.id = -1;
        this.answerText = answerText;
        this.answerCode = answerCode;
        this.order = -1;
        addConditionQuestion(conditionalQuestions);
    }

    public Answer(String answerCode, String answerText) {

        this.id = -1;
        this.answerText = answerText;
        this.answerCode = answerCode;
        this.order = -1;
        conditionalQuestions = new ArrayList<>();
    }

    /**
     * The given list is kept by reference, so later changes made by the caller show up in this
     * answer and in what it parcels.
     */
    public Answer(String answerCode, String answerText, ArrayList<ConditionalQuestion> conditionalQuestions) {

        this.id = -1;
        this.answerText = answerText;
        this.answerCode = answerCode;
        this.order = -1;
        this.conditionalQuestions = conditionalQuestions;
    }

    public Answer() {
        id = -1;
        answerText = "";
        answerCode = "";
        order = -1;
        conditionalQuestions = new ArrayList<>();
    }






    /**
     * Must read in exactly the order writeToParcel writes. The loop appends to the list the no-arg
     * constructor created, so it is meant to run once on a fresh instance from CREATOR.
     */
    private void readFromParcel(Parcel in) {
        id = in.readInt();
        answerText = in.readString();
        answerCode = in.readString();
        order = in.readInt();

        int conditionalQuestionListSize = in.readInt();

        for (int i = 0 ; i < conditionalQuestionListSize ; i++) {
            ConditionalQuestion conditionalQuestion = in.readParcelable(ConditionalQuestion.class.getClassLoader());
            this.conditionalQuestions.add(conditionalQuestion);
        }
    }

    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel source) {
            Answer answer = new Answer();
            answer.readFromParcel(source);
            return answer;
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(answerText);
        dest.writeString(answerCode);
        dest.writeInt(order);

        // The size goes first so readFromParcel knows how many items to read back. For example,
        // two questions are written as 2 followed by two parcelables.
        int conditionalQuestionSize = this.conditionalQuestions.size();

        dest.writeInt(conditionalQuestionSize);

        for (int i = 0 ; i < conditionalQuestionSize ; i++) {
            dest.writeParcelable(this.conditionalQuestions.get(i), flags);
        }
    }


    public String getAnswerText() {
        return answerText;
    }

    public String getAnswerCode() {
        return answerCode;
    }


    public ArrayList<ConditionalQuestion> getConditionalQuestions() {
        return conditionalQuestions;
    }


    //region Add Methods to list complex datatypes
    public void addConditionQuestion(ConditionalQuestion conditionQuestion) {

        // Creates the list lazily, which the single-question constructor depends on.
        if(conditionalQuestions == null) {
            conditionalQuestions = new ArrayList<>();
        }

        conditionalQuestions.add(conditionQuestion);
    }
    //endregion


    //region Override Objects's hashcode and equals methods for the contains method to work successfully.
    @Override
    public int hashCode() {
        return Objects.hash(id, answerText, answerCode, order, conditionalQuestions);
    }

    @Override
    public boolean equals(Object obj) {

        // A null answer code on this side throws inside equalsIgnoreCase and is reported as not
        // equal. A null code on the other side simply compares false. For example, "YES" equals
        // "yes".
        try {
            if (obj instanceof Answer) {
                return this.getAnswerCode().equalsIgnoreCase(((Answer) obj).getAnswerCode());
            }
        }
        catch (Exception e) {
            return false;
        }

        return false;
    }
    //endregion
}
