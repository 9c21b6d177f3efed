/*
 * Builds and runs a one-page form for entering or editing a traveller profile's particulars, then
 * saves it and navigates on according to how the screen was opened. onCreate reads an InfoHolder
 * from the intent and fills profileObjects with a fresh template or a stored profile. When the
 * template is built in a create mode, it is prefilled from stored MRZ data. createDataLayout then
 * inflates one row per question into a vertical layout that ends with an action-button row. Each
 * row is tagged with its question identifier, and the conditional show/hide, validation and
 * answer-collection passes use that tag to find the Question again. A save validates the visible
 * rows, packs them into a TravellerDataModel and broadcasts it. When a "filterbrUI.profilesave"
 * broadcast arrives, onClickFooterButton chooses the next screen from the pressed-button flags and
 * the screen mode.
 */
package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.ConditionalQuestion;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.MRZDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Validation;
import com.valsanix.smartflow.ica_smartflow.templates.ProfileTemplate;
import com.valsanix.smartflow.ica_smartflow.ui.adapter.SearchableDropDownAdapter;
import com.valsanix.smartflow.ica_smartflow.ui.view.BottomNavigationBar;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.PatternMatcher;
import com.valsanix.smartflow.ica_smartflow.utils.PreferenceUtility;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This is main class to manage profile details for Individual and Group
 */
public class CreateProfileActivity extends BaseActivity
{
    /************************************************************************
     *                           GLOBAL VARIABLES
     ***********************************************************************/
    InfoHolder infoHolderMain = null;
    /**
     * Filled once by createprofileObject, and the Particulars model is then read back as element 0
     * or looked up by the chapter name "Particulars". createprofileObject must run before
     * initialiseView, which calls getModel(0) with no check.
     */
    BaseListDataModel profileObjects = new BaseListDataModel();  //Used to bind TravellerDataModel

    /**
     * Becomes "Particulars" only when conditionalAnswerHandling is called with an empty chapter
     * id, as after a searchable drop-down pick or a reset in runConditions. Until then,
     * prefillQuestionValue looks up its chapter with the initial value. prepareAnswerObject uses
     * it as the fallback chapter id.
     */
    String selectedChapter = ""; // For pre-filling question which are present in other chapters(currently for email/contact in Particulars chapter)
    /**
     * These six fields are shared by the live TextWatchers, validateAllAnswers and
     * prefillQuestionValue. Each is assigned only when its field is non-empty, so clearing a field
     * leaves the last non-empty value in place for later match checks.
     */
    String email = null;  // For validation of user entered email
    String confirmemail = null;   // For validation of user entered email
    String countryCode = null;  // For validation of user entered contact number
    String confirmcountryCode = null; // For validation of user entered contact number
    String phoneNo = null; // For validation of user entered Phone number
    String confirmphoneNo = null; // For validation of user entered phone number

    /************************************************************************
     *                      VIEW VARIABLES
     ***********************************************************************/
    private BottomNavigationBar bottomNavigationBar;
    private ViewGroup appbarTop;
    private ViewGroup contentContainer;
    private ScrollView contentScrollView;
    /**
     * Assigned inside createDataLayout, so initialiseView must build the layout before it attaches
     * the click listener to this button.
     */
    private Button btnSave; // Save button below the questions
    ImageButton saveBtn;    // Save button in the top app bar
    /**
     * Holds the Particulars layout once it has been built and added to contentContainer.
     */
    LinearLayout currentView = null; // To display question from current Chapter list
    /**
     * Set by validateAllAnswers to the row of the first failing question; a runnable posted
     * afterwards reads it to scroll that row into the centre of the scroll view.
     */
    View firstErroredView = null; // To get View of Error Question and use to check the View
    /**
     * Keyed by chapter class id. Only "Particulars" is ever put, and every pass over rows fetches
     * its layout from here.
     */
    HashMap<String, LinearLayout> chaptersMap = new HashMap<>(); // Chapter detail
    /**
     * The home, barcode and help flags are set by the bottom navigation bar, with exactly one true
     * at a time, and onClickFooterButton reads them in that priority order to choose the next
     * screen.
     */
    boolean isHomeButtonPressed = false;
    boolean isBarCodeButtonPressed = false;
    boolean isHelpButtonPressed = false;
    /**
     * Set by every path of onBackButtonPressed. It lets onClickFooterButton take the
     * back-navigation branch, and lets preparingAllAnswers keep the stored profile type.
     */
    boolean isBackButtonPressed = false;
    /**
     * Becomes true when the FULLNAME field holds text and false when it is emptied. It decides
     * whether going back saves the profile first, and which id is passed on to the group screens.
     */
    boolean isDataChanged = false;
    private LayoutInflater layoutInflater;
    TextView successText = null;
    /**
     * Non-null only while the searchable picker is open. The dismiss listener clears it, so a
     * second tap cannot open a second dialog.
     */
    Dialog dropDownPickerDialog = null;
    /**
     * Comes from the stored image or from MRZ base64 data. preparingAllAnswers writes it to
     * storage under a new image id when the profile has no id yet.
     */
    Bitmap profileImageBitmap = null;

    /**
     * Created and registered at most once by registerDataReceiver and released by clearReceivers
     * in onDestroy.
     */
    private ResultReceiver mReceiver = null; // Receiver for close and profile-save broadcasts

    /**
     * The null check keeps a second call from registering a second receiver. All three actions go
     * to one ResultReceiver, which tells them apart by action string.
     */
    private void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("filter.killYourselfNow");
            iFilter.addAction("filter.KillThis");
            iFilter.addAction("filterbrUI.profilesave");
            // Passing a permission means only senders holding it can deliver these broadcasts. A
            // null scheduler runs onReceive on the main thread, so the receiver may touch views
            // directly.
            registerReceiver(mReceiver, iFilter, "com.idemia.eac.permission.BCSR", null);
        }
    }

    /**
     * Nulling the field after unregistering lets registerDataReceiver register again, and stops a
     * second call from unregistering twice.
     */
    private void clearReceivers() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /****************************************************************************************
     *                                SUPER METHODS OVERIDE
     ***************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters here: the receiver is registered before any save can happen.
        // infoHolderMain must be read before createprofileObject switches on its screen mode, and
        // profileObjects must be filled before initialiseView reads model 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_profile_view);
        // Looked up here rather than in initialiseView, although showHideProgress and the scroll
        // runnable in validateAllAnswers both use it.
        contentScrollView = (ScrollView) findViewById(R.id.scroll_content);
        layoutInflater = getLayoutInflater();
        registerDataReceiver();
        getDataFromIntent();
        createprofileObject();
        initialiseView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is shared through UtilityFunctions. It is cancelled only when this
        // activity owns it (m_context equals this), so a dialog shown by another activity is left
        // open.
        if (UtilityFunctions.isProgressDialogVisible() && UtilityFunctions.m_context.equals(this)) {
            showHideProgress(false, false);
        }
        // Done after super.onDestroy; after this point, save and close broadcasts no longer reach
        // the activity.
        clearReceivers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same save-or-navigate logic as the soft back
        // button, and the flag is set before that call.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackButtonPressed = true;
            onBackButtonPressed(true);
        }
        // Returns true for every key and never calls super, so the default handling of all keys is
        // skipped, including the default finish on back.
        return true;
    }

    /****************************************************************************************
     *                                FUNCTION DETAILS
     ***************************************************************************************/

    /*To make a database call to get the preference or question linked to profile object*/
    void createprofileObject()
    {
        // Both create groups build a fresh template and then prefill it. The update case loads the
        // stored profile and its image instead. Screen modes not listed add nothing to
        // profileObjects.
        switch (infoHolderMain.getScreenMode())
        {
            case CREATE_PROFILE:
            case CREATE_MEMBER:
            case CREATE_FIRST_MEMBER:
            case CREATE_PROFILE_INDV_DEC:
            case CREATE_PROFILE_GROUP_DEC:
                profileObjects.add(ProfileTemplate.CreateProfile(CreateProfileActivity.this));
                // Must run after the template has been added, because prefillValuesFromMRZ finds
                // the Particulars model through profileObjects.indexOf.
                prefillValuesFromMRZ();
                break;


            case CREATE_PROFILE_VIA_BIOSDK:
            case CREATE_FIRST_MEMBER_VIA_BIOSDK:
            case CREATE_MEMBER_VIA_BIOSDK:
            case CREATE_PROFILE_GROUP_DEC_VIA_BIOSDK:
            case CREATE_PROFILE_INDV_DEC_VIA_BIOSDK:
                profileObjects.add(ProfileTemplate.CreateProfile(CreateProfileActivity.this));
                prefillValuesFromMRZ();
                break;


            case UPDATE_PROFILE_SELECTION_VIEW:
                // The stored profile becomes element 0, which initialiseView and
                // validateAllAnswers treat as the Particulars model.
                profileObjects.add(new ContentProviderManager().getProfileById(this,infoHolderMain.getProfileId()));
                String imageId = new ContentProviderManager().getProfileImageData(this,infoHolderMain.getProfileId());
                // A null or empty image id means no image is stored, and profileImageBitmap stays
                // null.
                if (imageId != null && imageId.length() > 0)
                {
                    profileImageBitmap = UtilityFunctions.loadImageFromStorage(this,imageId);
                }
                break;
        }
    }

    /*To get the Information saved in the intent received from Intent receiver or put into when moving to a new Activity*/
    void getDataFromIntent() {
        // With no extras, infoHolderMain stays null, and every later switch on its screen mode
        // depends on it being set.
        if(getIntent()!=null && getIntent().getExtras()!=null) {
            // The class loader is set before unparcelling, so the custom InfoHolder class can be
            // resolved from the extras bundle.
            getIntent().setExtrasClassLoader(InfoHolder.class.getClassLoader());
            infoHolderMain = getIntent().getParcelableExtra("infoobject");
        }
    }
    /*
    Name of method : showHideProgress()
    Description    : This method shows the progress dialog and set visibility of header and footer to hidden ,
                     also it enable the hidden view when progress is dismissed.
    Parameters     : showProgressBar [boolean value to set visibility of progress]
                     giveDelay [boolean vlaue to introduce delay when setting visibility of hidden layouts]
    Return Value   : void.
     */

    void showHideProgress(boolean showProgressBar, boolean giveDelay, Enums.TextMapping... textMapping) {
        // When showing, the bars and the scroll view are made invisible behind the dialog. Only
        // the first TextMapping of the optional varargs is used as the dialog message; with none
        // given, the message is empty.
        if (showProgressBar) {
            bottomNavigationBar.setVisibility(View.INVISIBLE);
            appbarTop.setVisibility(View.INVISIBLE);
            contentScrollView.setVisibility(View.INVISIBLE);
            if (textMapping != null && textMapping.length > 0) {
                UtilityFunctions.showProgressDialog(this, "", getString(textMapping[0]), true, null);
            } else {
                UtilityFunctions.showProgressDialog(this, "", "", true, null);
            }
        } else {
            // With giveDelay, views are restored and the dialog cancelled 1000 ms later on the
            // main thread; otherwise this happens at once.
            if (giveDelay) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomNavigationBar.setVisibility(View.VISIBLE);
                        appbarTop.setVisibility(View.VISIBLE);
                        contentScrollView.setVisibility(View.VISIBLE);
                        UtilityFunctions.cancelProgressDialog(CreateProfileActivity.this);
                    }
                }, 1000);
            } else {
                bottomNavigationBar.setVisibility(View.VISIBLE);
                appbarTop.setVisibility(View.VISIBLE);
                contentScrollView.setVisibility(View.VISIBLE);
                UtilityFunctions.cancelProgressDialog(CreateProfileActivity.this);
            }
        }
    }

    /*
    Name of method : initialiseView()
    Description    : This method initialize all the component of this view and sets values to them from their respective fetched values from local variable
                     and sets listener to the components.

    Parameters     : void
    Return Value   : void.
    */

    void initialiseView()
    {
        // Builds the whole screen once, in onCreate. It depends on profileObjects already holding
        // model 0, and it must call createDataLayout before wiring btnSave.
        appbarTop = (ViewGroup) findViewById(R.id.appbar_top);
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation);
        contentContainer = (ViewGroup) findViewById(R.id.container_content);
        successText = (TextView) findViewById(R.id.information_text);
        ImageButton imgHelpButton = (ImageButton) findViewById(R.id.selection_button);

        // Element 0 is taken as the Particulars model without a lookup by name.
        BaseDataModel templateFromProfileObject = profileObjects.getModel(0);
        //all data of particulars is fetched in Chapter object.
        Chapter chapter = templateFromProfileObject.getChapter();

        appbarTop.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               // The soft back arrow goes through the same path as the hardware key, but passes
               // false.
               onBackButtonPressed(false);
            }
        });

        //For bottom navigation Bar
        bottomNavigationBar.setOnNavigationItemSelectedListener(item ->
        {
            // Each button except language sets exactly one navigation flag and then goes through
            // onBackButtonPressed. A save happens first when data changed, and onClickFooterButton
            // later reads the flags to choose the screen.
            int status = item.getViewId();
            switch (status)
            {
                case R.id.btn_language:
                    // Language switching leaves at once without the save-on-back path, so unsaved
                    // answers are not broadcast.
                    InfoHolder infoObject = new InfoHolder(-1, Enums.EnumMaps.PROFILE_LIST);
                    Intent intentBarcode1 = new Intent(CreateProfileActivity.this, LanguageActivity.class);
                    intentBarcode1.putExtra("infoobject", infoObject);
                    startActivity(intentBarcode1);
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                case R.id.btn_home:
                    isHomeButtonPressed = true;
                    isBarCodeButtonPressed = false;
                    isHelpButtonPressed = false;
                    onBackButtonPressed(false);
                    break;

                case R.id.btn_barcode:
                    isHomeButtonPressed = false;
                    isBarCodeButtonPressed = true;
                    isHelpButtonPressed = false;
                    onBackButtonPressed(false);
                    break;

                case R.id.btn_help:
                    isHomeButtonPressed = false;
                    isBarCodeButtonPressed = false;
                    isHelpButtonPressed = true;
                    onBackButtonPressed(false);
                    break;

                default:
                    // All flags are cleared here, so after onBackButtonPressed sets
                    // isBackButtonPressed, onClickFooterButton takes its back branch.
                    isHomeButtonPressed = false;
                    isBarCodeButtonPressed = false;
                    isHelpButtonPressed = false;
                    onBackButtonPressed(false);
                    break;
            }
            return true;
        });

        ((TextView) appbarTop.findViewById(R.id.navigationpath)).setText(getString(Enums.TextMapping.PARTICULARS));
        saveBtn = (ImageButton) appbarTop.findViewById(R.id.btn_save);
        saveBtn.setContentDescription(getString(Enums.TextMapping.SAVE_TEXT));

        // The layout is built and stored under "Particulars" before conditions run, because
        // conditionalAnswerHandling looks the layout up in chaptersMap.
        chaptersMap.put("Particulars", createDataLayout(chapter));
        // Passing false shows or hides dependent rows from the loaded answers without clearing
        // their values, so prefilled or stored answers survive.
        autoRunConditionalQuestionMapping(false, "Particulars");
        currentView = chaptersMap.get("Particulars");
        contentContainer.addView(currentView);

        // Validation is delayed 1000 ms so the progress dialog can appear first. On failure,
        // progress is hidden and an alert shown. On success, preparingAllAnswers keeps progress up
        // until the save broadcast comes back.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideProgress(true, false);
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        boolean result = validateAllAnswers();
                        if (result == false)
                        {
                            showHideProgress(false, false);
                            showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.VALIDATION_FAILED));
                        }
                        // A successful save is an explicit save, so preparingAllAnswers gets false
                        // and the profile type becomes 0.
                        if (result == true)
                            preparingAllAnswers(false);
                    }
                }, 1000);
            }
        });

        // Unlike the top save button, this handler hides progress before checking the result. On
        // success, preparingAllAnswers shows it again while the save is broadcast.
        btnSave.setOnClickListener(v ->
        {
            showHideProgress(true, false);
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            boolean result = validateAllAnswers();
                            showHideProgress(false, false);
                            if (result == false)
                            {
                                showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.VALIDATION_FAILED));
                            }
                            if (result == true)
                                preparingAllAnswers(false);
                        }
                    }, 1000);
                });
        // Runs validation once at load so missing or invalid answers show their messages and the
        // first one is scrolled into view. Any exception thrown here is swallowed so the screen
        // still opens.
        try {
            validateAllAnswers();
        } catch (Exception ignored) {
        }
    }

    /**************************************************************************************************
     * This method is used to perform conditional answer handling based on the input from prepared chapter list
     * The conditional handling is processed and the corresponding view is either set to visible or invisible
     * Parameter: void
     * Return: void
     **************************************************************************************************/
    void autoRunConditionalQuestionMapping(boolean resetRequired, String chapterClassID)
    {
        // Looks the chapter up by its class id in profileObjects, then runs conditional handling
        // over all visible drop-down rows of that chapter.
        int index = profileObjects.indexOf(chapterClassID);
        BaseDataModel userData = profileObjects.getModel(index);
        Chapter chapter = userData.getChapter();
        if (chapter != null)
        {
            conditionalAnswerHandling(chapter, chapterClassID, "", resetRequired);
        }
    }

    /**
     * This method is used to display a dialog box with auto dismiss
     * The dialog box shows the validation failure message as provided in method arguments
     * Parameter: String - Message to display on dialog box
     * Return: void
     **/
    public void showAlertDialogWithAutoDismiss(String message)
    {
        // Shows a message with a single OK button and closes itself after 2000 ms if the user has
        // not already done so.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(true);

        // Create the Alert dialog
        View dialogLayout = layoutInflater.inflate(R.layout.alert_dialog_layout, null);
        // Only the positive button is kept; the custom layout's negative and neutral buttons are
        // hidden.
        Button btnPositive = (Button) dialogLayout.findViewById(R.id.btnPositive);
        //disabling the other 2 buttons
        Button btnNegative = (Button) dialogLayout.findViewById(R.id.btnNegative);
        Button btnNeutral = (Button) dialogLayout.findViewById(R.id.btnNeutral);
        btnNegative.setVisibility(View.GONE);
        btnNeutral.setVisibility(View.GONE);
        btnPositive.setText(getString(Enums.TextMapping.OK_TEXT));
        alertDialogBuilder.setView(dialogLayout);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // The standard message view exists only after show(), so centring its text has to come
        // after this call.
        alertDialog.show();
        TextView alertMessage = alertDialog.findViewById(android.R.id.message);
        alertMessage.setGravity(Gravity.CENTER);
        // The isShowing check lets this timer run harmlessly when the user has already pressed OK.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        }, 2000);
    }
    /**************************************************************************************************
     * prefillValuesFromMRZ
     *
     * This method is used to prefill the question answers from the stored MRZ data, or to load the stored
     * profile image, depending on the screen mode
     *
     **************************************************************************************************/

    void prefillValuesFromMRZ()
    {
        // Screen modes are matched by their EnumMaps ordinal
        switch (infoHolderMain.getScreenMode().ordinal())
        {
            // The first group of ordinals takes answers and the photo from stored MRZ data. The
            // second group loads the photo of a model already present.
            case 16:
            case 18:
            case 20:
            case 27:
            case 28:
            case 29:
                // Returns null when nothing is stored, and then nothing is prefilled and the
                // bitmap is left as it was.
                MRZDataModel drivingLicenseDataModel = PreferenceUtility.getMRZData();
                if (drivingLicenseDataModel != null)
                {
                    // The Particulars model is found by chapter name. When it is missing, answers
                    // are skipped, but the photo below is still decoded.
                    int index = profileObjects.indexOf(Enums.ChapterIdentifiers.Particulars.name());
                    if (index != -1)
                    {
                        Chapter tList = profileObjects.getModel(index).getChapter();
                        for (Question question : tList.getQuestions())
                        {
                            switch (question.getQuestionIdentifier())
                            {
                                case FULLNAME:
                                    // The name is built as last name, a space, then first name:
                                    // last name "A" and first name "B" give "A B".
                                    question.setAnswerText(drivingLicenseDataModel.getLastname() + " " + drivingLicenseDataModel.getFirstname());
                                    break;
                                case PASSPORT_NUMBER:
                                    question.setAnswerText(drivingLicenseDataModel.getDocumentNumber());
                                    break;
                                case DATE_OF_BIRTH:
                                    question.setAnswerText(drivingLicenseDataModel.getBirthDate());
                                    break;
                                case PASSPORT_EXPIRY:
                                    question.setAnswerText(drivingLicenseDataModel.getExpiryDate());
                                    break;
                                // "Female" maps to code F and "Male" to M, ignoring case. Any
                                // other non-empty value keeps "SELECT". The index comes from an
                                // Answer built from the code alone and is stored even when it is
                                // -1.
                                case SEX:
                                    if (drivingLicenseDataModel.getSex().length() > 0)
                                    {
                                        String key = "SELECT";
                                        if (drivingLicenseDataModel.getSex().equalsIgnoreCase("Female"))
                                        {
                                            key = "F";
                                        }
                                        else if (drivingLicenseDataModel.getSex().equalsIgnoreCase("Male"))
                                        {
                                            key = "M";
                                        }
                                        question.setAnswerCode(key);
                                        Answer answerObject = new Answer(key, "");
                                        int count = question.getAnswers().indexOf(answerObject);
                                        question.setSelectedAnswerIndex(count);
                                    }
                                    break;
                                case NATIONALITY:
                                    if (drivingLicenseDataModel.getNationality().length() > 0)
                                    {
                                        // Nationality is applied only when an answer with that
                                        // code exists. In that case the answer's own display text
                                        // replaces the raw MRZ value.
                                        Answer answerObject = new Answer(drivingLicenseDataModel.getNationality(), "");
                                        int count = question.getAnswers().indexOf(answerObject);
                                        if (count != -1)
                                        {
                                            question.setAnswerCode(drivingLicenseDataModel.getNationality());
                                            question.setAnswerText(question.getAnswers().get(count).getAnswerText());
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                    // Replaced with the MRZ photo whenever MRZ data exist, even when no
                    // Particulars model was found.
                    profileImageBitmap = null;
                    profileImageBitmap = UtilityFunctions.Base64ToBitmap(drivingLicenseDataModel.getImageDataBase64());
                }
                break;
            case 1:
            case 3:
            case 8:
            case 35:
            case 39:
                // This lookup uses the BaseDataModel overload of indexOf rather than the string
                // form. The model is then cast to TravellerDataModel to read its stored image id.
                int index = profileObjects.indexOf(new BaseDataModel(Enums.ChapterIdentifiers.Particulars.name()));
                if(index!=-1) {
                    TravellerDataModel particulars = (TravellerDataModel) profileObjects.getModel(index);
                    // An empty image id means no stored photo, so the bitmap stays as it was.
                    if (particulars.getImageData().length() > 0)
                        profileImageBitmap = UtilityFunctions.loadImageFromStorage(this,particulars.getImageData());
                }
                break;
        }
    }

    /**************************************************************************************************
     * validateAllAnswers
     *
     * This method validates all visible answers, shows the validation messages and scrolls to the first failing question
     *
     **************************************************************************************************/

    boolean validateAllAnswers()
    {
        // Stays true until the first failing row. Only that first failure records firstErroredView
        // and schedules the scroll.
        boolean returnStatus = true;
        /*Pulling the chapter using index of "class name"(Tag) in profileObject*/
        BaseDataModel templateFromProfileObject = profileObjects.getModel(0);
        Chapter chapter = templateFromProfileObject.getChapter();

        /*getting application layout in which current chapter is present*/
        LinearLayout modelLayout = chaptersMap.get("Particulars");

        if (modelLayout != null) {
            // The last child is the action-button row that createDataLayout appends, so it is left
            // out of the loop.
            for (int childIndex = 0; childIndex < modelLayout.getChildCount() - 1; childIndex++)
            {
                View contentView = modelLayout.getChildAt(childIndex);
                // Hidden rows, such as dependents of an unselected answer, are skipped, so their
                // empty answers never fail validation.
                if (contentView.getVisibility() != View.VISIBLE)
                    continue;

                Question questionObject;

                /*To get the question object using the question content view tag*/
                int index = chapter.getQuestions().indexOf(new Question(contentView.getTag().toString()));
                // Each row's tag is its question identifier name; a row with no matching question
                // in the chapter is not checked.
                if (index > -1) {
                    questionObject = chapter.getQuestions().get(index);

                    /*Based on validation type and the type of question perform validation*/
                    if (questionObject != null) {
                        // Two error slots are kept: the first for the main answer field and the
                        // second for the linked country-code field that only contact rows have.
                        Enums.TextMapping validationError = Enums.TextMapping.EMPTY_TEXT;
                        Enums.TextMapping validationError2 = Enums.TextMapping.EMPTY_TEXT;  // For Contact
                        String questionValue = "";
                        String validationMessage = "";
                        Validation validation = questionObject.getValidationConfig();

                        /*Based on validation type and the type of question perform validation*/
                        switch (questionObject.getQuestionType())
                        {
                            case Text:
                                // For Text rows, the trimmed text is checked; leading or trailing
                                // spaces alone count as empty.
                                EditText questionEdit = (EditText) contentView.findViewById(R.id.answer_text);
                                questionValue = questionEdit.getText().toString().trim();

                                EditText dynamicvalidatobj = null;
                                String dynmicquestionValue = null;
                                // The linked field exists only in the contact layout. Both this
                                // check and the next read the same field, so an empty linked value
                                // fails if either the linked or the confirmed linked question is
                                // required.
                                if(contentView.findViewById(R.id.linkedanswer_text)!=null) {
                                    dynamicvalidatobj = (EditText) contentView.findViewById(R.id.linkedanswer_text);
                                    dynmicquestionValue = dynamicvalidatobj.getText().toString().trim();
                                    if (chapter.getLinkedQuestion().getValidationConfig().isRequired() && (dynmicquestionValue.length() <= 0)) {
                                        validationError2 = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                    }
                                }
                                if(contentView.findViewById(R.id.linkedanswer_text)!=null) {
                                    dynamicvalidatobj  = (EditText) contentView.findViewById(R.id.linkedanswer_text);
                                    dynmicquestionValue = dynamicvalidatobj.getText().toString().trim();
                                    if (chapter.getConfirmedLinkedQuestion().getValidationConfig().isRequired() && (dynmicquestionValue.length() <= 0)) {
                                        validationError2 = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                    }
                                }
                                // Required-but-empty wins. Otherwise, a non-empty value is checked
                                // against its character type, and only the first matching type
                                // sets an error.
                                if (validation.isRequired() && questionValue.length() <= 0) {
                                    validationError = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                } else if (questionValue.length() > 0) {
                                    if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Email &&
                                            !PatternMatcher.isValidEmail(questionValue)) {
                                        validationError = Enums.TextMapping.INVALID_EMAIL;

                                    } else if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Name &&
                                            !PatternMatcher.isValidName(questionValue)) {
                                        validationError = Enums.TextMapping.VALIDATION_MESSAGE;

                                    }  else if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Passport &&
                                            !PatternMatcher.isValidPassport(questionValue)) {
                                        validationError = Enums.TextMapping.PASSPORT_VALIDATION_MESSAGE;

                                    }
                                    else if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Default &&
                                            !PatternMatcher.isValidEnglish(questionValue)) {
                                        validationError = Enums.TextMapping.LANGUAGE_VALIDATION_MESSAGE;

                                    }
                                    else if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Contactno &&
                                            !PatternMatcher.isValidCountryCode(questionValue)) {
                                        validationError = Enums.TextMapping.COUNTRYCODE_VALIDATION_MESSAGE ;
                                    }

                                }
                                // Rows are checked in layout order, which is chapter question
                                // order. So email is refreshed here before the RE_ENTER_EMAIL row
                                // compares against it, provided EMAIL comes first.
                                if(questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name()) && questionValue.length() > 0){
                                    email = questionValue;
                                }
                                if(questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name()) && questionValue.length() > 0)
                                {
                                    confirmemail = questionValue;
                                    if(email!=null && !questionValue.equalsIgnoreCase(email) )
                                    {
                                        validationError = Enums.TextMapping.EMAIL_DONT_MATCH;
                                    }

                                }
                                // The main field is stored as phoneNo and the linked field as
                                // countryCode, matching the names used by the TextWatchers.
                                if(questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name()) && questionValue.length() > 0){
                                    phoneNo = questionValue;
                                    countryCode = dynmicquestionValue;
                                }
                                if(questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name()) && questionValue.length() > 0)
                                {
                                    confirmphoneNo = questionValue;
                                    confirmcountryCode = dynmicquestionValue;
                                    // A mismatch in the main field is reported first. The
                                    // linked-field mismatch is checked only when the main values
                                    // agree.
                                    if(phoneNo!=null && !questionValue.equalsIgnoreCase(phoneNo) )
                                    {
                                        validationError = Enums.TextMapping.CNTRYNO_DONT_MATCH;
                                    }
                                    else if(countryCode!=null && !dynmicquestionValue.equalsIgnoreCase(countryCode))
                                    {
                                        validationError2 = Enums.TextMapping.PHONENO_DONT_MATCH;
                                    }
                                }
                                break;

                            // Spinner position 0 is treated as "nothing chosen", so a required
                            // drop-down must have its placeholder as the first entry.
                            case DropDown:
                                Spinner spinner = (Spinner) contentView.findViewById(R.id.answer_spinner);
                                int selection = spinner.getSelectedItemPosition();
                                if (validation.isRequired() && selection == 0) {
                                    validationError = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                }
                                break;

                            // The answer code lives in the text view's tag. A null tag or "SELECT"
                            // counts as no choice.
                            case SearchableDropDown:
                                TextView textSpinner = (TextView) contentView.findViewById(R.id.answer_text);
                                Object tag = textSpinner.getTag();
                                if (validation.isRequired()) {
                                    if (tag == null || tag.toString().equalsIgnoreCase("SELECT")) {
                                        validationError = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                    }
                                }
                                break;

                            // Date checks run in order: the date pattern, then isValidFormat, then
                            // the date-of-birth or expiry range. Only the first failure is
                            // reported.
                            case Date:
                                TextView date = contentView.findViewById(R.id.date_answertext);
                                questionValue = date.getText().toString().trim();

                                if (validation.isRequired() && (questionValue.length() <= 0)) {
                                    validationError = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                } else {
                                    if (questionValue.length() > 0) {
                                        if (questionValue.length() > 0 && questionObject.getValidationConfig() != null) {
                                            if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Date && !PatternMatcher.isValidDate(questionValue)) {
                                                validationError = Enums.TextMapping.INVALID_DATE;

                                            } else if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Date
                                                    && !UtilityFunctions.isValidFormat(questionValue)) {
                                                validationError = Enums.TextMapping.INVALID_DATE;

                                            } else if (questionObject.getQuestionIdentifier().name()
                                                    .equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name()) && validation.getCharacterValidationType() == Enums.CharacterValidationType.Date
                                                    && UtilityFunctions.checkDateIsValid(Enums.QuestionIdenfiers.DATE_OF_BIRTH, questionValue,null) ==  false) {
                                                validationError = Enums.TextMapping.DOB_DATE_ERROR;

                                            } else if (questionObject.getQuestionIdentifier().name()
                                                    .equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name()) && validation.getCharacterValidationType() == Enums.CharacterValidationType.Date
                                                    && UtilityFunctions.checkDateIsValid(Enums.QuestionIdenfiers.PASSPORT_EXPIRY, questionValue,null) ==  false) {
                                                validationError = Enums.TextMapping.PASSPORT_DATE_ERROR;
                                            }
                                        }
                                    }
                                }
                                break;
                        }

                        /*Based on questionValue of validation type some actions will be performed*/
                        if (validationError != Enums.TextMapping.EMPTY_TEXT || validationError2 != Enums.TextMapping.EMPTY_TEXT) {
                            // Only the first failing row is recorded. The scroll is posted so it
                            // runs after layout, when the row's top and bottom are known.
                            if (returnStatus) {
                                firstErroredView = contentView;
                                contentScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The scroll target centres the row. For example, top
                                        // 1200, bottom 1300 and height 800 give (1200 + 1300 -
                                        // 800) / 2 = 850.
                                        int top, bottom, scroll;
                                        int contentHeight;

                                        // Get the top and bottom of the error control.
                                        top = firstErroredView.getTop();
                                        bottom = firstErroredView.getBottom();

                                        // Get the height of the content layout
                                        contentHeight = contentContainer.getHeight();

                                        // Get how much to scroll. Set the target control to be in the vertical center of the scroll area
                                        scroll = (top + bottom - contentHeight) / 2;

                                        // Scroll to the right location
                                        contentScrollView.smoothScrollTo(0, scroll);
                                    }
                                });
                            }
                            // The linked message is set only on rows that have a linked validation
                            // label, that is contact rows, and only when the second slot holds an
                            // error.
                            if (contentView.findViewById(R.id.linkedvalidation_text) != null && validationError2 != Enums.TextMapping.EMPTY_TEXT) {
                                ((TextView) contentView.findViewById(R.id.linkedvalidation_text)).setText(getString(validationError2));
                                contentView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                            }
                            if (validationError != Enums.TextMapping.EMPTY_TEXT) {
                                validationMessage = getString(validationError);
                                // Messages that start with "{0}" get the question text put in its
                                // place, so "{0} X" becomes the question's text followed by " X".
                                if(validationMessage.startsWith("{0}"))
                                {
                                    validationMessage = validationMessage.replace("{0}", questionObject.getText());
                                }
                                ((TextView) contentView.findViewById(R.id.validation_text)).setText(validationMessage);
                                contentView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                            }
                            // Any error in either slot fails the whole form, and later failing
                            // rows still get their messages shown.
                            returnStatus = false;
                        }
                    }
                }
            }
        }
        return returnStatus;
    }

    /*
       Name of method : onBackButtonPressed()
       Description    : This method on back button pressed either for hardware device on on softbutton
       Parameters     : True if hardware button is pressed , false if soft button is pressed
       Return Value   : void.
        */
    void onBackButtonPressed(boolean isHardwareButtonPressed)
    {
        // All three mode groups behave the same way. Screen modes not listed do nothing, so back
        // is ignored there.
        switch (infoHolderMain.getScreenMode())
        {
            case CREATE_PROFILE:
            case CREATE_PROFILE_VIA_BIOSDK:
            case UPDATE_PROFILE_SELECTION_VIEW:
            case UPDATE_PROFILE:
                // The flag is set before either branch, so onClickFooterButton takes its back
                // route and preparingAllAnswers keeps the stored profile type.
                isBackButtonPressed = true;
                // When the name was entered, the profile is saved first. Navigation then continues
                // from the receiver once the "filterbrUI.profilesave" broadcast arrives.
                if(isDataChanged)
                {
                    preparingAllAnswers(true,true);
                }else
                {
                    onClickFooterButton();
                }
                break;


            case CREATE_MEMBER:
            case CREATE_FIRST_MEMBER:
            case CREATE_PROFILE_GROUP_DEC:
            case CREATE_FIRST_MEMBER_VIA_BIOSDK:
            case CREATE_MEMBER_VIA_BIOSDK:
            case CREATE_PROFILE_GROUP_DEC_VIA_BIOSDK:
                isBackButtonPressed = true;
                if(isDataChanged)
                {
                    preparingAllAnswers(true,true);
                }else
                {
                    onClickFooterButton();
                }
                break;



            case CREATE_PROFILE_INDV_DEC:
            case CREATE_PROFILE_INDV_DEC_VIA_BIOSDK:
                isBackButtonPressed = true;
                if(isDataChanged)
                {
                    preparingAllAnswers(true,true);
                }else
                {
                    onClickFooterButton();
                }
                break;
        }
    }

    /*
      Name of method : prefillQuestionValue()
      Description    : This method updates the match validation messages of the confirmation questions linked to the given question
      Parameters     : questionIdentifier - identifier of the question whose value changed
      Return Value   : void.
       */
    void prefillQuestionValue(String questionIdentifier, String answerText, String Tag)
    {
        // Maps a changed question to the confirmation rows whose match message must be refreshed:
        // EMAIL to RE_ENTER_EMAIL, PHONE_NUMBER_COUNTRY to its confirm row, PHONE_NUMBER to
        // PHONE_NUMBER_COUNTRY.
        ArrayList<String> questionIdList = new ArrayList<>();
        if (questionIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name()))
        {
            questionIdList.add(Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name());
        }
        else if(questionIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name()))
        {
            questionIdList.add(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name());
        }
        else if(questionIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER.name()))
        {
            questionIdList.add(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name());
        }
        Chapter chapter = null;
        // The chapter is looked up by selectedChapter, which conditionalAnswerHandling sets. With
        // no match, chapter stays null and nothing is updated.
        int index = profileObjects .indexOf(selectedChapter);//getSelected class ids questions
        if(index!=-1)
            chapter = (Chapter) profileObjects.getModel(index).getChapter();
        LinearLayout modelLayout = chaptersMap.get("Particulars");
        if ( chapter != null && modelLayout != null) {
            for (int prefillIndex = 0; prefillIndex < questionIdList.size(); prefillIndex++) {
                String qid = questionIdList.get(prefillIndex);
                if (qid.length() > 0) {
                    // The dependent row is found by its question-identifier tag inside the
                    // Particulars layout.
                    View children = modelLayout.findViewWithTag(qid);
                    int questionIndex = chapter.indexOf(new Question(qid));
                    if (questionIndex > -1) {
                        Question questionObject = chapter.getQuestions().get(questionIndex);
                        if (questionObject != null) {
                            if (questionObject.getQuestionType() == Enums.QuestionType.Text) {
                                // All three stored pairs are compared for whichever row was found.
                                // A view missing from that row throws, the exception is swallowed
                                // here, and the remaining checks for the row are skipped.
                                try {
                                    if((email !=null && confirmemail!=null &&  email.equalsIgnoreCase(confirmemail)) )
                                    {
                                        children.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    }
                               else  if(email!=null && confirmemail!=null && !email.equalsIgnoreCase(confirmemail))
                                    {
                                        children.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        ((TextView) children.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.EMAIL_DONT_MATCH));
                                    }
                                    // A matching pair hides and clears the label, a differing pair
                                    // shows the mismatch text, and a pair with either side null
                                    // leaves the label unchanged.
                                    if((countryCode !=null && confirmcountryCode!=null &&  countryCode.equalsIgnoreCase(confirmcountryCode)))
                                    {
                                        children.findViewById(R.id.linkedvalidation_text).setVisibility(View.GONE);
                                        ((TextView) children.findViewById(R.id.linkedvalidation_text)).setText("");
                                    }
                                    else if(countryCode !=null && confirmcountryCode!=null &&  !countryCode.equalsIgnoreCase(confirmcountryCode))
                                    {
                                        children.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                        ((TextView) children.findViewById(R.id.linkedvalidation_text)).setText(getString(Enums.TextMapping.PHONENO_DONT_MATCH));
                                    }
                                    if( phoneNo!=null && confirmphoneNo!=null &&  phoneNo.equalsIgnoreCase(confirmphoneNo))
                                    {
                                        children.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                        ((TextView) children.findViewById(R.id.validation_text)).setText("");
                                    }
                                      else if(phoneNo!=null && confirmphoneNo!=null &&  !phoneNo.equalsIgnoreCase(confirmphoneNo)){
                                        children.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        ((TextView) children.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.CNTRYNO_DONT_MATCH));
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /*
      Name of method : createDataLayout()
      Description    : This method builds the question views of the chapter followed by the action buttons
      Parameters     : chapter - chapter whose questions are displayed
      Return Value   : the layout containing the question views.
       */
    LinearLayout createDataLayout(Chapter chapter)
    {
        // Each row is tagged with its question identifier name, its question_text child with the
        // question type name, and its labels and answers with suffixed ids. runConditions and the
        // validation and save passes all rely on these tags.
        LinearLayout returnLayout = new LinearLayout(this);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        returnLayout.setLayoutParams(layoutParam);
        returnLayout.setOrientation(LinearLayout.VERTICAL);

        // Rows are added in chapter question order, which validateAllAnswers relies on to compare
        // email and phone pairs. The action-button row is appended after the loop.
        for (Question question : chapter.getQuestions())
        {
            switch (question.getQuestionType()) {
                case Text:
                    // In MANAGE_DECLARATION mode, unanswered text questions get no row at all, so
                    // they are neither validated nor saved.
                    if (infoHolderMain.getScreenMode() == Enums.EnumMaps.MANAGE_DECLARATION &&
                            (question.getAnswerText() == null || question.getAnswerText().length() <= 0))
                    {
                        continue;
                    }
                    View questionlayout = null;
                    // The two phone rows use a layout with an extra linked field. Its label and
                    // value come from the chapter's linked question, or from its confirmed linked
                    // question for the confirm row.
                    if(question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())
                            || question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())){
                        questionlayout = layoutInflater.inflate(R.layout.contactno_editview_question, null);
                        questionlayout.setTag(question.getQuestionIdentifier().name());
                        questionlayout.findViewById(R.id.question_text).setTag(question.getQuestionType().name());
                        questionlayout.findViewById(R.id.validation_text).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                        questionlayout.findViewById(R.id.answer_text).setTag(question.getQuestionIdentifier().name() + "_answer");
                        ((TextView) questionlayout.findViewById(R.id.question_text)).setText(question.getText());
                        ((TextView) questionlayout.findViewById(R.id.answer_text)).setText(question.getAnswerText());
                        // The linked part is filled only when the linked question's identifier is
                        // PHONE_NUMBER for the first row, or CONFIRM_PHONE_NUMBER for the confirm
                        // row.
                        if(chapter.getLinkedQuestion().getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER.name()) && question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                            Question questionObject = chapter.getLinkedQuestion();

                            View countrycodequestionView = questionlayout.findViewById(R.id.linkedquestion_text);
                            countrycodequestionView.setTag(questionObject.getQuestionType().name());
                            View countryvalidation = questionlayout.findViewById(R.id.linkedvalidation_text);
                            countryvalidation.setTag(questionObject.getQuestionIdentifier().name() + "_validationlabel");
                            questionlayout.findViewById(R.id.linkedanswer_text).setTag(questionObject.getQuestionIdentifier().name() + "_answer");

                            ((TextView) countrycodequestionView).setText(questionObject.getText());
                            ((TextView) questionlayout.findViewById(R.id.linkedanswer_text)).setText(questionObject.getAnswerText());
                        }else if(chapter.getConfirmedLinkedQuestion().getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER.name()) && question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                            Question questionObject = chapter.getConfirmedLinkedQuestion();

                            View countrycodequestionView = questionlayout.findViewById(R.id.linkedquestion_text);
                            countrycodequestionView.setTag(questionObject.getQuestionType().name());
                            View countryvalidation = questionlayout.findViewById(R.id.linkedvalidation_text);
                            countryvalidation.setTag(questionObject.getQuestionIdentifier().name() + "_validationlabel");
                            questionlayout.findViewById(R.id.linkedanswer_text).setTag(questionObject.getQuestionIdentifier().name() + "_answer");

                            ((TextView) countrycodequestionView).setText(questionObject.getText());
                            ((TextView) questionlayout.findViewById(R.id.linkedanswer_text)).setText(questionObject.getAnswerText());
                        }
                    }
                    else  {
                        // Every other text question uses the plain edit layout with a single
                        // answer field.
                        questionlayout = layoutInflater.inflate(R.layout.editview_question, null);
                        questionlayout.setTag(question.getQuestionIdentifier().name());
                        questionlayout.findViewById(R.id.question_text).setTag(question.getQuestionType().name());
                       questionlayout.findViewById(R.id.validation_text).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                       questionlayout.findViewById(R.id.answer_text).setTag(question.getQuestionIdentifier().name() + "_answer");
                        ((TextView) questionlayout.findViewById(R.id.question_text)).setText(question.getText());
                        ((TextView) questionlayout.findViewById(R.id.answer_text)).setText(question.getAnswerText());
                    }

            // A final copy is needed so the anonymous listeners below can reach this row's views.
            final View questionView = questionlayout;


            if(question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name()) ||
                    question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name()))
            {
                // The watcher on the linked field keeps countryCode and confirmcountryCode
                // current. It shows a format or mismatch message in the linked label and refreshes
                // the confirm row through prefillQuestionValue.
                EditText dynamicvalidatobj  = (EditText) questionlayout.findViewById(R.id.linkedanswer_text);
                    dynamicvalidatobj.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        /*To get the text in question editView and pull validation information from parsed object*/
                        String currentValue = editable.toString();

                        ((TextView)questionView.findViewById(R.id.linkedvalidation_text)).setText("");
                        // The main field's message is read first. If it is non-empty, both labels
                        // stay visible so an existing main-field error is not hidden by this edit.
                        String linkedQuestionvalidationMessage = ((TextView)questionView.findViewById(R.id.validation_text)).getText().toString();

                        if (linkedQuestionvalidationMessage != null && linkedQuestionvalidationMessage.length() > 0) {
                            questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                            questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                        }
                        else{ questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.GONE);
                             questionView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                        }
                            /*based on the trimmed data some validation action will be taken like validation or displaying valIdatiion message etc*/
                        if (currentValue.length() > 0 && chapter.getLinkedQuestion().getValidationConfig() != null
                                || currentValue.length() > 0 && (chapter.getConfirmedLinkedQuestion().getValidationConfig() != null)) {
                                // Both linked configurations are checked on every edit, so a
                                // Contact character type on either one applies the country-code
                                // format rule to this field.
                                Validation validation = chapter.getLinkedQuestion().getValidationConfig();
                                Validation confirmedLinkedValidation = chapter.getConfirmedLinkedQuestion().getValidationConfig();
                                Enums.TextMapping validationMsg = Enums.TextMapping.EMPTY_TEXT;
                                if (validation != null && validation.getCharacterValidationType() == Enums.CharacterValidationType.Contact && !PatternMatcher.isValidCountryCode(currentValue)) {
                                    validationMsg = Enums.TextMapping.CONTACTNO_VALIDATION_MESSAGE;
                                }
                                if (  confirmedLinkedValidation != null && confirmedLinkedValidation.getCharacterValidationType() == Enums.CharacterValidationType.Contact && !PatternMatcher.isValidCountryCode(currentValue)) {
                                    validationMsg = Enums.TextMapping.CONTACTNO_VALIDATION_MESSAGE ;
                                }
                                if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name()) && currentValue.length() > 0){ countryCode = currentValue; prefillQuestionValue(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name(),countryCode,null); }
                                if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name()) && currentValue.length() > 0) {confirmcountryCode = currentValue; if (countryCode != null && !currentValue.equalsIgnoreCase(countryCode)) {
                                    validationMsg = Enums.TextMapping.PHONENO_DONT_MATCH;
                                }
                                }

                                /*If validation occurred then display the appropriate message*/
                                if (validationMsg != Enums.TextMapping.EMPTY_TEXT) {
                                    ((TextView)questionView.findViewById(R.id.linkedvalidation_text)).setText(getString(validationMsg));
                                    questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                    questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                } else if (linkedQuestionvalidationMessage != null && linkedQuestionvalidationMessage.length() > 0) {
                                    questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                    questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                }
                            } else if (currentValue.length() == 0) {
                                // When the field is emptied, the row's own question configuration,
                                // not the linked one, decides whether the mandatory message is
                                // shown.
                                Enums.TextMapping validationMsg = Enums.TextMapping.EMPTY_TEXT;
                                if (question.getValidationConfig().isRequired()) {
                                    validationMsg = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                }

                                if (validationMsg != Enums.TextMapping.EMPTY_TEXT) {
                                    ((TextView)questionView.findViewById(R.id.linkedvalidation_text)).setText(getString(validationMsg));
                                    questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                    questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                } }
                    }
                });
                    ((EditText)questionlayout.findViewById(R.id.linkedanswer_text)).setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                        // Returning false from onCreateActionMode stops the text-selection menu
                        // from starting. Together with the calls below, this disables copy and
                        // paste on the linked field.
                        @Override
                        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                            return false;
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) { return false; }
                        @Override
                        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) { return false; }
                        @Override
                        public void onDestroyActionMode(ActionMode actionMode) { }
                    });
                    questionlayout.findViewById(R.id.linkedanswer_text).setLongClickable(false);
                    ((EditText)questionlayout.findViewById(R.id.linkedanswer_text)).setTextIsSelectable(false);
                }

            // The same copy-and-paste lock is put on the main field of the email, re-enter email
            // and both phone rows.
            if(question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name()) ||
                    question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name()) ||
                    question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name()) || question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name()))
            {
                ((EditText)questionlayout.findViewById(R.id.answer_text)).setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) { return false; }
                    @Override
                    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) { return false; }
                    @Override
                    public void onDestroyActionMode(ActionMode actionMode) { }
                });
                questionlayout.findViewById(R.id.answer_text).setLongClickable(false);
                ((EditText)questionlayout.findViewById(R.id.answer_text)).setTextIsSelectable(false);
            }

                    ((EditText)questionlayout.findViewById(R.id.answer_text)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            /*To get the text in question editView and pull validation information from parsed object*/
                            String currentValue = editable.toString();
                            // The watcher on every text row's answer field clears the old label on
                            // each non-empty edit, re-runs the format checks, updates the shared
                            // email or phone fields, and shows the mandatory message when the
                            // field is emptied.
                            Enums.TextMapping validationMsg = Enums.TextMapping.EMPTY_TEXT;

                            // Holds the label text from before this edit. For phone rows it is
                            // replaced below by the linked label's text, so a country-code error
                            // keeps both labels visible.
                            String validationMessage = ((TextView)questionView.findViewById(R.id.validation_text)).getText().toString();

                            if(editable.toString().length() != 0){

                                ((TextView)questionView.findViewById(R.id.validation_text)).setText("");

                                questionView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                if(question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name()) ||
                                        question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())){
                                    questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.GONE);
                                    validationMessage = ((TextView)questionView.findViewById(R.id.linkedvalidation_text)).getText().toString();
                                }

                                // Only the FULLNAME field drives isDataChanged, so editing any
                                // other field alone does not make back save the profile.
                                if(question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.FULLNAME.name()) && currentValue.length()>0)
                                {
                                    isDataChanged = true;
                                }

                            /*If any validation message is present above the question's Edit text then change its visibility*/
                                if (validationMessage != null && validationMessage.length() > 0) {
                                    // The linked label exists only in contact rows, hence the null
                                    // check before showing or hiding it.
                                    if(questionView.findViewById(R.id.linkedvalidation_text) != null) {
                                        questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                    }
                                    questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                }
                                else{
                                    if(questionView.findViewById(R.id.linkedvalidation_text) != null) {
                                        questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.GONE);
                                    }

                                     questionView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                }

                            /*based on the trimmed data some validation action will be taken like validation or displaying valIdatiion message etc*/
                                if (currentValue.length() > 0 && question.getValidationConfig() != null) {
                                    // These character-type checks mirror validateAllAnswers, so
                                    // live messages and save-time messages agree for the same
                                    // value.
                                    Validation validation = question.getValidationConfig();
                                    if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Email && !PatternMatcher.isValidEmail(currentValue)) {
                                        validationMsg = Enums.TextMapping.INVALID_EMAIL;
                                    } else if(validation.getCharacterValidationType() == Enums.CharacterValidationType.Name && !PatternMatcher.isValidName(currentValue)) {
                                        validationMsg = Enums.TextMapping.VALIDATION_MESSAGE;
                                    }else if( validation.getCharacterValidationType() == Enums.CharacterValidationType.Passport && !PatternMatcher.isValidPassport(currentValue)) {
                                        validationMsg = Enums.TextMapping.PASSPORT_VALIDATION_MESSAGE;
                                    }
                                    else if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Default && !PatternMatcher.isValidEnglish(currentValue)) {
                                        validationMsg = Enums.TextMapping.LANGUAGE_VALIDATION_MESSAGE;
                                    }
                                    else if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Contactno &&
                                            !PatternMatcher.isValidCountryCode(currentValue)) {
                                        validationMsg = Enums.TextMapping.COUNTRYCODE_VALIDATION_MESSAGE;
                                    }
                                    // A new email value is stored, and the RE_ENTER_EMAIL row's
                                    // match message is refreshed at once.
                                    if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name()) && currentValue.length() > 0){ email = currentValue; prefillQuestionValue(Enums.QuestionIdenfiers.EMAIL.name(),email,null); }
                                    if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name()) && currentValue.length() > 0) {confirmemail = currentValue; if (email != null && !currentValue.equalsIgnoreCase(email)) {
                                        validationMsg = Enums.TextMapping.EMAIL_DONT_MATCH;
                                    }
                                    }
                                    if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name()) && currentValue.length() > 0){  phoneNo = currentValue; prefillQuestionValue(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name(),phoneNo,null);}
                                    if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name()) && currentValue.length() > 0) {confirmphoneNo = currentValue; if (phoneNo != null && !currentValue.equalsIgnoreCase(phoneNo)) {
                                        validationMsg = Enums.TextMapping.CNTRYNO_DONT_MATCH;
                                    }
                                    }

                            // A new error replaces the cleared label text. Otherwise the label is
                            // only made visible again when a message existed before the edit.
                            if(validationMsg != Enums.TextMapping.EMPTY_TEXT)
                            {
                                ((TextView)questionView.findViewById(R.id.validation_text)).setText(getString(validationMsg));
                                questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                            }else if(validationMessage!=null && validationMessage.length()>0)
                            {
                                if(questionView.findViewById(R.id.linkedvalidation_text) != null) {
                                    questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                }
                                questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                            }

                                    question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name());
                            }
                        }
                            /*If field is empty the prepare the validation information*/
                            else if (questionView.findViewById(R.id.answer_text) == null ||
                                        ((EditText)questionView.findViewById(R.id.answer_text)).length() == 0)
                            {
                                // Emptying FULLNAME resets isDataChanged, so going back then
                                // navigates without saving.
                                if(question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.FULLNAME.name()))
                                {
                                    isDataChanged = false;
                                }
                                // Calls isRequired on the validation configuration without a null
                                // check, so every text question reaching this branch needs one.
                                if (question.getValidationConfig().isRequired()) {
                                    validationMsg = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                }

                                /*Based on the validation message displays the message by changing the visibility of validation note*/
                                if (validationMsg != Enums.TextMapping.EMPTY_TEXT) {
                                    ((TextView)questionView.findViewById(R.id.validation_text)).setText(getString(validationMsg));
                                    questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);

                                    if(questionView.findViewById(R.id.linkedvalidation_text) != null) {
                                        questionView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    questionView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                }
                            }
                        }
                    });
            // setFilters replaces the whole filter array each time, so the later type-specific
            // filters override the plain length filter set first.
            if( question.getValidationConfig() != null) {
                    Validation validation = question.getValidationConfig();
                    InputFilter[] filterArray = null;
                    Validation linkedQuestionvalidation = null;
                    Validation confirmedlinkedQuestionvalidation = null;
                    if(question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name()) ||
                            question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name()))
                    {
                        linkedQuestionvalidation = chapter.getLinkedQuestion().getValidationConfig();
                        confirmedlinkedQuestionvalidation = chapter.getConfirmedLinkedQuestion().getValidationConfig();
                    }
                    // For example, a max length of 20 with Default type first gets
                    // LengthFilter(20), which the Default branch below replaces with AllCaps plus
                    // LengthFilter(20).
                    if (validation.getMaxLength() > 0) {
                        filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(validation.getMaxLength());
                        ((EditText) questionlayout.findViewById(R.id.answer_text)).setFilters(filterArray);
                    }
                    // For a Contact-type linked question, the phone filter with a fixed limit of
                    // 12 characters replaces the configured length filter.
                    if(linkedQuestionvalidation != null && linkedQuestionvalidation.getMaxLength()>0)
                    {
                        filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(linkedQuestionvalidation.getMaxLength());

                        ((EditText) questionlayout.findViewById(R.id.linkedanswer_text)).setFilters(filterArray);
                        if(linkedQuestionvalidation.getCharacterValidationType() == Enums.CharacterValidationType.Contact) {
                            ((EditText) questionlayout.findViewById(R.id.linkedanswer_text)).setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_CLASS_PHONE);
                            ((EditText) questionlayout.findViewById(R.id.linkedanswer_text)).setFilters(new  InputFilter[]{UtilityFunctions.phonefilter,new InputFilter.LengthFilter(12)});
                        }
                    }
                    // This block runs after the linked one on the same field. When both
                    // configurations have a max length, the confirmed question's filters are the
                    // ones left.
                    if(confirmedlinkedQuestionvalidation != null && confirmedlinkedQuestionvalidation.getMaxLength()>0)
                    {
                        filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(confirmedlinkedQuestionvalidation.getMaxLength());

                        ((EditText) questionlayout.findViewById(R.id.linkedanswer_text)).setFilters(filterArray);
                        if(confirmedlinkedQuestionvalidation.getCharacterValidationType() == Enums.CharacterValidationType.Contact) {
                            ((EditText) questionlayout.findViewById(R.id.linkedanswer_text)).setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_CLASS_PHONE);
                            ((EditText) questionlayout.findViewById(R.id.linkedanswer_text)).setFilters(new  InputFilter[]{UtilityFunctions.phonefilter,new InputFilter.LengthFilter(12)});
                        }
                    }
                    // Only the first matching character type configures the main field. Contactno
                    // caps input at 3 characters with the phone filter.
                    if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Email) {
                        ((EditText) questionlayout.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        ((EditText) questionlayout.findViewById(R.id.answer_text)).setSingleLine(false);
                        ((EditText) questionlayout.findViewById(R.id.answer_text)).setImeOptions(EditorInfo.IME_ACTION_DONE); //To close kbrd on click return
                        ((EditText) questionlayout.findViewById(R.id.answer_text)).setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(question.getValidationConfig().getMaxLength())});
                    } else if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Contact) {
                        ((EditText) questionlayout.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_CLASS_PHONE);
                    }else if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Passport) {
                        ((EditText) questionlayout.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                        ((EditText) questionlayout.findViewById(R.id.answer_text)).setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(question.getValidationConfig().getMaxLength()), UtilityFunctions.passportFilter});
                    }
                    else if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Name) {
                        ((EditText) questionlayout.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                        ((EditText) questionlayout.findViewById(R.id.answer_text)).setSingleLine(false);
                        ((EditText) questionlayout.findViewById(R.id.answer_text)).setImeOptions(EditorInfo.IME_ACTION_DONE); //To close kbrd on click return
                        ((EditText) questionlayout.findViewById(R.id.answer_text)).setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(question.getValidationConfig().getMaxLength()) ,UtilityFunctions.namefilter});
                    }
                    else if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Default) {
                        ((EditText) questionlayout.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                        ((EditText) questionlayout.findViewById(R.id.answer_text)).setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(question.getValidationConfig().getMaxLength()) });
                    }
                    else if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Contactno) {
                                ((EditText) questionlayout.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_CLASS_PHONE);
                                ((EditText) questionlayout.findViewById(R.id.answer_text)).setFilters(new  InputFilter[]{UtilityFunctions.phonefilter,new InputFilter.LengthFilter(3)});
                    }
                }
                    // Rows for questions not marked visible start hidden. runConditions later
                    // shows them when their controlling answer is chosen.
                    questionlayout.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);
                    // Appending at the current child count keeps rows in question order ahead of
                    // the action-button row added last.
                    returnLayout.addView(questionlayout, returnLayout.getChildCount());
                break;


                case DropDown:
                    // In MANAGE_DECLARATION mode, a drop-down still on "SELECT" gets no row.
                    if (infoHolderMain.getScreenMode() == Enums.EnumMaps.MANAGE_DECLARATION && question.getAnswerCode().equalsIgnoreCase("SELECT")) {
                        continue;
                    }
                   View questionlayout1 = layoutInflater.inflate(R.layout.spinner_layout, null);
                    questionlayout1.setTag(question.getQuestionIdentifier().name());
                    questionlayout1.findViewById(R.id.question_text).setTag(question.getQuestionType().name());
                   questionlayout1.findViewById(R.id.validation_text).setTag(question.getQuestionIdentifier().name() + "_validationlabel");

                    ((TextView) questionlayout1.findViewById(R.id.question_text)).setText(question.getText());

                    /*To create a string array of answer text and display it in spinner drop down*/
                    List<String> spinnerdata = new ArrayList<>();
                    // Answers with empty text are left out of the spinner. Spinner positions are
                    // used as indexes into question.getAnswers(), which lines up only while every
                    // answer has text.
                    for(Answer iterator:question.getAnswers())
                    {
                        if(iterator!=null && iterator.getAnswerText().length()>0)
                        {
                            spinnerdata.add(iterator.getAnswerText());
                        }
                    }
                    // Uses separate layouts for the closed spinner and its drop-down list.
                    ArrayAdapter<String> dataItem = new ArrayAdapter<>(this, R.layout.spinner_item_view, spinnerdata);
                    dataItem.setDropDownViewResource(R.layout.spinner_dropdown_view);
                    ((Spinner) questionlayout1.findViewById(R.id.answer_spinner)).setAdapter(dataItem);

                   /*If no option is selected then revert back to default selection*/
                   if (question.getSelectedAnswerIndex() < 0)
                        question.setSelectedAnswerIndex(0);
                    ((Spinner) questionlayout1.findViewById(R.id.answer_spinner)).setSelection(question.getSelectedAnswerIndex(), false);
                    // The spinner's tag is seeded with the stored answer code, so runConditions
                    // can act on it before any user selection.
                    questionlayout1.findViewById(R.id.answer_spinner).setTag(question.getAnswerCode());
                    ((Spinner) questionlayout1.findViewById(R.id.answer_spinner)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            /*based on selected option the corresponding spinner tag code is updated*/

                            Answer answerobj = question.getAnswers().get(i);
                            // Choosing the SELECT entry shows REQUIRED and leaves the tag
                            // unchanged. Any other entry hides the label and stores that answer's
                            // code in the tag.
                            if (!answerobj.getAnswerText().equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT)))
                          {
                               questionlayout1.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                questionlayout1.findViewById(R.id.answer_spinner).setTag(question.getAnswers().get(i).getAnswerCode());
                            } else
                            {
                                questionlayout1.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                ((TextView)questionlayout1.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.REQUIRED));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    questionlayout1.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);

                    returnLayout.addView(questionlayout1, returnLayout.getChildCount());
                    break;

                case SearchableDropDown:
                    if (infoHolderMain.getScreenMode() == Enums.EnumMaps.MANAGE_DECLARATION && question.getAnswerCode().equalsIgnoreCase("SELECT")) {
                        continue;
                    }
                    // A searchable drop-down reuses the text layout. Its answer field acts as a
                    // button, and the chosen answer code is kept in the field's tag.
                    View questionlayout2 = layoutInflater.inflate(R.layout.editview_question, null);

                    questionlayout2.setTag(question.getQuestionIdentifier().name());
                    questionlayout2.findViewById(R.id.question_text).setTag(question.getQuestionType().name());
                  questionlayout2.findViewById(R.id.validation_text).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                    ((TextView)questionlayout2.findViewById(R.id.question_text)).setText(question.getText());

                    ((TextView)questionlayout2.findViewById(R.id.answer_text)).setCursorVisible(false);
                    questionlayout2.findViewById(R.id.answer_text).setClickable(true);
                    // Not focusable, so tapping never brings up the keyboard; the click listener
                    // opens the picker instead.
                    questionlayout2.findViewById(R.id.answer_text).setFocusable(false);
                    questionlayout2.findViewById(R.id.answer_text).setEnabled(true);
                    questionlayout2.findViewById(R.id.answer_text).setTag(question.getAnswerCode());
                    ((TextView)questionlayout2.findViewById(R.id.answer_text)).setText(question.getAnswerText());
                    questionlayout2.findViewById(R.id.answer_text).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /*On clicking the text field get the focus of dummy edit text to avoid keypad display*/
                            questionlayout2.findViewById(R.id.dummy_text).requestFocus();

                            // Focus is first moved to a dummy field so no keyboard appears, then
                            // the picker opens for this row and question.
                            showDropDownList(questionlayout2, question);
                        }
                    });
                    questionlayout2.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);

                    returnLayout.addView(questionlayout2, returnLayout.getChildCount());
                    break;

                case Date:
                    if (infoHolderMain.getScreenMode() == Enums.EnumMaps.MANAGE_DECLARATION &&
                            (question.getAnswerText() == null || question.getAnswerText().length() <= 0)) {
                        continue;
                    }

                   // Date rows hide the plain answer field and show a date field plus a calendar
                   // icon that opens a picker.
                   View questionlayout3 = layoutInflater.inflate(R.layout.editview_question, null);
                    questionlayout3.setTag(question.getQuestionIdentifier().name());
                    questionlayout3.findViewById(R.id.question_text).setTag(question.getQuestionType().name());
                    questionlayout3.findViewById(R.id.validation_text).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                    // This tag is not what validateAllAnswers and prepareAnswerObject use; they
                    // find the field by view id.
                    questionlayout3.findViewById(R.id.date_answertext).setTag(question.getQuestionIdentifier().name() + "_answer");

                    ((TextView) questionlayout3.findViewById(R.id.question_text)).setText(question.getText());
                    questionlayout3.findViewById(R.id.question_text).setLabelFor(R.id.date_answertext);

                    questionlayout3.findViewById(R.id.date_answertext).setVisibility(View.VISIBLE);
                    ((TextView) questionlayout3.findViewById(R.id.date_answertext)).setText(question.getAnswerText());
                    questionlayout3.findViewById(R.id.answer_text).setVisibility(View.GONE);
                    questionlayout3.findViewById(R.id.calenderImage).setVisibility(View.VISIBLE);

                    // The filters set in this block are replaced further down by a single
                    // LengthFilter(10).
                    if (question.getValidationConfig() != null) {
                        Validation validation = question.getValidationConfig();
                        InputFilter[] filterArray = null;
                        if (validation.getMaxLength() > 0) {
                            filterArray = new InputFilter[1];
                            filterArray[0] = new InputFilter.LengthFilter(validation.getMaxLength());

                           ((EditText) questionlayout3.findViewById(R.id.date_answertext)).setFilters(filterArray);
                        }
                        if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Date) {
                            ((EditText) questionlayout3.findViewById(R.id.date_answertext)).setInputType(InputType.TYPE_CLASS_NUMBER);
                            ((EditText) questionlayout3.findViewById(R.id.date_answertext)).setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                        }
                    }
                   questionlayout3.findViewById(R.id.calenderImage).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDateSelectionDialog(questionlayout3, question);
                        }
                    });
                    // Long-click and selection are disabled. The filter set next allows at most 10
                    // characters, the length of "dd/MM/yyyy" with a four-digit year.
                    questionlayout3.findViewById(R.id.date_answertext).setLongClickable(false);
                    ((EditText)questionlayout3.findViewById(R.id.date_answertext)).setTextIsSelectable(false);
                    ((EditText) questionlayout3.findViewById(R.id.date_answertext)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                    ((EditText) questionlayout3.findViewById(R.id.date_answertext)).addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Each edit is passed through getDateString. The field is
                                    // rewritten only when the result differs, which stops the
                                    // rewrite from re-triggering this watcher forever, and the
                                    // cursor is moved to the end.
                                    String textval = s.toString();
                                    String datetextval = UtilityFunctions.getDateString(before, textval, textval, start);
                                    if (!textval.equalsIgnoreCase(datetextval)) {
                                        ((EditText) questionlayout3.findViewById(R.id.date_answertext)).setText(datetextval);
                                        ((EditText) questionlayout3.findViewById(R.id.date_answertext)).setSelection(datetextval.length());
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                            /*To get the text in question editView and pull validation information from parsed object*/
                                    String validationMessage = ((TextView)questionlayout3.findViewById(R.id.validation_text)).getText().toString();
                                    // Same pattern as the text watcher, but with the date checks
                                    // in the same order as validateAllAnswers.
                                    String currentValue = s.toString();
                                    Enums.TextMapping validationMsg = Enums.TextMapping.EMPTY_TEXT;
                                    if (s.toString().length() != 0)
                                    {
                                        ((TextView) questionlayout3.findViewById(R.id.validation_text)).setText("");
                                        // The label is cleared just before, so validationMessage
                                        // is empty here, and only a new error makes the label
                                        // visible.
                                        validationMessage = ((TextView) questionlayout3.findViewById(R.id.validation_text)).getText().toString();

                                        questionlayout3.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                        questionlayout3.findViewById(R.id.validation_text).setVisibility(View.GONE);

            /*based on the trimmed data some validation action will be taken like validation or displaying valIdatiion message etc*/
                                        if (currentValue.length() > 0 && question.getValidationConfig() != null) {
                                            Validation validation = question.getValidationConfig();

                                            // The first failing check wins: pattern, then format,
                                            // then the date-of-birth or expiry range by question
                                            // identifier.
                                            if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Date && !PatternMatcher.isValidDate(currentValue)) {
                                                validationMsg = Enums.TextMapping.INVALID_DATE;
                                            } else if (validation.getCharacterValidationType() == Enums.CharacterValidationType.Date && !UtilityFunctions.isValidFormat(currentValue)) {
                                                validationMsg = Enums.TextMapping.INVALID_DATE;
                                            } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name()) && validation.getCharacterValidationType() == Enums.CharacterValidationType.Date
                                                    && UtilityFunctions.checkDateIsValid(Enums.QuestionIdenfiers.DATE_OF_BIRTH, currentValue,null) == false) {
                                                validationMsg = Enums.TextMapping.DOB_DATE_ERROR;
                                            } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name()) && validation.getCharacterValidationType() == Enums.CharacterValidationType.Date
                                                    && UtilityFunctions.checkDateIsValid(Enums.QuestionIdenfiers.PASSPORT_EXPIRY, currentValue,null) == false) {
                                                validationMsg = Enums.TextMapping.PASSPORT_DATE_ERROR;
                                            }

                                            /*If validation occurred then display the appropriate message*/
                                            if (validationMsg != Enums.TextMapping.EMPTY_TEXT) {
                                                // As in validateAllAnswers, a leading "{0}" is
                                                // replaced by the question text.
                                                String validationMessages = getString(validationMsg);
                                                if (validationMessages.startsWith("{0}")) {
                                                    validationMessages = validationMessages.replace("{0}", question.getText());
                                                }
                                                ((TextView) questionlayout3.findViewById(R.id.validation_text)).setText(validationMessages);
                                                questionlayout3.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                            } else if (validationMessage != null && validationMessage.length() > 0) {
                                                questionlayout3.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else if (questionlayout3.findViewById(R.id.date_answertext) == null ||
                                            ((EditText) questionlayout3.findViewById(R.id.date_answertext)).length() == 0) {
                                        validationMsg = Enums.TextMapping.EMPTY_TEXT;
                                        // An empty date shows the mandatory message when required,
                                        // except for a question whose identifier is EMAIL.
                                        if (question.getValidationConfig().isRequired() && !question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())) {
                                            validationMsg = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                        }

                                        /*Based on the validation message displays the message by changing the visibility of validation note*/
                                        if(validationMsg != Enums.TextMapping.EMPTY_TEXT) {
                                            String validationMessages = getString(validationMsg);
                                            if (validationMessages.startsWith("{0}")) {
                                                validationMessages = validationMessages.replace("{0}", question.getText());
                                            }
                                            ((TextView) questionlayout3.findViewById(R.id.validation_text)).setText(validationMessages);
                                            questionlayout3.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });

                   questionlayout3.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);
                    returnLayout.addView(questionlayout3, returnLayout.getChildCount());

                    break;

                case Label:
                 // Label rows only display the question and its stored answer. prepareAnswerObject
                 // skips them when saving.
                 View questionlayout4 = layoutInflater.inflate(R.layout.labelview_question, null);
                    questionlayout4.setTag(question.getQuestionIdentifier().name());
                    questionlayout4.findViewById(R.id.question_text).setTag(question.getQuestionType().name());
                    questionlayout4.findViewById(R.id.validation_text).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                    questionlayout4.findViewById(R.id.answer_text).setTag(question.getQuestionIdentifier().name() + "_answer");

                    ((TextView) questionlayout4.findViewById(R.id.question_text)).setText(question.getText());
                    ((TextView) questionlayout4.findViewById(R.id.answer_text)).setText(question.getAnswerText());

                    questionlayout4.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);
                    questionlayout4.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);
                    returnLayout.addView(questionlayout4, returnLayout.getChildCount());

                    break;
            }
        }
        /*Adding Action Button with layout creation*/
        LayoutInflater inflater = layoutInflater;
        // Inflated with the layout as parent only for layout params, then appended as the last
        // child. This is why every row loop stops at getChildCount() - 1.
        View viewButton = inflater.inflate(R.layout.action_bar_button_layout, returnLayout, false);
        // btnSave is reassigned on each call, so it refers to the button of the most recently
        // built layout.
        btnSave = (Button) viewButton.findViewById(R.id.saveButton);
        Button btnaddDetails = (Button) viewButton.findViewById(R.id.addButton);
        Button btnpreview = (Button) viewButton.findViewById(R.id.previewButton);
        btnaddDetails.setVisibility(View.GONE);
        btnpreview.setVisibility(View.GONE);
        returnLayout.addView(viewButton, returnLayout.getChildCount());
        return returnLayout;
    }
    
    /*
    Name of method : showDropDownList()
    Description    : To display the searchable spinner and run search operation
     */
    void showDropDownList(final View questionView, final Question question)
    {
        // Nothing opens for a question with no answers.
        if (question.getAnswers() != null && question.getAnswers().size() > 0) {
            final SearchableDropDownAdapter adapter = new SearchableDropDownAdapter(CreateProfileActivity.this, R.layout.searchable_spinner_item_view, question.getAnswers(), question);

            // Do this to avoid to open 2 times dialog.
            if (dropDownPickerDialog == null)
            {
                // A new dialog is built on every opening, once the previous one has been dismissed
                // and the field cleared.
                dropDownPickerDialog = new Dialog(CreateProfileActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                if (dropDownPickerDialog.isShowing()) {
                    dropDownPickerDialog.dismiss();
                }

                dropDownPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dropDownPickerDialog.setContentView(R.layout.dropdown_picker_view);
                dropDownPickerDialog.setCanceledOnTouchOutside(true);
                dropDownPickerDialog.setCancelable(true);

                // Set the width and the background dimmer
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dropDownPickerDialog.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                // The window fills the width, wraps its height, sits centred and dims what is
                // behind it to 70%.
                params.dimAmount = 0.7f;
                dropDownPickerDialog.getWindow().setAttributes(params);
                dropDownPickerDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                final EditText searchBox = dropDownPickerDialog.findViewById(R.id.search_box);
                searchBox.setHint(getString(Enums.TextMapping.SEARCH));
                Button btnOk = (Button) dropDownPickerDialog.findViewById(R.id.button1);
                Button btnCancel = (Button) dropDownPickerDialog.findViewById(R.id.button2);
                btnOk.setText(getString(Enums.TextMapping.OK_TEXT));
                btnCancel.setText(getString(Enums.TextMapping.CANCEL_TEXT));
                // Only Cancel is shown; choosing a row is what applies a selection.
                btnOk.setVisibility(View.GONE);

                final ListView listView = (ListView) dropDownPickerDialog.findViewById(R.id.dropdown_list);
                listView.setAdapter(adapter);

                // If more then 5, show filter
                if (adapter.getCount() >= 6)
                {
                    // The search box appears only when the list has 6 or more entries, and the
                    // current value is preselected only in that case too.
                    searchBox.setVisibility(View.VISIBLE);
                    searchBox.addTextChangedListener(new TextWatcher()
                    {
                        @Override
                        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                            try {
                                // The query is lowercased with the default locale before being
                                // passed to the adapter's filter.
                                String value = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                                adapter.filter(value);
                            } catch (Exception ignored) {
                            }
                        }
                    });

                    // Preselect a value if exists.
                    try {
                        // The current answer code is read from the field's tag, and the list is
                        // scrolled to that answer when it is found. Any error here is ignored.
                        View view = questionView.findViewById(R.id.answer_text);
                        Object tag = view.getTag();

                        if (tag != null) {
                            String selectedValue = tag.toString();
                            Answer rv = new Answer(selectedValue, "");
                            int position = question.indexOf(rv);
                            if (position != -1) {
                                listView.setSelection(position);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A row's tag holds its answer code. Rows without a tag are not applied.
                        TextView tv = (TextView) view.findViewById(R.id.searchable_spinner_item);
                        if (tv.getTag() != null) {
                            TextView text = (TextView) questionView.findViewById(R.id.answer_text);
                            text.setText(tv.getText());
                            questionView.findViewById(R.id.answer_text).setTag(tv.getTag());
                            dropDownPickerDialog.dismiss();
                            questionView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                            // An empty chapter id makes conditionalAnswerHandling default to
                            // "Particulars" and set selectedChapter. Passing true clears the
                            // values of dependents that become hidden.
                            conditionalAnswerHandling(null, "", question.getQuestionIdentifier().name(), true);

                            // Choosing the SELECT entry still stores its tag, but shows REQUIRED
                            // so the missing choice is visible at once.
                            if (tv.getText().toString().equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT)))
                            {
                                questionView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                ((TextView)questionView.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.REQUIRED));
                            } else {
                                questionView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                            }
                        }
                    }
                });

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dropDownPickerDialog.dismiss();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dropDownPickerDialog.dismiss();
                    }
                });

                // Back closes the picker and is consumed, so it does not reach the activity's back
                // handling.
                dropDownPickerDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dropDownPickerDialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                dropDownPickerDialog.setOnDismissListener(new Dialog.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        // Clearing the field lets the next tap open a new picker.
                        dropDownPickerDialog = null;
                    }
                });

                // Now that the dialog is set up, it's time to show it
                dropDownPickerDialog.show();
            }
        }
    }


    /*
     Name of method : conditionalAnswerHandling(Chapter chapter,String chapterClassID, String specificQuestionID,boolean resetconditionalcontrols)
     Description    : This method is used to handle conditional questions based on their dependent answer text selection
     Parameters     : Chapter - part of which the conditional question
     chapterClassID- unique id of the chapter present in className variable of Chapter class
     specificQuestionID- Perform the conditional question handling in context to it
     resetconditionalcontrols- Flag to reset the conditional answer text bypassing the fetched value
     Return Value   : void.
     */

    void conditionalAnswerHandling(Chapter specificChapter, String chapterClassID, String specificQuestionID, boolean resetconditionalcontrols)
    {
        // An empty chapter id falls back to "Particulars" and also records it in selectedChapter
        // for prefillQuestionValue and prepareAnswerObject.
        if(chapterClassID.length() <= 0)
        {
            chapterClassID = "Particulars";
            selectedChapter = "Particulars";
        }
        Chapter chapter = specificChapter;
        // When no chapter is given, it is looked up by class id; if none is found, nothing
        // happens.
        if(chapter == null)
        {
            int chapterIndex = profileObjects.indexOf(chapterClassID);
            if(chapterIndex !=-1)
                chapter = (Chapter) profileObjects.getModel(chapterIndex).getChapter();
        }
        /*to get the chapter container base linear layout content*/
        LinearLayout modelLayout = chaptersMap.get(chapterClassID);
        if ( chapter != null && modelLayout != null)
        {
            // With a question id, only that row is processed, whether or not it is visible.
            // Otherwise every visible row except the action-button row is processed.
            if(specificQuestionID.length() > 0)
            {
                View contentView = modelLayout.findViewWithTag(specificQuestionID);

                /*to get the question string based on the textview tag id*/
                int questionIndex = chapter.indexOf(new Question(specificQuestionID));
                if (questionIndex > -1)
                {
                    Question question = chapter.getQuestions().get(questionIndex);
                    // Only drop-down rows with answers can control other questions.
                    if (question != null &&
                            (question.getQuestionType() == Enums.QuestionType.SearchableDropDown || question.getQuestionType() == Enums.QuestionType.DropDown)
                            && question.getAnswers() != null && question.getAnswers().size() > 0) {
                        runConditions(chapterClassID,question, contentView, resetconditionalcontrols);
                    }
                }
            }else {
                for (int i = 0; i < modelLayout.getChildCount() - 1; i++)
                {
                    View contentView = modelLayout.getChildAt(i);
                    if (contentView.getVisibility() != View.VISIBLE)
                        continue;
                    /*to get the question string based on the textview tag id*/
                    int questionIndex = chapter.getQuestions().indexOf(new Question(contentView.getTag().toString()));
                    if (questionIndex > -1) {
                        Question question = chapter.getQuestions().get(questionIndex);
                        if (question != null &&
                                (question.getQuestionType() == Enums.QuestionType.SearchableDropDown || question.getQuestionType() == Enums.QuestionType.DropDown)
                                && question.getAnswers() != null && question.getAnswers().size() > 0) {
                            runConditions(chapterClassID,question, contentView, resetconditionalcontrols);
                        }
                    }
                }
            }
        }
    }

    /*
    Name of method : preparingAllAnswers(boolean navigationBackEnabled, boolean... isNavigationBack)
    Description    : This method prepares the profile data from the answers and broadcasts it to be saved
    Parameters     : navigationBackEnabled- true when saving on back navigation, which decides the saved profile type
    Return Value   : always true.
     */

    boolean preparingAllAnswers(boolean navigationBackEnabled,boolean... isNavigationBack){

        // Both branches show the same progress dialog, which stays up until navigation finishes or
        // the activity is destroyed.
        if(!navigationBackEnabled) {
            showHideProgress(true, false);
        }
        else
        {
            showHideProgress(true, false);
        }


        TravellerDataModel profileObject = new TravellerDataModel();
        // Everything below runs only when the Particulars model exists. Otherwise no broadcast is
        // sent, but true is still returned.
        int indexOfComSection = profileObjects.indexOf(Enums.ChapterIdentifiers.Particulars.name());
        if(indexOfComSection != -1)
        {
            TravellerDataModel traveleraObject = (TravellerDataModel) profileObjects.getModel(indexOfComSection);
            if (traveleraObject != null)
            {
                // The last-updated time is always set. The created time is set only for a new
                // profile, marked by a traveller id of -1, while an existing id is carried over.
                profileObject.setLastUpdatedDate(UtilityFunctions.getCurrentDateInMillis());
                if(traveleraObject.getTravellerId() != -1)
                    profileObject.setTravellerId(traveleraObject.getTravellerId());
                else
                    profileObject.setCreatedDate(UtilityFunctions.getCurrentDateInMillis());

                // A new image id of 10 random characters is made when there is an image but no
                // stored id yet, and the image is stored under it.
                if(profileImageBitmap != null && (traveleraObject.getTravellerId() == -1 || traveleraObject.getImageData().length() <= 0)){
                    traveleraObject.setImageData(UtilityFunctions.randomString(10));
                    UtilityFunctions.saveImageToStorage(this, profileImageBitmap, traveleraObject.getImageData());
                }
                // The chapter is rebuilt from the views of the visible rows, not from the
                // template's stored answers.
                ArrayList<Chapter> chapterAnswer = new ArrayList<>();

                Chapter chapterObjectlist = profileObjects.getModel(indexOfComSection).getChapter();
                if(chapterObjectlist != null) {
                    Chapter preparerAnswer = prepareAnswerObject(chapterObjectlist, Enums.ChapterIdentifiers.Particulars.name());
                    chapterAnswer.add(preparerAnswer);
                }
                // The rebuilt chapter is found again by its class id; when it is missing, the
                // broadcast profile has no chapter, name or type set.
                int chapterIndex = chapterAnswer.indexOf(new Chapter(Enums.ChapterIdentifiers.Particulars.name()));
                if (chapterIndex != -1) {
                    Chapter chapterData = chapterAnswer.get(chapterIndex);
                    profileObject.setChapter(chapterData);
                    profileObject.setImageData(traveleraObject.getImageData());
                    // A save on back keeps type 0 only when the stored profile was type 0 and back
                    // was pressed; any other stored type becomes 1. An explicit save always uses
                    // 0.
                    if(navigationBackEnabled) {
                        if (isBackButtonPressed && traveleraObject.getProfileType() == 0)
                        profileObject.setProfileType(0);
                        else
                            profileObject.setProfileType(1);
                    }
                else
                        profileObject.setProfileType(0);
                    // The FULLNAME question must have a visible row, because an index of -1 would
                    // make the get call below throw.
                    int fullnameIndex = chapterData.indexOf(new Question(Enums.QuestionIdenfiers.FULLNAME.name()));
                    profileObject.setTravellerName(chapterData.getQuestions().get(fullnameIndex).getAnswerText());
                }

                // The profile is broadcast for saving, restricted to holders of the same
                // permission. This activity continues only when a "filterbrUI.profilesave"
                // broadcast reaches its receiver.
                Intent broadCast = new Intent("filterbrDB.profilesave");
                broadCast.putExtra("userDataMetaData", profileObject);
                sendBroadcast(broadCast, "com.idemia.eac.permission.BCSR");
            }
        }
        // The result does not reflect whether the save happened.
        return true;
    }



    /*
    Name of method : prepareAnswerObject(Chapter chapter, String chapterID)
    Description    : This method is used to prepare the Answer Object from class type of  Chapter and Question Data object
    Parameters     : chapterID- determines The chapter number Identifier
    Return Value   : chapter - Returns the Chapter Object.
     */
    Chapter prepareAnswerObject(Chapter chapter, String chapterIDfinal)
    {
        // An empty id falls back to selectedChapter, which is itself empty until
        // conditionalAnswerHandling has run with an empty id.
        if(chapterIDfinal.length() <= 0)
            chapterIDfinal = selectedChapter;
        /*create a new Chapter object in which the question will be incorporated*/
        Chapter chapterobj = new Chapter();
        // A new Chapter holds only the answer fields, so the template's other question data is not
        // copied.
        chapterobj.setChapterClassId(chapterIDfinal);
        ArrayList<Question> answerObject = new ArrayList<>();
        // With no layout for the id, the chapter comes back with an empty question list.
        LinearLayout modelLayout = chaptersMap.get(chapterIDfinal);
        if (modelLayout != null)
        {
            /*
               *Looping through only child view of content container and readingthe answer based upon their respective view
                 Type and tag information
                 */
            for (int i = 0; i < modelLayout.getChildCount() - 1; i++)
            {
                // Only visible rows are read, skipping the last child (the action-button row), so
                // answers of hidden conditional questions are not saved.
                View contentView = modelLayout.getChildAt(i);
                if (contentView.getVisibility() != View.VISIBLE)
                    continue;

                // The row tag, the question identifier name, is matched back to the template
                // question.
                String viewTag = contentView.getTag().toString();
                /*To get the question object using the question content view tag*/
                int index = chapter.getQuestions().indexOf(new Question(viewTag));
                if (index > -1) {
                    Question questionObject = chapter.getQuestions().get(index);
                    if (questionObject != null) {
                        Question preparedQuestion = new Question();

                        // Values are cleared first, then identifier, key and type are copied. Only
                        // the answer field that fits the type is filled below.
                        preparedQuestion.nullValues();
                        preparedQuestion.setQuestionIdentifier(questionObject.getQuestionIdentifier());
                        preparedQuestion.setQuestionKey(questionObject.getQuestionKey());
                        preparedQuestion.setQuestionType(questionObject.getQuestionType());
                        switch (preparedQuestion.getQuestionType()) {
                            case Text:
                                EditText questionEdit = (EditText) contentView.findViewById(R.id.answer_text);
                                String questionValue = questionEdit.getText().toString().trim();

                                preparedQuestion.setAnswerText(questionValue);
                                // Phone rows also save their linked field as a separate question,
                                // which is added to the list before the main question.
                                if(questionObject.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {

                                    String linkedanswerText = "";
                                    Question linkedquestionObject = new Question();

                                        EditText questionLinkedEdit = (EditText) contentView.findViewById(R.id.linkedanswer_text);
                                        linkedanswerText = questionLinkedEdit.getText().toString().trim();
                                    linkedquestionObject.nullValues();
                                    linkedquestionObject.setQuestionIdentifier(chapter.getLinkedQuestion().getQuestionIdentifier());
                                    linkedquestionObject.setQuestionKey(chapter.getLinkedQuestion().getQuestionKey());
                                    linkedquestionObject.setQuestionType(chapter.getLinkedQuestion().getQuestionType());
                                    linkedquestionObject.setAnswerText(linkedanswerText);
                                    answerObject.add(linkedquestionObject);
                                }
                                else if(questionObject.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {

                                    String linkedanswerText = "";
                                    Question linkedquestionObject = new Question();

                                    EditText questionLinkedEdit = (EditText) contentView.findViewById(R.id.linkedanswer_text);
                                    linkedanswerText = questionLinkedEdit.getText().toString().trim();
                                    linkedquestionObject.nullValues();
                                    linkedquestionObject.setQuestionIdentifier(chapter.getConfirmedLinkedQuestion().getQuestionIdentifier());
                                    linkedquestionObject.setQuestionKey(chapter.getConfirmedLinkedQuestion().getQuestionKey());
                                    linkedquestionObject.setQuestionType(chapter.getConfirmedLinkedQuestion().getQuestionType());
                                    linkedquestionObject.setAnswerText(linkedanswerText);
                                    answerObject.add(linkedquestionObject);
                                }
                                break;

                            case SearchableDropDown:
                                TextView spinValue = contentView.findViewById(R.id.answer_text);
                                // The tag is saved as the answer code, so a searchable drop-down
                                // left untouched is saved with its seeded code, or "SELECT" after
                                // a reset.
                                preparedQuestion.setAnswerCode(spinValue.getTag().toString());
                                break;
                            case Date:
                                TextView dateVal = contentView.findViewById(R.id.date_answertext);
                                String answerDate = dateVal.getText().toString().trim();
                                preparedQuestion.setAnswerText(answerDate);
                                break;
                            case DropDown:
                                Spinner spinner = (Spinner) contentView.findViewById(R.id.answer_spinner);
                                // The spinner position is used directly as the answer index, which
                                // holds only when no empty-text answers were left out of the
                                // spinner.
                                int selection = spinner.getSelectedItemPosition();
                                /*the spinner position matches the index in the answer list*/
                                preparedQuestion.setAnswerCode(questionObject.getAnswers().get(selection).getAnswerCode());
                                break;

                            case Label:
                                // Labels carry no answer and are not saved
                                continue;
                        }
                        // Reached by every type except Label, whose case continues the loop
                        // without adding.
                        answerObject.add(preparedQuestion);
                    }
                }
            }
        }
        // The questions are in row order, with each phone row's linked question just before it.
        chapterobj.setQuestions(answerObject);
        for(Question questionElement : chapterobj.getQuestions())
        {
            switch (questionElement.getQuestionType())
            {
                case Text:
                    break;
                case SearchableDropDown:
                    break;
                case Date:
                    break;
                case DropDown:
                    break;
                case Label:
                    break;
            }
        }
        return chapterobj;
    }


    /*
     Name of method : runConditions(String chapterClassId, Question question, View questionView, Boolean resetRequired)
     Description    : This method is used to handle conditional questions based on their dependent answer text selection
     Parameters     : chapterClassId - name of the class
     question - question object received
     questionView - view linked with question
     resetRequired- Flag to reset the condition control value and hide the controls.
     Return Value   : void.
     */
    void runConditions(String chapterClassID, Question question, final View questionView, boolean resetControls)
    {
        // Reads the selected answer code from the controlling row. Dependents of non-selected
        // answers are hidden, and dependents of the selected answer are shown.
        LinearLayout modelLayout = chaptersMap.get(chapterClassID);
        String answertag = "";
        // The row's type is taken from the question_text tag set in createDataLayout, and decides
        // where the answer code is stored.
        if(((TextView)questionView.findViewById(R.id.question_text)).getTag().toString().equalsIgnoreCase(Enums.QuestionType.SearchableDropDown.name()))
        {
            answertag = questionView.findViewById(R.id.answer_text).getTag().toString();
        }
        else if(((TextView)questionView.findViewById(R.id.question_text)).getTag().toString().equalsIgnoreCase(Enums.QuestionType.DropDown.name()))
        {
            answertag = questionView.findViewById(R.id.answer_spinner).getTag().toString();
        }
        // An empty code leaves every dependent row as it is.
        if (answertag != null && answertag.length() > 0)
        {
            // Iterates over a copy, so the answer list itself is not touched while partitioning.
            List<Answer> answers = new CopyOnWriteArrayList<>(question.getAnswers());
            ArrayList<Answer> setGone = new ArrayList<>();
            ArrayList<Answer> setVisible = new ArrayList<>();
            // Only answers that have conditional questions are sorted: a code equal to the
            // selected one goes to setVisible, and every other code goes to setGone.
            for (Answer answerObject : answers)
            {
                if (answerObject.getConditionalQuestions() != null && answerObject.getConditionalQuestions().size() > 0) {

                    /*Prepare a list of Answers where the conditionalQuestions count is more than 0 perform visibility operation on each conditional question*/
                    if (answerObject.getAnswerCode().equalsIgnoreCase(answertag)) {
                        setVisible.add(answerObject);
                    }

                    else {
                        setGone.add(answerObject);
                    }
                }
            }
            /*Set Visibility of all the conditionalQuestions to gone*/
            for(Answer answerObject :setGone)
            {
                /*perform looping through conditional question and visibility setting*/
                for(ConditionalQuestion conditionalQuestion: answerObject.getConditionalQuestions() )
                {
                    /*to identify the linear where the dependant quesiton is linked*/
                    for (int i = 0; i < modelLayout.getChildCount() - 1; i++) {
                        // Only visible rows are searched, so a row already hidden is neither
                        // hidden again nor reset.
                        View contentView = modelLayout.getChildAt(i);
                        if(contentView.getVisibility() != View.VISIBLE)
                            continue;
                        // Rows are matched by comparing their tag with the conditional question's
                        // identifier name, ignoring case.
                        if (contentView.getTag().toString().equalsIgnoreCase(conditionalQuestion.getConditionalQuestion().name()))
                        {
                            contentView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                            contentView.setVisibility(View.GONE);
                            // When reset is requested, hidden answers are cleared so stale values
                            // are not saved if the row is shown again.
                            if(resetControls==true)
                            {
                                Enums.QuestionType type = Enums.QuestionType.valueOf(contentView.findViewById(R.id.question_text).getTag().toString());
                                switch (type) {
                                    case Text:
                                        // IDENTITY_CARD_NUMBER is set to its own text rather than
                                        // cleared, which keeps its value but still fires its
                                        // TextWatcher.
                                        if(conditionalQuestion.getConditionalQuestion().name().equalsIgnoreCase(Enums.QuestionIdenfiers.IDENTITY_CARD_NUMBER.name())) {
                                            ((TextView) contentView.findViewById(R.id.answer_text)).setText((((TextView) contentView.findViewById(R.id.answer_text)).getText()));
                                        } else {
                                            ((TextView) contentView.findViewById(R.id.answer_text)).setText("");
                                        }
                                        break;
                                    // A nested drop-down goes back to position 0 and "SELECT", and
                                    // the recursive call hides and resets its own dependents in
                                    // turn.
                                    case DropDown:
                                        Spinner spin = contentView.findViewById(R.id.answer_spinner);
                                        spin.setSelection(0, false);
                                        contentView.findViewById(R.id.answer_spinner).setTag("SELECT");
                                        conditionalAnswerHandling(null, "", contentView.getTag().toString(), resetControls);
                                        break;
                                    case SearchableDropDown:
                                        ((TextView) contentView.findViewById(R.id.answer_text)).setText(getString(Enums.TextMapping.SELECT_TEXT));
                                        contentView.findViewById(R.id.answer_text).setTag("SELECT");
                                        conditionalAnswerHandling(null, "", contentView.getTag().toString(), resetControls);
                                        break;
                                    case Date:
                                        ((TextView) contentView.findViewById(R.id.date_answertext)).setText("" );
                                        break;
                                }
                            }
                            // Stops at the first matching row for this conditional question.
                            break;
                        }
                    }
                }
            }
            /*Set Visibility of all the conditionalQuestions to visible*/
            for(Answer answerObject :setVisible)
            {
                /*perform looping through conditional question and visibility setting*/
                for(ConditionalQuestion conditionalQuestion: answerObject.getConditionalQuestions() )
                {
                    // Runs after the hiding pass, so a question listed under both the selected and
                    // another answer ends up visible. This pass also searches hidden rows, and it
                    // restores no values.
                    for (int i = 0; i < modelLayout.getChildCount() - 1; i++) {
                        View contentView = modelLayout.getChildAt(i);
                        if (contentView.getTag().toString().equalsIgnoreCase(conditionalQuestion.getConditionalQuestion().name()))
                        {
                            contentView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        }
    }

    void showDateSelectionDialog(final View questionView, final Question question)
    {
        // The picker opens on today unless the field already holds a valid date.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        // The picked date is written into this field, which fires its TextWatcher and so
        // re-validates it.
        final TextView setValue  =  (TextView) questionView.findViewById(R.id.date_answertext);

        // Only a value that passes the date pattern is parsed into the picker's start date.
        if(setValue.getText()!=null && setValue.getText()!=null && setValue.length()>0 && PatternMatcher.isValidDate(setValue.getText()) && !setValue.getText().toString().equalsIgnoreCase(""))
        {
            String str = setValue.getText().toString();
            String[] allList = str.split("/");

            // The value is split on "/" as day/month/year. For example, "05/03/YYYY" gives day 5
            // and month index 2, since the picker's months start at 0, and the year comes from the
            // last part.
            year = Integer.parseInt(allList[allList.length-1]);
            month = Integer.parseInt(allList[1]) - 1;
            day = Integer.parseInt(allList[0]);
        }
        DatePickerDialog dialog = new DatePickerDialog( this, R.style.MyAppTheme, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year1, int monthOfYear, int dayOfMonth) {
                // The month from the picker is 0-based, so 1 is added. Month and day are padded to
                // two digits so the text is always dd/MM/yyyy.
                String valueMonth = String.valueOf(monthOfYear+1);
                if(valueMonth.length()<2)
                {
                    valueMonth = "0".concat(valueMonth);
                }
                String valueDayOfMonth = String.valueOf(dayOfMonth);
                if(valueDayOfMonth.length()<2)
                {
                    valueDayOfMonth = "0".concat(valueDayOfMonth);
                }
                setValue.setText(valueDayOfMonth +"/"+ valueMonth +"/"+ year1);
            }
        }, year, month, day );

        // Date of birth is capped at today and passport expiry starts at today. Other date
        // questions get no limit.
        if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name()))
        {
            dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
            dialog.setTitle(null);
        }
        else if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name()))
        {
            dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
            dialog.setTitle(null);
        }
        // The dialog is its own button listener, so pressing the positive button calls onDateSet
        // and writes the date.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(Enums.TextMapping.OK_TEXT), dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(Enums.TextMapping.CANCEL_TEXT), dialog);

        dialog.show();
    }

    /*
     Name of method : onClickFooterButton()
     Description    : This method is used to decide which activity to be used to perform the goback and screen loading operation
     Parameters     : void
     Return Value   : void.
     */

    private void onClickFooterButton()
    {
        // Chooses the next screen after a save or a navigation request, in this priority order:
        // home, barcode, help, back, and otherwise the success message.
        ContentProviderManager cpm = new ContentProviderManager();
        // Loaded up front but only read in the back branch, to check whether any profile exists.
        TravellerListDataModel travllerList= cpm.getProfilesList(this);
        // Each branch finishes this activity after starting the target, and the zero transitions
        // switch screens without animation.
        if (isHomeButtonPressed) {
            InfoHolder infoObject = new InfoHolder(-1, Enums.EnumMaps.PROFILE_LIST);
            Intent intentHome = new Intent(CreateProfileActivity.this, LandingPageActivity.class);
            intentHome.putExtra("infoobject", infoObject);
            startActivity(intentHome);
            finish();
            overridePendingTransition(0, 0);
        } else if (isBarCodeButtonPressed)
        {
            InfoHolder infoObject = new InfoHolder(-1, Enums.EnumMaps.BARCODE_LIST);
            Intent intentHome = new Intent(CreateProfileActivity.this, ProfileDeclarationListActivity.class);
            intentHome.putExtra("infoobject", infoObject);
            startActivity(intentHome);
            finish();
            overridePendingTransition(0, 0);
        } else if (isHelpButtonPressed)
        {
            InfoHolder infoObject = new InfoHolder(-1, Enums.EnumMaps.HELP_MAIN);
            Intent intentHome = new Intent(CreateProfileActivity.this, HelpMainActivity.class);
            intentHome.putExtra("infoobject", infoObject);
            startActivity(intentHome);
            finish();
        } else if (isBackButtonPressed)
        {
            // Screen modes are matched by their EnumMaps ordinal
            switch (infoHolderMain.getScreenMode().ordinal())
            {
                // These ordinals are matched directly; the mapping to screen modes lives in
                // Enums.EnumMaps.
                case 19:
                case 20:
                    // With at least one stored profile, the group screen opens; otherwise the
                    // group list opens.
                    if(travllerList.getListData()!=null && travllerList.getListData().size()>0)
                    {
                        InfoHolder infoObject1 = new InfoHolder(-1, Enums.EnumMaps.CREATE_GROUP);
                        // After a save on back, the newest profile's id is passed on. Without a
                        // save, the id is -1 and the creation-failed flag is set to 1.
                        if(isDataChanged)
                        {
                            infoObject1.setSelectedMemberIds(infoHolderMain.getSelectedMemberIds());
                            infoObject1.setProfileId(new ContentProviderManager().getLatestProfileAdded(this));
                        }else{
                            infoObject1.setProfileId(-1);
                            infoObject1.setProfileCreationFailed(1);
                            infoObject1.setSelectedMemberIds(infoHolderMain.getSelectedMemberIds());
                        }
                        Intent intent4 = new Intent(CreateProfileActivity.this, CreateGroupActivity.class);
                        intent4.putExtra("infoobject", infoObject1);
                        startActivity(intent4);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    else{
                        InfoHolder infoObject = new InfoHolder(-1, Enums.EnumMaps.GROUP_LIST);
                        Intent intent3 = new Intent(CreateProfileActivity.this, ProfileDeclarationListActivity.class);
                        intent3.putExtra("infoobject", infoObject);
                        startActivity(intent3);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    break;

                // The group-declaration flow goes to CreateGroupActivity in update mode when a
                // declaration code exists, and in create mode otherwise. Leader and group name are
                // passed through.
                case 15:
                case 28:
                {
                    InfoHolder infoObject2;
                    if(infoHolderMain.getDeclarationUniqueCode().length()>0) {
                         infoObject2 = new InfoHolder(-1, Enums.EnumMaps.UPDATE_GROUP_DECLARATION);
                        infoObject2.setDeclarationUniqueCode(infoHolderMain.getDeclarationUniqueCode());
                    }
                    else {
                         infoObject2 = new InfoHolder(-1, Enums.EnumMaps.CREATE_GROUP);
                    }
                    if(isDataChanged)
                    {
                        infoObject2.setSelectedMemberIds(infoHolderMain.getSelectedMemberIds());
                        infoObject2.setProfileId(new ContentProviderManager().getLatestProfileAdded(this));
                    }else{
                        infoObject2.setProfileId(-1);
                        infoObject2.setProfileCreationFailed(1);
                        infoObject2.setSelectedMemberIds(infoHolderMain.getSelectedMemberIds());
                    }
                    infoObject2.setLeaderProfileId(infoHolderMain.getLeaderProfileId());
                    infoObject2.setGroupName(infoHolderMain.getGroupName());
                    Intent intent4 = new Intent(CreateProfileActivity.this, CreateGroupActivity.class);
                    intent4.putExtra("infoobject", infoObject2);
                    startActivity(intent4);
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                }

                // The declaration selection screen opens for the newest profile only when profiles
                // exist and data changed; otherwise the declaration list opens.
                case 17:
                case 18:
                    if (travllerList.getListData() != null && travllerList.getListData().size() > 0 && isDataChanged)
                    {
                        InfoHolder infoObject = new InfoHolder(new ContentProviderManager().getLatestProfileAdded(this), Enums.EnumMaps.CREATE_DECLARATION_SELECTION_SCREEN);
                        Intent intent3 = new Intent(CreateProfileActivity.this, CreateIndvDeclarationActivity.class);
                        intent3.putExtra("infoobject", infoObject);
                        startActivity(intent3);
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        InfoHolder infoObject = new InfoHolder(-1, Enums.EnumMaps.DECLARATION_LIST);
                        Intent intent3 = new Intent(CreateProfileActivity.this, ProfileDeclarationListActivity.class);
                        intent3.putExtra("infoobject", infoObject);
                        startActivity(intent3);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    break;

                // Any other ordinal returns to the profile list.
                default:
                {
                    InfoHolder infoObject = new InfoHolder(-1, Enums.EnumMaps.PROFILE_LIST);
                    Intent intent3 = new Intent(CreateProfileActivity.this, ProfileDeclarationListActivity.class);
                    intent3.putExtra("infoobject", infoObject);
                    startActivity(intent3);
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                }
            }
        } else
        {
            // Reached when no flag is set, for example after a save from a save button. The
            // progress dialog is replaced by the success message before the delayed navigation.
            UtilityFunctions.cancelProgressDialog(CreateProfileActivity.this);
            findViewById(R.id.success_message).setVisibility(View.VISIBLE);
            successText.setVisibility(View.VISIBLE);
            successText.setText(getString(Enums.TextMapping.PROFILE_CREATED_SUCCESSFULLY));
            startMainActivityAfterSuccessSave();
        }
}
    /**
     * The background step only sleeps 1000 ms so the success message stays visible. onPostExecute
     * runs on the main thread and chooses the next screen from the screen mode.
     */
    public void startMainActivityAfterSuccessSave() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    Thread.sleep(1000);
                } catch (Exception e) {

                }

                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                ContentProviderManager cpm = new ContentProviderManager();
                TravellerListDataModel list = cpm.getProfilesList(CreateProfileActivity.this);
                // Screen modes not listed leave the activity on the success message with no
                // navigation.
                switch (infoHolderMain.getScreenMode()) {
                    case CREATE_PROFILE:
                    case CREATE_PROFILE_VIA_BIOSDK:
                    case UPDATE_PROFILE_SELECTION_VIEW:
                    case UPDATE_PROFILE:
                        InfoHolder infoObject = new InfoHolder(-1, Enums.EnumMaps.PROFILE_LIST);
                        Intent intent = new Intent(CreateProfileActivity.this, MainMenuPageActivity.class);
                        intent.putExtra("infoobject", infoObject);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                        break;


                    // A member created from a group flow returns to the group screen in update
                    // mode when a declaration code exists, and in create mode otherwise. The
                    // newest profile id, leader, selected members, group name and code are passed
                    // along.
                    case CREATE_MEMBER:
                    case CREATE_MEMBER_VIA_BIOSDK:
                        if (infoHolderMain.getDeclarationUniqueCode().length() > 0) {
                            infoObject = new InfoHolder(-1, Enums.EnumMaps.UPDATE_GROUP_DECLARATION);
                            infoObject.setDeclarationUniqueCode(infoHolderMain.getDeclarationUniqueCode());
                        } else {
                            infoObject = new InfoHolder(-1, Enums.EnumMaps.CREATE_GROUP);
                        }
                        infoObject.setProfileId(new ContentProviderManager().getLatestProfileAdded(CreateProfileActivity.this));
                        infoObject.setLeaderProfileId(infoHolderMain.getLeaderProfileId());
                        infoObject.setSelectedMemberIds(infoHolderMain.getSelectedMemberIds());
                        infoObject.setGroupName(infoHolderMain.getGroupName());
                        infoObject.setDeclarationUniqueCode(infoHolderMain.getDeclarationUniqueCode());

                        Intent intent3 = new Intent(CreateProfileActivity.this, CreateGroupActivity.class);
                        intent3.putExtra("infoobject", infoObject);
                        startActivity(intent3);
                        finish();
                        overridePendingTransition(0, 0);
                        break;


                    // A profile created for an individual declaration opens the declaration
                    // selection screen for the newest profile.
                    case CREATE_PROFILE_INDV_DEC:
                    case CREATE_PROFILE_INDV_DEC_VIA_BIOSDK:
                        infoObject = new InfoHolder(new ContentProviderManager().getLatestProfileAdded(CreateProfileActivity.this), Enums.EnumMaps.CREATE_DECLARATION_SELECTION_SCREEN);
                        intent = new Intent(CreateProfileActivity.this, CreateIndvDeclarationActivity.class);
                        intent.putExtra("infoobject", infoObject);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                        break;


                    // A profile created for a group declaration returns to group creation with the
                    // newest profile id and the members already selected.
                    case CREATE_PROFILE_GROUP_DEC:
                    case CREATE_PROFILE_GROUP_DEC_VIA_BIOSDK:
                        infoObject = new InfoHolder(-1, Enums.EnumMaps.CREATE_GROUP);
                        infoObject.setProfileId(new ContentProviderManager().getLatestProfileAdded(CreateProfileActivity.this));
                        infoObject.setSelectedMemberIds(infoHolderMain.getSelectedMemberIds());
                        intent = new Intent(CreateProfileActivity.this, CreateGroupActivity.class);
                        intent.putExtra("infoobject", infoObject);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                }

            }
        }.execute();
    }


    /*
    Name of method : onPause()
    Description    : This is a standard on pause callback
    Parameters     : void
    Return Value   : void.
     */
    @Override
    public void onPause()
    {
        super.onPause();
    }

    /*
   Name of method : onResume()
   Description    : This is a standard on resume callback
   Parameters     : void
   Return Value   : void.
    */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Broadcast receiver for close and profile-save events
     */
    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context ctx, Intent intent) {

            // killYourselfNow finishes this activity with no other check.
            if (intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {
                /**
                 * Kill all activities if the kill-yourself event is raised.
                 */
                finish();
                overridePendingTransition(0, 0);

            } else if (intent.getAction().equalsIgnoreCase("filter.KillThis")) {
                /**
                 * Kill only current activity
                 */
                String pageName = intent.getStringExtra("metadataPageName");
                // Only a close request naming this class finishes it. The page-name extra must be
                // present for this comparison to run.
                if (pageName.equalsIgnoreCase(CreateProfileActivity.class.getSimpleName())) {
                    finish();
                    overridePendingTransition(0, 0);
                }

            } else if (intent.getAction().equalsIgnoreCase("filterbrUI.profilesave")) {
                // After a profile save is reported, navigation waits 1000 ms and then goes through
                // onClickFooterButton, which uses the flags set before the save.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        onClickFooterButton();
                    }
                }, 1000);
            }


        }
    }

}
