/*
 * Models one question with its text, key, identifier, type, order, chapter, validation settings,
 * selected answer and list of possible answers, and moves it between Android components as a
 * Parcelable. Identifier and type are kept as enum names, and their getters convert them with
 * valueOf on each call. writeToParcel writes the scalars, then the validation object, then a
 * counted answer list; CREATOR builds a blank question and readFromParcel reads the same sequence
 * back. Equality depends only on the identifier, and getFilteredAnswers narrows a remembered copy
 * of the answers by a search text.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsanix.smartflow.ica_smartflow.utils.Enums;

import java.util.ArrayList;

public class Question implements Parcelable {

    int id =-1;
    String questionKey ="";
    String text ="";
    String questionIdentifier ="";
    int order =-1;
    String questionType ="";
    int chapterId =-1;
    /**
     * The no-arg and identifier constructors assign a new Validation, and getValidationConfig
     * recreates one on demand whenever this is null.
     */
    Validation validationConfig = null;
    int selectedAnswerIndex = -1;
    String answerText ="";
    String answerCode ="";
    boolean isVisible = true;
    String lastUpdatedate ="";
    String createdDate ="";

    /**
     * Has no initializer, so only the constructors set it; getAnswers creates an empty list if it
     * is still null.
     */
    ArrayList<Answer> answers;


    public Question(){
        questionKey = "";
        text ="";
        questionIdentifier = "";
        questionType = "";
        validationConfig = new Validation();
        answerText = "";
        answerCode = "";
        isVisible = true;
        lastUpdatedate = "";
        createdDate = "";
        answers = new ArrayList<>();
    }

    public Question(String questionIdentifier){
        questionKey = "";
        text ="";
        this.questionIdentifier = questionIdentifier;
        questionType = "";
        validationConfig = new Validation();
        answerText = "";
        answerCode = "";
        isVisible = true;
        lastUpdatedate = "";
        createdDate = "";
        answers = new ArrayList<>();
    }

    /**
     * Keeps the caller's answers list itself, not a copy, so later changes by the caller show up
     * here; id is not set and stays -1.
     */
    public Question(String questionKey, String text, String questionIdentifier, int order, String questionType, int chapterId, Validation validationConfig, int selectedAnswerIndex, String answerText, String answerCode, boolean isVisible, String lastUpdatedate, String createdDate, ArrayList<Answer> answers) {
        this.questionKey = questionKey;
        this.text = text;
        this.questionIdentifier = questionIdentifier;
        this.order = order;
        this.questionType = questionType;
        this.chapterId = chapterId;
        this.validationConfig = validationConfig;
        this.selectedAnswerIndex = selectedAnswerIndex;
        this.answerText = answerText;
        this.answerCode = answerCode;
        this.isVisible = isVisible;
        this.lastUpdatedate = lastUpdatedate;
        this.createdDate = createdDate;
        this.answers = answers;
    }

    public Question(String questionKey, String text, String questionIdentifier, int order, String questionType, int chapterId, Validation validationConfig, boolean isVisible, String lastUpdatedate, String createdDate, ArrayList<Answer> answers) {
        this.questionKey = questionKey;
        this.text = text;
        this.questionIdentifier = questionIdentifier;
        this.order = order;
        this.questionType = questionType;
        this.chapterId = chapterId;
        this.validationConfig = validationConfig;
        this.isVisible = isVisible;
        this.lastUpdatedate = lastUpdatedate;
        this.createdDate = createdDate;
        this.answers = answers;
    }

    /**
     * Drops the answers, the validation object and several strings. Afterwards getAnswers and
     * getValidationConfig rebuild empty objects, while getText, getAnswerText and getAnswerCode
     * return null.
     */
    public void nullValues(){
        answers = null;
        validationConfig = null;
        createdDate = null;
        lastUpdatedate = null;
        text = null;
        answerCode = null;
        answerText = null;
    }


    /**
     * Relies on answers being a non-null list, which holds because CREATOR uses the no-arg
     * constructor. The reads must match writeToParcel's writes exactly, including isVisible as an
     * int where only 1 means true.
     */
    private void readFromParcel(Parcel source) {
        id = source.readInt();
        questionKey = source.readString();
        text = source.readString();
        questionIdentifier = source.readString();
        order = source.readInt();
        questionType = source.readString();
        chapterId = source.readInt();
        selectedAnswerIndex = source.readInt();
        answerText = source.readString();
        answerCode =source.readString();
        isVisible = source.readInt()==1;
        lastUpdatedate = source.readString();
        createdDate = source.readString();
        // Uses the thread's context class loader rather than Validation's own to find the CREATOR;
        // a null written for it reads back as null.
        validationConfig = source.readParcelable(Thread.currentThread().getContextClassLoader());
        Answer answer = null;
        // The writer sends a count of 0 when its answer list was null, so a question parceled
        // after nullValues comes back with an empty list.
        int count = source.readInt();
        for(int i=0; i<count; i++){
            answer = source.readParcelable(Answer.class.getClassLoader());
            answers.add(answer);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(questionKey);
        dest.writeString(text);
        dest.writeString(questionIdentifier);
        dest.writeInt(order);
        dest.writeString(questionType);
        dest.writeInt(chapterId);
        dest.writeInt(selectedAnswerIndex);
        dest.writeString(answerText);
        dest.writeString(answerCode);
        dest.writeInt(isVisible == true? 1:0);
        dest.writeString(lastUpdatedate);
        dest.writeString(createdDate);

        dest.writeParcelable(validationConfig, flags);

        if(answers !=null) {
            int size = answers.size();
            dest.writeInt(size);
            for (int i = 0; i < size; i++)
                dest.writeParcelable(answers.get(i), flags);
        }else
            dest.writeInt(0);
    }


    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            Question question = new Question();
            question.readFromParcel(in);
            return question;
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };


    public String getQuestionKey() {
        return questionKey;
    }

    public void setQuestionKey(String questionKey) {
        this.questionKey = questionKey;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * valueOf throws IllegalArgumentException for the empty default identifier and
     * NullPointerException if it is null, so call this only after an identifier is set.
     */
    public Enums.QuestionIdenfiers getQuestionIdentifier() {
        return Enums.QuestionIdenfiers.valueOf(questionIdentifier) ;
    }

    public void setQuestionIdentifier(Enums.QuestionIdenfiers questionIdentifier) {
        this.questionIdentifier = questionIdentifier.name();
    }

    public Enums.QuestionType getQuestionType() {
        return Enums.QuestionType.valueOf(questionType) ;
    }

    public void setQuestionType(Enums.QuestionType questionType) {
        this.questionType = questionType.name();
    }

    public Validation getValidationConfig() {

        if(validationConfig == null)
            validationConfig = new Validation();

        return validationConfig;
    }

    public void setValidationConfig(Validation validationConfig) {
        this.validationConfig = validationConfig;
    }

    public int getSelectedAnswerIndex() {
        return selectedAnswerIndex;
    }

    public void setSelectedAnswerIndex(int selectedAnswerIndex) {
        this.selectedAnswerIndex = selectedAnswerIndex;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getAnswerCode() {
        return answerCode;
    }

    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    public boolean isVisible() {
        return isVisible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Answer> getAnswers() {

        if(answers == null)
            answers = new ArrayList<>();

        return answers;
    }

    public void setAnswers(ArrayList<Answer> answers) {
        this.answers = answers;
    }

    /**
     * Returns -1 for a null item or one whose answer code is empty; otherwise the position comes
     * from the list's indexOf, which matches by Answer's equals.
     */
    public int indexOf(Answer item) {
        if(item !=null){
            if(item.getAnswerCode().length()>0){
                return getAnswers().indexOf(item);
            }
        }
        return -1;
    }

    /**
     * Two questions are equal only when both identifiers convert to the same enum constant. If
     * either getter throws, as for an empty identifier, the exception is swallowed and the result
     * is false, so two blank questions are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        try{
            if((obj instanceof Question) && (getQuestionIdentifier() == ((Question)obj).getQuestionIdentifier())){
                isEqual = true;
            }
        }catch (Exception ex){

        }
        return isEqual;
    }

    /**
     * A constant keeps equal questions with equal hash codes, since equality depends only on the
     * identifier; every question therefore falls into the same hash bucket.
     */
    @Override
    public int hashCode() {
        return 42;
    }

    /** The answers before the first search, so a shorter or cleared search text widens the list again. */
    private ArrayList<Answer> unfilteredAnswers;

    /**
     * The answers whose text contains the search text, ignoring case; an empty text gives them all.
     */
    public ArrayList<Answer> getFilteredAnswers(ArrayList<Answer> answers, String searchText) {
        // The snapshot is taken on the first call only. Later calls filter that first list and
        // ignore the answers argument, and no method in this class resets it.
        if (unfilteredAnswers == null) {
            unfilteredAnswers = new ArrayList<>(answers);
        }
        // Example: with answers Yes, No and Not sure, the search text " NO " gives the needle
        // "no", which matches No and Not sure. A null searchText throws here.
        String needle = searchText.trim().toLowerCase(java.util.Locale.ROOT);
        ArrayList<Answer> filtered = new ArrayList<>();
        for (Answer answer : unfilteredAnswers) {
            // Answers with null text are skipped even when the needle is empty.
            if (answer.getAnswerText() != null && answer.getAnswerText().toLowerCase(java.util.Locale.ROOT).contains(needle)) {
                filtered.add(answer);
            }
        }
        return filtered;
    }
}
