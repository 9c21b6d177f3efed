package com.valsanix.smartflow.ica_smartflow.ui.activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response.CovidTest;
import com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response.VerifyQrResponse;
import com.valsanix.smartflow.ica_smartflow.datamodels.pdt.QrAnswer;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.utils.Constants;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.valsanix.smartflow.ica_smartflow.viewmodels.CreateDeclarationViewModel;
import com.idemia.eac.R;

import io.reactivex.rxjava3.disposables.Disposable;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

// This file shows one part of the CreateGroupDeclarationActivity class. This part handles the
// yes/no and PDT question views, the QR result processing, and the group declaration update task.
// Members used by this part and declared elsewhere in the class:
//   void contentHandling(boolean enable);
//   public void createMembersLayout();
//   LinearLayout createDataLayout(BaseListDataModel model);
//   public void UpdateTripInfo(BaseListDataModel model);
//   boolean validateAnswers(Chapter profileChapter, Chapter chapterIterator, String chapterClassId, int selection, boolean isFirstTime);
//   void conditionalAnswerHandling(Chapter chapterIterator, String chapterClassId, String questionIdentifier, boolean isResetRequired);
//   void showHideProgress(boolean showProgressBar, boolean giveDelay, boolean hideProgressBar, Enums.TextMapping... textMapping);
//   public void showAlertDialogWithAutoDismiss(String Message);
public class CreateGroupDeclarationActivity extends BaseActivity {
    ImageButton addBtn;
    @Nullable
    private Spinner declarationDropdown;
    TextView navigationPath;
    @Nullable private OffsetDateTime pdtCollectionDateTime;
    ImageButton previewBtn;
    @Nullable private ActivityResultLauncher<Intent> qrScanLauncher;
    ImageButton saveBtn;
    String selectedProfileChapter;
    private CreateDeclarationViewModel viewModel;
    InfoHolder infoHolderMain = null;
    BaseListDataModel declarationObjects = new BaseListDataModel();
    String selectedChapter = "";
    LinearLayout currentView = null;
    HashMap<String, LinearLayout> chaptersMap = new HashMap<>();
    int tripKeyValue = 1;
    boolean isMembersLayoutCreated = false;
    Map<Integer, BaseListDataModel> groupDeclarationMap = new LinkedHashMap<>();
    String arrivalDate = null;
    boolean isValid = true;

    /**
     * This sets up a required yes/no question. If the answer text already reads Yes or No, the
     * button state and the question's answer code are restored from it, and conditional questions
     * are refreshed. Otherwise the required message stays shown until a button is pressed.
     */
    private void staticQuestionView(@NonNull View questionTempView, @NonNull Question quest) {

        RobotoButton yesButton = questionTempView.findViewById(R.id.yesButton);
        RobotoButton noButton = questionTempView.findViewById(R.id.noButton);
        questionTempView.findViewById(R.id.button_divider).setVisibility(View.VISIBLE);
        TextView validationText = questionTempView.findViewById(R.id.validation_text);
        TextView answerText = questionTempView.findViewById(R.id.answer_text);
        answerText.setVisibility(View.GONE);
        validationText.setText(getString(Enums.TextMapping.REQUIRED));
        validationText.setVisibility(View.VISIBLE);
        noButton.setVisibility(View.VISIBLE);
        yesButton.setVisibility(View.VISIBLE);
        // The check is case-insensitive against literal "Yes" and "No", while the text written
        // back comes from localized strings. A restore therefore only matches when those strings
        // read Yes or No.
        if (answerText.getText() != null && answerText.getText().toString().equalsIgnoreCase("Yes")) {
            yesButton.setBackgroundColor(getResources().getColor(R.color.smartflow_blue));
            yesButton.setTextColor(getResources().getColor(R.color.text_color));
            noButton.setBackground(getResources().getDrawable(R.drawable.rectangle_yesnobutton_drawable));
            noButton.setTextColor(getResources().getColor(R.color.generic_text_color));
            answerText.setTag("Y");
            quest.setAnswerCode("Y");
            answerText.setText(getString(Enums.TextMapping.YES_TEXT));
            validationText.setText("");
            validationText.setVisibility(View.GONE);
            // Both the restore paths and the click paths run conditional handling with a reset, so
            // dependent questions follow the current answer.
            conditionalAnswerHandling(null,"",quest.getQuestionIdentifier().name(),true);
        } else if (answerText.getText() != null && answerText.getText().toString().equalsIgnoreCase("No")) {
            noButton.setBackgroundColor(getResources().getColor(R.color.smartflow_blue));
            noButton.setTextColor(getResources().getColor(R.color.text_color));
            yesButton.setBackground(getResources().getDrawable(R.drawable.rectangle_yesnobutton_drawable));
            yesButton.setTextColor(getResources().getColor(R.color.generic_text_color));
            validationText.setText("");
            validationText.setVisibility(View.GONE);
            answerText.setText(getString(Enums.TextMapping.NO_TEXT));
            quest.setAnswerCode("N");
            answerText.setTag("N");
            answerText.setText(getString(Enums.TextMapping.NO_TEXT));
            conditionalAnswerHandling(null,"",quest.getQuestionIdentifier().name(),true);
        }

        yesButton.setOnClickListener(view -> {
            yesButton.setBackgroundColor(getResources().getColor(R.color.smartflow_blue));
            yesButton.setTextColor(getResources().getColor(R.color.text_color));
            noButton.setBackground(getResources().getDrawable(R.drawable.rectangle_yesnobutton_drawable));
            noButton.setTextColor(getResources().getColor(R.color.generic_text_color));
            answerText.setTag("Y");
            quest.setAnswerCode("Y");
            answerText.setText(getString(Enums.TextMapping.YES_TEXT));
            validationText.setText("");
            validationText.setVisibility(View.GONE);
            conditionalAnswerHandling(null,"",quest.getQuestionIdentifier().name(),true);
        });

        noButton.setOnClickListener(view -> {
            noButton.setBackgroundColor(getResources().getColor(R.color.smartflow_blue));
            noButton.setTextColor(getResources().getColor(R.color.text_color));
            yesButton.setBackground(getResources().getDrawable(R.drawable.rectangle_yesnobutton_drawable));
            yesButton.setTextColor(getResources().getColor(R.color.generic_text_color));
            validationText.setText("");
            validationText.setVisibility(View.GONE);
            answerText.setText(getString(Enums.TextMapping.NO_TEXT));
            quest.setAnswerCode("N");
            answerText.setTag("N");
            answerText.setText(getString(Enums.TextMapping.NO_TEXT));
            conditionalAnswerHandling(null,"",quest.getQuestionIdentifier().name(),true);
        });

    }

    private void pdtQuestionView(@NonNull View questionTempView, @NonNull Question question) {

        final TextView questionText = questionTempView.findViewById(R.id.question_text);
        questionText.setText(Html.fromHtml(question.getText(), Html.FROM_HTML_MODE_LEGACY));
        questionText.setMovementMethod(LinkMovementMethod.getInstance());

        final View pdtContainer = questionTempView.findViewById(R.id.pdt_container);
        pdtContainer.setVisibility(View.VISIBLE);

        final TextView answerText = questionTempView.findViewById(R.id.answer_text);
        answerText.setVisibility(View.GONE);

        final TextView addText = questionTempView.findViewById(R.id.addtext);
        final Button qrButton = pdtContainer.findViewById(R.id.btn_pdt_qrcode);

        // This restores any answer already saved on the question. The message text is set even for
        // NOT_APPLICABLE, but it is only made visible for other answers.
        QrAnswer answer = QrAnswer.from(question.getAnswerCode());
        if (answer != null) {
            addText.setText(answer.getMessage(CreateGroupDeclarationActivity.this));
            if (answer != QrAnswer.NOT_APPLICABLE) {
                addText.setVisibility(View.VISIBLE);
            }
        }


        // Each PDT question gets its own request code. Every question view listens to the same
        // scan subject, so this code is what sends a result only to the question whose button
        // started the scan.
        final String requestCode = UUID.randomUUID().toString();
        // The subscription is added to the composite disposable so it ends with the activity. Each
        // call to this method adds one more listener.
        Disposable disposable = viewModel.getQrScanSubject().subscribe(data -> {
            if (requestCode.equals(data.getStringExtra("extra.request.code"))) {
                QrAnswer qrAnswer = processQrScanningResult(data, question);
                addText.setText(qrAnswer.getMessage(CreateGroupDeclarationActivity.this));
                addText.setVisibility(View.VISIBLE);
            }
        });
        getCompositeDisposable().add(disposable);

        qrButton.setOnClickListener(view -> {
            final Intent intent = new Intent(CreateGroupDeclarationActivity.this, BarcodeScanningActivity.class);
            intent.setAction("action.qrcode");
            intent.putExtra("extra.title", qrButton.getText());
            intent.putExtra("extra.request.code", requestCode);
            qrScanLauncher.launch(intent);
        });
    }

    /**
     * This maps a scanner result to a QrAnswer and writes both the raw JSON and the answer code
     * onto the question. It always returns a non-null answer, or throws if the response is
     * malformed.
     */
    private QrAnswer processQrScanningResult(Intent data, Question question) {
        String json = data.getStringExtra("RAW_JSON_RESPONSE");

        VerifyQrResponse response = UtilityFunctions.getGson().fromJson(json, VerifyQrResponse.class);

        // The raw JSON is stored as the answer text before the status is checked, so a failed scan
        // still replaces any earlier text.
        question.setAnswerText(json);
        QrAnswer answer = QrAnswer.UNSUCCESSFUL_UPLOAD;

        // Only status code 1000 is read as a verified result. Any other code keeps the default
        // UNSUCCESSFUL_UPLOAD, and that default is still written to the question below.
        if (response.getStatus().getCode() == 1000) {
            // Only the first covid test in the credential is checked. An empty list here throws
            // instead of falling back to the default answer.
            CovidTest covidTest = (CovidTest) response.getBody().getCredentialData().getCovidTest().get(0);
            if (covidTest.getTestTypeSimplified() != null) {
                // if PDT
                pdtCollectionDateTime = OffsetDateTime.parse(covidTest.getCollectionDate());

                // When no arrival date is set, the collection time is still stored, but the answer
                // stays UNSUCCESSFUL_UPLOAD because nothing can be compared.
                if (this.arrivalDate != null && !this.arrivalDate.isEmpty()) {
                    LocalDate ETA_End_Date = LocalDate.parse(this.arrivalDate,
                            DateTimeFormatter.ofPattern(Constants.DATE_FORMAT));

                    // Arrival is taken as the start of that day at a fixed +08:00 offset, not the
                    // device time zone, so the result does not depend on where the phone is set.
                    OffsetDateTime departureDateTime = ETA_End_Date.atStartOfDay()
                            .atOffset(ZoneOffset.ofHours(8));

                    // The test passes when collection plus four days is on or after midnight of
                    // the arrival date at UTC+8. For example, a sample collected at 09:00+08:00 on
                    // the 1st gives 09:00 on the 5th, which passes for arrival on the 5th and
                    // fails for arrival on the 6th.
                    if (pdtCollectionDateTime.plusDays(4).isBefore(departureDateTime)) {
                        answer = QrAnswer.FAIL_REQUIREMENTS;
                    } else {
                        answer = QrAnswer.SUCCESSFUL_UPLOAD;
                    }
                }
            }
        }

        question.setAnswerCode(answer.getCode());

        return answer;
    }

    /**
     * This builds the member layouts, validates each member's answers and, if all pass, switches
     * the screen to group preview mode. The SaveAsDraft parameter is not read here.
     */
    public void UpdateAndCreateMemberData(final boolean SaveAsDraft) {

        // The dropdown has one more entry than there are members, so the last entry is left out.
        // If members were numbered 0 to n-1, the adapter would hold n+1 items.
        int memberCount = declarationDropdown.getAdapter().getCount()-1;
         new AsyncTask<Void, Void, Void>() {

             @Override
             protected void onPreExecute() {
                 super.onPreExecute();
                 if (!UtilityFunctions.isProgressDialogVisible())
                     showHideProgress(true, true, false);
             }

             @Override
             protected void onPostExecute(Void unused) {
                 super.onPostExecute(unused);
                 if (!isValid){
                     // On failure the progress dialog is hidden and the alert is shown after a 500
                     // ms delay on the main thread.
                     new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             showHideProgress(false, false, false);
                             showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.VALIDATION_FAILED));
                         }
                     }, 500);

                 }
                 // Preview mode disables editing, hides save and add, and turns the preview button
                 // into send.
                 if (isValid) {
                     navigationPath.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                     navigationPath.setText(getString(Enums.TextMapping.PREVIEW_TEXT));
                     contentHandling(false);
                     saveBtn.setVisibility(View.INVISIBLE);
                     addBtn.setVisibility(View.INVISIBLE);
                     previewBtn.setImageResource(R.drawable.ic_send_outline);
                     infoHolderMain.setScreenMode(Enums.EnumMaps.GROUP_DECLARATION_PREVIEW_MODE);

                     showHideProgress(false, false, false);

                 }
             }

             @Override
             protected Void doInBackground(Void... voids) {
                 Chapter currentChapterIterator = null;
                 Chapter tripDetailsChapter = null;

                 // Trip info is taken from member 0, which is expected to be present in the map.
                 UpdateTripInfo(groupDeclarationMap.get(0));

                 createMembersLayout();

                 isMembersLayoutCreated = true;
                 // Validation stops at the first member that fails, because later iterations are
                 // skipped once isValid is false. The flag is a field and is not reset at the
                 // start of this method.
                 for (int i = 0; i < memberCount; i++) {

                     if (isValid) {
                         if (groupDeclarationMap != null && groupDeclarationMap.size() > 0) {
                             BaseListDataModel childGroup = groupDeclarationMap.get(i);


                             if (childGroup.getListData() != null && childGroup.getListData().size() > 0) {
                                 // Index 1 of a member's list is the chapter whose layout is
                                 // cached in chaptersMap. Index 0 is the profile chapter.
                                 if (childGroup.getListData().get(1) != null) {
                                     Chapter basicDetails1 = ((BaseDataModel) childGroup.getListData().get(1)).getChapter();
                                     selectedChapter = basicDetails1.getChapterClassId();
                                     selectedProfileChapter = ((BaseDataModel) childGroup.getListData().get(0)).getChapter().getChapterClassId();

                                     // A layout is built only once for each chapter class id and
                                     // reused on later members.
                                     if (chaptersMap.size() == 0 || !chaptersMap.containsKey(selectedChapter)) {
                                         chaptersMap.put(selectedChapter, createDataLayout(childGroup));
                                         currentView = chaptersMap.get(selectedChapter);
                                     } else {
                                         currentView = chaptersMap.get(selectedChapter);
                                     }

                                 }


                             }
                         }

                         String currentChapterClassId = selectedChapter;
                         // This looks up the chapter in declarationObjects by its class id, not by
                         // member index.
                         int currentKey = declarationObjects.indexOf(currentChapterClassId);


                         if (chaptersMap.size() != 0 && chaptersMap.containsKey(selectedChapter)) {
                             currentView = chaptersMap.get(selectedChapter);
                         }
                         BaseDataModel baseModel = ((BaseDataModel) groupDeclarationMap.get(i).getListData().get(0));

                         Chapter basicChapter = baseModel.getChapter();
                         int basicChapterKey = declarationObjects.indexOf(basicChapter.getChapterClassId());

                         currentChapterIterator = declarationObjects.getModel(currentKey).getChapter();
                         declarationObjects.getModel(basicChapterKey).getChapter();
                         if (currentChapterIterator != null) {
                             conditionalAnswerHandling(currentChapterIterator, currentChapterClassId, "", true);
                         }
                         // tripKeyValue picks the trip details chapter within each member's list,
                         // and that chapter is validated against the member's basic chapter.
                         tripDetailsChapter = ((BaseDataModel) groupDeclarationMap.get(i).getListData().get(tripKeyValue)).getChapter();
                         isValid = validateAnswers(basicChapter, tripDetailsChapter, selectedChapter, i, false);
                     }
                 }

                 return null;
             }
         }.execute();


    }
}
