package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.StringListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response.CovidTest;
import com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response.VerifyQrResponse;
import com.valsanix.smartflow.ica_smartflow.datamodels.pdt.QrAnswer;
import com.valsanix.smartflow.ica_smartflow.edeInterface.EDEInterface;
import com.valsanix.smartflow.ica_smartflow.edeInterface.EdeKeys;
import com.valsanix.smartflow.ica_smartflow.edeInterface.SubmitEdeResponse;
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

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Screen logic for yes/no and QR-code questions, arrival-date labelling, submitting the
 * declaration to the broadcast and EDE services, and checking that every chapter's answers are valid.
 */
public class CreateIndvDeclarationActivity extends BaseActivity{

    BaseListDataModel declarationObjects = new BaseListDataModel();

    InfoHolder infoHolderMain=null;
    LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
    private Spinner declarationDropdown;

    String arrivalDate=null;
    private OffsetDateTime pdtCollectionDateTime;
    JSONObject declarationJsonObject;
    JSONArray declartionJsonArray;
    Map<Integer,String> declarationUniqueNoMapping=null;

    private ActivityResultLauncher<Intent> qrScanLauncher;
    private CreateDeclarationViewModel viewModel;

    /**
     * Only the first list entry is checked. It must be a TripDataModel whose type is Submitted and
     * whose arrival date passes UtilityFunctions.checkDate.
     */
    private boolean isRecordSubmitted() {
        return  ((TripDataModel) declarationObjects.getListData().get(0)).getTripType().name().equalsIgnoreCase(Enums.DeclarationType.Submitted.name()) &&
                UtilityFunctions.checkDate(((TripDataModel) declarationObjects.getListData().get(0)).getArrivalDate());
    }

    private void updateArrivalDate(Chapter chapterIterator) {
        // If a bracketed date is already present, everything from " [" to the end is dropped and
        // the current arrival date is added again, so repeated calls never stack dates. The check
        // looks for "[" while the cut looks for " [", so the text is expected to hold a space
        // before the bracket.
        if (chapterIterator.getChapterText().contains("[")) {
            int startIndex = chapterIterator.getChapterText().indexOf(" [");
            String arrivalDate = chapterIterator.getChapterText().substring(startIndex);
            chapterIterator.setChapterText(chapterIterator.getChapterText()
                    .replace(arrivalDate, "")
                    .concat(" [")
                    .concat(this.arrivalDate)
                    .concat("]"));
        } else if (!chapterIterator.getChapterText().equalsIgnoreCase("Particulars")){
            chapterIterator.setChapterText(chapterIterator.getChapterText()
                    .concat(" [")
                    .concat(this.arrivalDate)
                    .concat("]"));
        }
    }


    private void staticQuestionView(View questionTempView, Question question) {
        Button yesButton = questionTempView.findViewById(R.id.yesButton);
        Button noButton = questionTempView.findViewById(R.id.noButton);
        questionTempView.findViewById(R.id.button_divider).setVisibility(View.VISIBLE);
        TextView validationTextObj = questionTempView.findViewById(R.id.validation_text);
        TextView answerTextObj = questionTempView.findViewById(R.id.answer_text);

        answerTextObj.setVisibility(View.GONE);
        validationTextObj.setVisibility(View.VISIBLE);
        validationTextObj.setText(getString(Enums.TextMapping.REQUIRED));

        noButton.setVisibility(View.VISIBLE);
        yesButton.setVisibility(View.VISIBLE);

        // This restores an earlier answer from the answer text when the view is rebuilt, using the
        // same styling and answer code as a button tap. It does not set the answer text itself
        // because that text is already there.
        if(answerTextObj.getText()!=null&&answerTextObj.getText().toString().equalsIgnoreCase(getString(Enums.TextMapping.YES_TEXT))){
            yesButton.setSelected(true);
            yesButton.setBackgroundColor(getColor(R.color.smartflow_blue));
            yesButton.setTextColor(getColor(R.color.text_color));
            noButton.setBackgroundResource(R.drawable.rectangle_yesnobutton_drawable);
            noButton.setTextColor(getColor(R.color.generic_text_color));
            answerTextObj.setTag("Y");
            question.setAnswerCode("Y");
            validationTextObj.setText("");
            validationTextObj.setVisibility(View.GONE);
            // The Boolean.TRUE call is repeated for every answer change so that dependent
            // questions are re-evaluated for this question's identifier.
            conditionalAnswerHandling(null,"", question.getQuestionIdentifier().name(), Boolean.TRUE);

        }else if(answerTextObj.getText()!=null&&answerTextObj.getText().toString().equalsIgnoreCase(getString(Enums.TextMapping.NO_TEXT))) {
            noButton.setSelected(true);
            noButton.setBackgroundColor(getColor(R.color.smartflow_blue));
            noButton.setTextColor(getColor(R.color.text_color));
            yesButton.setBackgroundResource(R.drawable.rectangle_yesnobutton_drawable);
            yesButton.setTextColor(getColor(R.color.generic_text_color));
            answerTextObj.setTag("N");
            validationTextObj.setText("");
            validationTextObj.setVisibility(View.GONE);
            question.setAnswerCode("N");
            validationTextObj.setVisibility(View.GONE);
            conditionalAnswerHandling(null,"", question.getQuestionIdentifier().name(), Boolean.TRUE);
        }
        yesButton.setOnClickListener((view) -> {
                yesButton.setSelected(true);
                yesButton.setBackgroundColor(getColor(R.color.smartflow_blue));
                yesButton.setTextColor(getColor(R.color.text_color));
                noButton.setBackgroundResource(R.drawable.rectangle_yesnobutton_drawable);
                noButton.setTextColor(getColor(R.color.generic_text_color));
                validationTextObj.setText("");
                validationTextObj.setVisibility(View.GONE);
                answerTextObj.setTag("Y");
                question.setAnswerCode("Y");
                answerTextObj.setText(getString(Enums.TextMapping.YES_TEXT));
                conditionalAnswerHandling(null,"", question.getQuestionIdentifier().name(), Boolean.TRUE);
        });
        noButton.setOnClickListener((view) -> {
                noButton.setSelected(true);
                noButton.setBackgroundColor(getColor(R.color.smartflow_blue));
                noButton.setTextColor(getColor(R.color.text_color));
                yesButton.setBackgroundResource(R.drawable.rectangle_yesnobutton_drawable);
                yesButton.setTextColor(getColor(R.color.generic_text_color));
                validationTextObj.setText("");
                validationTextObj.setVisibility(View.GONE);
                answerTextObj.setTag("N");
                question.setAnswerCode("N");
                answerTextObj.setText(getString(Enums.TextMapping.NO_TEXT));
                conditionalAnswerHandling(null,"", question.getQuestionIdentifier().name(), Boolean.TRUE);
        });
    }

    private void pdtQuestionView(View questionTempView, Question question) {
        // region Find all view elements
    	TextView questionText = questionTempView.findViewById(R.id.question_text);
    	// Legacy HTML mode plus LinkMovementMethod lets links embedded in the question text be
    	// tapped.
    	questionText.setText(Html.fromHtml(question.getText(), Html.FROM_HTML_MODE_LEGACY));
    	questionText.setMovementMethod(LinkMovementMethod.getInstance());
    	
        View pdtContainer = questionTempView.findViewById(R.id.pdt_container);
        pdtContainer.setVisibility(View.VISIBLE);
        TextView answerText = questionTempView.findViewById(R.id.answer_text);
        answerText.setVisibility(View.GONE);
        TextView pdtStatusText = questionTempView.findViewById(R.id.addtext);
        Button pdtQrCodeButton = pdtContainer.findViewById(R.id.btn_pdt_qrcode);
        // endregion

        // region Initialization
        QrAnswer qrAnswer = QrAnswer.from(question.getAnswerCode());
        if (qrAnswer != null) {
            pdtStatusText.setText(qrAnswer.getMessage(this));
            // NOT_APPLICABLE still sets its message text but does not make the status line
            // visible. Any other stored answer shows its status right away.
            if (qrAnswer != QrAnswer.NOT_APPLICABLE) {
                pdtStatusText.setVisibility(View.VISIBLE);
            }
        }
        // endregion

        // region Registration of listener
        String requestCode = UUID.randomUUID().toString();

        Disposable disposable = viewModel.getQrScanSubject().subscribe(pass -> {
            if (requestCode.equals(pass.getStringExtra("extra.request.code"))) {
                String message = processQrScanningResult(pass, question).getMessage(this);

                pdtStatusText.setVisibility(View.VISIBLE);
                pdtStatusText.setText(message);
            }
        });
        // The subscription is added to the activity's composite disposable so it is released along
        // with the screen and does not outlive the views it updates.
        getCompositeDisposable().add(disposable);

        pdtQrCodeButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, BarcodeScanningActivity.class);
            intent.setAction("action.qrcode");
            intent.putExtra("extra.title", pdtQrCodeButton.getText());
            intent.putExtra("extra.request.code", requestCode);
            qrScanLauncher.launch(intent);
        });
        // endregion
    }

    private QrAnswer processQrScanningResult(Intent data, Question question) {
        String jsonString = data.getStringExtra("RAW_JSON_RESPONSE");

        VerifyQrResponse response = UtilityFunctions.getGson().fromJson(jsonString, VerifyQrResponse.class);
        question.setAnswerText(jsonString);

        QrAnswer qrAnswer = QrAnswer.UNSUCCESSFUL_UPLOAD;

        // Only status code 1000 is read further; any other status leaves the answer
        // UNSUCCESSFUL_UPLOAD. The raw JSON is stored as the answer text before this check, so it
        // is kept even when the scan does not pass.
        if (response.getStatus().getCode() == 1000) {
            CovidTest covidTest = (CovidTest) response.getBody().getCredentialData().getCovidTest().get(0);
            // A test with no simplified type is treated as unreadable and keeps the default
            // failure code. pdtCollectionDateTime is not updated in that case.
            if (covidTest.getTestTypeSimplified() != null) {
                pdtCollectionDateTime = OffsetDateTime.parse(covidTest.getCollectionDate());
                // With no arrival date, a test that parses still stays UNSUCCESSFUL_UPLOAD,
                // because only this branch can set pass or fail.
                if (arrivalDate != null && !arrivalDate.isEmpty()) {
                    // The arrival date is read with Constants.DATE_FORMAT and pinned to the start
                    // of that day at UTC+8, so the comparison uses a fixed offset, not the device
                    // time zone.
                    OffsetDateTime arrivalDateTime = LocalDate.parse(arrivalDate, DateTimeFormatter.ofPattern(Constants.DATE_FORMAT))
                            .atStartOfDay().atOffset(ZoneOffset.ofHours(8));
                    // The test must be collected no more than four days before local midnight of
                    // the arrival date. For example, a collection at 10:00 on the 1st plus four
                    // days is 10:00 on the 5th: that passes for arrival on the 5th and fails for
                    // arrival on the 6th.
                    if (pdtCollectionDateTime.plusDays(4).isBefore(arrivalDateTime)) {
                        qrAnswer = QrAnswer.FAIL_REQUIREMENTS;
                    } else {
                        qrAnswer = QrAnswer.SUCCESSFUL_UPLOAD;
                    }
                }
            }
        }
        // The answer code is written on every path, so a later scan always replaces the result of
        // an earlier one.
        question.setAnswerCode(qrAnswer.getCode());
        return qrAnswer;
    }

    public void submitAllAnswers(){
        Map mapWithQuesAnsIds = new HashMap();
        StringListDataModel idsToDelete= new StringListDataModel();
        InfoHolder infoObject = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.CREATE_DECLARATION_QR_PREVIEW_MODE);
        StringListDataModel declarationList = new StringListDataModel();

                    for (int i = 0; i < declarationObjects.getListData().size(); i++) {
                        Chapter chapterIterator = ((BaseDataModel) declarationObjects.getListData().get(i)).getChapter();
                        String chapterClassId = declarationObjects.getModel(i).getChapter().getChapterClassId();

                        // Particulars is skipped, so only trip chapters add their unique numbers
                        // to the broadcast payload.
                        if (!chapterClassId.equals(Enums.ChapterIdentifiers.Particulars.name())) {
                            TripDataModel iteratorVal = (TripDataModel) declarationObjects.getModel(i);
                            if(iteratorVal!=null) {
                                idsToDelete.add(iteratorVal.getUnique_number());
                            }
                            String randomString = UtilityFunctions.randomString(10);
                            mapWithQuesAnsIds.put(chapterIterator.getChapterText(), randomString);
                            declarationList.add(chapterClassId);

                        }
                    }

          Intent service = new Intent("filterbrDB.submitdeclaration");
          service.putExtra("userDataMetaData", idsToDelete);
          // The broadcast is sent with a permission, so only receivers that hold it get the ids.
          sendBroadcast(service, "com.idemia.eac.permission.BCSR");
    }



    public void submitEde() {
        // Network calls to the EDE service run off the main thread. Navigation and pop-ups go back
        // through runOnUiThread because they touch views.
        new AsyncTask<Void, Void, Void>() {
            SubmitEdeResponse values = null;
            StringBuilder completemessage=new StringBuilder();
            @Override
            protected Void doInBackground(Void... voids) {
                EDEInterface edeInterface = new EDEInterface();
                // The answer objects must be built before the "deno" check below, which decides
                // between update and first submission.
                constructAnswersObjectForSubmission();
                if (declarationJsonObject != null ) {
                    // The token call is expected to store "resultCode" in "account_data". Only "0"
                    // lets either request go ahead; otherwise values stays null and the
                    // no-response pop-up is shown.
                    edeInterface.getEdeServerToken(CreateIndvDeclarationActivity.this);
                    SharedPreferences sharedPreferences = getSharedPreferences("account_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String resultcode = sharedPreferences.getString("resultCode", null);
                    int preferences = sharedPreferences.getInt("NUMBEROFSUB",0);
                    if (resultcode != null && resultcode.equalsIgnoreCase("0")) {
                        if (declarationJsonObject.has("deno")) {
                            values = edeInterface.postUpdateEDE(CreateIndvDeclarationActivity.this, declarationJsonObject, "I");
                            if (values != null&&values.getResultCode()==0) {
                                // The submission counter goes down only while it is above 1, so it
                                // never drops below 1 through this code.
                                if(preferences>1){
                                    int numberofsub=preferences - 1;
                                    editor.putInt("NUMBEROFSUB",numberofsub);
                                    editor.commit();
                                }

                                Map resultmap = new HashMap();
                                InfoHolder infoObject = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.CREATE_DECLARATION_QR_PREVIEW_MODE);
                                preparingAllAnswers( Boolean.FALSE);

                            }
                        } else {
                            // For updateSubmitIndividualDeclaration
                             preparingAllAnswers( Boolean.FALSE);
                            values = edeInterface.postSubmitEDE(CreateIndvDeclarationActivity.this, declartionJsonArray, "I");
                            if (values != null&&values.getResultCode()==0) {
                                if(preferences>1){
                                int numberofsub=preferences - 1;
                                editor.putInt("NUMBEROFSUB",numberofsub);
                                editor.commit();
                                }
                                Map mapWithQuesAnsIds = new HashMap();
                                InfoHolder infoObject = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.CREATE_DECLARATION_QR_PREVIEW_MODE);


                                        for (int i = 0; i < declarationObjects.getListData().size(); i++) {
                                            Chapter chapterIterator = ((BaseDataModel) declarationObjects.getListData().get(i)).getChapter();

                                            // Chapters are matched to returned keys by their
                                            // position in declarationUniqueNoMapping. The j-th
                                            // mapped chapter class gets the j-th returned deno, so
                                            // both lists must be in the same order.
                                            for (int j = 0; j < declarationUniqueNoMapping.size(); j++) {
                                                if (declarationObjects.getModel(i).getChapter().getChapterClassId().equals(declarationUniqueNoMapping.get(j))) {
                                                    TripDataModel iteratorVal = (TripDataModel) declarationObjects.getModel(i);

                                                    if(iteratorVal!=null) {
                                                       mapWithQuesAnsIds.put(iteratorVal.getUnique_number(), ((EdeKeys) values.getEdeKeys().get(j)).getDeno());
                                                    }
                                                }
                                            }


                                        }
                                // The local records are updated with the server deno, keyed by
                                // each chapter's unique number.
                                ContentProviderManager.getInstance().updateSubmitIndividualDeclaration(CreateIndvDeclarationActivity.this, mapWithQuesAnsIds);

                            }
                        }

                    }

                    if (values != null) {
                        if (values.getResultCode() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    InfoHolder infoObject = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.CREATE_DECLARATION_QR_PREVIEW_MODE);
                                    infoObject.setDeclarationIds(getDeclarationIds());

                                    Intent intent = new Intent(CreateIndvDeclarationActivity.this, BarCodeDisplayActivity.class);
                                    intent.putExtra("infoobject", infoObject);
                                    startActivity(intent);
                                    // A zero-duration transition after finish makes the move to
                                    // the barcode screen show no animation.
                                    finish();
                                    overridePendingTransition(0, 0);
                                }
                            });
                        } else {
                            // All server messages are joined with no separator into one warning.
                            for(String message:values.getResultMessage()) {
                                completemessage.append(message);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showWarningPopUp(completemessage.toString());
                                    showHideProgress(false,false);
                                }
                            });

                        }
                    } else {
                        preparingAllAnswers( Boolean.FALSE);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showHideProgress(false,false);
                                showWarningPopUp(getString(Enums.TextMapping.NO_RESPONSE).toString());
                            }
                        });
                    }

                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                showHideProgress(true,false);
                super.onPreExecute();
            }




            @Override
            protected void onPostExecute(Void aVoid) {
                showHideProgress(false,false);

            }
        }.execute();
    }


    /**
     * This returns the unique numbers of every non-Particulars chapter in list order. These are
     * the same ids that submitAllAnswers broadcasts.
     */
    StringListDataModel getDeclarationIds() {
        StringListDataModel declarationList = new StringListDataModel();
        InfoHolder infoObject = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.CREATE_DECLARATION_QR_PREVIEW_MODE);
        StringListDataModel idsToDelete= new StringListDataModel();
        for (int i = 0; i < declarationObjects.getListData().size(); i++) {
            if (!declarationObjects.getModel(i).getChapter().getChapterClassId().equals(Enums.ChapterIdentifiers.Particulars.name())) {
                TripDataModel iteratorVal = (TripDataModel) declarationObjects.getModel(i);
                if(iteratorVal!=null) {
                    idsToDelete.add(iteratorVal.getUnique_number());
                }

            }
            }
        return  idsToDelete;

    }

    boolean validateAllAnswers(boolean isfirstTime) {
        boolean valid = true;

        // The loop count comes from the dropdown adapter, so the adapter is assumed to have no
        // more entries than declarationObjects.
        int selection = declarationDropdown.getAdapter().getCount();

        for (int i = 0; i < selection; i++) {
            String chapterClassName = declarationObjects.getModel(i).getChapter().getChapterClassId();
            if (chapterClassName.equals(Enums.ChapterIdentifiers.Particulars.name())) {
                // The chapter is looked up by its class id, so with duplicate ids the indexOf
                // result decides which model is validated, while the position i is still passed
                // on.
                int index = declarationObjects.indexOf(chapterClassName);
                if (i != -1) {
                    Chapter chapterIterator = declarationObjects.getModel(index).getChapter();
                    if(chapterIterator!=null) {
                        boolean result = validateAnswers(chapterIterator, chapterClassName, i, isfirstTime);
                        // The loop does not stop at the first invalid chapter, so every chapter is
                        // validated and can show its own messages.
                        if (!result && valid) {
                            valid = false;
                        }
                    }

                }

            } else {
                int index = declarationObjects.indexOf(chapterClassName);
                if (i != -1) {
                    Chapter chapterIterator = declarationObjects.getModel(index).getChapter();
                    if(chapterIterator!=null) {
                        boolean result = validateAnswers(chapterIterator, chapterClassName, i, isfirstTime);
                        if (!result && valid) {
                            valid = false;
                        }
                    }

                }
            }

        }

        return valid;

    }

}
