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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Validation;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeConfigParam;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.templates.StaticData;
import com.valsanix.smartflow.ica_smartflow.ui.view.DisclaimerSelection;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.PatternMatcher;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper;
import com.idemia.eac.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Screen that builds and validates the individual declaration form, one chapter of questions at a
 * time, and keeps cross-field state (phone, email, last city, carrier prefix) in fields shared by
 * all listeners it creates.
 */
public class CreateIndvDeclarationActivity extends BaseActivity {

    private final static String TAG = CreateIndvDeclarationActivity.class.getSimpleName();
    private LayoutInflater layoutInflater;
    InfoHolder infoHolderMain = null;
    BaseListDataModel declarationObjects = new BaseListDataModel();
    LinearLayout declarationLayout;
    RobotoButton btnSave, btnPreview, btnAdd;
    String selectedChapter = "";
    CheckBox healthDeclarationCheckBox, checkboxNextCity;
    CustomAdapter adapter;
    String countryCode = null;
    String confirmcountryCode = null;
    String phoneNo = null;
    String confirmphoneNo = null;
    String email = null;
    String confirmemail = null;
    boolean isInitialising = true;
    String arrivalDate = null;
    String lastcity = null;
    Map<String, String> lastcityMap = new HashMap<>();
    String lastcityTag = null;
    boolean isNextCityCheckboxSelected = false;
    HashMap<String, Boolean> checkboxstate = new HashMap<>();
    int noOfCountriesVisited = 14;
    String CarrierCodePrefix, mid;

    /**
     * Builds one vertical layout for a chapter: one view per question, chosen by question type,
     * then the disclaimer block and the bottom buttons that fit the current screen mode. Each
     * question view is tagged with its identifier name, and its child views with
     * "_validationlabel" and "_answer" suffixes, so other code can find them by tag.
     */
    LinearLayout createDataLayout(Chapter chapterIterator) {
        LinearLayout dataLayout = new LinearLayout(CreateIndvDeclarationActivity.this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dataLayout.setLayoutParams(layoutParams);
        dataLayout.setOrientation(LinearLayout.VERTICAL);

        // The form always reads the first list entry as the trip record, so the list must already
        // hold at least one TripDataModel when this runs.
        TripDataModel recordModel = (TripDataModel) declarationObjects.getListData().get(0);
        for (Question question : chapterIterator.getQuestions()) {
            View questionTempView;
            switch (question.getQuestionType()) {
                case Text:
                    // In manage mode, text questions with no answer are left out of the form
                    // altogether.
                    if (infoHolderMain.getScreenMode() == Enums.EnumMaps.MANAGE_DECLARATION && (question.getAnswerText() == null || question.getAnswerText().length() <= 0))
                        continue;
                    if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())
                            || question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                        questionTempView = layoutInflater.inflate(R.layout.contactno_editview_question, dataLayout, false);
                        questionTempView.setTag(question.getQuestionIdentifier().name());
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setTag(question.getQuestionType().name());
                        ((TextView) questionTempView.findViewById(R.id.validation_text)).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setTag(question.getQuestionIdentifier().name() + "_answer");
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(question.getAnswerText());

                        Question linkedQuestion = null;
                        // The combined country-code and number layout shows the chapter's linked
                        // number question next to the country-code field. The plain number pairs
                        // with PHONE_NUMBER_COUNTRY, and the confirm number pairs with
                        // CONFIRM_PHONE_NUMBER_COUNTRY. Both linked questions are read without a
                        // null check, so the chapter must supply them whenever these identifiers
                        // appear.
                        if (chapterIterator.getLinkedQuestion().getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER.name())
                                && question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                            linkedQuestion = chapterIterator.getLinkedQuestion();
                            questionTempView.findViewById(R.id.linkedquestion_text).setTag(linkedQuestion.getQuestionType().name());
                            questionTempView.findViewById(R.id.linkedvalidation_text).setTag(linkedQuestion.getQuestionIdentifier().name() + "_validationlabel");
                            questionTempView.findViewById(R.id.linkedanswer_text).setTag(linkedQuestion.getQuestionIdentifier().name() + "_answer");

                            ((TextView) questionTempView.findViewById(R.id.linkedquestion_text)).setText(linkedQuestion.getText());
                            ((TextView) questionTempView.findViewById(R.id.linkedanswer_text)).setText(linkedQuestion.getAnswerText());
                        } else if (chapterIterator.getConfirmedLinkedQuestion().getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER.name())
                                && question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())
                        ) {
                            linkedQuestion = chapterIterator.getConfirmedLinkedQuestion();
                            questionTempView.findViewById(R.id.linkedquestion_text).setTag(linkedQuestion.getQuestionType().name());
                            questionTempView.findViewById(R.id.linkedvalidation_text).setTag(linkedQuestion.getQuestionIdentifier().name() + "_validationlabel");
                            questionTempView.findViewById(R.id.linkedanswer_text).setTag(linkedQuestion.getQuestionIdentifier().name() + "_answer");

                            ((TextView) questionTempView.findViewById(R.id.linkedquestion_text)).setText(linkedQuestion.getText());
                            ((TextView) questionTempView.findViewById(R.id.linkedanswer_text)).setText(linkedQuestion.getAnswerText());
                        }

                    } else {
                        // Inflated with a null parent, so layout params from the XML root are not
                        // applied until the view is added below.
                        questionTempView = layoutInflater.inflate(R.layout.editview_question, null);
                        questionTempView.setTag(question.getQuestionIdentifier().name());
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setTag(question.getQuestionType().name());
                        ((TextView) questionTempView.findViewById(R.id.validation_text)).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setTag(question.getQuestionIdentifier().name() + "_answer");

                        questionTempView.findViewById(R.id.answer_text).setVisibility(View.VISIBLE);
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(question.getAnswerText());

                        // This hint is shown only when the question text matches this exact
                        // English string; any change to the wording on the server side hides it.
                        if ((question.getText()).equals("Have you been to any places other than Chongqing, Guangdong, Jiangsu, Shanghai, Tianjin and Zhejiang in the last 7 days prior to departure for Singapore?")) {
                            questionTempView.findViewById(R.id.test_req).setVisibility(View.VISIBLE);
                            ((TextView) questionTempView.findViewById(R.id.test_req)).setText("You should declare \u201cYes\u201d if you have been to any countries/places (including your place of embarkation) other than those stated above.");
                        } else {
                            questionTempView.findViewById(R.id.test_req).setVisibility(View.GONE);
                        }

                        // Static_ and Dynamic keys get the static treatment.
                        // DIFFERENT_PASSPORT_NAME is excluded only from the Static_ branch.
                        if (question.getQuestionKey().startsWith("Static_")
                                && !question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.DIFFERENT_PASSPORT_NAME.name()))
                            staticQuestionView(questionTempView, question);

                        if (question.getQuestionKey().startsWith("Dynamic"))
                            staticQuestionView(questionTempView, question);

                        if (question.getQuestionKey().equalsIgnoreCase("pdt_qrcode")) {
                            pdtQuestionView(questionTempView, question);
                        }
                    }

                    // Submitted records hide validation and hint text. Otherwise the validation
                    // label is shown for every text question except the pdt_qrcode one.
                    if (isRecordSubmitted()) {
                        questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                        // test_req may not exist in every layout, so the visibility change is
                        // skipped when it is not found.
                        Optional.ofNullable(questionTempView.findViewById(R.id.test_req)).ifPresent(view -> view.setVisibility(View.GONE));
                    } else if (!question.getQuestionKey().equalsIgnoreCase("pdt_qrcode")) {
                        questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                    }

                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_FLOOR_NO.name())
                            || question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_UNIT_NO.name())) {
                        CheckBox checkbox = questionTempView.findViewById(R.id.notapplicable);
                        questionTempView.findViewById(R.id.notapplicable).setVisibility(View.VISIBLE);
                        // Ticking "not applicable" writes "NA" into both the model and the field.
                        // Unticking clears only the field, so the model keeps "NA" until the user
                        // types again.
                        checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                if (arg0.isChecked()) {
                                    question.setAnswerText("NA");
                                    ((TextView) questionTempView.findViewById(R.id.answer_text)).setText("NA");
                                } else if (!arg0.isChecked()) {
                                    ((TextView) questionTempView.findViewById(R.id.answer_text)).setText("");
                                }
                            }
                        });
                    }

                    // Once a record has a DE number, a passport number that is already filled in
                    // is locked against editing.
                    if (!recordModel.getDeNo().equalsIgnoreCase("") &&
                            question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_NUMBER.name())
                            && question.getAnswerText() != null && question.getAnswerText().length() > 0) {
                        questionTempView.findViewById(R.id.answer_text).setEnabled(false);
                    }

                    // Flight numbers must start with the carrier code picked in the CARRIER_CD
                    // question. If the field is shorter than the prefix, it is reset to the
                    // prefix. Text equal to just the prefix still counts as empty and is flagged
                    // as mandatory.
                    if ((question.getQuestionIdentifier().toString()).equalsIgnoreCase(Enums.QuestionIdenfiers.FLIGHT_NO.name())) {
                        if (CarrierCodePrefix != null) {
                            if ((questionTempView.findViewById(R.id.answer_text) != null
                                    && ((TextView) questionTempView.findViewById(R.id.answer_text)).length() <= (CarrierCodePrefix.length() - 1))) {
                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setText(CarrierCodePrefix);
                                ((TextView) questionTempView.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.MANDATORY_FIELD_MESSAGE));
                                questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                            } else if ((((TextView) questionTempView.findViewById(R.id.answer_text)).getText()).length() == CarrierCodePrefix.length()) {
                                ((TextView) questionTempView.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.MANDATORY_FIELD_MESSAGE));
                                questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                            } else {
                                ((TextView) questionTempView.findViewById(R.id.validation_text)).setText("");
                                questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                            }

                        }
                    }
                    question.getValidationConfig();

                    // The linked number field is re-validated on every edit. It first mirrors the
                    // country-code field's error visibility, then checks the number format against
                    // whichever linked config exists, and for the confirm row also checks that the
                    // code matches the stored countryCode.
                    if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())
                            || question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())
                    ) {
                        ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String validationOfNumOriginalQuestion;
                                String answer = s.toString();
                                ((TextView) questionTempView.findViewById(R.id.linkedvalidation_text)).setText("");
                                validationOfNumOriginalQuestion = ((TextView) questionTempView.findViewById(R.id.validation_text)).getText().toString();
                                if (validationOfNumOriginalQuestion != null && validationOfNumOriginalQuestion.length() > 0) {
                                    questionTempView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                    questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                } else {
                                    questionTempView.findViewById(R.id.linkedvalidation_text).setVisibility(View.GONE);
                                    questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                }
                                // The && conditions bind tighter than ||, so this reads as:
                                // non-empty answer AND (linked config OR confirm config present).
                                if (answer.length() > 0 && chapterIterator.getLinkedQuestion().getValidationConfig() != null
                                        || answer.length() > 0 && chapterIterator.getConfirmedLinkedQuestion().getValidationConfig() != null
                                ) {
                                    Validation validationConfig1 = chapterIterator.getLinkedQuestion().getValidationConfig();
                                    Validation validationConfig1confirm = chapterIterator.getConfirmedLinkedQuestion().getValidationConfig();
                                    Enums.TextMapping validationMessage = Enums.TextMapping.EMPTY_TEXT;
                                    if (validationConfig1 != null) {
                                        if (validationConfig1.getCharacterValidationType() == Enums.CharacterValidationType.Contact) {
                                            if (!PatternMatcher.isValidCountryCode(answer)) {
                                                validationMessage = Enums.TextMapping.CONTACTNO_VALIDATION_MESSAGE;

                                            }
                                        }
                                    }
                                    if (validationConfig1confirm != null) {
                                        if (validationConfig1confirm.getCharacterValidationType() == Enums.CharacterValidationType.Contact) {
                                            if (!PatternMatcher.isValidCountryCode(answer)) {
                                                validationMessage = Enums.TextMapping.CONTACTNO_VALIDATION_MESSAGE;

                                            }
                                        }
                                    }
                                    // The first country-code row remembers its value so the
                                    // confirm row can be compared against it and the particulars
                                    // can be prefilled.
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                                        if (answer.length() > 0) {
                                            countryCode = answer;
                                            prefillParticulars(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name(), countryCode, null);
                                        }
                                    }
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                                        if (answer.length() > 0) {
                                            confirmcountryCode = answer;
                                            if (countryCode != null && !answer.equalsIgnoreCase(countryCode))
                                                validationMessage = Enums.TextMapping.PHONENO_DONT_MATCH;
                                        }
                                    }
                                    if (validationMessage != Enums.TextMapping.EMPTY_TEXT) {
                                        String correctedString = getString(validationMessage);
                                        // Messages that start with the "{0}" placeholder get the
                                        // question text put in its place.
                                        if (correctedString.startsWith("{0}")) {
                                            correctedString = correctedString.replace("{0}", question.getText());
                                        }

                                        ((TextView) questionTempView.findViewById(R.id.linkedvalidation_text)).setText(correctedString);
                                        questionTempView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                        questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    } else {
                                        if (validationOfNumOriginalQuestion != null && validationOfNumOriginalQuestion.length() > 0) {
                                            questionTempView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                            questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    Enums.TextMapping validationMessage = Enums.TextMapping.EMPTY_TEXT;

                                    // When the field is empty, this branch shows the mandatory
                                    // message if the question's own config is required. That
                                    // config is read without a null check here.
                                    if (answer.length() == 0) {
                                        if (question.getValidationConfig().isRequired()) {
                                            validationMessage = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                        }
                                        if (validationMessage == Enums.TextMapping.MANDATORY_FIELD_MESSAGE) {
                                            ((TextView) questionTempView.findViewById(R.id.linkedvalidation_text)).setText(getString(validationMessage));
                                            questionTempView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                            questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);

                                        }
                                    } else {
                                        // This branch sits under a phone-country identifier check,
                                        // so this identity-card branch is never reached from this
                                        // listener.
                                        if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.IDENTITY_CARD_NUMBER.name())) {
                                            mid = answer;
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
                    // Copy and paste are blocked on the answer fields for phone and email, so the
                    // confirm fields have to be typed by hand.
                    if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())
                            || question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())
                            || question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())
                            || question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name())) {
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
                    ((EditText) questionTempView.findViewById(R.id.answer_text)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Keeps the carrier prefix in place as the user types. If an edit near
                            // the start breaks the prefix, the first character is swapped for the
                            // prefix. For example, prefix "SQ" with text "XQ12" becomes "SQ" +
                            // "Q12". Calling setText here fires this watcher again, and the loop
                            // stops once the text starts with the prefix.
                            if ((question.getQuestionIdentifier().toString()).equalsIgnoreCase(Enums.QuestionIdenfiers.FLIGHT_NO.name())) {
                                if (CarrierCodePrefix != null) {
                                    if (((TextView) questionTempView.findViewById(R.id.answer_text)).getText() != null) {
                                        if (!((TextView) questionTempView.findViewById(R.id.answer_text)).getText().toString().startsWith(CarrierCodePrefix)) {
                                            if (start == 1 || start == 0) {
                                                if((((TextView) questionTempView.findViewById(R.id.answer_text)).getText()!=null) && !(((TextView) questionTempView.findViewById(R.id.answer_text)).getText().toString().equalsIgnoreCase(""))) {
                                                    String afterChar = ((TextView) questionTempView.findViewById(R.id.answer_text)).getText().toString().substring(1);
                                                    String finalString = CarrierCodePrefix.concat(afterChar);
                                                    ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(finalString);
                                                    ((EditText) questionTempView.findViewById(R.id.answer_text)).setSelection(CarrierCodePrefix.length());
                                                }
                                                else{
                                                    ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(CarrierCodePrefix);
                                                    ((EditText) questionTempView.findViewById(R.id.answer_text)).setSelection(CarrierCodePrefix.length());
                                                }
                                            }
                                            if(((TextView) questionTempView.findViewById(R.id.answer_text)).getText().toString().equalsIgnoreCase(CarrierCodePrefix)){
                                                ((EditText) questionTempView.findViewById(R.id.answer_text)).setSelection(CarrierCodePrefix.length());
                                            }
                                            ((TextView) questionTempView.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.MANDATORY_FIELD_MESSAGE));
                                            questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);

                                        } else if ((((TextView) questionTempView.findViewById(R.id.answer_text)).getText() != null
                                                && ((((TextView) questionTempView.findViewById(R.id.answer_text)).getText()).length() < CarrierCodePrefix.length()))) {
                                            ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(CarrierCodePrefix);
                                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setSelection(CarrierCodePrefix.length());
                                            ((TextView) questionTempView.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.MANDATORY_FIELD_MESSAGE));
                                            questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Text equal to only the prefix is treated as still empty.
                                    if (((((TextView) questionTempView.findViewById(R.id.answer_text)).getText()).length() == CarrierCodePrefix.length()) ) {
                                        ((TextView) questionTempView.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.MANDATORY_FIELD_MESSAGE));
                                        questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        ((EditText) questionTempView.findViewById(R.id.answer_text)).setSelection(CarrierCodePrefix.length());
                                    } else {

                                        ((TextView) questionTempView.findViewById(R.id.validation_text)).setText("");
                                        questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);

                                    }
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String validationMessageString = "";
                            Enums.TextMapping validationMessage = Enums.TextMapping.EMPTY_TEXT;
                            validationMessageString = ((TextView) questionTempView.findViewById(R.id.validation_text)).getText().toString();
                            String answerText = s.toString();
                            // Static and dynamic questions clear their error only after the model
                            // holds a real answer, meaning neither empty nor the "Please Select"
                            // placeholder.
                            if ((question.getQuestionKey().toString().startsWith("Static_")
                                    || question.getQuestionKey().toString().startsWith("Dynamic_"))
                                    && !question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.DIFFERENT_PASSPORT_NAME.name())) {
                                if (question.getAnswerText() != null && question.getAnswerText().length() > 0
                                        && !question.getAnswerText().equalsIgnoreCase("Please Select")) {
                                    ((TextView) questionTempView.findViewById(R.id.validation_text)).setText("");
                                }
                            } else {
                                if ((question.getQuestionIdentifier().toString()).equalsIgnoreCase(Enums.QuestionIdenfiers.FLIGHT_NO.name())) {
                                    if (CarrierCodePrefix != null) {
                                        if ((((TextView) questionTempView.findViewById(R.id.answer_text)).getText() != null
                                                && ((((TextView) questionTempView.findViewById(R.id.answer_text)).getText()).length() > CarrierCodePrefix.length()))) {
                                            ((TextView) questionTempView.findViewById(R.id.validation_text)).setText("");
                                            questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                        } else {
                                            ((TextView) questionTempView.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.MANDATORY_FIELD_MESSAGE));
                                            questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    ((TextView) questionTempView.findViewById(R.id.validation_text)).setText("");
                                }
                            }
                            if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_FLOOR_NO.name())
                                    || (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_UNIT_NO.name()))) {
                                // Typing a real value unticks the "not applicable" box for floor
                                // and unit numbers.
                                if (answerText.length() > 0 && !answerText.equalsIgnoreCase("NA")) {
                                    CheckBox checkbox = questionTempView.findViewById(R.id.notapplicable);
                                    checkbox.setChecked(false);
                                }
                            }

                            if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())
                                    || question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                                questionTempView.findViewById(R.id.linkedvalidation_text).setVisibility(View.GONE);
                                validationMessageString = ((TextView) questionTempView.findViewById(R.id.linkedvalidation_text)).getText().toString();
                            }
                            if (validationMessageString != null && validationMessageString.length() > 0) {
                                if (questionTempView.findViewById(R.id.linkedvalidation_text) != null)
                                    questionTempView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                            } else {
                                if (questionTempView.findViewById(R.id.linkedvalidation_text) != null)
                                    questionTempView.findViewById(R.id.linkedvalidation_text).setVisibility(View.GONE);
                                questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                            }
                            // The label is hidden before re-validating, so only errors found in
                            // this pass are shown again.
                            validationMessage = Enums.TextMapping.EMPTY_TEXT;
                            questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);

                            // Non-empty input is checked against the pattern for its character
                            // type. The email, phone and confirm values are also stored in fields
                            // so the confirm questions can be compared against the first ones.
                            if (answerText.length() > 0 && question.getValidationConfig() != null) {
                                Validation validationConfig = question.getValidationConfig();
                                if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Email) {
                                    if (!PatternMatcher.isValidEmail(answerText)) {
                                        validationMessage = Enums.TextMapping.INVALID_EMAIL;
                                    }
                                } else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Name) {
                                    if (!PatternMatcher.isValidName(answerText)) {
                                        validationMessage = Enums.TextMapping.VALIDATION_MESSAGE;
                                    }
                                } else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Passport) {
                                    if (!PatternMatcher.isValidPassport(answerText)) {
                                        validationMessage = Enums.TextMapping.PASSPORT_VALIDATION_MESSAGE;
                                    }
                                } else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Default) {
                                    if (!PatternMatcher.isValidEnglish(answerText)) {
                                        validationMessage = Enums.TextMapping.LANGUAGE_VALIDATION_MESSAGE;
                                    }
                                } else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Contactno) {
                                    if (!PatternMatcher.isValidCountryCode(answerText)) {
                                        validationMessage = Enums.TextMapping.COUNTRYCODE_VALIDATION_MESSAGE;
                                    }
                                }
                                if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())) {
                                    if (answerText.length() > 0) {
                                        email = answerText;
                                        prefillParticulars(Enums.QuestionIdenfiers.EMAIL.name(), email, null);
                                    }
                                }
                                if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name())) {
                                    if (answerText.length() > 0) {
                                        confirmemail = answerText;
                                        // The match check is case-insensitive, and it is skipped
                                        // while the first email has not been entered.
                                        if (email != null && !answerText.equalsIgnoreCase(email))
                                            validationMessage = Enums.TextMapping.EMAIL_DONT_MATCH;
                                    }
                                }
                                if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                                    if (answerText.length() > 0) {
                                        phoneNo = answerText;
                                        prefillParticulars(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name(), phoneNo, null);
                                    }
                                }
                                if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                                    if (answerText.length() > 0) {
                                        confirmphoneNo = answerText;
                                        if (phoneNo != null && !answerText.equalsIgnoreCase(phoneNo))
                                            validationMessage = Enums.TextMapping.CNTRYNO_DONT_MATCH;
                                    }
                                }
                                if (validationMessage != Enums.TextMapping.EMPTY_TEXT) {
                                    String correctedString = getString(validationMessage);
                                    if (correctedString.startsWith("{0}")) {
                                        correctedString = correctedString.replace("{0}", question.getText());
                                    }

                                    ((TextView) questionTempView.findViewById(R.id.validation_text)).setText(correctedString);
                                    questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                } else {
                                    if (validationMessageString != null && validationMessageString.length() > 0) {
                                        if (questionTempView.findViewById(R.id.linkedvalidation_text) != null)
                                            questionTempView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                        questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // For an empty field, the question's config is read without a null
                                // check, which assumes every text question has a validation
                                // config.
                                if ((EditText) questionTempView.findViewById(R.id.answer_text) == null || ((EditText) questionTempView.findViewById(R.id.answer_text)).length() == 0) {
                                    if (question.getValidationConfig().isRequired()) {
                                        validationMessage = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                    }

                                    if (validationMessage != Enums.TextMapping.EMPTY_TEXT) {
                                        ((TextView) questionTempView.findViewById(R.id.validation_text)).setText(getString(validationMessage));
                                        questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        if (questionTempView.findViewById(R.id.linkedvalidation_text) != null)
                                            questionTempView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);

                                    } else {
                                        questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    }

                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())) {
                                    }
                                }

                            }
                        }
                    });
                    ((EditText) questionTempView.findViewById(R.id.answer_text)).setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            // When focus leaves the field, the first character is upper-cased. For
                            // example, "abc" becomes "Abc".
                            if (!b) {
                                String editText_str = ((EditText) questionTempView.findViewById(R.id.answer_text)).getText().toString();
                                if (editText_str.trim().length() > 0) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(editText_str.substring(0, 1).toUpperCase());
                                    if (editText_str.trim().length() > 1) {
                                        sb.append(editText_str.substring(1));
                                    }
                                    ((EditText) questionTempView.findViewById(R.id.answer_text)).setText(sb.toString());
                                }
                            }
                        }
                    });
                    // Length and input filters come from the validation config. Each call to
                    // setFilters replaces the earlier filter set, so the later per-type filters
                    // win. For example, the Default type ends up with AllCaps plus the max length.
                    if (question.getValidationConfig() != null) {
                        Validation validationConfig = question.getValidationConfig();
                        Validation validationConfigTemp = null;
                        Validation validationConfigTemp1 = null;
                        if ((question.getQuestionIdentifier().toString()).equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())
                                || question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())
                        ) {
                            validationConfigTemp = chapterIterator.getLinkedQuestion().getValidationConfig();
                            validationConfigTemp1 = chapterIterator.getConfirmedLinkedQuestion().getValidationConfig();
                        }
                        if (validationConfig.getMaxLength() > 0) {
                            InputFilter[] filterArray = new InputFilter[1];
                            filterArray[0] = new InputFilter.LengthFilter(validationConfig.getMaxLength());
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setFilters(filterArray);
                        }
                        if (validationConfigTemp != null) {
                            if (validationConfigTemp.getMaxLength() > 0) {
                                InputFilter[] filterArray = new InputFilter[1];
                                filterArray[0] = new InputFilter.LengthFilter(validationConfigTemp.getMaxLength());
                                ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setFilters(filterArray);
                                if (validationConfigTemp.getCharacterValidationType() == Enums.CharacterValidationType.Contact) {
                                    ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setInputType(InputType.TYPE_CLASS_PHONE);
                                }
                                ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setFilters(new InputFilter[]{UtilityFunctions.phonefilter, new InputFilter.LengthFilter(12)});
                            }
                        }
                        if (validationConfigTemp1 != null) {
                            if (validationConfigTemp1.getMaxLength() > 0) {
                                InputFilter[] filterArray = new InputFilter[1];
                                filterArray[0] = new InputFilter.LengthFilter(validationConfigTemp1.getMaxLength());
                                ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setFilters(filterArray);
                                if (validationConfigTemp1.getCharacterValidationType() == Enums.CharacterValidationType.Contact) {
                                    ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setInputType(InputType.TYPE_CLASS_PHONE);
                                    ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setFilters(new InputFilter[]{UtilityFunctions.phonefilter, new InputFilter.LengthFilter(12)});

                                }
                            }
                        }

                        // For email input, the filters upper-case the text as it is typed.
                        if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Email) {
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setSingleLine(false);
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setImeOptions(EditorInfo.IME_ACTION_DONE);
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(question.getValidationConfig().getMaxLength())});
                        } else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Contact) {
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_CLASS_PHONE);
                        } else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Passport) {
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setFilters(new InputFilter[]{
                                    new InputFilter.AllCaps(),
                                    new InputFilter.LengthFilter(question.getValidationConfig().getMaxLength()), UtilityFunctions.passportFilter});
                        } else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Name) {
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setSingleLine(false);
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setImeOptions(EditorInfo.IME_ACTION_DONE);
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setFilters(new InputFilter[]{
                                    new InputFilter.AllCaps(), new InputFilter.LengthFilter(question.getValidationConfig().getMaxLength()), UtilityFunctions.namefilter});
                        } else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Default) {
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setSingleLine(false);
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setImeOptions(EditorInfo.IME_ACTION_DONE);
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setFilters(new InputFilter[]{
                                    new InputFilter.AllCaps(), new InputFilter.LengthFilter(question.getValidationConfig().getMaxLength())});
                        } else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Contactno) {
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_CLASS_PHONE);
                            ((EditText) questionTempView.findViewById(R.id.answer_text)).setFilters(new InputFilter[]{UtilityFunctions.phonefilter, new InputFilter.LengthFilter(3)});
                        }
                    }
                    questionTempView.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);
                    dataLayout.addView(questionTempView, dataLayout.getChildCount());
                    break;
                case SearchableDropDown:
                    // In manage mode, dropdown-style questions still at "SELECT" are left out.
                    if (infoHolderMain.getScreenMode() == Enums.EnumMaps.MANAGE_DECLARATION) {
                        if (question.getAnswerCode().equalsIgnoreCase("SELECT"))
                            continue;
                    }
                    questionTempView = layoutInflater.inflate(R.layout.editview_question, null);
                    questionTempView.setTag(question.getQuestionIdentifier().name());
                    ((TextView) questionTempView.findViewById(R.id.question_text)).setTag(question.getQuestionType().name());
                    ((TextView) questionTempView.findViewById(R.id.validation_text)).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                    ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());

                    if (question.getText().equals(LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.HOTEL_CD))) {
                        ((TextView) questionTempView.findViewById(R.id.addtext)).setVisibility(View.VISIBLE);
                        ((TextView) questionTempView.findViewById(R.id.addtext)).setText(getString(Enums.TextMapping.HOTEL_ALERT));

                    } else {
                        ((TextView) questionTempView.findViewById(R.id.addtext)).setVisibility(View.GONE);
                    }

                    // These long server texts are split into a short title and a separate hint
                    // line, but only when the text matches exactly.
                    if ((question.getText()).equalsIgnoreCase("Please indicate all countries/regions that you have been in (including the country/region of embarkation) or travelled to, (excluding transit and stopover for air travel only) in the last 14 days prior to your arrival in Singapore.\n\nTo illustrate, if your expected arrival date is on 15 January 2021, please indicate your travel history from 1 to 15 January 2021 (both dates inclusive).")) {
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setText("Please indicate all countries/regions that you have been in (including the country/region of embarkation) or travelled to, (excluding transit and stopover for air travel only) in the last 14 days prior to your arrival in Singapore.\n");
                        ((TextView) questionTempView.findViewById(R.id.addtext)).setVisibility(View.VISIBLE);
                        ((TextView) questionTempView.findViewById(R.id.addtext)).setText("To illustrate, if your expected arrival date is on 15 January 2021, please indicate your travel history from 1 to 15 January 2021 (both dates inclusive).");
                    } else if ((question.getText()).equalsIgnoreCase("Next City / Port of Disembarkation After Singapore\n\nHolders of In-Principle Approval (IPA) letter who are applying for long-term pass may select \"Same as Last City\" if there is no information on the next city / port of disembarkation after Singapore during submission.")) {
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setText("Next City / Port of Disembarkation After Singapore");
                        ((TextView) questionTempView.findViewById(R.id.addtext)).setVisibility(View.VISIBLE);
                        ((TextView) questionTempView.findViewById(R.id.addtext)).setText("Holders of In-Principle Approval (IPA) letter who are applying for long-term pass may select \"Same as Last City\" if there is no information on the next city / port of disembarkation after Singapore during submission.");
                    } else {
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());
                    }

                    // The "same as last city" box is enabled only once a last city has been
                    // chosen.
                    if ((question.getQuestionIdentifier().name()).equalsIgnoreCase(Enums.QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name())) {
                        checkboxNextCity = (CheckBox) questionTempView.findViewById(R.id.nextCityCheckBox);
                        questionTempView.findViewById(R.id.nextCityCheckBox).setVisibility(View.VISIBLE);
                        if (lastcity == null || lastcity.equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                            checkboxNextCity.setEnabled(false);
                        } else {
                            checkboxNextCity.setEnabled(true);
                        }
                    } else {
                        questionTempView.findViewById(R.id.nextCityCheckBox).setVisibility(View.GONE);
                    }

                    ((TextView) questionTempView.findViewById(R.id.answer_text)).setCursorVisible(false);
                    ((TextView) questionTempView.findViewById(R.id.answer_text)).setClickable(true);
                    ((TextView) questionTempView.findViewById(R.id.answer_text)).setFocusable(false);
                    ((TextView) questionTempView.findViewById(R.id.answer_text)).setEnabled(true);
                    ((TextView) questionTempView.findViewById(R.id.answer_text)).setMaxLines(noOfCountriesVisited + noOfCountriesVisited);
                    // The answer code rides on the tag, and the selected code is read back from it
                    // later.
                    questionTempView.findViewById(R.id.answer_text).setTag(question.getAnswerCode());

                    // "ST" is shown as the localized "Select" text.
                    if(question.getAnswerText().equalsIgnoreCase("ST")){
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(getString(Enums.TextMapping.SELECT_TEXT));
                    }
                    else {
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(question.getAnswerText());
                    }

                    // The last city is stored per chapter so the next-city checkbox can copy it.
                    if ((question.getQuestionIdentifier().name()).equalsIgnoreCase(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name())) {
                        if (question.getAnswerText() != null && !question.getAnswerText().equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                            lastcity = question.getAnswerText();
                            lastcityMap.put(selectedChapter, lastcity);
                        }
                    } else if ((question.getQuestionIdentifier().name()).equalsIgnoreCase(Enums.QuestionIdenfiers.CARRIER_CD.name())) {
                        if (question.getAnswerText() != null && !question.getAnswerText().equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                            // Carrier answers have the form "code, name". The name is shown, and
                            // the code becomes the flight number prefix. For example, "SQ,
                            // Airline" shows "Airline" and sets the prefix to "SQ". An answer with
                            // no comma throws here.
                            String[] stringarray = question.getAnswerText().toString().split(",");
                            ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(stringarray[1].toString().trim());
                            CarrierCodePrefix = stringarray[0].toString();
                        }
                    }

                    // The nationality field is locked only when the record has a DE number and the
                    // answer is still the "Select" text.
                    if (!recordModel.getDeNo().equalsIgnoreCase("") &&
                            question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.NATIONALITY.name())
                            && question.getAnswerText() != null && question.getAnswerText().length() > 0
                            && question.getAnswerText().equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))
                    ) {
                        questionTempView.findViewById(R.id.answer_text).setEnabled(false);
                    }

                    ((CheckBox) questionTempView.findViewById(R.id.nextCityCheckBox)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                            if (arg0.isChecked()) {
                                if (lastcity != null && !lastcity.equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                                    ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(lastcity);
                                    question.setAnswerText(lastcity);
                                }
                                if (lastcityTag != null) {
                                    questionTempView.findViewById(R.id.answer_text).setTag(lastcityTag);
                                }
                                isNextCityCheckboxSelected = true;
                                checkboxstate.put(selectedChapter, Boolean.TRUE);
                            } else if (!arg0.isChecked()) {
                                isNextCityCheckboxSelected = false;
                                checkboxstate.put(selectedChapter, Boolean.FALSE);
                            }
                        }
                    });

                    ((TextView) questionTempView.findViewById(R.id.answer_text)).setOnClickListener(new TextView.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            questionTempView.findViewById(R.id.dummy_text).requestFocus();

                            if ((question.getQuestionIdentifier()).name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name())) {
                                // Postal codes are loaded lazily on the first tap.
                                if (question.getAnswers().size() == 0) {
                                    question.setAnswers(StaticData.getPostalCodes(getApplicationContext()));
                                }
                                showDropDownList(questionTempView, question);
                            } else if ((question.getQuestionIdentifier()).name().equalsIgnoreCase(Enums.QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name())) {
                                // The next-city list opens only when the checkbox is unticked. An
                                // unboxed null from a chapter with no stored state throws here.
                                if (checkboxstate.get(selectedChapter) == false) {
                                    showDropDownList(questionTempView, question);
                                }
                            } else {
                                showDropDownList(questionTempView, question);
                            }
                        }
                    });

                    ((EditText) questionTempView.findViewById(R.id.answer_text)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            Log.e(TAG, "beforeTextChanged : " + s);
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            Log.e(TAG, "afterTextChanged : " + s.toString());
                            // The label is shown by default and hidden once a real selection (not
                            // "Select") replaces the text.
                            questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                            if (s.toString().length() != 0 && !s.toString().equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                                ((TextView) questionTempView.findViewById(R.id.validation_text)).setText("");
                                questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                            }
                        }
                    });

                    questionTempView.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);
                    dataLayout.addView(questionTempView, dataLayout.getChildCount());
                    break;
                case DropDown:
                    if (infoHolderMain.getScreenMode() == Enums.EnumMaps.MANAGE_DECLARATION) {
                        if (question.getAnswerCode().equalsIgnoreCase("SELECT"))
                            continue;
                    }
                    questionTempView = layoutInflater.inflate(R.layout.spinner_layout, dataLayout, false);
                    questionTempView.setTag(question.getQuestionIdentifier().name());
                    ((TextView) questionTempView.findViewById(R.id.question_text)).setTag(question.getQuestionType().name());
                    ((TextView) questionTempView.findViewById(R.id.validation_text)).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                    ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());
                    List<String> spinnerArray = new ArrayList<String>();
                    for (Answer answer : question.getAnswers()) {
                        // Null or blank answers are skipped, so spinner positions can drift from
                        // question.getAnswers() indexes, which the listener below reads by
                        // position.
                        if (answer == null || answer.getAnswerText().length() <= 0) {
                            continue;
                        }
                        spinnerArray.add(answer.getAnswerText());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_view, spinnerArray);
                    adapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
                    ((Spinner) questionTempView.findViewById(R.id.answer_spinner)).setAdapter(adapter);
                    if (question.getSelectedAnswerIndex() < 0) {
                        // No Answer Selected. Setting Default selection on 1st option
                        question.setSelectedAnswerIndex(0);
                    }
                    ((Spinner) questionTempView.findViewById(R.id.answer_spinner)).setSelection(question.getSelectedAnswerIndex(), false);
                    questionTempView.findViewById(R.id.answer_spinner).setTag(question.getAnswerCode());
                    ((Spinner) questionTempView.findViewById(R.id.answer_spinner)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (!(question.getAnswers().get(position).getAnswerText()).equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                                questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                questionTempView.findViewById(R.id.answer_spinner).setTag(question.getAnswers().get(position).getAnswerCode());

                            } else {
                                questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                ((TextView) questionTempView.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.REQUIRED));
                            }
                            if (!isInitialising) {
                                conditionalAnswerHandling(null, "", question.getQuestionIdentifier().name(), true);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    questionTempView.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);
                    dataLayout.addView(questionTempView, dataLayout.getChildCount());
                    break;
                case Label:
                    questionTempView = layoutInflater.inflate(R.layout.labelview_question, null);
                    questionTempView.setTag(question.getQuestionIdentifier().name());
                    ((TextView) questionTempView.findViewById(R.id.question_text)).setTag(question.getQuestionType().name());
                    ((TextView) questionTempView.findViewById(R.id.validation_text)).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                    ((TextView) questionTempView.findViewById(R.id.answer_text)).setTag(question.getQuestionIdentifier().name() + "_answer");
                    ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());
                    ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(question.getAnswerText());
                    questionTempView.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);
                    dataLayout.addView(questionTempView, dataLayout.getChildCount());

                    break;

                case Date:
                    questionTempView = layoutInflater.inflate(R.layout.editview_question, dataLayout, false);
                    questionTempView.setTag(question.getQuestionIdentifier().name());
                    ((TextView) questionTempView.findViewById(R.id.question_text)).setTag(question.getQuestionType().name());
                    ((TextView) questionTempView.findViewById(R.id.validation_text)).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                    ((EditText) questionTempView.findViewById(R.id.date_answertext)).setTag(question.getQuestionIdentifier().name() + "_answer");
                    // Matching arrival and departure texts are split into a title and a hint, only
                    // on an exact text match.
                    if ((question.getText()).equalsIgnoreCase("Date of Arrival to Singapore\n\nDeclaration can only be done within 3 days prior to date of arrival to Singapore. For example, if you are arriving on 30 June 2020, you can only submit your declaration from 28 June 2020 onwards.")) {
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setText("Date of Arrival to Singapore");
                        ((TextView) questionTempView.findViewById(R.id.addtext)).setVisibility(View.VISIBLE);
                        ((TextView) questionTempView.findViewById(R.id.addtext)).setText("Declaration can only be done within 3 days prior to date of arrival to Singapore. For example, if you are arriving on 30 June 2020, you can only submit your declaration from 28 June 2020 onwards.");

                    } else if ((question.getText()).equalsIgnoreCase("Date of Departure From Singapore\n\nHolders of In-Principle Approval (IPA) letter who are applying for long-term pass may provide an indicative departure date (e.g. 30 days from the arrival date) if there is no information on the expected departure date from Singapore during submission.")) {
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setText("Date of Departure From Singapore");
                        ((TextView) questionTempView.findViewById(R.id.addtext)).setVisibility(View.VISIBLE);
                        ((TextView) questionTempView.findViewById(R.id.addtext)).setText("Holders of In-Principle Approval (IPA) letter who are applying for long-term pass may provide an indicative departure date (e.g. 30 days from the arrival date) if there is no information on the expected departure date from Singapore during submission.");
                    } else {
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());
                    }
                    questionTempView.findViewById(R.id.date_answertext).setVisibility(View.VISIBLE);
                    ((TextView) questionTempView.findViewById(R.id.date_answertext)).setText(question.getAnswerText());
                    final EditText answerEdittext = ((EditText) questionTempView.findViewById(R.id.date_answertext));

                    // A stored arrival date is pushed to the chapter at once, so dependent checks
                    // see it before any edit.
                    if (question.getAnswerText() != null &&
                            question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
                        arrivalDate = question.getAnswerText();
                        if (arrivalDate.length() > 0) {
                            updateArrivalDate(chapterIterator);
                        }
                    }

                    questionTempView.findViewById(R.id.answer_text).setVisibility(View.GONE);
                    questionTempView.findViewById(R.id.calenderImage).setVisibility(View.VISIBLE);

                    // After submission (a DE number exists), filled-in passport expiry and date of
                    // birth can no longer be edited.
                    if (!recordModel.getDeNo().equalsIgnoreCase("")) {
                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name())) {
                            if (question.getAnswerText() != null && question.getAnswerText().length() > 0) {
                                ((TextView) questionTempView.findViewById(R.id.date_answertext)).setEnabled(false);
                                ((ImageButton) questionTempView.findViewById(R.id.calenderImage)).setEnabled(false);
                            }
                        }

                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name())) {
                            if (question.getAnswerText() != null && question.getAnswerText().length() > 0) {
                                ((TextView) questionTempView.findViewById(R.id.date_answertext)).setEnabled(false);
                                ((ImageButton) questionTempView.findViewById(R.id.calenderImage)).setEnabled(false);
                            }
                        }
                    }

                    Validation validationConfig = question.getValidationConfig();

                    if (validationConfig != null) {
                        if (validationConfig.getMaxLength() > 0) {
                            InputFilter[] filterArray = new InputFilter[1];
                            filterArray[0] = new InputFilter.LengthFilter(validationConfig.getMaxLength());
                            ((EditText) questionTempView.findViewById(R.id.date_answertext)).setFilters(filterArray);
                        }
                        if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Date) {
                            ((EditText) questionTempView.findViewById(R.id.date_answertext)).setInputType(InputType.TYPE_CLASS_NUMBER);
                            ((EditText) questionTempView.findViewById(R.id.date_answertext)).setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                        }
                    }
                    // The window in days is read once per build. The arrival messages parse it as
                    // an integer and show one less. For example, 3 is shown as 2. A missing or
                    // non-numeric value throws at parse time.
                    String eda_day_config_value = ContentProviderManager.getInstance().getConfigParam(this, EdeConfigParam.EDA_WINDOW_DAY.toString());

                    ((ImageButton) questionTempView.findViewById(R.id.calenderImage)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDateSelectionDialog(questionTempView, question);
                        }
                    });
                    if (!isRecordSubmitted()) {
                        // getText() on an EditText is not null in normal use, so this branch
                        // normally hides the label.
                        if (((EditText) questionTempView.findViewById(R.id.date_answertext)).getText() == null) {
                            questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                        } else {
                            questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                        }
                    } else {
                        questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                    }
                    ((EditText) questionTempView.findViewById(R.id.date_answertext)).setLongClickable(false);
                    ((EditText) questionTempView.findViewById(R.id.date_answertext)).setTextIsSelectable(false);

                    ((EditText) questionTempView.findViewById(R.id.date_answertext)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    ((EditText) questionTempView.findViewById(R.id.date_answertext)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            String origFormatedValue = s.toString();
                            // Reformats as the user types, for example by adding separators. The
                            // setText call below re-enters this method, and the loop stops once
                            // the formatted text equals the input.
                            String formattedString = UtilityFunctions.getDateString(before, s.toString(), s.toString(), start);
                            if (!origFormatedValue.equalsIgnoreCase(formattedString)) {
                                ((EditText) questionTempView.findViewById(R.id.date_answertext)).setText(formattedString);
                                ((EditText) questionTempView.findViewById(R.id.date_answertext)).setSelection(formattedString.length());
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String validationMessageString = "";
                            Enums.TextMapping validationMessage = Enums.TextMapping.EMPTY_TEXT;

                            validationMessageString = ((TextView) questionTempView.findViewById(R.id.validation_text)).getText().toString();
                            String answerText = s.toString();

                            if (answerText.length() == 0) {
                                if ((EditText) questionTempView.findViewById(R.id.date_answertext) == null || ((EditText) questionTempView.findViewById(R.id.date_answertext)).length() == 0) {
                                    if (question.getValidationConfig().isRequired()) {
                                        validationMessage = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                    }

                                    if (validationMessage != Enums.TextMapping.EMPTY_TEXT) {
                                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
                                            ((TextView) questionTempView.findViewById(R.id.validation_text)).setText(getString(validationMessage).replace("{0}", "" + (Integer.parseInt(eda_day_config_value) - 1)));
                                        } else {
                                            ((TextView) questionTempView.findViewById(R.id.validation_text)).setText(getString(validationMessage));
                                        }
                                        questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    }

                                }
                            } else {
                                ((TextView) questionTempView.findViewById(R.id.validation_text)).setText("");
                                validationMessageString = ((TextView) questionTempView.findViewById(R.id.validation_text)).getText().toString();
                                validationMessage = Enums.TextMapping.EMPTY_TEXT;

                                questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                ((TextView) questionTempView.findViewById(R.id.validation_text)).setVisibility(View.GONE);

                                if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name())) {
                                } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name())) {
                                }

                                if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
                                    arrivalDate = ((TextView) questionTempView.findViewById(R.id.date_answertext)).getText().toString();
                                }

                                // After any date edit, the arrival date is pushed to the matching
                                // chapter, and the chapter titles list in the adapter is rebuilt.
                                if (arrivalDate != null) {
                                    List<String> dec_list = new ArrayList<String>();
                                    for (int i = 0; i < declarationObjects.getListData().size(); ++i) {
                                        Chapter chapter = ((BaseDataModel) declarationObjects.getListData().get(i)).getChapter();
                                        if ((chapterIterator.getChapterText()).equalsIgnoreCase(chapter.getChapterText()))
                                            updateArrivalDate(chapterIterator);
                                        dec_list.add(chapter.getChapterText());

                                    }
                                    CreateIndvDeclarationActivity.this.adapter.dec_list = dec_list;
                                    CreateIndvDeclarationActivity.this.adapter.notifyDataSetChanged();
                                }

                                if (answerText.length() > 0 && question.getValidationConfig() != null) {
                                    Validation validationConfig = question.getValidationConfig();
                                    // The checks run in order, and the first failure wins: format,
                                    // then the per-field rules. Departure is checked against the
                                    // latest arrivalDate field, which may come from another row.
                                    if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Date
                                            && !PatternMatcher.isValidDate(answerText)) {
                                        validationMessage = Enums.TextMapping.INVALID_DATE;
                                    } else if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Date
                                            && !UtilityFunctions.isValidFormat(answerText)) {
                                        validationMessage = Enums.TextMapping.INVALID_DATE;
                                    } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name())
                                            && validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Date
                                            && !UtilityFunctions.checkDateIsValid(Enums.QuestionIdenfiers.DATE_OF_BIRTH, answerText, null)) {
                                        validationMessage = Enums.TextMapping.DOB_DATE_ERROR;
                                    } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name())
                                            && validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Date
                                            && !UtilityFunctions.checkDateIsValid(Enums.QuestionIdenfiers.PASSPORT_EXPIRY, answerText, null)) {
                                        validationMessage = Enums.TextMapping.PASSPORT_DATE_ERROR;
                                    } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())
                                            && validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Date
                                            && !UtilityFunctions.checkArrivalDateIsWithinLimit(answerText, Integer.parseInt(eda_day_config_value))) {
                                        validationMessage = Enums.TextMapping.ARRIVAL_DATE_ERROR;
                                        arrivalDate = answerText;
                                    } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DEPARTURE_DATE.name())
                                            && validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Date
                                            && !UtilityFunctions.checkDepartureDateIsWithinLimit(answerText, arrivalDate)) {
                                        validationMessage = Enums.TextMapping.MIN_DATE_ERROR;
                                    }

                                    if (validationMessage != Enums.TextMapping.EMPTY_TEXT) {
                                        // A message that starts with "{" has its first three
                                        // characters removed, which drops a leading "{0}".
                                        if (getString(validationMessage).startsWith("{")) {
                                            ((TextView) questionTempView.findViewById(R.id.validation_text)).setText(getString(validationMessage).substring(3));
                                        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
                                            ((TextView) questionTempView.findViewById(R.id.validation_text)).setText(getString(validationMessage).replace("{0}", "" + (Integer.parseInt(eda_day_config_value) - 1)));
                                        } else {
                                            ((TextView) questionTempView.findViewById(R.id.validation_text)).setText(getString(validationMessage));
                                        }
                                        questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    } else {
                                        if (validationMessageString != null && validationMessageString.length() > 0) {
                                            questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }

                        }
                    });
                    questionTempView.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);
                    dataLayout.addView(questionTempView, dataLayout.getChildCount());
                    break;
                case DISCLAIMER_SELECTION:
                    if (infoHolderMain.getScreenMode() == Enums.EnumMaps.MANAGE_DECLARATION) {
                        if (question.getAnswerCode().equalsIgnoreCase("SELECT"))
                            continue;
                    }
                    questionTempView = layoutInflater.inflate(R.layout.question_disclaimer_selection, dataLayout, false);
                    questionTempView.setTag(question.getQuestionIdentifier().name());
                    final TextView dummyTextView = ((TextView) questionTempView.findViewById(R.id.question_text));
                    final TextView validationTextView = ((TextView) questionTempView.findViewById(R.id.validation_text));
                    final DisclaimerSelection disclaimerSelection = (DisclaimerSelection) questionTempView.findViewById(R.id.disclaimer_selection);
                    disclaimerSelection.setTag("");
                    dummyTextView.setTag(question.getQuestionType().name());
                    validationTextView.setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                    dummyTextView.setText(question.getText());
                    disclaimerSelection.setDataSet(question.getAnswers());
                    // Tapping a disclaimer option copies its code and text into the question and
                    // runs the conditional handling at once.
                    disclaimerSelection.getOnClickSubject().subscribe(selectedAnswer -> {
                        disclaimerSelection.setTag(selectedAnswer.getAnswerCode());
                        question.setAnswerCode(selectedAnswer.getAnswerCode());
                        question.setAnswerText(selectedAnswer.getAnswerText());
                        conditionalAnswerHandling(null, "", question.getQuestionIdentifier().name(), true);
                    });
                    disclaimerSelection.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (s != null && s.length() > 0)
                                validationTextView.setVisibility(View.GONE);
                            else
                                validationTextView.setVisibility(View.VISIBLE);
                        }
                    });
                    int selectedAnswerIndex = question.getSelectedAnswerIndex();
                    // A negative index means nothing is chosen yet, so no option is preselected.
                    if (selectedAnswerIndex >= 0){
                        disclaimerSelection.setSelection(selectedAnswerIndex);
                    }
                    questionTempView.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);
                    dataLayout.addView(questionTempView, dataLayout.getChildCount());
                    break;
            }
        }

        //Adding Disclaimer Layout
        declarationLayout = (LinearLayout) layoutInflater.inflate(R.layout.health_declaration_layout, dataLayout, false);
        String declaration_text = LanguageMapper.getMappedString(getApplicationContext(), Enums.TextMapping.DECLARATION_CONFIRMATION);
        ((TextView) declarationLayout.findViewById(R.id.declaration_text)).setText(Html.fromHtml(declaration_text));
        healthDeclarationCheckBox = declarationLayout.findViewById(R.id.healthCheckbox);
        dataLayout.addView(declarationLayout, dataLayout.getChildCount());
        // The declaration block is added but starts hidden.
        declarationLayout.setVisibility(View.GONE);

        //Add to bottom Button layout
        View buttonLayout = layoutInflater.inflate(R.layout.action_bar_button_layout, dataLayout, false);
        btnAdd = buttonLayout.findViewById(R.id.addButton);
        btnSave = buttonLayout.findViewById(R.id.saveButton);
        btnPreview = buttonLayout.findViewById(R.id.previewButton);

        // Which buttons are shown and wired depends on the screen mode. In preview and QR modes,
        // the buttons are added without click handlers here.
        switch (infoHolderMain.getScreenMode()) {
            case CREATE_DECLARATION_UPDATE_SCREEN:
            case CREATE_DECLARATION_SELECTION_SCREEN:
                dataLayout.addView(buttonLayout, dataLayout.getChildCount());
                onClickBottomAdd();
                onClickBottomPreview();
                onClickBottomSave();
                break;
            case CREATE_DECLARATION_PREVIEW_MODE_EDITABLE:
                btnSave.setVisibility(View.GONE);
                btnPreview.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
                btnPreview.setText(getString(Enums.TextMapping.UPDATE_TEXT));
                if (!recordModel.getDeNo().equalsIgnoreCase("")) {
                    // A submitted record hides the update button once UtilityFunctions.checkDate
                    // holds for its arrival date.
                    if (UtilityFunctions.checkDate(recordModel.getArrivalDate())) {
                        btnPreview.setVisibility(View.GONE);
                    }
                }
                dataLayout.addView(buttonLayout, dataLayout.getChildCount());
                onClickBottomPreview();
                break;
            case DECLARATION_PREVIEW_MODE_SINGLE_PROFILE:
            case CREATE_DECLARATION_QR_PREVIEW_MODE:
                btnAdd.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                btnPreview.setText(getString(Enums.TextMapping.SUBMIT_TEXT));
                dataLayout.addView(buttonLayout, dataLayout.getChildCount());
                break;
            case CREATE_DECLARATION_SINGLE_PROFILE:
                dataLayout.addView(buttonLayout, dataLayout.getChildCount());
                onClickBottomAdd();
                onClickBottomPreview();
                onClickBottomSave();
                break;
        }
        return dataLayout;
    }
}
