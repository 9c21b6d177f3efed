/*
 * Models a chapter: identifying fields, an ordered list of questions, and two linked questions set
 * separately. Only the scalar fields and the question list go through Parcel, written in a fixed
 * order and read back in that order into the list the no-arg constructor creates. The linked
 * questions are not parcelled, so they are null on a chapter rebuilt by CREATOR. Equality compares
 * class ids ignoring case. getQuestion finds a question by building a probe Question from an
 * identifier name and searching the list with Question's equals.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsanix.smartflow.ica_smartflow.utils.Enums;

import java.util.ArrayList;
import java.util.Objects;

public class Chapter implements Parcelable{

    /*  Chapter properties  */
    private int chapterId;
    private String chapterText;
    private int order;
    private String chapterClassId;
    private String chapterDeclarationType;
    private String chapterIdentifier;

    /*  Question properies  */
    private ArrayList<Question> questions;
    private Question linkedQuestion;
    private Question linkedConfirmQuestion;






    /**
     * Fills every field with a placeholder (-1 or an empty string) and creates an empty question
     * list. The linked questions stay null until addLinkedQuestion or addLinkedConfirmQuestion is
     * called.
     */
    public Chapter() {

        /* Chapter properties */
        this.chapterId = -1;
        this.chapterText = "";
        this.order = -1;
        this.chapterClassId = "";
        this.chapterDeclarationType = "";
        this.chapterIdentifier = "";

        /* Question properties */
        questions = new ArrayList<>();
    }

    //Used to create a chapter with only the chapter class id set
    public Chapter(String chapterClassId) {

        /* Chapter properties */
        this.chapterId = -1;
        this.chapterText = "";
        this.order = -1;
        this.chapterClassId = chapterClassId;
        this.chapterDeclarationType = "";
        this.chapterIdentifier = "";

        /* Question properties */
        questions = new ArrayList<>();
    }

    /**
     * The question list is kept by reference. Passing null leaves questions null until addQuestion
     * creates a list.
     */
    public Chapter(int chapterId, String chapterText, int order, String chapterClassId, String chapterDeclarationType, String chapterIdentifier, ArrayList<Question> questions) {

        /* Chapter properties */
        this.chapterId = chapterId;
        this.chapterText = chapterText;
        this.order = order;
        this.chapterClassId = chapterClassId;
        this.chapterDeclarationType = chapterDeclarationType;
        this.chapterIdentifier = chapterIdentifier;

        /* Question properties */
        this.questions = questions;
    }


    /**
     * Reads in the order writeToParcel writes. Questions are appended to the existing list, so
     * this runs once on a fresh instance from CREATOR.
     */
    private void readFromParcel(Parcel in) {
        chapterId = in.readInt();
        chapterText = in.readString();
        order = in.readInt();
        chapterClassId = in.readString();
        chapterDeclarationType = in.readString();
        chapterIdentifier = in.readString();

        int questionsListSize = in.readInt();
        for(int i = 0 ; i < questionsListSize ; i++) {
            Question question = in.readParcelable(Question.class.getClassLoader());
            this.questions.add(question);
        }
    }

    public static final Creator<Chapter> CREATOR = new Creator<Chapter>() {
        @Override
        public Chapter createFromParcel(Parcel source) {
            Chapter chapter = new Chapter();
            chapter.readFromParcel(source);
            return chapter;
        }

        @Override
        public Chapter[] newArray(int size) {
            return new Chapter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(chapterId);
        dest.writeString(chapterText);
        dest.writeInt(order);
        dest.writeString(chapterClassId);
        dest.writeString(chapterDeclarationType);
        dest.writeString(chapterIdentifier);

        // The count goes first so the reader knows how many parcelables follow. linkedQuestion and
        // linkedConfirmQuestion are left out.
        int questionsSize = this.questions.size();
        dest.writeInt(questionsSize);

        for (int i = 0 ; i < questionsSize ; i++) {
            dest.writeParcelable(this.questions.get(i), flags);
        }
    }


    public int getChapterId() {
        return chapterId;
    }

    public String getChapterText() {
        return chapterText;
    }

    public void setChapterText(String chapterText) {
        this.chapterText = chapterText;
    }

    public String getChapterClassId() {
        return chapterClassId;
    }

    public void setChapterClassId(String chapterClassId) {
        this.chapterClassId = chapterClassId;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    /**
     * Replaces the list reference, so later addQuestion calls go into the list passed here.
     */
    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }


    //region Add Methods to list complex datatypes
    public void addQuestion(Question question) {

        if(questions == null) {
            questions = new ArrayList<>();
        }

        questions.add(question);
    }
    //endregion



    public void addLinkedQuestion(Question linkedQuestion) {
        // A null argument is replaced by a new empty Question, so getLinkedQuestion returns
        // non-null after this call.
        this.linkedQuestion = linkedQuestion == null ?  new Question() : linkedQuestion;
    }

    public void addLinkedConfirmQuestion(Question linkedQuestion) {
        this.linkedConfirmQuestion = linkedQuestion == null ? new Question() : linkedQuestion;
    }

    public Question getLinkedQuestion() {
        return linkedQuestion;
    }

    public Question getConfirmedLinkedQuestion() {
        return linkedConfirmQuestion;
    }


    //region Override Objects's hashcode and equals methods for the contains method to work successfully.

    @Override
    public int hashCode() {
       return Objects.hash(chapterId, chapterText, order, chapterClassId, chapterDeclarationType,
                           chapterIdentifier, questions, linkedQuestion, linkedConfirmQuestion);
    }

    @Override
    public boolean equals(Object obj) {

        try {
            if (obj instanceof Chapter) {
                // Compares class ids case-insensitively, so "ab" equals "AB". A null class id on
                // this side throws and is caught, giving false.
                return this.getChapterClassId().equalsIgnoreCase(((Chapter) obj).getChapterClassId());
            }
        }
        catch (Exception e) {
            return false;
        }

        return false;
    }
    //endregion



    //region Get questions by other index types
    public int indexOf(Question question) {

        // Null gives -1 without searching. Otherwise the result depends on Question's equals,
        // because indexOf calls it on the argument for each element.
        if(question != null) {
            return questions.indexOf(question);
        }

        return -1;
    }

    //Retrieves a question by the name of its identifier
    public Question getQuestion(Enums.QuestionIdenfiers questionIdentifier) {

        // The enum constant's name becomes the probe's constructor argument. indexOf then locates
        // a list entry that Question's equals treats as matching, and null is returned when none
        // does.
        Question question = new Question(questionIdentifier.name());
        int index = indexOf(question);

        if(index != -1) {
            return questions.get(index);
        }

        return null;
    }
    //endregion
}
