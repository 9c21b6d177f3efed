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
import android.os.AsyncTask;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.pdt.QrAnswer;
import android.widget.AdapterView;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.templates.DeclarationTemplate;
import java.util.Iterator;
import java.util.Set;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.Validation;
import com.valsanix.smartflow.ica_smartflow.templates.StaticData;
import com.valsanix.smartflow.ica_smartflow.ui.view.DisclaimerSelection;
import com.valsanix.smartflow.ica_smartflow.utils.PatternMatcher;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper;
import java.util.Optional;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import com.valsanix.smartflow.ica_smartflow.datamodels.StringListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response.CovidTest;
import com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response.VerifyQrResponse;
import com.valsanix.smartflow.ica_smartflow.edeInterface.EDEInterface;
import com.valsanix.smartflow.ica_smartflow.edeInterface.EdeKeys;
import com.valsanix.smartflow.ica_smartflow.edeInterface.SubmitEdeResponse;
import com.valsanix.smartflow.ica_smartflow.utils.Constants;
import io.reactivex.rxjava3.disposables.Disposable;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.UUID;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripListDataModel;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.ChapterIdentifiers;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.DeclarationType;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.QuestionIdenfiers;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping;
import com.valsanix.smartflow.ica_smartflow.utils.PreferenceUtility;
import org.json.JSONException;
import com.valsanix.smartflow.ica_smartflow.datamodels.ConditionalQuestion;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.QuestionType;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ListView;
import com.valsanix.smartflow.ica_smartflow.ui.adapter.SearchableDropDownAdapter;
import java.util.Calendar;
import java.util.Collection;
import java.util.TimeZone;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.inputmethod.InputMethodManager;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.EnumMaps;
import android.content.BroadcastReceiver;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

/**
 * Screen that builds and validates the individual declaration form, one chapter of questions at a
 * time, and keeps cross-field state (phone, email, last city, carrier prefix) in fields shared by
 * all listeners it creates.
 *
 * Screen logic for yes/no and QR-code questions, arrival-date labelling, submitting the
 * declaration to the broadcast and EDE services, and checking that every chapter's answers are valid.
 *
 * Builds the answers of an individual declaration from the chapters behind the declaration
 * dropdown. Answers are either saved locally through a broadcast or the content provider, or
 * turned into the JSON request for an update.
 *
 * Screen for creating or editing one declaration. The navigation flags below record which control
 * asked to leave, so that createActivityAfterSave can pick the destination once the user confirms.
 */
public class CreateIndvDeclarationActivity extends BaseActivity {
    /**
     * Log tag, used only by the searchable-dropdown text watcher that createDataLayout attaches to
     * each searchable row.
     */
    private static final String TAG = "CreateIndvDeclarationActivity";

    private ViewGroup appbarTop;
    private ViewGroup breadcrumbs;
    private ViewGroup contentContainer;
    /**
     * Spinner of chapter titles. Its adapter count bounds the chapter loops in validateAllAnswers,
     * contentHandling, autoRunConditionalQuestionMapping and the answer builders. Position i there
     * is read as index i of declarationObjects, so the two lists must stay in the same order.
     */
    private Spinner declarationDropdown;
    private LayoutInflater layoutInflater;

    private Group contentGroup;
    private BottomNavigationBar bottomNavigationBar;
    /**
     * Registered in onCreate and launched by the scan button of each QR question. Results pass
     * through the view model's callback into its QR subject, which every QR row built by
     * pdtQuestionView subscribes to.
     */
    private ActivityResultLauncher<Intent> qrScanLauncher;
    /**
     * Supplies the activity-result callback for scans and the subject that carries scan results
     * back to the QR rows.
     */
    private CreateDeclarationViewModel viewModel;
    /**
     * Read from the intent extra "infoobject". Almost every branch in the class switches on its
     * screen mode, so it must be non-null before createDeclarationObject runs. Preview, edit and
     * back handling change its mode in place as the user moves between steps.
     */
    InfoHolder infoHolderMain = null;
    /**
     * Models behind the spinner. In the create and update flows index 0 is a trip, cast straight
     * to TripDataModel in many places, and the particulars model follows it.
     * generateNewDeclaration prepends each new trip, so the newest trip is always first and its
     * declaration number is the one checked for locking rules.
     */
    BaseListDataModel declarationObjects = new BaseListDataModel();
    /**
     * Collection time of the last graded test scan. When an arrival date is picked again,
     * showDateSelectionDialog uses it to re-grade the stored QR answer without a new scan.
     */
    private OffsetDateTime pdtCollectionDateTime;
    /**
     * Class id of the chapter on screen, and the key used by chaptersMap, lastcityMap and
     * checkboxstate. createSpinnerLayout also sets it to each chapter in turn while building, so
     * during a build it names the chapter whose rows are being made.
     */
    String selectedChapter = "";
    /**
     * Set only by the spinner listener. prefillQuestionValue and enableCheckbox use it, not
     * selectedChapter, to find the chapter whose rows they fill or enable.
     */
    String currentselectedChapter = "";
    private ScrollView contentScrollView;

    /**
     * Carrier code taken from the CARRIER_CD answer, the part before the comma. While it is set,
     * the FLIGHT_NO field is kept starting with it, and a flight number equal to the bare prefix
     * counts as empty. addTrip resets it to null for the new trip.
     */
    String CarrierCodePrefix;
    /**
     * Spinner adapter, replaced on every createSpinnerLayout call. The arrival-date watcher swaps
     * its dec_list so that renamed chapter titles show at once.
     */
    CustomAdapter adapter;
    ImageButton addBtn;
    ImageButton saveBtn;
    ImageButton previewBtn;
    RobotoButton btnAdd;
    RobotoButton btnPreview;
    RobotoButton btnSave;
    /**
     * Points at the most recently built or enabled next-city checkbox. enableCheckbox and
     * prefillQuestionValue re-point it at the current chapter's row before enabling it.
     */
    CheckBox checkboxNextCity;
    /**
     * Reassigned by each createDataLayout call, so after a build it belongs to the last chapter
     * built. The spinner listener re-points it at the first chapter's box while in preview. Both
     * the preview submit and the chapter switch check it.
     */
    CheckBox healthDeclarationCheckBox;
    /**
     * Single update request, set by constructUpdateEdeRequest only when a declaration number is
     * given. submitEde posts it as an update when it has a "deno" key.
     */
    JSONObject declarationJsonObject;
    /**
     * Array of new-declaration requests, one per trip. constructUpdateEdeRequest rebuilds it, and
     * submitEde posts it when there is no declaration number.
     */
    JSONArray declartionJsonArray;
    /**
     * Health-declaration block of the chapter last built or shown. It is always the second-to-last
     * child of a chapter layout.
     */
    LinearLayout declarationLayout;
    ImageView edit_nav;
    ImageView preview_nav;
    boolean previewview;
    TextView profileView;
    String mid;

    /**
     * Chapter layout currently placed in contentContainer. The touch listener that hides the
     * keyboard is attached to it.
     */
    LinearLayout currentView = null;
    /**
     * Linked (second) field of PHONE_NUMBER_COUNTRY, captured by its watcher and by
     * validateAnswers. confirmcountryCode holds the same field of CONFIRM_PHONE_NUMBER_COUNTRY.
     */
    String countryCode = null;
    String confirmcountryCode = null;
    /**
     * Main field of PHONE_NUMBER_COUNTRY, with confirmphoneNo for the confirmation row. A pair is
     * compared only once both sides are non-null, and the comparison ignores case.
     */
    String phoneNo = null;
    String confirmphoneNo = null;
    /**
     * Selection state of the LIST_OF_COUNTRIES multi-select. map holds answer position to text for
     * chosen entries, removedmap holds entries that were unticked, and both are handed to the
     * dropdown adapter. Reset by addTrip and each time that dropdown is opened.
     */
    LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
    LinkedHashMap<Integer, String> removedmap = new LinkedHashMap<Integer, String>();
    /**
     * Chosen country texts and codes, in the order picked. They become the newline-joined answer
     * text and the comma-joined answer code of the country question.
     */
    List<String> combinedList = new ArrayList<String>();
    List<String> combinedTags = new ArrayList<String>();
    /**
     * Last EMAIL and RE_ENTER_EMAIL values typed or validated. A mismatch between them is checked
     * case-insensitively.
     */
    String email = null;
    String confirmemail = null;

    /**
     * Row last found invalid by validateAnswers. The posted scroll runnable reads this field when
     * it runs, not when it is posted.
     */
    View firstErroredView = null;
    /**
     * Chapter class id to its built layout. Each layout holds one row per shown question, then the
     * health-declaration block, then, in the create, update, preview and single-profile modes, the
     * button bar; that is why row loops stop at getChildCount() - 2. Entries are built once and
     * reused until the update broadcast clears the map.
     */
    HashMap<String, LinearLayout> chaptersMap = new HashMap<String, LinearLayout>();

    /**
     * True until initialiseView has shown the first chapter. While true, dropdown row selections
     * skip conditional handling, which initialiseView then runs once.
     */
    boolean isInitialising = true;
    /**
     * Number given to the next trip title. addTrip only adds a trip while it is 3 or less.
     * generateNewDeclaration and the update-mode title loop increment it, and trip deletion
     * decrements it.
     */
    int trip_index = 1;
    boolean isHomeButtonPressed = false;
    boolean isBarCodeButtonPressed;
    boolean isBackButtonPressed = false;
    /**
     * Daily limit shown in the too-many-trips message. It is 3 unless the PER_DAY config value is
     * set to something other than empty or "0".
     */
    int PER_DAY = 3;

    /**
     * Open searchable-dropdown dialog, or null. showDropDownList only builds a dialog while this
     * is null, and the dismiss listener clears it again.
     */
    Dialog dropDownPickerDialog = null;
    boolean isHelpButtonPressed = false;
    boolean isLanguageButtonPressed = false;
    boolean isPreviewButtonPressed = false;
    TextView successText = null;
    /**
     * Set by the plain-save branch of createActivityAfterSave. startMainActivityAfterSuccessSave
     * only navigates when it is true.
     */
    boolean isSaveAsDraft = false;

    /**
     * Arrival date text as day/month/year, for example 05/07/2021. The date watcher, date picker,
     * validation and first build write it. Departure limits, QR grading and chapter titles read
     * it.
     */
    String arrivalDate = null;
    /**
     * Display text of the last-city answer in the current chapter. lastcityMap keeps it per
     * chapter so that switching chapters restores it, and lastcityTag holds the answer code picked
     * with it.
     */
    String lastcity = null;
    Map<String,String> lastcityMap = new HashMap<String,String>();
    String lastcityTag = null;

    /**
     * Whether the current chapter's same-as-last-city checkbox is ticked. checkboxstate stores
     * this per chapter id, and the spinner listener copies it back on each selection.
     */
    boolean isNextCityCheckboxSelected = false;
    HashMap<String,Boolean> checkboxstate = new HashMap<String,Boolean>();

    Timer timer = new Timer();
    /**
     * Captcha attempt counter. It goes up when the popup opens and on each wrong entry, and is
     * reset to 0 on a match or when submit is locked.
     */
    int captchacount = 0;

    /**
     * Upper bound on chosen countries in LIST_OF_COUNTRIES, 14 unless the MAX_SELECT_GREEN_LANE
     * config value overrides it. Searchable answer fields get twice this many lines.
     */
    int noOfCountriesVisited = 14;
    /**
     * Captcha string the user must type back; replaced on reload and after each wrong entry.
     */
    String captchaGenerated = null;
    /**
     * Built by constructUpdateEdeRequest. It maps request index j to the class id of the trip
     * chapter sent at that index, so submitEde can pair the j-th returned key with the right trip.
     */
    Map<Integer, String> declarationUniqueNoMapping = null;

    /**
     * Created and registered once from onCreate, released in onDestroy through clearReceivers.
     */
    private ResultReceiver mReceiver = null;

    /**
     * Registers ResultReceiver for the screen's broadcast actions, only if none is registered yet.
     * Because of the permission argument, only broadcasts from senders that hold that permission
     * are delivered.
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
            intentFilter.addAction("filterbrUI.updatemanagedeclarations");
            registerReceiver(mReceiver, intentFilter, "com.idemia.eac.permission.BCSR", null);
        }
    }

    /**
     * Unregisters and forgets the receiver. The null check means a second call does nothing.
     */
    private void clearReceivers() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Preferences file "account_data". The captcha submit reads its "offline" value to choose
     * between the local broadcast submit and the network submit.
     */
    SharedPreferences pref = null;
    /**
     * Sets the screen up in a fixed order. Intent data comes first, because
     * createDeclarationObject and every later step switch on its screen mode. The models come
     * next, then the receiver, and last the views built from those models.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_indv_dec_view);
        contentGroup = findViewById(R.id.group_content);
        pref = getSharedPreferences("account_data", MODE_PRIVATE);
        layoutInflater = getLayoutInflater();
        viewModel = new ViewModelProvider(this).get(CreateDeclarationViewModel.class);

        // The Activity Result API needs launchers registered while the activity is being created,
        // before it starts, so registration happens here rather than in the scan button listener.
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



    void initialiseView() {
        bottomNavigationBar = findViewById(R.id.bottom_navigation);
        bottomNavigationBar.setOnNavigationItemSelectedListener((item -> {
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
        // The toolbar buttons all start visible; the mode switch further down hides the ones a
        // mode does not use.
        previewBtn.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
        addBtn.setVisibility(View.VISIBLE);
        // Must come before validateAllAnswers, which reads the spinner adapter's count. The
        // adapter is set through runOnUiThread, which runs the block at once because this is the
        // main thread.
        createSpinnerLayout();
        // The config value is used only when it is non-null, non-empty and not "0"; anything else
        // keeps the default of 14. A non-numeric value would make Integer.valueOf throw.
        String noOfGreenLanes = ContentProviderManager.getInstance().getConfigParam(CreateIndvDeclarationActivity.this, EdeConfigParam.MAX_SELECT_GREEN_LANE.toString());
        if(noOfGreenLanes!=null && !noOfGreenLanes.equalsIgnoreCase("") && !noOfGreenLanes.equalsIgnoreCase("0")){
            noOfCountriesVisited = Integer.valueOf(noOfGreenLanes);
        }
        // true sets the messages but neither moves the spinner nor scrolls, so the first screen
        // stays on its chapter.
        validateAllAnswers(true);
        // As on the profile screen, the Particulars rows start in the visibility that matches the
        // stored answers (the IC number shows for a Malaysian), keeping their values.
        conditionalAnswerHandling(null, Enums.ChapterIdentifiers.Particulars.name(), "", false);
        // From here on, dropdown selections run conditional handling.
        isInitialising = false;
        contentContainer.removeAllViews();
        // selectedChapter still names the last chapter handled in createSpinnerLayout's loop. The
        // spinner's selection callback swaps in the selected chapter's layout when it fires.
        currentView = chaptersMap.get(selectedChapter);
        contentContainer.addView(currentView);
        onClickSave(saveBtn);
        onClickBottomSave();

        onClickAdd(addBtn);
        onClickBottomAdd();

        onClickPreview();
        onClickBottomPreview();

        edit_nav = breadcrumbs.findViewById(R.id.secnavigation);
        // Adjusts the controls for the screen mode; any mode not listed keeps the defaults set
        // above.
        switch (infoHolderMain.getScreenMode()) {
            case CREATE_DECLARATION_SELECTION_SCREEN:
                breadcrumbs.setVisibility(View.VISIBLE);
                edit_nav.setBackgroundResource(R.drawable.circle_view);
                addBtn.setVisibility(View.VISIBLE);
                saveBtn.setImageResource(R.drawable.ic_content_save);
                break;
            // Read-only view of a stored declaration. Inputs are disabled, and the next button
            // becomes the pencil that switches to update mode.
            case CREATE_DECLARATION_PREVIEW_MODE_EDITABLE:

                breadcrumbs.setVisibility(View.GONE);
                saveBtn.setVisibility(View.INVISIBLE);
                previewBtn.setVisibility(View.VISIBLE);
                addBtn.setVisibility(View.INVISIBLE);
                previewBtn.setImageResource(R.drawable.ic_pencil);
                contentHandling(false);
                // When the declaration has a number and UtilityFunctions.checkDate accepts its
                // stored arrival date, even the pencil is hidden and the record cannot be reopened
                // here.
                TripDataModel tripDataModel = ((TripDataModel) declarationObjects.getListData().get(0));
                if (!tripDataModel.getDeNo().equalsIgnoreCase("")) {
                    if(UtilityFunctions.checkDate(tripDataModel.getArrivalDate()))
                        previewBtn.setVisibility(View.INVISIBLE);
                }

                break;
            case CREATE_DECLARATION_UPDATE_SCREEN:
                breadcrumbs.setVisibility(View.VISIBLE);
                edit_nav.setBackgroundResource(R.drawable.circle_view);
                addBtn.setVisibility(View.VISIBLE);
                saveBtn.setImageResource(R.drawable.ic_content_save);
                tripDataModel = ((TripDataModel) declarationObjects.getListData().get(0));
                // A non-empty declaration number marks a submitted declaration. New trips and
                // draft saves are hidden for it, so only the preview-and-submit path stays.
                if (!tripDataModel.getDeNo().equalsIgnoreCase("")) {
                    btnAdd.setVisibility(View.GONE);
                    addBtn.setVisibility(View.INVISIBLE);
                    saveBtn.setVisibility(View.INVISIBLE);
                    btnSave.setVisibility(View.GONE);
                }
                // Seeds arrivalDate so that departure limits and QR grading work before the
                // arrival row is touched.
                arrivalDate = tripDataModel.getArrivalDate();
                break;
        }
        // Tapping the form hides the keyboard. Returning false leaves the touch to normal
        // handling, so fields still receive it.
        currentView.setOnTouchListener((v, event) -> {
            hideKeyboard(v);
            return false;
        });
    }


    /**
     * Top and bottom preview buttons share one handler, whose effect depends on the current screen
     * mode.
     */
    private void onClickPreview() {
        previewBtn.setOnClickListener(v -> OnPreviewButtonPressed());
    }

    private void onClickBottomPreview() {
        btnPreview.setOnClickListener(v -> OnPreviewButtonPressed());
    }

    /**
     * Moves the screen forward one step. Editing modes validate every chapter and switch to
     * preview. Preview modes require the health-declaration tick and then open the captcha. The
     * read-only mode switches to update mode.
     */
    private void OnPreviewButtonPressed() {
        switch (infoHolderMain.getScreenMode()) {
            case CREATE_DECLARATION_SELECTION_SCREEN:
            case CREATE_DECLARATION_UPDATE_SCREEN:
            case CREATE_DECLARATION_SINGLE_PROFILE:
                // The progress overlay is shown first, and validation runs one second later on the
                // main thread, so the overlay is on screen while every chapter is checked.
                showHideProgress(true, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // false moves the spinner to a failing chapter and scrolls to its bad row,
                        // then only the alert and the hidden overlay remain to handle.
                        boolean isValid = validateAllAnswers(false);
                        if (isValid == false) {
                            showHideProgress(false, false);
                            showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.VALIDATION_FAILED));

                        } else if (isValid == true) {
                            isPreviewButtonPressed = true;
                            // The mode changes before contentHandling and createSpinnerLayout run,
                            // so both apply their preview variants: inputs disabled, and the
                            // action bar showing Submit and Edit.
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
                            // With every chapter already in chaptersMap, this call only reuses the
                            // layouts and installs a new adapter.
                            createSpinnerLayout();
                            contentScrollView.fullScroll(View.FOCUS_UP);
                            btnPreview.setText(getString(Enums.TextMapping.SUBMIT_TEXT));
                            btnSave.setText(getString(Enums.TextMapping.EDIT_TEXT));
                            preview_nav = breadcrumbs.findViewById(R.id.thirdnavigation);
                            preview_nav.setBackgroundResource(R.drawable.circle_colorprimary);
                            previewview = true;
                            edit_nav.setBackgroundResource(R.drawable.circle_view_selector);
                            showHideProgress(false, false);
                        }
                    }
                }, 1000);
                break;
            case DECLARATION_PREVIEW_MODE_SINGLE_PROFILE:
            case DECLARATION_PREVIEW_MODE_UPDATE_SCREEN:
                // Submitting needs the health-declaration box ticked. getAnnouncement then runs,
                // and the captcha appears only from its callback, after the progress dialog is
                // closed.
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
                // Leaving the read-only view: switch to update mode, enable the inputs, and
                // restore the next button and both preview listeners.
                infoHolderMain.setScreenMode(Enums.EnumMaps.CREATE_DECLARATION_UPDATE_SCREEN);
                contentHandling(true);
                contentScrollView.fullScroll(View.FOCUS_UP);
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
     * Top and bottom add buttons both call addTrip.
     */
    private void onClickAdd(ImageButton addButton) {
        addButton.setOnClickListener(v -> addTrip());
    }

    private void onClickBottomAdd() {
        btnAdd.setOnClickListener(v -> addTrip());
    }

    /**
     * Shows or hides the mismatch messages on the particulars fields linked to the given question
     * (email and its confirmation, phone country code and phone number).
     *
     * @param questionId identifier of the question that was answered
     * @param answertext answer text of that question
     * @param Tag tag of that question's view
     */
    void prefillParticulars(String questionId, String answertext, String Tag) {
        // Maps the answered question to the row whose message should change: EMAIL to
        // RE_ENTER_EMAIL, PHONE_NUMBER_COUNTRY to CONFIRM_PHONE_NUMBER_COUNTRY, and PHONE_NUMBER
        // to PHONE_NUMBER_COUNTRY. Any other id leaves the list empty and nothing happens.
        List<String> copyQuestions = new ArrayList<>();
        //collect the linked question to validate
        if (questionId.equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())) {
            copyQuestions.add(Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name());
        } else if (questionId.equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
            copyQuestions.add(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name());
        } else if (questionId.equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER.name())) {
            copyQuestions.add(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name());
        }

        // The chapter model comes from selectedChapter, but the rows are always looked up in the
        // Particulars layout. Nothing is updated unless the linked question is also found in the
        // selected chapter's model.
        String selectedChapterKey = selectedChapter;
        Chapter currentChapter = null;
        int index = declarationObjects.indexOf(selectedChapterKey);
        if (index != -1)
            currentChapter = declarationObjects.getModel(index).getChapter();

        LinearLayout chapterLayout = chaptersMap.get("Particulars");
        if (currentChapter != null && chapterLayout != null) {
            for (int i = 0; i < copyQuestions.size(); i++) {
                String currentQuestionId = copyQuestions.get(i);
                if (currentQuestionId.length() > 0) {
                    View chapterQuestions = chapterLayout.findViewWithTag(currentQuestionId);
                    int currentIndex = currentChapter.indexOf(new Question(currentQuestionId));
                    // Only Text questions are handled. All three pair checks run whatever question
                    // triggered the call, and each runs only once both of its values are known.
                    if (currentIndex > -1) {
                        Question linkedQuestion = currentChapter.getQuestions().get(currentIndex);
                        if (linkedQuestion != null && linkedQuestion.getQuestionType() == Enums.QuestionType.Text) {

                            // Any exception inside, such as a missing row or label view, is caught
                            // and dropped, so typing goes on.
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
                                    // Country codes report on the linked label and phone numbers
                                    // on the main label below, so both messages can show on one
                                    // row.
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
     * Adds one more trip chapter. The work runs in an AsyncTask, and insertNewDeclaration posts
     * its own view updates back to the main thread.
     */
    public void addTrip() {
        AsyncTask<Void, Void, Void> extractTask = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... param) {
                // The mode must be CREATE_DECLARATION_SINGLE_PROFILE, or insertNewDeclaration does
                // nothing.
                infoHolderMain.setScreenMode(Enums.EnumMaps.CREATE_DECLARATION_SINGLE_PROFILE);
                // Example: with trips 1 to 3 present, trip_index is 4, so the limit message is
                // shown instead. The message's {0} is filled with PER_DAY.
                if ((trip_index <= 3)){
                // Clears the country multi-select, the last city and the carrier prefix, so the
                // new trip's rows do not start with the previous trip's values.
                map = new LinkedHashMap<>();
                removedmap= new LinkedHashMap<>();
                combinedList =new ArrayList<>();
                combinedTags =new ArrayList<>();
                lastcity=null;
                CarrierCodePrefix=null;
                insertNewDeclaration();
                // Posted after insertNewDeclaration's own runnable, so the overlay is hidden after
                // the new layout's work has been queued.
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

            // Runs on the main thread before doInBackground, so the overlay is visible while the
            // trip is prepared.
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

        // Called with saveBtn from initialiseView; every press goes to onSaveButtonPressed.
        addBtn.setOnClickListener(v -> onSaveButtonPressed());
    }

    private void onClickBottomSave() {

        btnSave.setOnClickListener(v -> onSaveButtonPressed());
    }

    /**
     * In single-profile preview the save control shows a pencil and returns to editing. In every
     * other mode it saves everything as a draft with the progress overlay; the receiver's
     * draft-saved action is what later calls createActivityAfterSave.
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
     * Returns from preview to editing. The mode becomes CREATE_DECLARATION_UPDATE_SCREEN, inputs
     * are re-enabled, and the health box is cleared so it must be ticked again before the next
     * submit. The toolbar and action bar go back to Next and Save.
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

        if (!(((TripDataModel) declarationObjects.getListData().get(0)).getDeNo().equalsIgnoreCase(""))){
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
        // Runs only once layouts exist, and pairs each spinner position i with declarationObjects
        // index i.
        if (chaptersMap.size() > 0) {
            for (int i = 0; i < declarationDropdown.getAdapter().getCount(); i++) {
                if (declarationObjects != null) {
                    String chapterClassId = declarationObjects.getModel(i).getChapter().getChapterClassId();
                    LinearLayout chapterLayout = chaptersMap.get(chapterClassId);
                    TripDataModel tripinfo = (TripDataModel) declarationObjects.getListData().get(0);

                    // Recomputes which conditional rows are visible, for all chapters and without
                    // clearing answers, before rows are enabled or disabled. Only rows visible
                    // afterwards are touched.
                    autoRunConditionalQuestionMapping(false, chapterClassId);
                    if (chapterLayout != null) {
                        // Child j is paired with question j. This holds when createDataLayout
                        // built one row for every question. The last two children, the health
                        // block and the button bar, are skipped.
                        for (int j = 0; j < chapterLayout.getChildCount()-2; j++) {
                            Question currentQuestion = declarationObjects.getModel(i).getChapter().getQuestions().get(j);
                            View aView = chapterLayout.getChildAt(j);
                            if (aView.getVisibility() == View.VISIBLE) {
                                aView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                // The question type is read back from the tag that
                                // createDataLayout put on question_text.
                                switch (Enums.QuestionType.valueOf(aView.findViewById(R.id.question_text).getTag().toString())) {
                                    case DropDown:
                                        ((Spinner) aView.findViewById(R.id.answer_spinner)).setEnabled(enabledMode);
                                        // Dropdowns change their divider colour along with their
                                        // enabled state: smartflow yellow when editable, disabled
                                        // yellow otherwise.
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

                                        // Yes/no rows also hide their extra requirement note when
                                        // disabled.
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

                                        // QR rows never show the scan button here, whatever
                                        // enabledMode is. Their status line is hidden when the
                                        // answer is NOT_APPLICABLE.
                                        if (currentQuestion.getQuestionKey()
                                            .equalsIgnoreCase("pdt_qrcode")) {

                                            View btnPdtQrcode = aView.findViewById(R.id.btn_pdt_qrcode);
                                            if (btnPdtQrcode != null) {
                                                btnPdtQrcode.setVisibility(View.GONE);
                                            }

                                            QrAnswer qrAnswer = QrAnswer.from(currentQuestion.getAnswerCode());
                                            if (qrAnswer == QrAnswer.NOT_APPLICABLE) {
                                                //hide the add text when the QR answer is not applicable
                                                aView.findViewById(R.id.addtext).setVisibility(View.GONE);
                                            }
                                        }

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
                                        // Disabled date rows hide their hint text; enabling leaves
                                        // the hint as it was.
                                        if (!enabledMode) aView.findViewById(R.id.addtext).setVisibility(View.GONE);
                                        break;
                                    case SearchableDropDown:
                                        //This block of code for selection value with searching keyword in textbox
                                        ((TextView) aView.findViewById(R.id.answer_text)).setEnabled(enabledMode);
                                        // The next-city checkbox follows its field's enabled
                                        // state.
                                        if ((CheckBox) aView.findViewById(R.id.nextCityCheckBox) != null) {
                                            ((CheckBox) aView.findViewById(R.id.nextCityCheckBox)).setEnabled(enabledMode);
                                        }


                                        if (!(tripinfo.getDeNo().equalsIgnoreCase(""))) {
                                            if (currentQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.NATIONALITY.name()) && (currentQuestion.getAnswerText() != null && currentQuestion.getAnswerText().length() > 0) && (!currentQuestion.getAnswerText().equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT)))) {
                                                //a selected nationality stays read-only

                                                ((TextView) aView.findViewById(R.id.answer_text)).setEnabled(false);
                                            }

                                        }
                                        if (!enabledMode) aView.findViewById(R.id.addtext).setVisibility(View.GONE);


                                }

                            }
                        }
                        // Sets up the action bar for the mode. The last child of the layout is the
                        // button bar and the one before it is the health block.
                        switch (infoHolderMain.getScreenMode()) {
                            case DECLARATION_PREVIEW_MODE_SINGLE_PROFILE:
                                View actionLayout = chapterLayout.getChildAt(chapterLayout.getChildCount() - 1);

                                actionLayout.findViewById(R.id.addButton).setVisibility(View.GONE);
                                actionLayout.findViewById(R.id.saveButton).setVisibility(View.VISIBLE);
                                ((RobotoButton) actionLayout.findViewById(R.id.previewButton)).setText(getString(Enums.TextMapping.SUBMIT_TEXT));
                                ((RobotoButton) actionLayout.findViewById(R.id.saveButton)).setText(getString(Enums.TextMapping.EDIT_TEXT));
                                break;

                            case CREATE_DECLARATION_UPDATE_SCREEN:
                                // In update mode the activity's declarationLayout, btnAdd and
                                // btnSave fields are re-pointed at this chapter's views and the
                                // listeners re-attached, so after the loop they belong to the last
                                // chapter handled.
                                declarationLayout = (LinearLayout) chapterLayout.getChildAt(chapterLayout.getChildCount() - 2);
                                declarationLayout.setVisibility(View.GONE);
                                actionLayout = chapterLayout.getChildAt(chapterLayout.getChildCount() - 1);

                                btnAdd = (RobotoButton) actionLayout.findViewById(R.id.addButton);
                                btnAdd.setVisibility(View.VISIBLE);

                                btnSave = (RobotoButton) actionLayout.findViewById(R.id.saveButton);
                                btnSave.setVisibility(View.VISIBLE);

                                onClickBottomSave();
                                onClickBottomAdd();
                                actionLayout.findViewById(R.id.previewButton).setVisibility(View.VISIBLE);
                                ((RobotoButton) actionLayout.findViewById(R.id.previewButton)).setText(getString(Enums.TextMapping.NEXT));
                                ((RobotoButton) actionLayout.findViewById(R.id.saveButton)).setText(getString(Enums.TextMapping.SAVE_TEXT));
                                // A numbered declaration keeps only the Next button.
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

    //models

    //dropdowns

    //Spinner Handling
    //Adapters
    //handling multiple cities

    void getDataFromIntent() {
        // Without extras, infoHolderMain stays null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            infoHolderMain = (InfoHolder) getIntent().getParcelableExtra("infoobject");
        }
    }

    /**
     * Loads the models for the screen mode. Update and editable modes read the stored declaration
     * by its unique code and then its profile. Selection mode creates a fresh trip and adds the
     * profile. In each case the trip ends up at index 0 with the profile after it.
     */
    void createDeclarationObject() {
        // The PER_DAY config value overrides the default 3 only when it is non-empty and not "0".
        String travDay = ContentProviderManager.getInstance().getConfigParam(CreateIndvDeclarationActivity.this, EdeConfigParam.PER_DAY.toString());
        if (travDay != null && !travDay.equalsIgnoreCase("") && !travDay.equalsIgnoreCase("0")) {
            PER_DAY = Integer.valueOf(travDay);
        }
        switch (infoHolderMain.getScreenMode()) {
            case CREATE_DECLARATION_PREVIEW_MODE_EDITABLE:
            case CREATE_DECLARATION_UPDATE_SCREEN:
                String declNumber = infoHolderMain.getDeclarationUniqueCode();
                // Stays 0 only if no declaration model is in the list; normally it becomes the
                // stored trip's profile id.
                int profileid=0;

                declarationObjects.getListData().add(new ContentProviderManager().getDeclarationByUniqueNumber(CreateIndvDeclarationActivity.this, infoHolderMain.getDeclarationUniqueCode()));
                if(declarationObjects.getListData().size()>0)
                {
                    profileid = ((TripDataModel)declarationObjects.getListData().get(0)).getProfileId();
                }
                declarationObjects.add(new ContentProviderManager().getProfileById(CreateIndvDeclarationActivity.this, profileid));

                break;
            case CREATE_DECLARATION_SELECTION_SCREEN:
                generateNewDeclaration();
                declarationObjects.add(ContentProviderManager.getInstance().getProfileById(CreateIndvDeclarationActivity.this, infoHolderMain.getProfileId()));
                break;
        }
    }

    /**
     * Builds any missing chapter layouts and a new spinner adapter from the current models, then
     * installs the chapter-switching listener. It can run again: layouts already in chaptersMap
     * are reused rather than rebuilt.
     */
    void createSpinnerLayout() {
        List<String> spinnerArray = new ArrayList<String>();
        if (declarationObjects != null && declarationObjects.getListData().size() > 0) {
            // With only one model, so no trip yet, numbering restarts at 1 and
            // insertNewDeclaration adds a trip, though it acts only in
            // CREATE_DECLARATION_SINGLE_PROFILE mode.
            if(declarationObjects.getListData().size()==1)
            {
                trip_index=1;
                insertNewDeclaration();
            }

            for (int i = 0; i < declarationObjects.getListData().size(); i++) {
                Chapter chapter = declarationObjects.getListData().get(i).getChapter();
                switch (infoHolderMain.getScreenMode()) {
                    // In update mode a submitted declaration shows the particulars saved with it
                    // (its traveller chapter) instead of the current profile. Every trip title
                    // gets the trip number appended: a title "Trip" becomes "Trip 1" and
                    // trip_index moves to 2.
                    case CREATE_DECLARATION_UPDATE_SCREEN: {
                            if (chapter.getChapterClassId().equalsIgnoreCase("Particulars")) {
                                Chapter travellerChapter = declarationObjects.getListData().get(0).getTravellerChapter();
                                if(!((TripDataModel)declarationObjects.getListData().get(0)).getDeNo().equalsIgnoreCase(""))
                                {
                                    declarationObjects.getListData().get(i).setChapter(travellerChapter);
                                }
                            }
                            else
                            {
                                chapter.setChapterText(chapter.getChapterText().concat(" ") + trip_index);
                                trip_index++;
                            }
                    }
                    break;

                    case CREATE_DECLARATION_PREVIEW_MODE_EDITABLE: {
                            // The read-only mode always shows the traveller chapter saved with the
                            // declaration.
                            if (chapter.getChapterClassId().equalsIgnoreCase("Particulars")) {
                                Chapter travellerChapter = declarationObjects.getListData().get(0).getTravellerChapter();
                                declarationObjects.getListData().get(i).setChapter(travellerChapter);
                            }
                        }
                    break;
                }

                // selectedChapter is set before createDataLayout, so rows built inside it, such as
                // the last city, store their values under this chapter.
                selectedChapter = declarationObjects.getListData().get(i).getChapter().getChapterClassId();
                if(chaptersMap.size()==0 || ! chaptersMap.containsKey(selectedChapter))
                {
                    chaptersMap.put(selectedChapter,createDataLayout(declarationObjects.getListData().get(i).getChapter()));
                }
                else
                {
                    currentView=chaptersMap.get(selectedChapter);
                }
                spinnerArray.add(chapter.getChapterText());

            }

            // Runs at once, because every caller here is already on the main thread.
            CreateIndvDeclarationActivity.this.runOnUiThread(() -> {
                CustomAdapter adapter = new CustomAdapter(getApplicationContext(), R.layout.custom_spinner_items, spinnerArray);
                declarationDropdown.setAdapter(adapter);
                this.adapter = adapter;
            });

            // Swaps the shown chapter, then re-applies its conditional rows, last city, checkbox
            // state and health block.
            declarationDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int spinnerPosition, long id) {

                    // In preview, moving off the first chapter is refused until the health
                    // declaration is ticked, and the spinner is sent back to position 0.
                    if(spinnerPosition!=0 && !healthDeclarationCheckBox.isChecked() && isPreviewButtonPressed)
                    {
                        String message = getString(Enums.TextMapping.CHECK_DECLARATION);
                        showAlertDialogWithHealthDec(message);
                        declarationDropdown.setSelection(0);
                        return;
                    }

                    declarationDropdown.setSelection(spinnerPosition);
                    selectedChapter = declarationObjects.getListData().get(spinnerPosition).getChapter().getChapterClassId();
                    currentselectedChapter=selectedChapter;
                    // Restores this chapter's same-as-last-city state; a chapter seen for the
                    // first time starts unticked.
                    if(checkboxstate.keySet().contains(selectedChapter))
                    {
                        Set<String> keys= checkboxstate.keySet();
                        Iterator<String> iterator =keys.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().equalsIgnoreCase(selectedChapter))
                            {
                                isNextCityCheckboxSelected=checkboxstate.get(selectedChapter);
                            }
                        }
                    }
                    else
                    {
                        checkboxstate.put(selectedChapter,false);
                        isNextCityCheckboxSelected = false;
                    }

                    Chapter chapter = declarationObjects.getListData().get(spinnerPosition).getChapter();
                    // Builds the layout on the first visit, otherwise reuses it.
                    if(chaptersMap.size()==0 || ! chaptersMap.containsKey(selectedChapter))
                    {
                        chaptersMap.put(selectedChapter,createDataLayout(chapter));
                        currentView=chaptersMap.get(selectedChapter);
                    }
                    else
                    {
                        currentView=chaptersMap.get(selectedChapter);
                    }



                    String currentChapter= selectedChapter;
                    int position = declarationObjects.indexOf(currentChapter);
                    if(chaptersMap.size()!=0 && chaptersMap.containsKey(selectedChapter))
                    {
                        currentView=chaptersMap.get(selectedChapter);
                    }
                    Chapter chapterIterator = declarationObjects.getModel(position).getChapter();
                    if (chapterIterator != null) {
                        // true clears the answers of rows hidden because their controlling answer
                        // was not chosen.
                        conditionalAnswerHandling(chapterIterator, currentChapter, "", true);
                    }

                    lastcity = lastcityMap.get(selectedChapter);



                    contentContainer.removeAllViews();
                    contentContainer.addView(currentView);
                    // The health declaration block sits second to last in the chapter layout
                    declarationLayout = (LinearLayout) currentView.getChildAt((currentView.getChildCount() - 2));
                    // The health block shows only in preview, only on position 0, and never on the
                    // Particulars chapter. The field is re-pointed at the box in that layout.
                    if (isPreviewButtonPressed) {
                        if (selectedChapter.equalsIgnoreCase("Particulars")) {
                            declarationLayout.setVisibility(View.GONE);
                        } else if (spinnerPosition == 0) {
                            declarationLayout.setVisibility(View.VISIBLE);
                            healthDeclarationCheckBox = declarationLayout.findViewById(R.id.healthCheckbox);
                        }
                    } else {
                        declarationLayout.setVisibility(View.GONE);
                    }

                    // A ticked box scrolls to the top. An unticked box in preview scrolls down so
                    // that the box is in view.
                    if (healthDeclarationCheckBox!=null && healthDeclarationCheckBox.isChecked()) {
                        contentScrollView.fullScroll(ScrollView.FOCUS_UP);
                    } else if (healthDeclarationCheckBox!=null && !healthDeclarationCheckBox.isChecked() && isPreviewButtonPressed) {
                        contentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    } else
                    {
                        contentScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

        }
    }

    /**
     * Handles back, home, barcode, help and language. Back in the editable read-only mode goes
     * straight to the declaration list; the other controls go through createActivityAfterSave. In
     * other modes an unsubmitted declaration is saved as a draft first, while a submitted one asks
     * before discarding changes.
     */
    void onBackButtonPressed(boolean isNext) {
        switch (infoHolderMain.getScreenMode())
        {
            case CREATE_DECLARATION_PREVIEW_MODE_EDITABLE:
                if (isBackButtonPressed) {
                    InfoHolder back = new InfoHolder(-1, Enums.EnumMaps.DECLARATION_LIST);
                    Intent intent = new Intent(CreateIndvDeclarationActivity.this, ProfileDeclarationListActivity.class);
                    intent.putExtra("infoobject", back);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                    return;
                }
                createActivityAfterSave();
                break;
            case DECLARATION_PREVIEW_MODE_SINGLE_PROFILE:
                // In preview, the navigation buttons save or ask, while back only returns to
                // editing.
                if (isHelpButtonPressed || isBarCodeButtonPressed  || isHomeButtonPressed|| isLanguageButtonPressed) {
                    if(!((TripDataModel)declarationObjects.getListData().get(0)).getDeNo().equalsIgnoreCase("")){
                    showAlertDialogWithoutSave(getString(Enums.TextMapping.CHANGES_LOST));
                    }
                    else
                    {
                        // The extra true marks a save made on the way out, which shows the
                        // progress overlay.
                        preparingAllAnswers(true,true);
                    }

                } else if (isBackButtonPressed) {
                    editTripBeforeSubmition();
                }
                break;
            default:
                if(!((TripDataModel)declarationObjects.getListData().get(0)).getDeNo().equalsIgnoreCase("")){
                    showAlertDialogWithoutSave(getString(Enums.TextMapping.CHANGES_LOST));
                }
                else
                {
                    preparingAllAnswers(true,true);
                }
                break;
        }
    }


    /**
     * Acts only in CREATE_DECLARATION_SINGLE_PROFILE mode. It prepends a trip, rebuilds the
     * spinner so the new chapter gets a layout, re-checks all chapters silently and selects
     * position 0, the new trip. addTrip calls it from a background task; the view work is posted
     * to the main thread.
     */
    void insertNewDeclaration() {
        switch (infoHolderMain.getScreenMode()) {
            case CREATE_DECLARATION_SINGLE_PROFILE:
                generateNewDeclaration();
                runOnUiThread(() -> {
                    createSpinnerLayout();
                    validateAllAnswers(true);
                    declarationDropdown.setSelection(0);
                });
                break;
        }
    }

    /**
     * Creates a trip from the template and gives it a unique number, "Trip_" plus 10 random
     * characters. That number is also its chapter class id, so every trip has its own chaptersMap
     * key. The title is the TRIP text followed by trip_index.
     */
    TripDataModel generateNewDeclaration() {
        String tripNumber = UtilityFunctions.randomString(10);
        TripDataModel trip = DeclarationTemplate.createDeclaration(this);
        trip.setUnique_number(Enums.ChapterIdentifiers.Trip.name() + "_" + tripNumber);
        trip.getChapter().setChapterClassId(trip.getUnique_number());
        trip.setProfileId(infoHolderMain.getProfileId());
        trip.setProfileName(new ContentProviderManager().getProfileNameById(CreateIndvDeclarationActivity.this, infoHolderMain.getProfileId()));
        // Post-increment: with trip_index 2 the title ends in " 2" and trip_index becomes 3.
        trip.getChapter().setChapterText(getString(Enums.TextMapping.TRIP).concat(" ") + trip_index++);
        // A new list with the trip first replaces the field; the earlier models keep their order
        // behind it.
        BaseListDataModel temp = new BaseListDataModel();
        temp.add(trip);
        for (int i = 0; i < declarationObjects.getListData().size(); i++) {
            temp.add(declarationObjects.getListData().get(i));
        }
        declarationObjects = temp;

        return trip;
    }

    /**
     * Builds the view for one chapter: one row per question, in question order. Each row is tagged
     * with its question identifier name so other methods find it with findViewWithTag, and its
     * question_text is tagged with the question type. Listeners set here close over the question
     * and its row and write into shared fields. The health block and button bar follow the rows.
     */
    LinearLayout createDataLayout(Chapter chapterIterator) {
        LinearLayout dataLayout = new LinearLayout(CreateIndvDeclarationActivity.this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dataLayout.setLayoutParams(layoutParams);
        dataLayout.setOrientation(LinearLayout.VERTICAL);

        // The first model is the trip; its declaration number decides which identity fields are
        // locked.
        TripDataModel recordModel = (TripDataModel) declarationObjects.getListData().get(0);
        for (Question question : chapterIterator.getQuestions()) {
            View questionTempView;
            switch (question.getQuestionType()) {
                case Text:
                    // The manage mode leaves out text questions that have no answer.
                    if (infoHolderMain.getScreenMode() == Enums.EnumMaps.MANAGE_DECLARATION && (question.getAnswerText() == null || question.getAnswerText().length() <= 0))
                        continue;
                    // The two phone-country questions use a two-field row: the main field, plus a
                    // linked field for the chapter's linked or confirmed-linked question.
                    if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())
                            || question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                        questionTempView = layoutInflater.inflate(R.layout.contactno_editview_question, dataLayout, false);
                        // Tag scheme: the row is tagged with the identifier, the validation label
                        // with identifier + "_validationlabel", the answer field with identifier +
                        // "_answer". runConditions reads the answer-field tag as an answer code;
                        // staticQuestionView replaces it with Y or N.
                        questionTempView.setTag(question.getQuestionIdentifier().name());
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setTag(question.getQuestionType().name());
                        ((TextView) questionTempView.findViewById(R.id.validation_text)).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setTag(question.getQuestionIdentifier().name() + "_answer");
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(question.getAnswerText());

                        Question linkedQuestion = null;
                        // The linked field holds PHONE_NUMBER on the first row and
                        // CONFIRM_PHONE_NUMBER on the confirmation row.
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
                        questionTempView = layoutInflater.inflate(R.layout.editview_question, null);
                        questionTempView.setTag(question.getQuestionIdentifier().name());
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setTag(question.getQuestionType().name());
                        ((TextView) questionTempView.findViewById(R.id.validation_text)).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setTag(question.getQuestionIdentifier().name() + "_answer");

                        questionTempView.findViewById(R.id.answer_text).setVisibility(View.VISIBLE);
                        ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(question.getAnswerText());

                        // Exact text comparison: only this wording of the travel question gets the
                        // extra note under it.
                        if ((question.getText()).equals("Have you been to any places other than Chongqing, Guangdong, Jiangsu, Shanghai, Tianjin and Zhejiang in the last 7 days prior to departure for Singapore?")) {
                            questionTempView.findViewById(R.id.test_req).setVisibility(View.VISIBLE);
                            ((TextView) questionTempView.findViewById(R.id.test_req)).setText("You should declare \u201cYes\u201d if you have been to any countries/places (including your place of embarkation) other than those stated above.");
                        } else {
                            questionTempView.findViewById(R.id.test_req).setVisibility(View.GONE);
                        }

                        // Yes/no questions, meaning keys starting with Static_ other than
                        // DIFFERENT_PASSPORT_NAME, and keys starting with Dynamic, get Yes and No
                        // buttons instead of a text field.
                        if (question.getQuestionKey().startsWith("Static_")
                                && !question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.DIFFERENT_PASSPORT_NAME.name()))
                            staticQuestionView(questionTempView, question);

                        if (question.getQuestionKey().startsWith("Dynamic"))
                            staticQuestionView(questionTempView, question);

                        // The QR question gets a scan button and a status line.
                        if (question.getQuestionKey().equalsIgnoreCase("pdt_qrcode")) {
                            pdtQuestionView(questionTempView, question);
                        }
                    }

                    // A submitted record whose arrival date passes checkDate shows no messages.
                    // Otherwise the label is made visible, though it may still be empty.
                    if (isRecordSubmitted()) {
                        questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                        Optional.ofNullable((View) questionTempView.findViewById(R.id.test_req)).ifPresent(view -> view.setVisibility(View.GONE));
                    } else if (!question.getQuestionKey().equalsIgnoreCase("pdt_qrcode")) {
                        questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                    }

                    // Floor and unit numbers get a not-applicable box. Ticking writes "NA" to both
                    // the model and the field; unticking clears only the field.
                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_FLOOR_NO.name())
                            || question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_UNIT_NO.name())) {
                        CheckBox checkbox = questionTempView.findViewById(R.id.notapplicable);
                        questionTempView.findViewById(R.id.notapplicable).setVisibility(View.VISIBLE);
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

                    // A numbered declaration locks a filled passport number.
                    if (!recordModel.getDeNo().equalsIgnoreCase("") &&
                            question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_NUMBER.name())
                            && question.getAnswerText() != null && question.getAnswerText().length() > 0) {
                        questionTempView.findViewById(R.id.answer_text).setEnabled(false);
                    }

                    // Flight number when a carrier is already known. With prefix "AB", a field of
                    // length 0 or 1 becomes "AB" and is marked mandatory, exactly "AB" is
                    // mandatory, and anything longer clears the message. The prefix comes from a
                    // CARRIER_CD row built earlier in this chapter or from an earlier pick.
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

                    // Watcher on the linked field of the two phone-country rows. It checks the
                    // number with the Contact rule, records countryCode or confirmcountryCode, and
                    // flags a confirmation that differs.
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
                                // The main field's message is read first so that both labels are
                                // shown or hidden together.
                                validationOfNumOriginalQuestion = ((TextView) questionTempView.findViewById(R.id.validation_text)).getText().toString();
                                if (validationOfNumOriginalQuestion != null && validationOfNumOriginalQuestion.length() > 0) {
                                    questionTempView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                    questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                } else {
                                    questionTempView.findViewById(R.id.linkedvalidation_text).setVisibility(View.GONE);
                                    questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                }
                                // && binds tighter than ||, so the branch runs for a non-empty
                                // answer when either linked question has a validation config.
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
                                    // The first row's linked field becomes countryCode, and
                                    // prefillParticulars re-checks the confirmation row against
                                    // it.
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
                                        // A message template starting with {0} gets the question
                                        // text put in its place; other messages are used as they
                                        // are.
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

                                    if (answer.length() == 0) {
                                        // An empty linked field shows a message only when the
                                        // row's own question is required.
                                        if (question.getValidationConfig().isRequired()) {
                                            validationMessage = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                        }
                                        if (validationMessage == Enums.TextMapping.MANDATORY_FIELD_MESSAGE) {
                                            ((TextView) questionTempView.findViewById(R.id.linkedvalidation_text)).setText(getString(validationMessage));
                                            questionTempView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                            questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);

                                        }
                                    } else {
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
                        // Together with the callback above, whose false return stops the
                        // copy/paste menu, disabling long click and selection keeps the linked
                        // number from being pasted in.
                        questionTempView.findViewById(R.id.linkedanswer_text).setLongClickable(false);
                        ((EditText) questionTempView.findViewById(R.id.linkedanswer_text)).setTextIsSelectable(false);

                    }
                    // The same paste block applies to the main field of the phone and email rows,
                    // so each confirmation has to be typed.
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

                        // Main field watcher for every Text row; onTextChanged only acts on
                        // FLIGHT_NO.
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Keeps the carrier prefix at the front. With "AB", deleting the "A"
                            // of "AB123" leaves "B123" with start 0, so the first character is
                            // dropped and "AB" put back, giving "AB123" with the cursor after the
                            // prefix; an emptied field becomes "AB". The setText calls re-enter
                            // this watcher, but the new text starts with the prefix, so this
                            // branch is not taken again.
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
                                    // A field holding only the prefix counts as empty and shows
                                    // the mandatory message.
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
                            // Re-validates the row after each edit; the last message set here is
                            // the one shown.
                            String validationMessageString = "";
                            Enums.TextMapping validationMessage = Enums.TextMapping.EMPTY_TEXT;
                            validationMessageString = ((TextView) questionTempView.findViewById(R.id.validation_text)).getText().toString();
                            String answerText = s.toString();
                            // Yes/no rows clear their message once the model has an answer other
                            // than "Please Select".
                            if ((question.getQuestionKey().toString().startsWith("Static_")
                                    || question.getQuestionKey().toString().startsWith("Dynamic_"))
                                    && !question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.DIFFERENT_PASSPORT_NAME.name())) {
                                if (question.getAnswerText() != null && question.getAnswerText().length() > 0
                                        && !question.getAnswerText().equalsIgnoreCase("Please Select")) {
                                    ((TextView) questionTempView.findViewById(R.id.validation_text)).setText("");
                                }
                            } else {
                                // A flight number longer than the prefix clears the message; the
                                // prefix alone, or less, is mandatory.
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
                            // Typing a real value into floor or unit unticks the not-applicable
                            // box.
                            if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_FLOOR_NO.name())
                                    || (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_UNIT_NO.name()))) {
                                if (answerText.length() > 0 && !answerText.equalsIgnoreCase("NA")) {
                                    CheckBox checkbox = questionTempView.findViewById(R.id.notapplicable);
                                    checkbox.setChecked(false);
                                }
                            }

                            // Phone rows take their pending message from the linked label instead.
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
                            // The type check starts from a hidden label.
                            validationMessage = Enums.TextMapping.EMPTY_TEXT;
                            questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);

                            // Type check by the question's validation config; only the branch for
                            // its character type runs.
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
                                // EMAIL stores the value, and prefillParticulars refreshes the
                                // confirmation row. RE_ENTER_EMAIL stores its value and shows a
                                // mismatch right here.
                                if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())) {
                                    if (answerText.length() > 0) {
                                        email = answerText;
                                        prefillParticulars(Enums.QuestionIdenfiers.EMAIL.name(), email, null);
                                    }
                                }
                                if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name())) {
                                    if (answerText.length() > 0) {
                                        confirmemail = answerText;
                                        if (email != null && !answerText.equalsIgnoreCase(email))
                                            validationMessage = Enums.TextMapping.EMAIL_DONT_MATCH;
                                    }
                                }
                                // The first phone row's main field becomes phoneNo and the
                                // confirmation's becomes confirmphoneNo; a mismatch shows on the
                                // confirmation.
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
                                // An empty field gets the mandatory message only when its config
                                // says required.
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
                            // On losing focus the first character is upper-cased, so "abc" becomes
                            // "Abc". A value starting with a space keeps the space first, because
                            // the check uses the trimmed text but the upper-casing uses the raw
                            // text.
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
                    // Input filters and keyboard types. Each setFilters call replaces the filters
                    // set before it, so the last call for a field wins.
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
                                // The linked number ends with the phone filter and a 12-character
                                // limit, replacing the config length set just above.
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

                        // Email is typed in capitals with no suggestions and capped at the config
                        // length.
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
                    // Hidden rows are still built so that conditional handling can show them
                    // later.
                    questionTempView.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);
                    dataLayout.addView(questionTempView, dataLayout.getChildCount());
                    break;
                // Searchable dropdowns open a picker dialog. The answer field works as a button,
                // and its tag carries the chosen answer code or codes.
                case SearchableDropDown:
                    // The manage mode leaves out questions still at "SELECT".
                    if (infoHolderMain.getScreenMode() == Enums.EnumMaps.MANAGE_DECLARATION) {
                        if (question.getAnswerCode().equalsIgnoreCase("SELECT"))
                            continue;
                    }
                    questionTempView = layoutInflater.inflate(R.layout.editview_question, null);
                    questionTempView.setTag(question.getQuestionIdentifier().name());
                    ((TextView) questionTempView.findViewById(R.id.question_text)).setTag(question.getQuestionType().name());
                    ((TextView) questionTempView.findViewById(R.id.validation_text)).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                    ((TextView) questionTempView.findViewById(R.id.question_text)).setText(question.getText());

                    // The hotel question gets its alert text below; other rows hide it.
                    if (question.getText().equals(LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.HOTEL_CD))) {
                        ((TextView) questionTempView.findViewById(R.id.addtext)).setVisibility(View.VISIBLE);
                        ((TextView) questionTempView.findViewById(R.id.addtext)).setText(getString(Enums.TextMapping.HOTEL_ALERT));

                    } else {
                        ((TextView) questionTempView.findViewById(R.id.addtext)).setVisibility(View.GONE);
                    }

                    // Two long question texts are split so that the heading shows above and the
                    // explanation goes to the hint line. The comparison is exact, so any other
                    // wording is shown whole.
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

                    // Only the next-city row has the same-as-last-city box, and it is enabled once
                    // a last city is known.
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
                    // The tag starts as the stored answer code. Validation treats null or "SELECT"
                    // as unanswered.
                    questionTempView.findViewById(R.id.answer_text).setTag(question.getAnswerCode());

                    // Stored text "ST" is shown as the select placeholder.
                    if(question.getAnswerText().equalsIgnoreCase("ST")){
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(getString(Enums.TextMapping.SELECT_TEXT));
                    }
                    else {
                        ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(question.getAnswerText());
                    }

                    // A stored last city is recorded for this chapter so the next-city box can
                    // copy it.
                    if ((question.getQuestionIdentifier().name()).equalsIgnoreCase(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name())) {
                        if (question.getAnswerText() != null && !question.getAnswerText().equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                            lastcity = question.getAnswerText();
                            lastcityMap.put(selectedChapter, lastcity);
                        }
                    } else if ((question.getQuestionIdentifier().name()).equalsIgnoreCase(Enums.QuestionIdenfiers.CARRIER_CD.name())) {
                        if (question.getAnswerText() != null && !question.getAnswerText().equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                            String[] stringarray = question.getAnswerText().toString().split(",");
                            ((TextView) questionTempView.findViewById(R.id.answer_text)).setText(stringarray[1].toString().trim());
                            CarrierCodePrefix = stringarray[0].toString();
                        }
                    }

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
                            // Ticking copies the last city's text and code into the next-city
                            // field and model. The state is kept per chapter.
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
                            // Focus moves to a hidden view so that no text field keeps the
                            // keyboard.
                            questionTempView.findViewById(R.id.dummy_text).requestFocus();

                            // Postal codes are loaded into the question only when its list is
                            // empty. Picking one empties the list again, so each opening reloads
                            // it.
                            if ((question.getQuestionIdentifier()).name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name())) {
                                if (question.getAnswers().size() == 0) {
                                    question.setAnswers(StaticData.getPostalCodes(getApplicationContext()));
                                }
                                showDropDownList(questionTempView, question);
                            } else if ((question.getQuestionIdentifier()).name().equalsIgnoreCase(Enums.QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name())) {
                                // The next-city list opens only while the same-as-last-city box is
                                // unticked.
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
                            questionTempView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                            // The label hides once a real value is chosen; the placeholder keeps
                            // it visible.
                            if (s.toString().length() != 0 && !s.toString().equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                                ((TextView) questionTempView.findViewById(R.id.validation_text)).setText("");
                                questionTempView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                            }
                        }
                    });

                    questionTempView.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);
                    dataLayout.addView(questionTempView, dataLayout.getChildCount());
                    break;
                // Plain spinner of answer texts.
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
                        // Blank answers are skipped, so spinner positions match
                        // question.getAnswers() indices only when no answer was blank. The
                        // listener below indexes the answers by spinner position.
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
                    // The spinner's tag carries the chosen answer code, which runConditions reads.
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
                            // Skipped during the first build; initialiseView runs conditional
                            // handling once afterwards.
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
                // Read-only label row.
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

                // Date rows use date_answertext plus a calendar button; the plain answer field is
                // hidden.
                case Date:
                    questionTempView = layoutInflater.inflate(R.layout.editview_question, dataLayout, false);
                    questionTempView.setTag(question.getQuestionIdentifier().name());
                    ((TextView) questionTempView.findViewById(R.id.question_text)).setTag(question.getQuestionType().name());
                    ((TextView) questionTempView.findViewById(R.id.validation_text)).setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                    ((EditText) questionTempView.findViewById(R.id.date_answertext)).setTag(question.getQuestionIdentifier().name() + "_answer");
                    // Arrival and departure questions are split into heading and hint, as the
                    // dropdown texts are.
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

                    // A stored arrival date seeds arrivalDate and is added to the chapter title.
                    if (question.getAnswerText() != null &&
                            question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
                        arrivalDate = question.getAnswerText();
                        if (arrivalDate.length() > 0) {
                            updateArrivalDate(chapterIterator);
                        }
                    }

                    questionTempView.findViewById(R.id.answer_text).setVisibility(View.GONE);
                    questionTempView.findViewById(R.id.calenderImage).setVisibility(View.VISIBLE);

                    // In a numbered declaration, a filled passport expiry and birth date are
                    // locked.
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
                        // Date-typed rows get a numeric keyboard. The length filter is replaced
                        // here and again below.
                        if (validationConfig.getCharacterValidationType() == Enums.CharacterValidationType.Date) {
                            ((EditText) questionTempView.findViewById(R.id.date_answertext)).setInputType(InputType.TYPE_CLASS_NUMBER);
                            ((EditText) questionTempView.findViewById(R.id.date_answertext)).setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                        }
                    }
                    // Arrival-window config as text; it is parsed each time a message or limit
                    // needs it.
                    String eda_day_config_value = ContentProviderManager.getInstance().getConfigParam(this, EdeConfigParam.EDA_WINDOW_DAY.toString());

                    ((ImageButton) questionTempView.findViewById(R.id.calenderImage)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDateSelectionDialog(questionTempView, question);
                        }
                    });
                    // At build time the label shows only when the field has no text object;
                    // otherwise it stays hidden until an edit.
                    if (!isRecordSubmitted()) {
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
                            // The ten-character cap set above fits day/month/year, such as
                            // 05/07/2021. UtilityFunctions.getDateString reformats the text as the
                            // user types. setText runs only when the result differs, which keeps
                            // the watcher from calling itself without end.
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

                            // Empty field: mandatory message when required. For ARRIVAL_DATE the
                            // {0} gets the window minus one, so config "3" gives "2".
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

                                // Typing an arrival date updates arrivalDate, renames this
                                // chapter's title with it, and pushes all titles into the spinner
                                // adapter.
                                if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
                                    arrivalDate = ((TextView) questionTempView.findViewById(R.id.date_answertext)).getText().toString();
                                }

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

                                // The checks run in order and the first failure wins: pattern,
                                // format, birth date, passport expiry, arrival window, then
                                // departure not before arrival.
                                if (answerText.length() > 0 && question.getValidationConfig() != null) {
                                    Validation validationConfig = question.getValidationConfig();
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
                                        // A message starting with "{" loses its first three
                                        // characters, so "{0} text" shows " text". Arrival
                                        // messages get the window minus one.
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
                // Disclaimer choices. The DisclaimerSelection tag holds the chosen answer code and
                // stays empty until a choice is made.
                case DISCLAIMER_SELECTION:
                    if (infoHolderMain.getScreenMode() == Enums.EnumMaps.MANAGE_DECLARATION) {
                        if (question.getAnswerCode().equalsIgnoreCase("SELECT"))
                            continue;
                    }
                    questionTempView = layoutInflater.inflate(R.layout.question_disclaimer_selection, dataLayout, false);
                    questionTempView.setTag(question.getQuestionIdentifier().name());
                    final TextView questionTextView = ((TextView) questionTempView.findViewById(R.id.question_text));
                    final TextView validationTextView = ((TextView) questionTempView.findViewById(R.id.validation_text));
                    final DisclaimerSelection disclaimerSelection = (DisclaimerSelection) questionTempView.findViewById(R.id.disclaimer_selection);
                    disclaimerSelection.setTag("");
                    questionTextView.setTag(question.getQuestionType().name());
                    validationTextView.setTag(question.getQuestionIdentifier().name() + "_validationlabel");
                    questionTextView.setText(question.getText());
                    disclaimerSelection.setDataSet(question.getAnswers());
                    // A click stores the choice in the tag and the model, then shows or hides
                    // dependent rows.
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
                            // The label hides once the selection shows some text.
                            if (s != null && s.length() > 0)
                                validationTextView.setVisibility(View.GONE);
                            else
                                validationTextView.setVisibility(View.VISIBLE);
                        }
                    });
                    // A stored choice is restored; a negative index means none.
                    int selectedAnswerIndex = question.getSelectedAnswerIndex();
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
        // The health block is second to last and stays hidden until preview.
        // healthDeclarationCheckBox ends up pointing at the box of the last chapter built.
        healthDeclarationCheckBox = declarationLayout.findViewById(R.id.healthCheckbox);
        dataLayout.addView(declarationLayout, dataLayout.getChildCount());
        declarationLayout.setVisibility(View.GONE);

        //Add to bottom Button layout
        View buttonLayout = layoutInflater.inflate(R.layout.action_bar_button_layout, dataLayout, false);
        // Button bar, the last child. The btnAdd, btnSave and btnPreview fields are re-pointed at
        // this chapter's buttons, so after a build they belong to the chapter built last.
        btnAdd = buttonLayout.findViewById(R.id.addButton);
        btnSave = buttonLayout.findViewById(R.id.saveButton);
        btnPreview = buttonLayout.findViewById(R.id.previewButton);

        // Only these modes add the button bar; any other mode leaves the layout without it.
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
                // The update button is hidden for a numbered declaration whose arrival date passes
                // checkDate.
                if (!recordModel.getDeNo().equalsIgnoreCase("")) {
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

    /**
     * True only for a Submitted first trip whose arrival date passes UtilityFunctions.checkDate.
     * Such records show no validation messages.
     */
    private boolean isRecordSubmitted() {
        return  ((TripDataModel) declarationObjects.getListData().get(0)).getTripType().name().equalsIgnoreCase(Enums.DeclarationType.Submitted.name()) &&
                UtilityFunctions.checkDate(((TripDataModel) declarationObjects.getListData().get(0)).getArrivalDate());
    }

    /**
     * Puts the current arrivalDate field in square brackets at the end of the chapter title,
     * replacing any earlier bracket. "Trip 1" becomes "Trip 1 [05/07/2021]"; with a new date, the
     * text from " [" on is cut and the new bracket appended. A Particulars title without a bracket
     * is left alone.
     */
    private void updateArrivalDate(Chapter chapterIterator) {
        if (chapterIterator.getChapterText().contains("[")) {
            int startIndex = chapterIterator.getChapterText().indexOf(" [");
            // This local shadows the field. It holds the old bracketed suffix, while
            // this.arrivalDate below is the new date.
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


    /**
     * Turns a text row into Yes/No buttons. The hidden answer field keeps the localised Yes or No
     * text, which prepareAnswerObject reads, and its tag holds "Y" or "N", which runConditions
     * reads; the model's answer code is set too. Until a choice is made the row shows a "required"
     * message.
     */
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

        // A stored Yes or No is shown as selected at build time, and its dependent rows are
        // opened.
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
        // Each click also sets the field's text, which fires the row's text watcher.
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

    /**
     * Sets up a QR question: linkable HTML text, a status line and a scan button. A random request
     * code ties this row to its own scan, so when there are several QR rows each result updates
     * only the row that started it.
     */
    private void pdtQuestionView(View questionTempView, Question question) {
        // region Find all view elements
    	TextView questionText = questionTempView.findViewById(R.id.question_text);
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
            if (qrAnswer != QrAnswer.NOT_APPLICABLE) {
                pdtStatusText.setVisibility(View.VISIBLE);
            }
        }
        // endregion

        // region Registration of listener
        String requestCode = UUID.randomUUID().toString();

        Disposable disposable = viewModel.getQrScanSubject().subscribe(pass -> {
            // Results started by other rows carry a different request code and are ignored here.
            if (requestCode.equals(pass.getStringExtra("extra.request.code"))) {
                String message = processQrScanningResult(pass, question).getMessage(this);

                pdtStatusText.setVisibility(View.VISIBLE);
                pdtStatusText.setText(message);
            }
        });
        // The subscription goes into the base activity's composite disposable.
        getCompositeDisposable().add(disposable);

        pdtQrCodeButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, BarcodeScanningActivity.class);
            intent.setAction("action.qrcode");
            intent.putExtra("extra.title", pdtQrCodeButton.getText().toString());
            intent.putExtra("extra.request.code", requestCode);
            qrScanLauncher.launch(intent);
        });
        // endregion
    }

    /**
     * Grades a scan result. The raw JSON becomes the answer text and the answer code is set to the
     * grade. Anything other than a status code of 1000 with a test type leaves
     * UNSUCCESSFUL_UPLOAD.
     */
    private QrAnswer processQrScanningResult(Intent data, Question question) {
        String jsonString = data.getStringExtra("RAW_JSON_RESPONSE");

        VerifyQrResponse response = UtilityFunctions.getGson().fromJson(jsonString, VerifyQrResponse.class);
        question.setAnswerText(jsonString);

        QrAnswer qrAnswer = QrAnswer.UNSUCCESSFUL_UPLOAD;

        if (response.getStatus().getCode() == 1000) {
            CovidTest covidTest = (CovidTest) response.getBody().getCredentialData().getCovidTest().get(0);
            if (covidTest.getTestTypeSimplified() != null) {
                pdtCollectionDateTime = OffsetDateTime.parse(covidTest.getCollectionDate());
                // Without an arrival date the grade stays UNSUCCESSFUL_UPLOAD, even for a valid
                // test.
                if (arrivalDate != null && !arrivalDate.isEmpty()) {
                    // Arrival counts from midnight at UTC+8. The test fails when collection plus
                    // four days is still before that. Collected on the 10th at 09:00 gives the
                    // 14th at 09:00: that fails for arrival on the 15th and passes for arrival on
                    // the 14th.
                    OffsetDateTime arrivalDateTime = LocalDate.parse(arrivalDate, DateTimeFormatter.ofPattern(Constants.DATE_FORMAT))
                            .atStartOfDay().atOffset(ZoneOffset.ofHours(8));
                    if (pdtCollectionDateTime.plusDays(4).isBefore(arrivalDateTime)) {
                        qrAnswer = QrAnswer.FAIL_REQUIREMENTS;
                    } else {
                        qrAnswer = QrAnswer.SUCCESSFUL_UPLOAD;
                    }
                }
            }
        }
        // The grade code is stored on the question, so later saves and the request builder see it.
        question.setAnswerCode(qrAnswer.getCode());
        return qrAnswer;
    }

    /**
     * Offline submit. It gathers the unique numbers of all trips, meaning every model except
     * Particulars, and broadcasts them with the submit action. The receiver's submit action then
     * opens the barcode screen. Only that list travels in the broadcast.
     */
    public void submitAllAnswers(){
        Map mapWithQuesAnsIds = new HashMap();
        StringListDataModel idsToDelete= new StringListDataModel();
        InfoHolder infoObject = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.CREATE_DECLARATION_QR_PREVIEW_MODE);
        StringListDataModel declarationList = new StringListDataModel();

                    for (int i = 0; i < declarationObjects.getListData().size(); i++) {
                        Chapter chapterIterator = ((BaseDataModel) declarationObjects.getListData().get(i)).getChapter();
                        String chapterClassId = declarationObjects.getModel(i).getChapter().getChapterClassId();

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
          // Sent with the app permission, so only receivers that hold it get it.
          sendBroadcast(service, "com.idemia.eac.permission.BCSR");
    }



    /**
     * Online submit on a background thread. It builds the request, gets a token, then posts either
     * an update (a request with "deno") or a new submission, records the result locally, and moves
     * to the barcode screen or shows the error.
     */
    public void submitEde() {
        new AsyncTask<Void, Void, Void>() {
            SubmitEdeResponse values = null;
            StringBuilder completemessage=new StringBuilder();
            @Override
            protected Void doInBackground(Void... voids) {
                EDEInterface edeInterface = new EDEInterface();
                // Fills declarationJsonObject and declartionJsonArray; this only happens while
                // isPreviewButtonPressed is true.
                constructAnswersObjectForSubmission();
                if (declarationJsonObject != null ) {
                    edeInterface.getEdeServerToken(CreateIndvDeclarationActivity.this);
                    SharedPreferences sharedPreferences = getSharedPreferences("account_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String resultcode = sharedPreferences.getString("resultCode", null);
                    int preferences = sharedPreferences.getInt("NUMBEROFSUB",0);
                    // Posting goes ahead only when the token step has left resultCode "0" in the
                    // preferences.
                    if (resultcode != null && resultcode.equalsIgnoreCase("0")) {
                        if (declarationJsonObject.has("deno")) {
                            values = edeInterface.postUpdateEDE(CreateIndvDeclarationActivity.this, declarationJsonObject, "I");
                            if (values != null&&values.getResultCode()==0) {
                                // NUMBEROFSUB drops by one only while it is above 1, so 3 becomes
                                // 2 and 1 stays 1.
                                if(preferences>1){
                                    int numberofsub=preferences - 1;
                                    editor.putInt("NUMBEROFSUB",numberofsub);
                                    editor.commit();
                                }

                                Map resultmap = new HashMap();
                                InfoHolder infoObject = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.CREATE_DECLARATION_QR_PREVIEW_MODE);
                                // After a successful update, the answers are saved locally as
                                // non-draft.
                                preparingAllAnswers( Boolean.FALSE);

                            }
                        } else {
                            // For updateSubmitIndividualDeclaration
                             preparingAllAnswers( Boolean.FALSE);
                            // A new submission is saved locally first, then posted as one array.
                            values = edeInterface.postSubmitEDE(CreateIndvDeclarationActivity.this, declartionJsonArray, "I");
                            if (values != null&&values.getResultCode()==0) {
                                if(preferences>1){
                                int numberofsub=preferences - 1;
                                editor.putInt("NUMBEROFSUB",numberofsub);
                                editor.commit();
                                }
                                Map mapWithQuesAnsIds = new HashMap();
                                InfoHolder infoObject = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.CREATE_DECLARATION_QR_PREVIEW_MODE);


                                        // Pairs each trip with the number returned for it. Request
                                        // index j maps to a chapter id, and the deno of the j-th
                                        // returned key is stored against that trip's unique
                                        // number.
                                        for (int i = 0; i < declarationObjects.getListData().size(); i++) {
                                            Chapter chapterIterator = ((BaseDataModel) declarationObjects.getListData().get(i)).getChapter();

                                            for (int j = 0; j < declarationUniqueNoMapping.size(); j++) {
                                                if (declarationObjects.getModel(i).getChapter().getChapterClassId().equals(declarationUniqueNoMapping.get(j))) {
                                                    TripDataModel iteratorVal = (TripDataModel) declarationObjects.getModel(i);

                                                    if(iteratorVal!=null) {
                                                       mapWithQuesAnsIds.put(iteratorVal.getUnique_number(), ((EdeKeys) values.getEdeKeys().get(j)).getDeno());
                                                    }
                                                }
                                            }


                                        }
                                ContentProviderManager.getInstance().updateSubmitIndividualDeclaration(CreateIndvDeclarationActivity.this, mapWithQuesAnsIds);

                            }
                        }

                    }

                    // Success opens the barcode screen for all trips. A non-zero result shows all
                    // server messages joined together. No response saves locally and warns.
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
                                    finish();
                                    overridePendingTransition(0, 0);
                                }
                            });
                        } else {
                            // Server messages are joined with no separator.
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
     * Unique numbers of every trip model, in list order, skipping Particulars.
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

    /**
     * Checks every chapter and returns false if any failed. It does not stop at the first failure,
     * so every chapter gets its messages. With isfirstTime false, each failing chapter moves the
     * spinner and posts a scroll, so the last failing chapter in spinner order is the one left on
     * screen.
     */
    boolean validateAllAnswers(boolean isfirstTime) {
        boolean valid = true;

        int selection = declarationDropdown.getAdapter().getCount();

        // Both branches do the same thing: find the chapter and validate it with its spinner
        // position.
        for (int i = 0; i < selection; i++) {
            String chapterClassName = declarationObjects.getModel(i).getChapter().getChapterClassId();
            if (chapterClassName.equals(Enums.ChapterIdentifiers.Particulars.name())) {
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

    //DECLARATION DETAILS

    void constructAnswersObjectForSubmission() {
        // Reads the answers of every chapter from the views. Only after preview has been pressed
        // does it build the network request, and the declaration number is passed only when the
        // first trip is Submitted.
        TripListDataModel tripListDataModel = new TripListDataModel();
        ArrayList<Chapter> chaptersParticulars = new ArrayList<>();
        ArrayList<Chapter> chaptersOther = new ArrayList<>();
        for (int i = 0; i < declarationDropdown.getAdapter().getCount(); i++) {

            //GETTING CHAPTER IN CONCERN
            String _chapterClassId = declarationObjects.getModel(i).getChapter().getChapterClassId();
            int _i = declarationObjects.indexOf(_chapterClassId);
            //GETTING CHAPTER DETAILS
            if (_chapterClassId.equals(Enums.ChapterIdentifiers.Particulars.name())) {
                TravellerDataModel travellerDataModel = new TravellerDataModel();
                if (i != -1) {
                    Chapter chaper = declarationObjects.getModel(_i).getChapter();
                    if (chaper != null) {

                        chaptersParticulars.add(prepareAnswerObject(chaper, _chapterClassId));
                    }
                }
            } else {
                if (i != -1) {
                    Chapter chaper = declarationObjects.getModel(_i).getChapter();
                    if (chaper != null) {
                        chaptersOther.add(prepareAnswerObject(chaper, _chapterClassId));
                    }
                }

            }
        }

        if (isPreviewButtonPressed) {
            String dnoUi = null;
            if (declarationObjects.getListData().size() > 0) {
                TripDataModel tripDataModel = (TripDataModel) declarationObjects.getListData().get(0);
                if (tripDataModel.getTripType().name().equalsIgnoreCase(Enums.DeclarationType.Submitted.name())) {
                    dnoUi = tripDataModel.getDeNo();
                }
            }
            constructUpdateEdeRequest(chaptersParticulars, chaptersOther, dnoUi);
        }

    }

    /**
     * Saves the form: the particulars go out as a profile-save broadcast and each trip is written
     * through ContentProviderManager. saveAsDraft sets the profile type to 1 instead of 0 and
     * passes the draft action name. The optional isUpdate flag only decides whether the progress
     * overlay shows.
     */
    void preparingAllAnswers(boolean saveAsDraft, boolean... isUpdate) {
        if (isUpdate.length > 0 && isUpdate[0]) {
            showHideProgress(true, false);
        } else if (saveAsDraft) {
            showHideProgress(true, false);
        }
        ArrayList<Chapter> chaptersParticulars = new ArrayList<>();
        ArrayList<Chapter> chaptersOther = new ArrayList<>();
        for (int i = 0; i < declarationDropdown.getAdapter().getCount(); i++) {

            //GETTING CHAPTER IN CONCERN
            String _chapterClassId = declarationObjects.getModel(i).getChapter().getChapterClassId();
            int _i = declarationObjects.indexOf(_chapterClassId);
            //GETTING CHAPTER DETAILS
            if (_chapterClassId.equals(Enums.ChapterIdentifiers.Particulars.name())) {
                if (i != -1) {
                    Chapter chaper = declarationObjects.getModel(_i).getChapter();
                    if (chaper != null) {

                        chaptersParticulars.add(prepareAnswerObject(chaper, _chapterClassId));
                    }
                }
            } else {
                if (i != -1) {
                    Chapter chaper = declarationObjects.getModel(_i).getChapter();
                    if (chaper != null) {
                        chaptersOther.add(prepareAnswerObject(chaper, _chapterClassId));
                    }
                }

            }
        }

        if (chaptersParticulars.size() > 0) {
            TravellerDataModel travellerDataModel = new TravellerDataModel();
            int _i = declarationObjects.indexOf(Enums.ChapterIdentifiers.Particulars.name());
            if (_i != -1) {
                TravellerDataModel tempTravellerDataModel = (TravellerDataModel) declarationObjects.getModel(_i);
                if (tempTravellerDataModel != null) {
                    travellerDataModel.setLastUpdatedDate(UtilityFunctions.getCurrentDateInMillis());
                    // A traveller keeps its id when it has one (not -1); otherwise it gets a
                    // creation time.
                    if (tempTravellerDataModel.getTravellerId() != -1) {
                        travellerDataModel.setTravellerId(tempTravellerDataModel.getTravellerId());
                    } else {
                        travellerDataModel.setCreatedDate(UtilityFunctions.getCurrentDateInMillis());
                    }

                    // The particulars chapter is found by equality with a Chapter built from the
                    // same class id. The traveller name is the FULLNAME answer.
                    int _j = chaptersParticulars.indexOf(new Chapter(Enums.ChapterIdentifiers.Particulars.name()));
                    if (_j != -1) {
                        Chapter chapter = chaptersParticulars.get(_j);
                        travellerDataModel.setChapter(chapter);
                        travellerDataModel.setImageData(tempTravellerDataModel.getImageData());
                        if (saveAsDraft) {
                            travellerDataModel.setProfileType(1);
                        } else {
                            travellerDataModel.setProfileType(0);
                        }
                        travellerDataModel.setTravellerName(
                                chapter.getQuestions().get(chapter.indexOf(new Question(Enums.QuestionIdenfiers.FULLNAME.name()))).getAnswerText());
                    }

                    Intent intent = new Intent("filterbrDB.profilesave");
                    intent.putExtra("userDataMetaData", travellerDataModel);
                    sendBroadcast(intent, "com.idemia.eac.permission.BCSR");
                }
            }
        }

        // Each trip is rebuilt from its answers, plus the particulars chapter and the profile
        // name.
        if (chaptersOther.size() > 0) {
            TripListDataModel tripListDataModel = new TripListDataModel();
            for (Chapter chapter : chaptersOther) {
                TripDataModel tripDataModel = new TripDataModel();
                int _j = declarationObjects.indexOf(chapter.getChapterClassId());
                if (_j != -1) {
                    TripDataModel tripContent = (TripDataModel) declarationObjects.getModel(_j);
                    if (tripContent != null) {
                        tripDataModel.setProfileId(tripContent.getProfileId());
                        tripDataModel.setChapter(chapter);
                        int _k = chaptersParticulars.indexOf(new Chapter(Enums.ChapterIdentifiers.Particulars.name()));
                        if (_k != -1) {
                            Chapter profileChapter = chaptersParticulars.get(_k);
                            tripDataModel.setTravellerChapter(profileChapter);
                            tripDataModel.setProfileName(
                                    profileChapter.getQuestions().get(profileChapter.indexOf(new Question(Enums.QuestionIdenfiers.FULLNAME.name()))).getAnswerText());
                        }

                        TripDataModel firstChapterValues = (TripDataModel) declarationObjects.getListData().get(0);
                        String fromCountry = "";

                        // In these modes a trip is Submitted when the first model has a
                        // declaration number and Draft otherwise; other modes leave the type
                        // unset.
                        switch (infoHolderMain.getScreenMode()) {
                            case CREATE_DECLARATION_UPDATE_SCREEN:
                            case CREATE_DECLARATION_SELECTION_SCREEN:
                            case DECLARATION_PREVIEW_MODE_SINGLE_PROFILE:
                            case CREATE_DECLARATION_SINGLE_PROFILE:
                                if (!firstChapterValues.getDeNo().equalsIgnoreCase("")) {
                                    tripDataModel.setTripType(Enums.DeclarationType.Submitted);
                                } else {
                                    tripDataModel.setTripType(Enums.DeclarationType.Draft);
                                }
                                break;
                            default:
                                break;
                        }
                        tripDataModel.setUnique_number(tripContent.getUnique_number());
                        // Questionnaire version is read from preferences and stored as text.
                        tripDataModel.setQuestionnaireVersion("" + PreferenceUtility.getLongPrefs("QuestionnaireVersion"));

                        //COPY DATE VALUE INTO ARRIVAL DATE FIELD
                        tripDataModel.setArrivalDate(chapter.getQuestions().get(chapter.indexOf(new Question(Enums.QuestionIdenfiers.ARRIVAL_DATE.name()))).getAnswerText());


                        // fromCountry is the display text for the last part of the last-city code:
                        // "A/B/C" gives "C", and the LAST_CITY_VISITED list entry with code "C"
                        // supplies the text. No match leaves it empty.
                        String countryVisited = chapter.getQuestions().get(chapter.indexOf(new Question(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name()))).getAnswerCode();

                        if (countryVisited != null && !countryVisited.equalsIgnoreCase("")) {
                            String[] data = countryVisited.split("/");
                            String lastCity = "";
                            if (data.length > 0) {
                                lastCity = data[data.length - 1];
                            }
                            String answer = "";

                            // look up the display text of the last visited city
                            for (Answer mAnswer : StaticData.getLists(Enums.QuestionIdenfiers.LAST_CITY_VISITED,
                                    CreateIndvDeclarationActivity.this)) {
                                if (mAnswer != null && mAnswer.getAnswerCode().equalsIgnoreCase(lastCity)) {
                                    answer = mAnswer.getAnswerText();
                                    break;
                                }
                            }
                            fromCountry = answer;
                        }

                        tripDataModel.setFromCountry(fromCountry);
                        tripListDataModel.add(tripDataModel);
                    }
                }
            }
            // The draft action name is passed only for drafts; non-draft saves pass null.
            ContentProviderManager.getInstance().insertUpdateDeclaration(this, tripListDataModel, saveAsDraft ? "filterbrDB.declarationsaveasdraft" : null);
        }
    }

    /**
     * Builds one JSON object per trip, each combining the particulars chapter with that trip.
     * Simple answers go under their question keys, while yes/no and QR answers go into an
     * "answers" array of qnId/qnTyp/qnAns items. With a declaration number the object becomes
     * declarationJsonObject; without one, the objects are collected in declartionJsonArray, each
     * with declarationId set to its index.
     */
    public void constructUpdateEdeRequest(ArrayList<Chapter> chaptersParticulars, ArrayList<Chapter> chaptersOther, String dno) {
        //prepare the ede request

        JSONObject declArationObjectParent = new JSONObject();//TOP SHOW PARENT WITH ARRAY OF DECLARATION OBJECTS
        declartionJsonArray = new JSONArray();
        declarationJsonObject = new JSONObject();
        // pair for answers w.r.t each tripId
        Map<Integer, ArrayList<Chapter>> answersMap = new HashMap<>();
        declarationUniqueNoMapping = new HashMap<>();
        for (int i = 0; i < chaptersOther.size(); i++) {
            ArrayList<Chapter> combinedChapters = new ArrayList<>();

            // at 0 position particulars chapter
            combinedChapters.add(chaptersParticulars.get(0));

            //populate other chapters
            combinedChapters.add(chaptersOther.get(i));

            // Key i is the trip's position among the non-particulars chapters; the particulars
            // chapter is always at index 0 of the pair.
            answersMap.put(i, combinedChapters);
        }

        try {

            //FOR EVERY CHAPTER
            for (int j = 0; j < answersMap.size(); j++) {
                // FILL UP DECLARATION PARENT OBJECTS

                JSONObject declararationObject = new JSONObject();//child data model of each declaration

                // FILL ARRAY OF DECLATION ITEM INTO SUBMIT OBJECT
                if (dno != null && !dno.equalsIgnoreCase("")) {
                    // A declaration number makes this an update. Otherwise index j identifies the
                    // trip within the request.
                    declararationObject.put("deno", dno);
                } else {

                    if (dno == null || dno.equalsIgnoreCase("")) {
                        declararationObject.put("declarationId", j);
                    }
                }


                JSONArray answersArray = new JSONArray();
                //TRIP CHAPTER CURRENTY IN FOCUS WITH REGARDS TO USER
                ArrayList<Chapter> combinedChapters = answersMap.get(j);

                //FOR EVERY CHAPTER
                for (int k = 0; k < combinedChapters.size(); k++) {
                    // Request index j always maps to the trip chapter at index 1 of the pair.
                    declarationUniqueNoMapping.put(j, combinedChapters.get(1).getChapterClassId());
                    //GETTING LIST OF QUESTIONS FROM THE CHAPTERS
                    ArrayList<Question> questionArrayList = combinedChapters.get(k).getQuestions();
                    //FOR EVERY QUESTION
                    for (int i = 0; i < questionArrayList.size(); i++) {
                        Question questionObject = questionArrayList.get(i);


                        if (questionObject != null) {
                            // branches on the ordinal of the question type
                            switch (questionObject.getQuestionType().ordinal()) {
                                // Cases use the type's position in QuestionType, so reordering
                                // that enum changes which branch each type takes.
                                case 0:
                                case 5:

                                    // Yes/no answers. qnId is the part after the first underscore,
                                    // so "Static_12" gives "12". Localised Yes and No become "Y"
                                    // and "N"; other text passes through.
                                    if (questionObject.getQuestionKey().startsWith("Static_")) {
                                        JSONObject questionObjectResult = new JSONObject();
                                        questionObjectResult.put("qnId", questionObject.getQuestionKey().split("_")[1]);
                                        questionObjectResult.put("qnTyp", "S");
                                        if (questionObject.getAnswerText().equalsIgnoreCase(getString(Enums.TextMapping.YES_TEXT))) {
                                            questionObjectResult.put("qnAns", "Y");
                                        } else if (questionObject.getAnswerText().equalsIgnoreCase(getString(Enums.TextMapping.NO_TEXT))) {
                                            questionObjectResult.put("qnAns", "N");
                                        } else {
                                            questionObjectResult.put("qnAns", questionObject.getAnswerText());
                                        }
                                        answersArray.put(questionObjectResult);
                                    } else if (questionObject.getQuestionKey().startsWith("Dynamic")) {
                                        JSONObject questionObjectResult = new JSONObject();
                                        questionObjectResult.put("qnId", questionObject.getQuestionKey().split("_")[1]);
                                        questionObjectResult.put("qnTyp", "D");
                                        if (questionObject.getAnswerText().equalsIgnoreCase(getString(Enums.TextMapping.YES_TEXT))) {
                                            questionObjectResult.put("qnAns", "Y");
                                        } else if (questionObject.getAnswerText().equalsIgnoreCase(getString(Enums.TextMapping.NO_TEXT))) {
                                            questionObjectResult.put("qnAns", "N");
                                        } else {
                                            questionObjectResult.put("qnAns", questionObject.getAnswerText());
                                        }
                                        answersArray.put(questionObjectResult);

                                    } else {
                                        // Dates in day/month/year are reversed and joined, so
                                        // "05/07/2021" becomes "20210705".
                                        if (questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name()) || questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name()) || questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name()) || questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DEPARTURE_DATE.name())) {
                                            String[] date = questionObject.getAnswerText().split("/");
                                            StringBuilder sb = new StringBuilder();
                                            for (int l = date.length - 1; l >= 0; l--) {
                                                String s = date[l];
                                                sb.append(s);
                                            }
                                            declararationObject.put(questionObject.getQuestionKey(), sb.toString());
                                        } else if (questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                                            declararationObject.put(questionObject.getQuestionKey(), questionObject.getAnswerText());
                                        } else if (questionObject.getQuestionKey().startsWith("vehicleNo")) {
                                            // Vehicle numbers are sent with spaces removed, so "AB
                                            // 12 C" becomes "AB12C"; an empty value is left out.
                                            if (questionObject.getAnswerText() != null && !questionObject.getAnswerText().equalsIgnoreCase("")) {

                                                declararationObject.put(questionObject.getQuestionKey(), questionObject.getAnswerText().replace(" ", ""));
                                            }
                                        } else if (questionObject.getQuestionKey().equalsIgnoreCase("pdt_qrcode")){
                                            // The QR answer goes into the answers array with qnId
                                            // "6" and the grade description. A scan graded as pass
                                            // or fail also attaches its raw JSON as pdtDetails.
                                            QrAnswer answer = QrAnswer.from(questionObject.getAnswerCode());

                                            String desc = answer.getDescription(this);
                                            JSONObject questionObjectResult = new JSONObject();
                                            questionObjectResult.put("qnId", "6");
                                            questionObjectResult.put("qnTyp", "S");
                                            questionObjectResult.put("qnAns", desc);
                                            answersArray.put(questionObjectResult);

                                            if (answer == QrAnswer.SUCCESSFUL_UPLOAD ||
                                                    answer == QrAnswer.FAIL_REQUIREMENTS) {
                                                declararationObject.put("pdtDetails",
                                                        new JSONObject(questionObject.getAnswerText()));
                                            }

                                        } else {
                                            declararationObject.put(questionObject.getQuestionKey(), questionObject.getAnswerText());
                                        }
                                    }
                                    break;

                                case 2:
                                case 7:
                                    // These types send the answer code under the question key.
                                    declararationObject.put(questionObject.getQuestionKey(), questionObject.getAnswerCode());
                                    break;

                                case 3:

                                    // Last and next city send only the last part of their code, so
                                    // "X/Y/Z" gives "Z".
                                    if (questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name()) || questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name())) {
                                        if (questionObject.getAnswerCode() != null && questionObject.getAnswerCode().length() > 0) {
                                            String answers[] = questionObject.getAnswerCode().split("/");
                                            declararationObject.put(questionObject.getQuestionKey(), answers[answers.length - 1]);
                                        }
                                    } else if (questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.COUNTRY_STATE_CITY_OF_RESIDENCE.name())) {
                                        // Residence splits both code and key on "/" and pairs the
                                        // parts by position, so key "ctry/state/city" with code
                                        // "A/B/C" gives ctry=A, state=B, city=C.
                                        if (questionObject.getAnswerCode() != null && questionObject.getAnswerCode().length() > 0) {
                                            String answers[] = questionObject.getAnswerCode().split("/");
                                            String keys[] = questionObject.getQuestionKey().split("/");
                                            for (int i1 = 0; i1 < answers.length; i1++) {
                                                declararationObject.put(keys[i1], answers[i1]);
                                            }
                                        }
                                    } else {
                                        if (questionObject.getQuestionKey().startsWith("Static_")) {
                                            JSONObject questionObjectResult = new JSONObject();
                                            questionObjectResult.put("qnId", questionObject.getQuestionKey().split("_")[1]);
                                            questionObjectResult.put("qnTyp", "S");
                                            // Static_ dropdown answers have "/" replaced with "-".
                                            String answer = questionObject.getAnswerCode().replace("/", "-");
                                            questionObjectResult.put("qnAns", answer);
                                            answersArray.put(questionObjectResult);
                                        } else {
                                            declararationObject.put(questionObject.getQuestionKey(), questionObject.getAnswerCode());
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                }

                declararationObject.put("answers", answersArray);
                // With a number, the object replaces declarationJsonObject, so the last trip's
                // object is kept. With a null number it is added to the array. A non-null empty
                // number adds it to neither.
                if (dno != null && dno.length() > 0) {
                    declarationJsonObject = declararationObject;
                } else {
                    if (dno == null) {
                        declartionJsonArray.put(declararationObject);
                    }
                }

            }
            declArationObjectParent.put("declarations", declartionJsonArray);
            String jsonstring = declArationObjectParent.toString();

        } catch (JSONException e) {
        }

    }

    // Checks the visible answers of a chapter, shows the validation messages and returns false if any answer is invalid.
    boolean validateAnswers(Chapter ch, String previousChapterTag, int position, boolean isValidation) {
        boolean flag = true;
        String chapterTag = "";

        // Check if Previous chapter validated fields or Dropdown selection.
        if (previousChapterTag.length() > 0) {
            // An empty chapter tag falls back to selectedChapter for the layout lookup.
            chapterTag = previousChapterTag;
        }
        else {
            chapterTag = selectedChapter;
        }

        LinearLayout mlinearLayout = null;
        mlinearLayout = this.chaptersMap.get(chapterTag);
        if (ch != null && mlinearLayout != null) {
            for (int i = 0; i < mlinearLayout.getChildCount() -2; i++) {
                View view = mlinearLayout.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    // The row's tag is the question identifier, and equality with a Question built
                    // from it finds the model.
                    int index = ch.getQuestions().indexOf(new Question(view.getTag().toString()));
                    if (index > -1) {
                        Question question = ch.getQuestions().get(index);
                        if (question != null) {
                            Enums.TextMapping regex = Enums.TextMapping.EMPTY_TEXT;
                            Enums.TextMapping linkedRegex = Enums.TextMapping.EMPTY_TEXT;
                            Validation v = question.getValidationConfig();

                            switch (question.getQuestionType()) {
                                case Text: {
                                    String content = null;
                                    String checkedMessage = null;
                                    EditText edit_text = (EditText) view.findViewById(R.id.answer_text);
                                    content = edit_text.getText().toString().trim();
                                    // Two-field phone rows: an empty linked field is mandatory
                                    // when either linked question is required.
                                    if (view.findViewById(R.id.linkedanswer_text) != null) {

                                        // Check linked Question
                                        edit_text = (EditText) view.findViewById(R.id.linkedanswer_text);
                                        checkedMessage = edit_text.getText().toString().trim();

                                        if ((ch.getLinkedQuestion().getValidationConfig().isRequired()) && (checkedMessage.length() <= 0)) {
                                            linkedRegex = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                        }

                                        if ((ch.getConfirmedLinkedQuestion().getValidationConfig().isRequired()) && (checkedMessage.length() <= 0)) {
                                            linkedRegex = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                        }
                                    }
                                    else {
                                        // A typed arrival date is remembered for the departure
                                        // check later in the same pass.
                                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
                                            arrivalDate = content;
                                        }
                                        else if ((question.getQuestionKey().equalsIgnoreCase("pdt_qrcode"))) {
                                            // QR rows refresh their status line from the stored
                                            // grade.
                                            QrAnswer qrAnswer = QrAnswer.from(question.getAnswerCode());
                                            if (qrAnswer != null) {
                                                TextView addText = (TextView) view.findViewById(R.id.addtext);
                                                addText.setText(qrAnswer.getMessage(this));
                                            }
                                        }
                                    }

                                    // Required-and-empty fails first. A value is then checked
                                    // against its character type, and yes/no rows fail when they
                                    // have no answer code.
                                    if ((v.isRequired()) && (content.length() <= 0)) {
                                        regex = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                    }
                                    else if (content.length() > 0) {
                                        if (v.getCharacterValidationType() == Enums.CharacterValidationType.Email && !PatternMatcher.isValidEmail(content)) {
                                            regex = Enums.TextMapping.INVALID_EMAIL;
                                        }
                                        else if (v.getCharacterValidationType() == Enums.CharacterValidationType.Name && !PatternMatcher.isValidName(content)) {
                                            regex = Enums.TextMapping.VALIDATION_MESSAGE;
                                        }
                                        else if (v.getCharacterValidationType() == Enums.CharacterValidationType.Passport && !PatternMatcher.isValidPassport(content)) {
                                            regex = Enums.TextMapping.PASSPORT_VALIDATION_MESSAGE;
                                        }
                                        else if (v.getCharacterValidationType() == Enums.CharacterValidationType.Default && !PatternMatcher.isValidEnglish(content)) {
                                            regex = Enums.TextMapping.LANGUAGE_VALIDATION_MESSAGE;
                                        }
                                        else if (v.getCharacterValidationType() == Enums.CharacterValidationType.Contactno) {
                                            if (!PatternMatcher.isValidCountryCode(content)) {
                                                regex = Enums.TextMapping.COUNTRYCODE_VALIDATION_MESSAGE;
                                            }

                                        }
                                        else if ((question.getQuestionKey().startsWith("Static_") || question.getQuestionKey().startsWith("Dynamic_")) && (!question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.DIFFERENT_PASSPORT_NAME.name()))) {
                                            if (question.getAnswerCode() == null || question.getAnswerCode().length() == 0) {
                                                regex = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                            }
                                        }
                                    }

                                    // Email and phone values are recorded here too. A confirmation
                                    // row sees the first row's value only if the first row comes
                                    // earlier in chapter order.
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.EMAIL.name())) {
                                        if (content.length() > 0) {
                                            email = content;
                                        }
                                    }

                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name())) {
                                        if (content.length() > 0) {
                                            confirmemail = content; //If there is an email then check if it matches the original email.
                                            if (email != null) {
                                                if (!content.equalsIgnoreCase(email)) {
                                                    regex = Enums.TextMapping.EMAIL_DONT_MATCH;
                                                }
                                            }
                                        }
                                    }

                                    // check paired Phone No. and Country Code
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                                        if (content.length() > 0) {
                                            phoneNo = content;
                                            countryCode = checkedMessage;
                                        }
                                    }

                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                                        if (content.length() > 0) {
                                            confirmphoneNo = content; //If there is a phone number then check if it matches the original phone number.
                                            confirmcountryCode = checkedMessage;

                                            // A differing phone number takes precedence over a
                                            // differing country code; the code mismatch goes on
                                            // the linked label.
                                            if (phoneNo != null && !content.equalsIgnoreCase(phoneNo)) {
                                                regex = Enums.TextMapping.CNTRYNO_DONT_MATCH;
                                            }
                                            else if (countryCode != null) {
                                                if (!checkedMessage.equalsIgnoreCase(countryCode)) {
                                                    linkedRegex = Enums.TextMapping.PHONENO_DONT_MATCH;
                                                }
                                            }
                                        }

                                    }

                                    // Flight No Check
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.FLIGHT_NO.name())) {
                                        // A flight number that is only the carrier prefix counts
                                        // as missing.
                                        if ((content.length() >= 0))
                                        {
                                            if ((content.equalsIgnoreCase(CarrierCodePrefix)))
                                                regex = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                        }
                                    }

                                    // Empty passport, expiry or birth-date fields are re-enabled,
                                    // so a locked numbered record can still be completed.
                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name())
                                            || question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name())
                                            || question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_NUMBER.name())) {
                                        if (!(regex == Enums.TextMapping.REQUIRED)) {
                                            if (!(content.length()>0)) {
                                                edit_text = (EditText) view.findViewById(R.id.answer_text);
                                                edit_text.setEnabled(true);
                                            }
                                        }

                                    }


                                    break;
                                }
                                case Date: {
                                    // Date rows. A departure before arrival, or a departure or
                                    // arrival date that passes checkDate, get their own messages.
                                    EditText edit_text = (EditText) view.findViewById(R.id.date_answertext);
                                    String content = edit_text.getText().toString().trim();

                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
                                        arrivalDate=content;
                                    }

                                    if ((v.isRequired()) && (content.length() <= 0)) {
                                        regex = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                                    }
                                    else if (content.length() > 0) {
                                        if (question.getValidationConfig() != null) {

                                            if (v.getCharacterValidationType() == Enums.CharacterValidationType.Date && !PatternMatcher.isValidDate(content)) {
                                                regex = Enums.TextMapping.INVALID_DATE;
                                            }
                                            else if (v.getCharacterValidationType() == Enums.CharacterValidationType.Date && !UtilityFunctions.isValidFormat(content)) {
                                                regex = Enums.TextMapping.INVALID_DATE;
                                            }
                                            else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name()) && v.getCharacterValidationType() == Enums.CharacterValidationType.Date) {
                                                if (!UtilityFunctions.checkDateIsValid(Enums.QuestionIdenfiers.DATE_OF_BIRTH, content, null))
                                                    regex = Enums.TextMapping.DOB_DATE_ERROR;
                                            }
                                            else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name()) && v.getCharacterValidationType() == Enums.CharacterValidationType.Date) {
                                                if (!UtilityFunctions.checkDateIsValid(Enums.QuestionIdenfiers.PASSPORT_EXPIRY, content, null))
                                                    regex = Enums.TextMapping.PASSPORT_DATE_ERROR;
                                            }
                                            else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DEPARTURE_DATE.name())) {
                                                if (isLessThanArrivalDate(content)) {
                                                    regex = Enums.TextMapping.MIN_DATE_ERROR;
                                                } else if (UtilityFunctions.checkDate(content)) {
                                                    regex = Enums.TextMapping.TODAY_DATE_ERROR;
                                                }
                                            } else if ((question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name()))) {
                                                if (UtilityFunctions.checkDate(content)) {
                                                    regex = Enums.TextMapping.TODAY_DATE_ERROR;
                                                }

                                            }
                                        }
                                        else {
                                            if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DEPARTURE_DATE.name())) {
                                                if (isLessThanArrivalDate(content)) {
                                                    regex = Enums.TextMapping.MIN_DATE_ERROR;
                                                } else if (UtilityFunctions.checkDate(content)) {
                                                    regex = Enums.TextMapping.TODAY_DATE_ERROR;
                                                }
                                            } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
                                                if (UtilityFunctions.checkDate(content)) {
                                                    regex = Enums.TextMapping.TODAY_DATE_ERROR;
                                                }
                                            }
                                        }
                                    }

                                    if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name())
                                            || question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name())
                                            || question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_NUMBER.name())) {
                                        if(!(regex == Enums.TextMapping.REQUIRED))
                                            if (!(content.length()>0)) {
                                                view.findViewById(R.id.answer_text).setEnabled(true);
                                            }
                                    }

                                    break;
                                }
                                case SearchableDropDown: {

                                    View searchEditText = view.findViewById(R.id.answer_text);
                                    Object id = searchEditText.getTag();
                                    // A required searchable answer fails when its tag is null or
                                    // "SELECT"; a failing nationality field is re-enabled.
                                    if (v.isRequired()) {
                                        if (id == null || id.toString().equalsIgnoreCase("SELECT")) {
                                            regex = Enums.TextMapping.REQUIRED;
                                            if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.NATIONALITY.name()))
                                                searchEditText.setEnabled(true);
                                        }
                                    }

                                    break;
                                }
                                case DropDown: {
                                    Spinner spinner_dd = (Spinner) view.findViewById(R.id.answer_spinner);
                                    int selectedIndx = spinner_dd.getSelectedItemPosition();
                                    // Position 0 is the placeholder the spinner defaults to, so it
                                    // fails when the question is required.
                                    if ((v.isRequired()) && (selectedIndx == 0)) {
                                        regex = Enums.TextMapping.REQUIRED;
                                    }
                                    break;
                                }
                            }


                            // First error in this chapter: remember the row and, when not silent,
                            // select the chapter and scroll to it.
                            if (regex != Enums.TextMapping.EMPTY_TEXT || linkedRegex != Enums.TextMapping.EMPTY_TEXT) {
                                // Only the first invalid answer is remembered and scrolled to.
                                if (flag) {
                                    firstErroredView = view;
                                    if (!isValidation) {
                                        declarationDropdown.setSelection(position);
                                        contentScrollView.post(new Runnable() {
                                            public void run() {
                                                // Centres the row. With top 400, bottom 500 and a
                                                // 600-high view, the scroll goes to (400 + 500 -
                                                // 600) / 2 = 150, which puts the row's middle, 450,
                                                // at the view's middle.
                                                int top = firstErroredView.getTop(); // vertical position of the view relatively to the ScrollView.
                                                int bottom = firstErroredView.getBottom(); // vertical position of the view relatively to the ScrollView.
                                                int scrollHeight = contentScrollView.getHeight(); // height of ScrollView.
                                                contentScrollView.smoothScrollTo(0, (top + bottom - scrollHeight) / 2);
                                            }
                                        });

                                    }
                                }

                                if (view.findViewById(R.id.linkedvalidation_text) != null && linkedRegex != Enums.TextMapping.EMPTY_TEXT) {
                                    TextView txt = (TextView) view.findViewById(R.id.linkedvalidation_text);
                                    txt.setText(getString(linkedRegex));
                                    txt.setVisibility(View.VISIBLE);
                                }

                                // Submitted records keep the labels hidden. MIN_DATE_ERROR adds
                                // the arrival date to its text.
                                if(!isRecordSubmitted() && regex != Enums.TextMapping.EMPTY_TEXT)
                                {
                                    TextView txt = (TextView) view.findViewById(R.id.validation_text);
                                    if(regex == Enums.TextMapping.MIN_DATE_ERROR)
                                    {
                                        txt.setText(getString(regex).concat(arrivalDate));
                                    }
                                    else
                                        txt.setText(getString(regex));
                                    txt.setVisibility(View.VISIBLE);
                                }

                                // Later errors in this chapter still get labels but do not move
                                // the view.
                                flag = false;
                            }

                        }
                    }

                }
            }
        }
        return flag;
    }

    // Builds a chapter holding the answers currently entered in the visible question views.
    Chapter prepareAnswerObject(Chapter chapterIterator, String chapterID) {

        // An empty id falls back to selectedChapter.
        if(chapterID.length()<=0)
            chapterID = selectedChapter;

        Chapter chapter = new Chapter();
        chapter.setChapterClassId(chapterID);
        ArrayList<Question> questionList = new ArrayList<>();
        LinearLayout layoutElement = chaptersMap.get(chapterID);
        if(layoutElement!=null) {
            // Only visible rows are read, so hidden conditional rows are left out of the saved
            // chapter.
            for (int i = 0; i < layoutElement.getChildCount() - 2; i++) {
                View view = layoutElement.getChildAt(i);
                if(view.getVisibility() == View.VISIBLE) {
                    int questIndex = chapterIterator.getQuestions().indexOf(new Question(view.getTag().toString()));
                    if(questIndex > -1) {
                        Question question= chapterIterator.getQuestions().get(questIndex);
                        if (question != null) {

                            Question searchedQuestionObject = question;
                            // A fresh Question with null values, carrying only the identifier,
                            // key, type and the answer read from the view.
                            Question answer = new Question();
                            answer.nullValues();
                            answer.setQuestionIdentifier(searchedQuestionObject.getQuestionIdentifier());
                            answer.setQuestionKey(searchedQuestionObject.getQuestionKey());
                            answer.setQuestionType(searchedQuestionObject.getQuestionType());


                            switch (answer.getQuestionType()) {
                                case Text:
                                    // Yes/no rows also land here; their hidden field holds the
                                    // localised Yes or No text.
                                    String answerText = ((EditText) view.findViewById(R.id.answer_text)).getText().toString().trim();
                                    answer.setAnswerText(answerText);
                                    // Phone rows add a second answer for the linked field, placed
                                    // before the row's own answer.
                                    if (searchedQuestionObject.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                                        Question linkedQuest = new Question();
                                        linkedQuest.nullValues();
                                        linkedQuest.setQuestionIdentifier(chapterIterator.getLinkedQuestion().getQuestionIdentifier());
                                        linkedQuest.setQuestionKey(chapterIterator.getLinkedQuestion().getQuestionKey());
                                        linkedQuest.setQuestionType(chapterIterator.getLinkedQuestion().getQuestionType());

                                        linkedQuest.setAnswerText(((EditText) view.findViewById(R.id.linkedanswer_text)).getText().toString().trim());
                                        questionList.add(linkedQuest);
                                    } else if (searchedQuestionObject.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                                        Question confirmcontactnumQuest = new Question();
                                        confirmcontactnumQuest.nullValues();
                                        confirmcontactnumQuest.setQuestionIdentifier(chapterIterator.getConfirmedLinkedQuestion().getQuestionIdentifier());
                                        confirmcontactnumQuest.setQuestionKey(chapterIterator.getConfirmedLinkedQuestion().getQuestionKey());
                                        confirmcontactnumQuest.setQuestionType(chapterIterator.getConfirmedLinkedQuestion().getQuestionType());

                                        confirmcontactnumQuest.setAnswerText(((EditText) view.findViewById(R.id.linkedanswer_text)).getText().toString().trim());
                                        questionList.add(confirmcontactnumQuest);
                                    } else if (searchedQuestionObject.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PDT_SCAN_UPLOAD.name())) {
                                        answer.setAnswerCode(searchedQuestionObject.getAnswerCode());
                                        answer.setAnswerText(searchedQuestionObject.getAnswerText());
                                    }
                                    break;
                                case DropDown:
                                    Spinner spinnerView = (Spinner) view.findViewById(R.id.answer_spinner);
                                    int index = spinnerView.getSelectedItemPosition();
                                    // The spinner position indexes the answer list directly.
                                    Answer answerObj = searchedQuestionObject.getAnswers().get(index);
                                    answer.setAnswerCode(answerObj.getAnswerCode());
                                    break;
                                case SearchableDropDown:
                                    // The country list keeps both the comma-joined codes from the
                                    // tag and the newline-joined names.
                                    if(searchedQuestionObject.getQuestionIdentifier().name()
                                            .equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
                                        CharSequence answerTextSingle = ((TextView) view.findViewById(R.id.answer_text)).getText();
                                        answer.setAnswerCode(view.findViewById(R.id.answer_text).getTag().toString());
                                        answer.setAnswerText(answerTextSingle.toString());
                                    } else {
                                        answer.setAnswerCode(view.findViewById(R.id.answer_text).getTag().toString());
                                    }
                                    break;
                                case Date:
                                    String answerDate = ((EditText) view.findViewById(R.id.date_answertext)).getText().toString().trim();
                                    answer.setAnswerText(answerDate);
                                    break;
                                case DISCLAIMER_SELECTION:
                                    answer.setAnswerCode(((DisclaimerSelection) view.findViewById(R.id.disclaimer_selection)).getTag().toString());
                                    break;
                                case Label:
                                    // Labels are not saved.
                                    continue;
                                default:
                                    break;
                            }
                            questionList.add(answer);
                        }
                    }
                }
            }
        }
        chapter.setQuestions(questionList);
        return chapter;
    }

    /**
     * Shows and hides rows that depend on answers. With a question id it handles only that row;
     * with an empty id it walks every visible row of the chapter. An empty chapter id means
     * selectedChapter, and a null chapter is looked up in declarationObjects. Each handled row
     * re-runs validateAllAnswers(true), so messages in all chapters follow the new visibility.
     */
    void conditionalAnswerHandling(Chapter updatedChapter,String selectedChaptNo,String questionItem,boolean isResetRequired) {
        if(selectedChaptNo.length()<=0)
            selectedChaptNo = selectedChapter;
        if(updatedChapter == null) {
            Chapter chapter = null;
            int index = declarationObjects.indexOf(selectedChaptNo);
            if(index != -1)
                chapter = declarationObjects.getModel(index).getChapter();
            updatedChapter = chapter;
        }
        LinearLayout layoutElement = chaptersMap.get(selectedChaptNo);
        if(updatedChapter != null && layoutElement!=null) {
            if(questionItem.length()>0) {
                View view = layoutElement.findViewWithTag(questionItem);
                int questIndex = updatedChapter.indexOf(new Question(questionItem));
                if(questIndex > -1) {
                Question quest = updatedChapter.getQuestions().get(questIndex);
                if (quest != null && (quest.getQuestionType() == QuestionType.Text || quest.getQuestionType() == QuestionType.SearchableDropDown || quest.getQuestionType() == QuestionType.DropDown || quest.getQuestionType() == QuestionType.DISCLAIMER_SELECTION)) {
                    // Only questions whose answers list is non-empty can have dependent rows.
                    if (quest.getAnswers() != null && quest.getAnswers().size() > 0) {
                        runConditions(selectedChaptNo,quest, view, isResetRequired);
                        validateAllAnswers(true);
                    }
                }
            }
            }else {
                for (int i = 0; i < layoutElement.getChildCount() - 2; i++) {
                    View view = layoutElement.getChildAt(i);
                    // Visibility is read row by row, so a row hidden earlier in the same loop is
                    // skipped.
                    if (view.getVisibility() == View.VISIBLE) {
                        int questIndex = updatedChapter.getQuestions().indexOf(new Question(view.getTag().toString()));
                        if(questIndex > -1) {
                            Question quest = updatedChapter.getQuestions().get(questIndex);
                            if (quest != null && (quest.getQuestionType() == QuestionType.Text || quest.getQuestionType() == QuestionType.SearchableDropDown || quest.getQuestionType() == QuestionType.DropDown || quest.getQuestionType() == QuestionType.DISCLAIMER_SELECTION)) {
                                if (quest.getAnswers() != null && quest.getAnswers().size() > 0) {
                                    runConditions(selectedChaptNo, quest, view, isResetRequired);
                                    validateAllAnswers(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Hides the conditional questions of the answers not chosen (optionally resetting them)
    // and shows the conditional questions of the chosen answer.
    void runConditions(String selectedChaptNo, Question question,View questionItem,boolean isResetRequired) {
        LinearLayout layoutElement = chaptersMap.get(selectedChaptNo);
        String answertext = "";
        // The chosen answer code comes from where each row type keeps it: the searchable field's
        // tag, the spinner's tag, the text field's tag (Y or N on yes/no rows) or the disclaimer's
        // tag.
        View v = questionItem.findViewById(R.id.question_text);
        if(v.getTag().toString().equalsIgnoreCase(QuestionType.SearchableDropDown.name())){
            if(questionItem.findViewById(R.id.answer_text).getTag()!=null) {
                answertext = questionItem.findViewById(R.id.answer_text).getTag().toString();
            }
        }else if(v.getTag().toString().equalsIgnoreCase(QuestionType.DropDown.name())){
            answertext = questionItem.findViewById(R.id.answer_spinner).getTag().toString();
        }else if(v.getTag().toString().equalsIgnoreCase(QuestionType.Text.name())){
            if(questionItem.findViewById(R.id.answer_text)!=null) {
                if (questionItem.findViewById(R.id.answer_text).getTag()!=null)
                    answertext = questionItem.findViewById(R.id.answer_text).getTag().toString();
            }
        }else if(v.getTag().toString().equalsIgnoreCase(QuestionType.DISCLAIMER_SELECTION.name())){
            answertext = questionItem.findViewById(R.id.disclaimer_selection).getTag().toString();
        }
        // An empty code changes nothing.
        if(!answertext.isEmpty()){
            ArrayList<Answer> conditionalAnswers = new ArrayList<>();
            ArrayList<Answer> unConditionalAnswers = new ArrayList<>();
            // Only answers that have dependent questions count. The chosen one opens its rows and
            // every other one closes its rows: if Y opens A and N opens B, choosing Y hides B and
            // shows A.
            for (Answer ans : question.getAnswers()) {
                if (ans.getConditionalQuestions() != null && ans.getConditionalQuestions().size() > 0) {
                    if (ans.getAnswerCode().equalsIgnoreCase(answertext))
                        unConditionalAnswers.add(ans);
                    else
                        conditionalAnswers.add(ans);
                }
            }
             for (Iterator<Answer> iterate = conditionalAnswers.iterator(); iterate.hasNext(); ) {
                 for (ConditionalQuestion condQuest : iterate.next().getConditionalQuestions()) {
                     for (int i = 0; i < layoutElement.getChildCount() - 2; i++) {
                         View view = layoutElement.getChildAt(i);
                         if (view.getVisibility() == View.VISIBLE && view.getTag().toString().equalsIgnoreCase(condQuest.getConditionalQuestion().name())) {
                             view.findViewById(R.id.validation_text).setVisibility(View.GONE);
                             view.setVisibility(View.GONE);
                             // Reset clears a hidden row: text, date, spinner back to position 0,
                             // searchable back to the placeholder. An identity card number keeps
                             // its text. Dropdowns cleared this way recurse, so their own
                             // dependants close too.
                             if (isResetRequired) {
                                 String questionType = ((TextView) view.findViewById(R.id.question_text)).getTag().toString();
                                 switch (QuestionType.valueOf(questionType)) {
                                     case Text:
                                         ((TextView) view.findViewById(R.id.answer_text)).setText(condQuest.getConditionalQuestion().name().equalsIgnoreCase(Enums.QuestionIdenfiers.IDENTITY_CARD_NUMBER.name()) ? ((TextView) view.findViewById(R.id.answer_text)).getText() : "");
                                         break;
                                     case Date:
                                         ((TextView) view.findViewById(R.id.date_answertext)).setText("");
                                         break;
                                     case DropDown:
                                         ((Spinner) view.findViewById(R.id.answer_spinner)).setSelection(0, false);
                                         view.findViewById(R.id.answer_spinner).setTag("SELECT");
                                         conditionalAnswerHandling(null, "" ,view.getTag().toString(),isResetRequired);
                                         break;
                                     case SearchableDropDown:
                                         ((TextView) view.findViewById(R.id.answer_text)).setText(getString(TextMapping.SELECT_TEXT));
                                         view.findViewById(R.id.answer_text).setTag("SELECT");
                                         conditionalAnswerHandling(null, "" ,view.getTag().toString(),isResetRequired);
                                         break;
                                     default:
                                         break;
                                 }
                             }
                             break;
                         }
                     }
                 }
             }
            // Rows opened by the chosen answer are shown after the others are closed, so a row
            // shared by both ends up visible.
            for (Iterator<Answer> iterate = unConditionalAnswers.iterator(); iterate.hasNext(); ) {
                for (ConditionalQuestion condQuest : iterate.next().getConditionalQuestions()) {
                    for (int i = 0; i < layoutElement.getChildCount() - 1; i++) {
                        View view = layoutElement.getChildAt(i);
                        if (view.getTag().toString().equalsIgnoreCase(condQuest.getConditionalQuestion().name())) {
                            view.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Enables the next-city checkbox in the chapter chosen in the spinner once a last city has
     * been picked; any other identifier does nothing.
     */
    void enableCheckbox(String questionIdentifier) {
        ArrayList<String> referenceQuestionIdentifiers = new ArrayList<>();
        Chapter updatedChapter = null;
        if(questionIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name())){
            String nextcity_qId = Enums.QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name();
            referenceQuestionIdentifiers.add(nextcity_qId);
        }
        int index = declarationObjects.indexOf(currentselectedChapter);
        if(index != -1)
            updatedChapter = declarationObjects.getModel(index).getChapter();
        LinearLayout layoutElement = chaptersMap.get(currentselectedChapter);
        if(updatedChapter != null && layoutElement!=null){
            for(int i =0;i<referenceQuestionIdentifiers.size();i++) {
                String questionIden = referenceQuestionIdentifiers.get(i);
                if(questionIden.length()>0) {
                    View view = layoutElement.findViewWithTag(questionIden);
                    int questIndex = updatedChapter.indexOf(new Question(questionIden));
                    if(questIndex > -1) {
                    Question quest = updatedChapter.getQuestions().get(questIndex);
                    if (quest != null && quest.getQuestionType() == QuestionType.SearchableDropDown) {
                        checkboxNextCity = view.findViewById(R.id.nextCityCheckBox);
                        checkboxNextCity.setEnabled(true);
                    }
                }
            }
        }
        }
    }

    // Fills the questions that depend on the given question with the selected value.
    void prefillQuestionValue(String questionIdentifier, final String selectedvalue,final String Tag) {
        ArrayList<String> referenceQuestionIdentifiers = new ArrayList<>();
        Chapter updatedChapter = null;
        // A postal code fills block, then street. A last city fills next city. A carrier sets
        // CarrierCodePrefix and puts it into the flight field.
        if(questionIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name())){
            String blockNo_qId = Enums.QuestionIdenfiers.ADDR_BLOCK_NO.name();
            String streetNo_qId = Enums.QuestionIdenfiers.ADDR_STREET.name();
            referenceQuestionIdentifiers.add(blockNo_qId);
            referenceQuestionIdentifiers.add(streetNo_qId);
        }else if(questionIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name())){
            String nextcity_qId = Enums.QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name();
            referenceQuestionIdentifiers.add(nextcity_qId);
        }else if(questionIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.CARRIER_CD.name())){
            CarrierCodePrefix = selectedvalue;
            String flightno_qId = Enums.QuestionIdenfiers.FLIGHT_NO.name();
            referenceQuestionIdentifiers.add(flightno_qId);
        }
        int index = declarationObjects.indexOf(currentselectedChapter);
        if(index != -1)
            updatedChapter = declarationObjects.getModel(index).getChapter();
        LinearLayout layoutElement = chaptersMap.get(currentselectedChapter);
        if(updatedChapter != null && layoutElement!=null){
            for(int i =0;i<referenceQuestionIdentifiers.size();i++) {
                String questionIden = referenceQuestionIdentifiers.get(i);
                if(questionIden.length()>0) {
                    View view = layoutElement.findViewWithTag(questionIden);
                    int questIndex = updatedChapter.indexOf(new Question(questionIden));
                    if(questIndex > -1) {
                    Question quest = updatedChapter.getQuestions().get(questIndex);
                    if (quest != null && quest.getQuestionType() == QuestionType.Text) {
                        // The postal address list holds block at index 0 and street at index 1,
                        // matching the order of referenceQuestionIdentifiers. Any failure, such as
                        // an unknown code, leaves the field as it was.
                        if(StaticData.postalCodesAddress.size()!=0){
                            try {
                                ArrayList<String> Nos = StaticData.postalCodesAddress.get(selectedvalue);
                                ((TextView) view.findViewById(R.id.answer_text)).setText(Nos.get(i));
                                view.findViewById(R.id.validation_text).setVisibility(View.GONE);
                            }catch (Exception exception){
                            }
                        }
                        // Setting the bare prefix fires the flight watcher, which marks the field
                        // mandatory until more is typed.
                        if(quest.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.FLIGHT_NO.name())) {
                            ((TextView) view.findViewById(R.id.answer_text)).setText(selectedvalue);
                        }
                    }else if(quest!=null && quest.getQuestionType()== QuestionType.SearchableDropDown){
                        // Next city gets the last city's text and code, in both the view and the
                        // model, and its checkbox is enabled.
                        checkboxNextCity = view.findViewById(R.id.nextCityCheckBox);
                        checkboxNextCity.setEnabled(true);
                        ((TextView) view.findViewById(R.id.answer_text)).setText(selectedvalue);
                        quest.setAnswerText(selectedvalue);
                        view.findViewById(R.id.answer_text).setTag(Tag);
                    }
                }
            }
        }
        }
    }

/**
 * Opens the searchable picker for a question. It does nothing when the question has no answers or
 * a picker is already open. Single-choice questions close on a pick; LIST_OF_COUNTRIES toggles
 * entries and stays open.
 */
public void showDropDownList(final View questionView, final Question question) {
		if (question.getAnswers() != null && question.getAnswers().size() > 0) {
			SearchableDropDownAdapter adapter = new SearchableDropDownAdapter(this, R.layout.searchable_spinner_item_view_multiselect, question.getAnswers(), question);

			if (dropDownPickerDialog == null) {
				dropDownPickerDialog = new Dialog(this,	android.R.style.Theme_Translucent_NoTitleBar);
				if (dropDownPickerDialog.isShowing()) {
					dropDownPickerDialog.dismiss();
				}
				dropDownPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dropDownPickerDialog.setContentView(R.layout.dropdown_picker_view);
				dropDownPickerDialog.setCanceledOnTouchOutside(true);
				dropDownPickerDialog.setCancelable(true);

				// Full width, wrapped height, centred, with the background dimmed to 70%.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dropDownPickerDialog.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				lp.gravity = Gravity.CENTER;
				lp.dimAmount = 0.7f;

				dropDownPickerDialog.getWindow().setAttributes(lp);
				dropDownPickerDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

				EditText searchBox = (EditText) dropDownPickerDialog.findViewById(R.id.search_box);

				searchBox.setHint(getString(Enums.TextMapping.SEARCH));
				Button positiveButton = (Button) dropDownPickerDialog.findViewById(R.id.button1);
				Button negativeButton = (Button) dropDownPickerDialog.findViewById(R.id.button2);

				positiveButton.setText(getString(Enums.TextMapping.OK_TEXT));
				negativeButton.setText(getString(Enums.TextMapping.CANCEL_TEXT));

				positiveButton.setVisibility(View.GONE);

				ListView listView = (ListView) dropDownPickerDialog.findViewById(R.id.dropdown_list);
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// The search box is set up only when there are at least six answers.
				if ((adapter.getCount() >= 6)){
					searchBox.setVisibility(View.VISIBLE);
					//textWatcher to filter the list whenever user searches for a name
					searchBox.addTextChangedListener(new TextWatcher() {

						@Override
						public void afterTextChanged(Editable arg0) {
						}

						@Override
						public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

						}

						@Override
						public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
							// when user changed the Text
							if (searchBox.getVisibility() == View.VISIBLE) {

								// For the country list, the current picks are handed to the
								// adapter before filtering.
								if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
									adapter.getSelectedItems(map);
									adapter.setRemovedItems(removedmap);
								}

								// The filtered list replaces the question's answers, so later
								// lookups in this dialog use the filtered list.
								question.setAnswers(question.getFilteredAnswers(question.getAnswers(), cs.toString()));
								adapter.notifyDataSetChanged();
							}
						}
					});
				}
					if (!(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name()))) {

						// Auto select the current answer in the list if it is set
						try {
							// Single choice: scroll to the current answer, found by the code in
							// the tag.
							Object tagId = questionView.findViewById(R.id.answer_text).getTag();
							if (tagId != null) {
								Answer myAnswer = new Answer(tagId.toString(), "");
								int tmpIndex = question.indexOf(myAnswer);
								if (tmpIndex != -1)
									listView.setSelection(tmpIndex);
							}
						} catch (Exception e) {

						}
					} else {
						// Country list: rebuild the picks from the stored newline text and comma
						// codes. "PLEASE SELECT" means nothing is chosen, and map keys are
						// zero-based positions in the answer list.
						if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
							String cNumbers = question.getAnswerText();
							String[] toked = cNumbers.split("\\n");
							String tags = question.getAnswerCode();
							String[] tagVals = null;

							if (question.getAnswerText().equalsIgnoreCase("PLEASE SELECT")) {
								tags = "ST";
							}

							tagVals = tags.split(",");

							map = new LinkedHashMap<>();
							removedmap = new LinkedHashMap<>();
							combinedList.clear();
							combinedTags.clear();
							int iCount = 0;
							for (Answer answer : question.getAnswers()) {
								iCount++;
								for (int index = 0; index < toked.length; index++) {
									if (!toked[index].equalsIgnoreCase("PLEASE SELECT")) {
										if (answer.getAnswerText().equalsIgnoreCase(toked[index])) {
											map.put(iCount - 1, answer.getAnswerText());
											if (!combinedList.contains(answer.getAnswerText())) {
												combinedList.add(answer.getAnswerText());
											}

										}
									}

								}
								for (int tagIndex = 0; tagIndex < tagVals.length; tagIndex++) {
									if (!tagVals[tagIndex].equalsIgnoreCase("ST")) {
										if (answer.getAnswerCode().equalsIgnoreCase(tagVals[tagIndex])) {
											if (!combinedTags.contains(answer.getAnswerCode())) {
												combinedTags.add(answer.getAnswerCode());
											}
										}
									}
								}

							}
							adapter.getSelectedItems(map);
							adapter.setRemovedItems(removedmap);

							adapter.notifyDataSetChanged();

						}

					}

				// Item click. The item's text view tag carries the answer code.
				listView.setOnItemClickListener((adapterView, convertView, itemIndex, rowId) -> {
                    TextView textView = (TextView) convertView.findViewById(R.id.searchable_spinner_item);
                    CheckBox chkBox = (CheckBox) convertView.findViewById(R.id.list_view_item_checkbox);
                    if (textView.getTag() != null) {
                        // Postal items have the form "CODE, address". Only the code is kept, block
                        // and street are filled, and the list is emptied so it reloads next time.
                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name())) {
                            String textVal = textView.getText().toString();
                            String[] texts = textVal.split(",");
                            ((TextView) questionView.findViewById(R.id.answer_text)).setText(texts[0]);
                            prefillQuestionValue(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name(), texts[0], null);
                            question.setAnswerCode(texts[0]);
                            question.setAnswerText(texts[0]);
                            question.setAnswers(new ArrayList<Answer>());
                        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name())) {
                            lastcity = textView.getText().toString();
                            lastcityMap.put(selectedChapter, lastcity);

                            if (lastcity != null && !lastcity.equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                                enableCheckbox(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name());
                            }


                            lastcityTag = textView.getTag().toString();
                            TextView answerText = (TextView) questionView.findViewById(R.id.answer_text);
                            answerText.setText(textView.getText());

                            if (isNextCityCheckboxSelected) {
                                prefillQuestionValue(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name(), lastcity, textView.getTag().toString());
                            }
                        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.CARRIER_CD.name())) {
                            // Carrier: shows the name and puts the prefix into the flight field.
                            String textVal = textView.getText().toString();
                            String[] texts = textVal.split(",");
                            TextView answerViewText = ((TextView) questionView.findViewById(R.id.answer_text));
                            answerViewText.setText(texts[1].trim());
                            prefillQuestionValue(Enums.QuestionIdenfiers.CARRIER_CD.name(), texts[0].trim(), null);
                        } else if (!question.getQuestionIdentifier().name()
                                .equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
                            ((TextView) questionView.findViewById(R.id.answer_text)).setText(textView.getText());
                        }
                        if (!question.getQuestionIdentifier().name()
                                .equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
                            questionView.findViewById(R.id.answer_text).setTag(textView.getTag());
                        }

                        // Toggles one country. Unticking moves it to removedmap. Ticking adds it
                        // only while fewer than noOfCountriesVisited are chosen, so with 14 the
                        // fifteenth pick just shows the limit message.
                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
                            int iCount = 0;
                            for (Answer answer : question.getAnswers()) {
                                iCount++;
                                if (answer.getAnswerText().equalsIgnoreCase(textView.getText().toString())) {
                                    if (chkBox.isChecked()) {
                                        map.remove(iCount - 1);
                                        removedmap.put(iCount - 1, textView.getText().toString());
                                        combinedList.remove(textView.getText().toString());
                                        combinedTags.remove(textView.getTag().toString());
                                        adapter.getSelectedItems(map);
                                        adapter.setRemovedItems(removedmap);
                                        chkBox.setChecked(false);
                                    } else {
                                        if (!textView.getText().toString().equalsIgnoreCase("PLEASE SELECT")) {
                                            // Limit the number of selected countries
                                            if (map.size() < noOfCountriesVisited) {
                                                map.put(iCount - 1, textView.getText().toString());
                                                removedmap.remove(iCount - 1);
                                                if (!combinedList.contains(textView.getText().toString()))
                                                    combinedList.add(textView.getText().toString());
                                                if (!combinedTags.contains(textView.getTag().toString()))
                                                    combinedTags.add(textView.getTag().toString());
                                                adapter.setRemovedItems(removedmap);
                                                adapter.getSelectedItems(map);
                                                chkBox.setChecked(true);
                                            } else {
                                                showAlertDialogWithAutoDismiss(getString(R.string.error_max_countries_regions));
                                            }
                                        }
                                    }
                                }

                            }

                            // Joins the picks: names ["X","Y"] give "X\nY" and codes ["x","y"]
                            // give "x,y". With no picks the field shows "PLEASE SELECT" and the
                            // tag is "ST".
                            StringBuilder builder = new StringBuilder();
                            StringBuilder buildertags = new StringBuilder();
                            String finalText = "";
                            String finalTags = "";
                            if (combinedList.size() > 0) {
                                for (String textVal : combinedList) {
                                    builder.append(textVal).append("\n");
                                }
                                finalText = builder.toString();
                                finalText = finalText.substring(0, finalText.length() - 1); // Removing the trailing newline to get the final Country List

                                TextView answerText = (TextView) questionView.findViewById(R.id.answer_text);
                                answerText.setMaxLines(noOfCountriesVisited + noOfCountriesVisited);
                                ((TextView) questionView.findViewById(R.id.answer_text)).setText(finalText.toString());
                                question.setAnswerText(finalText);
                            } else {
                                ((TextView) questionView.findViewById(R.id.answer_text)).setText("PLEASE SELECT");
                                question.setAnswerText("PLEASE SELECT");
                            }
                            if (combinedTags.size() > 0) {
                                for (String textTagVal : combinedTags) {
                                    buildertags.append(textTagVal).append(",");
                                }
                                finalTags = buildertags.toString();
                                finalTags = finalTags.substring(0, finalTags.length() - 1);
                                questionView.findViewById(R.id.answer_text).setTag(finalTags);
                                question.setAnswerCode(finalTags.toString());
                            } else {
                                questionView.findViewById(R.id.answer_text).setTag("ST");
                            }

                        } else {
                            // A single choice closes the picker.
                            dropDownPickerDialog.dismiss();
                        }
                        // Check for Conditional Answers
                        conditionalAnswerHandling(null, "", question.getQuestionIdentifier().name(), true);
                    }
                });
                positiveButton.setOnClickListener((View v) -> dropDownPickerDialog.dismiss());

                negativeButton.setOnClickListener((View v) -> dropDownPickerDialog.dismiss());

                dropDownPickerDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dropDownPickerDialog.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                });

                // Clearing the field lets the next call build a new picker.
                dropDownPickerDialog.setOnDismissListener((DialogInterface dialog) -> dropDownPickerDialog = null);

                dropDownPickerDialog.show();
            }
        }

    }

    /**
     * Opens a date picker for a date row. It starts at the field's valid date, or today, and sets
     * limits per question. The picked date is written as zero-padded day/month/year.
     */
    void showDateSelectionDialog(final View questionView, final Question question) {
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        // This changes the JVM's default time zone for the whole process, not only this dialog.
        TimeZone.setDefault(timeZone);
        Calendar calendar = Calendar.getInstance(); // get the current date
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        final TextView setValue = (TextView) questionView.findViewById(R.id.date_answertext);
        ContentProviderManager cpmObj = new ContentProviderManager();
        String edaWindowdays = cpmObj.getConfigParam(CreateIndvDeclarationActivity.this, EdeConfigParam.EDA_WINDOW_DAY.toString());
        if (setValue.getText() != null && setValue.length() > 0 && PatternMatcher.isValidDate(setValue.getText())) {
            if (!setValue.getText().toString().equalsIgnoreCase("")) {
                String date = setValue.getText().toString();
                // "05/07/2021" starts the picker at 5 July 2021, month index 6.
                String[] vals = date.split("/");
                year = Integer.parseInt(vals[vals.length - 1]);
                month = Integer.parseInt(vals[1]) - 1;
                day = vals[0] != null && vals[0].length() > 0 ? Integer.parseInt(vals[0]) : day;
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(CreateIndvDeclarationActivity.this, R.style.MyAppTheme,
                new DatePickerDialog.OnDateSetListener() {

                    {
                        Enums.TextMapping tmpString = Enums.TextMapping.EMPTY_TEXT;
                    }

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        // Zero-padding: day 5 and month index 6 become "05/07".
                        String dayVal = day + "";
                        if (dayVal.length() < 2) {
                            dayVal = "0" + dayVal;
                        }
                        month = month + 1;

                        String monthVal = month + "";

                        if (monthVal.length() < 2) {
                            monthVal = "0" + monthVal;
                        }
                        setValue.setText(dayVal + "/" + monthVal + "/" + year);

                        // A picked arrival date re-grades the first QR question across all
                        // chapters when a collection time is known, then validates with a jump to
                        // errors.
                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
                            arrivalDate = setValue.getText().toString();
                            if (pdtCollectionDateTime != null) {
                                OffsetDateTime pdtArrivalDate = LocalDate.parse(arrivalDate, DateTimeFormatter.ofPattern(Constants.DATE_FORMAT)).atStartOfDay().atOffset(ZoneOffset.ofHours(8));
                                QrAnswer pdtAnswer = pdtCollectionDateTime.plusDays(4).isBefore(pdtArrivalDate) ? QrAnswer.FAIL_REQUIREMENTS : QrAnswer.SUCCESSFUL_UPLOAD;
                                declarationObjects.getListData().parallelStream()
                                        .map(BaseDataModel::getChapter)
                                        .map(Chapter::getQuestions).flatMap(Collection::parallelStream)
                                        .filter(questionObj -> questionObj.getQuestionKey().equalsIgnoreCase("pdt_qrcode"))
                                        .findFirst().ifPresent(questionObj -> questionObj.setAnswerCode(pdtAnswer.getCode()));
                                validateAllAnswers(false);
                            }
                        }
                    }
                }, year, month, day);

        // Limits: birth date up to today; passport expiry from today; arrival from today to
        // window-minus-one days ahead, so config "3" allows today to today + 2; departure from the
        // arrival date.
        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name())) {
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());// long time in milisec
        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name())) {
            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());//long time in milisec
        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis()); // set min date
            Calendar calendar1 = Calendar.getInstance();
            calendar1.add(Calendar.DAY_OF_MONTH, (Integer.parseInt(edaWindowdays) - 1));
            long maxDate = calendar1.getTimeInMillis();
            dialog.getDatePicker().setMaxDate(maxDate);//long time in milisec, MaxDate is the end of the configured window
        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DEPARTURE_DATE.name())) {
            if (arrivalDate != null && arrivalDate.length() > 0) {
                Calendar cl = UtilityFunctions.getDateTime(arrivalDate);
                long minDate = cl.getTimeInMillis();
                dialog.getDatePicker().setMinDate(minDate);//long time in milisec MinDate is Arrival Date
            }
        }
        dialog.setTitle(null);
        // The dialog itself is the button listener, so OK commits through onDateSet.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(Enums.TextMapping.OK_TEXT), dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(Enums.TextMapping.CANCEL_TEXT), dialog);
        dialog.show();
    }

    /**
     * Runs conditional handling on every chapter in spinner order; isResetRequired decides whether
     * hidden rows are cleared.
     */
    void autoRunConditionalQuestionMapping(boolean isResetRequired, String selectedChapter){
        for (int i = 0; i < declarationDropdown.getAdapter().getCount(); i++) {
            String chapterClassId = ((BaseDataModel) declarationObjects.getListData().get(i)).getChapter().getChapterClassId();
            int position = declarationObjects.indexOf(chapterClassId);
            BaseDataModel baseDataModel = declarationObjects.getModel(position);
            Chapter chapter = baseDataModel.getChapter();
            if (chapter != null) {
                conditionalAnswerHandling(chapter, chapterClassId,  "", isResetRequired);
            }

        }
    }

    /**
     * Leaves or stays after a save or discard, following the first set flag in this order: home,
     * barcode, help, language, back. With no flag set it shows the saved message and goes to the
     * declaration list a second later.
     */
    private void createActivityAfterSave() {
        if(isHomeButtonPressed) {
            InfoHolder info = new InfoHolder(-1, Enums.EnumMaps.DECLARATION_LIST);
            Intent singleProfileActivityIntent = new Intent(CreateIndvDeclarationActivity.this, LandingPageActivity.class);
            singleProfileActivityIntent.putExtra("infoobject", info);
            startActivity(singleProfileActivityIntent);
            finish();
            overridePendingTransition(0,0);
        } else if(isBarCodeButtonPressed) {
            InfoHolder info = new InfoHolder(-1, Enums.EnumMaps.BARCODE_LIST);
            Intent singleProfileActivityIntent = new Intent(CreateIndvDeclarationActivity.this, ProfileDeclarationListActivity.class);
            singleProfileActivityIntent.putExtra("infoobject", info);
            startActivity(singleProfileActivityIntent);
            finish();
            overridePendingTransition(0,0);
        } else if(isHelpButtonPressed) {
            InfoHolder info = new InfoHolder(-1, Enums.EnumMaps.HELP_MAIN);
            Intent helpScreen = new Intent(CreateIndvDeclarationActivity.this, HelpMainActivity.class);
            helpScreen.putExtra("infoobject", info);
            startActivity(helpScreen);
            finish();
            overridePendingTransition(0,0);
        } else if(isLanguageButtonPressed) {
            InfoHolder info = new InfoHolder(-1, Enums.EnumMaps.PROFILE_LIST);
            Intent langaugeScreen = new Intent(CreateIndvDeclarationActivity.this, LanguageActivity.class);
            langaugeScreen.putExtra("infoobject", info);
            startActivity(langaugeScreen);
            finish();
            overridePendingTransition(0,0);
        } else if(isBackButtonPressed) {
            // Back from single-profile preview returns to editing after a one-second delay instead
            // of leaving.
            switch (infoHolderMain.getScreenMode()) {
                case DECLARATION_PREVIEW_MODE_SINGLE_PROFILE:
                        infoHolderMain.setScreenMode(Enums.EnumMaps.CREATE_DECLARATION_UPDATE_SCREEN);
                        showHideProgress(true, false);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                contentHandling(true);
                                addBtn.setVisibility(View.VISIBLE);
                                saveBtn.setVisibility(View.VISIBLE);
                                if(!((TripDataModel) declarationObjects.getListData().get(0)).getDeNo().equalsIgnoreCase("")) {
                                    btnAdd.setVisibility(View.GONE);
                                    addBtn.setVisibility(View.INVISIBLE);
                                    saveBtn.setVisibility(View.INVISIBLE);
                                    btnSave.setVisibility(View.GONE);
                                }
                                preview_nav.setBackgroundResource(R.drawable.preview_half);
                                edit_nav.setBackgroundResource(R.drawable.edit);

                                previewBtn.setVisibility(View.VISIBLE);
                                previewBtn.setImageResource(R.drawable.ic_navigate_next);
                                showHideProgress(false, false);
                            }
                        }, 1000);
                    break;
                default:
                    InfoHolder info = new InfoHolder(-1, Enums.EnumMaps.DECLARATION_LIST);
                    Intent singleProfileActivityIntent = new Intent(CreateIndvDeclarationActivity.this, ProfileDeclarationListActivity.class);
                    singleProfileActivityIntent.putExtra("infoobject", info);
                    startActivity(singleProfileActivityIntent);
                    finish();
                    overridePendingTransition(0,0);
                    break;
            }
        } else {
            isSaveAsDraft = true;
            UtilityFunctions.cancelProgressDialog(CreateIndvDeclarationActivity.this);
            findViewById(R.id.success_message).setVisibility(View.VISIBLE);
            successText.setVisibility(View.VISIBLE);
            successText.setText(getString(Enums.TextMapping.DECLARATION_SAVED_SUCCESSFULLY));
            startMainActivityAfterSuccessSave();
        }
    }

    /**
     * Waits one second off the main thread, then opens the declaration list if the save set
     * isSaveAsDraft.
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
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(isSaveAsDraft) {
                    InfoHolder info = new InfoHolder(-1, Enums.EnumMaps.DECLARATION_LIST);
                    Intent intent = new Intent(CreateIndvDeclarationActivity.this, ProfileDeclarationListActivity.class);
                    intent.putExtra("infoobject", info);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        }.execute();
    }

    /**
     * Shows or hides the progress state. Showing hides both bars and the content and opens the
     * dialog, with the first message if one is given. Hiding restores them, optionally after one
     * second.
     */
    void showHideProgress(boolean showProgressBar, boolean giveDelay, Enums.TextMapping... message) {

        if (showProgressBar) {
            bottomNavigationBar.setVisibility(View.INVISIBLE);
            appbarTop.setVisibility(View.INVISIBLE);
            contentGroup.setVisibility(View.GONE);
            if (message != null && message.length > 0) {
                UtilityFunctions.showProgressDialog(CreateIndvDeclarationActivity.this, "",
                        getString(message[0]), true, null);
            } else {
                UtilityFunctions.showProgressDialog(CreateIndvDeclarationActivity.this, "", "", true,
                        null);
            }

        } else {
            if (giveDelay) {
                new Handler().postDelayed(() -> {
                    bottomNavigationBar.setVisibility(View.VISIBLE);
                    appbarTop.setVisibility(View.VISIBLE);
                    contentGroup.setVisibility(View.VISIBLE);
                    UtilityFunctions.cancelProgressDialog(CreateIndvDeclarationActivity.this);
                }, 1000);
            } else {
                bottomNavigationBar.setVisibility(View.VISIBLE);
                appbarTop.setVisibility(View.VISIBLE);
                contentGroup.setVisibility(View.VISIBLE);
                UtilityFunctions.cancelProgressDialog(CreateIndvDeclarationActivity.this);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is closed only if this activity owns it; the receiver is always
        // unregistered.
        if (UtilityFunctions.isProgressDialogVisible() && UtilityFunctions.m_context.equals(CreateIndvDeclarationActivity.this)) {
            showHideProgress(false, false);
        }
        clearReceivers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackButtonPressed. Returning true for every key stops the
        // system's own handling, including back's default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackButtonPressed = true;
            onBackButtonPressed(false);
        }
        return true;
    }

    /**
     * Confirmation before discarding changes. OK leaves through createActivityAfterSave with the
     * flags as they are; Cancel clears the back, help, home and barcode flags.
     */
    public void showAlertDialogWithoutSave(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setCancelable(true);

        LayoutInflater inflater = layoutInflater;
        View view = inflater.inflate(R.layout.alert_dialog_layout, null);
        Button btnPositive = view.findViewById(R.id.btnPositive);
        Button btnNegative = view.findViewById(R.id.btnNegative);
        Button btnNeutral = view.findViewById(R.id.btnNeutral);
        btnNeutral.setVisibility(View.GONE);

        btnPositive.setText(getString(Enums.TextMapping.OK_TEXT));
        btnNegative.setText(getString(Enums.TextMapping.CANCEL_TEXT));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        btnPositive.setOnClickListener(v -> {
            dialog.dismiss();
            createActivityAfterSave();
        });
        btnNegative.setOnClickListener(v -> {
            dialog.dismiss();
            isBackButtonPressed = false;
            isHelpButtonPressed = false;
            isHomeButtonPressed = false;
            isBarCodeButtonPressed = false;
        });
        dialog.show();
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Message dialog that closes on OK or by itself after three seconds.
     */
    public void showAlertDialogWithAutoDismiss(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateIndvDeclarationActivity.this);
        builder.setMessage(msg);
        builder.setCancelable(true);

        LayoutInflater inflater = layoutInflater;
        View view = inflater.inflate(R.layout.alert_dialog_layout, null);
        Button btnPositive = view.findViewById(R.id.btnPositive);
        Button btnNegative = view.findViewById(R.id.btnNegative);
        Button btnNeutral = view.findViewById(R.id.btnNeutral);
        btnNegative.setVisibility(View.GONE);
        btnNeutral.setVisibility(View.GONE);

        btnPositive.setText(getString(Enums.TextMapping.OK_TEXT));
        builder.setView(view);
        final AlertDialog alert = builder.create();
        btnPositive.setOnClickListener(v -> alert.dismiss());
        alert.show();
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);

        // Checked before dismissing, because the user may already have closed it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (alert.isShowing()) {
                    alert.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * Message dialog with only an OK button.
     */
    public void showAlertDialogWithHealthDec(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setCancelable(true);

        LayoutInflater inflater = layoutInflater;
        View view = inflater.inflate(R.layout.alert_dialog_layout, null);
        Button btnPositive = view.findViewById(R.id.btnPositive);
        Button btnNegative = view.findViewById(R.id.btnNegative);
        Button btnNeutral = view.findViewById(R.id.btnNeutral);
        btnNegative.setVisibility(View.GONE);
        btnNeutral.setVisibility(View.GONE);

        btnPositive.setText(getString(Enums.TextMapping.OK_TEXT));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        btnPositive.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
    }

    protected void hideKeyboard(View view)
    {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Error dialog with a coloured title. Its OK always closes progress and goes to the
     * declaration list.
     */
    public void showWarningPopUp(String msg) {

       AlertDialog.Builder popUpDialog = new AlertDialog.Builder(this);
       TextView titleRow = new TextView(this);
       titleRow.setText(getString(Enums.TextMapping.ERROR));
       titleRow.setBackgroundColor(getResources().getColor(R.color.smartflow_blue));
       titleRow.setPadding(10, 30, 10, 30);
       titleRow.setGravity(Gravity.CENTER);
       titleRow.setTextColor(Color.WHITE);
       titleRow.setTextSize(18);
       popUpDialog.setCustomTitle(titleRow);

       LinearLayout successLayout = new LinearLayout(this);
       successLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.MATCH_PARENT));
       successLayout.setGravity(Gravity.CENTER);
       successLayout.setOrientation(LinearLayout.VERTICAL);

       View inflate = layoutInflater.inflate(R.layout.information_message_view, null);
        appbarTop = findViewById(R.id.appbar_top);
        contentScrollView = findViewById(R.id.scroll_content);
       successText = findViewById(R.id.information_text);
        ImageButton successButton = findViewById(R.id.selection_button);

       successLayout.addView(inflate);
       popUpDialog.setMessage(msg);
       popUpDialog.setView(successLayout);

       LayoutInflater inflater = (LayoutInflater) getApplicationContext()
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       View view = inflater.inflate(R.layout.alert_dialog_layout, null);
       Button btnPositive = view.findViewById(R.id.btnPositive);
       Button btnNegative = view.findViewById(R.id.btnNegative);
       Button btnNeutral = view.findViewById(R.id.btnNeutral);

       btnNegative.setVisibility(View.GONE);
       btnNeutral.setVisibility(View.GONE);


       btnPositive.setText(getString(Enums.TextMapping.OK_TEXT));
       // This second setView replaces the first, so alert_dialog_layout is what the dialog shows.
       popUpDialog.setView(view);

       final AlertDialog dialog = popUpDialog.create();
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.getWindow().getAttributes();
       dialog.show();
       TextView textView = (TextView) dialog.findViewById(android.R.id.message);
       textView.setGravity(Gravity.CENTER);
       textView.setLinkTextColor(Color.BLUE);
       textView.setMovementMethod(LinkMovementMethod.getInstance());
       textView.setMaxLines(10);
       textView.setText(msg);
       btnPositive.setOnClickListener(v -> {
           dialog.dismiss();
           showHideProgress(false,false);   // Hide Progress Bar
            InfoHolder info = new InfoHolder(-1, Enums.EnumMaps.DECLARATION_LIST);
            Intent singleProfileActivityIntent = new Intent(CreateIndvDeclarationActivity.this, ProfileDeclarationListActivity.class);
            singleProfileActivityIntent.putExtra("infoobject", info);
            startActivity(singleProfileActivityIntent);
            finish();
            overridePendingTransition(0,0);
       });
    }

    /**
     * True only when arrival is strictly later than departure; a same-day departure, or no arrival
     * date, gives false.
     */
    public boolean isLessThanArrivalDate(String departureDate) {
        boolean isLess = false;
        if(arrivalDate != null && UtilityFunctions.getDateTime(arrivalDate).getTimeInMillis()
                > UtilityFunctions.getDateTime(departureDate).getTimeInMillis())
            isLess = true;

        return isLess;
    }

    /**
     * Captcha before submitting: a six-character code must be typed back, compared without case.
     * The "offline" preference picks the path: offline saves and then broadcasts after 500 ms,
     * online calls submitEde. Opening counts as one attempt, the first two wrong entries get a
     * fresh code, and the third locks submit.
     */
    public void showCaptchaPopUP() {
        final String[] captchaValue = new String[1];
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View closeDailogView = getLayoutInflater().inflate(R.layout.captcha_layout, null);
        TextView captchaText = closeDailogView.findViewById(R.id.captchatext);
        TextView lblValidation = closeDailogView.findViewById(R.id.validationlabel);
        RobotoButton cancel = closeDailogView.findViewById(R.id.cancelButton);
        RobotoButton submitBtn = closeDailogView.findViewById(R.id.submitButton);
        ImageButton imgreloadButton = closeDailogView.findViewById(R.id.reloadbutton);
        EditText editText = closeDailogView.findViewById(R.id.captchavalue);

        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        Typeface custom_font = null;
        custom_font = Typeface.createFromAsset(getAssets(), "Chalkduster.ttf");
        captchaText.setTypeface(custom_font);
        String chaptchaStr = UtilityFunctions.getRandomString(6);
        captchacount++;
        captchaText.setText(chaptchaStr);
        captchaText.setBackgroundColor(UtilityFunctions.getRandomColor());
        alertDialog.setView(closeDailogView);
        captchaGenerated = chaptchaStr;
        final AlertDialog alet2 = alertDialog.create();
        closeDailogView.findViewById(R.id.captchavalue).setFocusable(true);

        cancel.setOnClickListener(v -> {
            UtilityFunctions.cancelProgressDialog(CreateIndvDeclarationActivity.this);
            alet2.dismiss();
        });

        // Reload swaps the code and colours without counting an attempt.
        imgreloadButton.setOnClickListener(view -> {
            String chaptchaStr1 = UtilityFunctions.getRandomString(6);
            captchaText.setText(chaptchaStr1);
            captchaGenerated = chaptchaStr1;
            captchaText.setBackgroundColor(UtilityFunctions.getRandomColor());
            captchaText.setTextColor(UtilityFunctions.getRandomColor());
        });

        submitBtn.setOnClickListener(view -> {
            captchaValue[0] = editText.getText().toString();
            if (captchaValue[0].equalsIgnoreCase(captchaGenerated)) {
                captchacount = 0;
                // "true" saves locally and broadcasts the submit; "false" posts through submitEde.
                if(pref.getString("offline",null).equalsIgnoreCase("true")){
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            alet2.dismiss();
                            preparingAllAnswers(false);
                            submitAllAnswers();
                        }
                    }, 500);
                } else if(pref.getString("offline",null).equalsIgnoreCase("false")){
                    alet2.dismiss();
                    submitEde();
                }
            }else {

                // Counter runs 1 on opening, 2 after the first miss, 3 after the second, so the
                // third miss reaches the lock branch.
                if(captchacount < 3) {
                    String chaptchaStr1 = UtilityFunctions.getRandomString(6);
                    captchaText.setText(chaptchaStr1);
                    captchaGenerated = chaptchaStr1;
                    captchaText.setBackgroundColor(UtilityFunctions.getRandomColor());
                    captchaText.setTextColor(UtilityFunctions.getRandomColor());
                    editText.setText("");
                    captchacount++;
                    lblValidation.setVisibility(View.VISIBLE);
                    submitBtn.setBackgroundColor(getResources().getColor(R.color.smartflow_yellow));
                    lblValidation.setText(getString(R.string.captcha_error_try_again));
                }else{
                    lblValidation.setVisibility(View.VISIBLE);
                    lblValidation.setText(getString(R.string.captcha_error_no_more_tries));
                    submitBtn.setEnabled(false);
                    submitBtn.setBackgroundColor(getResources().getColor(R.color.divider_color));
                    captchacount = 0;
                }
            }
        });
        alet2.show();
    }

    /**
     * Reacts to the screen's broadcast actions: finish; submit online after a local save; navigate
     * after a draft save; open the barcode screen after an offline submit; or reload the
     * declarations.
     */
    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            intent.getExtras();
            if (intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {
                CreateIndvDeclarationActivity.this.finish();
                CreateIndvDeclarationActivity.this.overridePendingTransition(0,0);
            } else if (intent.getAction().equalsIgnoreCase("filter.KillThis")) {
                // KillThis closes only the activity named in "metadataPageName".
                if (intent.getStringExtra("metadataPageName").equalsIgnoreCase(CreateIndvDeclarationActivity.class.getSimpleName())) {
                    CreateIndvDeclarationActivity.this.finish();
                    CreateIndvDeclarationActivity.this.overridePendingTransition(0,0);
                }
            } else if (intent.getAction().equalsIgnoreCase("filterbrUI.profilesave")) {
                // Opens the barcode screen a second later, then closes progress after a further
                // half second.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        InfoHolder infoHolder = new InfoHolder(-1, CreateIndvDeclarationActivity.this.infoHolderMain.getScreenMode());
                        Intent barcodeIntent = new Intent(CreateIndvDeclarationActivity.this, BarCodeDisplayActivity.class);
                        barcodeIntent.putExtra("infoobject", infoHolder);
                        CreateIndvDeclarationActivity.this.startActivity(barcodeIntent);
                        CreateIndvDeclarationActivity.this.finish();
                        CreateIndvDeclarationActivity.this.overridePendingTransition(0,0);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                CreateIndvDeclarationActivity.this.showHideProgress(false, false, new Enums.TextMapping[0]);
                            }
                        }, 500);
                    }
                }, 1000);
            } else if (intent.getAction().equalsIgnoreCase("filterbrUI.declarationsave")) {
                // The local save is done, so the declaration is now posted to the server.
                CreateIndvDeclarationActivity.this.submitEde();
            } else if (intent.getAction().equalsIgnoreCase("filterbrUI.declarationsaveasdraft")) {
                // The draft is saved, so navigation follows a second later.
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        CreateIndvDeclarationActivity.this.createActivityAfterSave();
                    }
                }, 1000);
            } else if (intent.getAction().equalsIgnoreCase("filterbrUI.submitdeclaration")) {
                // Offline submit finished: the barcode screen gets the ids of all trips.
                InfoHolder infoHolder = new InfoHolder(CreateIndvDeclarationActivity.this.infoHolderMain.getProfileId(), Enums.EnumMaps.CREATE_DECLARATION_QR_PREVIEW_MODE);
                infoHolder.setDeclarationIds(CreateIndvDeclarationActivity.this.getDeclarationIds());
                Intent barcodeIntent = new Intent(CreateIndvDeclarationActivity.this, BarCodeDisplayActivity.class);
                barcodeIntent.putExtra("infoobject", infoHolder);
                CreateIndvDeclarationActivity.this.startActivity(barcodeIntent);
                CreateIndvDeclarationActivity.this.finish();
                CreateIndvDeclarationActivity.this.overridePendingTransition(0,0);
            } else if (intent.getAction().equalsIgnoreCase("filterbrUI.updatemanagedeclarations")) {
                // Reload: clear the screen, fetch the profile's declarations after half a second,
                // and go to the empty barcode screen if none remain. 8 is View.GONE.
                CreateIndvDeclarationActivity.this.showHideProgress(true, false, new Enums.TextMapping[0]);
                CreateIndvDeclarationActivity.this.contentContainer.removeAllViews();
                CreateIndvDeclarationActivity.this.bottomNavigationBar.setVisibility(8);
                Handler handler3 = new Handler();
                handler3.postDelayed(new Runnable() {
                    public void run() {
                        CreateIndvDeclarationActivity.this.declarationObjects.getListData().clear();
                        CreateIndvDeclarationActivity.this.declarationObjects.getListData().addAll(new ContentProviderManager().getDeclarationsByProfileId(CreateIndvDeclarationActivity.this, CreateIndvDeclarationActivity.this.infoHolderMain.getProfileId()).getListData());
                        if (CreateIndvDeclarationActivity.this.declarationObjects.getListData().size() <= 0) {
                            InfoHolder infoHolder = new InfoHolder(CreateIndvDeclarationActivity.this.infoHolderMain.getProfileId(), Enums.EnumMaps.MANAGE_DECLARATION_EMPTY);
                            Intent barcodeIntent = new Intent(CreateIndvDeclarationActivity.this, BarCodeDisplayActivity.class);
                            barcodeIntent.putExtra("infoobject", infoHolder);
                            CreateIndvDeclarationActivity.this.startActivity(barcodeIntent);
                            CreateIndvDeclarationActivity.this.showHideProgress(false, false, new Enums.TextMapping[0]);
                            CreateIndvDeclarationActivity.this.finish();
                            CreateIndvDeclarationActivity.this.overridePendingTransition(0,0);
                            return;
                        }
                        // A chapter that no longer exists is no longer selected.
                        if (CreateIndvDeclarationActivity.this.declarationObjects.indexOf(CreateIndvDeclarationActivity.this.selectedChapter) == -1) {
                            CreateIndvDeclarationActivity.this.selectedChapter = "";
                        }
                        // Every chapter layout is rebuilt from scratch from the reloaded models.
                        CreateIndvDeclarationActivity.this.chaptersMap.clear();
                        CreateIndvDeclarationActivity.this.createSpinnerLayout();
                    }
                }, 500);
            }
        }
    }

    /**
     * Spinner adapter over chapter titles. Position i also indexes declarationObjects, which the
     * delete buttons rely on.
     */
    public class CustomAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<String> dec_list;

        // Removes the trip and renumbers the following trips so the numbering stays contiguous
        private void UpdateTripText(final TripDataModel cItem) {

            String string = cItem.getChapter().getChapterText();
            // Matches on title prefixes. Deleting Trip 2 renames Trip 3 to Trip 2; deleting Trip 1
            // moves Trip 3 and Trip 2 down by one. trip_index drops by one so the next trip reuses
            // the freed number.
            if(string.startsWith("Trip 3")){
                dec_list.remove(cItem.getChapter().getChapterText());
                CreateIndvDeclarationActivity.this.declarationObjects.getListData().remove(cItem);
                CreateIndvDeclarationActivity.this.trip_index--;
            }
            else if(string.startsWith("Trip 2")){
                new BaseListDataModel();
                dec_list.remove(cItem.getChapter().getChapterText());
                for (int i = 0; i < CreateIndvDeclarationActivity.this.declarationObjects.getListData().size(); i++) {
                    if (CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().getChapterText().startsWith("Trip 3")){
                        string = CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().getChapterText().replace("Trip 3","Trip 2");
                        CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().setChapterText(string);
                    }
                }

                CreateIndvDeclarationActivity.this.trip_index--;
            }else if(string.startsWith("Trip 1")){
                dec_list.remove(cItem.getChapter().getChapterText());
                for (int i = 0; i < CreateIndvDeclarationActivity.this.declarationObjects.getListData().size(); i++) {
                    if (CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().getChapterText().startsWith("Trip 3")){
                        string = CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().getChapterText().replace("Trip 3","Trip 2");
                        CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().setChapterText(string);
                    }
                    else if (CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().getChapterText().startsWith("Trip 2")){
                       string = CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().getChapterText().replace("Trip 2","Trip 1");
                        CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().setChapterText(string);
                    }
                }

                CreateIndvDeclarationActivity.this.trip_index--;

            }
            // The model is removed and the spinner rebuilt from the remaining titles; existing
            // layouts in chaptersMap are reused.
            CreateIndvDeclarationActivity.this.declarationObjects.getListData().remove(cItem);
            notifyDataSetChanged();
            createSpinnerLayout();
        }

        /**
         * The title list is kept as given, not copied, so removals here change the list the caller
         * passed in.
         */
        public CustomAdapter(Context context, int textViewResourceId, List objects) {
            this.dec_list = objects;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return dec_list.size();
        }

        public long getItemId(int position) {
            return 0;
        }

        @Override
        public String getItem(int position) {
            return dec_list.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Closed spinner view. A fresh holder is made every time and stored as the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_spinner_items, null);
            }
            ViewHolder holder = new ViewHolder();
            holder.deleteTrip = (ImageButton) convertView.findViewById(R.id.deleteTrip);
            holder.tripText = (TextView) convertView.findViewById(R.id.decitem);
            RelativeLayout spinlay = (RelativeLayout) convertView.findViewById(R.id.spinnerLayout);
            holder.divider = convertView.findViewById(R.id.action_divider);
            holder.divider.setVisibility(View.INVISIBLE);
            holder.tripText.setText(dec_list.get(position));
            holder.deleteTrip.setVisibility(View.INVISIBLE);


            // The three editing modes fall through to one branch. Particulars gets no delete
            // button, and neither does the only trip when the list has two entries, so the last
            // trip cannot be deleted.
            switch (CreateIndvDeclarationActivity.this.infoHolderMain.getScreenMode()) {
                case CREATE_DECLARATION_SELECTION_SCREEN:{
                   }
                case CREATE_DECLARATION_UPDATE_SCREEN: {
                }
                case CREATE_DECLARATION_SINGLE_PROFILE: {
                    if (dec_list.get(position).equals(Enums.ChapterIdentifiers.Particulars.name())) {
                        holder.deleteTrip.setVisibility(View.INVISIBLE);
                    } else {
                        if (dec_list.size() == 2) {
                            holder.deleteTrip.setVisibility(View.INVISIBLE);
                        } else {
                            holder.deleteTrip.setVisibility(View.VISIBLE);
                        }

                        holder.deleteTrip.setImageResource(R.drawable.delete_selector);

                        // The delete button removes the model at the same position as the title.
                        if (declarationObjects.getListData().get(position) instanceof TripDataModel) {
                            TripDataModel cItem = (TripDataModel) CreateIndvDeclarationActivity.this.declarationObjects.getListData().get(position);
                            if (cItem != null) {
                                holder.deleteTrip.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        CustomAdapter.this.onDeletebuttonpressed(false, cItem);
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
                default:{
                    holder.deleteTrip.setVisibility(View.INVISIBLE);
                }
            }

            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Open list view: same as getView, but with the divider shown.
         */
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_spinner_items, null);
            }

            ViewHolder holder = new ViewHolder();
            holder.deleteTrip = (ImageButton) convertView.findViewById(R.id.deleteTrip);
            holder.tripText = (TextView) convertView.findViewById(R.id.decitem);
            RelativeLayout spinlay = (RelativeLayout) convertView.findViewById(R.id.spinnerLayout);
            holder.divider = (View) convertView.findViewById(R.id.action_divider);
            holder.tripText.setText(dec_list.get(position));
            holder.deleteTrip.setVisibility(View.INVISIBLE);
            holder.divider.setVisibility(View.VISIBLE);

            switch (CreateIndvDeclarationActivity.this.infoHolderMain.getScreenMode()) {
                case CREATE_DECLARATION_SELECTION_SCREEN:{
                }
                case CREATE_DECLARATION_UPDATE_SCREEN: {
                }
                case CREATE_DECLARATION_SINGLE_PROFILE: {
                    if(dec_list.get(position).equals(Enums.ChapterIdentifiers.Particulars.name())){
                        holder.deleteTrip.setVisibility(View.INVISIBLE);
                    }else {
                        if(dec_list.size() == 2){
                            holder.deleteTrip.setVisibility(View.INVISIBLE);
                        }else {
                            holder.deleteTrip.setVisibility(View.VISIBLE);
                        }
                            holder.deleteTrip.setImageResource(R.drawable.delete_selector);
                            if(declarationObjects.getListData().get(position) instanceof TripDataModel) {
                                TripDataModel cItem = (TripDataModel) CreateIndvDeclarationActivity.this.declarationObjects.getListData().get(position);

                                if (cItem != null) {
                                    holder.deleteTrip.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            CustomAdapter.this.onDeletebuttonpressed(false, cItem);
                                        }

                                    });
                                }
                            }
                    }
                    break;
                }
                default: {
                    holder.deleteTrip.setVisibility(View.INVISIBLE);
                }
            }

            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Asks before deleting a trip; only OK removes it. 17 is Gravity.CENTER.
         */
        void onDeletebuttonpressed(boolean fromBackKey, final TripDataModel cItem) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CreateIndvDeclarationActivity.this);
            builder.setMessage(CreateIndvDeclarationActivity.this.getString(Enums.TextMapping.DELETE_TRIP));
            builder.setCancelable(true);
            View sourceview = CreateIndvDeclarationActivity.this.layoutInflater.inflate(R.layout.alert_dialog_layout, null);
            Button btnPositive = (Button) sourceview.findViewById(R.id.btnPositive);
            Button btnNegative = (Button) sourceview.findViewById(R.id.btnNegative);
            Button btnNeutral = (Button) sourceview.findViewById(R.id.btnNeutral);
            builder.setView(sourceview);
            final AlertDialog dialog = builder.create();
            btnNeutral.setVisibility(View.GONE);
            btnNegative.setOnClickListener(v -> {
                dialog.dismiss();
                dialog.cancel();
            });
            btnPositive.setOnClickListener(v -> {
                dialog.dismiss();
                UpdateTripText(cItem);
            });
            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message)).setGravity(17);
        }
    }

    /**
     * Views of one spinner item.
     */
    static class ViewHolder {
        View divider;
        ImageButton deleteTrip;
        TextView tripText;
    }
}
