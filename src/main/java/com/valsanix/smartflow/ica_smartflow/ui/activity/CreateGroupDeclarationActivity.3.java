package com.valsanix.smartflow.ica_smartflow.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.StringListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.pdt.QrAnswer;
import com.valsanix.smartflow.ica_smartflow.edeInterface.EDEInterface;
import com.valsanix.smartflow.ica_smartflow.edeInterface.SubmitEdeResponse;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$DeclarationType;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$EnumMaps;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$QuestionIdenfiers;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$QuestionType;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$TextMapping;
import com.idemia.eac.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateGroupDeclarationActivity extends BaseActivity {


    InfoHolder infoHolderMain = null;
    List<JSONObject> updateJsonObjects;
    JSONArray declartionJsonArray;
    RobotoButton btnSave;
    BaseListDataModel declarationObjects = new BaseListDataModel();
    HashMap<String, LinearLayout> chaptersMap = new HashMap<>();
    int tripKeyValue = 1;
    LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
    Map<Integer, BaseListDataModel> groupDeclarationMap = new LinkedHashMap<>();
    GroupListDataModel grouplist = new GroupListDataModel();
    HashMap<Integer, String> declarationUniqueNoMapping = null;

    public void submitEde() {

        new AsyncTask<Void, Void, Void>() {

            List<SubmitEdeResponse> results = null;
            StringBuilder completeMessage = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showHideProgress(true, false, false);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                showHideProgress(false, false, false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Builds declartionJsonArray and updateJsonObjects from the current answers; both
                // checks below read them, so this call must come first.
                submitGroupDeclarationAnswers();
                EDEInterface edei = new EDEInterface();
                // Nothing is sent unless there is at least one new declaration or one update. With
                // both empty, results stays null and the no-response branch further down runs.
                if ((declartionJsonArray != null && declartionJsonArray.length() > 0) ||
                        (updateJsonObjects != null && updateJsonObjects.size() > 0)) {
                    // Fetches a server token before any post. The outcome is read back from the
                    // "account_data" preferences, and a stored "resultCode" of "0" is taken as
                    // success.
                    edei.getEdeServerToken(CreateGroupDeclarationActivity.this);

                    SharedPreferences sharedPreferences = getSharedPreferences("account_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String flag = sharedPreferences.getString("resultCode", null);

                    // Read once, before any submission. Each success writes counter - 1 from this
                    // same snapshot, so several successes in one run lower the stored value by
                    // one, not by the number of successes.
                    int counter = sharedPreferences.getInt("NUMBEROFSUB", 0);
                    if (flag != null && flag.equalsIgnoreCase("0")) {
                        results = new ArrayList<>();
                        if (declartionJsonArray != null && declartionJsonArray.length() > 0) {
                            SubmitEdeResponse response = edei.postSubmitEDE(CreateGroupDeclarationActivity.this, declartionJsonArray, "G");
                            if (response != null) {
                                if (response.getResultCode() == 0) {
                                    // The stored count is lowered only while it is above 1, so it
                                    // never drops below 1 here. A stored 0 or 1 is left unchanged.
                                    if (counter > 1) {
                                        editor.putInt("NUMBEROFSUB", counter - 1);
                                        editor.commit();
                                    }
                                    HashMap<String, String> dnos = new HashMap<>();

                                    // This InfoHolder is created and then dropped; it has no
                                    // effect on what follows.
                                    new InfoHolder(infoHolderMain.getProfileId(), Enums$EnumMaps.CREATE_DECLARATION_QR_PREVIEW_MODE);
                                    // map each declaration's unique number to the DNO returned for its chapter
                                    for (int i = 0; i < declarationObjects.getListData().size(); i++) {

                                        String currentChpId = declarationObjects.getModel(i).getChapter().getChapterClassId();
                                        // The "Particulars" chapter gets no DNO. Only the other
                                        // chapters are matched against the returned keys.
                                        if (!currentChpId.equalsIgnoreCase("Particulars")) {

                                            // Assumes declarationUniqueNoMapping has keys
                                            // 0..size-1 in the same order as
                                            // response.getEdeKeys(). Key j of the mapping gets the
                                            // DNO at position j. For example, if mapping
                                            // {0:"A",1:"B"} and the keys are [d0,d1], a
                                            // declaration in chapter "B" gets d1.
                                            for (int j = 0; j < declarationUniqueNoMapping.size(); j++) {
                                                String chapterId = declarationUniqueNoMapping.get(j);
                                                if (currentChpId.equals(chapterId)) {
                                                    TripDataModel data = (TripDataModel) declarationObjects.getModel(i);
                                                    if (data != null) {
                                                        dnos.put(data.getUnique_number(), response.getEdeKeys().get(j).getDeno());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The answers are saved again before the DNOs and the
                                    // submitted state are written to the content provider.
                                    preparingAllAnswers(false, true);
                                    new ContentProviderManager().updateSubmitIndividualDeclaration(CreateGroupDeclarationActivity.this, dnos);

                                    // The group record is always taken from index 0 of grouplist;
                                    // the whole flow assumes exactly one group is loaded.
                                    String groupDeclarationUniqueNumber = grouplist.getListData().get(0).getGroupUniqueNumber();
                                    StringListDataModel dec_ids = new StringListDataModel();
                                    dec_ids.add(groupDeclarationUniqueNumber);

                                    new ContentProviderManager().updateSubmitGroupDeclaration(CreateGroupDeclarationActivity.this, dec_ids, null);
                                }

                                // Every non-null response is kept, whether it failed or not, so
                                // its messages can be shown below. A null response is dropped
                                // silently.
                                results.add(response);
                            }
                        }
                        if (updateJsonObjects != null && updateJsonObjects.size() > 0) {
                            // This replaces the list built by the submit step, so a submit
                            // response is no longer checked once there are updates to send.
                            results = new ArrayList<>();
                            for (int i = 0; i < updateJsonObjects.size(); i++) {
                                JSONObject updateAction = updateJsonObjects.get(i);
                                // Updates are posted one per JSONObject, with type "I". The update
                                // at index i is applied locally only if its own response reports
                                // success.
                                SubmitEdeResponse response = edei.postUpdateEDE(CreateGroupDeclarationActivity.this, updateAction, "I");
                                if (response != null) {
                                    if (response.getResultCode() == 0) {
                                        if (counter > 1) {
                                            editor.putInt("NUMBEROFSUB", counter - 1);
                                            editor.commit();
                                        }
                                        updateDeclaration(false, i);

                                    }
                                    results.add(response);
                                }
                            }
                        }
                    }
                }
                // If results is null or empty, it is treated as "no response" (else branch), even
                // when nothing was eligible to send.
                if (results != null && results.size() > 0) {
                    for (SubmitEdeResponse response : results) {
                        if (response.getResultCode() != 0) {
                            // A new builder is created for each failed response, so only the
                            // messages of the last failure in the list reach the popup.
                            completeMessage = new StringBuilder();
                            for (String msg : response.getResultMessage()) {
                                completeMessage.append("\n").append(msg);
                            }
                        }
                    }
                    if (completeMessage != null && completeMessage.length() > 0) {
                        // On failure the group goes back to Draft and is saved again, unless it is
                        // already Submitted. A record that was submitted earlier keeps that state.
                        if (!grouplist.getListData().get(0).getTrip_type().equalsIgnoreCase(Enums$DeclarationType.Submitted.name()))
                        {
                            grouplist.getListData().get(0).setTrip_type(Enums$DeclarationType.Draft.name());
                            preparingAllAnswers(false, true);
                        }
                        // doInBackground runs off the main thread, so the progress change and the
                        // popup are posted to the UI thread.
                        runOnUiThread(() -> {
                            showHideProgress(false, false, false);
                            showWarningPopUp(completeMessage.toString());
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On full success the group is marked Submitted and handed to
                                // BarCodeDisplayActivity. This activity then finishes with no
                                // transition animation.
                                InfoHolder infoHolder = new InfoHolder(infoHolderMain.getProfileId(), Enums$EnumMaps.GROUP_DECLARATION_QR_PREVIEW_MODE);
                                StringListDataModel dec_ids = getDeclarationIds();
                                infoHolder.setDeclarationIds(dec_ids);

                                grouplist.getListData().get(0).setTrip_type(Enums$DeclarationType.Submitted.name());
                                infoHolder.setGroupListDataModel(grouplist);

                                Intent intent = new Intent(CreateGroupDeclarationActivity.this, BarCodeDisplayActivity.class);
                                intent.putExtra("infoobject", infoHolder);
                                CreateGroupDeclarationActivity.this.startActivity(intent);
                                CreateGroupDeclarationActivity.this.finish();
                                CreateGroupDeclarationActivity.this.overridePendingTransition(0, 0);
                            }
                        });
                    }
                } else {

                    if (!grouplist.getListData().get(0).getTrip_type().equalsIgnoreCase(Enums$DeclarationType.Submitted.name())) {
                        grouplist.getListData().get(0).setTrip_type(Enums$DeclarationType.Draft.name());
                        preparingAllAnswers(false, true);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showHideProgress(false, false, false);
                            showWarningPopUp(getString(Enums$TextMapping.NO_RESPONSE));
                        }
                    });
                }
                return null;
            }

        }.execute();

    }

    /**
     * Enables or disables every question row of each group chapter, depending on isEnabled. Rows
     * that hold answers already submitted stay locked. After that it sets the bottom buttons for
     * the current screen mode. View changes are posted to the UI thread, so this can be called
     * from a background thread.
     */
    void contentHandling(boolean isEnabled) {

        if (chaptersMap.size() > 0) {
            int chapters = getSpinnerCount(isEnabled);
            for (int j = 0; j < chapters; j++) {
                if (groupDeclarationMap != null && groupDeclarationMap.size() > 0 && groupDeclarationMap.get(j) != null && groupDeclarationMap.get(j).getListData() != null &&
                        groupDeclarationMap.get(j).getListData().size() > 0) {
                    // Index tripKeyValue (1) holds the chapter-specific model and index 0 holds
                    // the generic one. So each group entry needs at least two items; a list of
                    // size 1 would fail here.
                    String chapterClass = groupDeclarationMap.get(j).getListData().get(tripKeyValue).getChapter().getChapterClassId();
                    LinearLayout layout = chaptersMap.get(chapterClass);
                    BaseDataModel baseDataModel = declarationObjects.getModel(declarationObjects.indexOf(chapterClass));
                    Chapter presentChapter = baseDataModel.getChapter();


                    if (presentChapter != null) {
                        conditionalAnswerHandling(presentChapter, chapterClass, "", true);
                    }

                    if (layout != null) {
                        Question question = null;
                        // The last two children of the layout are not question rows and are
                        // skipped; the last one is the action bar that is changed below.
                        for (int i = 0; i < layout.getChildCount() - 2; i++) {

                            Chapter genericQuestionSet = groupDeclarationMap.get(j).getListData().get(0).getChapter();
                            Chapter sepecificQuestionSet = groupDeclarationMap.get(j).getListData().get(tripKeyValue).getChapter();

                            int index = -1;
                            // Rows are laid out with the generic questions first, then the
                            // specific ones. For example, with 5 generic questions, rows 0-4 are
                            // looked up in the generic chapter and rows 5 and later in the
                            // specific chapter.
                            int particularQuestionSetIndex = genericQuestionSet.getQuestions().size();
                            View view = layout.getChildAt(i);
                            if (i < particularQuestionSetIndex) {
                                index = genericQuestionSet.getQuestions().indexOf(new Question(view.getTag().toString()));
                                // For generic rows, the index is not checked against -1. A row tag
                                // that is missing from the generic set throws here.
                                question = genericQuestionSet.getQuestions().get(index);
                            } else {
                                index = sepecificQuestionSet.getQuestions().indexOf(new Question(view.getTag().toString()));
                                // When a specific row's tag is not found, question keeps its value
                                // from the previous row instead of becoming null.
                                if (index >= 0) {
                                    question = sepecificQuestionSet.getQuestions().get(index);
                                }
                            }

                            // The value is copied into an effectively final local so the posted
                            // lambda can capture it. The lambda then runs later with the question
                            // for this row.
                            Question finalQuestion = question;
                            runOnUiThread(() -> {
                                if (view.getVisibility() == View.VISIBLE) {
                                    view.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    // The question type is stored as the tag of the question_text
                                    // view and must match an Enums$QuestionType constant name, or
                                    // valueOf throws.
                                    switch (Enums$QuestionType.valueOf(view.findViewById(R.id.question_text).getTag().toString())) {
                                        case Text:

                                            view.findViewById(R.id.answer_text).setEnabled(isEnabled);
                                            if (view.findViewById(R.id.linkedanswer_text) != null) {
                                                view.findViewById(R.id.linkedanswer_text).setEnabled(isEnabled);
                                            }
                                            if (view.findViewById(R.id.notapplicable) != null) {
                                                view.findViewById(R.id.notapplicable).setEnabled(isEnabled);
                                            }
                                            if (view.findViewById(R.id.yesButton) != null && view.findViewById(R.id.noButton) != null) {
                                                view.findViewById(R.id.yesButton).setEnabled(isEnabled);
                                                view.findViewById(R.id.noButton).setEnabled(isEnabled);
                                                if (!isEnabled) {
                                                    view.findViewById(R.id.button_divider).setBackgroundColor(getResources().getColor(R.color.disabled_yellow));
                                                    view.findViewById(R.id.test_req).setVisibility(View.GONE);
                                                } else {
                                                    view.findViewById(R.id.button_divider).setBackgroundColor(getResources().getColor(R.color.smartflow_yellow));
                                                }
                                            }
                                            if (finalQuestion.getQuestionKey().equalsIgnoreCase("pdt_qrcode")) {
                                                View btn = view.findViewById(R.id.btn_pdt_qrcode);
                                                if (btn != null) {
                                                    btn.setVisibility(View.GONE);
                                                }
                                                String answer = finalQuestion.getAnswerCode();
                                                QrAnswer qrAnswer = QrAnswer.from(answer);
                                                // A QR-code answer of NOT_APPLICABLE also hides the
                                                // addtext view. The scan button is always hidden for
                                                // this question.
                                                if (qrAnswer == QrAnswer.NOT_APPLICABLE) {
                                                    view.findViewById(R.id.addtext).setVisibility(View.GONE);
                                                }
                                            }
                                            // Once the record is submitted, a passport number that
                                            // is already answered stays read-only even if
                                            // isEnabled is true. Otherwise it is turned back on.
                                            if (isRecordAlreadySubmitted()) {
                                                if (finalQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.PASSPORT_NUMBER.name())
                                                        && finalQuestion.getAnswerText() != null && finalQuestion.getAnswerText().length() > 0) {
                                                    view.findViewById(R.id.answer_text).setEnabled(false);
                                                }
                                            } else {
                                                if (finalQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.PASSPORT_NUMBER.name())
                                                        && finalQuestion.getAnswerText() != null && finalQuestion.getAnswerText().length() > 0) {
                                                    view.findViewById(R.id.answer_text).setEnabled(true);
                                                }
                                            }

                                            break;
                                        case DropDown:
                                            view.findViewById(R.id.answer_spinner).setEnabled(isEnabled);
                                            if (!isEnabled) {
                                                view.findViewById(R.id.action_divider).setBackgroundColor(getResources().getColor(R.color.disabled_yellow));
                                            } else {
                                                view.findViewById(R.id.action_divider).setBackgroundColor(getResources().getColor(R.color.smartflow_yellow));
                                            }

                                            break;
                                        case SearchableDropDown:
                                            view.findViewById(R.id.answer_text).setEnabled(isEnabled);
                                            if (view.findViewById(R.id.nextCityCheckBox) != null) {
                                                view.findViewById(R.id.nextCityCheckBox).setEnabled(isEnabled);
                                            }
                                            // An answered nationality is locked after submission.
                                            // Unlike the passport case, it is not turned back on
                                            // when the record is not yet submitted.
                                            if (isRecordAlreadySubmitted()) {
                                                if (finalQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.NATIONALITY.name())
                                                        && finalQuestion.getAnswerText() != null && finalQuestion.getAnswerText().length() > 0) {
                                                    view.findViewById(R.id.answer_text).setEnabled(false);
                                                }
                                            }
                                            if (!isEnabled) {
                                                view.findViewById(R.id.addtext).setVisibility(View.GONE);
                                            }
                                            break;
                                        case Date:
                                            view.findViewById(R.id.date_answertext).setEnabled(isEnabled);
                                            view.findViewById(R.id.calenderImage).setEnabled(isEnabled);
                                            // After submission, an answered passport expiry or
                                            // date of birth keeps both the text field and the
                                            // calendar icon disabled.
                                            if (isRecordAlreadySubmitted()) {
                                                if (finalQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.PASSPORT_EXPIRY.name())
                                                        && finalQuestion.getAnswerText() != null && finalQuestion.getAnswerText().length() > 0) {
                                                    view.findViewById(R.id.date_answertext).setEnabled(false);
                                                    view.findViewById(R.id.calenderImage).setEnabled(false);
                                                }
                                                if (finalQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.DATE_OF_BIRTH.name())
                                                        && finalQuestion.getAnswerText() != null && finalQuestion.getAnswerText().length() > 0) {
                                                    view.findViewById(R.id.date_answertext).setEnabled(false);
                                                    view.findViewById(R.id.calenderImage).setEnabled(false);
                                                }
                                            }
                                            if (!isEnabled) {
                                                view.findViewById(R.id.addtext).setVisibility(View.GONE);
                                            }
                                            break;
                                        case DISCLAIMER_SELECTION:
                                            view.findViewById(R.id.disclaimer_selection).setClickable(isEnabled);
                                            break;
                                    }
                                }
                            });

                        }

                        switch (infoHolderMain.getScreenMode()) {
                            case UPDATE_GROUP_DECLARATION:
                                // The last child of the layout is the action bar with the add,
                                // save and preview buttons.
                                View addView = layout.getChildAt(layout.getChildCount() - 1);
                                final View finalAddView = addView;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addView.findViewById(R.id.addButton).setVisibility(View.GONE);
                                        btnSave = (RobotoButton) finalAddView.findViewById(R.id.saveButton);
                                        btnSave.setVisibility(View.VISIBLE);
                                        // The click handler is attached before the submitted
                                        // check, so a save button hidden for a submitted record is
                                        // already wired.
                                        onClickBottomSave();
                                        if (isRecordAlreadySubmitted()) {
                                            btnSave.setVisibility(View.GONE);
                                        }
                                        addView.findViewById(R.id.previewButton).setVisibility(View.VISIBLE);
                                        ((RobotoButton) finalAddView.findViewById(R.id.previewButton)).setText(getString(Enums$TextMapping.NEXT));
                                        ((RobotoButton) finalAddView.findViewById(R.id.saveButton)).setText(getString(Enums$TextMapping.SAVE_TEXT));
                                    }
                                });
                                break;
                            case GROUP_DECLARATION_PREVIEW_MODE:
                                // In preview mode the save button is relabelled as Edit and the
                                // preview button as Submit. The same action bar is reused instead
                                // of a separate one.
                                View previewView = layout.getChildAt(layout.getChildCount() - 1);
                                runOnUiThread(() -> {
                                    previewView.findViewById(R.id.addButton).setVisibility(View.GONE);
                                    previewView.findViewById(R.id.saveButton).setVisibility(View.VISIBLE);
                                    ((RobotoButton) previewView.findViewById(R.id.previewButton)).setText(getString(Enums$TextMapping.SUBMIT_TEXT));
                                    ((RobotoButton) previewView.findViewById(R.id.saveButton)).setText(getString(Enums$TextMapping.EDIT_TEXT));
                                });
                                break;
                        }
                    }

                }

            }
        }
    }

}
