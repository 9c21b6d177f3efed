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

/**
 * Screen for building a group declaration. It registers its own broadcast receiver and keeps
 * per-member declarations in groupDeclarationMap, keyed by an integer in insertion order.
 */
public class CreateGroupDeclarationActivity extends BaseActivity {

    private static final String TAG = "CreateGroupDeclarationActivity";
    private ActivityResultLauncher<Intent> qrScanLauncher;

    /*Contents of Action modes: Start*/
    ImageButton previewBtn,saveBtn,addBtn,emptyScreenImage;
    /*Contents of Action modes: End*/
    RobotoButton btnPreview,btnSave,btnAdd;
    ImageView edit_nav,preview_nav;
    TextView navigationPath;
    String CarrierCodePrefix;
    String selectedProfileChapter;
    InfoHolder infoHolderMain = null;

    BaseListDataModel declarationObjects = new BaseListDataModel();
    /*********** Contents of Dynamic Coutries visited*************/
    TripListDataModel tripDataModel = new TripListDataModel();
    String selectedChapter = "";

    /*
     * Contents of Dynamic Ui start
     */

    int noOfCountriesVisited = 14;

    /*
     * Contents of Dynamic Ui end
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
    LinearLayout currentView = null;
    LinearLayout declarationLayout;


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
    Map<Integer, BaseListDataModel> groupDeclarationMap = new LinkedHashMap<>();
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

}
