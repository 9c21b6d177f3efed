package com.valsanix.smartflow.ica_smartflow.ui.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripListDataModel;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.ui.view.BottomNavigationBar;
import com.valsanix.smartflow.ica_smartflow.viewmodels.CreateDeclarationViewModel;
import com.idemia.eac.R;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupTravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeConfigParam;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import kotlin.Unit;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.StringListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.pdt.QrAnswer;
import com.valsanix.smartflow.ica_smartflow.edeInterface.EDEInterface;
import com.valsanix.smartflow.ica_smartflow.edeInterface.SubmitEdeResponse;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.DeclarationType;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.EnumMaps;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.QuestionIdenfiers;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.QuestionType;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping;
import android.widget.AdapterView;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response.CovidTest;
import com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response.VerifyQrResponse;
import com.valsanix.smartflow.ica_smartflow.utils.Constants;
import io.reactivex.rxjava3.disposables.Disposable;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.UUID;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.templates.DeclarationTemplate;
import com.valsanix.smartflow.ica_smartflow.templates.StaticData;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.ChapterIdentifiers;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.Validation;
import com.valsanix.smartflow.ica_smartflow.ui.view.DisclaimerSelection;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.CharacterValidationType;
import com.valsanix.smartflow.ica_smartflow.utils.PatternMatcher;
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
import com.valsanix.smartflow.ica_smartflow.utils.PreferenceUtility;
import com.valsanix.smartflow.ica_smartflow.datamodels.ConditionalQuestion;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ListView;
import com.valsanix.smartflow.ica_smartflow.ui.adapter.SearchableDropDownAdapter;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TimerTask;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import org.json.JSONException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.content.BroadcastReceiver;
import android.os.Parcelable;

/**
 * Screen for building a group declaration. It registers its own broadcast receiver and keeps
 * per-member declarations in groupDeclarationMap, keyed by an integer in insertion order.
 *
 * Screen for building a group declaration, previewing it and saving it. The is*ButtonPressed flags
 * record which navigation started an auto-save, so the screen knows where to go once the save
 * finishes.
 */
@SuppressWarnings("deprecation")
public class CreateGroupDeclarationActivity extends BaseActivity {

    private static final String TAG = "CreateGroupDeclarationActivity";
    private ActivityResultLauncher<Intent> qrScanLauncher;

    /*Contents of Action modes: Start*/
    ImageButton previewBtn,saveBtn,addBtn,emptyScreenImage;
    /*Contents of Action modes: End*/
    RobotoButton btnPreview,btnSave,btnAdd;
    ImageView edit_nav,preview_nav;
    /**
     * TextView for the navigation
     */
    TextView navigationPath;
    String CarrierCodePrefix;
    String selectedProfileChapter;
    /**
     * InfoHolder instance
     */
    InfoHolder infoHolderMain = null;

    /**
     * BaseListDataModel instance, which holds the Chapter data
     */
    BaseListDataModel declarationObjects = new BaseListDataModel();
    /*********** Contents of Dynamic Coutries visited*************/
    /**
     * TripListDataModel instance
     */
    TripListDataModel tripDataModel = new TripListDataModel();
    /**
     * String instance to hold the Chapter name, i.e. the current Chapter being displayed
     */
    String selectedChapter = "";

    /*
     * Contents of Dynamic Ui start
     */

    int noOfCountriesVisited = 14;

    /*
     * Contents of Dynamic Ui end
     */

    /**
     * These maps are keyed by chapter class id and keep insertion order, so each chapter keeps its
     * own entered contact values.
     */
    LinkedHashMap<String, String> emailmap = new LinkedHashMap<>();
    LinkedHashMap<String, String> confirmemailmap = new LinkedHashMap<>();

    String countryCode = null;
    String confirmcountryCode = null;
    String phoneNo = null;
    String confirmphoneNo = null;
    // Country Code (Contact Details and Confirm Details)
    LinkedHashMap<String, String> countryCodeMap = new LinkedHashMap<>();
    LinkedHashMap<String, String> confirmCountryCodeMap = new LinkedHashMap<>();

    // Phone No (Contact Details and Confirm Details)
    LinkedHashMap<String, String> phoneNoMap = new LinkedHashMap<>();
    LinkedHashMap<String, String> confirmPhoneNoMap = new LinkedHashMap<>();
    String email = null;
    String confirmemail = null;
    /**
     * LinearLayout instance. Used to display layout of child fields
     */
    LinearLayout currentView = null;
    LinearLayout declarationLayout;


    /**
     * Map of Chapter name and its layout
     *
     * Chapter layouts keyed by chapter class id. Validation and answer building find nothing for
     * an id that was never put here.
     */
    HashMap<String, LinearLayout> chaptersMap = new HashMap<>();
    private Spinner declarationDropdown;
    private ResultReceiver mReceiver = null;
    /**
     * Starts as true so that work done while the screen is first built can be told apart from user
     * actions.
     */
    boolean isInitialising = true;
    int tripKeyValue = 1;
    LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
    LinkedHashMap<Integer, String> removedmap = new LinkedHashMap<Integer, String>();
    List<String> combinedList = new ArrayList<>();
    List<String> combinedTags = new ArrayList<>();
    boolean isMembersLayoutCreated = false;

    // Declarations of the group
    /**
     * Keeps chapters in insertion order, keyed by position.
     */
    Map<Integer, BaseListDataModel> groupDeclarationMap = new LinkedHashMap<>();
    /**
     * Handlers read entry 0, so the list must hold at least one group before any save or submit
     * arrives.
     */
    GroupListDataModel grouplist = new GroupListDataModel();
    Dialog dropDownPickerDialog = null;
    String arrivalDate = null;
    View firstErroredView = null;
    int captchacount = 0;
    String captchaGenerated = null;
    boolean isHomeButtonPressed = false;
    boolean isLanguageButtonPressed = false;
    boolean isBarCodeButtonPressed = false;
    boolean isBackButtonPressed = false;
    boolean isHelpButtonPressed = false;
    boolean isAddMemberOptionAdded = false;
    boolean isAddMemberButtonPressed = false;
    JSONArray declartionJsonArray;

    SharedPreferences pref = null;

    List<String> spinnerMemberList = new ArrayList<>();

    HashMap<Integer, String> declarationUniqueNoMapping = null;
    int trip_index = 0;
    /**
     * A Timer owns a non-daemon background thread that runs until cancel() is called.
     */
    Timer timer = new Timer();
    TextView successText = null;

    String lastcity = null;
    String lastcityTag = null;
    boolean isNextCityCheckboxSelected = false;
    private ScrollView contentScrollView;
    Map<String, String> lastcityMap = new HashMap<>();
    Map<String,String> list_of_countries=new HashMap<>();
    Map<String,String> list_of_tags=new HashMap<>();
    List<JSONObject> updateJsonObjects;
    Map<Integer, String> updateDeclarationDeno;
    /***********New UI************/
    private ViewGroup appbarTop;
    private ViewGroup contentContainer;
    private LayoutInflater layoutInflater;
    private CreateDeclarationViewModel viewModel;
    private Group contentGroup;
    private BottomNavigationBar bottomNavigationBar;
    private ViewGroup breadcrumbs;
    private OffsetDateTime pdtCollectionDateTime;
    CheckBox checkboxNextCity,healthDeclarationCheckBox;
    HashMap<String, Boolean> checkboxstate = new HashMap<>();
    boolean isValidated = true;
    boolean isValid = true;
    /**
     * Registers mReceiver for the kill, save-as-draft, save, submit and group save/submit actions.
     * Pair each call with clearReceivers, because a receiver that is never unregistered leaks
     * along with this activity.
     */
    private void registerDataReceiver() {
        // The null check keeps a second call from registering another receiver. Registering twice
        // would deliver every broadcast twice.
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("filter.killYourselfNow");
            filter.addAction("filter.KillThis");
            filter.addAction("filterbrUI.declarationsaveasdraft");
            filter.addAction("filterbrUI.declarationgroupsaveasdraft");
            filter.addAction("filterbrUI.declarationsave");
            filter.addAction("filterbrUI.submitdeclaration");
            filter.addAction("filterbrUI.groupsubmit");
            filter.addAction("filterbrUI.groupsave");
            // Only senders holding the com.idemia.eac.permission.BCSR permission can deliver these
            // actions to this receiver. The receiver is registered with no handler, so its
            // callbacks run on the main thread.
            registerReceiver(mReceiver, filter, "com.idemia.eac.permission.BCSR" , null);
        }
    }

    private void clearReceivers() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            // Resetting to null lets registerDataReceiver register again later, and it keeps a
            // second clearReceivers call from unregistering an already removed receiver, which
            // would throw IllegalArgumentException.
            mReceiver = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // This runs before setContentView, so anything it reads must come from the Intent alone
        // and not from views, which are not inflated yet.
        getDataFromIntent();
        setContentView(R.layout.create_indv_dec_view);
        // The "account_data" file is private to this app.
        pref = getSharedPreferences("account_data", Context.MODE_PRIVATE);

        layoutInflater = getLayoutInflater();
        viewModel = new ViewModelProvider(this).get(CreateDeclarationViewModel.class);
        // registerForActivityResult must be called before the activity reaches STARTED, so it
        // belongs here in onCreate. The callback comes from the ViewModel, so results go to state
        // that survives configuration changes.
        qrScanLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                viewModel.getActivityResultCallback()
        );


        bottomNavigationBar = findViewById(R.id.bottom_navigation);
        // Exactly one of the four flags ends up true, or none if the item is none of these
        // buttons. onBackButtonPressed then reads the flags to decide where to navigate. Any
        // earlier true value is overwritten on each tap.
        bottomNavigationBar.setOnNavigationItemSelectedListener(item -> {
            isHomeButtonPressed = item.getViewId() == R.id.btn_home;
            isBarCodeButtonPressed = item.getViewId() == R.id.btn_barcode;
            isLanguageButtonPressed = item.getViewId() == R.id.btn_language;
            isHelpButtonPressed = item.getViewId() == R.id.btn_help;
            // The false argument marks the call as coming from the bottom bar rather than the
            // system back key.
            onBackButtonPressed(false);
            return true;
        });
        contentContainer = findViewById(R.id.container_content);
        contentGroup = findViewById(R.id.group_content);
        declarationDropdown = findViewById(R.id.spinner_declaration);
        registerDataReceiver();
        // This runs last because it needs declarationDropdown and contentContainer, which are
        // looked up just above.
        createSpinnerDataLayout();

    }

    public void createSpinnerDataLayout() {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                appbarTop = (ViewGroup) findViewById(R.id.appbar_top);
                breadcrumbs = (ViewGroup) findViewById(R.id.breadcrumbs);
                contentScrollView = (ScrollView) findViewById(R.id.scroll_content);
                edit_nav = (ImageView) breadcrumbs.findViewById(R.id.secnavigation);
                preview_nav = (ImageView) breadcrumbs.findViewById(R.id.thirdnavigation);

                appbarTop.findViewById(R.id.btn_back).setOnClickListener(view ->
                        onBackButtonPressed(false)
                );

                if (UtilityFunctions.isProgressDialogVisible()) {
                    UtilityFunctions.cancelProgressDialog(UtilityFunctions.m_context);
                }
                showHideProgress(true, false, false);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                showHideProgress(false, false, false);
                super.onPostExecute(aVoid);
                showHideProgress(false, false, false);
            }

            @Override
            protected Void doInBackground(Void... voids) {

                createDeclarationObject();

                CreateGroupDeclarationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        navigationPath = (TextView) appbarTop.findViewById(R.id.navigationpath);
                        if (grouplist != null && grouplist.getListData().size() > 0) {
                            String groupleaderName = ((GroupTravellerDataModel) grouplist.getListData().get(0)).getName();
                            navigationPath.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            navigationPath.setText(groupleaderName);
                        }
                        addBtn = (ImageButton) appbarTop.findViewById(R.id.btn_add);
                        successText = (TextView) findViewById(R.id.information_text);
                        emptyScreenImage = (ImageButton) findViewById(R.id.selection_button);
                        saveBtn = (ImageButton) appbarTop.findViewById(R.id.btn_save);
                        previewBtn = (ImageButton) appbarTop.findViewById(R.id.btn_next);
                        previewBtn.setImageResource(R.drawable.ic_navigate_next);
                        String value = ContentProviderManager.getInstance().getConfigParam(CreateGroupDeclarationActivity.this,
                                EdeConfigParam.MAX_SELECT_GREEN_LANE.toString());
                        if (value != null && !value.equalsIgnoreCase("") && !value.equalsIgnoreCase("0")) {
                            noOfCountriesVisited = Integer.valueOf(value);
                        }
                    }
                });
                spinnerMemberList = new ArrayList<>();
                groupDeclarationMap = new LinkedHashMap<>();
                // The leader's declaration is stored under order 0
                Integer leaderOrder = 0;

                for (int i = 0; i < grouplist.getListData().size(); i++) {
                    MemberListDataModel memberHolder = ((GroupTravellerDataModel) grouplist.getListData().get(i)).getMemberListDataModel();

                    for (int j = 0; j < memberHolder.getMemberListData().size(); j++) {
                        String memberName = memberHolder.getMemberListData().get(j).getMemberName();
                        int member_order = memberHolder.getMemberListData().get(j).getMember_order();
                        spinnerMemberList.add(memberName);

                        switch (infoHolderMain.getScreenMode()) {
                            case GROUP_DECLARATION: {

                                if (memberHolder.getMemberListData().get(j).getMember_order() == 0) {
                                    int selectedProfileId = memberHolder.getMemberListData().get(j).getProfileId();
                                    BaseListDataModel groupDeclObject = generateNewDeclaration(selectedProfileId, member_order);
                                    groupDeclarationMap.put(member_order, groupDeclObject);
                                }
                                break;
                            }
                            case UPDATE_GROUP_DECLARATION:
                            case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE: {

                                if (tripDataModel.getListData().size() == 0 || tripDataModel.getListData().size() == 1) {

                                    if (memberHolder.getMemberListData().get(j).getMember_order() == 0) {

                                        int selectedProfileId = memberHolder.getMemberListData().get(j).getProfileId();
                                        BaseListDataModel groupDeclObject = generateNewDeclaration(selectedProfileId, member_order);
                                        groupDeclarationMap.put(member_order, groupDeclObject);
                                        isMembersLayoutCreated = false;

                                    }

                                } else {

                                    int selectedProfileId = memberHolder.getMemberListData().get(j).getProfileId();
                                    BaseListDataModel groupDeclObject = generateNewDeclaration(selectedProfileId, member_order);

                                    if (groupDeclObject.getListData().size() > 0) {
                                        groupDeclarationMap.put(member_order, groupDeclObject);
                                    }
                                    isMembersLayoutCreated = true;
                                }
                                break;
                            }
                            default:
                                break;

                        }
                    }

                    if (groupDeclarationMap.containsKey(leaderOrder)) {
                        BaseListDataModel baseModel = groupDeclarationMap.get(leaderOrder);
                        Chapter profileChapterModel = ((BaseDataModel) baseModel.getListData().get(1)).getChapter();
                        Chapter selectedChapterModel = ((BaseDataModel) baseModel.getListData().get(0)).getChapter();
                        selectedProfileChapter = ((BaseDataModel) baseModel.getListData().get(0)).getChapter().getChapterClassId();
                        selectedChapter = ((BaseDataModel) baseModel.getListData().get(1)).getChapter().getChapterClassId();
                        if (chaptersMap.size() != 0 && chaptersMap.containsKey(selectedChapter)) {
                            currentView = chaptersMap.get(selectedChapter);
                        } else {
                            chaptersMap.put(selectedChapter, createDataLayout(baseModel));
                        }
                        int PreviousProfileChapterPos = declarationObjects.indexOf(selectedChapter);
                        int ProfileChapterPosition = declarationObjects.indexOf(selectedChapterModel.getChapterClassId());
                        Chapter previousBaseDataModel = declarationObjects.getModel(PreviousProfileChapterPos).getChapter();
                        Chapter BaseDataModel = declarationObjects.getModel(ProfileChapterPosition).getChapter();
                        if (previousBaseDataModel != null) {
                            conditionalAnswerHandling(previousBaseDataModel, selectedChapter, "", true);
                        }
                    }
                }
                createUIforSpinner(spinnerMemberList);

                CreateGroupDeclarationActivity.this.runOnUiThread(() -> {
                    isInitialising = false;
                    contentContainer.removeAllViews();
                    currentView = chaptersMap.get(selectedChapter);
                    contentContainer.addView(currentView);
                    onClickSave();
                    onClickPreview();

                    declarationDropdown.setVisibility(View.VISIBLE);
                    switch (infoHolderMain.getScreenMode()) {
                        case GROUP_DECLARATION:
                        case UPDATE_GROUP_DECLARATION:
                            addBtn.setVisibility(View.INVISIBLE);
                            saveBtn.setVisibility(View.VISIBLE);
                            previewBtn.setVisibility(View.VISIBLE);

                            if (isRecordAlreadySubmitted()) {
                                btnSave.setVisibility(View.GONE);
                                saveBtn.setVisibility(View.INVISIBLE);
                            } else {
                                btnSave.setVisibility(View.VISIBLE);
                                saveBtn.setVisibility(View.VISIBLE);
                            }
                            breadcrumbs.setVisibility(View.VISIBLE);
                            edit_nav.setBackgroundResource(R.drawable.circle_view);
                            break;
                        case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE:
                            saveBtn.setVisibility(View.INVISIBLE);
                            previewBtn.setVisibility(View.VISIBLE);
                            addBtn.setVisibility(View.INVISIBLE);
                            previewBtn.setImageResource(R.drawable.ic_pencil);
                            if (isRecordExpired(grouplist, declarationObjects)) {
                                previewBtn.setVisibility(View.INVISIBLE);
                            }
                            breadcrumbs.setVisibility(View.GONE);
                            break;
                    }
                    currentView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            hideKeyboard(v);
                            return false;
                        }
                    });
                });
                switch (infoHolderMain.getScreenMode()) {
                    case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE: {
                        contentHandling(false);
                        break;
                    }
                }
                return null;
            }
        }.execute();
    }

    public void onClickBottomPreview() {
        btnPreview.setOnClickListener(v -> previewButtonPressed());
    }

    private void previewButtonPressed() {
        isAddMemberOptionAdded = false;
        switch (infoHolderMain.getScreenMode()) {
            case GROUP_DECLARATION:
            case UPDATE_GROUP_DECLARATION:
                isAddMemberOptionAdded = true;
                if (!isMembersLayoutCreated) {
                    boolean valid = validateAllAnswers(true, null, false);
                    if (!valid) {
                        showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.ENTER_LEADER_TRIP));
                    }
                    if (valid) {
                        UpdateAndCreateMemberData(true);
                    }
                } else {
                    createMissingMembers();
                }
                break;
            case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE: {
                updateEditMode();
                break;
            }
            case GROUP_DECLARATION_PREVIEW_MODE:
                if (healthDeclarationCheckBox.isChecked()){
                    isAddMemberOptionAdded = false;
                    UtilityFunctions.showProgressDialog(this, "", "",
                            true, null);

                    getAnnouncement(() -> {

                        UtilityFunctions.cancelProgressDialog(this);
                        showCaptchaPopUP();
                        return Unit.INSTANCE;
                    });
                } else {
                    showAlertDialogForHealthDec(getString(Enums.TextMapping.CHECK_DECLARATION));
                }
                break;
        }
    }

    public void updateEditMode() {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (!UtilityFunctions.isProgressDialogVisible()) {
                    showHideProgress(true, false, false);
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (isRecordAlreadySubmitted()) {
                    saveBtn.setVisibility(View.GONE);
                } else {
                    saveBtn.setVisibility(View.VISIBLE);
                }
                previewBtn.setVisibility(View.VISIBLE);
                previewBtn.setImageResource(R.drawable.ic_navigate_next);
                preview_nav.setBackgroundResource(R.drawable.circle_view_selector);
                edit_nav.setBackgroundResource(R.drawable.circle_view);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHideProgress(false, false, false);
                    }
                }, 1000);

            }

            @Override
            protected Void doInBackground(Void... voids) {

                contentHandling(true);
                updateSpinnerAfterPreviewBack();
                return null;
            }

        }.execute();
    }

    public void callPreparingAnswers() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (!UtilityFunctions.isProgressDialogVisible()) {
                    showHideProgress(true, false, false);
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                submitAllAnswers();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                preparingAllAnswers(false, true);
                return null;
            }
        }.execute();
    }

    private void onClickPreview() {
        previewBtn.setOnClickListener(v -> previewButtonPressed());
    }

    private void onClickBottomSave() {
        btnSave.setOnClickListener(v -> saveButtonPressed());
    }

    private void saveButtonPressed() {
        switch (infoHolderMain.getScreenMode()) {
            case GROUP_DECLARATION:
            case UPDATE_GROUP_DECLARATION:
                isBackButtonPressed = false;
                saveAsyncTask(true);
                break;
            case GROUP_DECLARATION_PREVIEW_MODE:
                navigationPath.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                navigationPath.setText(((GroupTravellerDataModel) grouplist.getListData().get(0)).getName());
                saveBtn.setImageResource(R.drawable.ic_content_save);
                isBackButtonPressed = true;
                onBackButtonPressed(false);
                break;
        }
    }

    private void onClickSave() {
        saveBtn.setOnClickListener(v -> saveButtonPressed());

    }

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
                                    new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.CREATE_DECLARATION_QR_PREVIEW_MODE);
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
                        if (!grouplist.getListData().get(0).getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Submitted.name()))
                        {
                            grouplist.getListData().get(0).setTrip_type(Enums.DeclarationType.Draft.name());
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
                                InfoHolder infoHolder = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.GROUP_DECLARATION_QR_PREVIEW_MODE);
                                StringListDataModel dec_ids = getDeclarationIds();
                                infoHolder.setDeclarationIds(dec_ids);

                                grouplist.getListData().get(0).setTrip_type(Enums.DeclarationType.Submitted.name());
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

                    if (!grouplist.getListData().get(0).getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Submitted.name())) {
                        grouplist.getListData().get(0).setTrip_type(Enums.DeclarationType.Draft.name());
                        preparingAllAnswers(false, true);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showHideProgress(false, false, false);
                            showWarningPopUp(getString(Enums.TextMapping.NO_RESPONSE));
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
                                    // view and must match an Enums.QuestionType constant name, or
                                    // valueOf throws.
                                    switch (Enums.QuestionType.valueOf(view.findViewById(R.id.question_text).getTag().toString())) {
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
                                                if (finalQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_NUMBER.name())
                                                        && finalQuestion.getAnswerText() != null && finalQuestion.getAnswerText().length() > 0) {
                                                    view.findViewById(R.id.answer_text).setEnabled(false);
                                                }
                                            } else {
                                                if (finalQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_NUMBER.name())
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
                                                if (finalQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.NATIONALITY.name())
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
                                                if (finalQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name())
                                                        && finalQuestion.getAnswerText() != null && finalQuestion.getAnswerText().length() > 0) {
                                                    view.findViewById(R.id.date_answertext).setEnabled(false);
                                                    view.findViewById(R.id.calenderImage).setEnabled(false);
                                                }
                                                if (finalQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name())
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
                                        ((RobotoButton) finalAddView.findViewById(R.id.previewButton)).setText(getString(Enums.TextMapping.NEXT));
                                        ((RobotoButton) finalAddView.findViewById(R.id.saveButton)).setText(getString(Enums.TextMapping.SAVE_TEXT));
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
                                    ((RobotoButton) previewView.findViewById(R.id.previewButton)).setText(getString(Enums.TextMapping.SUBMIT_TEXT));
                                    ((RobotoButton) previewView.findViewById(R.id.saveButton)).setText(getString(Enums.TextMapping.EDIT_TEXT));
                                });
                                break;
                        }
                    }

                }

            }
        }
    }

    public void updateSpinnerAfterPreviewBack() {

        List<String> spinnerItems = new ArrayList<String>();

        // The adapter is rebuilt and posted once per group, each time containing all members
        // collected so far; the last post leaves the full list.
        for (int i = 0; i < grouplist.getListData().size(); i++) {

            GroupTravellerDataModel groupTravellerDataModel = (GroupTravellerDataModel)grouplist.getListData().get(i);

            MemberListDataModel memlist = groupTravellerDataModel.getMemberListDataModel();

            for (int j = 0; j < memlist.getMemberListData().size(); j++) {

                MemberDataModel memDataModel = (MemberDataModel)memlist.getMemberListData().get(j);
                spinnerItems.add(memDataModel.getMemberName());
            }


            switch (infoHolderMain.getScreenMode()) {
                case GROUP_DECLARATION:
                case UPDATE_GROUP_DECLARATION:
                    // The add-members entry is appended only when there is at least one member and
                    // the record is unsubmitted, so getSpinnerCount can subtract it.
                    if (spinnerItems.size() > 0 && !isRecordAlreadySubmitted()) {
                        spinnerItems.add(getString(Enums.TextMapping.ADD_MEMBERS));
                        isAddMemberOptionAdded = true;
                    }
                    break;

                case GROUP_DECLARATION_PREVIEW_MODE:
                    isAddMemberOptionAdded = false;
                    break;

                case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE:
                    break;

            }
            CustomAdapter customAdapter = new CustomAdapter(
                    this.getApplicationContext(),
                    R.layout.custom_spinner_items, spinnerItems);
            CreateGroupDeclarationActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    declarationDropdown.setAdapter(customAdapter);
                    customAdapter.notifyDataSetChanged();

                }
            });

        }

    }

    private void createUIforSpinner(List<String> spinnerItems) {
        switch (infoHolderMain.getScreenMode()) {
            case GROUP_DECLARATION:
            case UPDATE_GROUP_DECLARATION:
                // Unlike the refresh path, the flag is set even for submitted records, though no
                // add-members entry is appended then.
                if (spinnerItems.size() > 0) {
                    if (!isRecordAlreadySubmitted())
                        spinnerItems.add(getString(Enums.TextMapping.ADD_MEMBERS));
                    isAddMemberOptionAdded = true;
                }
                break;

            case GROUP_DECLARATION_PREVIEW_MODE:
                isAddMemberOptionAdded = false;
                break;

            case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE:
                break;

        }
        CustomAdapter customAdapter = new CustomAdapter(
                this.getApplicationContext(),
                R.layout.custom_spinner_items, spinnerItems);

        CreateGroupDeclarationActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                declarationDropdown.setAdapter(customAdapter);
                contentContainer.removeAllViews();
                // The chapter view cached for the current selectedChapter is reattached after the
                // adapter swap.
                currentView = chaptersMap.get(selectedChapter);
                contentContainer.addView(currentView);
            }
        });

        declarationDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The last adapter entry is the add-members option only while
                // isAddMemberOptionAdded is true; otherwise this index is an ordinary member.
                int addMemberSize = declarationDropdown.getAdapter().getCount() - 1;
                lastcity = null;

                // Choosing the add-members entry saves the current data first; the selection is
                // not changed here.
                if (isAddMemberOptionAdded && position == addMemberSize) {
                    isAddMemberButtonPressed = true;
                    saveAsyncTask(false);


                } else if (position > 0 && !isMembersLayoutCreated && isAddMemberOptionAdded && position != addMemberSize) {

                    // Index 0 of groupDeclarationMap is always treated as the leader's data.
                    boolean status = validateAllAnswers(true, groupDeclarationMap.get(0), false);
                    if (!status) {
                        // On failed validation the spinner is forced back to the leader, which
                        // fires this listener again for position 0.
                        declarationDropdown.setSelection(0);
                        showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.ENTER_LEADER_TRIP));
                    } else if (status) {
                        UpdateTripInfo(groupDeclarationMap.get(0));
                        onselectionCreateMembers(position);
                    }
                } else if ((isAddMemberOptionAdded && position != addMemberSize && isMembersLayoutCreated) || (isMembersLayoutCreated && !isAddMemberOptionAdded)) {

                    boolean status = validateAllAnswers(true, groupDeclarationMap.get(0), false);
                    if (!status) {
                        declarationDropdown.setSelection(0);
                        showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.ENTER_LEADER_TRIP));
                    } else if (status) {
                        // Member whose data is shown; may fall back to the leader in preview mode
                        int selection = position;
                        switch (infoHolderMain.getScreenMode()) {

                            case GROUP_DECLARATION:
                                // A null entry means no layout or model exists yet for this
                                // member, so one is built on first selection only.
                                if (groupDeclarationMap.get(position) == null) {

                                    createSingleMemberLayout(position);
                                }
                                break;
                            case UPDATE_GROUP_DECLARATION:
                            case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE:

                                if (groupDeclarationMap.get(position) == null) {
                                    // Trip info is copied from the leader again so a newly built
                                    // member starts with the leader's current trip answers.
                                    UpdateTripInfo(groupDeclarationMap.get(0));
                                    createSingleMemberLayout(position);

                                }
                                break;

                            case GROUP_DECLARATION_PREVIEW_MODE:
                                // In read-only preview, members cannot be viewed until the health
                                // declaration box is ticked; the leader's data is shown instead.
                                if (position != 0 && !healthDeclarationCheckBox.isChecked()) {
                                    selection = 0;
                                }
                                break;

                        }

                        BaseListDataModel dataModel = groupDeclarationMap.get(selection);
                        // Each member model holds the profile chapter at index 0 and the trip
                        // chapter at index 1; chapter lookups below depend on that order.
                        BaseDataModel baseDataItem = (BaseDataModel) dataModel.getListData().get(1);
                        Chapter chapter = baseDataItem.getChapter();

                        String selectedProfileChapterId = ((BaseDataModel) dataModel.getListData().get(0)).getChapter().getChapterClassId();

                        selectedChapter = chapter.getChapterClassId();
                        selectedProfileChapter = selectedProfileChapterId;

                        // Keys are matched case-insensitively, so a stored state under a
                        // differently cased key still wins.
                        if (checkboxstate.keySet().contains(selectedChapter)) {

                            for (String pos : checkboxstate.keySet()) {

                                if (pos.equalsIgnoreCase(selectedChapter)) {

                                    isNextCityCheckboxSelected = checkboxstate.get(pos);
                                }

                            }

                        } else {

                            // Unseen chapters get a false entry so later lookups always find a
                            // value.
                            checkboxstate.put(selectedChapter, false);
                            isNextCityCheckboxSelected = false;
                        }

                        // The size checks only skip the lookup when a map is empty; a nonempty map
                        // without this chapter still sets the field to null.
                        if (emailmap.size() > 0)
                            email = emailmap.get(selectedChapter);

                        if (confirmemailmap.size() > 0)
                            confirmemail = confirmemailmap.get(selectedChapter);

                        if (phoneNoMap.size() > 0) {

                            phoneNo = phoneNoMap.get(selectedChapter);
                        }

                        if (confirmPhoneNoMap.size() > 0) {
                            confirmphoneNo = confirmPhoneNoMap.get(selectedChapter);
                        }

                        if (countryCodeMap.size() > 0) {

                            countryCode = countryCodeMap.get(selectedChapter);
                        }
                        if (confirmCountryCodeMap.size() > 0) {

                            confirmcountryCode = confirmCountryCodeMap.get(selectedChapter);

                        }

                        lastcity = lastcityMap.get(selectedChapter);


                        // Layouts are cached per trip chapter id so switching back to a member
                        // keeps its views and entered values.
                        if (chaptersMap.size() == 0 || !chaptersMap.containsKey(selectedChapter)) {

                            LinearLayout layout = createDataLayout(dataModel);
                            chaptersMap.put(selectedChapter, layout);
                            currentView = chaptersMap.get(selectedChapter);

                        } else {

                            currentView = chaptersMap.get(selectedChapter);

                        }


                        // This lookup assumes the selected chapter id exists in
                        // declarationObjects; its model must not be missing.
                        int dataIndex = declarationObjects.indexOf(selectedChapter);
                        declarationObjects.indexOf(selectedProfileChapterId);
                        Chapter chapter1 = declarationObjects.getModel(dataIndex).getChapter();
                        if (chapter1 != null) {
                            conditionalAnswerHandling(chapter1, selectedChapter, "", true);
                        }

                        // Re-selecting aligns the spinner with the preview fallback when selection
                        // was reset to 0.
                        declarationDropdown.setSelection(selection);
                    }
                }


                switch (infoHolderMain.getScreenMode()) {

                    default:

                        // The health declaration block is expected to be the second-to-last child
                        // of every chapter layout; this index breaks if that structure changes.
                        declarationLayout = (LinearLayout) currentView.getChildAt(currentView.getChildCount() - 2);
                        healthDeclarationCheckBox = declarationLayout.findViewById(R.id.healthCheckbox);
                        // Outside read-only preview the declaration is cleared and hidden on every
                        // selection, so it must be ticked again later.
                        healthDeclarationCheckBox.setChecked(false);
                        declarationLayout.setVisibility(View.GONE);

                        break;

                    case GROUP_DECLARATION_PREVIEW_MODE:
                        // healthDeclarationCheckBox comes from an earlier selection here; the
                        // first call in this mode depends on it having been set before.
                        if (position != 0 && !healthDeclarationCheckBox.isChecked()) {

                            String message = CreateGroupDeclarationActivity.this.getString(Enums.TextMapping.CHECK_DECLARATION);
                            CreateGroupDeclarationActivity.this.showAlertDialogForHealthDec(message);

                        } else {

                            // In read-only preview the buttons are repurposed: add is hidden, save
                            // becomes edit and preview becomes submit.
                            View addMemberButton = currentView.findViewById(R.id.addButton);
                            addMemberButton.setVisibility(View.GONE);

                            View saveButton = currentView.findViewById(R.id.saveButton);
                            saveButton.setVisibility(View.VISIBLE);


                            // Only the leader's page shows the declaration box, and the field is
                            // pointed at that page's checkbox.
                            if (position == 0) {

                                declarationLayout = (LinearLayout) currentView.getChildAt(currentView.getChildCount() - 2);
                                declarationLayout.setVisibility(View.VISIBLE);
                                healthDeclarationCheckBox = declarationLayout.findViewById(R.id.healthCheckbox);
                            }

                            RobotoButton previewButton = currentView.findViewById(R.id.previewButton);
                            previewButton.setText(getString(Enums.TextMapping.SUBMIT_TEXT));

                            previewButton = currentView.findViewById(R.id.saveButton);
                            previewButton.setText(getString(Enums.TextMapping.EDIT_TEXT));
                        }
                        break;

                }


                contentContainer.removeAllViews();
                contentContainer.addView(currentView);

                // This uses the raw position, not the fallback selection, so in preview a member
                // not yet built is not validated.
                if (groupDeclarationMap.get(position) != null) {
                    if (groupDeclarationMap.get(position).getListData().size() > 0) {
                        Chapter profileChapter = ((BaseDataModel) groupDeclarationMap.get(position).getListData().get(0)).getChapter();
                        // tripKeyValue is 1 here, matching the trip chapter index used above.
                        Chapter chapterIterator = ((BaseDataModel) groupDeclarationMap.get(position).getListData().get(tripKeyValue)).getChapter();

                        if (isValidated) {
                            boolean status = validateAnswers(profileChapter, chapterIterator, selectedChapter, position, false);

                            if (status) {
                                // Scrolling to the top happens only when validation passes;
                                // failures are handled by the posted scroll below.
                                contentScrollView.fullScroll(ScrollView.FOCUS_UP);
                            }
                        }


                    }
                }

                // Posting waits for layout so getTop and getHeight reflect the newly added view.
                contentScrollView.post(new Runnable() {
                    @Override
                    public void run() {

                        if (firstErroredView != null) {
                            // Get the position of the first errored view
                            int viewTop = firstErroredView.getTop();
                            int viewBottom = firstErroredView.getBottom();
                            int scrollViewHeight = contentScrollView.getHeight();


                            // Calculate scroll position to center the first errored view
                            int scrollPosition = (viewTop + viewBottom - scrollViewHeight) / 2;

                            // Scroll ScrollView to the calculated position
                            contentScrollView.smoothScrollTo(0, scrollPosition);

                            // Cleared so the next selection does not scroll to a stale error.
                            firstErroredView = null;

                        } else if (declarationLayout != null && declarationLayout.getVisibility() == View.VISIBLE && !healthDeclarationCheckBox.isChecked()) {

                            // An unticked visible declaration is at the bottom, so the view
                            // scrolls there to draw attention to it.
                            contentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        } else {
                            contentScrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    }
                });

                switch (infoHolderMain.getScreenMode()) {
                    case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE:
                        // Editable preview disables content input again after the new chapter view
                        // is attached.
                        contentHandling(false);
                        break;
                    default:
                        break;
                }

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns the number of member entries, excluding the trailing add-members option when it is
     * present.
     */
    private int getSpinnerCount(boolean reloadPage)
    {
        int spinnerCount=0;
        switch (infoHolderMain.getScreenMode())
        {
            case GROUP_DECLARATION:
            case UPDATE_GROUP_DECLARATION:
            case CREATE_GROUP:
            {
                // Submitted records never receive the add-members entry, so every adapter item is
                // a member.
                if(isRecordAlreadySubmitted()){
                    spinnerCount=declarationDropdown.getAdapter().getCount();
                }
                else{
                    spinnerCount = (declarationDropdown.getAdapter().getCount()-1);
                }
                break;
            }
            case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE:
            case GROUP_DECLARATION_PREVIEW_MODE:
            {
                // With reloadPage set, preview modes switch to UPDATE_GROUP_DECLARATION; the count
                // is still taken from the current adapter, which has no add-members entry.
                if(reloadPage)
                    infoHolderMain.setScreenMode(Enums.EnumMaps.UPDATE_GROUP_DECLARATION);
               spinnerCount = (declarationDropdown != null && declarationDropdown.getAdapter() != null) ?
                        declarationDropdown.getAdapter().getCount() :0;
                break;
            }
            // Other modes count every adapter entry and assume the adapter is already set.
            default: spinnerCount = declarationDropdown.getAdapter().getCount();
        }
        return  spinnerCount;
    }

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
            intent.putExtra("extra.title", qrButton.getText().toString());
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










    /**
     * Builds the layout of the member at the given spinner position and shows it.
     */
    public void onselectionCreateMembers(final int Selection) {
        new AsyncTask<Void, Void, Void>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Skips opening a second progress dialog when one is already showing.
                if (!UtilityFunctions.isProgressDialogVisible()) {
                    showHideProgress(true, false, false);


                }

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (isMembersLayoutCreated) {
                    declarationDropdown.setSelection(Selection);
                }
                contentContainer.removeAllViews();
                contentContainer.addView(currentView);
                // The map is read with the spinner position as key, while createSingleMemberLayout
                // stores entries under the member order.
                Chapter chapter = ((BaseDataModel) groupDeclarationMap.get(Selection).getListData().get(0)).getChapter();
                // Each member's list holds the profile at index 0 and the trip at index
                // tripKeyValue (1), in the order that createSingleMemberLayout adds them.
                Chapter chapter1 = ((BaseDataModel) groupDeclarationMap.get(Selection).getListData().get(tripKeyValue)).getChapter();
                boolean isValid = true;
                // Records that were already submitted skip validation, so they are treated as
                // valid and the view scrolls to the top.
                if (!isRecordAlreadySubmitted()) {
                    isValid = validateAnswers(chapter, chapter1, selectedChapter, Selection, false);
                }
                if (isValid) {
                    contentScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
                showHideProgress(false, false, false);
            }

            @Override
            protected Void doInBackground(Void... voids) {

                // Refreshes the trip info from member 0's entry before any member layout is built
                // or reused.
                UpdateTripInfo(groupDeclarationMap.get(0));
                createSingleMemberLayout(Selection);
                isMembersLayoutCreated = true;
                // The null checks below only rebuild a member when the call above left no entry
                // for this position. UPDATE mode also refreshes the trip info first.
                switch (infoHolderMain.getScreenMode()) {
                    case GROUP_DECLARATION:

                        if (groupDeclarationMap.get(Selection) == null) {
                            createSingleMemberLayout(Selection);
                        }
                        break;
                    case UPDATE_GROUP_DECLARATION:
                        if (groupDeclarationMap.get(Selection) == null) {
                            UpdateTripInfo(groupDeclarationMap.get(0));
                            createSingleMemberLayout(Selection);
                        }
                        break;
                }

                int selectedIndex = Selection;
                if (groupDeclarationMap != null && groupDeclarationMap.size() > 0) {
                    BaseListDataModel model = groupDeclarationMap.get(selectedIndex);
                    if (groupDeclarationMap.get(selectedIndex).getListData() != null) {
                        Chapter chapter = ((BaseDataModel) model.getListData().get(1)).getChapter();
                        selectedChapter = chapter.getChapterClassId();
                        Chapter chapter1 = ((BaseDataModel) model.getListData().get(0)).getChapter();
                        selectedProfileChapter = chapter1.getChapterClassId();
                        // The next-city checkbox state is remembered per chapter class id. A
                        // chapter seen for the first time starts unchecked.
                        if (checkboxstate.keySet().contains(selectedChapter)) {
                            for (String names : checkboxstate.keySet()) {
                                if (names.equalsIgnoreCase(selectedChapter)) {
                                    isNextCityCheckboxSelected = checkboxstate.get(names);
                                }
                            }
                        } else {
                            checkboxstate.put(selectedChapter, false);
                            isNextCityCheckboxSelected = false;
                        }
                        // Each chapter layout is built once and cached by chapter class id.
                        // Revisiting a member reuses its layout, so entered answers are kept.
                        if (chaptersMap.size() == 0 || !chaptersMap.containsKey(selectedChapter)) {
                            chaptersMap.put(selectedChapter, createDataLayout(model));
                            if (selectedIndex == Selection) {
                                currentView = chaptersMap.get(selectedChapter);
                            }
                        } else {
                            if (selectedIndex == Selection) {
                                currentView = chaptersMap.get(selectedChapter);
                            }
                        }
                        String chapterClassId = selectedChapter;
                        // Finds the position of this member's chapter within the combined
                        // declarationObjects list, so the conditional answer rules run against
                        // that model.
                        int moveto = declarationObjects.indexOf(chapterClassId);
                        if (chaptersMap.size() != 0) {
                            if (chaptersMap.containsKey(selectedChapter)) {
                                currentView = chaptersMap.get(selectedChapter);
                            }
                        }

                        BaseDataModel baseDataModel = declarationObjects.getModel(moveto);
                        Chapter chapter4 = baseDataModel.getChapter();

                        if (chapter4 != null) {
                            conditionalAnswerHandling(chapter4, chapterClassId, "", true);
                        }


                    }
                }
                return null;

            }
        }.execute();

    }

    /**
     * Builds the layouts of all members that are still missing, validates them and,
     * when all are valid, switches the screen to preview mode.
     */
    public void createMissingMembers() {
        // The member count is read on the calling thread before the task starts. Every loop below
        // uses this value.
        final int spinnercount = getSpinnerCount(false);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (!UtilityFunctions.isProgressDialogVisible()) {
                    showHideProgress(true, true, false);

                }
            }

            @Override
            protected Void doInBackground(Void... voids) {

                // The trip info is refreshed once up front, and isValidated is reset so a failure
                // from an earlier run does not stop this run.
                UpdateTripInfo(groupDeclarationMap.get(0));
                isValidated = true;
                // The first pass builds every member entry that is still missing, so the second
                // pass can read each index without hitting null.
                for (int i = 0; i < spinnercount; i++) {
                    switch (infoHolderMain.getScreenMode()) {
                        case GROUP_DECLARATION:
                            if (groupDeclarationMap.get(i) == null) {
                                createSingleMemberLayout(i);
                            }
                            break;
                        case UPDATE_GROUP_DECLARATION:
                            if (groupDeclarationMap.get(i) == null) {
                                UpdateTripInfo(groupDeclarationMap.get(0));
                                createSingleMemberLayout(i);
                            }
                            break;
                    }
                }

                int i;
                // The second pass stops at the first member that fails validation. i is declared
                // outside the loop so the failing index can still be read afterwards.
                for (i = 0; i < spinnercount; i++) {
                    // The flag is checked at the top of the next iteration, so i has already moved
                    // one past the failing member. Example: if member 2 fails, the loop breaks
                    // with i = 3, and previousSelection is 2.
                    if (!isValidated) {
                        break;
                    }
                    int selectedIndex = i;
                    if (groupDeclarationMap != null && groupDeclarationMap.size() > 0) {
                        BaseListDataModel model = groupDeclarationMap.get(selectedIndex);
                        if (groupDeclarationMap.get(selectedIndex).getListData() != null) {
                            Chapter chapter = ((BaseDataModel) model.getListData().get(1)).getChapter();
                            selectedChapter = chapter.getChapterClassId();
                            Chapter chapter1 = ((BaseDataModel) model.getListData().get(0)).getChapter();
                            selectedProfileChapter = chapter1.getChapterClassId();
                            if (chaptersMap.size() == 0 || !chaptersMap.containsKey(selectedChapter)) {
                                chaptersMap.put(selectedChapter, createDataLayout(model));
                                currentView = chaptersMap.get(selectedChapter);
                            } else {
                                currentView = chaptersMap.get(selectedChapter);
                            }
                            String chapterClassId = selectedChapter;
                            int moveto = declarationObjects.indexOf(chapterClassId);
                            if (chaptersMap.size() != 0) {
                                if (chaptersMap.containsKey(selectedChapter)) {
                                    currentView = chaptersMap.get(selectedChapter);
                                }
                            }

                            Chapter profilechapter = ((BaseDataModel) groupDeclarationMap.get(selectedIndex).getListData().get(0)).getChapter();
                            BaseDataModel baseDataModel = declarationObjects.getModel(moveto);
                            declarationObjects.getModel(profilechapter.getChapterId()).getChapter();
                            Chapter chapter4 = baseDataModel.getChapter();

                            if (chapter4 != null) {
                                conditionalAnswerHandling(chapter4, chapterClassId, "", true);
                            }
                            Chapter chapter2 = ((BaseDataModel) groupDeclarationMap.get(selectedIndex).getListData().get(tripKeyValue)).getChapter();

                            if (!isRecordAlreadySubmitted()) {
                                isValidated = validateAnswers(profilechapter, chapter2, selectedChapter, selectedIndex, false);
                            }


                        }
                    }

                }
                // index of the member whose validation failed (or the last one checked)
                int previousSelection = i - 1;
                // This code runs on a background thread, so selecting the failing member, hiding
                // progress and showing the alert are posted to the main looper. The 100 ms delay
                // lets the task finish first.
                if (!isValidated) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            declarationDropdown.setSelection(previousSelection);
                            showHideProgress(false, false, false);
                            showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.VALIDATION_FAILED));

                        }
                    }, 100);
                }
                // The preview mode is set before the spinner is updated and contentHandling runs,
                // so both work in the new mode.
                if (isValidated) {
                    infoHolderMain.setScreenMode(Enums.EnumMaps.GROUP_DECLARATION_PREVIEW_MODE);
                    updateSpinnerAfterPreviewBack();
                    // navigationPath is a view, so it is changed on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navigationPath.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            navigationPath.setText(getString(Enums.TextMapping.PREVIEW_TEXT));
                        }
                    });
                    contentHandling(false);
                    Handler handler = new Handler(Looper.getMainLooper());
                    // After 500 ms the button row switches to its preview state. Add is hidden,
                    // and preview becomes submit while save becomes edit, with matching icons. The
                    // progress dialog is then closed.
                    handler.postDelayed(() -> {


                        saveBtn.setVisibility(View.VISIBLE);
                        addBtn.setVisibility(View.INVISIBLE);
                        previewBtn.setImageResource(R.drawable.ic_send_outline);
                        saveBtn.setImageResource(R.drawable.ic_pencil);
                        btnAdd.setVisibility(View.GONE);
                        btnSave.setVisibility(View.VISIBLE);
                        btnPreview.setText(getString(Enums.TextMapping.SUBMIT_TEXT));
                        btnSave.setText(getString(Enums.TextMapping.EDIT_TEXT));
                        preview_nav.setBackgroundResource(R.drawable.circle_colorprimary);
                        edit_nav.setBackgroundResource(R.drawable.circle_view_selector);
                        showHideProgress(false, false, false);

                    }, 500);

                }
                return null;
            }
        }.execute();
    }


    /**
     * Builds a [profile, trip] entry for every member with a positive member order, across all
     * groups. Each entry is keyed by member order in groupDeclarationMap.
     */
    public void createMembersLayout() {
        BaseListDataModel memberModel;
        for (int i = 0; i < grouplist.getListData().size(); i++) {
            MemberListDataModel memberdatamodel = ((GroupTravellerDataModel) grouplist.getListData().get(i)).getMemberListDataModel();
            for (int j = 0; j < memberdatamodel.getMemberListData().size(); j++) {
                int selectedMember_Order = ((MemberDataModel) memberdatamodel.getMemberListData().get(j)).getMember_order();
                // Members whose order is 0 or less get no entry.
                if (selectedMember_Order > 0) {
                    int selectedMember = ((MemberDataModel) memberdatamodel.getMemberListData().get(j)).getProfileId();
                    boolean ispassportfound = false;
                    for (int k = 0; k < tripDataModel.getListData().size(); k++) {
                        BaseDataModel model;
                        // Trip models of the "Particulars" chapter class are ignored,
                        // case-insensitively, when matching a trip to a member.
                        if (!(((TripDataModel) tripDataModel.getListData().get(k)).getChapter().getChapterClassId().equalsIgnoreCase("Particulars"))) {
                            if (((TripDataModel) tripDataModel.getListData().get(k)).getProfileId() == selectedMember) {
                                // A new entry is made for every matching trip, and each match
                                // overwrites the previous one, so the last matching trip wins.
                                // Each match also appends both the profile and the trip to
                                // declarationObjects.
                                memberModel = new BaseListDataModel();
                                TravellerDataModel model1 = new ContentProviderManager().getProfileById(this, selectedMember);
                                declarationObjects.add(model1);
                                memberModel.add(model1);
                                model = (TripDataModel) tripDataModel.getListData().get(k);
                                memberModel.add(model);
                                declarationObjects.add(model);
                                groupDeclarationMap.put(selectedMember_Order, memberModel);
                                ispassportfound = true;

                            }
                        }


                    }
                    // When no trip matches the member's profile id, a generated declaration is
                    // stored instead, so every member with a positive order ends up with an entry.
                    if (!ispassportfound) {
                        memberModel = generateGroupDeclaration(selectedMember);
                        groupDeclarationMap.put(selectedMember_Order, memberModel);
                    }

                }
            }
        }

    }

    /**
     * Does the same as createMembersLayout for a single member. The argument is a position in each
     * group's member list, and the map key is the member order found at that position.
     */
    public void createSingleMemberLayout(int selectedmemberOrder) {
        BaseListDataModel memberModel;
        for (int i = 0; i < grouplist.getListData().size(); i++) {
            MemberListDataModel memberdatamodel = ((GroupTravellerDataModel) grouplist.getListData().get(i)).getMemberListDataModel();
            // Every group is indexed at this position, so each group's member list must have more
            // than selectedmemberOrder entries.
            int selectedMember_Order = ((MemberDataModel) memberdatamodel.getMemberListData().get(selectedmemberOrder)).getMember_order();
            if (selectedMember_Order > 0) {
                int selectedMember = ((MemberDataModel) memberdatamodel.getMemberListData().get(selectedmemberOrder)).getProfileId();
                boolean ispassportfound = false;
                for (int k = 0; k < tripDataModel.getListData().size(); k++) {
                    BaseDataModel model;
                    if (!(((TripDataModel) tripDataModel.getListData().get(k)).getChapter().getChapterClassId().equalsIgnoreCase("Particulars"))) {
                        if (((TripDataModel) tripDataModel.getListData().get(k)).getProfileId() == selectedMember) {
                            memberModel = new BaseListDataModel();
                            // The profile is read fresh from the content provider for each
                            // matching trip.
                            TravellerDataModel model1 = new ContentProviderManager().getProfileById(this, selectedMember);
                            declarationObjects.add(model1);
                            memberModel.add(model1);
                            model = (TripDataModel) tripDataModel.getListData().get(k);
                            memberModel.add(model);
                            declarationObjects.add(model);
                            groupDeclarationMap.put(selectedMember_Order, memberModel);
                            ispassportfound = true;

                        }
                    }


                }
                if (!ispassportfound) {
                    memberModel = generateGroupDeclaration(selectedMember);
                    groupDeclarationMap.put(selectedMember_Order, memberModel);
                }

            }
        }

    }

    // 1.Traveller 2.Trip


    /**
     * Builds one traveller/trip pair for a profile and appends both to declarationObjects. The
     * returned list holds only this pair, profile first, trip second. Afterwards selectedChapter
     * points at the new trip.
     */
    public BaseListDataModel generateGroupDeclaration(int profileId) {

        BaseListDataModel declarationobject = new BaseListDataModel();
        // Trip - ordinal:1
        // adding profile data model
        TravellerDataModel travellerProfile = new ContentProviderManager().getProfileById(CreateGroupDeclarationActivity.this, profileId);
        String id = UtilityFunctions.randomString(10);
        declarationobject.add(travellerProfile);
        declarationObjects.add(travellerProfile);

        TripDataModel tripObject = null;
        tripObject = DeclarationTemplate.createDeclaration(CreateGroupDeclarationActivity.this);
        tripObject.setUnique_number(Enums.ChapterIdentifiers.Trip.name() + "_" + id);
        tripObject.getChapter().setChapterClassId(tripObject.getUnique_number());
        tripObject.setProfileId(profileId);
        String profileName = new ContentProviderManager().getProfileNameById(CreateGroupDeclarationActivity.this, profileId);
        tripObject.setProfileName(profileName);
        // copy the question data from the chapter at position 1 into the trip chapter
        copyQuestionInfo(declarationObjects.getListData().get(1).getChapter(), tripObject.getChapter());
        declarationobject.add(tripObject);
        declarationObjects.add(tripObject);

        selectedChapter = tripObject.getChapter().getChapterClassId();
        return declarationobject;
    }

    void getDataFromIntent(){
        if(getIntent()!=null && getIntent().getExtras()!=null)
            infoHolderMain = getIntent().getParcelableExtra("infoobject");
    }

    void createDeclarationObject(){

        // Fills grouplist, and depending on the mode also declarationObjects or tripDataModel,
        // from the database. Needs infoHolderMain set by getDataFromIntent first, otherwise
        // getScreenMode throws a NullPointerException. Modes not listed load nothing.
        switch (infoHolderMain.getScreenMode()) {
            case GROUP_DECLARATION:
                // Query DB for getting answers of for a selected trip
                GroupTravellerDataModel travellerGroup = new ContentProviderManager().getGroupByUniqueNumber(CreateGroupDeclarationActivity.this, infoHolderMain.getDeclarationUniqueCode());
                grouplist.add(travellerGroup);

                TripListDataModel groupMembers = new ContentProviderManager().getDeclarations(CreateGroupDeclarationActivity.this, infoHolderMain.getDeclarationIds(), false, false);
                declarationObjects.getListData().addAll(groupMembers.getListData());


                for (BaseDataModel declaration: declarationObjects.getListData()) {
                    // Every entry is cast to TripDataModel, so this loop relies on getDeclarations
                    // returning only trips. The read-only full-name label is inserted at position
                    // 0 so it shows first in each chapter.
                    declaration.getChapter().getQuestions().add(0, addNameQuestion(((TripDataModel) declaration).getProfileName()));
                }

                break;
            case UPDATE_GROUP_DECLARATION:
                GroupTravellerDataModel updateTravellerGroup = new ContentProviderManager().getGroupByUniqueNumber(CreateGroupDeclarationActivity.this, infoHolderMain.getDeclarationUniqueCode());
                grouplist.add(updateTravellerGroup);
                // Reads the group just added; depends on the lookup having returned a group for
                // the unique code.
                String groupNumber = ((GroupTravellerDataModel) grouplist.getListData().get(0)).getGroupUniqueNumber();
                TripListDataModel tripDataList = new ContentProviderManager().getDeclarationByGroupUniqueNo(CreateGroupDeclarationActivity.this,groupNumber);
                tripDataModel.getListData().addAll(tripDataList.getListData());
                break;
            case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE:
                grouplist.add(new ContentProviderManager().getGroupByUniqueNumber(CreateGroupDeclarationActivity.this, infoHolderMain.getDeclarationUniqueCode()));
                // The group is added just above, so the size check passes even when the lookup
                // returned null; the else branch runs only if nothing was added at all.
                if(grouplist != null && grouplist.getListData().size()>0){
                    String grpNumber = ((GroupTravellerDataModel) grouplist.getListData().get(0)).getGroupUniqueNumber();
                    tripDataModel.getListData().addAll(new ContentProviderManager().getDeclarationByGroupUniqueNo(CreateGroupDeclarationActivity.this, grpNumber).getListData());

                }else{
                    String uniqueNo = ((String)infoHolderMain.getDeclarationUniqueCode());
                    tripDataModel.getListData().addAll(new ContentProviderManager().getDeclarationByGroupUniqueNo(CreateGroupDeclarationActivity.this, uniqueNo).getListData());
                    grouplist.add(new ContentProviderManager().getGroupByUniqueNumber(CreateGroupDeclarationActivity.this, uniqueNo));

                }

                break;
        }


    }

    /**
     * Builds a label question carrying the traveller's full name. It is display-only, since its
     * type is Label.
     */
    Question addNameQuestion(String name){

        Question nameQuestion = new Question();
        nameQuestion.setAnswerText(name);
        nameQuestion.setText(LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.FULLNAME));
        nameQuestion.setQuestionIdentifier(Enums.QuestionIdenfiers.FULLNAME);
        nameQuestion.setQuestionType(Enums.QuestionType.Label);

        return nameQuestion;
    }

    /**
     * Returns the traveller and trip for a profile at one pager position and records them in
     * declarationObjects, avoiding duplicates where contains() is checked. In update and editable
     * preview modes, stored trips for the profile are reused. A new trip is created only at pager
     * position 0 when none match, or when the group has no stored trips at all.
     */
    BaseListDataModel generateNewDeclaration(int profileId,int itemPositionPager) {

        BaseListDataModel declarationobject = new BaseListDataModel();
        TravellerDataModel travellerProfile;
        TripDataModel tripObject;

        switch (infoHolderMain.getScreenMode())  {

            case GROUP_DECLARATION:
                // Trip - ordinal:1
                // adding profile data model
                travellerProfile = new ContentProviderManager().getProfileById(CreateGroupDeclarationActivity.this, profileId);
                declarationobject.add(travellerProfile);
                if (!declarationObjects.getListData().contains(travellerProfile))
                    declarationObjects.add(travellerProfile);

                tripObject = getTripDataModel(profileId);

                declarationobject.add(tripObject);
                // if object already exist in list do not add
                if (!declarationObjects.getListData().contains(tripObject))
                    declarationObjects.add(tripObject);
                break;
            case UPDATE_GROUP_DECLARATION:
            case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE:
                boolean isTrip = false;
                if(tripDataModel.getListData().size()>0){

                    for(int k = 0;k < tripDataModel.getListData().size();k++){
                       TripDataModel trips = (TripDataModel) tripDataModel.getListData().get(k);
                        // Every stored trip for this profile is added, so a profile with two
                        // stored trips yields more than one pair in the returned list.
                        if(trips.getProfileId()==profileId){
                            travellerProfile = new ContentProviderManager().getProfileById(CreateGroupDeclarationActivity.this, profileId);
                            // Trip - ordinal:1
                            // adding Traveller data model
                            if (trips.getDeNo()!=null && !trips.getDeNo().equalsIgnoreCase("")) {
                                travellerProfile.setChapter(((TripDataModel) tripDataModel.getListData().get(k)).getTravellerChapter());
                            }


                            declarationobject.add(travellerProfile);
                            declarationObjects.add(travellerProfile);

                            if(groupDeclarationMap.size()>0){
                                groupDeclarationMap.containsKey(0);
                            }

                            declarationobject.add(trips);
                            declarationObjects.add(trips);

                            isTrip = true;
                        }

                    }
                    // A new blank trip is made only for the first pager page; on other pages with
                    // no match the result stays empty.
                    if(!isTrip && itemPositionPager==0) {
                        travellerProfile = new ContentProviderManager().getProfileById(CreateGroupDeclarationActivity.this, profileId);
                        // Trip - ordinal:1
                        // adding Traveller data model
                        tripObject = getTripDataModel(profileId);

                        declarationobject.add(travellerProfile);
                        if (!declarationObjects.getListData().contains(travellerProfile))
                            declarationObjects.add(travellerProfile);
                        declarationobject.add(tripObject);
                        // if object already exist in list do not add
                        if (!declarationObjects.getListData().contains(tripObject))
                            declarationObjects.add(tripObject);
                    }
                }else{

                    travellerProfile = new ContentProviderManager().getProfileById(CreateGroupDeclarationActivity.this, profileId);
                    declarationobject.add(travellerProfile);
                    if (!declarationObjects.getListData().contains(travellerProfile))
                        declarationObjects.add(travellerProfile);

                    String id1 = UtilityFunctions.randomString(10);
                    tripObject = null;
                    tripObject = DeclarationTemplate.createDeclaration(CreateGroupDeclarationActivity.this);
                    tripObject.setUnique_number(Enums.ChapterIdentifiers.Trip.name() + "_" + id1);
                    tripObject.getChapter().setChapterClassId(tripObject.getUnique_number());
                    tripObject.setProfileId(profileId);
                    String profileName = new ContentProviderManager().getProfileNameById(CreateGroupDeclarationActivity.this, profileId);
                    tripObject.setProfileName(profileName);
                    tripObject.getChapter().setChapterText(Enums.ChapterIdentifiers.Trip.name() + (trip_index++));
                    declarationobject.add(tripObject);

                    // if object already exist in list do not add
                    if (!declarationObjects.getListData().contains(tripObject))
                        declarationObjects.add(tripObject);
                }
        }
        return declarationobject;
    }

    // Does the heavy crap - filling the validations
    void prefillParticulars(String chapterIdentifier, String selectedProfileId, String Tag) {

        ArrayList<String> dependencyQuestions = new ArrayList<String>();

         if (chapterIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())) {
            dependencyQuestions.add(Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name());
        } else if(chapterIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())){
            dependencyQuestions.add(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name());
        }
        else if(chapterIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER.name())){
            dependencyQuestions.add(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name());
        }

        // indexOf is given the chapter class id of the selected chapter. The result is decremented
        // before lookup, so this method reads the chapter of the entry one position before the
        // match, not the match itself as prefillQuestionValue does.
        int indexOfChapter = declarationObjects.indexOf(selectedChapter);
        Chapter selectedChapterModel=null;
        if (indexOfChapter != -1) {
            // Pre-decrement: if the match is at index 0 this asks for index -1.
            selectedChapterModel = declarationObjects.getModel(--indexOfChapter).getChapter();
        }
        LinearLayout chapterLayout = chaptersMap.get(selectedChapter);

        if (selectedChapterModel != null && chapterLayout != null) {
            for (int i = 0; i < dependencyQuestions.size(); i++) {
                String questionKey = dependencyQuestions.get(i);
                if (questionKey.length() > 0) {
                    //Answer on view
                    View curQuesView = chapterLayout.findViewWithTag(questionKey);

                    int qIndexParticular = selectedChapterModel.indexOf(new Question(questionKey));
                    if (qIndexParticular > -1) {
                        Question questionToSearch = selectedChapterModel.getQuestions().get(qIndexParticular);
                        if (questionToSearch != null && questionToSearch.getQuestionType() == Enums.QuestionType.Text) {
                            try {
                                //Answer on view
                                if(email!=null && confirmemail!=null && email.equalsIgnoreCase(confirmemail)){
                                    curQuesView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                }
                                else if(email!=null && confirmemail!=null && !email.equalsIgnoreCase(confirmemail)){
                                    curQuesView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    ((TextView) curQuesView.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.EMAIL_DONT_MATCH));
                                }
                                
                                if(countryCode!=null && confirmcountryCode!=null && countryCode.equalsIgnoreCase(confirmcountryCode)){
                                    curQuesView.findViewById(R.id.linkedvalidation_text).setVisibility(View.GONE);
                                    ((TextView) curQuesView.findViewById(R.id.linkedvalidation_text)).setText("");
                                }
                                else if(countryCode!=null && confirmcountryCode!=null &&  !countryCode.equalsIgnoreCase(confirmcountryCode)){
                                    curQuesView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                    ((TextView) curQuesView.findViewById(R.id.linkedvalidation_text)).setText(getString(Enums.TextMapping.PHONENO_DONT_MATCH));
                                }
                                
                                if(phoneNo!=null && confirmphoneNo!=null && phoneNo.equalsIgnoreCase(confirmphoneNo)){
                                    curQuesView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    ((TextView) curQuesView.findViewById(R.id.validation_text)).setText("");
                                }
                                else if(phoneNo!=null && confirmphoneNo!=null && !phoneNo.equalsIgnoreCase(confirmphoneNo)){
                                    curQuesView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    ((TextView) curQuesView.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.CNTRYNO_DONT_MATCH));
                                }

                            } catch (Exception ex) {

                            }
                        }

                    }

                }
            }

        }
    }

    // Does the heavy crap - filling the dependent answers
    void prefillQuestionValue(String chapterIdentifier, String selectedProfileId, String Tag) {

        ArrayList<String> dependencyQuestions = new ArrayList<String>();

        if (chapterIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name())) {

            String buildingNo = Enums.QuestionIdenfiers.ADDR_BLOCK_NO.name();
            String streetName = Enums.QuestionIdenfiers.ADDR_STREET.name();
            dependencyQuestions.add(buildingNo);
            dependencyQuestions.add(streetName);
        } else if (chapterIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name())) {
            String lastCity = Enums.QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name();
            dependencyQuestions.add(lastCity);

        }else if (chapterIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.CARRIER_CD.name())) {
            // For a carrier code the second argument carries the code itself, not a profile id; it
            // is kept here and also written as the FLIGHT_NO answer below.
            CarrierCodePrefix = selectedProfileId;
            String flightNo = Enums.QuestionIdenfiers.FLIGHT_NO.name();
            dependencyQuestions.add(flightNo);

        }else if (chapterIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())) {
            dependencyQuestions.add(Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name());
        }

        // Same lookup as in prefillParticulars but without the decrement, so this method reads the
        // chapter of the matched entry itself.
        int indexOfChapter = declarationObjects.indexOf(selectedChapter);
        Chapter selectedChapterModel=null;
        if (indexOfChapter != -1) {
            selectedChapterModel = declarationObjects.getModel(indexOfChapter).getChapter();
        }
        LinearLayout chapterLayout = chaptersMap.get(selectedChapter);

        if (selectedChapterModel != null && chapterLayout != null) {
            for (int i = 0; i < dependencyQuestions.size(); i++) {
                String questionKey = dependencyQuestions.get(i);
                if (questionKey.length() > 0) {
                    //Answer on view
                    View curAnsView = chapterLayout.findViewWithTag(questionKey);

                    int qIndexParticular = selectedChapterModel.indexOf(new Question(questionKey));
                    if (qIndexParticular > -1) {
                        Question questionToSearch = selectedChapterModel.getQuestions().get(qIndexParticular);
                        if (questionToSearch != null && questionToSearch.getQuestionType() == Enums.QuestionType.Text) {
                            if (StaticData.postalCodesAddress.size() != 0) {
                                try {

                                    // The list for a postal code is read by the loop index i, so
                                    // its order must follow dependencyQuestions: element 0 goes to
                                    // ADDR_BLOCK_NO and element 1 to ADDR_STREET. A missing key or
                                    // a short list throws, and the catch below swallows it,
                                    // leaving the view unchanged.
                                    ArrayList<String> dataList = StaticData.postalCodesAddress.get(selectedProfileId);
                                    //Answer on view
                                    ((TextView) curAnsView.findViewById(R.id.answer_text)).setText(dataList.get(i));

                                } catch (Exception ex) {

                                }
                            }
                            if (questionToSearch.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.FLIGHT_NO.name())) {
                                //Answer on view
                                ((TextView) curAnsView.findViewById(R.id.answer_text)).setText(selectedProfileId);

                            }

                            if(questionToSearch.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())){
                                try{
                                    if(email!=null && confirmemail!=null && email.equalsIgnoreCase(confirmemail)){
                                        curAnsView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    }
                                    else if(email!=null && confirmemail!=null && !email.equalsIgnoreCase(confirmemail)){
                                        curAnsView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        ((TextView) curAnsView.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.EMAIL_DONT_MATCH));
                                    }
                                }catch(Exception ex){

                                }
                            }

                        } else if (questionToSearch != null && questionToSearch.getQuestionType() == Enums.QuestionType.SearchableDropDown) {

                                //Answer on view
                                ((TextView) curAnsView.findViewById(R.id.answer_text)).setText(selectedProfileId);
                                //Answer on model
                                questionToSearch.setAnswerText(selectedProfileId);
                                // The tag passed in is put on the answer view so the chosen item
                                // can be identified later from the view.
                                curAnsView.findViewById(R.id.answer_text).setTag(Tag);


                        }
                    }

                }
            }

        }
    }

    private TripDataModel getTripDataModel(int profileId) {
        TripDataModel tripObject;
        String id = UtilityFunctions.randomString(10);
        tripObject = null;
        tripObject = DeclarationTemplate.createDeclaration(CreateGroupDeclarationActivity.this);
        // Unique number has the form "Trip_" followed by 10 random characters, for example "Trip_"
        // plus a 10-character id. The chapter class id is set to the same value so that
        // selectedChapter and chaptersMap keys can find this trip.
        tripObject.setUnique_number(Enums.ChapterIdentifiers.Trip.name() + "_" + id);
        tripObject.getChapter().setChapterClassId(tripObject.getUnique_number());
        tripObject.setProfileId(profileId);
        String profileName = new ContentProviderManager().getProfileNameById(CreateGroupDeclarationActivity.this, profileId);
        tripObject.setProfileName(profileName);
        // trip_index is shared across every trip built in this activity, so chapter texts count up
        // as Trip0, Trip1, Trip2 and so on, and the count is never reset here.
        tripObject.getChapter().setChapterText(Enums.ChapterIdentifiers.Trip.name() + (trip_index++));
        return tripObject;
    }

    /**
     * Will be called when back button is pressed
     */
    void onBackButtonPressed(boolean isAndroidBackButtonPressed) {

        switch (infoHolderMain.getScreenMode()){

            case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE:
                isBackButtonPressed = true;
                startActivityAfterAutoSave();
                break;
            case GROUP_DECLARATION_PREVIEW_MODE:
                if (!isHelpButtonPressed && !(isHomeButtonPressed) && !(isBarCodeButtonPressed) && !(isLanguageButtonPressed)) {
                    // switch back from preview to edit mode
                    navigationPath.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    navigationPath.setText(((GroupTravellerDataModel) grouplist.getListData().get(0)).getName());
                    saveBtn.setImageResource(R.drawable.ic_content_save);
                    isBackButtonPressed = true;
                    // Will update layout and edit mode activity back and save button etc hooks
                    updateEditMode();
                } else {
                    saveAsyncTask(false);
                }

                break;

            default:
                saveAsyncTask(false);
                break;

        }
    }

    /**
     * mode false means a back-style save: an existing progress dialog is reused and
     * isBackButtonPressed is set. mode true always shows the progress dialog.
     */
    private void saveAsyncTask(final boolean mode){
        // Do the required task in the background
        AsyncTask<Void, Void, Void> saveAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(!mode) {
                    if (!UtilityFunctions.isProgressDialogVisible())
                        showHideProgress(true, false, false);
                }else{
                    showHideProgress(true, false, false);
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                switch (infoHolderMain.getScreenMode()) {
                    case UPDATE_GROUP_DECLARATION:
                        // Clears this flag so the member layout is built again after the save in
                        // update mode.
                        isMembersLayoutCreated = false;
                        break;
                }
                if(!mode) {
                    isBackButtonPressed = true;
                }
                // A record already submitted is not saved again; the user is warned on the UI
                // thread that changes will be lost. The dialog calls must run there because
                // doInBackground runs on a worker thread.
                if(isRecordAlreadySubmitted()){
                    // Changes might be loss inform user
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showHideProgress(false, false,false);
                            showAlertDialogWithoutSave(getString(Enums.TextMapping.CHANGES_LOST));
                        }
                    });
                }
                else {
                    // Save all answers in the background without blocking the ui
                    boolean isPreparingAnswers = true;
                    preparingAllAnswers(isPreparingAnswers, true);
                }
                return null;
            }
        };
        saveAsyncTask.execute();
    }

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
                                arr = question.getAnswerText().split(",");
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

    Map<String, String> submitAllAnswers() {
        Map<String, String> mapResults = new HashMap<>();
        StringListDataModel travellerIdsMetaList = new StringListDataModel();
        StringListDataModel answersMetaData = new StringListDataModel();
        String encryptionKey;
        for (int i = 0; i < declarationObjects.getListData().size(); i++) {
            Chapter chapterIterator = declarationObjects.getListData().get(i).getChapter();
            String chapterClassId = declarationObjects.getModel(i).getChapter().getChapterClassId();
            // Particulars chapters hold traveller profile answers, not trip data, so they are
            // skipped; every other entry is cast to TripDataModel and a non-TripDataModel there
            // throws ClassCastException.
            if (!chapterClassId.equals(Enums.ChapterIdentifiers.Particulars.name())) {
                TripDataModel tripDataModel = (TripDataModel) declarationObjects.getModel(i);
                if (tripDataModel != null) {
                    travellerIdsMetaList.add(tripDataModel.getUnique_number());
                }
                // A new 10-character key is made for each non-Particulars chapter, so two chapters
                // with the same text overwrite each other's entry in mapResults.
                encryptionKey = UtilityFunctions.randomString(10);
                mapResults.put(chapterIterator.getChapterText(), encryptionKey);
                answersMetaData.add(chapterClassId);
            }
        }

        Intent intent = new Intent("filterbrDB.submitdeclaration");
        intent.putExtra("userDataMetaData", travellerIdsMetaList);
        // The broadcast only reaches receivers holding this permission; the extra carries the
        // unique numbers of non-Particulars entries, while the per-chapter keys stay local to this
        // method.
        sendBroadcast(intent, "com.idemia.eac.permission.BCSR");


        // Callers always get null back, never mapResults, so anything needing the generated keys
        // cannot rely on the return value.
        return null;

    }

    StringListDataModel getDeclarationIds() {
        StringListDataModel declaredIdsList = new StringListDataModel();
        for (int i = 0; i < declarationObjects.getListData().size(); i++) {
            String chapterClassId = declarationObjects.getModel(i).getChapter().getChapterClassId();
            if (!chapterClassId.equals(Enums.ChapterIdentifiers.Particulars.name())) {
                TripDataModel tripDataModel = (TripDataModel) declarationObjects.getModel(i);
                if (tripDataModel != null) {
                    declaredIdsList.add(tripDataModel.getUnique_number());
                }
            }
        }
        return declaredIdsList;
    }

    private static boolean isRecordExpired(GroupListDataModel grouplist, BaseListDataModel declarationObjects) {
        // Assumes the group list has at least one entry and treats index 0 as the group leader; an
        // empty list throws IndexOutOfBoundsException.
        GroupTravellerDataModel groupTravellerDataModel = (GroupTravellerDataModel) grouplist.getListData().get(0);
        // Index 1 of declarationObjects is taken as the trip entry, so the list must hold at least
        // two models with a TripDataModel second. Expired means the leader's trip type is
        // Submitted and checkDate accepts the arrival date.
        if (groupTravellerDataModel.getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Submitted.name()) && UtilityFunctions.checkDate(((TripDataModel) declarationObjects.getListData().get(1)).getArrivalDate())) {
            return true;
        }
        return false;
    }

    boolean validateAllAnswers(boolean forleader, BaseListDataModel declarationObjectToValidate, boolean isFirstTime) {
        boolean result = true;
        int maxCount = 0;
        switch (infoHolderMain.getScreenMode()) {

            case UPDATE_GROUP_DECLARATION:
            case GROUP_DECLARATION:
                if (forleader) {
                    // Only the leader, key 0 of groupDeclarationMap, is checked when forleader is
                    // set.
                    maxCount = 1;
                } else if (declarationDropdown.getAdapter() != null) {
                    // The dropdown's count minus one is used as the traveller count, so with 4
                    // adapter items, travellers 0 to 2 are checked. In other screen modes maxCount
                    // stays 0 and the method returns true without validating anything.
                    maxCount = declarationDropdown.getAdapter().getCount() - 1;
                }
        }

        Chapter chapterTraveller = null;
        for (int travellerCount = 0; travellerCount < maxCount; travellerCount++) {
            if (groupDeclarationMap.containsKey(travellerCount)) {
                BaseListDataModel declarationObject = groupDeclarationMap.get(travellerCount);
                for (int chapterCount = 0; chapterCount < declarationObject.getListData().size(); chapterCount++) {
                    String chapterClassId = declarationObject.getModel(chapterCount).getChapter().getChapterClassId();

                    if (chapterClassId.equals(Enums.ChapterIdentifiers.Particulars.name())) {
                        if (travellerCount != -1) {
                            BaseDataModel chapterTrvellerIterator = declarationObject.getListData().get(chapterCount);
                            chapterTraveller = chapterTrvellerIterator.getChapter();
                        }
                    } else {
                        int index = declarationObject.indexOf(chapterClassId);
                        if (travellerCount != -1) {
                            Chapter chapterIterator = declarationObject.getListData().get(chapterCount).getChapter();
                            if (chapterIterator != null) {
                                // The && result test means only the first failing chapter is
                                // recorded in selectedChapter, though later chapters are still
                                // validated, which keeps any side effects of validateAnswers.
                                if (!validateAnswers(chapterTraveller, chapterIterator, chapterClassId, travellerCount, isFirstTime) && result) {
                                    if (!selectedChapter.equalsIgnoreCase(chapterClassId))
                                        selectedChapter = chapterClassId;
                                    result = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public void UpdateTripInfo(BaseListDataModel tripDataModel) {
        ArrayList<Chapter> chapterList = new ArrayList<>();
        // Position 1 is assumed to hold the trip chapter, matching the layout used elsewhere where
        // index 1 is the TripDataModel.
        String chapterClassName = tripDataModel.getModel(1).getChapter().getChapterClassId();
        Chapter tripChapter = tripDataModel.getModel(1).getChapter();
        if (tripChapter != null) {
            chapterList.add(copyChapter(tripChapter, chapterClassName));
        }

        TripDataModel tripObject = new TripDataModel();
        // chapterList is empty when the trip chapter is null, so get(0) then throws
        // IndexOutOfBoundsException.
        int index = declarationObjects.indexOf(chapterList.get(0).getChapterClassId());
        if (index != -1) {
            ((BaseDataModel) declarationObjects.getListData().get(1)).setChapter(chapterList.get(0));
        }
    }

    void preparingAllAnswers(boolean saveAsDraft, boolean... noPDFGeneration) {

        // noPDFGeneration is varargs but read at index 0, so callers must pass at least one value
        // or an ArrayIndexOutOfBoundsException follows.
        if (!noPDFGeneration[0]) {
            if (!UtilityFunctions.isProgressDialogVisible()) {
                showHideProgress(true, false, false);
            }
        }
        ArrayList<Chapter> declarationList = new ArrayList<>();
        ArrayList<Chapter> profileList = new ArrayList<>();
        for (BaseListDataModel declarationObject : groupDeclarationMap.values()) {
            ArrayList<BaseDataModel> declarationObjectList = declarationObject.getListData();

            for (int i = 0; i < declarationObjectList.size(); i++) {
                BaseDataModel chapterIterator = declarationObjectList.get(i);
                if (chapterIterator != null) {
                    Chapter chapter = chapterIterator.getChapter();
                    if (chapter != null) {
                        String chapterClassId = chapter.getChapterClassId();
                        if (chapterClassId.equals(Enums.ChapterIdentifiers.Particulars.name())) {
                            // A Particulars entry must be followed by another entry in the same
                            // list, because its profile is prepared with the next chapter's class
                            // id; a trailing Particulars throws IndexOutOfBoundsException.
                            profileList.add(prepareAnswerObject(chapter, declarationObjectList.get(i + 1).getChapter().getChapterClassId()));
                            Chapter profile = profileList.get(profileList.size() - 1);
                            // The prepared profile is given back the Particulars class id, since
                            // it was built with the following chapter's id.
                            profile.setChapterClassId(chapterClassId);
                            if (profile.getQuestions() != null && !profile.getQuestions().isEmpty()) {

                                if (chapterIterator instanceof TravellerDataModel) {
                                    TravellerDataModel profileObject = ((TravellerDataModel) chapterIterator);
                                    TravellerDataModel travellerDataModel = new TravellerDataModel();
                                    travellerDataModel.setLastUpdatedDate(UtilityFunctions.getCurrentDateInMillis());

                                    // A traveller id of -1 marks a profile not yet stored, so it
                                    // gets a creation date instead of carrying an id.
                                    if (profileObject.getTravellerId() != -1) {
                                        travellerDataModel.setTravellerId(profileObject.getTravellerId());
                                    } else {
                                        travellerDataModel.setCreatedDate(UtilityFunctions.getCurrentDateInMillis());
                                    }
                                    travellerDataModel.setChapter(profile);
                                    travellerDataModel.setImageData(profileObject.getImageData());
                                    if (saveAsDraft) {
                                        // Profile type 1 marks a draft save and 0 a final one.
                                        travellerDataModel.setProfileType(1);
                                    } else {
                                        travellerDataModel.setProfileType(0);
                                    }
                                    // The FULLNAME question must exist in the profile; if indexOf
                                    // returns -1, get throws IndexOutOfBoundsException.
                                    Question question = profile.getQuestions().get(profile.indexOf(new Question((Enums.QuestionIdenfiers.FULLNAME).name())));
                                    travellerDataModel.setTravellerName(question.getAnswerText());

                                    Intent intent = new Intent("filterbrDB.profilesave");
                                    intent.putExtra("userDataMetaData", travellerDataModel);
                                    sendBroadcast(intent, "com.idemia.eac.permission.BCSR");
                                }
                            }
                        } else {
                            selectedChapter = chapterClassId;
                            // When no chapter views were built, or this chapter has one, answers
                            // are read through prepareAnswerObject; otherwise the chapter's stored
                            // answers are copied as they are.
                            if (chaptersMap.size() == 0 || chaptersMap.containsKey(selectedChapter)) {
                                declarationList.add(prepareAnswerObject(chapter, chapterClassId));
                            } else {
                                Chapter questionAnsObject = new Chapter();
                                questionAnsObject.setChapterClassId(chapterClassId);
                                ArrayList<Question> questionAnswers = new ArrayList<>();
                                copyAnswerObject(chapter, questionAnswers);
                                questionAnsObject.setQuestions(questionAnswers);
                                declarationList.add(questionAnsObject);
                            }
                        }
                    }
                }
            }
        }
        // Nothing is stored when only Particulars chapters were found, so profile-only changes are
        // sent solely through the profilesave broadcasts.
        if (declarationList.size() > 0) {
            TripListDataModel model = new TripListDataModel();
            saveUpdateGroupDeclaration(profileList, declarationList, model);
            // The action name is passed only for drafts; a final save passes null.
            new ContentProviderManager().insertUpdateDeclaration(this, model, saveAsDraft == true ? "filterbrDB.declarationsaveasdraft" : null);
        }
    }

    void updateDeclaration(boolean saveAsDraft, int position) {
        ArrayList<Chapter> declarationList = new ArrayList<>();
        ArrayList<Chapter> profileList = new ArrayList<>();
        if (groupDeclarationMap.containsKey(position)) {
            BaseListDataModel declarationObject = groupDeclarationMap.get(position);
            ArrayList<BaseDataModel> declarationObjectList = declarationObject.getListData();

            for (int i = 0; i < declarationObjectList.size(); i++) {
                String chapterClassId = declarationObject.getModel(i).getChapter().getChapterClassId();

                if (chapterClassId.equals(Enums.ChapterIdentifiers.Particulars.name())) {
                    if (position != -1) {
                        BaseDataModel chapterTrvellerIterator = declarationObject.getModel(i);
                        Chapter chapterTraveller = chapterTrvellerIterator.getChapter();
                        if (chapterTraveller != null) {
                            // The profile is keyed by the class id at position 1 of this
                            // traveller's list, the trip chapter.
                            profileList.add(prepareAnswerObject(chapterTraveller, declarationObject.getModel(1).getChapter().getChapterClassId()));
                        }
                    }
                } else {
                    if (position != -1) {
                        // Every non-Particulars entry adds the chapter at position 1, not the one
                        // at i, labelled with the current class id.
                        Chapter chapterIterator = declarationObject.getModel(1).getChapter();
                        if (chapterIterator != null) {
                            declarationList.add(prepareAnswerObject(chapterIterator, chapterClassId));
                        }
                    }
                }
            }
        }
        if (declarationList.size() > 0) {
            TripListDataModel model = new TripListDataModel();
            saveUpdateGroupDeclaration(profileList, declarationList, model);
            new ContentProviderManager().insertUpdateDeclaration(this, model, saveAsDraft == true ? "filterbrDB.declarationsaveasdraft" : null);
        }
    }


    private void saveUpdateGroupDeclaration(ArrayList<Chapter> profile, ArrayList<Chapter> tripChapter, TripListDataModel model) {
        for (int i = 0; i < tripChapter.size(); i++) {
            TripDataModel tripDataModel = new TripDataModel();
            int index = declarationObjects.indexOf(tripChapter.get(i).getChapterClassId());
            if (index != -1) {
                TripDataModel tripObject = (TripDataModel) declarationObjects.getModel(index);
                if (tripObject != null) {
                    tripDataModel.setProfileId(tripObject.getProfileId());
                    tripDataModel.setChapter(tripChapter.get(i));
                    // profile and tripChapter are paired by index, so profile needs at least as
                    // many entries as tripChapter or get(i) throws IndexOutOfBoundsException.
                    tripDataModel.setTravellerChapter(profile.get(i));
                    switch (infoHolderMain.getScreenMode()) {
                        case GROUP_DECLARATION:
                        case UPDATE_GROUP_DECLARATION:
                            // In create and update modes the type follows whether the leader's
                            // record already has a declaration number.
                            if (isRecordAlreadySubmitted()) {
                                tripDataModel.setTripType(Enums.DeclarationType.Submitted);
                            } else {
                                tripDataModel.setTripType(Enums.DeclarationType.Draft);
                            }
                            break;
                        case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE:
                            // In editable preview the stored trip type is kept unchanged.
                            tripDataModel.setTripType(tripObject.getTripType());
                            break;
                        case GROUP_DECLARATION_PREVIEW_MODE:
                            if (isRecordAlreadySubmitted()) {
                                tripDataModel.setTripType(Enums.DeclarationType.Submitted);
                            } else {
                                tripDataModel.setTripType(Enums.DeclarationType.Draft);
                            }
                            break;
                    }

                    tripDataModel.setUnique_number(tripObject.getUnique_number());
                    long questionnaireVersion = PreferenceUtility.getLongPrefs("QuestionnaireVersion");
                    // A missing QuestionnaireVersion preference is stored as whatever getLongPrefs
                    // returns, turned into text.
                    tripDataModel.setQuestionnaireVersion("" + questionnaireVersion);

                    tripDataModel.setProfileName(tripObject.getProfileName());
                    // Every trip row carries the group leader's group unique number, taken from
                    // index 0.
                    tripDataModel.setGroupId(((GroupTravellerDataModel) grouplist.getListData().get(0)).getGroupUniqueNumber());

                    String fromCountry = "";

                    if (i != -1 && tripChapter.get(i).indexOf(new Question((Enums.QuestionIdenfiers.ARRIVAL_DATE).name())) != -1) {
                        Question question = tripChapter.get(i).getQuestions().get(tripChapter.get(i).indexOf(new Question((Enums.QuestionIdenfiers.ARRIVAL_DATE).name())));
                        tripDataModel.setArrivalDate(question.getAnswerText());
                    }

                    if (i != -1 && tripChapter.get(i).indexOf(new Question((Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED).name())) != -1) {
                        Question question = tripChapter.get(i).getQuestions().get(tripChapter.get(i).indexOf(new Question((Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED).name())));
                        fromCountry = question.getAnswerCode();
                    }
                    if (fromCountry != null && !fromCountry.equalsIgnoreCase("")) {
                        // the last path segment of the answer code identifies the city
                        String[] country = fromCountry.toString().split("/");
                        String forMatchString = "";
                        if (country.length > 0) {
                            forMatchString = country[country.length - 1];
                        }
                        List<Answer> lastCityVisited =
                                StaticData.getLists(Enums.QuestionIdenfiers.LAST_CITY_VISITED, this);
                        // fromCountry is cleared before matching so an unmatched code stores an
                        // empty string, not the raw answer code.
                        fromCountry = "";
                        for (Answer answer : lastCityVisited) {
                            if (answer != null) {
                                if (answer.getAnswerCode().equalsIgnoreCase(forMatchString)) {
                                    fromCountry = answer.getAnswerText();
                                    break;
                                }
                            } else {
                                getLogger().e("null answer: " + answer);
                            }
                        }
                    } else {
                        fromCountry = "";
                    }
                    tripDataModel.setFromCountry(fromCountry);
                    model.add(tripDataModel);
                }
            }
        }
    }

    public boolean isRecordAlreadySubmitted() {
        if (groupDeclarationMap != null && groupDeclarationMap.size() > 0) {
            // The leader is expected at key 0 with its trip model at list index 1; a map without
            // key 0 makes get return null and the next line throws NullPointerException.
            BaseListDataModel declarationObjectsGroupLeader = groupDeclarationMap.get(0);
            TripDataModel tripData = (TripDataModel) declarationObjectsGroupLeader.getListData().get(1);
            // A non-empty declaration number is what marks the record as already submitted.
            if (tripData.getDeNo() != null && !tripData.getDeNo().equalsIgnoreCase("")) {
                return true;
            }
        }
        return false;
    }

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

    private void createAnswerObject(Chapter chapterIterator, ArrayList<Question> questionAnswers, View v, boolean iscopy) {
        // The view tag is the question key. A Question built from it is used only as a lookup key
        // for indexOf, so Question equality must compare that key.
        int index = chapterIterator.getQuestions().indexOf(new Question(v.getTag().toString()));
        if (index > -1) {
            Question question = chapterIterator.getQuestions().get(index);
            if (question != null) {
                String str = "";
                Question quest = new Question();
                quest.nullValues();
                quest.setQuestionIdentifier(question.getQuestionIdentifier());
                quest.setQuestionKey(question.getQuestionKey());
                quest.setQuestionType(question.getQuestionType());
                // Validation config and the answer list are carried over only for copies, so that
                // a copied question can still be validated and resolved later.
                if (iscopy) {
                    quest.setValidationConfig(question.getValidationConfig());
                    quest.setAnswers(question.getAnswers());
                }

                switch (quest.getQuestionType()) {
                    case Text:
                        str = ((EditText) v.findViewById(R.id.answer_text)).getText().toString().trim();
                        quest.setAnswerText(str);
                        // A phone-number question adds an extra entry for the chapter's linked
                        // question, taken from the linkedanswer_text field. That entry is added
                        // before the main question, so it comes first in questionAnswers.
                        if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                            Question linkedQuestion = new Question();
                            str = ((EditText) v.findViewById(R.id.linkedanswer_text)).getText().toString().trim();
                            linkedQuestion.nullValues();
                            linkedQuestion.setQuestionIdentifier(chapterIterator.getLinkedQuestion().getQuestionIdentifier());
                            linkedQuestion.setQuestionKey(chapterIterator.getLinkedQuestion().getQuestionKey());
                            linkedQuestion.setQuestionType(chapterIterator.getLinkedQuestion().getQuestionType());
                            linkedQuestion.setAnswerText(str);
                            questionAnswers.add(linkedQuestion);
                        }

                        if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                            Question linkedQuestion = new Question();
                            str = ((EditText) v.findViewById(R.id.linkedanswer_text)).getText().toString().trim();
                            linkedQuestion.nullValues();
                            linkedQuestion.setQuestionIdentifier(chapterIterator.getConfirmedLinkedQuestion().getQuestionIdentifier());
                            linkedQuestion.setQuestionKey(chapterIterator.getConfirmedLinkedQuestion().getQuestionKey());
                            linkedQuestion.setQuestionType(chapterIterator.getConfirmedLinkedQuestion().getQuestionType());
                            linkedQuestion.setAnswerText(str);
                            questionAnswers.add(linkedQuestion);
                        }
                        // For scan upload, any typed text is replaced by the stored code and text
                        // from the source question.
                        if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PDT_SCAN_UPLOAD.name())) {
                            quest.setAnswerCode(question.getAnswerCode());
                            quest.setAnswerText(question.getAnswerText());
                        }
                        break;
                    case DropDown:
                        int postion = ((Spinner) v.findViewById(R.id.answer_spinner)).getSelectedItemPosition();
                        // The spinner position indexes straight into the answer list, so the
                        // spinner's items must be in the same order as getAnswers().
                        str = question.getAnswers().get(postion).getAnswerCode();
                        quest.setAnswerCode(str);
                        break;
                    case SearchableDropDown:
                        if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())){
                            str = ((TextView) v.findViewById(R.id.answer_text)).getText().toString();
                            // For searchable dropdowns the answer code is kept in the answer
                            // view's tag, and only the country list also keeps the display text.
                            quest.setAnswerCode(v.findViewById(R.id.answer_text).getTag().toString());
                            quest.setAnswerText(str);
                        }else{
                            quest.setAnswerCode(v.findViewById(R.id.answer_text).getTag().toString());
                        }
                        break;
                    case Date:
                        str = ((EditText) v.findViewById(R.id.date_answertext)).getText().toString().trim();
                        quest.setAnswerText(str);
                        break;
                    case Label:
                        // A Label has no answer and returns before anything is added.
                        return;
                    case DISCLAIMER_SELECTION:
                        quest.setAnswerCode(((DisclaimerSelection) v.findViewById(R.id.disclaimer_selection)).getTag().toString());
                        break;
                }
                questionAnswers.add(quest);
            }
        }
    }

    private void copyAnswerObject(Chapter chapterIterator, ArrayList<Question> questionAnswers) {
        for (int i = 0; i < chapterIterator.getQuestions().size(); i++) {
            Question question = chapterIterator.getQuestions().get(i);
            if (question != null) {
                Question quest = new Question();
                quest.nullValues();
                quest.setQuestionIdentifier(question.getQuestionIdentifier());
                quest.setQuestionKey(question.getQuestionKey());
                quest.setQuestionType(question.getQuestionType());
                switch (quest.getQuestionType()) {
                    case Text:
                        quest.setAnswerText(question.getAnswerText());

                        if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                            Question linkedQuestion = new Question();
                            linkedQuestion.nullValues();
                            linkedQuestion.setQuestionIdentifier(chapterIterator.getLinkedQuestion().getQuestionIdentifier());
                            linkedQuestion.setQuestionKey(chapterIterator.getLinkedQuestion().getQuestionKey());
                            linkedQuestion.setQuestionType(chapterIterator.getLinkedQuestion().getQuestionType());
                            // In a copy the linked entry takes the main question's answer text,
                            // because no separate linked value is stored on the source question.
                            linkedQuestion.setAnswerText(question.getAnswerText());
                            questionAnswers.add(linkedQuestion);
                        }

                        if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                            Question linkedQuestion = new Question();
                            linkedQuestion.nullValues();
                            linkedQuestion.setQuestionIdentifier(chapterIterator.getConfirmedLinkedQuestion().getQuestionIdentifier());
                            linkedQuestion.setQuestionKey(chapterIterator.getConfirmedLinkedQuestion().getQuestionKey());
                            linkedQuestion.setQuestionType(chapterIterator.getConfirmedLinkedQuestion().getQuestionType());
                            linkedQuestion.setAnswerText(question.getAnswerText());
                            questionAnswers.add(linkedQuestion);
                        }
                        break;
                    case DropDown:
                    case DISCLAIMER_SELECTION:

                        quest.setAnswerCode(question.getAnswerCode());

                        break;
                    case SearchableDropDown:
                        quest.setAnswerCode(question.getAnswerCode());
                        break;
                    case Date:
                        quest.setAnswerText(question.getAnswerText());
                        break;
                    case Label:
                        // Here return leaves the whole loop, so any questions after the first
                        // Label in the chapter are not copied.
                        return;
                }
                questionAnswers.add(quest);
            }
        }
    }




    void conditionalAnswerHandling(Chapter chapter,String chapterClassName , String question,boolean isResetRequired) {
        ArrayList<Chapter> profilechapters = new ArrayList<>();
        // An empty chapterClassName falls back to the current selected chapter. Recursive calls
        // from runConditions pass "" and so always act on selectedChapter.
        String thischapter = (chapterClassName.length()>0)?chapterClassName:this.selectedChapter;
        // With no chapter given, both chapters come from the stored declaration model, and an
        // unknown chapter leaves the list empty. With a chapter given, the index is not checked,
        // so thischapter must exist in declarationObjects.
        if (chapter == null) {
            int index = declarationObjects.indexOf(thischapter);
            if (index != -1) {
                profilechapters.add(declarationObjects.getModel(index).getTravellerChapter());
                profilechapters.add(declarationObjects.getModel(index).getChapter());
            }
        }
        else {
            int index = declarationObjects.indexOf(thischapter);
            profilechapters.add(declarationObjects.getModel(index).getTravellerChapter());
            profilechapters.add(chapter);
        }

        String classId = thischapter;
        // If no layout is registered for the chapter, every loop pass is skipped and nothing
        // happens.
        LinearLayout layout = chaptersMap.get(classId);
        for (Chapter profileChapter : profilechapters) {
            if (profileChapter != null && layout != null) {
                if (question.length() > 0) {
                    //re handle the particular question
                    View questionView = layout.findViewWithTag(question);
                    int index = profileChapter.indexOf(new Question(question));
                    if (index > -1) {
                        Question objQuestion = profileChapter.getQuestions().get(index);
                        Log.e("the question is -->",objQuestion.getQuestionKey());

                        // A question is re-run only if it is of an answerable type, has answers,
                        // and either its second answer (index 1) has conditionals or its key is
                        // one of the listed special keys. Conditionals hanging only on the first
                        // answer do not trigger it.
                        if ((objQuestion.getQuestionType() == Enums.QuestionType.Text ||
                                objQuestion.getQuestionType() == Enums.QuestionType.SearchableDropDown ||
                                objQuestion.getQuestionType() == Enums.QuestionType.DropDown ||
                                objQuestion.getQuestionType() == Enums.QuestionType.DISCLAIMER_SELECTION) && objQuestion.getAnswers() != null && objQuestion.getAnswers().size() > 0 && ((objQuestion.getAnswers().size() > 1 &&
                                objQuestion.getAnswers().get(1).getConditionalQuestions().size() > 0) ||
                                objQuestion.getQuestionKey().startsWith("Static_") ||
                                objQuestion.getQuestionKey().startsWith("Dynamic_") ||
                                objQuestion.getQuestionKey().equalsIgnoreCase("natcd") ||
                                objQuestion.getQuestionKey().equalsIgnoreCase("hotelCd"))) {

                                runConditions(thischapter,objQuestion,questionView,isResetRequired);
                                boolean ispending = true;

                                //validate the modified question
                                int mapCount = 0;
                                // mapCount counts entries across all passes of the inner for loop.
                                // After one full pass it equals the map size and the while loop
                                // exits, so this runs at most one pass. ispending only reflects
                                // the last entry checked.
                                while (ispending && mapCount < groupDeclarationMap.keySet().size()) {
                                    for (Integer i : groupDeclarationMap.keySet()) {
                                        mapCount = mapCount + 1;
                                        // Each group entry is read as list index 0 for the profile
                                        // chapter and index tripKeyValue, 1 by default, for the
                                        // traveller chapter. Every entry's list must hold at least
                                        // tripKeyValue + 1 items.
                                        Chapter proChaper = groupDeclarationMap.get(i).getListData().get(0).getChapter();
                                        Chapter travChapter = groupDeclarationMap.get(i).getListData().get(tripKeyValue).getChapter();
                                        // This check is always true here, because this branch is
                                        // reached only when question is non-empty.
                                        if (question.length() > 0) {
                                         ispending = validateAnswers(proChaper,travChapter,this.selectedChapter,i,true);
                                        }
                                    }
                                }
                        }
                    }
                }
                else {
                    // Only the first getChildCount() - 2 children are scanned; the last two
                    // children of a chapter layout are not question rows, so they are skipped
                    // here.
                    for (int k = 0; k <= layout.getChildCount() - 3; k++) {
                        View v = layout.getChildAt(k);
                        if(v.getVisibility()==View.VISIBLE) {
                            int index = profileChapter.getQuestions().indexOf(new Question(v.getTag().toString()));
                            if (index > -1) {
                                Question objQuestion = profileChapter.getQuestions().get(index);
                                Log.e("the question is -->", objQuestion.getQuestionKey());

                                // Unlike the single-question branch, "hotelCd" is not in this
                                // list, so a hotel code question is re-run only when it is
                                // targeted by name.
                                if ((objQuestion.getQuestionType() == Enums.QuestionType.Text ||
                                        objQuestion.getQuestionType() == Enums.QuestionType.SearchableDropDown ||
                                        objQuestion.getQuestionType() == Enums.QuestionType.DropDown ||
                                        objQuestion.getQuestionType() == Enums.QuestionType.DISCLAIMER_SELECTION) && objQuestion.getAnswers() != null && objQuestion.getAnswers().size() > 0 &&
                                        ((objQuestion.getAnswers().size() > 1 && objQuestion.getAnswers().get(1).getConditionalQuestions().size() > 0) ||
                                                objQuestion.getQuestionKey().startsWith("Static_") ||
                                                objQuestion.getQuestionKey().startsWith("Dynamic_") ||
                                                objQuestion.getQuestionKey().equalsIgnoreCase("natcd"))) {

                                    runConditions(thischapter, objQuestion, v, isResetRequired);
                                }
                                else {
                                    continue;
                                }
                                boolean ispending = true;

                                //validate the modified question
                                int mapCount = 0;
                                while (ispending && mapCount < groupDeclarationMap.keySet().size()) {
                                    for (Integer i : groupDeclarationMap.keySet()) {
                                        mapCount = mapCount + 1;
                                        Chapter proChaper = groupDeclarationMap.get(i).getListData().get(0).getChapter();
                                        Chapter travChapter = groupDeclarationMap.get(i).getListData().get(tripKeyValue).getChapter();
                                        // In the whole-layout branch question is empty, so this
                                        // condition is never true and validateAnswers is not
                                        // called from this loop.
                                        if (question.length() > 0) {
                                            ispending = validateAnswers(proChaper, travChapter, this.selectedChapter, i, true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    void runConditions(final String mchapterClassId,final  Question mquestion, final View mquestionView, final boolean misResetRequired) {

        // The work is posted to the UI thread because it changes view visibility and text. Callers
        // must not expect the layout to be updated when this method returns.
        runOnUiThread(() -> {
            LinearLayout layout = chaptersMap.get(mchapterClassId);
            String answercode = "";
            View questionView = mquestionView.findViewById(R.id.question_text);
            // The question type is read from the tag on the question_text view, not from
            // mquestion. The row layout and its tags must agree with the type.
            if (questionView.getTag().toString().equalsIgnoreCase(Enums.QuestionType.SearchableDropDown.name())) {
                answercode = mquestionView.findViewById(R.id.answer_text).getTag().toString();
            } else if (questionView.getTag().toString().equalsIgnoreCase(Enums.QuestionType.DropDown.name())) {
                answercode = mquestionView.findViewById(R.id.answer_spinner).getTag().toString();
            } else if (questionView.getTag().toString().equalsIgnoreCase(Enums.QuestionType.Text.name())) {
                if (mquestionView.findViewById(R.id.answer_text) != null && mquestionView.findViewById(R.id.answer_text).getTag() != null) {
                    answercode = mquestionView.findViewById(R.id.answer_text).getTag().toString();
                }
            } else if (questionView.getTag().toString().equalsIgnoreCase(Enums.QuestionType.DISCLAIMER_SELECTION.name())) {
                answercode = mquestionView.findViewById(R.id.disclaimer_selection).getTag().toString();
            }
            // An empty answer code, for example a Text row whose answer view has no tag, leaves
            // every conditional question as it is.
            if (answercode != null && answercode.length() > 0) {
                ArrayList<Answer> hideansers = new ArrayList<>();
                ArrayList<Answer> visibleansers = new ArrayList<>();
                // Only answers that carry conditional questions are sorted. The selected answer's
                // conditionals are shown and every other answer's conditionals are hidden, so two
                // answers sharing a conditional question end up visible, because showing runs
                // last.
                for (Answer ans : mquestion.getAnswers()) {
                    if (ans.getConditionalQuestions() != null && ans.getConditionalQuestions().size() > 0) {
                        if (ans.getAnswerCode().equalsIgnoreCase(answercode)) {
                            visibleansers.add(ans);
                        } else {
                            hideansers.add(ans);
                        }
                    }
                }
                // hide all question
                for (Answer ans : hideansers) {
                    for (ConditionalQuestion conditionalQuestion : ans.getConditionalQuestions()) {
                        // Hiding also skips the last two children, and only rows that are still
                        // visible are hidden and reset, so a row that is already gone is not reset
                        // again.
                        for (int l = 0; l <= layout.getChildCount() - 3; l++) {
                            View v = layout.getChildAt(l);
                            if(v.getVisibility()==View.VISIBLE) {
                                if (v.getTag().toString().equalsIgnoreCase(conditionalQuestion.getConditionalQuestion().name())) {
                                    v.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    v.setVisibility(View.GONE);
                                    //reseting the value
                                    if (misResetRequired) {
                                        String type = v.findViewById(R.id.question_text).getTag().toString();
                                        Enums.QuestionType questionType = Enums.QuestionType.valueOf(type);
                                        switch (questionType) {
                                            case Text:
                                                // For an identity card number the text is set back
                                                // to itself, so its value survives the reset while
                                                // the row is still hidden.
                                                if (conditionalQuestion.getConditionalQuestion().name()
                                                        .equalsIgnoreCase(Enums.QuestionIdenfiers.IDENTITY_CARD_NUMBER.name())) {
                                                    ((TextView) v.findViewById(R.id.answer_text)).
                                                            setText(((TextView) v.findViewById(R.id.answer_text)).getText());
                                                } else {
                                                    ((TextView) v.findViewById(R.id.answer_text)).setText("");
                                                }
                                                break;
                                            case DropDown:
                                                ((Spinner) v.findViewById(R.id.answer_spinner)).setSelection(0, false);
                                                v.findViewById(R.id.answer_spinner).setTag("SELECT");
                                                // Resetting a DropDown to "SELECT" changes its
                                                // answer, so its own conditional questions are
                                                // handled again. Otherwise children of a hidden
                                                // parent would stay visible.
                                                conditionalAnswerHandling(null, "", v.getTag().toString(), misResetRequired);
                                                break;
                                            case SearchableDropDown:
                                                ((TextView) v.findViewById(R.id.answer_text)).setText(getString(Enums.TextMapping.SELECT_TEXT));
                                                v.findViewById(R.id.answer_text).setTag("SELECT");
                                                // As with DropDown, the "SELECT" reset cascades so
                                                // that dependants of this searchable dropdown are
                                                // re-evaluated.
                                                conditionalAnswerHandling(null, "", v.getTag().toString(), misResetRequired);
                                                break;
                                            case Date:
                                                ((TextView) v.findViewById(R.id.date_answertext)).setText("");
                                                break;
                                            case DISCLAIMER_SELECTION:
                                                break;
                                        }
                                    }
                                    // Each conditional question tag matches at most one row, so
                                    // the scan stops at the first match.
                                    break;
                                }
                            }

                        }
                    }
                }

                //show all question
                for (Answer ans : visibleansers) {
                    for (ConditionalQuestion conditionalQuestion : ans.getConditionalQuestions()) {
                        // The show loop stops one child earlier than the scan in
                        // conditionalAnswerHandling, reaching getChildCount() - 2, and it does not
                        // check visibility, so a row that is already visible is handled again.
                        for (int l = 0; l <= layout.getChildCount() - 2; l++) {
                            View v = layout.getChildAt(l);
                            if (v.getTag().toString().equalsIgnoreCase(conditionalQuestion.getConditionalQuestion().name())) {
                                v.setVisibility(View.VISIBLE);
                                // Showing a row re-runs the condition handling for that row, so
                                // questions nested under it are shown or hidden from its current
                                // answer. This recursion ends only when no further conditional
                                // rows are found.
                                conditionalAnswerHandling(null, "", v.getTag().toString(), misResetRequired);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    void showDropDownList(final View view, final Question question){
        final ListView listView;
        final EditText search_box;

        final TextView answerTextview = (TextView) view.findViewById(R.id.answer_text);
        if(question.getAnswers()!=null && question.getAnswers().size()>0){

            final SearchableDropDownAdapter adapter = new SearchableDropDownAdapter(CreateGroupDeclarationActivity.this,R.layout.searchable_spinner_item_view_multiselect,
                    question.getAnswers(),question);
            // The picker is built only while no dialog exists. The dismiss listener below resets
            // the field to null, so a second tap while a picker is open does nothing, and the next
            // tap after closing builds a fresh dialog for that question.
            if (dropDownPickerDialog == null) {
                dropDownPickerDialog = new Dialog(CreateGroupDeclarationActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
                if (dropDownPickerDialog.isShowing()) {
                    dropDownPickerDialog.dismiss();
                }

                dropDownPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dropDownPickerDialog.setContentView(R.layout.dropdown_picker_view);
                dropDownPickerDialog.setCanceledOnTouchOutside(true);
                dropDownPickerDialog.setCancelable(true);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dropDownPickerDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                lp.dimAmount = 0.7f;

                dropDownPickerDialog.getWindow().setAttributes(lp);
                dropDownPickerDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                search_box = (EditText) dropDownPickerDialog.findViewById(R.id.search_box);
                search_box.setHint(getString(Enums.TextMapping.SEARCH));
                Button bt1 = (Button) dropDownPickerDialog.findViewById(R.id.button1);
                Button bt2 = (Button) dropDownPickerDialog.findViewById(R.id.button2);
                bt1.setText(getString(Enums.TextMapping.OK_TEXT));
                bt2.setText(getString(Enums.TextMapping.CANCEL_TEXT));
                bt1.setVisibility(View.GONE);
                listView = (ListView) dropDownPickerDialog.findViewById(R.id.dropdown_list);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(adapter);
                // The search box is shown and wired only when the list holds six or more answers.
                // Shorter lists never filter.
                if(adapter.getCount() >= 6){
                    search_box.setVisibility(View.VISIBLE);
                    search_box.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {

                            try{

                                final String text = search_box.getText().toString().toLowerCase(Locale.getDefault());
                                // Postal code lookups are debounced. Each keystroke cancels the
                                // pending timer and any lookup the adapter has running, then
                                // schedules a new one. Only text left unchanged for 800 ms reaches
                                // startAddressFilter.
                                if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name())) {
                                    // postal code lookups are delayed until typing pauses
                                    timer.cancel();
                                    adapter.cancel();

                                    // A cancelled Timer cannot be rescheduled, so a new one must
                                    // replace it before scheduling.
                                    timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {

                                            // TimerTask runs on the timer's own thread. The
                                            // address filter touches the adapter, so it is posted
                                            // back to the UI thread.
                                            runOnUiThread(() -> adapter.startAddressFilter(text, CreateGroupDeclarationActivity.this));


                                        }
                                    }, 800);
                                }else {
                                    // All other questions filter the already loaded answers on
                                    // every change, with no delay.
                                    adapter.filter(text);
                                }
                            }catch (Exception e){}

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }



                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {

                        }
                    });
                }

                    // For single-choice questions, the list scrolls to the answer already picked.
                    // That answer is found through the tag stored on answer_text. When there is no
                    // tag or no match, the list stays at the top.
                    if(!question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {

                        try {
                            Object object = view.findViewById(R.id.answer_text).getTag();
                            if (object != null) {
                                Answer searchableItem = new Answer(object.toString(), "");
                                int position = question.indexOf(searchableItem);
                                if (position != -1)
                                    listView.setSelection(position);
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Country selections are kept per chapter in list_of_countries and
                    // list_of_tags, keyed by selectedChapter. When the chapter has none yet, the
                    // values fall back to the question's own answer text and code.
                    if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())){

                        String answertext = "";
                        if(list_of_countries.get(selectedChapter)!=null){
                            answertext = list_of_countries.get(selectedChapter);
                        }else{
                            answertext = question.getAnswerText();
                        }
                        String answercode = "";
                        if(list_of_tags.get(selectedChapter)!=null){
                            answercode = list_of_tags.get(selectedChapter);
                        }else{
                            answercode = question.getAnswerCode();
                        }

                        // The selection state is rebuilt from scratch every time the picker opens.
                        // The stored text and tags are the source of truth, not the previous maps.
                        map = new LinkedHashMap<Integer, String>();
                        removedmap = new LinkedHashMap<Integer, String>();
                        combinedList.clear();
                        combinedTags.clear();

                        // Selected texts are stored joined by newlines and their codes joined by
                        // commas. "PLEASE SELECT" and "ST" are the placeholders for an empty
                        // selection and are never treated as real entries.
                        String[] selected_regions = answertext.split("\\n");


                        String[] tags_regions = new String[0];
                        if(answertext.equalsIgnoreCase("PLEASE SELECT")){
                            tags_regions = "ST".split(",");
                        }else{
                            tags_regions = answercode.split(",");
                        }


                        // viewId counts answers from 1, so viewId - 1 is the answer's position in
                        // question.getAnswers(). That position is the key used in map and
                        // removedmap.
                        int viewId = 0;
                        for (Answer answerItem : question.getAnswers()) {
                            viewId++;
                            for(int k=0; k<selected_regions.length; k++){
                                if(!selected_regions[k].equalsIgnoreCase("PLEASE SELECT")
                                        && answerItem.getAnswerText().equalsIgnoreCase(selected_regions[k])){
                                    map.put(viewId-1,answerItem.getAnswerText());
                                    if(!combinedList.contains(answerItem.getAnswerText())){
                                        combinedList.add(answerItem.getAnswerText());
                                    }
                                }
                            }

                            for(int j=0; j<tags_regions.length; j++){
                                if(!tags_regions[j].equalsIgnoreCase("ST") && answerItem.getAnswerCode().equalsIgnoreCase(tags_regions[j])){
                                    if(!combinedTags.contains(answerItem.getAnswerCode()))
                                        combinedTags.add(answerItem.getAnswerCode());
                                }
                            }
                        }
                        adapter.getSelectedItems(map);
                        adapter.notifyDataSetChanged();

                    }

                // Rows whose text view carries no tag are ignored when clicked.
                listView.setOnItemClickListener((parent, view1, position, id) -> {

                    TextView searchedText = (TextView) view1.findViewById(R.id.searchable_spinner_item);
                    CheckBox cb = (CheckBox) view1.findViewById(R.id.list_view_item_checkbox);
                    if (searchedText.getTag() != null) {

                        answerTextview.setText(searchedText.getText());
                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name())) {
                            // The postal code row text is comma separated, and only the part
                            // before the first comma is kept. After a pick the answer list is
                            // emptied, so the next open does not reuse old lookup results.
                            String[] pcText = searchedText.getText().toString().split(",");
                            prefillQuestionValue(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name(), pcText[0], null);
                            question.setAnswerCode(pcText[0]);
                            question.setAnswerText(pcText[0]);
                            question.setAnswers(new ArrayList<Answer>());
                            ((TextView) view.findViewById(R.id.answer_text)).setText(pcText[0]);
                        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name())) {

                            // The last-city choice is remembered per chapter and enables the
                            // next-city checkbox. It is copied into other declarations only while
                            // that checkbox is ticked.
                            lastcity = searchedText.getText().toString();
                            lastcityMap.put(selectedChapter, lastcity);
                            checkboxNextCity.setEnabled(true);
                            lastcityTag = searchedText.getTag().toString();
                            answerTextview.setText(searchedText.getText());
                            if(isNextCityCheckboxSelected) {

                                prefillQuestionValue(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name(), lastcity, searchedText.getTag().toString());

                            }
                        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.CARRIER_CD.name())) {

                            // Carrier rows read "code, name". For "AB, Some Air", the field shows
                            // "Some Air" and "AB" is the value passed to prefillQuestionValue.
                            String[] carrierDD = searchedText.getText().toString().split(",");
                            answerTextview.setText(carrierDD[1].trim());
                            prefillQuestionValue(Enums.QuestionIdenfiers.CARRIER_CD.name(), carrierDD[0].trim(), null);

                        } else if (!question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
                            answerTextview.setText(searchedText.getText());
                        }

                        // For the multi-select country list the tag is set further down to the
                        // joined codes, not to the clicked row's single tag.
                        if(!question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name()))
                            view.findViewById(R.id.answer_text).setTag(searchedText.getTag());

                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
                            int viewId = 0;
                            for (Answer answerItem : question.getAnswers()) {

                                viewId++;

                                if (answerItem.getAnswerText().equalsIgnoreCase(searchedText.getText().toString())) {

                                        // Clicking a country toggles it. A checked row is removed
                                        // from the selection and recorded in removedmap so the
                                        // adapter can redraw it unchecked. An unchecked row is
                                        // added only while fewer than noOfCountriesVisited (14)
                                        // are selected. Otherwise an alert is shown and nothing
                                        // changes.
                                        if (cb.isChecked()) {
                                            map.remove(viewId - 1);
                                            removedmap.put(viewId-1,searchedText.getText().toString());
                                            combinedList.remove(searchedText.getText().toString());
                                            combinedTags.remove(searchedText.getTag().toString());
                                            adapter.getSelectedItems(map);
                                            adapter.setRemovedItems(removedmap);
                                            cb.setChecked(false);
                                        } else {

                                            if (!searchedText.getText().toString().equalsIgnoreCase("PLEASE SELECT") ) {
                                                if(map.size()< noOfCountriesVisited) {

                                                    map.put(viewId - 1, searchedText.getText().toString());
                                                    removedmap.remove(viewId-1);
                                                    if(!combinedList.contains(searchedText.getText().toString()))
                                                        combinedList.add(searchedText.getText().toString());
                                                    if(!combinedTags.contains(searchedText.getTag().toString()))
                                                        combinedTags.add(searchedText.getTag().toString());
                                                    adapter.setRemovedItems(removedmap);
                                                    adapter.getSelectedItems(map);
                                                    cb.setChecked(true);
                                                }else{
                                                    showAlertDialogWithAutoDismiss(getString(R.string.error_max_countries_regions));
                                                }
                                            }

                                        }


                                }

                            }

                            // The answer text is the selected names joined by "\n", with the
                            // trailing separator cut off. For example, ["A", "B"] becomes "A\nB".
                            // An empty selection stores "PLEASE SELECT", which the restore step
                            // above treats as nothing chosen.
                            StringBuilder sb = new StringBuilder();
                            StringBuilder sb1 = new StringBuilder();
                            if(combinedList.size()>0) {
                                for (String s : combinedList) {
                                    sb.append(s).append("\n");
                                }
                                String answer = sb.toString();
                                answer = answer.substring(0, answer.length() - 1);
                                ((TextView) view.findViewById(R.id.answer_text)).setText(answer);
                                question.setAnswerText(answer);
                                list_of_countries.put(selectedChapter,answer);
                            }else{
                                list_of_countries.put(selectedChapter,"PLEASE SELECT");
                                ((TextView) view.findViewById(R.id.answer_text)).setText("PLEASE SELECT");
                                question.setAnswerText("PLEASE SELECT");
                            }

                            // Codes are joined the same way with ",". For example, ["X1", "Y2"]
                            // becomes "X1,Y2". An empty selection stores "ST".
                            if(combinedTags.size()>0) {
                                for (String s : combinedTags) {
                                    sb1.append(s).append(",");
                                }
                                String answerTag = sb1.toString();
                                answerTag = answerTag.substring(0, answerTag.length() - 1);
                                view.findViewById(R.id.answer_text).setTag(answerTag);
                                question.setAnswerCode(answerTag.toString());
                                list_of_tags.put(selectedChapter,answerTag);
                            }else{
                                list_of_tags.put(selectedChapter,"ST");
                                view.findViewById(R.id.answer_text).setTag("ST");
                                question.setAnswerCode("ST");
                            }
                        } else {

                            // Single-choice pickers close after one pick. The country picker stays
                            // open so several countries can be toggled.
                            dropDownPickerDialog.dismiss();

                        }
                        view.findViewById(R.id.validation_text).setVisibility(View.GONE);
                        // Dependent questions are re-evaluated after every pick, including each
                        // toggle in the country list.
                        conditionalAnswerHandling(null, "", question.getQuestionIdentifier().name(), true);
                        // Picking the select placeholder counts as no answer, so the required
                        // message is shown again.
                        if (searchedText.getText().toString().equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                            view.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.REQUIRED));


                        } else {
                            view.findViewById(R.id.validation_text).setVisibility(View.GONE);
                        }
                    }

                });

                bt1.setOnClickListener(view12 -> dropDownPickerDialog.dismiss());
                bt2.setOnClickListener(view1 -> dropDownPickerDialog.dismiss());

                dropDownPickerDialog.setOnKeyListener((arg0, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dropDownPickerDialog.dismiss();
                        return true;
                    }

                    return false;
                });
                dropDownPickerDialog.setOnDismissListener(dialog -> dropDownPickerDialog = null);
                dropDownPickerDialog.show();
            }
        }
    }

    void showDateSelectionDialog(final View view, final Question questionObj){

        // This changes the JVM default time zone for the whole process, not only this dialog.
        // Every later Calendar.getInstance() and default-zone date call runs in GMT+8.
        TimeZone tz = TimeZone.getTimeZone("GMT+8");
        TimeZone.setDefault(tz);

        Calendar calender = Calendar.getInstance();
        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH);
        int date = calender.get(Calendar.DAY_OF_MONTH);

        final TextView answerTextview = (TextView) view.findViewById(R.id.date_answertext);
        // An existing answer in dd/MM/yyyy form seeds the picker. The year is the last part, and
        // the month is reduced by one because Calendar and DatePicker count months from 0.
        if (answerTextview.getText() != null && answerTextview.length() > 0 && PatternMatcher.isValidDate(answerTextview.getText())) {
            String[] dateSeperated = answerTextview.getText().toString().split("/");
            year = Integer.parseInt(dateSeperated[dateSeperated.length - 1]);
            month = Integer.parseInt(dateSeperated[1]) - 1;
            date = Integer.parseInt(dateSeperated[0]);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(CreateGroupDeclarationActivity.this, R.style.MyAppTheme, new DatePickerDialog.OnDateSetListener() {

            Enums.TextMapping textMapping = Enums.TextMapping.EMPTY_TEXT;


            @Override
            public void onDateSet(DatePicker view1, int year, int monthOfYear, int dayofMonth) {

                // The picker's month is 0-based, so one is added. Day and month are zero padded,
                // so 5 March gives "05/03/yyyy".
                String tmpMonth = String.valueOf(monthOfYear + 1);
                if (tmpMonth.length() < 2) {
                    tmpMonth = "0" + tmpMonth;
                }

                String tmpDay = String.valueOf(dayofMonth);
                if (tmpDay.length() < 2) {
                    tmpDay = "0" + tmpDay;
                }
                answerTextview.setText(tmpDay + "/" + tmpMonth + "/" + year);

                if(questionObj.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())){

                    arrivalDate = answerTextview.getText().toString();
                    if (pdtCollectionDateTime != null) {
                        // Arrival is taken as midnight at +08:00. The answer fails when arrival
                        // falls more than four days after the collection time. For example, with
                        // collection on the 1st at 10:00, an arrival on the 5th gives 5th 00:00,
                        // which is not after 5th 10:00, so the upload succeeds. An arrival on the
                        // 6th fails.
                        OffsetDateTime arrivalDateTime = LocalDate.parse(arrivalDate, DateTimeFormatter.ofPattern(Constants.DATE_FORMAT)).atStartOfDay().atOffset(ZoneOffset.ofHours(8));
                        QrAnswer qrAnswer = (pdtCollectionDateTime.plusDays(4).isBefore(arrivalDateTime)) ? QrAnswer.FAIL_REQUIREMENTS : QrAnswer.SUCCESSFUL_UPLOAD;
                        // Only the first question keyed "pdt_qrcode", matched case-insensitively,
                        // is updated. If there is none, nothing happens.
                        declarationObjects.getListData().parallelStream()
                                .map(BaseDataModel::getChapter)
                                .map(Chapter::getQuestions)
                                .flatMap(Collection::parallelStream)
                                .filter(question -> question.getQuestionKey().equalsIgnoreCase("pdt_qrcode"))
                                .findFirst()
                                .ifPresent(question -> {
                                    question.setAnswerCode(qrAnswer.getCode());
                                    LinearLayout linearLayout = chaptersMap.get(selectedChapter);
                                    if(linearLayout == null) return;

                                    // The last two children of the chapter layout are not visited.
                                    for (int i = 0; i < linearLayout.getChildCount() - 2; i++) {
                                        View view = linearLayout.getChildAt(i);
                                        QrAnswer hasMessage = QrAnswer.from(questionObj.getAnswerCode());
                                        if (hasMessage != null) {
                                            ((TextView) view.findViewById(R.id.addtext)).setText(hasMessage.getMessage(getBaseContext()));
                                        }
                                    }
                                });
                    }
                }
            }
        }, year, month, date);


        // Date of birth can be no later than today. Passport expiry can be no earlier than today.
        if(questionObj.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name())){
            datePickerDialog.getDatePicker().setMaxDate(calender.getTimeInMillis());
        }else if(questionObj.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name())){
            datePickerDialog.getDatePicker().setMinDate(calender.getTimeInMillis());
        }else if(questionObj.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())){

            ContentProviderManager contentProviderManager = new ContentProviderManager();

            // The arrival window length comes from stored config. Integer.parseInt throws if the
            // value is null or not a number.
            String configParamValue = contentProviderManager.getConfigParam(CreateGroupDeclarationActivity.this, EdeConfigParam.EDA_WINDOW_DAY.toString());


            //set the min and max dates in the date picker
            datePickerDialog.getDatePicker().setMinDate(calender.getTimeInMillis());
            // The window includes today. With a value of 3, the selectable days are today, today +
            // 1 and today + 2.
            Calendar maxdate = Calendar.getInstance();
            maxdate.add(Calendar.DATE,Integer.parseInt(configParamValue)-1);
            Long maxDate = maxdate.getTimeInMillis();
            datePickerDialog.getDatePicker().setMaxDate(maxDate);
        }else if(questionObj.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DEPARTURE_DATE.name())) {
            // Departure cannot precede the arrival date already picked in this activity. Without
            // an arrival date, the departure date has no lower bound.
            if (arrivalDate != null && arrivalDate.length() > 0) {
                Long minDate = UtilityFunctions.getDateTime(arrivalDate).getTimeInMillis();
                datePickerDialog.getDatePicker().setMinDate(minDate);
            }

        }
        datePickerDialog.setTitle(null);
        // The dialog itself is the button listener, so the positive button still commits the date
        // through onDateSet.
        datePickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(Enums.TextMapping.OK_TEXT), datePickerDialog);
        datePickerDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(Enums.TextMapping.CANCEL_TEXT), datePickerDialog);

        datePickerDialog.show();


    }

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

    /**
     * Shows a six-character captcha. A correct entry resets the count and sends the answers,
     * offline or online depending on the "offline" preference. After repeated wrong entries submit
     * is disabled until the dialog is opened again.
     */
    public void showCaptchaPopUP() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View promptView = getLayoutInflater().inflate(R.layout.captcha_layout, null);
        TextView captchatext = (TextView) promptView.findViewById(R.id.captchatext);
        TextView validationlabel = (TextView) promptView.findViewById(R.id.validationlabel);
        Button cancel = (RobotoButton) promptView.findViewById(R.id.cancelButton);
        RobotoButton submit = (RobotoButton) promptView.findViewById(R.id.submitButton);
        ImageButton reloadbutton = (ImageButton) promptView.findViewById(R.id.reloadbutton);
        final EditText captchavalue = (EditText) promptView.findViewById(R.id.captchavalue);
        // Only digits can be typed, so the random string has to be numeric to be matchable.
        captchavalue.setInputType(InputType.TYPE_CLASS_NUMBER);
        captchatext.setTypeface(Typeface.createFromAsset(getAssets(), "Chalkduster.ttf"));
        String value = UtilityFunctions.getRandomString(6);
        captchacount++;
        captchatext.setText(value);
        captchatext.setBackgroundColor(UtilityFunctions.getRandomColor());

        alertDialogBuilder.setView(promptView);
        captchaGenerated = value;

        final AlertDialog alertD = alertDialogBuilder.create();
        promptView.findViewById(R.id.captchavalue).setFocusable(true);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilityFunctions.cancelProgressDialog(CreateGroupDeclarationActivity.this);
                alertD.dismiss();
            }
        });

        reloadbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captchaGenerated = UtilityFunctions.getRandomString(6);
                captchatext.setText(captchaGenerated);
                captchatext.setBackgroundColor(UtilityFunctions.getRandomColor());
                captchatext.setTextColor(UtilityFunctions.getRandomColor());
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison ignores case, and captchaGenerated is updated on reload so the
                // check always uses the code currently shown.
                if(captchavalue.getText().toString().equalsIgnoreCase(captchaGenerated)){
                    captchacount=0;
                    // The preference must hold "true" or "false". A missing value throws, and any
                    // other value leaves the dialog open with nothing sent.
                    if(pref.getString("offline", null).equalsIgnoreCase("true")) {
                        alertD.dismiss();
                        callPreparingAnswers();
                    }else if(pref.getString("offline", null).equalsIgnoreCase("false")) {
                        alertD.dismiss();
                        submitEde();
                    }
                }else{
                    // The count also rises when the dialog opens, so only a limited number of
                    // retries are allowed before submit is disabled.
                    if(captchacount<3){
                        captchaGenerated = UtilityFunctions.getRandomString(6);
                        captchatext.setText(captchaGenerated);
                        captchatext.setBackgroundColor(UtilityFunctions.getRandomColor());
                        captchatext.setTextColor(UtilityFunctions.getRandomColor());
                        captchavalue.setText("");
                        captchacount++;
                        validationlabel.setVisibility(View.VISIBLE);
                        validationlabel.setText(getString(R.string.captcha_error_try_again));
                    }else{
                        validationlabel.setVisibility(View.VISIBLE);
                        validationlabel.setText(getString(R.string.captcha_error_no_more_tries));
                        submit.setEnabled(false);
                        captchacount=0;
                    }
                }
            }
        });
        alertD.show();
    }

    private void constructDeclarationObject(int index, JSONObject declaration, JSONArray answerArray, ArrayList<Chapter> chapterList) throws JSONException {
        for(int i = 0; i < chapterList.size(); i++) {
            ArrayList<Question> questionsList = chapterList.get(i).getQuestions();
            for(int j = 0; j < questionsList.size(); j++) {
                Question question = questionsList.get(j);
                if(question!=null){
                    // question types are matched by their ordinal
                    switch(question.getQuestionType().ordinal()){
                        case 2:
                        case 7:
                            // A "SELECT" answer code means no choice was made, so the key is left
                            // out of the declaration instead of being sent with a placeholder.
                            if(!question.getAnswerCode().equalsIgnoreCase("SELECT")) {
                                declaration.put(question.getQuestionKey(),question.getAnswerCode());
                            }
                            break;
                        case 3:
                            if(question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name()) || question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name())) {
                                if(question.getAnswerCode()!=null && question.getAnswerCode().length()>0) {
                                    // Only the last slash-separated part is sent; for "A/B/C" the
                                    // key gets "C".
                                    String[] answer = question.getAnswerCode().split("/");
                                    declaration.put(question.getQuestionKey(),answer[answer.length - 1]);
                                }
                            } else if(question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.COUNTRY_STATE_CITY_OF_RESIDENCE.name())) {
                                if(question.getAnswerCode()!=null && question.getAnswerCode().length()>0) {
                                    // Each slash-separated answer part goes under the matching
                                    // part of the question key, so "A/B/C" with key "x/y/z" puts
                                    // x=A, y=B, z=C. The key must have at least as many parts as
                                    // the answer, or indexing the key parts throws.
                                    String[] answerList = question.getAnswerCode().split("/");
                                    String[] quesKeyList = question.getQuestionKey().split("/");
                                    for(int k = 0; k < answerList.length; k++) {
                                        declaration.put(quesKeyList[k],answerList[k]);
                                    }
                                }
                            }
                            else if(question.getQuestionKey().startsWith("Static_")) {
                                JSONObject answerObject = new JSONObject();
                                // The id is the text after the first underscore; "Static_12" gives
                                // "12". A key with nothing after the underscore throws.
                                answerObject.put("qnId", question.getQuestionKey().split("_")[1]);
                                answerObject.put("qnTyp", "S");
                                // Slashes in the answer are sent as dashes, so "01/02" becomes
                                // "01-02".
                                answerObject.put("qnAns", question.getAnswerCode().replace("/","-"));
                                answerArray.put(answerObject);
                                break;
                            } else {
                                if(!question.getAnswerCode().equalsIgnoreCase("SELECT")) {
                                    declaration.put(question.getQuestionKey(),question.getAnswerCode());
                                }
                                break;
                            }
                            break;

                        case 0:
                        case 5:
                            if(question.getQuestionKey().startsWith("Static_")) {
                                JSONObject answerObject = new JSONObject();
                                answerObject.put("qnId", question.getQuestionKey().split("_")[1]);
                                answerObject.put("qnTyp", "S");
                                // Yes and No are compared against the localized display strings
                                // and sent as "Y" and "N"; any other non-empty text is sent as
                                // typed, and an empty answer adds no entry.
                                if(question.getAnswerText().equalsIgnoreCase(getString(TextMapping.YES_TEXT))) {
                                    answerObject.put("qnAns", "Y");
                                    answerArray.put(answerObject);
                                } else if(question.getAnswerText().equalsIgnoreCase(getString(TextMapping.NO_TEXT))) {
                                    answerObject.put("qnAns", "N");
                                    answerArray.put(answerObject);
                                }
                                else if(question.getAnswerText()!=null && !question.getAnswerText().equalsIgnoreCase("")) {
                                    answerObject.put("qnAns", question.getAnswerText());
                                    answerArray.put(answerObject);
                                }

                            } else if(question.getQuestionKey().startsWith("Dynamic")) {
                                JSONObject answerObject = new JSONObject();
                                answerObject.put("qnId", question.getQuestionKey().split("_")[1]);
                                answerObject.put("qnTyp", "D");
                                if(question.getAnswerText().equalsIgnoreCase(getString(TextMapping.YES_TEXT))) {
                                    answerObject.put("qnAns", "Y");
                                    answerArray.put(answerObject);
                                } else if(question.getAnswerText().equalsIgnoreCase(getString(TextMapping.NO_TEXT))) {
                                    answerObject.put("qnAns", "N");
                                    answerArray.put(answerObject);
                                }
                                else if(question.getAnswerText()!=null && !question.getAnswerText().equalsIgnoreCase("")) {
                                    answerObject.put("qnAns", question.getAnswerText());
                                    answerArray.put(answerObject);
                                }

                            } else if(question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.DATE_OF_BIRTH.name())
                                    || question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.PASSPORT_EXPIRY.name())
                                    || question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.ARRIVAL_DATE.name())
                                    || question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.DEPARTURE_DATE.name())) {
                                // dates are sent with their slash-separated parts in reverse order
                                String[] yyyddmm = question.getAnswerText().split("/");
                                StringBuilder dob = new StringBuilder();
                                for (int k=yyyddmm.length-1;k >= 0; k--) {
                                    dob.append(yyyddmm[k]);
                                }
                                declaration.put(question.getQuestionKey(),dob.toString());
                            } else if (question.getQuestionKey().equalsIgnoreCase("pdt_qrcode")) {
                                // The answer code selects the QR outcome, and its localized
                                // description is sent as static question 6.
                                QrAnswer qrAnswer = QrAnswer.from(question.getAnswerCode());
                                String qnAns = qrAnswer.getDescription(this);
                                JSONObject answerObject = new JSONObject();
                                answerObject.put("qnId", "6");
                                answerObject.put("qnTyp", "S");
                                answerObject.put("qnAns", qnAns);
                                answerArray.put(answerObject);

                                // add pdt details on successful upload or failed requirements
                                if (qrAnswer == QrAnswer.SUCCESSFUL_UPLOAD || qrAnswer == QrAnswer.FAIL_REQUIREMENTS) {
                                    declaration.put("pdtDetails", new JSONObject(question.getAnswerText()));
                                }
                            } else {
                                if(question.getQuestionKey().startsWith("vesselName")) {
                                    if(question.getAnswerText()!=null && !question.getAnswerText().equalsIgnoreCase("")) {
                                        declaration.put(question.getQuestionKey(),question.getAnswerText());
                                    }
                                }
                                if(question.getQuestionKey().startsWith("vehicleNo")) {
                                    if(question.getAnswerText()!=null && !question.getAnswerText().equalsIgnoreCase("")) {
                                        declaration.put(question.getQuestionKey(),question.getAnswerText().replace(" ",""));
                                    }
                                }
                                // Flight numbers are sent only when longer than two characters,
                                // with spaces removed. Because this if/else is separate from the
                                // vehicle check above, a vehicle key also passes the else branch
                                // and is put again with its spaces kept, replacing the stripped
                                // value.
                                if(question.getQuestionKey().startsWith("flightNo")) {
                                    if(question.getAnswerText()!=null && !question.getAnswerText().equalsIgnoreCase("") && question.getAnswerText().length() > 2) {
                                        declaration.put(question.getQuestionKey(),question.getAnswerText().replace(" ",""));
                                    }
                                } else {
                                    if(question.getAnswerText()!=null && !question.getAnswerText().equalsIgnoreCase("")) {
                                        declaration.put(question.getQuestionKey(),question.getAnswerText());
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Builds one JSON object per existing declaration, each holding its "deno" and an "answers"
     * array, and collects them in updateJsonObjects. Iteration follows the key order of
     * declarationDeno, so both maps must share the same indexes.
     */
    public void constructUpdateEdeRequest(Map<Integer, ArrayList<Chapter>> declarationList, Map<Integer, String> declarationDeno) {
        JSONObject finalJson = new JSONObject();
        // Reset on every call so that objects from an earlier submission are not sent again.
        updateJsonObjects = new ArrayList<>();
        try{
            if(declarationList.size() > 0) {
                for(Integer index: declarationDeno.keySet()) {
                    JSONObject declaration = new JSONObject();
                    declaration.put("deno", declarationDeno.get(index));
                    JSONArray answerArray = new JSONArray();
                    ArrayList<Chapter> chapterList = declarationList.get(index);
                    constructDeclarationObject(index, declaration, answerArray, chapterList);
                    declaration.put("answers", answerArray);
                    updateJsonObjects.add(declaration);
                }
                finalJson.put("declarations", updateJsonObjects);
                finalJson.toString();
            }
        } catch(JSONException je) {}
    }



    /**
     * Splits the group's declarations into updates, which already have a declaration number, and
     * new ones, which do not, keyed by their position in groupDeclarationMap.
     */
    public void submitGroupDeclarationAnswers() {
        Map<Integer, ArrayList<Chapter>> updateDeclarationMap = new LinkedHashMap<>();
        Map<Integer, ArrayList<Chapter>> newDeclarationMap = new LinkedHashMap<>();
        updateDeclarationDeno = new LinkedHashMap<>();
        declarationUniqueNoMapping = new LinkedHashMap<>();
        // The index counts every entry, so new and updated declarations keep their original group
        // position and the two maps can leave gaps.
        int index = 0;
        for(Integer id :groupDeclarationMap.keySet()){
            ArrayList<Chapter> updateChapterList = new ArrayList<>();
            ArrayList<Chapter> newChapterList = new ArrayList<>();
            if(groupDeclarationMap.containsKey(id)){
                BaseListDataModel dataModel = groupDeclarationMap.get(id);

                for(int i = 0; i < dataModel.getListData().size(); i++){
                    String chapterKey = dataModel.getModel(i).getChapter().getChapterClassId();
                    // The trip data is always read from list item 1, so every declaration model
                    // must hold a TripDataModel at that position.
                    TripDataModel tripData = (TripDataModel)groupDeclarationMap.get(id).getListData().get(1);
                    if(tripData.getDeNo()!=null && !tripData.getDeNo().equalsIgnoreCase("")) {
                        if (chapterKey.equals(ChapterIdentifiers.Particulars.name())) {
                            // The Particulars chapter is prepared under the class id of chapter 1
                            // instead of its own.
                            updateChapterList.add(prepareAnswerObject(dataModel.getModel(i).getChapter(), dataModel.getModel(1).getChapter().getChapterClassId()));
                        } else {
                            updateChapterList.add(prepareAnswerObject(dataModel.getModel(i).getChapter(), chapterKey));
                        }
                        // The same list object is put again on each pass, so the map ends up
                        // holding every chapter of this declaration.
                        updateDeclarationMap.put(index, updateChapterList);
                        updateDeclarationDeno.put(index,tripData.getDeNo());
                    } else {
                        if (chapterKey.equals(ChapterIdentifiers.Particulars.name())) {
                            newChapterList.add(prepareAnswerObject(dataModel.getModel(i).getChapter(), dataModel.getModel(1).getChapter().getChapterClassId()));
                        } else {
                            newChapterList.add(prepareAnswerObject(dataModel.getModel(i).getChapter(), chapterKey));
                        }
                        newDeclarationMap.put(index, newChapterList);
                    }
                }
            }
            index++;
        }

        // declarations without a declaration number are submitted as new
        if (newDeclarationMap.size() > 0){
            constructSubmitEdeRequest(newDeclarationMap);
        }


        // declarations that already have a declaration number are updated
        if (updateDeclarationMap.size() > 0){
            constructUpdateEdeRequest(updateDeclarationMap, updateDeclarationDeno);
        }
    }

    /**
     * Returns true only when the given date is strictly before the arrival date. Without a stored
     * arrival date it returns false.
     */
    public boolean isLessThanArrivalDate(String text){
        if(arrivalDate!=null) {
            return UtilityFunctions.getDateTime(arrivalDate).getTimeInMillis() > UtilityFunctions.getDateTime(text).getTimeInMillis();
        } else {
            return false;
        }
    }

    /**
     * Holds the views of one spinner row; a fresh one is created and tagged on every bind instead
     * of being reused.
     */
    static class ViewHolder {
        TextView tripText;
        View divider;
    }

    public void showWarningPopUp(String warningMessage) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        AlertDialog alert11 = null;

        TextView title = new TextView(this);
        title.setText(getString(TextMapping.ERROR));
        title.setBackgroundColor(getResources().getColor(R.color.smartflow_blue));
        title.setPadding(10, 30, 10, 30);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18.0F);
        builder1.setCustomTitle(title);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View child = layoutInflater.inflate(R.layout.information_message_view, null);
        linearLayout.addView(child);
        builder1.setMessage(warningMessage);
        builder1.setView(linearLayout);
        LayoutInflater inflater1 = (LayoutInflater)
                getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView1 = inflater1.inflate(R.layout.alert_dialog_layout, null);
        Button positive1 = (Button) promptView1.findViewById(R.id.btnPositive);
        Button negative1 = (Button) promptView1.findViewById(R.id.btnNegative);
        Button neutral1 = (Button) promptView1.findViewById(R.id.btnNeutral);
        negative1.setVisibility(View.GONE);
        neutral1.setVisibility(View.GONE);
        positive1.setText(this.getString(TextMapping.OK_TEXT));
        builder1.setView(promptView1);
        alert11 = builder1.create();
        alert11.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert11.getWindow().getAttributes();

        // The progress indicator is hidden before the dialog appears so it does not stay over the
        // message.
        showHideProgress(false, false, false);
        alert11.show();
        final AlertDialog alertD = alert11;
        // The message view exists only after show(), so it is looked up here; it is set to follow
        // links and show up to 20 lines.
        TextView textView = (TextView) alertD.findViewById(android.R.id.message);
        textView.setGravity(Gravity.LEFT);
        textView.setLinkTextColor(Color.BLUE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setMaxLines(20);
        textView.setText(warningMessage);
        positive1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertD.dismiss();
                // OK always leaves this screen for the group declaration list, and the transition
                // animation is turned off.
                InfoHolder infoHolder=new InfoHolder(-1, EnumMaps.GROUP_LIST);
                Intent decListActivity = new Intent(CreateGroupDeclarationActivity.this, ProfileDeclarationListActivity.class);
                decListActivity.putExtra("infoobject",infoHolder);
                startActivity(decListActivity);
                CreateGroupDeclarationActivity.this.finish();
                CreateGroupDeclarationActivity.this.overridePendingTransition(0, 0);
            }
        });
    }


    public class CustomAdapter extends BaseAdapter {

        LayoutInflater inflater;
        List<String> dec_list;

        public CustomAdapter(Context context, int textViewResourceId, List objects) {
            dec_list = objects;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return dec_list.size();
        }

        public String getItem(int position) {
            return dec_list.get(position);
        }

        public long getItemId(int position) {
            // Every item reports id 0, so stable ids cannot be used to tell rows apart.
            return 0L;
        }



        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView)
            {
                convertView = inflater.inflate(R.layout.custom_spinner_items, null);
            }
            ViewHolder viewHolder = new ViewHolder();
            ImageButton buttondelete = (ImageButton) convertView.findViewById(R.id.deleteTrip);
            viewHolder.tripText = (TextView) convertView.findViewById(R.id.decitem);
            RelativeLayout relativeLayout=(RelativeLayout)convertView.findViewById(R.id.spinnerLayout);
            ImageView imageView=(ImageView)convertView.findViewById(R.id.dec_type);
            viewHolder.tripText.setText(dec_list.get(position));
            viewHolder.divider = (View) convertView.findViewById(R.id.action_divider);
            // The divider is hidden in the closed spinner and shown only in dropdown rows.
            viewHolder.divider.setVisibility(View.INVISIBLE);
            convertView.setTag(viewHolder);
            return convertView;
        }

        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {

            if (null == convertView)
            {
                convertView = inflater.inflate(R.layout.custom_spinner_items, null);
            }
            ViewHolder viewHolder = new ViewHolder();
            ImageButton buttondelete = (ImageButton) convertView.findViewById(R.id.deleteTrip);
            viewHolder.tripText = (TextView) convertView.findViewById(R.id.decitem);
            RelativeLayout relativeLayout=(RelativeLayout)convertView.findViewById(R.id.spinnerLayout);
            viewHolder.divider = (View) convertView.findViewById(R.id.action_divider);
            ImageView imageView=(ImageView)convertView.findViewById(R.id.dec_type);
            viewHolder.tripText.setText(dec_list.get(position));
            viewHolder.divider.setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);

            return convertView;
        }
    }

    // Reacts to finish, save and submit broadcasts for the group declaration screen.
    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context ctx, Intent intent) {
            // Every broadcast reaching this receiver must carry an action, since it is compared
            // without a null check. Matching ignores case.
            if (intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {
                finish();
                // Passing 0 for both animations makes the screen close without a transition.
                overridePendingTransition(0, 0);
            }
            else if (intent.getAction().equalsIgnoreCase("filter.KillThis")) {
                String metaDataPageName=intent.getStringExtra("metadataPageName");
                // Only the page whose simple class name matches the extra closes, so other screens
                // ignore this request. The extra must be present.
                if( metaDataPageName.equalsIgnoreCase(CreateGroupDeclarationActivity.class.getSimpleName()) ) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
            else if (intent.getAction().equalsIgnoreCase("filterbrUI.declarationsaveasdraft")) {
                // The trip type is only adjusted when the save was triggered by the back button;
                // other saves keep it as it is.
                if(isBackButtonPressed) {
                    switch (infoHolderMain.getScreenMode()) {
                        case UPDATE_GROUP_DECLARATION:
                            // When updating, a submitted declaration stays Submitted and anything
                            // else becomes Draft.
                            if(grouplist.getListData().get(0).getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Submitted.name())) {
                                grouplist.getListData().get(0).setTrip_type(Enums.DeclarationType.Submitted.name());
                            }else{
                                grouplist.getListData().get(0).setTrip_type(Enums.DeclarationType.Draft.name());
                            }
                            break;
                        // An editable preview never downgrades a submitted declaration, and other
                        // types are left unchanged.
                        case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE:
                            if(grouplist.getListData().get(0).getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Submitted.name())) {
                                grouplist.getListData().get(0).setTrip_type(Enums.DeclarationType.Submitted.name());
                            }
                            break;
                        default:
                            // Every other screen mode always saves as Draft.
                            grouplist.getListData().get(0).setTrip_type(Enums.DeclarationType.Draft.name());
                            break;
                    }
                }
                // Waits one second on this thread's looper before continuing after the auto-save.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    startActivityAfterAutoSave();
                }, 1000);
            }
            else if (intent.getAction().equalsIgnoreCase("filterbrUI.declarationgroupsaveasdraft")) {
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    startActivityAfterAutoSave();
                }, 1000);
            }else if (intent.getAction().equalsIgnoreCase("filterbrUI.declarationsave")) {
                Intent intent1=new Intent("filterbrDB.groupsave");
                // Only the first group entry is sent, and it must implement Parcelable or the cast
                // throws.
                intent1.putExtra("userDataMetaData", (Parcelable) grouplist.getListData().get(0));
                // Only receivers holding this permission get the broadcast.
                sendBroadcast(intent1, "com.idemia.eac.permission.BCSR");
            }else if (intent.getAction().equalsIgnoreCase("filterbrUI.groupsave")) {
                // Nothing to do once the group is saved
            }else if (intent.getAction().equalsIgnoreCase("filterbrUI.submitdeclaration")) {
            // Submit Declaration
                String groupId = grouplist.getListData().get(0).getGroupUniqueNumber();
                // The database side receives the group id wrapped in a string list rather than a
                // bare string.
                StringListDataModel temp = new StringListDataModel();
                temp.add(groupId);
                Intent intent1 = new Intent("filterbrDB.groupsubmit");
                intent1.putExtra("userDataMetaData", temp);
                sendBroadcast(intent1, "com.idemia.eac.permission.BCSR");
            }else if (intent.getAction().equalsIgnoreCase("filterbrUI.groupsubmit")) {
                // Display Barcode
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    InfoHolder temp = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.GROUP_DECLARATION_QR_PREVIEW_MODE);
                    temp.setDeclarationIds(getDeclarationIds());
                    // The first entry is marked Submitted before being passed to the barcode
                    // screen.
                    grouplist.getListData().get(0).setTrip_type(Enums.DeclarationType.Submitted.name());
                    temp.setGroupListDataModel(grouplist);
                    Intent intent2 = new Intent(CreateGroupDeclarationActivity.this, BarCodeDisplayActivity.class);
                    intent2.putExtra("infoobject", temp);
                    startActivity(intent2);
                    finish();
                    overridePendingTransition(0, 0);
                }, 1000);
            }

        }
    }
}
