package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupTravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.ui.view.BottomNavigationBar;
import com.valsanix.smartflow.ica_smartflow.utils.Constants;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for building a group declaration, previewing it and saving it. The is*ButtonPressed flags
 * record which navigation started an auto-save, so the screen knows where to go once the save
 * finishes.
 */
public class CreateGroupDeclarationActivity extends BaseActivity {
    private ViewGroup appbarTop;
    private BottomNavigationBar bottomNavigationBar;
    private Group contentGroup;
    private Spinner declarationDropdown;
    JSONArray declartionJsonArray;
    ImageView edit_nav;
    ImageButton previewBtn;
    ImageView preview_nav;
    ImageButton saveBtn;
    InfoHolder infoHolderMain = null;
    GroupListDataModel grouplist = new GroupListDataModel();
    boolean isHomeButtonPressed = false;
    boolean isLanguageButtonPressed = false;
    boolean isBarCodeButtonPressed = false;
    boolean isBackButtonPressed = false;
    boolean isHelpButtonPressed = false;
    boolean isAddMemberButtonPressed = false;
    HashMap<Integer, String> declarationUniqueNoMapping = null;
    TextView successText = null;

    /**
     * Runs after an auto-save. The flags are checked in a fixed order and the first one set
     * decides where to go, so if several are true, home beats barcode, help, add member, language
     * and back. If no flag is set, the call came from an explicit save and the success message is
     * shown instead.
     */
    private void startActivityAfterAutoSave() {
        if (isHomeButtonPressed)  //if home button clicked, land in landing page
        {
            InfoHolder infoObj = new InfoHolder(-1, Enums.EnumMaps.DECLARATION_LIST);
            Intent i = new Intent(CreateGroupDeclarationActivity.this, LandingPageActivity.class);
            i.putExtra("infoobject", infoObj);
            startActivity(i);
            finish();
        } else if (isBarCodeButtonPressed) { //if barcode button clicked, land in barcode list
            InfoHolder infoObj = new InfoHolder(-1, Enums.EnumMaps.BARCODE_LIST);
            Intent i = new Intent(CreateGroupDeclarationActivity.this, ProfileDeclarationListActivity.class);
            i.putExtra("infoobject", infoObj);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        } else if (isHelpButtonPressed) { //if help button clicked, land in help screen
            InfoHolder infoObj = new InfoHolder(-1, Enums.EnumMaps.HELP_MAIN);
            Intent i = new Intent(CreateGroupDeclarationActivity.this, HelpMainActivity.class);
            i.putExtra("infoobject", infoObj);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        } else if (isAddMemberButtonPressed) { //if add member button clicked, land in group update screen

            InfoHolder infoObj = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.UPDATE_GROUP_DECLARATION);
            // Needs at least one traveller in grouplist. The group unique number is read from the
            // first entry so the group update screen reopens the same group.
            infoObj.setDeclarationUniqueCode(((GroupTravellerDataModel) grouplist.getListData().get(0)).getGroupUniqueNumber());
            // Edit mode is passed on only when this screen was opened on an editable preview.
            if (infoHolderMain.getScreenMode().name().equalsIgnoreCase(Enums.EnumMaps.GROUP_DECLARATION_PREVIEW_MODE_EDITABLE.name()))
                infoObj.setIsEditMode(1);
            Intent i = new Intent(CreateGroupDeclarationActivity.this, CreateGroupActivity.class);
            i.putExtra("infoobject", infoObj);
            startActivity(i);
            finish();
        } else if (isLanguageButtonPressed) { //if language button clicked, land in language screen
            InfoHolder infoObj = new InfoHolder(-1, Enums.EnumMaps.PROFILE_LIST);
            Intent i = new Intent(CreateGroupDeclarationActivity.this, LanguageActivity.class);
            i.putExtra("infoobject", infoObj);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        } else if (isBackButtonPressed) { //if back button clicked, land in previous screen
            // Back is handled per screen mode. A plain preview returns to the editor on this same
            // screen, while the other modes leave for another activity.
            switch (infoHolderMain.getScreenMode()) {
                case GROUP_DECLARATION_PREVIEW_MODE:
                    contentHandling(true);
                    // A declaration that was already submitted cannot be saved again, so the save
                    // button stays hidden when going back to the editor.
                    if(isRecordAlreadySubmitted()){
                        saveBtn.setVisibility(View.GONE);
                    }else{
                        saveBtn.setVisibility(View.VISIBLE);
                    }
                    previewBtn.setVisibility(View.VISIBLE);
                    updateSpinnerAfterPreviewBack();
                    previewBtn.setImageResource(R.drawable.ic_navigate_next);
                    showHideProgress(false, false, false);
                    preview_nav.setBackgroundResource(R.drawable.circle_white);
                    edit_nav.setBackgroundResource(R.drawable.circle_colorprimary);
                    // Going back from the preview always resets the dropdown to its first entry.
                    this.declarationDropdown.setSelection(0);
                    break;
                case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE:
                    InfoHolder infoObj = new InfoHolder(-1, Enums.EnumMaps.GROUP_LIST);
                    Intent i = new Intent(CreateGroupDeclarationActivity.this, ProfileDeclarationListActivity.class);
                    i.putExtra("infoobject", infoObj);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);
                    if (!UtilityFunctions.isProgressDialogVisible())
                        showHideProgress(false, false, false);
                    break;
                default:
                    // Other modes: an already submitted record goes to the group list, and an
                    // unsubmitted one goes back to the group update screen for the same group.
                    if(isRecordAlreadySubmitted()){
                        InfoHolder infoObj1 = new InfoHolder(-1, Enums.EnumMaps.GROUP_LIST);
                        Intent i1 = new Intent(CreateGroupDeclarationActivity.this, ProfileDeclarationListActivity.class);
                        i1.putExtra("infoobject", infoObj1);
                        startActivity(i1);
                        finish();
                        overridePendingTransition(0, 0);
                    }else{
                        InfoHolder infoObj1 = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.UPDATE_GROUP_DECLARATION);
                        infoObj1.setDeclarationUniqueCode(((GroupTravellerDataModel) grouplist.getListData().get(0)).getGroupUniqueNumber());
                        if (infoHolderMain.getScreenMode().name().equalsIgnoreCase(Enums.EnumMaps.GROUP_DECLARATION_PREVIEW_MODE_EDITABLE.name()))
                            infoObj1.setIsEditMode(1);
                        Intent i1 = new Intent(CreateGroupDeclarationActivity.this, CreateGroupActivity.class);
                        i1.putExtra("infoobject", infoObj1);
                        i1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i1);
                         finish();
                        overridePendingTransition(0, 0);
                    }
                break;
            }

        } else {
            //this is for save, its a success message after declaration saved
            UtilityFunctions.cancelProgressDialog(this);
            findViewById(R.id.success_message).setVisibility(View.VISIBLE);
            successText.setVisibility(View.VISIBLE);
            successText.setText(getString(Enums.TextMapping.GROUP_DECLARATION_SAVED_SUCCESSFULLY));
            startMainActivityAfterSuccessSave();
        }
    }

    /**
     * Only one branch runs, in this priority: show, delayed restore, hide dialog, immediate
     * restore. When showing, only the first textMapping is used; with none, the dialog has an
     * empty message.
     */
    void showHideProgress(boolean showProgressBar, boolean giveDelay, boolean hideProgressBar, Enums.TextMapping... textMapping) {
        if (showProgressBar) {
            // While the progress dialog is up, the bars and content are hidden rather than just
            // covered.
            bottomNavigationBar.setVisibility(View.INVISIBLE);
            appbarTop.setVisibility(View.INVISIBLE);
            contentGroup.setVisibility(View.GONE);
            if (textMapping != null && textMapping.length > 0)
                UtilityFunctions.showProgressDialog(this, "", getString(textMapping[0]), true, null);
            else
                UtilityFunctions.showProgressDialog(this, "", "", true, null);
        } else if (giveDelay) {
            // restore the screen after a short delay
            new Handler().postDelayed(() -> {
                // The restore runs 1000 ms later on the thread that created the Handler.
                bottomNavigationBar.setVisibility(View.VISIBLE);
                appbarTop.setVisibility(View.VISIBLE);
                contentGroup.setVisibility(View.VISIBLE);
                UtilityFunctions.cancelProgressDialog(this);
            }, 1000);
        } else if (hideProgressBar) {
            // This branch only hides the dialog. It does not restore the bars or the content.
            UtilityFunctions.HideProgressDialog(this);
        } else {
            bottomNavigationBar.setVisibility(View.VISIBLE);
            appbarTop.setVisibility(View.VISIBLE);
            contentGroup.setVisibility(View.VISIBLE);
            UtilityFunctions.cancelProgressDialog(this);
        }
    }

    /**
     * Waits about 1000 ms off the main thread so the success message stays visible, then opens the
     * group list and closes this screen.
     */
    public void startMainActivityAfterSuccessSave() {
        @SuppressLint("StaticFieldLeak") final AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // An interrupted sleep is ignored, so navigation then happens earlier than
                    // 1000 ms.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    //Do nothing
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void args3) {
                super.onPostExecute(args3);
                InfoHolder infoObj = new InfoHolder(-1, Enums.EnumMaps.GROUP_LIST);
                Intent i = new Intent(CreateGroupDeclarationActivity.this, ProfileDeclarationListActivity.class);
                i.putExtra("infoobject", infoObj);
                startActivity(i);
                finish();
                overridePendingTransition(0, 0);

            }
        };
        async.execute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared progress dialog is cancelled only when it belongs to this activity, so a
        // dialog owned by another screen is left alone.
        if (UtilityFunctions.isProgressDialogVisible() && UtilityFunctions.m_context.equals(this)) {
            UtilityFunctions.cancelProgressDialog(this);
        }
        clearReceivers();
    }

    @Override//for hardware back key press
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same auto-save path as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackButtonPressed = true;
            onBackButtonPressed(true);
        }

        // Returns true for every key, so this activity consumes all key events, not just back.
        return true;
    }


    /**
     * Shows a message with only an OK button. It closes itself after 3000 ms unless it was already
     * closed.
     */
    public void showAlertDialogWithAutoDismiss(String Message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("").setMessage(Message).setCancelable(false).setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.alert_dialog_layout, null);
        Button btnPositive = v.findViewById(R.id.btnPositive);
        Button btnNegative = v.findViewById(R.id.btnNegative);
        Button btnNuetral = v.findViewById(R.id.btnNeutral);
        btnNegative.setVisibility(View.GONE);
        btnNuetral.setVisibility(View.GONE);
        btnPositive.setText(getString(Enums.TextMapping.OK_TEXT));
        builder.setView(v);
        final AlertDialog alert = builder.create();
        alert.show();
        TextView textView = alert.findViewById(android.R.id.message);
        // The message view can only be looked up after show(), which is why centering happens
        // here.
        textView.setGravity(Gravity.CENTER);
        btnPositive.setOnClickListener(v1 -> alert.dismiss());

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Checked so that a dialog already closed by OK is not dismissed twice.
                if (alert.isShowing())
                    alert.dismiss();
            }
        };
        handler.postDelayed(runnable, 3000);
    }

    /**
     * Same as the auto-dismiss dialog, but it stays open until OK is pressed.
     */
    public void showAlertDialogForHealthDec(String Message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("").setMessage(Message).setCancelable(false).setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.alert_dialog_layout, null);
        Button btnPositive = v.findViewById(R.id.btnPositive);
        Button btnNegative = v.findViewById(R.id.btnNegative);
        Button btnNuetral = v.findViewById(R.id.btnNeutral);
        btnNegative.setVisibility(View.GONE);
        btnNuetral.setVisibility(View.GONE);
        btnPositive.setText(getString(Enums.TextMapping.OK_TEXT));
        builder.setView(v);
        final AlertDialog alert = builder.create();
        alert.show();
        TextView textView = alert.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        btnPositive.setOnClickListener(v1 -> alert.dismiss());
    }

    /**
     * OK continues with the pending navigation. Cancel clears the back, help, home and barcode
     * flags so the next action starts fresh.
     */
    public void showAlertDialogWithoutSave(String Message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("").setMessage(Message).setCancelable(false).setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.alert_dialog_layout, null);
        Button btnPositive = v.findViewById(R.id.btnPositive);
        Button btnNegative = v.findViewById(R.id.btnNegative);
        Button btnNuetral = v.findViewById(R.id.btnNeutral);
        btnNuetral.setVisibility(View.GONE);
        btnPositive.setText(getString(Enums.TextMapping.OK_TEXT));
        btnNegative.setText(getString(Enums.TextMapping.CANCEL_TEXT));
        builder.setView(v);
        final AlertDialog alert = builder.create();
        alert.show();
        TextView textView = alert.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        btnPositive.setOnClickListener(v12 -> {
            alert.dismiss();
            startActivityAfterAutoSave();
        });
        btnNegative.setOnClickListener(v13 -> {
            alert.dismiss();
            isBackButtonPressed = false;
            isHelpButtonPressed = false;
            isHomeButtonPressed = false;
            isBarCodeButtonPressed = false;
        });

    }

    /**
     * Copies answers from the original chapter into the updatable one. Only identifiers listed in
     * Constants.groupNewChapterQuestionsCopy are copied, and only when both chapters contain the
     * question with the same type. Any exception stops copying silently, so questions already
     * copied keep their values.
     */
    public void copyQuestionInfo(Chapter originalChapterObject, Chapter updatableChapterObject) {

        try {
            if (Constants.groupNewChapterQuestionsCopy != null) {
                if (Constants.groupNewChapterQuestionsCopy.size() > 0) {
                    for (Enums.QuestionIdenfiers q : Constants.groupNewChapterQuestionsCopy) {
                        int indexOrig = originalChapterObject.indexOf(new Question(q.name()));
                        int indexUpdate = updatableChapterObject.indexOf(new Question(q.name()));
                        if (indexOrig != -1 && indexUpdate != -1) {
                            Question orig = originalChapterObject.getQuestions().get(indexOrig);
                            Question update = updatableChapterObject.getQuestions().get(indexUpdate);

                            if (orig != null && update != null) {
                                if (orig.getQuestionType() == update.getQuestionType()) {
                                    switch (orig.getQuestionType()) {
                                        case Text:
                                            update.setAnswerText(orig.getAnswerText());
                                            break;
                                        case DropDown:
                                        case DISCLAIMER_SELECTION:
                                            update.setAnswerCode(orig.getAnswerCode());
                                            // The selected index is -1 when the original answer
                                            // code is not among the updatable question's answers.
                                            update.setSelectedAnswerIndex(update.getAnswers().indexOf(new Answer(orig.getAnswerCode(), "")));
                                            break;
                                        case SearchableDropDown:
                                            // For a postal code, the code itself is also stored as
                                            // the display text.
                                            if (orig.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name())) {
                                                update.setAnswerCode(orig.getAnswerCode());
                                                update.setAnswerText(orig.getAnswerCode());
                                            } else {
                                                update.setAnswerCode(orig.getAnswerCode());
                                                // For other searchable dropdowns, the display text
                                                // is taken from the matching answer. If there is no
                                                // match, the text is left unchanged while the code
                                                // is still set.
                                                if (update.getAnswers().indexOf(new Answer(orig.getAnswerCode(), "")) != -1) {
                                                    update.setAnswerText(update.getAnswers().get(update.getAnswers().indexOf(new Answer(orig.getAnswerCode(), ""))).getAnswerText());
                                                }
                                            }
                                            break;
                                        case Date:
                                            update.setAnswerText(orig.getAnswerText());
                                            break;
                                    }
                                }
                            }


                        }
                    }
                }
            }

        } catch (Exception ex) {

        }

    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds the submission JSON. declarationId counts up from 0 in the map's key iteration order,
     * not from the map keys. For example, three entries get ids 0, 1 and 2.
     */
    public void constructSubmitEdeRequest(Map<Integer, ArrayList<Chapter>> declarationListForSubmission) {
        JSONObject submitPayload = new JSONObject();
        declartionJsonArray = new JSONArray();
        // Both the array and the id mapping are rebuilt on every call, so earlier results are
        // dropped.
        declarationUniqueNoMapping = new HashMap<>();

        try {
            if (declarationListForSubmission.size() > 0) {
                int declarationId = 0;
                for (Integer eachDeclaration : declarationListForSubmission.keySet()) {

                    JSONObject declaration = new JSONObject();
                    declaration.put("declarationId", declarationId);
                    JSONArray answerArray = new JSONArray();
                    ArrayList<Chapter> chapterList = declarationListForSubmission.get(eachDeclaration);
                    // Maps each declarationId to the class id of the second chapter, so every
                    // chapter list must hold at least two chapters.
                    declarationUniqueNoMapping.put(declarationId, chapterList.get(1).getChapterClassId());
                    // Fills answerArray before it is attached under "answers".
                    constructDeclarationObject(declarationId, declaration, answerArray, chapterList);
                    declaration.put("answers", answerArray);
                    declartionJsonArray.put(declaration);
                    declarationId++;


                }
                // With an empty map, nothing is added and declartionJsonArray stays empty.
                submitPayload.put("declarations", declartionJsonArray);
                String Sb = submitPayload.toString();


            }
        } catch (JSONException e) {
        }

    }

}
