package com.valsanix.smartflow.ica_smartflow.ui.activity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.Validation;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeConfigParam;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.templates.StaticData;
import com.valsanix.smartflow.ica_smartflow.ui.view.DisclaimerSelection;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.CharacterValidationType;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.EnumMaps;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.QuestionIdenfiers;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping;
import com.valsanix.smartflow.ica_smartflow.utils.PatternMatcher;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper;
import com.idemia.eac.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.ADD_TRIP;
import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.ARRIVAL_DATE_ERROR;
import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.COUNTRYCODE_VALIDATION_MESSAGE;
import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.DOB_DATE_ERROR;
import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.EDIT_TEXT;
import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.EMPTY_TEXT;
import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.HOTEL_ALERT;
import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.MIN_DATE_ERROR;
import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.NEXT;
import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.PASSPORT_DATE_ERROR;
import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.SAVE_TEXT;
import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.SELECT_TEXT;
import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.SUBMIT_TEXT;
import static com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping.VALIDATION_MESSAGE;

public class CreateGroupDeclarationActivity extends BaseActivity {

    private static final String TAG = CreateGroupDeclarationActivity.class.getSimpleName();
    HashMap<String, Boolean> checkboxstate = new HashMap<>();
    BaseListDataModel declarationObjects = new BaseListDataModel();
    String selectedChapter = "";
    InfoHolder infoHolderMain = null;
    int noOfCountriesVisited = 14;
    Map<Integer, BaseListDataModel> groupDeclarationMap = new LinkedHashMap<>();
    Map<String, String> list_of_tags = new HashMap<>();
    Map<String, String> list_of_countries = new HashMap<>();
    Map<String, String> lastcityMap = new HashMap<>();
    RobotoButton btnAdd, btnSave, btnPreview;
    LinearLayout declarationLayout;
    CheckBox healthDeclarationCheckBox;
    boolean isInitialising = true;
    String lastcity = null;
    String lastcityTag = null;
    boolean isNextCityCheckboxSelected = false;
    CheckBox checkboxNextCity;
    String arrivalDate = null;
    String countryCode = null;
    String phoneNo = null;
    String email = null;
    LinkedHashMap<String, String> emailmap = new LinkedHashMap<>();
    String confirmemail = null;
    LinkedHashMap<String, String> confirmemailmap = new LinkedHashMap<>();
    String confirmcountryCode = null;
    LinkedHashMap<String, String> countryCodeMap = new LinkedHashMap<>();
    String confirmphoneNo = null;
    LinkedHashMap<String, String> confirmCountryCodeMap = new LinkedHashMap<>();
    LinkedHashMap<String, String> phoneNoMap = new LinkedHashMap<>();
    LinkedHashMap<String, String> confirmPhoneNoMap = new LinkedHashMap<>();
    String CarrierCodePrefix;
    GroupListDataModel grouplist = new GroupListDataModel();
    private LayoutInflater layoutInflater;

    /**
     * Builds the form layout from the chapters and questions of the given model and sets up
     * the bottom action buttons for the current screen mode.
     */
    LinearLayout createDataLayout(BaseListDataModel declarationObject) {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        for (int index = 0; index < declarationObject.getListData().size(); index++) {
            BaseDataModel baseData = declarationObject.getListData().get(index);
            Chapter chapterIterator = baseData.getChapter();

            for (final Question question : chapterIterator.getQuestions()) {
                View questionTempView = null;
                switch (question.getQuestionType()) {
                    case Text: {
                        // In manage mode, text questions without an answer are skipped entirely.
                        // continue moves straight to the next question, so no view is created or
                        // added for it.
                        if (infoHolderMain.getScreenMode() == EnumMaps.MANAGE_DECLARATION && (question.getAnswerText() == null || question.getAnswerText().length() <= 0)) {
                            continue;
                        }
                        // Phone country questions use a two-field layout. The country code goes in
                        // answer_text and the linked number question in linkedanswer_text, and
                        // each field gets tags so it can be found later by identifier.
                        if (question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())
                                || question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                            questionTempView = layoutInflater.inflate(R.layout.contactno_editview_question, null);
                            questionTempView.setTag(question.getQuestionIdentifier().name());
                            questionTempView.findViewById(R.id.question_text).setTag(question.getQuestionType().name());
                            questionTempView.findViewById(R.id.validation_text).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                            questionTempView.findViewById(R.id.answer_text).setTag(question.getQuestionIdentifier().name() + "_answer");
                            ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());
                            ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(question.getAnswerText());
                            // getLinkedQuestion and getConfirmedLinkedQuestion are dereferenced
                            // for every phone-country question, so both must be non-null on a
                            // chapter that holds one. PHONE_NUMBER_COUNTRY pairs with
                            // PHONE_NUMBER, and CONFIRM_PHONE_NUMBER_COUNTRY pairs with
                            // CONFIRM_PHONE_NUMBER.
                            if(chapterIterator.getLinkedQuestion().getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.PHONE_NUMBER.name())
                                    && question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())){
                                Question linkedQuest = chapterIterator.getLinkedQuestion();
                                questionTempView.findViewById(R.id.linkedquestion_text).setTag(linkedQuest.getQuestionType().name());
                                questionTempView.findViewById(R.id.linkedvalidation_text).setTag(linkedQuest.getQuestionIdentifier().name() + "_validationlabel");
                                questionTempView.findViewById(R.id.linkedanswer_text).setTag(linkedQuest.getQuestionIdentifier().name() + "_answer");
                                ((TextView) questionTempView.findViewById(R.id.linkedquestion_text)).setText(linkedQuest.getText());
                                ((TextView) questionTempView.findViewById(R.id.linkedanswer_text)).setText(linkedQuest.getAnswerText());
                            }else if(chapterIterator.getConfirmedLinkedQuestion().getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.CONFIRM_PHONE_NUMBER.name()) &&
                                    question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())){
                                Question linkedQuest = chapterIterator.getConfirmedLinkedQuestion();
                                questionTempView.findViewById(R.id.linkedquestion_text).setTag(linkedQuest.getQuestionType().name());
                                questionTempView.findViewById(R.id.linkedvalidation_text).setTag(linkedQuest.getQuestionIdentifier().name() + "_validationlabel");
                                questionTempView.findViewById(R.id.linkedanswer_text).setTag(linkedQuest.getQuestionIdentifier().name() + "_answer");
                                ((TextView) questionTempView.findViewById(R.id.linkedquestion_text)).setText(linkedQuest.getText());
                                ((TextView) questionTempView.findViewById(R.id.linkedanswer_text)).setText(linkedQuest.getAnswerText());
                            }
                        } else {
                            questionTempView = layoutInflater.inflate(R.layout.editview_question, null);
                            questionTempView.setTag(question.getQuestionIdentifier().name());
                            questionTempView.findViewById(R.id.question_text).setTag(question.getQuestionType().name());
                            questionTempView.findViewById(R.id.validation_text).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                            questionTempView.findViewById(R.id.answer_text).setTag(question.getQuestionIdentifier().name() + "_answer");
                            ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());
                            ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(question.getAnswerText());

                            // The note is shown only when the question text is an exact,
                            // case-sensitive match. Any wording change in the question data hides
                            // the note.
                            if (question.getText().equals("Have you been to any places other than Chongqing, Guangdong, Jiangsu, Shanghai, Tianjin and Zhejiang in the last 7 days prior to departure for Singapore?")) {
                                questionTempView.findViewById(R.id.test_req).setVisibility(View.VISIBLE);
                                ((TextView) questionTempView.findViewById(R.id.test_req)).setText(getString(TextMapping.DECLARATION_YES_OTHER_COUNTRIES));
                            }else{
                                questionTempView.findViewById(R.id.test_req).setVisibility(View.GONE);
                            }

                            // Static_ and Dynamic_ questions get the static view treatment, except
                            // DIFFERENT_PASSPORT_NAME. The check at 170 also matches any key
                            // starting with "Dynamic", so Dynamic_ keys reach staticQuestionView
                            // twice.
                            if ((question.getQuestionKey().startsWith("Static_") || question.getQuestionKey().startsWith("Dynamic_")) && (!question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.DIFFERENT_PASSPORT_NAME.name()))) {
                                staticQuestionView(questionTempView, question);
                            }

                            if (question.getQuestionKey().startsWith("Dynamic")) {
                                staticQuestionView(questionTempView, question);
                            }

                            if (question.getQuestionKey().equalsIgnoreCase("pdt_qrcode")) {
                                pdtQuestionView(questionTempView, question);
                            }
                        }

                        // Floor and unit numbers offer a not-applicable checkbox. Ticking it
                        // writes "NA" to both the field and the question, and unticking clears
                        // both.
                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.ADDR_FLOOR_NO.name()) ||
                                question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.ADDR_UNIT_NO.name())) {
                            final CheckBox checkBox = questionTempView.findViewById(R.id.notapplicable);
                            questionTempView.findViewById(R.id.notapplicable).setVisibility(View.VISIBLE);

                            final View finalQuestionTempView = questionTempView;
                            ((CheckBox) questionTempView.findViewById(R.id.notapplicable)).setOnCheckedChangeListener((compoundButton, b) -> {
                                if (checkBox.isChecked()) {
                                    ((TextView) finalQuestionTempView.findViewById(R.id.answer_text)).setText("NA");
                                    question.setAnswerText("NA");
                                } else if (!checkBox.isChecked()) {
                                    ((TextView) finalQuestionTempView.findViewById(R.id.answer_text)).setText("");
                                    question.setAnswerText("");
                                }
                            });
                        }

                        // On a submitted record, an already answered passport number is locked
                        // against editing.
                        if (isRecordAlreadySubmitted() && question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.PASSPORT_NUMBER.name()) && question.getAnswerText() != null && question.getAnswerText().length() > 0) {
                            questionTempView.findViewById(R.id.answer_text).setEnabled(false);
                        }
                        if (question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name()) ||
                                question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                            final View questionView = questionTempView;
                            ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                // The linked-number watcher first clears its own message. It then
                                // makes both message labels follow whether the country-code label
                                // still has text, so an error on either half keeps the pair
                                // visible.
                                @Override
                                public void afterTextChanged(Editable text) {
                                    String answerText = text.toString();

                                    ((TextView) questionView.findViewById(R.id.linkedvalidation_text)).setText("");
                                    String tempValidation = ((TextView) questionView.findViewById(R.id.validation_text)).getText().toString();
                                    if(tempValidation != null && tempValidation.length()>0){
                                        questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                        questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    }else{
                                        questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.GONE);
                                        questionView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    }

                                    TextMapping validationId = null;
                                    // The condition is parsed as (A && B) || (A && C): it runs
                                    // when there is text and either linked question has a
                                    // validation config.
                                    if (answerText.length() > 0 && chapterIterator.getLinkedQuestion().getValidationConfig() != null ||
                                            answerText.length() > 0 && chapterIterator.getConfirmedLinkedQuestion().getValidationConfig() != null) {
                                        Validation validation = chapterIterator.getLinkedQuestion().getValidationConfig();
                                        Validation confirmvalidation = chapterIterator.getConfirmedLinkedQuestion().getValidationConfig();
                                        validationId = EMPTY_TEXT;

                                        if (validation != null && validation.getCharacterValidationType() == CharacterValidationType.Contact) {
                                            if (!PatternMatcher.isValidCountryCode(answerText)) {
                                                validationId = TextMapping.CONTACTNO_VALIDATION_MESSAGE;
                                            }
                                        }
                                        if (confirmvalidation != null && confirmvalidation.getCharacterValidationType() == CharacterValidationType.Contact) {
                                            if (!PatternMatcher.isValidCountryCode(answerText)) {
                                                validationId = TextMapping.CONTACTNO_VALIDATION_MESSAGE;
                                            }
                                        }
                                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())
                                                && answerText.length()>0){
                                            countryCode = answerText;
                                            countryCodeMap.put(selectedChapter, answerText);
                                            prefillParticulars(QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name(),countryCode,null);
                                        }
                                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())
                                                && answerText.length()>0){
                                            confirmcountryCode = answerText;
                                            confirmCountryCodeMap.put(selectedChapter,answerText);
                                            // The confirm code is compared with the most recent
                                            // countryCode, case-insensitively. It is skipped while
                                            // countryCode is still null, so no mismatch is
                                            // reported before the first field has been filled.
                                            if ((countryCode != null && !answerText.equalsIgnoreCase(countryCode))){
                                                validationId = TextMapping.PHONENO_DONT_MATCH;
                                            }
                                        }

                                        if(validationId != EMPTY_TEXT){
                                            String mappedString = getString(validationId);
                                            // Only messages that begin with the "{0}" placeholder
                                            // get the question text substituted in. A placeholder
                                            // anywhere else is left as it is.
                                            if(mappedString.startsWith("{0}")){
                                                mappedString = mappedString.replace("{0}",question.getText());
                                            }
                                            ((TextView) questionView.findViewById(R.id.linkedvalidation_text)).setText(mappedString);
                                            questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                            questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        }else{
                                            if(tempValidation != null && tempValidation.length()>0){
                                                questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                                questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                            }
                                        }

                                    } else {
                                        // For an empty linked field, a required question shows the
                                        // mandatory message. getValidationConfig is dereferenced
                                        // here without a null check.
                                        if (answerText.length() == 0) {
                                            validationId = EMPTY_TEXT;
                                            if (question.getValidationConfig().isRequired()) {
                                                validationId = MANDATORY_FIELD_MESSAGE;
                                            }
                                            if (validationId == MANDATORY_FIELD_MESSAGE) {
                                                ((TextView) questionView.findViewById(R.id.linkedvalidation_text)).setText(CreateGroupDeclarationActivity.this.getString(validationId));
                                                questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                                questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            });

                            ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                                @Override
                                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                    return false;
                                }

                                @Override
                                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                    return false;
                                }

                                @Override
                                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                                    return false;
                                }

                                @Override
                                public void onDestroyActionMode(ActionMode mode) {

                                }
                            });

                            questionTempView.findViewById(R.id.linkedanswer_text).setLongClickable(false);
                            ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setTextIsSelectable(false);
                        }

                        // Country code and email fields, including their confirm twins, get the
                        // same copy/paste block on the main answer field.
                        if (question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name()) ||
                                question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name()) ||
                                question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.EMAIL.name()) ||
                                question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.RE_ENTER_EMAIL.name())) {
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                                @Override
                                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                    return false;
                                }

                                @Override
                                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                    return false;
                                }

                                @Override
                                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                                    return false;
                                }

                                @Override
                                public void onDestroyActionMode(ActionMode mode) {

                                }
                            });

                            questionTempView.findViewById(R.id.answer_text).setLongClickable(false);
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setTextIsSelectable(false);
                        }

                        final View questionView = questionTempView;
                        ((EditText) questionTempView.findViewById(R.id.answer_text)).addTextChangedListener(new TextWatcher() {
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // FLIGHT_NO is kept starting with CarrierCodePrefix. For example,
                                // with prefix "SQ", an edit at position 0 or 1 that breaks the
                                // prefix gives "SQ" plus the text from index 1. Text shorter than
                                // the prefix is reset to the prefix, and the cursor is placed
                                // after it.
                                if (question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.FLIGHT_NO.name()) && CarrierCodePrefix != null) {
                                    if ((((TextView) questionView.findViewById(R.id.answer_text)).getText() != null) && (!((TextView) questionView.findViewById(R.id.answer_text)).getText().toString().startsWith(CarrierCodePrefix))) {
                                        if (start == 1 || start == 0) {
                                            if ((((TextView) questionView.findViewById(R.id.answer_text)).getText() != null) && (!((TextView) questionView.findViewById(R.id.answer_text)).getText().toString().equalsIgnoreCase(""))) {
                                                String dummyStr = CarrierCodePrefix.concat(((TextView) questionView.findViewById(R.id.answer_text)).getText().toString().substring(1));
                                                ((TextView) questionView.findViewById(R.id.answer_text)).setText(dummyStr);
                                                ((EditText) questionView.findViewById(R.id.answer_text)).setSelection(CarrierCodePrefix.length());
                                            } else {
                                                ((TextView) questionView.findViewById(R.id.answer_text)).setText(CarrierCodePrefix);
                                            }
                                        }
                                        if (((TextView) questionView.findViewById(R.id.answer_text)).getText().toString().equalsIgnoreCase(CarrierCodePrefix))
                                            ((EditText) questionView.findViewById(R.id.answer_text)).setSelection(CarrierCodePrefix.length());
                                        ((TextView) questionView.findViewById(R.id.validation_text)).setText(getString((TextMapping.MANDATORY_FIELD_MESSAGE)));
                                        questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    } else if (((TextView) questionView.findViewById(R.id.answer_text)).getText() != null && (((TextView) questionView.findViewById(R.id.answer_text)).getText().length() < CarrierCodePrefix.length())) {
                                        ((TextView) questionView.findViewById(R.id.answer_text)).setText(CarrierCodePrefix);
                                        ((EditText) questionView.findViewById(R.id.answer_text)).setSelection(CarrierCodePrefix.length());
                                        ((TextView) questionView.findViewById(R.id.validation_text)).setText(getString((TextMapping.MANDATORY_FIELD_MESSAGE)));
                                        questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    }
                                    // A field holding only the prefix counts as empty, so the
                                    // mandatory message is shown until something follows the
                                    // prefix.
                                    if (((TextView) questionView.findViewById(R.id.answer_text)).getText().length() == CarrierCodePrefix.length()) {
                                        ((TextView) questionView.findViewById(R.id.validation_text)).setText(getString(MANDATORY_FIELD_MESSAGE));
                                        questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    } else {
                                        ((TextView) questionView.findViewById(R.id.validation_text)).setText("");
                                        questionView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    }
                                }
                            }

                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            // afterTextChanged validates the main answer. Which message wins
                            // depends on the order below: pattern checks run first, then match
                            // checks overwrite them.
                            public void afterTextChanged(Editable s) {
                                boolean hideValidationMessage = false;
                                // This reads list index 1 of group entry 0, so it needs group 0 to
                                // exist and hold at least two chapters. The flag only affects the
                                // EMAIL branch at 514, and both branches there set the same
                                // message.
                                if (groupDeclarationMap.get(0).getListData().get(1).getChapter().getChapterClassId().equalsIgnoreCase(selectedChapter)) {
                                    hideValidationMessage = true;
                                }

                                String staticValidation = ((TextView) questionView.findViewById(R.id.validation_text)).getText().toString();
                                TextMapping valiadationId = EMPTY_TEXT;


                                String answerText = s.toString();
                                if ((question.getQuestionKey().startsWith("Static_") || question.getQuestionKey().startsWith("Dynamic_")) && (!question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.DIFFERENT_PASSPORT_NAME.name()))) {
                                    // For static and dynamic questions, the message is cleared
                                    // only when the stored answer is set and is not "Please
                                    // Select".
                                    if (question.getAnswerText() != null && question.getAnswerText().length() > 0 && !question.getAnswerText().equalsIgnoreCase("Please Select")) {
                                        ((TextView) questionView.findViewById(R.id.validation_text)).setText("");
                                    }
                                } else if (question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.FLIGHT_NO.name())) {
                                    if (CarrierCodePrefix != null) {
                                        if (((TextView) questionView.findViewById(R.id.answer_text)).getText() != null && ((TextView) questionView.findViewById(R.id.answer_text)).getText().length() > CarrierCodePrefix.length()) {
                                            ((TextView) questionView.findViewById(R.id.validation_text)).setText("");
                                            questionView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                        } else {
                                            ((TextView) questionView.findViewById(R.id.validation_text)).setText(getString(TextMapping.MANDATORY_FIELD_MESSAGE));
                                            questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        }
                                    }

                                } else {
                                    ((TextView) questionView.findViewById(R.id.validation_text)).setText("");
                                }

                                // For phone rows, the linked label's text decides whether the
                                // messages stay visible, rather than the main label's.
                                if (question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name()) ||
                                        question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                                    questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.GONE);
                                    staticValidation = ((TextView) questionView.findViewById(R.id.linkedvalidation_text)).getText().toString();
                                }

                                if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.ADDR_FLOOR_NO.name()) || question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.ADDR_UNIT_NO.name())) {
                                    if (answerText.length() > 0) {
                                        if (!answerText.equalsIgnoreCase("NA")) {
                                            CheckBox checkBox = questionView.findViewById(R.id.notapplicable);
                                            checkBox.setChecked(false);
                                        }
                                    }
                                }

                                valiadationId = EMPTY_TEXT;
                                if (staticValidation != null && staticValidation.length() > 0) {
                                    if (questionView.findViewById(R.id.linkedvalidation_text) != null) {
                                        questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                    }
                                    questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                } else {
                                    if (questionView.findViewById(R.id.linkedvalidation_text) != null) {
                                        questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.GONE);
                                    }
                                    questionView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                }

                                // validation_text is hidden unconditionally before validation. It
                                // only reappears when a rule below fails, or when the earlier
                                // message text was non-empty.
                                questionView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                if (answerText.length() > 0 && question.getValidationConfig() != null) {
                                    Validation validation = question.getValidationConfig();
                                    if (validation.getCharacterValidationType() == CharacterValidationType.Email) {
                                        if (!PatternMatcher.isValidEmail(answerText)) {
                                            valiadationId = TextMapping.INVALID_EMAIL;
                                        }
                                    } else if (validation.getCharacterValidationType() == CharacterValidationType.Name) {
                                        if (!PatternMatcher.isValidName(answerText)) {
                                            valiadationId = VALIDATION_MESSAGE;
                                        }
                                    } else if (validation.getCharacterValidationType() == CharacterValidationType.Passport) {
                                        if (!PatternMatcher.isValidPassport(answerText)) {
                                            valiadationId = TextMapping.PASSPORT_VALIDATION_MESSAGE;
                                        }
                                    } else if (validation.getCharacterValidationType() == CharacterValidationType.Default) {
                                        if (!PatternMatcher.isValidEnglish(answerText)) {
                                            valiadationId = TextMapping.LANGUAGE_VALIDATION_MESSAGE;
                                        }
                                    }else if (validation.getCharacterValidationType() == CharacterValidationType.Contactno) {
                                        if (!PatternMatcher.isValidCountryCode(answerText)) {
                                            valiadationId = COUNTRYCODE_VALIDATION_MESSAGE;
                                        }
                                    }
                                    // Typing an email records it per chapter and passes it to
                                    // prefillParticulars.
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.EMAIL.name()) && answerText.length() >0) {
                                        email = answerText;
                                        emailmap.put(selectedChapter,answerText);
                                        prefillParticulars(QuestionIdenfiers.EMAIL.name(),email,null);
                                    }
                                    if(question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.RE_ENTER_EMAIL.name()) && answerText.length() >0) {
                                        confirmemail = answerText;
                                        // The re-entered email is compared case-insensitively with
                                        // the last typed email. The per-chapter map is only
                                        // written when the two differ.
                                        if (!answerText.equalsIgnoreCase(email)) {
                                            confirmemailmap.put(selectedChapter,confirmemail);
                                            valiadationId = TextMapping.EMAIL_DONT_MATCH;
                                        }
                                    }
                                    // In this watcher the country-code field's value is stored as
                                    // phoneNo. That differs from the linked watcher, which stores
                                    // the linked number as countryCode.
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name()) && answerText.length()>0){
                                            phoneNo = answerText;
                                            phoneNoMap.put(selectedChapter,answerText);
                                            prefillParticulars(QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name(),phoneNo,null);
                                    }
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name()) && answerText.length()>0){
                                        confirmphoneNo = answerText;
                                        confirmPhoneNoMap.put(selectedChapter,answerText);
                                        if ((phoneNo != null && !answerText.equalsIgnoreCase(phoneNo))){
                                            valiadationId = TextMapping.CNTRYNO_DONT_MATCH;
                                        }
                                    }

                                    if (valiadationId != EMPTY_TEXT) {
                                        String mappedString = getString(valiadationId);
                                        if (mappedString.startsWith("{0}")) {
                                            mappedString = mappedString.replace("{0}", question.getText());
                                        }
                                        ((TextView) questionView.findViewById(R.id.validation_text)).setText(mappedString);
                                        questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);

                                    } else {
                                        if (staticValidation != null && staticValidation.length() > 0) {
                                            if (questionView.findViewById(R.id.linkedvalidation_text) != null) {
                                                questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                            }
                                            questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    valiadationId = EMPTY_TEXT;
                                    // The Editable can already be empty while the EditText holds
                                    // text again, because a setText reentered this watcher. In
                                    // that case the stale empty pass stops here without showing a
                                    // message.
                                    if (questionView.findViewById(R.id.answer_text) != null && ((EditText) questionView.findViewById(R.id.answer_text)).length() != 0) {
                                        return;
                                    }
                                    if (question.getValidationConfig().isRequired()) {
                                        if (hideValidationMessage && question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.EMAIL.name())) {
                                            valiadationId = MANDATORY_FIELD_MESSAGE;
                                        } else {
                                            valiadationId = MANDATORY_FIELD_MESSAGE;
                                        }
                                    }

                                    if (valiadationId != EMPTY_TEXT) {
                                        ((TextView) questionView.findViewById(R.id.validation_text)).setText(getString(valiadationId));
                                        questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        if (questionView.findViewById(R.id.linkedvalidation_text) != null) {
                                            questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                        questionView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    }

                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.EMAIL.name())) {

                                    }
                                }
                            }
                        });

                        // Capitalises the first character once the field loses focus
                        View.OnFocusChangeListener focusListener = (view, hasFocus) -> {
                            // Only the first character is upper-cased, when focus leaves. The
                            // check uses trimmed length, but the substring uses the untrimmed
                            // text, so leading spaces stay in place.
                            if (!hasFocus) {
                                String text = ((EditText) questionView.findViewById(R.id.answer_text)).getText().toString();
                                if (text.trim().length() > 0) {
                                    StringBuilder validAnswerText = new StringBuilder();
                                    validAnswerText.append(text.substring(0, 1).toUpperCase());
                                    if (text.trim().length() > 1) {
                                        validAnswerText.append(text.substring(1));
                                    }
                                    ((EditText) questionView.findViewById(R.id.answer_text)).setText(validAnswerText.toString());
                                }
                            }
                        };

                        ((EditText) questionTempView.findViewById(R.id.answer_text)).setOnFocusChangeListener(focusListener);

                        if (question.getValidationConfig() != null) {

                            Validation validation = question.getValidationConfig();
                            Validation confirmvalidation = null,linkedValidation = null;
                            if (question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name()) ||
                                    question.getQuestionIdentifier().toString().equalsIgnoreCase(QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                                linkedValidation = chapterIterator.getLinkedQuestion().getValidationConfig();
                                confirmvalidation = chapterIterator.getConfirmedLinkedQuestion().getValidationConfig();
                            }
                            // Later setFilters calls replace earlier ones rather than adding to
                            // them. For the Email, Passport, Name and Default types, the maxLength
                            // filter set here is overwritten by the type-specific filter arrays
                            // below.
                            if (validation.getMaxLength() > 0) {
                                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(validation.getMaxLength());
                                InputFilter[] filters = new InputFilter[]{lengthFilter};
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setFilters(filters);
                            }
                            if (linkedValidation != null && linkedValidation.getMaxLength() > 0) {
                                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(linkedValidation.getMaxLength());
                                InputFilter[] filters = new InputFilter[]{lengthFilter};
                                ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setFilters(filters);
                                if (linkedValidation.getCharacterValidationType() == CharacterValidationType.Contact) {
                                    ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setInputType(InputType.TYPE_CLASS_PHONE);
                                }
                                ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setFilters(new InputFilter[]{UtilityFunctions.phonefilter,new InputFilter.LengthFilter(12)});

                            }
                            if (confirmvalidation != null && confirmvalidation.getMaxLength() > 0) {
                                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(confirmvalidation.getMaxLength());
                                InputFilter[] filters = new InputFilter[]{lengthFilter};
                                ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setFilters(filters);
                                if (confirmvalidation.getCharacterValidationType() == CharacterValidationType.Contact) {
                                    ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setInputType(InputType.TYPE_CLASS_PHONE);
                                    ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setFilters(new InputFilter[]{UtilityFunctions.phonefilter,new InputFilter.LengthFilter(12)});
                                }
                            }

                            // The email field is forced to capitals by AllCaps, and the
                            // CAP_CHARACTERS flag only hints this to the keyboard.
                            if (validation.getCharacterValidationType() == CharacterValidationType.Email) {
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setSingleLine(false);
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setImeOptions(EditorInfo.IME_ACTION_DONE);
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setFilters(new InputFilter[] { new InputFilter.AllCaps() ,new InputFilter.LengthFilter(question.getValidationConfig().getMaxLength()) });
                            } else if (validation.getCharacterValidationType() == CharacterValidationType.Contact) {
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_CLASS_PHONE);
                            } else if (validation.getCharacterValidationType() == CharacterValidationType.Passport) {
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(question.getValidationConfig().getMaxLength()),UtilityFunctions.passportFilter });
                            } else if (validation.getCharacterValidationType() == CharacterValidationType.Name) {
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setSingleLine(false);
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setImeOptions(EditorInfo.IME_ACTION_DONE);
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(question.getValidationConfig().getMaxLength()),UtilityFunctions.namefilter });
                            } else if (validation.getCharacterValidationType() == CharacterValidationType.Default) {
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setFilters(new InputFilter[] { new InputFilter.AllCaps() });
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setSingleLine(false);
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setImeOptions(EditorInfo.IME_ACTION_DONE);
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setFilters(new InputFilter[] { new InputFilter.AllCaps(),new InputFilter.LengthFilter(question.getValidationConfig().getMaxLength()) });
                            } else if (validation.getCharacterValidationType() == CharacterValidationType.Contactno) {
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_CLASS_PHONE);
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setFilters(new InputFilter[] { UtilityFunctions.phonefilter,new InputFilter.LengthFilter(3) });
                            }
                        }
                        if (question.isVisible()) {
                            questionTempView.setVisibility(View.VISIBLE);
                        } else {
                            questionTempView.setVisibility(View.GONE);
                        }
                        layout.addView(questionTempView, layout.getChildCount());
                        break;
                    }
                    case DropDown:
                        // In manage mode, dropdowns still on the "SELECT" answer code are omitted
                        // from the layout. getAnswerCode must not be null here.
                        if (infoHolderMain.getScreenMode() == EnumMaps.MANAGE_DECLARATION && question.getAnswerCode().equalsIgnoreCase("SELECT")) {
                            continue;
                        }
                        final View questionView = layoutInflater.inflate(R.layout.spinner_layout, layout, false);
                        questionView.setTag(question.getQuestionIdentifier().name());
                        questionView.findViewById(R.id.question_text).setTag(question.getQuestionType().name());
                        questionView.findViewById(R.id.validation_text).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                        ((TextView) questionView.findViewById(R.id.question_text)).setText(question.getText());

                        List<String> items = new ArrayList<>();

                        for (Answer subAnswer : question.getAnswers()) {
                            if (subAnswer != null && subAnswer.getAnswerText().length() > 0) {
                                items.add(subAnswer.getAnswerText());
                            }
                        }
                        ArrayAdapter<String> adp1 = new ArrayAdapter<>(CreateGroupDeclarationActivity.this, R.layout.spinner_item_view, items);
                        adp1.setDropDownViewResource(R.layout.spinner_dropdown_view);
                        ((Spinner) questionView.findViewById(R.id.answer_spinner)).setAdapter(adp1);
                        // A negative selected index means first display, so the first item is
                        // selected and stored back on the question.
                        if (question.getSelectedAnswerIndex() < 0) { //Initial case
                            question.setSelectedAnswerIndex(0);
                        }
                        ((Spinner) questionView.findViewById(R.id.answer_spinner)).setSelection(question.getSelectedAnswerIndex(), false);
                        questionView.findViewById(R.id.answer_spinner).setTag(question.getAnswerCode());
                        ((Spinner) questionView.findViewById(R.id.answer_spinner)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                // position indexes getAnswers(), but the adapter only holds
                                // non-empty answer texts. The two line up only when no answers
                                // were filtered out at 637.
                                if (!question.getAnswers().get(position).getAnswerText().equalsIgnoreCase(getString(TextMapping.SELECT_TEXT))) {
                                    questionView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    questionView.findViewById(R.id.answer_spinner).setTag(question.getAnswers().get(position).getAnswerCode());

                                } else {
                                    questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    ((TextView) questionView.findViewById(R.id.validation_text)).setText(getString(TextMapping.REQUIRED));

                                }
                                // isInitialising keeps conditional handling from running on
                                // selection callbacks fired while the form is being built.
                                if (!isInitialising) {
                                    conditionalAnswerHandling(null, "", question.getQuestionIdentifier().name(), true);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        if (question.isVisible()) {
                            questionView.setVisibility(View.VISIBLE);
                        } else {
                            questionView.setVisibility(View.GONE);
                        }
                        layout.addView(questionView, layout.getChildCount());
                        break;

                    case SearchableDropDown: {
                        if (infoHolderMain.getScreenMode() == EnumMaps.MANAGE_DECLARATION && question.getAnswerCode().equalsIgnoreCase("SELECT")) {
                            continue;
                        }
                        questionTempView = layoutInflater.inflate(R.layout.editview_question, null);
                        questionTempView.setTag(question.getQuestionIdentifier().name());
                        questionTempView.findViewById(R.id.question_text).setTag(question.getQuestionType().name());
                        questionTempView.findViewById(R.id.validation_text).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());
                        // The "same as last city" checkbox is only offered on the next-city
                        // question, and is enabled only once a last city other than the Select
                        // text is known.
                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name())) {
                            checkboxNextCity = questionTempView.findViewById(R.id.nextCityCheckBox);
                            questionTempView.findViewById(R.id.nextCityCheckBox).setVisibility(View.VISIBLE);
                            if (lastcity != null && !lastcity.equalsIgnoreCase(getString(SELECT_TEXT)))
                                checkboxNextCity.setEnabled(true);
                            else
                                checkboxNextCity.setEnabled(false);
                        } else {
                            questionTempView.findViewById(R.id.nextCityCheckBox).setVisibility(View.GONE);
                        }
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setCursorVisible(false);
                        questionTempView.findViewById(R.id.answer_text).setClickable(true);
                        // The answer field is not focusable, so taps open a picker instead of the
                        // keyboard. The field is given up to twice noOfCountriesVisited lines, for
                        // example 28 lines for 14 countries.
                        questionTempView.findViewById(R.id.answer_text).setFocusable(false);
                        questionTempView.findViewById(R.id.answer_text).setEnabled(true);
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setMaxLines(noOfCountriesVisited + noOfCountriesVisited);
                        questionTempView.findViewById(R.id.answer_text).setTag(question.getAnswerCode());
                        // "ST" as the answer text is shown as the localised Select prompt.
                        if (question.getAnswerText().equalsIgnoreCase("ST")) {
                            ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(getString(TextMapping.SELECT_TEXT));
                        } else {
                            ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(question.getAnswerText());
                        }

                        if (question.getText().equals(LanguageMapper.getQuestionIdentifierMappedString(QuestionIdenfiers.HOTEL_CD))) {
                            questionTempView.findViewById(R.id.addtext).setVisibility(View.VISIBLE);
                            ((TextView) questionTempView.findViewById(R.id.addtext)).setText(getString(HOTEL_ALERT));
                        } else {
                            questionTempView.findViewById(R.id.addtext).setVisibility(View.GONE);
                        }
                        // The question text is split into a heading and a note only on an exact,
                        // case-insensitive match. Any other wording is shown as it is.
                        if (question.getText().equalsIgnoreCase("Please indicate all countries/regions that you have been in (including the country/region of embarkation) or travelled to, (excluding transit and stopover for air travel only) in the last 14 days prior to your arrival in Singapore.\n\nTo illustrate, if your expected arrival date is on 15 January 2021, please indicate your travel history from 1 to 15 January 2021 (both dates inclusive).")) {
                            ((TextView) questionTempView.findViewById(R.id.question_text)).setText("Please indicate all countries/regions that you have been in (including the country/region of embarkation) or travelled to, (excluding transit and stopover for air travel only) in the last 14 days prior to your arrival in Singapore." + "\n");
                            ((TextView) questionTempView.findViewById(R.id.addtext)).setVisibility(View.VISIBLE);
                            ((TextView) questionTempView.findViewById(R.id.addtext)).setText("To illustrate, if your expected arrival date is on 15 January 2021, please indicate your travel history from 1 to 15 January 2021 (both dates inclusive).");
                        } else if (question.getText().equalsIgnoreCase("Next City / Port of Disembarkation After Singapore\n\nHolders of In-Principle Approval (IPA) letter who are applying for long-term pass may select \"Same as Last City\" if there is no information on the next city / port of disembarkation after Singapore during submission.")) {
                            ((TextView) questionTempView.findViewById(R.id.question_text)).setText("Next City / Port of Disembarkation After Singapore");
                            ((TextView) questionTempView.findViewById(R.id.addtext)).setVisibility(View.VISIBLE);
                            ((TextView) questionTempView.findViewById(R.id.addtext)).setText("Holders of In-Principle Approval (IPA) letter who are applying for long-term pass may select \"Same as Last City\" if there is no information on the next city / port of disembarkation after Singapore during submission.");
                        } else {
                            ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());
                        }

                        // Known last-city and country answers are cached per selectedChapter, so
                        // other chapters and the next-city checkbox can reuse them.
                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name())) {
                            if (!(question.getAnswerText() == null) && !question.getAnswerText().equalsIgnoreCase(getString(SELECT_TEXT))) {
                                lastcity = question.getAnswerText();
                                lastcityMap.put(selectedChapter, lastcity);
                            }
                        }else if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
                            if (!(question.getAnswerText() == null) && !(question.getAnswerText().equalsIgnoreCase(getString(SELECT_TEXT)))) {
                                list_of_countries.put(selectedChapter, question.getAnswerText());
                                list_of_tags.put(selectedChapter, question.getAnswerCode());
                            }
                        }else if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.CARRIER_CD.name())) {
                            // The carrier answer must hold a comma. Text before it becomes
                            // CarrierCodePrefix and text after it is displayed. An answer without
                            // a comma makes arr[1] throw.
                            if (!(question.getAnswerText() == null) && !(question.getAnswerText().equalsIgnoreCase(getString(SELECT_TEXT)))) {
                                String arr[];
                                arr = ((String) question.getAnswerText().toString()).split(",");
                                ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(arr[1].trim());
                                CarrierCodePrefix = arr[0];
                            }
                        }
                        if (isRecordAlreadySubmitted() && question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.NATIONALITY.name()) && question.getAnswerText() != null && question.getAnswerText().length() > 0 && !question.getAnswerText().equalsIgnoreCase("Please Select")) {
                            questionTempView.findViewById(R.id.answer_text).setEnabled(false);
                        }
                        final View questionView1 = questionTempView;
                        final View finalQuestionTempView2 = questionTempView;

                        ((CheckBox) questionTempView.findViewById(R.id.nextCityCheckBox)).setOnCheckedChangeListener((compoundButton, b) -> {
                            if (compoundButton.isChecked()) {

                                if (lastcity != null && !lastcity.equalsIgnoreCase(getString(SELECT_TEXT))) {
                                    ((TextView) finalQuestionTempView2.findViewById(R.id.answer_text)).setText(lastcity);
                                    question.setAnswerText(lastcity);
                                }
                                if (lastcityTag != null) {
                                    finalQuestionTempView2.findViewById(R.id.answer_text).setTag(lastcityTag);
                                }
                                isNextCityCheckboxSelected = true;
                                checkboxstate.put(selectedChapter, true);
                            } else if (!compoundButton.isChecked()) {
                                isNextCityCheckboxSelected = false;
                                checkboxstate.put(selectedChapter, false);
                            }
                        });
                        final View finalQuestionTempView1 = questionTempView;
                        questionTempView.findViewById(R.id.answer_text).setOnClickListener(v -> {
                            // Focus moves to a hidden dummy view before the picker opens, so no
                            // field keeps focus. Postal codes are loaded lazily on the first tap.
                            finalQuestionTempView1.findViewById(R.id.dummy_text).requestFocus();
                            if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.ADDR_POSTAL_CODE.name())) {
                                if (question.getAnswers().size() == 0) {
                                    question.setAnswers(StaticData.getPostalCodes(getApplicationContext()));
                                }
                                showDropDownList(finalQuestionTempView1, question);
                            } else {
                                if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name())) {
                                    if (!isNextCityCheckboxSelected) {
                                        showDropDownList(finalQuestionTempView1, question);
                                    }
                                } else {
                                    showDropDownList(finalQuestionTempView1, question);
                                }
                            }
                        });

                        ((EditText) questionTempView.findViewById(R.id.answer_text)).addTextChangedListener(new TextWatcher() {
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                Log.e(TAG, "beforeTextChanged : " + s);

                            }

                            public void afterTextChanged(Editable text) {
                                Log.e(TAG, "afterTextChanged : " + text.toString());
                                // The message label is made visible first, then hidden only for
                                // real text that is not the Select prompt.
                                questionView1.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                if (text.toString().length() != 0 && !text.toString().equalsIgnoreCase(getString(SELECT_TEXT))) {
                                    ((TextView) questionView1.findViewById(R.id.validation_text)).setText("");
                                    questionView1.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                }

                            }

                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                        });

                        if (question.isVisible()) {
                            questionTempView.setVisibility(View.VISIBLE);
                        } else {
                            questionTempView.setVisibility(View.GONE);
                        }
                        layout.addView(questionTempView, layout.getChildCount());
                        break;
                    }

                    case Date:
                        questionTempView = layoutInflater.inflate(R.layout.editview_question, null);
                        questionTempView.setTag(question.getQuestionIdentifier().name());
                        questionTempView.findViewById(R.id.question_text).setTag(question.getQuestionType().name());
                        questionTempView.findViewById(R.id.validation_text).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                        questionTempView.findViewById(R.id.date_answertext).setTag(question.getQuestionIdentifier().name() + "_answer");
                        // The arrival and departure date questions are split into a heading and a
                        // note by matching the full text exactly.
                        if (question.getText().equalsIgnoreCase("Date of Arrival to Singapore\n\nDeclaration can only be done within 3 days prior to date of arrival to Singapore. For example, if you are arriving on 30 June 2020, you can only submit your declaration from 28 June 2020 onwards.")) {
                            ((TextView) questionTempView.findViewById(R.id.question_text)).setText("Date of Arrival to Singapore");
                            questionTempView.findViewById(R.id.addtext).setVisibility(View.VISIBLE);
                            ((TextView) questionTempView.findViewById(R.id.addtext)).setText("Declaration can only be done within 3 days prior to date of arrival to Singapore. For example, if you are arriving on 30 June 2020, you can only submit your declaration from 28 June 2020 onwards.");
                        } else if (question.getText().equalsIgnoreCase("Date of Departure From Singapore\n\nHolders of In-Principle Approval (IPA) letter who are applying for long-term pass may provide an indicative departure date (e.g. 30 days from the arrival date) if there is no information on the expected departure date from Singapore during submission.")) {
                            ((TextView) questionTempView.findViewById(R.id.question_text)).setText("Date of Departure From Singapore");
                            ((TextView) questionTempView.findViewById(R.id.addtext)).setVisibility(View.VISIBLE);
                            ((TextView) questionTempView.findViewById(R.id.addtext)).setText("Holders of In-Principle Approval (IPA) letter who are applying for long-term pass may provide an indicative departure date (e.g. 30 days from the arrival date) if there is no information on the expected departure date from Singapore during submission.");
                        } else {
                            ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());
                        }
                        questionTempView.findViewById(R.id.date_answertext).setVisibility(View.VISIBLE);
                        ((TextView) questionTempView.findViewById(R.id.date_answertext)).setText(question.getAnswerText());
                        questionTempView.findViewById(R.id.answer_text).setVisibility(View.GONE);
                        questionTempView.findViewById(R.id.calenderImage).setVisibility(View.VISIBLE);

                        // On a submitted record, passport expiry and date of birth are locked once
                        // they hold a value.
                        if (isRecordAlreadySubmitted()) {
                            if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.PASSPORT_EXPIRY.name()) && question.getAnswerText() != null && question.getAnswerText().length() > 0) {
                                questionTempView.findViewById(R.id.date_answertext).setEnabled(false);
                                questionTempView.findViewById(R.id.calenderImage).setEnabled(false);
                            }

                            if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.DATE_OF_BIRTH.name()) && question.getAnswerText() != null && question.getAnswerText().length() > 0) {
                                questionTempView.findViewById(R.id.date_answertext).setEnabled(false);
                                questionTempView.findViewById(R.id.calenderImage).setEnabled(false);
                            }
                        }

                        if (question.getValidationConfig() != null) {
                            Validation validation = question.getValidationConfig();
                            if (validation.getMaxLength() > 0) {
                                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(validation.getMaxLength());
                                InputFilter[] filters = new InputFilter[]{lengthFilter};
                                ((EditText) questionTempView.findViewById(R.id.date_answertext)).setFilters(filters);
                            }

                            if (validation.getCharacterValidationType() == CharacterValidationType.Date) {
                                ((EditText) questionTempView.findViewById(R.id.date_answertext)).setInputType(InputType.TYPE_CLASS_NUMBER);
                                ((EditText) questionTempView.findViewById(R.id.date_answertext)).setFilters(new InputFilter[]{ new InputFilter.AllCaps()});
                            }
                        }
                        questionTempView.findViewById(R.id.date_answertext).setLongClickable(false);
                        ((EditText) questionTempView.findViewById(R.id.date_answertext)).setTextIsSelectable(false);
                        ((EditText) questionTempView.findViewById(R.id.date_answertext)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                        ContentProviderManager contentProviderManager = new ContentProviderManager();

                        // The arrival window in days is read from config. Integer.parseInt below
                        // requires it to be numeric and non-null.
                        final String edaWindowDay = contentProviderManager.getConfigParam(this, EdeConfigParam.EDA_WINDOW_DAY.toString());

                        final View finalQuestionTempView = questionTempView;
                        questionTempView.findViewById(R.id.calenderImage).setOnClickListener(v -> showDateSelectionDialog(finalQuestionTempView, question));
                        ((EditText) questionTempView.findViewById(R.id.date_answertext)).addTextChangedListener(new TextWatcher() {
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                String dateValue = s.toString();
                                // getDateString reformats the text as it is typed. setText runs
                                // only when the result differs, which keeps the watcher from
                                // looping on its own change.
                                dateValue = UtilityFunctions.getDateString(before, dateValue, s.toString(), start);
                                if (!s.toString().equalsIgnoreCase(dateValue)) {
                                    ((EditText) finalQuestionTempView.findViewById(R.id.date_answertext)).setText(dateValue);
                                    ((EditText) finalQuestionTempView.findViewById(R.id.date_answertext)).setSelection(dateValue.length());
                                }
                            }

                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            public void afterTextChanged(Editable text) {
                                String tempValidation = ((TextView) finalQuestionTempView.findViewById(R.id.validation_text)).getText().toString();
                                String answerText = text.toString();
                                TextMapping validationId = EMPTY_TEXT;
                                if (text.toString().length() == 0) {
                                    if (finalQuestionTempView.findViewById(R.id.date_answertext) != null && ((EditText) finalQuestionTempView.findViewById(R.id.date_answertext)).length() != 0) {
                                        return;
                                    }
                                    if (question.getValidationConfig().isRequired()) {
                                        validationId = MANDATORY_FIELD_MESSAGE;
                                    }

                                    if (validationId != EMPTY_TEXT) {
                                        // For arrival date, {0} becomes the window minus one. For
                                        // example, a 3-day window shows 2.
                                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.ARRIVAL_DATE.name())) {
                                            ((TextView) finalQuestionTempView.findViewById(R.id.validation_text)).setText(getString(validationId).replace("{0}", String.valueOf(Integer.parseInt(edaWindowDay) - 1)));
                                        } else {
                                            ((TextView) finalQuestionTempView.findViewById(R.id.validation_text)).setText(getString(validationId));
                                        }
                                        finalQuestionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    ((TextView) finalQuestionTempView.findViewById(R.id.validation_text)).setText("");
                                    tempValidation = ((TextView) finalQuestionTempView.findViewById(R.id.validation_text)).getText().toString();
                                    finalQuestionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    finalQuestionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    // Typing can re-enable the field, so submitted records lock
                                    // passport expiry and date of birth again.
                                    if (isRecordAlreadySubmitted() && (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.PASSPORT_EXPIRY.name()) || question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.DATE_OF_BIRTH.name()))) {
                                        finalQuestionTempView.findViewById(R.id.date_answertext).setEnabled(false);

                                    }
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.ARRIVAL_DATE.name())) {
                                        arrivalDate = ((TextView) finalQuestionTempView.findViewById(R.id.date_answertext)).getText().toString();
                                    }

                                    if (answerText.length() > 0 && question.getValidationConfig() != null) {
                                        Validation validation = question.getValidationConfig();
                                        // The checks run in order and the first failure wins:
                                        // pattern, then format, then the rule for that field. Only
                                        // an arrival date that fails its window updates
                                        // arrivalDate here, so the departure check at 937 can use
                                        // it.
                                        if (validation.getCharacterValidationType() == CharacterValidationType.Date && !PatternMatcher.isValidDate(answerText)) {
                                            validationId = TextMapping.INVALID_DATE;
                                        } else if (validation.getCharacterValidationType() == CharacterValidationType.Date && !UtilityFunctions.isValidFormat(answerText)) {
                                            validationId = TextMapping.INVALID_DATE;
                                        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.DATE_OF_BIRTH.name()) && validation.getCharacterValidationType() == CharacterValidationType.Date
                                                && !UtilityFunctions.checkDateIsValid(QuestionIdenfiers.DATE_OF_BIRTH, answerText, null)) {
                                            validationId = DOB_DATE_ERROR;
                                        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.PASSPORT_EXPIRY.name()) && validation.getCharacterValidationType() == CharacterValidationType.Date
                                                && !UtilityFunctions.checkDateIsValid(QuestionIdenfiers.PASSPORT_EXPIRY, answerText, null)) {
                                            validationId = PASSPORT_DATE_ERROR;
                                        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.ARRIVAL_DATE.name()) && validation.getCharacterValidationType() == CharacterValidationType.Date
                                                && !UtilityFunctions.checkArrivalDateIsWithinLimit(answerText, Integer.parseInt(edaWindowDay))) {
                                            validationId = ARRIVAL_DATE_ERROR;
                                            arrivalDate = answerText;
                                        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.DEPARTURE_DATE.name()) && validation.getCharacterValidationType() == CharacterValidationType.Date
                                                && !UtilityFunctions.checkDepartureDateIsWithinLimit(answerText, arrivalDate)) {
                                            validationId = MIN_DATE_ERROR;
                                        }
                                        if (validationId != EMPTY_TEXT) {
                                            // Messages starting with "{" have their first three
                                            // characters cut. For example, "{0} is invalid"
                                            // becomes "is invalid" without the leading space.
                                            if (getString(validationId).startsWith("{")) {
                                                ((TextView) finalQuestionTempView.findViewById(R.id.validation_text)).setText(getString(validationId).substring(3));
                                            } else {
                                                if (question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.ARRIVAL_DATE.name())) {
                                                    ((TextView) finalQuestionTempView.findViewById(R.id.validation_text)).setText(getString(validationId).replace("{0}", String.valueOf(Integer.parseInt(edaWindowDay) - 1)));
                                                } else {
                                                    ((TextView) finalQuestionTempView.findViewById(R.id.validation_text)).setText(getString(validationId));
                                                }
                                            }
                                            finalQuestionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        } else {
                                            if (tempValidation != null && tempValidation.length() > 0) {
                                                finalQuestionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        if (question.isVisible()) {
                            questionTempView.setVisibility(View.VISIBLE);
                        } else {
                            questionTempView.setVisibility(View.GONE);
                        }
                        layout.addView(questionTempView, layout.getChildCount());
                        break;

                    case Label:
                        questionTempView = layoutInflater.inflate(R.layout.labelview_question, null);
                        questionTempView.setTag(question.getQuestionIdentifier().name());
                        questionTempView.findViewById(R.id.question_text).setTag(question.getQuestionType().name());
                        questionTempView.findViewById(R.id.validation_text).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                        questionTempView.findViewById(R.id.answer_text).setTag(question.getQuestionIdentifier().name() + "_answer");
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(question.getAnswerText());

                        if (question.isVisible()) {
                            questionTempView.setVisibility(View.VISIBLE);
                        } else {
                            questionTempView.setVisibility(View.GONE);
                        }
                        layout.addView(questionTempView, layout.getChildCount());
                        break;

                    case DISCLAIMER_SELECTION:

                        // Disclaimer questions follow the same manage-mode rule: a "SELECT" code
                        // means unanswered, so the view is skipped.
                        if (infoHolderMain.getScreenMode() == EnumMaps.MANAGE_DECLARATION && question.getAnswerCode().equalsIgnoreCase("SELECT")) {
                            continue;
                        }
                        // runOnUiThread runs the block at once when already on the UI thread, so
                        // this view keeps its place among the other questions. Called from another
                        // thread, it would be appended later and end up after the views added
                        // below.
                        runOnUiThread(() -> {
                            View disclaimerQuestionView = layoutInflater.inflate(R.layout.question_disclaimer_selection, layout, false);
                            disclaimerQuestionView.setTag(question.getQuestionIdentifier().name());

                            TextView questionTextView = disclaimerQuestionView.findViewById(R.id.question_text);
                            TextView validationTextView = disclaimerQuestionView.findViewById(R.id.validation_text);
                            DisclaimerSelection disclaimerSelection = disclaimerQuestionView.findViewById(R.id.disclaimer_selection);

                            disclaimerSelection.setTag("");
                            questionTextView.setTag(question.getQuestionType().name());
                            validationTextView.setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                            questionTextView.setText(question.getText());

                            disclaimerSelection.setDataSet(question.getAnswers());

                            //Disclaimer Item click
                            disclaimerSelection.getOnClickSubject().subscribe(answer -> {
                                disclaimerSelection.setTag(answer.getAnswerCode());
                                question.setAnswerCode(answer.getAnswerCode());
                                question.setAnswerText(answer.getAnswerText());
                                conditionalAnswerHandling(null, "", question.getQuestionIdentifier().name(), true);
                            });

                            //Disclaimer Text change
                            disclaimerSelection.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    if (editable != null && editable.length() > 0) {
                                        validationTextView.setVisibility(View.GONE);
                                    } else {
                                        validationTextView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                            // A negative index means nothing has been chosen yet, and the
                            // selection widget is left empty.
                            int selectedDisclaimerIndex = question.getSelectedAnswerIndex();
                            if (selectedDisclaimerIndex >= 0) {
                                disclaimerSelection.setSelection(selectedDisclaimerIndex);
                            }

                            if (question.isVisible()) {
                                disclaimerQuestionView.setVisibility(View.VISIBLE);
                            } else {
                                disclaimerQuestionView.setVisibility(View.GONE);
                            }
                            layout.addView(disclaimerQuestionView, layout.getChildCount());
                        });

                    // DISCLAIMER_SELECTION has no break of its own and falls through to here,
                    // which only breaks out of the switch.
                    default:
                        break;
                }


            }
        }
        // The confirmation block is always appended after every question and starts hidden. It is
        // inflated on each call, and healthDeclarationCheckBox is repointed to the newest layout.
        declarationLayout = (LinearLayout) layoutInflater.inflate(R.layout.health_declaration_layout, null, false);
        ((TextView) declarationLayout.findViewById(R.id.declaration_text)).setText(Html.fromHtml(LanguageMapper.getMappedString(getApplicationContext(), TextMapping.DECLARATION_CONFIRMATION)));
        healthDeclarationCheckBox = declarationLayout.findViewById(R.id.healthCheckbox);
        layout.addView(declarationLayout, layout.getChildCount());
        declarationLayout.setVisibility(View.GONE);

        View actionbarLayout = null;
        actionbarLayout = layoutInflater.inflate(R.layout.action_bar_button_layout, null);
        btnAdd = actionbarLayout.findViewById(R.id.addButton);
        btnSave = actionbarLayout.findViewById(R.id.saveButton);
        btnPreview = actionbarLayout.findViewById(R.id.previewButton);

        btnAdd.setText(getString(ADD_TRIP));
        btnSave.setText(getString(SAVE_TEXT));
        btnPreview.setText(getString(NEXT));
        // Each screen mode decides which of Add, Save and Next/Update/Submit are shown and which
        // click handlers are bound. A mode not listed here adds no action bar, so the form has no
        // bottom buttons.
        switch (infoHolderMain.getScreenMode()) {


            case GROUP_DECLARATION:
                btnAdd.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                btnPreview.setVisibility(View.VISIBLE);
                btnPreview.setText(getString(NEXT));
                layout.addView(actionbarLayout, layout.getChildCount());
                onClickBottomPreview();
                onClickBottomSave();
                break;

            case UPDATE_GROUP_DECLARATION:
                btnAdd.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                // Once a record has been submitted, Save is hidden and only Next stays available.
                if (isRecordAlreadySubmitted()) {
                    btnSave.setVisibility(View.GONE);
                }
                btnPreview.setVisibility(View.VISIBLE);
                btnPreview.setText(getString(NEXT));
                layout.addView(actionbarLayout, layout.getChildCount());
                onClickBottomPreview();
                onClickBottomSave();
                break;

            case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE:
                btnSave.setVisibility(View.GONE);
                btnPreview.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);

                // An expired record keeps the Update button hidden, so the preview can be viewed
                // but not resubmitted.
                if (isRecordExpired(grouplist, declarationObjects)) {
                    btnPreview.setVisibility(View.GONE);
                }
                btnPreview.setText(getString(TextMapping.UPDATE_TEXT));

                layout.addView(actionbarLayout, layout.getChildCount());
                onClickBottomPreview();
                break;

            // In preview mode the Save button is relabelled Edit and Next becomes Submit. No click
            // handlers are bound here, so any behaviour for these buttons has to be attached
            // elsewhere.
            case GROUP_DECLARATION_PREVIEW_MODE:
                btnAdd.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                btnSave.setText(getString(EDIT_TEXT));
                btnPreview.setText(getString(SUBMIT_TEXT));
                layout.addView(actionbarLayout, layout.getChildCount());
                break;
        }

        return layout;
    }
}
