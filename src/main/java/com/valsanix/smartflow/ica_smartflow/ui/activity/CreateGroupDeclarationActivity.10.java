package com.valsanix.smartflow.ica_smartflow.ui.activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.Validation;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.PatternMatcher;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CreateGroupDeclarationActivity extends BaseActivity {
    String arrivalDate = null;
    View firstErroredView = null;
    String CarrierCodePrefix;
    String confirmemail = null;
    String email = null;
    String phoneNo = null;
    String confirmphoneNo = null;
    String countryCode = null;
    String confirmcountryCode = null;
    /**
     * These maps are keyed by chapter class id and keep insertion order, so each chapter keeps its
     * own entered contact values.
     */
    LinkedHashMap<String,String> emailmap = new LinkedHashMap<>();
    LinkedHashMap<String,String> confirmemailmap = new LinkedHashMap<>();

    LinkedHashMap<String,String>countryCodeMap = new LinkedHashMap<>();
    LinkedHashMap<String,String>phoneNoMap = new LinkedHashMap<>();
    LinkedHashMap<String,String>confirmPhoneNoMap = new LinkedHashMap<>();

    private Spinner declarationDropdown;
    private ScrollView contentScrollView;
    /**
     * Keeps chapters in insertion order, keyed by position.
     */
    Map<Integer, BaseListDataModel> groupDeclarationMap = new LinkedHashMap<>();
    /**
     * Chapter layouts keyed by chapter class id. Validation and answer building find nothing for
     * an id that was never put here.
     */
    HashMap<String, LinearLayout> chaptersMap = new HashMap<>();
    String selectedChapter = "";

    boolean validateAnswers(Chapter masterChapter, Chapter supportedChapter, String chapterClassId, int chapterIndex, boolean isValidation) {
        // An empty id falls back to the chapter currently selected. The id itself must not be
        // null.
        chapterClassId = chapterClassId.length() > 0 ? chapterClassId : selectedChapter;
        int size = masterChapter.getQuestions().size();
        LinearLayout ll = chaptersMap.get(chapterClassId);
        boolean isQuestionsValid = true;

        // If there is no supported chapter, or no layout is registered for the id, nothing is
        // checked and the method returns true.
        if (supportedChapter != null) {
            if (ll != null) {
                // the last two children of the chapter layout are not questions
                for (int i = 0; i < ll.getChildCount() - 2; i++) {
                    View questionContainerView = ll.getChildAt(i);
                    // Hidden questions are never validated, so conditionally shown questions count
                    // only while visible.
                    if (questionContainerView.getVisibility() == View.VISIBLE) {
                        Question question = null;
                        int index = -1;

                        // Children before the master question count are looked up in
                        // masterChapter, and later ones in supportedChapter. In both cases the
                        // match is the question key held in the view's tag, not the child
                        // position. A supported question that is not found leaves question null,
                        // and the child is skipped.
                        if (i < size) {
                            index = masterChapter.getQuestions().indexOf(new Question(questionContainerView.getTag().toString())); // Find by key in tag
                            question = masterChapter.getQuestions().get(index);
                        } else {
                            index = supportedChapter.getQuestions().indexOf(new Question(questionContainerView.getTag().toString())); // Find by key in tag
                            if (index != -1) {
                                question = supportedChapter.getQuestions().get(index);
                            }
                        }

                        if (question != null) {
                            Enums.TextMapping errorMessage = Enums.TextMapping.EMPTY_TEXT;
                            Enums.TextMapping linkerrorMessages = Enums.TextMapping.EMPTY_TEXT;
                            Validation validationConfig = question.getValidationConfig();
                            switch (question.getQuestionType()) {
                                case Text:

                                    String answer = ((EditText) questionContainerView.findViewById(R.id.answer_text)).getText().toString().trim();
                                    if (((BaseDataModel) groupDeclarationMap.get(0).getListData().get(1)).getChapter().getChapterClassId().
                                            equalsIgnoreCase(selectedChapter)) {

                                    }

                                    String linkedanswerText = null;
                                    if (  questionContainerView.findViewById(R.id.linkedanswer_text)!=null)
                                        linkedanswerText = ((EditText)  questionContainerView.findViewById(R.id.linkedanswer_text)).getText().toString().trim();


                                    // A linked field only exists on paired inputs, such as a
                                    // country code beside a number. Whether it is required comes
                                    // from the chapter's linked or confirmed-linked question, not
                                    // from this question's own config.
                                    if (  questionContainerView.findViewById(R.id.linkedanswer_text)!=null) {

                                        if ((masterChapter.getLinkedQuestion() != null && masterChapter.getLinkedQuestion().getValidationConfig() != null &&
                                                masterChapter.getLinkedQuestion() != null && masterChapter.getLinkedQuestion().getValidationConfig().isRequired()
                                                && linkedanswerText.length() <= 0)) {
                                            linkerrorMessages = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                        }
                                        if ((masterChapter.getConfirmedLinkedQuestion() != null && masterChapter.getConfirmedLinkedQuestion().getValidationConfig() != null &&
                                                masterChapter.getConfirmedLinkedQuestion() != null && masterChapter.getConfirmedLinkedQuestion().getValidationConfig().isRequired()
                                                && linkedanswerText.length() <= 0)) {
                                            linkerrorMessages = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;

                                        }
                                    }
                                    else {
                                        // arrivalDate is taken from the field as each child is
                                        // visited. A departure question that comes before the
                                        // arrival question in the layout sees the value left from
                                        // an earlier pass.
                                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name()))
                                            arrivalDate=answer;
                                    }


                                    // A required Text question left blank always ends with
                                    // MANDATORY_FIELD_MESSAGE, whatever its key prefix or
                                    // identifier.
                                    if (validationConfig.isRequired() && answer.length() <= 0) {
                                        if (question.getQuestionKey().startsWith("Static_") || question.getQuestionKey().startsWith("Dynamic_")) {
                                            if (!question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.DIFFERENT_PASSPORT_NAME.name())) {
                                                if ((question.getAnswerCode() == null || question.getAnswerCode().length() == 0)) {
                                                    errorMessage = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                                }
                                            }
                                        }
                                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())) {
                                            errorMessage = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())) {
                                            errorMessage = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                        } else {
                                            errorMessage = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                        }
                                    } else if (answer.length() > 0) {
                                        if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Email && !PatternMatcher.isValidEmail(answer)) {
                                            errorMessage = Enums.TextMapping.INVALID_EMAIL;
                                        } else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Name && !PatternMatcher.isValidName(answer)) {
                                            errorMessage = Enums.TextMapping.VALIDATION_MESSAGE;
                                        } else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Passport && !PatternMatcher.isValidPassport(answer)) {
                                            errorMessage = Enums.TextMapping.PASSPORT_VALIDATION_MESSAGE;
                                        } else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Default && !PatternMatcher.isValidEnglish(answer)) {
                                            errorMessage = Enums.TextMapping.LANGUAGE_VALIDATION_MESSAGE;
                                        }else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Contactno && !PatternMatcher.isValidCountryCode(answer)) {
                                            errorMessage = Enums.TextMapping.COUNTRYCODE_VALIDATION_MESSAGE;
                                        }

                                    }

                                    //confrm email// adres fields
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())) {
                                        if (answer.length() > 0) {
                                            email = answer;
                                            emailmap.put(selectedChapter, answer);

                                        }
                                    }

                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name())) {
                                        if (answer.length() > 0) {
                                            confirmemail = answer;


                                            if (!answer.equalsIgnoreCase(email)) {
                                                confirmemailmap.put(selectedChapter,confirmemail);
                                                errorMessage = Enums.TextMapping.EMAIL_DONT_MATCH;

                                            }
                                        }
                                    }
//contactdetails mobile
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                                        if (answer.length() > 0) {
                                            phoneNo = answer;
                                            countryCode = linkedanswerText;
                                            phoneNoMap.put(selectedChapter, answer);
                                            countryCodeMap.put(selectedChapter, countryCode);
                                        }

                                    }
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                                        if (answer.length() > 0) {
                                            confirmphoneNo = answer;
                                            confirmcountryCode = linkedanswerText;
                                            confirmPhoneNoMap.put(selectedChapter,answer);
                                            confirmPhoneNoMap.put(selectedChapter,confirmcountryCode);
                                            // A number mismatch takes priority and is shown on the
                                            // main line. Only when the numbers agree, or no number
                                            // was stored, is the country code compared, and that
                                            // mismatch is shown on the linked line.
                                            if (phoneNo != null && !answer.equalsIgnoreCase(phoneNo)) {
                                                errorMessage = Enums.TextMapping.CNTRYNO_DONT_MATCH;

                                            } else if (countryCode != null) {
                                                // This check relies on the confirm question having a
                                                // linked field. Without one, linkedanswerText is
                                                // null at this point.
                                                if (!linkedanswerText.equalsIgnoreCase(countryCode)) {
                                                    linkerrorMessages = Enums.TextMapping.PHONENO_DONT_MATCH;

                                                }
                                            }

                                        }
                                    }

                                    // A flight number equal to the carrier prefix alone, meaning
                                    // nothing was typed after the prefix, is treated as an empty
                                    // mandatory field.
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.FLIGHT_NO.name())) {
                                        if(answer.length()>=0)
                                        {
                                            if(answer.equalsIgnoreCase(CarrierCodePrefix))
                                            {
                                                errorMessage = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                            }
                                        }
                                    }
                                    if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name())||
                                            question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name())||
                                            question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_NUMBER.name()))
                                    {
                                        // For these identity fields, a blank answer without a
                                        // mandatory error re-enables the input so the user can
                                        // type into it.
                                        if(errorMessage != Enums.TextMapping.MANDATORY_FIELD_MESSAGE)
                                        {
                                            if(answer.length()<=0)
                                            {
                                                questionContainerView.findViewById(R.id.answer_text).setEnabled(true);
                                            }
                                        }
                                    }

                                    break;
                                case DropDown:
                                    // Position 0 is the placeholder entry. A required dropdown
                                    // must have something past it selected.
                                    int selectedItemPosition = ((Spinner) questionContainerView.findViewById(R.id.answer_spinner)).getSelectedItemPosition();
                                    if (validationConfig.isRequired() && selectedItemPosition == 0) {
                                        errorMessage = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                    }
                                    break;
                                case SearchableDropDown:
                                    // The searchable dropdown keeps its selection in the view tag,
                                    // not in the text. A null tag or "SELECT" means nothing was
                                    // chosen.
                                    Object tag = questionContainerView.findViewById(R.id.answer_text).getTag();
                                    if (validationConfig.isRequired() && (tag == null || tag.toString().equalsIgnoreCase("SELECT"))) {
                                        errorMessage = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                        // For nationality, the field is re-enabled so a blank
                                        // required choice can still be made.
                                        if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.NATIONALITY.name())) {

                                            questionContainerView.findViewById(R.id.answer_text).setEnabled(true);
                                        }}
                                    break;
                                case Date:
                                    String dateAnswer = ((EditText) questionContainerView.findViewById(R.id.date_answertext)).getText().toString().trim();

                                    if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name()))
                                        arrivalDate=dateAnswer;
                                    // Date checks run in a fixed order, and the first one that
                                    // fails sets the message: pattern, then format, then
                                    // date-of-birth and passport-expiry ranges, then departure and
                                    // arrival rules.
                                    if (validationConfig.isRequired() && dateAnswer.length() <= 0) {
                                        errorMessage = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                    } else if (dateAnswer.length() > 0) {
                                        if (dateAnswer.length() > 0 && question.getValidationConfig() != null) {
                                            if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Date && !PatternMatcher.isValidDate(dateAnswer)) {
                                                errorMessage = Enums.TextMapping.INVALID_DATE;
                                            } else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Date && !UtilityFunctions.isValidFormat(dateAnswer)) {
                                                errorMessage = Enums.TextMapping.INVALID_DATE;
                                            } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name()) && validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Date && !UtilityFunctions.checkDateIsValid(Enums.QuestionIdenfiers.DATE_OF_BIRTH, dateAnswer, null)) {
                                                errorMessage = Enums.TextMapping.DOB_DATE_ERROR;
                                            } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name()) && validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Date && !UtilityFunctions.checkDateIsValid(Enums.QuestionIdenfiers.PASSPORT_EXPIRY, dateAnswer, null)) {
                                                errorMessage = Enums.TextMapping.PASSPORT_DATE_ERROR;
                                            } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DEPARTURE_DATE.name())) {
                                                if (isLessThanArrivalDate(dateAnswer))
                                                    errorMessage = Enums.TextMapping.MIN_DATE_ERROR;
                                                else if (UtilityFunctions.checkDate(dateAnswer)) {
                                                    errorMessage = Enums.TextMapping.TODAY_DATE_ERROR;
                                                }
                                            }
                                            else if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name()))
                                            {
                                                if (UtilityFunctions.checkDate(dateAnswer)) {
                                                    errorMessage = Enums.TextMapping.TODAY_DATE_ERROR;
                                                }
                                            }
                                        }
                                        else
                                        {
                                            if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DEPARTURE_DATE.name())) {
                                                if (isLessThanArrivalDate(dateAnswer))
                                                    errorMessage = Enums.TextMapping.MIN_DATE_ERROR;
                                                else if (UtilityFunctions.checkDate(dateAnswer)) {
                                                    errorMessage = Enums.TextMapping.TODAY_DATE_ERROR;
                                                }
                                            }
                                            else if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name()))
                                            {
                                                if (UtilityFunctions.checkDate(dateAnswer)) {
                                                    errorMessage = Enums.TextMapping.TODAY_DATE_ERROR;
                                                }
                                            }
                                        }

                                    }
                                    // Same re-enable rule as for Text questions, applied to the
                                    // date input's answer_text view.
                                    if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name())||
                                            question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name())||
                                            question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_NUMBER.name())) {
                                        if(errorMessage != Enums.TextMapping.REQUIRED)
                                        {
                                            if(dateAnswer.length()<=0)
                                            {
                                                questionContainerView.findViewById(R.id.answer_text).setEnabled(true);
                                            }
                                        }
                                    }

                                    break;

                            }

                            // Either a main error or a linked-field error makes the question fail.
                            // Each message goes to its own validation view.
                            if (errorMessage != Enums.TextMapping.EMPTY_TEXT || linkerrorMessages != Enums.TextMapping.EMPTY_TEXT) {
                                // Only the first failing question in this pass is remembered and
                                // scrolled to. isQuestionsValid turns false only after this block,
                                // so every later failure skips this branch but still gets its
                                // message shown.
                                if (isQuestionsValid) {
                                    firstErroredView = questionContainerView;
                                    // When isValidation is true, the chapter dropdown is not
                                    // switched and nothing scrolls, but the error texts below are
                                    // still shown.
                                    if (!isValidation) {
                                        runOnUiThread(() -> {
                                            declarationDropdown.setSelection(chapterIndex);
                                            // Posting to the scroll view defers the measurement
                                            // until after the dropdown change has been laid out.
                                            // Reading getTop and getBottom straight away could
                                            // give stale positions from the old chapter.
                                            contentScrollView.post(() ->
                                            {
                                                if (firstErroredView != null) {
                                                    int top = firstErroredView.getTop();
                                                    int bottom = firstErroredView.getBottom();
                                                    int containerHeight = contentScrollView.getHeight();
                                                    // Centres the errored view in the scroll area. With
                                                    // top 800, bottom 900 and a container height of 600,
                                                    // scrollTo is (800 + 900 - 600) / 2 = 550, so the
                                                    // view's midpoint 850 lands at 550 + 300, the middle
                                                    // of the visible area. A negative result is possible
                                                    // for views near the top.
                                                    int scrollTo = (top + bottom - containerHeight) / 2;
                                                    contentScrollView.smoothScrollTo(0, scrollTo);
                                                }
                                            });
                                        });
                                    }
                                }

                                Enums.TextMapping finalErrorMessage1 = errorMessage;
                                Enums.TextMapping finalLinkerrorMessages1 = linkerrorMessages;
                                // The view updates run on the UI thread, so this method can be
                                // called from another thread. The messages are copied into final
                                // locals because the lambda can only capture effectively final
                                // values.
                                runOnUiThread(() -> {

                                    // The linked message is shown only when the layout has a
                                    // linked validation view. Otherwise a linked error marks the
                                    // question invalid without any visible text.
                                    if (questionContainerView.findViewById(R.id.linkedvalidation_text) != null) {
                                        if (finalLinkerrorMessages1 != Enums.TextMapping.EMPTY_TEXT) {

                                            ((TextView) questionContainerView.findViewById(R.id.linkedvalidation_text)).setText(getString(finalLinkerrorMessages1));
                                            questionContainerView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                        }
                                    }
                                    if (finalErrorMessage1 != Enums.TextMapping.EMPTY_TEXT) {
                                        // For MIN_DATE_ERROR the stored arrival date is appended
                                        // to the message. It holds whatever the last ARRIVAL_DATE
                                        // question visited wrote, and stays null if none was
                                        // visited.
                                        if (finalErrorMessage1 == Enums.TextMapping.MIN_DATE_ERROR) {
                                            ((TextView) questionContainerView.findViewById(R.id.validation_text)).setText(getString(finalErrorMessage1).concat(arrivalDate));
                                        } else {
                                            ((TextView) questionContainerView.findViewById(R.id.validation_text)).setText(getString(finalErrorMessage1));
                                        }
                                        questionContainerView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    }
                                });
                                // Once this is false it stays false for the rest of the pass. The
                                // result is true only if no visible question produced any error.
                                isQuestionsValid = false;
                            }
                        }
                    }
                }
            }
        }
        return isQuestionsValid;
    }


    /**
     * Builds a fresh Chapter holding answers read from the chapter's current views. The loop
     * covers every question child, including hidden ones, and leaves the source chapter untouched.
     * An empty id falls back to the selected chapter, and a missing layout gives a chapter with no
     * questions.
     */
    Chapter prepareAnswerObject(Chapter supportedChapter, String chapterClassId) {
        chapterClassId = chapterClassId.length() > 0 ? chapterClassId : selectedChapter;
        Chapter answerChapter = new Chapter();
        answerChapter.setChapterClassId(chapterClassId);
        ArrayList<Question> answerQuestions = new ArrayList<>();
        LinearLayout ll = chaptersMap.get(chapterClassId);
        if (ll != null) {
            for (int i = 0; i < ll.getChildCount() - 2; i++) {
                View viewGroup = ll.getChildAt(i);
                // false is passed here, while copyChapter passes true. That flag is the only
                // difference between the two methods.
                createAnswerObject(supportedChapter, answerQuestions, viewGroup, false);
            }
        }
        answerChapter.setQuestions(answerQuestions);
        return answerChapter;
    }

    /**
     * Same walk as prepareAnswerObject, but it passes true to createAnswerObject. The returned
     * chapter always has its id set, even when no layout exists.
     */
    Chapter copyChapter(Chapter supportedChapter, String chapterClassId) {
        chapterClassId = chapterClassId.length() > 0 ? chapterClassId : selectedChapter;
        Chapter answerChapter = new Chapter();
        answerChapter.setChapterClassId(chapterClassId);
        ArrayList<Question> answerQuestions = new ArrayList<>();
        LinearLayout ll = chaptersMap.get(chapterClassId);
        if (ll != null) {
            for (int i = 0; i < ll.getChildCount() - 2; i++) {
                View viewGroup = ll.getChildAt(i);
                createAnswerObject(supportedChapter, answerQuestions, viewGroup, true);
            }
        }
        answerChapter.setQuestions(answerQuestions);
        return answerChapter;
    }
}
