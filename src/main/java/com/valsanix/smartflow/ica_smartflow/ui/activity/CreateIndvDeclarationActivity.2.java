package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.pdt.QrAnswer;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.idemia.eac.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CreateIndvDeclarationActivity extends BaseActivity {

    private Spinner declarationDropdown;
    ImageButton previewBtn,addBtn,saveBtn;
    InfoHolder infoHolderMain = null;
    BaseListDataModel declarationObjects = new BaseListDataModel();
    String selectedChapter = "";

    TextView profileView;
    ImageView preview_nav, edit_nav;
    CheckBox healthDeclarationCheckBox;
    RobotoButton btnAdd, btnSave, btnPreview;
    private ScrollView contentScrollView;
    LinearLayout declarationLayout;
    String countryCode = null, confirmcountryCode = null,phoneNo=null,confirmphoneNo=null;
    LinkedHashMap<Integer,String> map=new LinkedHashMap<>();
    LinkedHashMap<Integer,String> removedmap=new LinkedHashMap<>();
    List<String> combinedList =new ArrayList<>();
    List<String> combinedTags =new ArrayList<>();
    String email = null, confirmemail = null;
    HashMap<String, LinearLayout> chaptersMap = new HashMap<>();

    int trip_index=1;
    boolean isBackButtonPressed=false;
    String CarrierCodePrefix;
    int PER_DAY=3;
    boolean isPreviewButtonPressed=false;
    String lastcity=null;



    /**
     * Shows or hides the mismatch messages on the particulars fields linked to the given question
     * (email and its confirmation, phone country code and phone number).
     *
     * @param questionId identifier of the question that was answered
     * @param answertext answer text of that question
     * @param Tag tag of that question's view
     */
    void prefillParticulars(String questionId, String answertext, String Tag) {
        // Each answered question is mapped to the one linked question whose row shows the message.
        // Email shows on the re-enter email row, the country code on the confirm country row, and
        // the phone number on the country row. Any other id leaves the list empty, so nothing is
        // updated.
        List<String> copyQuestions = new ArrayList<>();
        //collect the linked question to validate
        if (questionId.equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())) {
            copyQuestions.add(Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name());
        } else if (questionId.equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
            copyQuestions.add(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name());
        } else if (questionId.equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER.name())) {
            copyQuestions.add(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name());
        }

        String selectedChapterKey = selectedChapter;
        Chapter currentChapter = null;
        // The chapter is looked up by the selected chapter key. If it is not found, currentChapter
        // stays null and no message is changed.
        int index = declarationObjects.indexOf(selectedChapterKey);
        if (index != -1)
            currentChapter = declarationObjects.getModel(index).getChapter();

        // The mismatch messages live only in the Particulars chapter layout, whichever chapter is
        // selected.
        LinearLayout chapterLayout = chaptersMap.get("Particulars");
        if (currentChapter != null && chapterLayout != null) {
            for (int i = 0; i < copyQuestions.size(); i++) {
                String currentQuestionId = copyQuestions.get(i);
                if (currentQuestionId.length() > 0) {
                    View chapterQuestions = chapterLayout.findViewWithTag(currentQuestionId);
                    int currentIndex = currentChapter.indexOf(new Question(currentQuestionId));
                    if (currentIndex > -1) {
                        Question linkedQuestion = currentChapter.getQuestions().get(currentIndex);
                        // Only text questions are handled. chapterQuestions may be null if no view
                        // carries the tag; the catch below swallows that and any missing message
                        // view.
                        if (linkedQuestion != null && linkedQuestion.getQuestionType() == Enums.QuestionType.Text) {

                            try {
                                //validation for email and confirm email starts

                                if (email != null && confirmemail != null) {
                                    if ((email.equalsIgnoreCase(confirmemail))) {
                                        chapterQuestions.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    } else {

                                        if (email != null && confirmemail != null && (!(email.equalsIgnoreCase(confirmemail)))) {
                                            ((TextView) chapterQuestions.findViewById(R.id.validation_text)).setVisibility(View.VISIBLE);
                                            ((TextView) chapterQuestions.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.EMAIL_DONT_MATCH));

                                        }
                                    }
                                }
                                //validation code ends


                                //validation for country code and phone no starts
                                if (countryCode != null && confirmcountryCode != null) {
                                    if ((countryCode.equalsIgnoreCase(confirmcountryCode))) {
                                        ((TextView) chapterQuestions.findViewById(R.id.linkedvalidation_text)).setVisibility(View.GONE);
                                        ((TextView) chapterQuestions.findViewById(R.id.linkedvalidation_text)).setText("");
                                    } else {
                                        if (countryCode != null && confirmcountryCode != null && (!(countryCode.equalsIgnoreCase(confirmcountryCode)))) {
                                            ((TextView) chapterQuestions.findViewById(R.id.linkedvalidation_text)).setVisibility(View.VISIBLE);
                                            ((TextView) chapterQuestions.findViewById(R.id.linkedvalidation_text)).setText(getString(Enums.TextMapping.PHONENO_DONT_MATCH));

                                        }
                                    }
                                }



                                // Phone numbers use the same validation_text view as email, so
                                // whichever check runs last decides what that row shows.
                                if (phoneNo != null && confirmphoneNo != null) {
                                    if ((phoneNo.equalsIgnoreCase(confirmphoneNo))) {
                                        ((TextView) chapterQuestions.findViewById(R.id.validation_text)).setVisibility(View.GONE);
                                        ((TextView) chapterQuestions.findViewById(R.id.validation_text)).setText("");
                                    } else {
                                        if (phoneNo != null && confirmphoneNo != null && (!(phoneNo.equalsIgnoreCase(confirmphoneNo)))) {
                                            ((TextView) chapterQuestions.findViewById(R.id.validation_text)).setVisibility(View.VISIBLE);
                                            ((TextView) chapterQuestions.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.CNTRYNO_DONT_MATCH));

                                        }
                                    }

                                }
                                //validation code ends

                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Adding a trip resets the per-trip working state (answer maps, combined lists, last city,
     * carrier prefix) before a new declaration is inserted. The state must be reset first, or the
     * new trip would inherit the previous trip's data.
     */
    public void addTrip() {
        AsyncTask<Void, Void, Void> extractTask = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... param) {
                // The screen mode is set before the trip check, so it switches to single-profile
                // creation even when the limit blocks the new trip.
                infoHolderMain.setScreenMode(Enums.EnumMaps.CREATE_DECLARATION_SINGLE_PROFILE);
                // At most three trips are allowed: trip_index 1 to 3 proceeds, anything higher
                // shows the limit message. The message number comes from PER_DAY, which is also 3,
                // so both values must be changed together.
                if ((trip_index <= 3)){
                map = new LinkedHashMap<>();
                removedmap= new LinkedHashMap<>();
                combinedList =new ArrayList<>();
                combinedTags =new ArrayList<>();
                lastcity=null;
                CarrierCodePrefix=null;
                insertNewDeclaration();
                // View work is posted to the UI thread because doInBackground runs on a worker
                // thread. The progress shown in onPreExecute is hidden on both paths.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showHideProgress(false, false);
                        contentScrollView.fullScroll(ScrollView.FOCUS_UP);


                    }
                });
            }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showHideProgress(false, false);

                            showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.MAX_TRIPS).replace("{0}", String.valueOf(PER_DAY)));

                        }
                    });
                }
                return null;
            }

            protected void onPreExecute() {
                super.onPreExecute();
                showHideProgress(true, false);
            }

            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
            }
        };
        extractTask.execute();
    }

    private void onClickSave(ImageButton addBtn) {

        addBtn.setOnClickListener(v -> onSaveButtonPressed());
    }

    private void onClickBottomSave() {

        btnSave.setOnClickListener(v -> onSaveButtonPressed());
    }

    /**
     * In single-profile preview the save button acts as Edit and returns the trip to the editable
     * update screen. In any other mode it gathers and saves all answers.
     */
    private void onSaveButtonPressed() {
        switch (infoHolderMain.getScreenMode()) {
            case DECLARATION_PREVIEW_MODE_SINGLE_PROFILE:
                isBackButtonPressed = true;
                editTripBeforeSubmition();
                break;
            default:
                preparingAllAnswers(true);
                break;
        }
    }

    /**
     * The screen mode is set before contentHandling, which reads it to pick the action-bar layout
     * for the update screen.
     */
    private void editTripBeforeSubmition() {
        infoHolderMain.setScreenMode(Enums.EnumMaps.CREATE_DECLARATION_UPDATE_SCREEN);
        contentHandling(true);
        addBtn.setVisibility(View.VISIBLE);
        isPreviewButtonPressed=false;

        if (healthDeclarationCheckBox != null)
            healthDeclarationCheckBox.setChecked(false);
        saveBtn.setVisibility(View.VISIBLE);
        declarationLayout.setVisibility(View.GONE);

        // This reads the first trip without checking the list size, so at least one trip must
        // exist. A non-empty declaration number hides add and save even though they were just
        // shown.
        if (!(declarationObjects.getListData().get(0).getDeNo().equalsIgnoreCase(""))){
            btnAdd.setVisibility(View.GONE);
            addBtn.setVisibility(View.INVISIBLE);
            saveBtn.setVisibility(View.INVISIBLE);
            btnSave.setVisibility(View.GONE);
        }
        preview_nav.setBackgroundResource(R.drawable.preview);
        edit_nav.setBackgroundResource(R.drawable.pencils);
        previewBtn.setVisibility(View.VISIBLE);
        previewBtn.setImageResource(R.drawable.ic_navigate_next);
        profileView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        profileView.setText(getString(Enums.TextMapping.TRIP_INFO));
        saveBtn.setImageResource(R.drawable.ic_content_save);
        // These lines show btnAdd and btnSave again after the check above hid them. Any reordering
        // changes which buttons end up visible once a declaration number exists.
        btnAdd.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.VISIBLE);
        btnPreview.setText(getString(Enums.TextMapping.NEXT));
        btnSave.setText(getString(Enums.TextMapping.SAVE_TEXT));
        contentScrollView.fullScroll(ScrollView.FOCUS_UP);


    }

    

    /**
     * To disable the controls in single profile preview and enable them in edit mode
     *
     * @param enabledMode - status to enabled or not
     */
    void contentHandling(boolean enabledMode) {
        // This does nothing until at least one chapter layout has been built.
        if (chaptersMap.size() > 0) {
            // The dropdown count is used as the chapter count, and chapter i of declarationObjects
            // is assumed to match dropdown entry i. Adding a chapter to only one of them shifts
            // every chapter lookup below.
            for (int i = 0; i < declarationDropdown.getAdapter().getCount(); i++) {
                if (declarationObjects != null) {
                    String chapterClassId = declarationObjects.getModel(i).getChapter().getChapterClassId();
                    LinearLayout chapterLayout = chaptersMap.get(chapterClassId);
                    // Only the first trip's declaration number is checked. An empty number means
                    // the declaration has not been issued yet; a non-empty one locks identity
                    // fields and hides add/save.
                    TripDataModel tripinfo = declarationObjects.getListData().get(0);

                    // The conditional-question visibility is re-run first because the loop below
                    // only touches rows that are VISIBLE at this point.
                    autoRunConditionalQuestionMapping(false, chapterClassId);
                    if (chapterLayout != null) {
                        // Each chapter layout ends with two extra children, the declaration layout
                        // (second to last) and the action bar (last), so only the first
                        // getChildCount()-2 children are question rows. Child j is paired with
                        // question j of the same chapter, so rows and questions must stay in the
                        // same order.
                        for (int j = 0; j < chapterLayout.getChildCount()-2; j++) {
                            Question currentQuestion = declarationObjects.getModel(i).getChapter().getQuestions().get(j);
                            View aView = chapterLayout.getChildAt(j);
                            if (aView.getVisibility() == View.VISIBLE) {
                                aView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                // The row's question type comes from the tag on its question_text
                                // view, not from the Question model, so every row layout must set
                                // that tag to a QuestionType name, or valueOf throws.
                                switch (Enums.QuestionType.valueOf(aView.findViewById(R.id.question_text).getTag().toString())) {
                                    case DropDown:
                                        ((Spinner) aView.findViewById(R.id.answer_spinner)).setEnabled(enabledMode);
                                        if (!enabledMode) {
                                            aView.findViewById(R.id.action_divider).setBackgroundColor(getResources()
                                                    .getColor(R.color.disabled_yellow));

                                        } else {
                                            aView.findViewById(R.id.action_divider).setBackgroundColor(getResources()
                                                    .getColor(R.color.smartflow_yellow));
                                        }
                                        break;
                                    case DISCLAIMER_SELECTION:
                                        //This block of code for selection in disclaimer text
                                        aView.findViewById(R.id.disclaimer_selection).setClickable(enabledMode);
                                        break;
                                    case Text:
                                        ((TextView) aView.findViewById(R.id.answer_text)).setEnabled(enabledMode);
                                        if (aView.findViewById(R.id.linkedanswer_text) != null)
                                            ((TextView) aView.findViewById(R.id.linkedanswer_text)).setEnabled(enabledMode);

                                        if ((CheckBox) aView.findViewById(R.id.notapplicable) != null)
                                            ((CheckBox) aView.findViewById(R.id.notapplicable)).setEnabled(enabledMode);

                                        if (aView.findViewById(R.id.yesButton) != null && aView.findViewById(R.id.noButton) != null) {
                                            ((RobotoButton) aView.findViewById(R.id.yesButton)).setEnabled(enabledMode);
                                            ((RobotoButton) aView.findViewById(R.id.noButton)).setEnabled(enabledMode);
                                            if (!enabledMode) {
                                                aView.findViewById(R.id.button_divider).setBackgroundColor(getResources()
                                                        .getColor(R.color.disabled_yellow));
                                                aView.findViewById(R.id.test_req).setVisibility(View.GONE);

                                            } else {
                                                aView.findViewById(R.id.button_divider).setBackgroundColor(getResources()
                                                        .getColor(R.color.smartflow_yellow));
                                            }
                                        }

                                        if (currentQuestion.getQuestionKey()
                                            .equalsIgnoreCase("pdt_qrcode")) {

                                            View btnPdtQrcode = aView.findViewById(R.id.btn_pdt_qrcode);
                                            if (btnPdtQrcode != null) {
                                                btnPdtQrcode.setVisibility(View.GONE);
                                            }

                                            // A QR answer of NOT_APPLICABLE hides the add text
                                            // whatever the mode. The QR button itself is always
                                            // hidden here.
                                            QrAnswer qrAnswer = QrAnswer.from(currentQuestion.getAnswerCode());
                                            if (qrAnswer == QrAnswer.NOT_APPLICABLE) {
                                                //hide the add text when the QR answer is not applicable
                                                aView.findViewById(R.id.addtext).setVisibility(View.GONE);
                                            }
                                        }

                                        // This runs after the generic enable above, so in edit
                                        // mode a filled passport number is still switched back to
                                        // disabled. An empty or null answer leaves it editable.
                                        if (!tripinfo.getDeNo().equalsIgnoreCase("")) {

                                            if (currentQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_NUMBER.name()) && (currentQuestion.getAnswerText() != null && currentQuestion.getAnswerText().length() > 0)) {
                                                //a filled passport number stays read-only once the declaration has a number
                                                ((TextView) aView.findViewById(R.id.answer_text)).setEnabled(false);
                                            }
                                        }

                                        break;
                                    case Date:
                                        aView.findViewById(R.id.date_answertext).setEnabled(enabledMode);
                                        aView.findViewById(R.id.calenderImage).setEnabled(enabledMode);
                                        // Passport expiry and date of birth are locked the same
                                        // way, only when an answer is present, and the calendar
                                        // button is disabled with the text so the date can't be
                                        // picked another way.
                                        if (!(tripinfo.getDeNo().equalsIgnoreCase(""))) {

                                            if (currentQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name()) && (currentQuestion.getAnswerText() != null && currentQuestion.getAnswerText().length() > 0)) {
                                                //disable the date field and calender button if we have data
                                                ((TextView) aView.findViewById(R.id.date_answertext)).setEnabled(false);
                                                ((ImageButton) aView.findViewById(R.id.calenderImage)).setEnabled(false);
                                            }
                                            
                                            if (currentQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name()) && (currentQuestion.getAnswerText() != null && currentQuestion.getAnswerText().length() > 0)) {
                                                //disable the date field and calender button if we have data
                                                ((TextView) aView.findViewById(R.id.date_answertext)).setEnabled(false);
                                                ((ImageButton) aView.findViewById(R.id.calenderImage)).setEnabled(false);
                                            }
                                        }
                                        if (!enabledMode) aView.findViewById(R.id.addtext).setVisibility(View.GONE);
                                        break;
                                    case SearchableDropDown:
                                        //This block of code for selection value with searching keyword in textbox
                                        ((TextView) aView.findViewById(R.id.answer_text)).setEnabled(enabledMode);
                                        if ((CheckBox) aView.findViewById(R.id.nextCityCheckBox) != null) {
                                            ((CheckBox) aView.findViewById(R.id.nextCityCheckBox)).setEnabled(enabledMode);
                                        }


                                        if (!(tripinfo.getDeNo().equalsIgnoreCase(""))) {
                                            // A nationality equal to the placeholder select text
                                            // counts as unanswered and stays editable.
                                            if (currentQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.NATIONALITY.name()) && (currentQuestion.getAnswerText() != null && currentQuestion.getAnswerText().length() > 0) && (!currentQuestion.getAnswerText().equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT)))) {
                                                //a selected nationality stays read-only

                                                ((TextView) aView.findViewById(R.id.answer_text)).setEnabled(false);
                                            }

                                        }
                                        if (!enabledMode) aView.findViewById(R.id.addtext).setVisibility(View.GONE);


                                }

                            }
                        }
                        // The action bar is the last child of each chapter layout. In
                        // CREATE_DECLARATION_UPDATE_SCREEN the btnAdd, btnSave and
                        // declarationLayout fields are reassigned on every chapter pass, so after
                        // the loop they point at the last chapter that has a layout.
                        switch (infoHolderMain.getScreenMode()) {
                            case DECLARATION_PREVIEW_MODE_SINGLE_PROFILE:
                                View actionLayout = chapterLayout.getChildAt(chapterLayout.getChildCount() - 1);

                                actionLayout.findViewById(R.id.addButton).setVisibility(View.GONE);
                                actionLayout.findViewById(R.id.saveButton).setVisibility(View.VISIBLE);
                                ((RobotoButton) actionLayout.findViewById(R.id.previewButton)).setText(getString(Enums.TextMapping.SUBMIT_TEXT));
                                ((RobotoButton) actionLayout.findViewById(R.id.saveButton)).setText(getString(Enums.TextMapping.EDIT_TEXT));
                                break;

                            case CREATE_DECLARATION_UPDATE_SCREEN:
                                declarationLayout = (LinearLayout) chapterLayout.getChildAt(chapterLayout.getChildCount() - 2);
                                declarationLayout.setVisibility(View.GONE);
                                actionLayout = chapterLayout.getChildAt(chapterLayout.getChildCount() - 1);

                                btnAdd = (RobotoButton) actionLayout.findViewById(R.id.addButton);
                                btnAdd.setVisibility(View.VISIBLE);

                                btnSave = (RobotoButton) actionLayout.findViewById(R.id.saveButton);
                                btnSave.setVisibility(View.VISIBLE);

                                // The save and add listeners are rebound to the freshly fetched
                                // buttons. Without this, the buttons of the chapters processed
                                // later would have no handlers.
                                onClickBottomSave();
                                onClickBottomAdd();
                                actionLayout.findViewById(R.id.previewButton).setVisibility(View.VISIBLE);
                                ((RobotoButton) actionLayout.findViewById(R.id.previewButton)).setText(getString(Enums.TextMapping.NEXT));
                                ((RobotoButton) actionLayout.findViewById(R.id.saveButton)).setText(getString(Enums.TextMapping.SAVE_TEXT));
                                // Once a declaration number exists, new trips can't be added and
                                // the trip can't be re-saved, so both bottom buttons and their
                                // field copies are hidden.
                                if (declarationObjects!=null && declarationObjects.getListData().size()>0 && !(tripinfo.getDeNo().equalsIgnoreCase(""))){
                                    ((RobotoButton) actionLayout.findViewById(R.id.addButton)).setVisibility(View.GONE);
                                    ((RobotoButton) actionLayout.findViewById(R.id.saveButton)).setVisibility(View.GONE);
                                    btnAdd.setVisibility(View.GONE);
                                    btnSave.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }
}
