package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeConfigParam;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.ui.view.BottomNavigationBar;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.valsanix.smartflow.ica_smartflow.viewmodels.CreateDeclarationViewModel;
import com.idemia.eac.R;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateIndvDeclarationActivity extends BaseActivity {
    private static final String TAG = "CreateIndvDeclarationActivity";

    private ViewGroup appbarTop;
    private ViewGroup breadcrumbs;
    private ViewGroup contentContainer;
    private Spinner declarationDropdown;
    private LayoutInflater layoutInflater;

    private Group contentGroup;
    private BottomNavigationBar bottomNavigationBar;
    private ActivityResultLauncher<Intent> qrScanLauncher;
    private CreateDeclarationViewModel viewModel;
    InfoHolder infoHolderMain = null;
    BaseListDataModel declarationObjects = new BaseListDataModel();
    private OffsetDateTime pdtCollectionDateTime;
    String selectedChapter = "";
    String currentselectedChapter = "";
    private ScrollView contentScrollView;

    String CarrierCodePrefix;
    CustomAdapter adapter;
    ImageButton addBtn;
    ImageButton saveBtn;
    ImageButton previewBtn;
    RobotoButton btnAdd;
    RobotoButton btnPreview;
    RobotoButton btnSave;
    CheckBox checkboxNextCity;
    CheckBox healthDeclarationCheckBox;
    JSONObject declarationJsonObject;
    JSONArray declartionJsonArray;
    LinearLayout declarationLayout;
    ImageView edit_nav;
    ImageView preview_nav;
    boolean previewview;
    TextView profileView;
    String mid;

    LinearLayout currentView = null;
    String countryCode = null;
    String confirmcountryCode = null;
    String phoneNo = null;
    String confirmphoneNo = null;
    LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
    LinkedHashMap<Integer, String> removedmap = new LinkedHashMap<Integer, String>();
    List<String> combinedList = new ArrayList<String>();
    List<String> combinedTags = new ArrayList<String>();
    String email = null;
    String confirmemail = null;

    View firstErroredView = null;
    HashMap<String, LinearLayout> chaptersMap = new HashMap<String, LinearLayout>();

    boolean isInitialising = true;
    int trip_index = 1;
    boolean isHomeButtonPressed = false;
    boolean isBarCodeButtonPressed;
    boolean isBackButtonPressed = false;
    int PER_DAY = 3;

    Dialog dropDownPickerDialog = null;
    boolean isHelpButtonPressed = false;
    boolean isLanguageButtonPressed = false;
    boolean isPreviewButtonPressed = false;
    TextView successText = null;
    boolean isSaveAsDraft = false;

    String arrivalDate = null;
    String lastcity = null;
    Map<String,String> lastcityMap = new HashMap<String,String>();
    String lastcityTag = null;

    boolean isNextCityCheckboxSelected = false;
    HashMap<String,Boolean> checkboxstate = new HashMap<String,Boolean>();

    Timer timer = new Timer();
    int captchacount = 0;

    int noOfCountriesVisited = 14;
    String captchaGenerated = null;
    Map<Integer, String> declarationUniqueNoMapping = null;

    private ResultReceiver mReceiver = null;

    /**
     * Registers the receiver at most once; the null check keeps a second call from registering a
     * duplicate that would deliver each broadcast twice.
     */
    private void registerDataReceiver() {
        if(mReceiver==null){
            mReceiver = new ResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.killYourselfNow");
            intentFilter.addAction("filter.KillThis");
            intentFilter.addAction("filterbrUI.declarationsave");
            intentFilter.addAction("filterbrUI.declarationsaveasdraft");
            intentFilter.addAction("filterbrUI.submitdeclaration");
            // Only senders holding the BCSR permission can deliver these actions, so the kill and
            // save/submit broadcasts cannot be sent by any other app without it.
            registerReceiver(mReceiver, intentFilter, "com.idemia.eac.permission.BCSR", null);
        }
    }

    /**
     * Must pair with registerDataReceiver; resetting mReceiver to null lets a later registration
     * create a fresh receiver instead of being skipped.
     */
    private void clearReceivers() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    SharedPreferences pref = null;
    /**
     * Order matters: the view model must exist before the QR launcher is registered, since its
     * callback supplies the result handler, and getDataFromIntent runs before
     * createDeclarationObject and initialiseView, which read the screen mode from infoHolderMain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_indv_dec_view);
        contentGroup = findViewById(R.id.group_content);
        pref = getSharedPreferences("account_data", MODE_PRIVATE);
        layoutInflater = getLayoutInflater();
        viewModel = new ViewModelProvider(this).get(CreateDeclarationViewModel.class);

        // registerForActivityResult must be called while the activity is being created, before it
        // is started, which is why it sits in onCreate rather than in a click handler.
        qrScanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                viewModel.getActivityResultCallback()
        );

        getDataFromIntent();

        declarationDropdown = findViewById(R.id.spinner_declaration);
        declarationDropdown.setVisibility(View.VISIBLE);
        createDeclarationObject();
        registerDataReceiver();
        initialiseView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * Builds the screen once after onCreate; isInitialising stays true through the first
     * validateAllAnswers pass and is cleared only after it, so that pass can behave differently
     * from later validations.
     */
    void initialiseView() {
        bottomNavigationBar = findViewById(R.id.bottom_navigation);
        bottomNavigationBar.setOnNavigationItemSelectedListener((item -> {
            // Exactly one of these flags ends up true per tap, and the others are reset to false,
            // so onBackButtonPressed can tell which navigation item led it there.
            isHomeButtonPressed = item.getViewId() == R.id.btn_home ? true : false;
            isBarCodeButtonPressed = item.getViewId() == R.id.btn_barcode ? true : false;
            isLanguageButtonPressed = item.getViewId() == R.id.btn_language ? true : false;
            isHelpButtonPressed = item.getViewId() == R.id.btn_help ? true : false;
            onBackButtonPressed(false);
            return true;
        }));

        appbarTop = findViewById(R.id.appbar_top);
        breadcrumbs = findViewById(R.id.breadcrumbs);
        contentScrollView = findViewById(R.id.scroll_content);
        contentContainer = findViewById(R.id.container_content);
        successText = (TextView) findViewById(R.id.information_text);
        ImageButton trip_add = findViewById(R.id.selection_button);
        appbarTop.findViewById(R.id.btn_back).setOnClickListener(view -> {
            isBackButtonPressed = true;
            onBackButtonPressed(false);

        });

        profileView = appbarTop.findViewById(R.id.navigationpath);
        profileView.setText(getString(Enums.TextMapping.TRIP_INFO));
        addBtn = appbarTop.findViewById(R.id.btn_add);
        saveBtn = appbarTop.findViewById(R.id.btn_save);
        previewBtn = appbarTop.findViewById(R.id.btn_next);
        previewBtn.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
        addBtn.setVisibility(View.VISIBLE);
        // createSpinnerLayout must run before chaptersMap is read below, because currentView is
        // looked up from it by selectedChapter and then added to the container and given a touch
        // listener.
        createSpinnerLayout();
        String noOfGreenLanes = ContentProviderManager.getInstance().getConfigParam(CreateIndvDeclarationActivity.this, EdeConfigParam.MAX_SELECT_GREEN_LANE.toString());
        // An empty or "0" config value keeps the default of 14; any other value must be a plain
        // integer, as Integer.valueOf throws NumberFormatException on anything else.
        if(noOfGreenLanes!=null && !noOfGreenLanes.equalsIgnoreCase("") && !noOfGreenLanes.equalsIgnoreCase("0")){
            noOfCountriesVisited = Integer.valueOf(noOfGreenLanes);
        }
        validateAllAnswers(true);
        isInitialising = false;
        // The container is emptied first so that only the selected chapter's layout is shown.
        contentContainer.removeAllViews();
        currentView = chaptersMap.get(selectedChapter);
        contentContainer.addView(currentView);
        // Listeners are attached before the screen-mode switch, which may hide some of these
        // buttons but leaves their handlers in place.
        onClickSave(saveBtn);
        onClickBottomSave();

        onClickAdd(addBtn);
        onClickBottomAdd();

        onClickPreview();
        onClickBottomPreview();

        edit_nav = breadcrumbs.findViewById(R.id.secnavigation);
        // The switch has no default branch, so any other screen mode leaves the button visibility
        // set above.
        switch (infoHolderMain.getScreenMode()) {
            case CREATE_DECLARATION_SELECTION_SCREEN:
                breadcrumbs.setVisibility(View.VISIBLE);
                edit_nav.setBackgroundResource(2131165300);
                addBtn.setVisibility(View.VISIBLE);
                saveBtn.setImageResource(R.drawable.ic_content_save);
                break;
            case CREATE_DECLARATION_PREVIEW_MODE_EDITABLE:

                breadcrumbs.setVisibility(View.GONE);
                saveBtn.setVisibility(View.INVISIBLE);
                previewBtn.setVisibility(View.VISIBLE);
                addBtn.setVisibility(View.INVISIBLE);
                previewBtn.setImageResource(R.drawable.ic_pencil);
                contentHandling(false);
                // Relies on the first list entry being a TripDataModel with a non-null declaration
                // number; an empty number means the declaration has not been issued yet.
                TripDataModel tripDataModel = ((TripDataModel) declarationObjects.getListData().get(0));
                // For an issued declaration whose arrival date passes UtilityFunctions.checkDate,
                // the edit button is hidden so the preview can no longer be reopened for editing.
                if (!tripDataModel.getDeNo().equalsIgnoreCase("")) {
                    if(UtilityFunctions.checkDate(tripDataModel.getArrivalDate()))
                        previewBtn.setVisibility(View.INVISIBLE);
                }

                break;
            case CREATE_DECLARATION_UPDATE_SCREEN:
                breadcrumbs.setVisibility(View.VISIBLE);
                edit_nav.setBackgroundResource(2131165300);
                addBtn.setVisibility(View.VISIBLE);
                saveBtn.setImageResource(R.drawable.ic_content_save);
                tripDataModel = ((TripDataModel) declarationObjects.getListData().get(0));
                // An issued declaration cannot get new trips or be saved again, so add and save
                // are hidden on both the app bar and the bottom bar.
                if (!tripDataModel.getDeNo().equalsIgnoreCase("")) {
                    btnAdd.setVisibility(View.GONE);
                    addBtn.setVisibility(View.INVISIBLE);
                    saveBtn.setVisibility(View.INVISIBLE);
                    btnSave.setVisibility(View.GONE);
                }
                arrivalDate = tripDataModel.getArrivalDate();
                break;
        }
        // Returning false hides the keyboard on any touch yet still lets the touch reach the
        // chapter's child views.
        currentView.setOnTouchListener((v, event) -> {
            hideKeyboard(v);
            return false;
        });
    }


    private void onClickPreview() {
        previewBtn.setOnClickListener(v -> OnPreviewButtonPressed());
    }

    private void onClickBottomPreview() {
        btnPreview.setOnClickListener(v -> OnPreviewButtonPressed());
    }

    /**
     * Acts as a state machine on the screen mode: from edit screens it validates and moves to
     * preview, from preview it submits, and from the read-only preview it returns to editing.
     */
    private void OnPreviewButtonPressed() {
        switch (infoHolderMain.getScreenMode()) {
            case CREATE_DECLARATION_SELECTION_SCREEN:
            case CREATE_DECLARATION_UPDATE_SCREEN:
            case CREATE_DECLARATION_SINGLE_PROFILE:
                showHideProgress(true, false);
                // Validation is deferred by one second on the main thread so the progress
                // indicator can be drawn before the potentially long validateAllAnswers call
                // blocks the UI.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isValid = validateAllAnswers(false);
                        // Every path through this branch must call showHideProgress(false, false);
                        // otherwise the progress indicator stays on screen.
                        if (isValid == false) {
                            showHideProgress(false, false);
                            showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.VALIDATION_FAILED));

                        } else if (isValid == true) {
                            isPreviewButtonPressed = true;
                            // The mode changes before the layout is rebuilt, so
                            // createSpinnerLayout and the next press of this button both see the
                            // preview state.
                            infoHolderMain.setScreenMode(Enums.EnumMaps.DECLARATION_PREVIEW_MODE_SINGLE_PROFILE);
                            profileView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            profileView.setText(getString(Enums.TextMapping.PREVIEW_TEXT));
                            contentHandling(false);
                            saveBtn.setVisibility(View.VISIBLE);
                            saveBtn.setImageResource(R.drawable.ic_pencil);
                            addBtn.setVisibility(View.INVISIBLE);
                            previewBtn.setImageResource(R.drawable.ic_send_outline);
                            btnAdd.setVisibility(View.GONE);
                            btnSave.setVisibility(View.VISIBLE);
                            createSpinnerLayout();
                            contentScrollView.fullScroll(View.FOCUS_UP);
                            btnPreview.setText(getString(Enums.TextMapping.SUBMIT_TEXT));
                            btnSave.setText(getString(Enums.TextMapping.EDIT_TEXT));
                            preview_nav = breadcrumbs.findViewById(R.id.thirdnavigation);
                            preview_nav.setBackgroundResource(2131165442);
                            previewview = true;
                            edit_nav.setBackgroundResource(2131165301);
                            showHideProgress(false, false);
                        }
                    }
                }, 1000);
                break;
            case DECLARATION_PREVIEW_MODE_SINGLE_PROFILE:
            case DECLARATION_PREVIEW_MODE_UPDATE_SCREEN:
                // Submission requires the health declaration box to be ticked; the progress dialog
                // opened here is cancelled inside the announcement callback before the captcha
                // pop-up is shown.
                if (healthDeclarationCheckBox.isChecked()) {
                    UtilityFunctions.showProgressDialog(this, "", "",true, null);
                    getAnnouncement(()->{
                        UtilityFunctions.cancelProgressDialog(this);
                            showCaptchaPopUP();
                        return Unit.INSTANCE;
                    });
                } else {
                    showAlertDialogWithHealthDec(getString(Enums.TextMapping.CHECK_DECLARATION));
                }
                break;

            case CREATE_DECLARATION_PREVIEW_MODE_EDITABLE:
                infoHolderMain.setScreenMode(Enums.EnumMaps.CREATE_DECLARATION_UPDATE_SCREEN);
                contentHandling(true);
                contentScrollView.fullScroll(View.FOCUS_UP);
                // The button is looked up again and both listeners are rebound so this press leads
                // to validation next time instead of repeating this branch.
                previewBtn = appbarTop.findViewById(R.id.btn_next);
                previewBtn.setVisibility(View.VISIBLE);
                previewBtn.setImageResource(R.drawable.ic_navigate_next);
                onClickPreview();
                onClickBottomPreview();

                TripDataModel tripDataModel = ((TripDataModel) declarationObjects.getListData().get(0));
                if (!tripDataModel.getDeNo().equalsIgnoreCase("")) {
                    btnAdd.setVisibility(View.GONE);
                    addBtn.setVisibility(View.INVISIBLE);
                    saveBtn.setVisibility(View.INVISIBLE);
                    btnSave.setVisibility(View.GONE);
                }
                arrivalDate = tripDataModel.getArrivalDate();
                break;
        }
    }

    /**
     * The app-bar and bottom add buttons share addTrip so both paths behave the same.
     */
    private void onClickAdd(ImageButton addButton) {
        addButton.setOnClickListener(v -> addTrip());
    }

    private void onClickBottomAdd() {
        btnAdd.setOnClickListener(v -> addTrip());
    }
}
