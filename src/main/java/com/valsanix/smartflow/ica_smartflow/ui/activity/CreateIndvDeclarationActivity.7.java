package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.Validation;
import com.valsanix.smartflow.ica_smartflow.datamodels.pdt.QrAnswer;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.PatternMatcher;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;
import java.util.HashMap;

public class CreateIndvDeclarationActivity extends BaseActivity {

    private ScrollView contentScrollView;
    String CarrierCodePrefix;
    private Spinner declarationDropdown;
    String selectedChapter = "";
    String countryCode = null;
    String confirmcountryCode = null;
    String phoneNo = null;
    String confirmphoneNo = null;
    String email = null;
    String confirmemail = null;

    View firstErroredView = null;
    HashMap<String, LinearLayout> chaptersMap = new HashMap<String, LinearLayout>();
    String arrivalDate=null;

    // Checks the visible answers of a chapter, shows the validation messages and returns false if any answer is invalid.
    boolean validateAnswers(Chapter ch, String previousChapterTag, int position, boolean isValidation) {
        boolean flag = true;
        String chapterTag = "";

        // Check if Previous chapter validated fields or Dropdown selection.
        if (previousChapterTag.length() > 0) {
            chapterTag = previousChapterTag;
        }
        else {
            chapterTag = selectedChapter;
        }

        LinearLayout mlinearLayout = null;
        mlinearLayout = this.chaptersMap.get(chapterTag);
        // An unknown chapter tag or a null chapter returns true with no checks.
        if (ch != null && mlinearLayout != null) {
            // The last two children of the chapter layout are never checked, so only the question
            // rows before them are validated.
            for (int i = 0; i < mlinearLayout.getChildCount() -2; i++) {
                View view = mlinearLayout.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    // Rows are matched to questions through the view tag, which must hold the
                    // question's identifier string. A row whose tag matches no question is skipped
                    // and never marks the chapter as invalid.
                    int index = ch.getQuestions().indexOf(new Question(view.getTag().toString()));
                    if (index > -1) {
                        Question question = ch.getQuestions().get(index);
                        if (question != null) {
                            Enums.TextMapping regex = Enums.TextMapping.EMPTY_TEXT;
                            Enums.TextMapping linkedRegex = Enums.TextMapping.EMPTY_TEXT;
                            Validation v = question.getValidationConfig();

                            switch (question.getQuestionType()) {
                                case Text: {
                                    String content = null;
                                    String checkedMessage = null;
                                    EditText edit_text = (EditText) view.findViewById(R.id.answer_text);
                                    content = edit_text.getText().toString().trim();
                                    if (view.findViewById(R.id.linkedanswer_text) != null) {

                                        // Check linked Question
                                        edit_text = (EditText) view.findViewById(R.id.linkedanswer_text);
                                        checkedMessage = edit_text.getText().toString().trim();

                                        // Either linked config being required makes an empty
                                        // linked answer mandatory. Both checks set the same
                                        // message, so their order does not matter.
                                        if ((ch.getLinkedQuestion().getValidationConfig().isRequired()) && (checkedMessage.length() <= 0)) {
                                            linkedRegex = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                        }

                                        if ((ch.getConfirmedLinkedQuestion().getValidationConfig().isRequired()) && (checkedMessage.length() <= 0)) {
                                            linkedRegex = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                        }
                                    }
                                    else {
                                        // Arrival date is remembered from text rows too, so a
                                        // later departure date check can compare against it.
                                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
                                            arrivalDate = content;
                                        }
                                        else if ((question.getQuestionKey().equalsIgnoreCase("pdt_qrcode"))) {
                                            // For the QR code question, the hint text below the
                                            // field is refreshed from the stored answer code each
                                            // time it is validated. It is left unchanged when no
                                            // QrAnswer can be built.
                                            QrAnswer qrAnswer = QrAnswer.from(question.getAnswerCode());
                                            if (qrAnswer != null) {
                                                TextView addText = (TextView) view.findViewById(R.id.addtext);
                                                addText.setText(qrAnswer.getMessage(this));
                                            }
                                        }
                                    }

                                    if ((v.isRequired()) && (content.length() <= 0)) {
                                        regex = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                    }
                                    else if (content.length() > 0) {
                                        if (v.getCharacterValidationType() == Enums.CharacterValidationType.Email && !PatternMatcher.isValidEmail(content)) {
                                            regex = Enums.TextMapping.INVALID_EMAIL;
                                        }
                                        else if (v.getCharacterValidationType() == Enums.CharacterValidationType.Name && !PatternMatcher.isValidName(content)) {
                                            regex = Enums.TextMapping.VALIDATION_MESSAGE;
                                        }
                                        else if (v.getCharacterValidationType() == Enums.CharacterValidationType.Passport && !PatternMatcher.isValidPassport(content)) {
                                            regex = Enums.TextMapping.PASSPORT_VALIDATION_MESSAGE;
                                        }
                                        else if (v.getCharacterValidationType() == Enums.CharacterValidationType.Default && !PatternMatcher.isValidEnglish(content)) {
                                            regex = Enums.TextMapping.LANGUAGE_VALIDATION_MESSAGE;
                                        }
                                        else if (v.getCharacterValidationType() == Enums.CharacterValidationType.Contactno) {
                                            if (!PatternMatcher.isValidCountryCode(content)) {
                                                regex = Enums.TextMapping.COUNTRYCODE_VALIDATION_MESSAGE;
                                            }

                                        }
                                        else if ((question.getQuestionKey().startsWith("Static_") || question.getQuestionKey().startsWith("Dynamic_")) && (!question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.DIFFERENT_PASSPORT_NAME.name()))) {
                                            if (question.getAnswerCode() == null || question.getAnswerCode().length() == 0) {
                                                regex = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                            }
                                        }
                                    }

                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())) {
                                        if (content.length() > 0) {
                                            // Blank input leaves the earlier stored email
                                            // unchanged rather than clearing it.
                                            email = content;
                                        }
                                    }

                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name())) {
                                        if (content.length() > 0) {
                                            // The comparison uses whatever email was stored by the
                                            // EMAIL row, which may come from an earlier call. The
                                            // email row therefore has to be validated before its
                                            // confirmation row.
                                            confirmemail = content; //If there is an email then check if it matches the original email.
                                            if (email != null) {
                                                if (!content.equalsIgnoreCase(email)) {
                                                    regex = Enums.TextMapping.EMAIL_DONT_MATCH;
                                                }
                                            }
                                        }
                                    }

                                    // check paired Phone No. and Country Code
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                                        if (content.length() > 0) {
                                            phoneNo = content;
                                            // checkedMessage is only set when the row has a linked
                                            // answer field. Without one, the stored country code
                                            // is null.
                                            countryCode = checkedMessage;
                                        }
                                    }

                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                                        if (content.length() > 0) {
                                            // This mirrors the email pair. The original phone
                                            // number and country code must already be stored by
                                            // the PHONE_NUMBER_COUNTRY row for the comparison to
                                            // run.
                                            confirmphoneNo = content; //If there is a phone number then check if it matches the original phone number.
                                            confirmcountryCode = checkedMessage;

                                            // A phone number mismatch is reported on the main
                                            // field and hides any country code mismatch. The
                                            // country code is compared only when the numbers agree
                                            // or no original number was recorded.
                                            if (phoneNo != null && !content.equalsIgnoreCase(phoneNo)) {
                                                regex = Enums.TextMapping.CNTRYNO_DONT_MATCH;
                                            }
                                            else if (countryCode != null) {
                                                if (!checkedMessage.equalsIgnoreCase(countryCode)) {
                                                    linkedRegex = Enums.TextMapping.PHONENO_DONT_MATCH;
                                                }
                                            }
                                        }

                                    }

                                    // Flight No Check
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.FLIGHT_NO.name())) {
                                        if ((content.length() >= 0))
                                        {
                                            // A flight number that is only the carrier prefix
                                            // counts as not filled in.
                                            if ((content.equalsIgnoreCase(CarrierCodePrefix)))
                                                regex = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                        }
                                    }

                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name())
                                            || question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name())
                                            || question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_NUMBER.name())) {
                                        if (!(regex == Enums.TextMapping.REQUIRED)) {
                                            if (!(content.length()>0)) {
                                                edit_text = (EditText) view.findViewById(R.id.answer_text);
                                                edit_text.setEnabled(true);
                                            }
                                        }

                                    }


                                    break;
                                }
                                case Date: {
                                    EditText edit_text = (EditText) view.findViewById(R.id.date_answertext);
                                    String content = edit_text.getText().toString().trim();

                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
                                        arrivalDate=content;
                                    }

                                    if ((v.isRequired()) && (content.length() <= 0)) {
                                        regex = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                    }
                                    else if (content.length() > 0) {
                                        if (question.getValidationConfig() != null) {

                                            // The two date checks run in order. A value that
                                            // passes the pattern must also pass the format check
                                            // before the DOB, expiry or travel-date rules are
                                            // applied.
                                            if (v.getCharacterValidationType() == Enums.CharacterValidationType.Date && !PatternMatcher.isValidDate(content)) {
                                                regex = Enums.TextMapping.INVALID_DATE;
                                            }
                                            else if (v.getCharacterValidationType() == Enums.CharacterValidationType.Date && !UtilityFunctions.isValidFormat(content)) {
                                                regex = Enums.TextMapping.INVALID_DATE;
                                            }
                                            else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name()) && v.getCharacterValidationType() == Enums.CharacterValidationType.Date) {
                                                if (!UtilityFunctions.checkDateIsValid(Enums.QuestionIdenfiers.DATE_OF_BIRTH, content, null))
                                                    regex = Enums.TextMapping.DOB_DATE_ERROR;
                                            }
                                            else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name()) && v.getCharacterValidationType() == Enums.CharacterValidationType.Date) {
                                                if (!UtilityFunctions.checkDateIsValid(Enums.QuestionIdenfiers.PASSPORT_EXPIRY, content, null))
                                                    regex = Enums.TextMapping.PASSPORT_DATE_ERROR;
                                            }
                                            else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DEPARTURE_DATE.name())) {
                                                // The departure date is first checked against the
                                                // remembered arrival date and then against today.
                                                // Only one of the two messages is set.
                                                if (isLessThanArrivalDate(content)) {
                                                    regex = Enums.TextMapping.MIN_DATE_ERROR;
                                                } else if (UtilityFunctions.checkDate(content)) {
                                                    regex = Enums.TextMapping.TODAY_DATE_ERROR;
                                                }
                                            } else if ((question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name()))) {
                                                if (UtilityFunctions.checkDate(content)) {
                                                    regex = Enums.TextMapping.TODAY_DATE_ERROR;
                                                }

                                            }
                                        }
                                        else {
                                            if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DEPARTURE_DATE.name())) {
                                                if (isLessThanArrivalDate(content)) {
                                                    regex = Enums.TextMapping.MIN_DATE_ERROR;
                                                } else if (UtilityFunctions.checkDate(content)) {
                                                    regex = Enums.TextMapping.TODAY_DATE_ERROR;
                                                }
                                            } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
                                                if (UtilityFunctions.checkDate(content)) {
                                                    regex = Enums.TextMapping.TODAY_DATE_ERROR;
                                                }
                                            }
                                        }
                                    }

                                    // For passport and birth-date rows, an empty answer field is
                                    // re-enabled so the user can type into it.
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name())
                                            || question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name())
                                            || question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_NUMBER.name())) {
                                        if(!(regex == Enums.TextMapping.REQUIRED))
                                            if (!(content.length()>0)) {
                                                view.findViewById(R.id.answer_text).setEnabled(true);
                                            }
                                    }

                                    break;
                                }
                                case SearchableDropDown: {

                                    View searchEditText = view.findViewById(R.id.answer_text);
                                    Object id = searchEditText.getTag();
                                    if (v.isRequired()) {
                                        // A searchable dropdown counts as unanswered when its tag
                                        // is missing or still holds the SELECT placeholder. Only
                                        // the nationality field is re-enabled in that case.
                                        if (id == null || id.toString().equalsIgnoreCase("SELECT")) {
                                            regex = Enums.TextMapping.REQUIRED;
                                            if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.NATIONALITY.name()))
                                                searchEditText.setEnabled(true);
                                        }
                                    }

                                    break;
                                }
                                case DropDown: {
                                    Spinner spinner_dd = (Spinner) view.findViewById(R.id.answer_spinner);
                                    int selectedIndx = spinner_dd.getSelectedItemPosition();
                                    // Position 0 is treated as the unselected placeholder, so a
                                    // required spinner must have a later item chosen.
                                    if ((v.isRequired()) && (selectedIndx == 0)) {
                                        regex = Enums.TextMapping.REQUIRED;
                                    }
                                    break;
                                }
                            }


                            // The chapter fails when either the main answer or the linked answer
                            // has a message. Every invalid row still gets its message shown, but
                            // only the first one sets the scroll target.
                            if (regex != Enums.TextMapping.EMPTY_TEXT || linkedRegex != Enums.TextMapping.EMPTY_TEXT) {
                                // Only the first invalid answer is remembered and scrolled to.
                                if (flag) {
                                    firstErroredView = view;
                                    // Selecting the chapter and scrolling only happens when this
                                    // is not a validation-only pass. Validation-only callers get
                                    // the messages and the result without moving the screen.
                                    if (!isValidation) {
                                        declarationDropdown.setSelection(position);
                                        // The scroll is posted so it runs after layout, when
                                        // getTop and getBottom hold real positions. Doing it
                                        // directly could scroll to stale coordinates.
                                        contentScrollView.post(new Runnable() {
                                            public void run() {
                                                int top = firstErroredView.getTop(); // vertical position of the view relatively to the ScrollView.
                                                int bottom = firstErroredView.getBottom(); // vertical position of the view relatively to the ScrollView.
                                                int scrollHeight = contentScrollView.getHeight(); // height of ScrollView.
                                                // This centres the errored view in the ScrollView.
                                                // For example, top 900, bottom 1000 and height 800
                                                // give (900 + 1000 - 800) / 2 = 550.
                                                contentScrollView.smoothScrollTo(0, (top + bottom - scrollHeight) / 2);
                                            }
                                        });

                                    }
                                }

                                if (view.findViewById(R.id.linkedvalidation_text) != null && linkedRegex != Enums.TextMapping.EMPTY_TEXT) {
                                    TextView txt = (TextView) view.findViewById(R.id.linkedvalidation_text);
                                    txt.setText(getString(linkedRegex));
                                    txt.setVisibility(View.VISIBLE);
                                }

                                // Main-field messages are not shown once the record is submitted.
                                // Linked-field messages above are shown either way.
                                if(!isRecordSubmitted() && regex != Enums.TextMapping.EMPTY_TEXT)
                                {
                                    TextView txt = (TextView) view.findViewById(R.id.validation_text);
                                    if(regex == Enums.TextMapping.MIN_DATE_ERROR)
                                    {
                                        // The departure error text has the arrival date appended,
                                        // so arrivalDate must have been read before this row. That
                                        // depends on the arrival row coming earlier in the layout
                                        // or in an earlier call.
                                        txt.setText(getString(regex).concat(arrivalDate));
                                    }
                                    else
                                        txt.setText(getString(regex));
                                    txt.setVisibility(View.VISIBLE);
                                }

                                // Once any row fails, later failing rows no longer replace
                                // firstErroredView.
                                flag = false;
                            }

                        }
                    }

                }
            }
        }
        return flag;
    }

}
