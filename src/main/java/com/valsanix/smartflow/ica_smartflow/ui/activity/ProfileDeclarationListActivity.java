/*
 * Shows one of several list screens, picked by the screen mode in the InfoHolder passed as the
 * "infoobject" extra: profile list, profile selection, declaration list, group list or barcode
 * list. Data never comes back from a direct call. Each mode sends a permission-guarded
 * "filterbrDB." broadcast, and the matching "filterbrUI." reply is caught by ResultReceiver, which
 * swaps in the new list field and calls a load method that refreshes the search box, empty view
 * and adapter. onCreate must read the intent before inflating, registering or building views,
 * because each of those steps switches on the mode. Creating records runs through a vaccination
 * question, an optional web redirect, and then another activity, after which this one usually
 * finishes.
 */
package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupTravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.StringListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeConfigParam;
import com.valsanix.smartflow.ica_smartflow.mrzreader.LicenseActivity;
import com.valsanix.smartflow.ica_smartflow.roboto.AspectImageView;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.ui.adapter.ExpandableDecListAdapter;
import com.valsanix.smartflow.ica_smartflow.ui.view.BottomNavigationBar;
import com.valsanix.smartflow.ica_smartflow.ui.view.LocalisedSearchView;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ProfileDeclarationListActivity extends BaseActivity {

    /**
     * The single ExpandableListView used by every mode. Only its adapter changes, and
     * initialiseView sets it again each time it runs.
     */
    ExpandableListView profileListView = null;

    private LocalisedSearchView searchView = null;

    RobotoButton createBtn = null;

    /**
     * Profile creation mode chosen in showPictureDialog. onActivityResult reads it back and swaps
     * it for its matching VIA_BIOSDK variant once a scan succeeds.
     */
    Enums.EnumMaps createProfileMode = null;

    RelativeLayout myheaderViewLayout;
    LinearLayout myNavigationBar;
    ImageButton addBtn;
    ImageView profile_nav;

    View fullPageContentLayout;

    private BottomNavigationBar bottomNavigationBar;

    /**
     * Screen mode and flags parsed from the launch intent. It stays null when the intent has no
     * extras, so onCreate requires the caller to supply "infoobject". Nearly every method switches
     * on its getScreenMode().
     */
    InfoHolder infoHolderMain = null;

    TextView emptyScreenText = null;

    /**
     * Both lists start empty so size checks made before the first broadcast reply see zero.
     * ResultReceiver replaces these objects; it does not refill them.
     */
    TravellerListDataModel profileList = new TravellerListDataModel();
    TripListDataModel declarationList = new TripListDataModel();

    /**
     * Maps each group unique number to the declarations loaded for it in getGroupDeclarationList.
     * The group adapter uses it only to choose row background colours.
     */
    Map<String,TripListDataModel> groupData = null;
    GroupListDataModel groupList = new GroupListDataModel();

    /**
     * Adapter for the current mode. The search listeners cast it to the concrete type created in
     * the same switch branch, so a listener and its adapter must stay paired.
     */
    BaseExpandableListAdapter adapter = null;
    /**
     * Holds the picture dialog so that the buttons inside its rows can dismiss it. It is assigned
     * before show(), so it is set by the time a button can be tapped.
     */
    AlertDialog alert = null;

    /**
     * Unfiltered copy of the group list. The group adapter's filter reads from it, and
     * loadGroupData resets it to each freshly loaded list.
     */
    ArrayList<GroupTravellerDataModel> groupModel= new ArrayList<GroupTravellerDataModel>();



    /**
     * newDecUniqueNo is set by createCopy and read by loadDeclarationData to scroll to the new
     * copy. newGroupUniqueNo is set by createGroupCopy.
     */
    String newDecUniqueNo, newGroupUniqueNo;
    /**
     * Size of whichever list was loaded last (profiles, declarations or groups). It drives whether
     * the search box is shown.
     */
    int totalProfileCount = 0;
    boolean isGroupListFromInit;
    /**
     * Ids to delete, rebuilt empty on every onDeleteButtonPressed call and sent with the confirmed
     * delete broadcast.
     */
    StringListDataModel declarationIds;
    TravellerDataModel selectedProfile;

    /**
     * The order matters. getDataFromIntent must run first because registerDataReceiver and
     * initialiseView both switch on infoHolderMain's screen mode, and the views looked up in
     * initialiseView exist only after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromIntent();
        setContentView(R.layout.profile_list_view);
        registerDataReceiver();
        initialiseView();
    }

    /**
     * Null means no receiver is registered. registerDataReceiver and clearReceivers test it so
     * that at most one registration exists at a time.
     */
    private ResultReceiver mReceiver = null;

    /**
     * Builds the action filter from the screen mode. Every mode gets the two finish actions, while
     * only the list modes get their data replies. A mode not named here, such as COPY_DECLARATION,
     * listens only for the finish actions.
     */
    private void registerDataReceiver() {
        if(mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("filter.killYourselfNow");
            intentfilter.addAction("filter.KillThis");
            switch (infoHolderMain.getScreenMode()) {
                case PROFILE_LIST:
                // SELECT_PROFILE shows the same profile data, so it shares the profile list,
                // update and delete replies with PROFILE_LIST.
                case SELECT_PROFILE:
                    intentfilter.addAction("filterbrUI.profilesList");
                    intentfilter.addAction("filterbrUI.updateprofilelist");
                    intentfilter.addAction("filterbrUI.profilesDelete");
                    break;
                case DECLARATION_LIST:
                    intentfilter.addAction("filterbrUI.declarationList");
                    intentfilter.addAction("filterbrUI.declarationdelete");
                    intentfilter.addAction("filterbrUI.declarationsaveasdraft");
                    intentfilter.addAction("filterbrUI.declarationcopyasdraft");
                    break;
                case GROUP_LIST:
                    intentfilter.addAction("filterbrUI.groupsList");
                    intentfilter.addAction("filterbrUI.groupdelete");
                    intentfilter.addAction("filterbrUI.groupdelete");
                    intentfilter.addAction("filterbrUI.declarationgroupsaveasdraft");
                    intentfilter.addAction("filterbrUI.declarationcopygroupasdraft");
                    break;
                case BARCODE_LIST:
                    intentfilter.addAction("filterbrUI.declarationlistqr");
                    break;
            }
            // With a broadcast permission given, only senders holding that permission are
            // delivered. The null scheduler means onReceive runs on the main thread, which lets it
            // touch views directly.
            registerReceiver(mReceiver, intentfilter, "com.idemia.eac.permission.BCSR", null);
        }
    }

    /**
     * Called from onDestroy. Resetting the field to null lets a later registerDataReceiver
     * register again.
     */
    private void clearReceivers() {
        if(mReceiver != null)
        {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Leaves infoHolderMain untouched when there are no extras. A present but wrongly typed
     * "infoobject" would fail at the cast.
     */
    void getDataFromIntent()
    {
        if(getIntent() != null && getIntent().getExtras() != null) {

            infoHolderMain = (InfoHolder) getIntent().getParcelableExtra("infoobject");
        }
    }

    /**
     * Runs from onCreate and again from ResultReceiver after update, delete and copy replies. Each
     * call creates a fresh adapter, re-wires the buttons and, through setHeaderView, sends a new
     * fetch broadcast.
     */
    void initialiseView()
    {
        AspectImageView ivHeader=(AspectImageView)findViewById(R.id.header_view);
        myheaderViewLayout = (RelativeLayout)findViewById(R.id.myheader_layout);
        myheaderViewLayout.requestFocus();
        myNavigationBar = (LinearLayout)findViewById(R.id.mynavigation_layout);
        profile_nav = (ImageView)myNavigationBar.findViewById(R.id.firstnavigation);
        bottomNavigationBar =(BottomNavigationBar)findViewById(R.id.bottom_navigation);
        profileListView = (ExpandableListView)findViewById(R.id.list);

        searchView = (LocalisedSearchView)findViewById(R.id.search_view);
        profileListView.requestFocus();
        createBtn = findViewById(R.id.CreateProfileBtn);

        ContentProviderManager contentProviderManager = new ContentProviderManager();

        // Reads the individual submission config value. A non-empty value that is not a number
        // makes Integer.valueOf throw NumberFormatException here, while null or "" skips the
        // parse.
        String configVal = contentProviderManager.getConfigParam(this,EdeConfigParam.INDIVIDUAL_SUBMISSION.toString());
        if(configVal != null && !configVal.equalsIgnoreCase("")){
            int maxIndvDecCnt = Integer.valueOf(configVal).intValue();
        }

        fullPageContentLayout = findViewById(R.id.content_layout);

        // Picks the adapter, search hint and create-button label per mode. Every branch except
        // BARCODE_LIST sets a search hint. GROUP_LIST and BARCODE_LIST do not call
        // setSelectionAfterHeaderView.
        switch (infoHolderMain.getScreenMode())
        {
            case PROFILE_LIST:
                adapter = new ExpandableProfileListAdapter();
                profileListView.setAdapter(adapter);
                profileListView.setSelectionAfterHeaderView();
                searchView.setQueryHint(Enums.TextMapping.PROFILE_SEARCH);
                createBtn.setText(getString( Enums.TextMapping.NEW_PROFILE));
                // Filters on every keystroke. Returning false leaves the SearchView's default
                // handling in place, and submit does nothing extra.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    public boolean onQueryTextChange(String newText) {
                        ((ExpandableProfileListAdapter) adapter).filter(newText);
                        return false;
                    }
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }
                });
                break;
            case SELECT_PROFILE:
                adapter = new ExpandableProfileListAdapter();
                profileListView.setAdapter(adapter);
                // The group indicator is hidden because in SELECT_PROFILE getChildrenCount returns
                // 0, so rows act as plain tappable items with nothing to expand.
                profileListView.setGroupIndicator(null);
                profileListView.setSelectionAfterHeaderView();
                searchView.setQueryHint(Enums.TextMapping.PROFILE_SEARCH);
                createBtn.setText(getString( Enums.TextMapping.NEW_PROFILE));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    public boolean onQueryTextChange(String newText) {
                        ((ExpandableProfileListAdapter) adapter).filter(newText);
                        return false;
                    }
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }
                });
                break;
            case DECLARATION_LIST:
                // The declaration adapter gets the current declarationList object. Because
                // ResultReceiver later assigns a new object, loadDeclarationData must hand it over
                // through setDeclarationList.
                adapter = new ExpandableDecListAdapter(ProfileDeclarationListActivity.this, declarationList,infoHolderMain,searchView, expandableDecListOnClick);
                profileListView.setAdapter(adapter);
                profileListView.setSelectionAfterHeaderView();
                createBtn.setText(getString( Enums.TextMapping.NEW_RECORD));
                searchView.setQueryHint(Enums.TextMapping.DECLARATION_SEARCH);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    public boolean onQueryTextChange(String newText) {
                        ((ExpandableDecListAdapter) adapter).filter(newText);
                        return false;
                    }
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }
                });
                break;
            case GROUP_LIST:
                adapter = new ExpandableGroupListAdapter();
                profileListView.setAdapter(adapter);
                searchView.setQueryHint(Enums.TextMapping.GROUP_SEARCH);
                createBtn.setText(getString( Enums.TextMapping.NEW_GROUP));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    public boolean onQueryTextChange(String newText) {
                        ((ExpandableGroupListAdapter) adapter).filter(newText);
                        return false;
                    }
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }
                });
                break;
            case BARCODE_LIST:
                // BARCODE_LIST reuses the declaration adapter and click callback. Every action in
                // that callback checks for DECLARATION_LIST, so here the rows only display and
                // filter.
                adapter = new ExpandableDecListAdapter(ProfileDeclarationListActivity.this, declarationList, infoHolderMain, searchView, expandableDecListOnClick);
                profileListView.setAdapter(adapter);
                profileListView.setGroupIndicator(null);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    public boolean onQueryTextChange(String newText) {
                        ((ExpandableDecListAdapter) adapter).filter(newText);
                        return false;
                    }
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }
                });
                break;
        }
        // Hides the soft keyboard on any touch of the list. Returning false lets the list still
        // scroll and handle clicks.
        profileListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });

        // Only one group stays expanded at a time
        profileListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Remembers the last expanded group so that expanding another collapses it. Example:
            // expand 2, then 5, and group 2 is collapsed while previousGroup becomes 5.
            // Re-expanding 5 collapses nothing.
            int previousGroup = -1;
            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    profileListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;

            }
        });
        ImageButton selectionButton = findViewById( R.id.selection_button);

        emptyScreenText =  findViewById( R.id.information_text);
        // setPageText sets the empty-screen text first. setHeaderView then sends the fetch
        // broadcast whose reply fills the list.
        setPageText();
        setHeaderView();

    }

    /**
     * Sends the data fetch and wires the header for the current mode. The fetch is asynchronous,
     * so the size checks right after it see the list as it was before the reply. The load methods
     * set the search box visibility again once data arrives.
     */
    private void setHeaderView() {
        switch (infoHolderMain.getScreenMode())
        {
            case PROFILE_LIST:
            case SELECT_PROFILE:
                fetchProfilesData();
                TextView navigationPathView = (TextView)myheaderViewLayout.findViewById(R.id.navigationpath);
                navigationPathView.setText(getString( Enums.TextMapping.PROFILE_TEXT));
                addBtn = (ImageButton)myheaderViewLayout.findViewById(R.id.btn_add);
                addBtn.setContentDescription(createBtn.getText());
                // The search box is shown only when there is more than one entry to filter. The
                // BARCODE_LIST branch below shows it from a single entry.
                if(profileList.getListData().size()>1)
                    searchView.setVisibility(View.VISIBLE);
                // SELECT_PROFILE shows the navigation bar with the profile icon highlighted.
                // PROFILE_LIST hides the bar.
                if(infoHolderMain.getScreenMode() == Enums.EnumMaps.SELECT_PROFILE){
                    navigationPathView.setText(getString( Enums.TextMapping.SELECT_PROFILE));
                    addBtn.setVisibility(View.VISIBLE);
                    myNavigationBar.setVisibility(View.VISIBLE);
                    profile_nav.setBackgroundResource(R.drawable.ic_profiles_blue);
                }else {
                    addBtn.setVisibility(View.VISIBLE);
                    myNavigationBar.setVisibility(View.GONE);
                }
                // Every mode's back button goes through onBackButtonPressed. In SELECT_PROFILE
                // that reopens the declaration list instead of just finishing.
                myheaderViewLayout.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackButtonPressed(false);
                        showHideProgress(false,false);

                    }
                });
                // The header add button and the bottom create button run the same action,
                // openProfileCreate.
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (infoHolderMain.getScreenMode())
                        {
                            case PROFILE_LIST:
                            case SELECT_PROFILE:
                                openProfileCreate();
                                break;
                        }
                    }
                });
                createBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (infoHolderMain.getScreenMode())
                        {
                            case PROFILE_LIST:
                            case SELECT_PROFILE:
                                openProfileCreate();
                                break;
                        }
                    }
                });
                break;
            case DECLARATION_LIST:
            // COPY_DECLARATION shares this header setup and fetch with DECLARATION_LIST.
            case COPY_DECLARATION:
                fetchDeclarationData();
                navigationPathView = (TextView)myheaderViewLayout.findViewById(R.id.navigationpath);
                navigationPathView.setText(getString( Enums.TextMapping.DECLARATIONS));
                if(declarationList.getListData().size() >1)
                    searchView.setVisibility(View.VISIBLE);
                addBtn = (ImageButton)myheaderViewLayout.findViewById(R.id.btn_add);
                addBtn.setVisibility(View.VISIBLE);
                addBtn.setContentDescription(createBtn.getText());
                myheaderViewLayout.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackButtonPressed(false);
                        showHideProgress(false,false);

                    }
                });
                // Starting a new individual declaration always begins with the vaccination
                // question, using type "individual".
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlertDialogVax("individual");
                    }
                });
                createBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlertDialogVax("individual");
                    }
                });
                break;
            case GROUP_LIST:
                // Progress is shown before the group fetch and is hidden at the end of
                // loadGroupData, after the background declaration lookup finishes.
                showHideProgress(true, false);
                fetchGroupData();
                navigationPathView = (TextView)myheaderViewLayout.findViewById(R.id.navigationpath);
                navigationPathView.setText(getString( Enums.TextMapping.GROUP_DECLARATION));
                addBtn = (ImageButton)myheaderViewLayout.findViewById(R.id.btn_add);
                addBtn.setContentDescription(createBtn.getText());
                addBtn.setVisibility(View.VISIBLE);
                if(groupList.getListData().size()>1)
                    searchView.setVisibility(View.VISIBLE);
                myheaderViewLayout.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackButtonPressed(false);
                        showHideProgress(false,false);

                    }
                });
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Group creation also starts with the vaccination question, using type
                        // "group".
                        showAlertDialogVax("group");
                    }
                });
                createBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlertDialogVax("group");
                    }
                });
                break;
            // The barcode list only fetches and wires back. Its add and create buttons get no
            // listeners here.
            case BARCODE_LIST:
                fetchDeclarationWithBarCodeData();
                navigationPathView = (TextView)myheaderViewLayout.findViewById(R.id.navigationpath);
                navigationPathView.setText(getString( Enums.TextMapping.SELECT_DECLARATION));
                if(declarationList.getListData().size()> 0)
                    searchView.setVisibility(View.VISIBLE);
                myheaderViewLayout.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackButtonPressed(false);
                        showHideProgress(false,false);

                    }
                });
                break;
        }

    }

    /**
     * Modal tooltip anchored at the header add button, used as a first-run hint when a list is
     * empty. The 70 dp arrow size is converted to pixels before use.
     */
    private void showOverlay(String infoTextToDisplay){
        SimpleTooltip tooltip = new SimpleTooltip.Builder(this)
                .transparentOverlay(false)
                .overlayOffset(getResources().getDimension(R.dimen.tooltipcircle))
                .anchorView(myheaderViewLayout.findViewById(R.id.btn_add))
                .text(infoTextToDisplay)
                .textColor(getColor(R.color.smartflow_blue))
                .overlayMatchParent(true)
                .highlightShape(4)
                .backgroundColor(getColor(R.color.textbackgroud))
                .gravity(Gravity.BOTTOM)
                .animated(true)
                .modal(true)
                .arrowDrawable(R.drawable.ic_arrow_up)
                .arrowColor(getColor(R.color.smartflow_yellow))
                .arrowHeight((int)SimpleTooltipUtils.pxFromDp(70))
                .arrowWidth((int)SimpleTooltipUtils.pxFromDp(70))

                .build();

        tooltip.show();
    }

    /**
     * In PROFILE_LIST, creating a profile goes through the vaccination question with type
     * "profile". In SELECT_PROFILE it goes straight to the scan-or-type choice in
     * individual-declaration mode. Any other mode does nothing.
     */
    void openProfileCreate()
    {
        switch (infoHolderMain.getScreenMode())
        {
            case PROFILE_LIST: showAlertDialogVax("profile"); break;
            case SELECT_PROFILE: showPictureDialog(Enums.EnumMaps.CREATE_PROFILE_INDV_DEC.name()); break;
        }
    }

    /**
     * HIDE_NOT_ALWAYS asks the input method to hide the keyboard unless it was forced open.
     */
    protected void hideKeyboard(View view)
    {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * A labelled icon for the picture dialog. toString returns the label, so the click handlers
     * can tell the options apart by their text.
     */
    public static class Item {
        public final String text;
        public final int icon;
        public Item(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }
        @Override
        public String toString() {
            return text;
        }
    }
    /**
     * Maps the mode string, ignoring case, to createProfileMode; null or any other string gives
     * CREATE_PROFILE. It then offers scan or manual entry. Scan starts the licence/MRZ screen for
     * result 2004, handled in onActivityResult. Manual opens CreateProfileActivity with profile id
     * -1 and finishes this screen.
     */
    private void showPictureDialog(String mode) {

        if(mode != null && mode.equalsIgnoreCase(Enums.EnumMaps.CREATE_PROFILE_INDV_DEC.name())){
            createProfileMode = Enums.EnumMaps.CREATE_PROFILE_INDV_DEC;
        }else if(mode != null && mode.equalsIgnoreCase(Enums.EnumMaps.CREATE_PROFILE_GROUP_DEC.name())){
            createProfileMode = Enums.EnumMaps.CREATE_PROFILE_GROUP_DEC;
        }else{
            createProfileMode = Enums.EnumMaps.CREATE_PROFILE;
        }

        final Item[] items = {
                new Item(getString( Enums.TextMapping.SCAN_TEXT), R.drawable.camera_selector),
                new Item(getString( Enums.TextMapping.MANUAL_TEXT), R.drawable.edit_selector)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Custom rows with a view holder. The image button in each row has its own click listener,
        // so tapping the icon and tapping the row both lead to the same scan or manual action.
        ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(getApplicationContext(), R.layout.profile_create_options_view,items) {

            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                LayoutInflater l = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(convertView == null)
                {
                    convertView = l.inflate(R.layout.profile_create_options_view, null);
                    holder = new ViewHolder();
                    holder.button = (ImageButton) convertView.findViewById(R.id.first_button);
                    holder.text = (TextView)convertView.findViewById(R.id.first_button_text);
                    convertView.setTag(holder);
                }else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.button.setImageResource(items[position].icon);
                // The row position is stored as the tag so the shared listener can find which item
                // was tapped.
                holder.button.setTag(position);
                holder.text.setText(items[position].text);
                holder.button.setContentDescription(holder.text.getText());
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The choice is made by comparing labels, not positions. Example: item 0
                        // has the SCAN_TEXT label, so tapping it opens the scanner, and any other
                        // label opens manual creation.
                        int index = (int) v.getTag();
                        if (items[index].toString().equalsIgnoreCase(getString( Enums.TextMapping.SCAN_TEXT))) {
                            alert.dismiss();
                            Intent intent = new Intent(ProfileDeclarationListActivity.this, LicenseActivity.class);
                            startActivityForResult(intent, 2004);
                        } else {
                            alert.dismiss();
                            // Profile id -1 tells CreateProfileActivity this is a new profile,
                            // created in whichever mode showPictureDialog stored.
                            InfoHolder infoHolder = new InfoHolder(-1, createProfileMode);
                            Intent intent = new Intent(ProfileDeclarationListActivity.this, CreateProfileActivity.class);
                            intent.putExtra("infoobject", infoHolder);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
                return convertView;
            }

            class ViewHolder{
                ImageView button;
                TextView text;
            }

        };

        // Builds the title by hand: the create-profile prompt in white, centred, 18 sp, on the
        // blue brand colour.
        TextView title = new TextView(this);
        title.setText(getString( Enums.TextMapping.CREATE_PROFILE_OPTION));
        title.setBackgroundColor(getResources().getColor(R.color.smartflow_blue));
        title.setPadding(10, 30, 10, 30);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        builder.setCustomTitle(title);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].text.equalsIgnoreCase(getString( Enums.TextMapping.SCAN_TEXT))) {
                        dialog.dismiss();
                        Intent intent = new Intent(ProfileDeclarationListActivity.this, LicenseActivity.class);
                        startActivityForResult(intent, 2004);
                } else {
                    dialog.dismiss();
                    InfoHolder infoHolder = new InfoHolder(-1,createProfileMode);
                    Intent intent = new Intent(ProfileDeclarationListActivity.this, CreateProfileActivity.class);
                    intent.putExtra("infoobject", infoHolder);
                    startActivity(intent);
                    finish();
                }
                dialog.dismiss();

            }
        });

        // The dialog is stored in the field before show() so the row buttons above can dismiss it.
        alert=builder.create();


        alert.show();
    }

    /**
     * Handles only request code 2004 from the scanner. Any result other than RESULT_OK returns
     * without changing state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 2004)
        {
            if (resultCode != RESULT_OK) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }else{
                // A successful scan swaps the stored mode for its scan variant. INDV_DEC becomes
                // INDV_DEC_VIA_BIOSDK, GROUP_DEC becomes GROUP_DEC_VIA_BIOSDK, and anything else,
                // including null, becomes CREATE_PROFILE_VIA_BIOSDK.
                if(createProfileMode != null && createProfileMode.name().equalsIgnoreCase(Enums.EnumMaps.CREATE_PROFILE_INDV_DEC.name())){
                    createProfileMode = Enums.EnumMaps.CREATE_PROFILE_INDV_DEC_VIA_BIOSDK;
                }else if(createProfileMode != null && createProfileMode.name().equalsIgnoreCase(Enums.EnumMaps.CREATE_PROFILE_GROUP_DEC.name())){
                    createProfileMode = Enums.EnumMaps.CREATE_PROFILE_GROUP_DEC_VIA_BIOSDK;
                }else{
                    createProfileMode = Enums.EnumMaps.CREATE_PROFILE_VIA_BIOSDK;
                }
                // The result intent must carry an int "CaptureStatus". Missing extras or a missing
                // key fail here. Status 1 means the capture worked; any other value only shows the
                // MRZ reading error toast.
                int status = (int)data.getExtras().get("CaptureStatus");
                if(status == 1){
                    // Profile id -1 creates a new profile in the promoted mode. Any other id
                    // updates it. Example: id 7 gives InfoHolder(7, UPDATE_PROFILE_VIA_BIOSDK).
                    InfoHolder infoHolderObj = new InfoHolder(infoHolderMain.getProfileId(),
                            infoHolderMain.getProfileId() == -1 ? createProfileMode : Enums.EnumMaps.UPDATE_PROFILE_VIA_BIOSDK);
                    Intent intent = new Intent(this, CreateProfileActivity.class);
                    intent.putExtra("infoobject", infoHolderObj);
                    startActivity(intent);
                    finish();
                    // When launched in UPDATE_PROFILE_SELECTION_VIEW this reports RESULT_OK. Every
                    // mode except SELECT_PROFILE also runs the back handling.
                    if(infoHolderMain.getScreenMode() == Enums.EnumMaps.UPDATE_PROFILE_SELECTION_VIEW )
                        setResult(RESULT_OK);
                    if(infoHolderMain.getScreenMode() != Enums.EnumMaps.SELECT_PROFILE)
                        onBackButtonPressed(false);
                }else {
                    Toast.makeText(this, R.string.mrz_reading_error_title, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Re-reads profile names directly from the content provider, because a group needs at least
     * one profile. With one or more, it opens CreateGroupActivity with the current group list and
     * finishes. With none, it explains and then offers profile creation in group-declaration mode.
     */
    void openCreateGroup()
    {

        profileList = new ContentProviderManager().getProfilesNames(this);
        if(profileList.getListData().size()>0){
        InfoHolder infoHolderObject = new InfoHolder();
        infoHolderObject.setScreenMode(Enums.EnumMaps.CREATE_GROUP);
        infoHolderObject.setGroupListDataModel(groupList);
        Intent intent = new Intent(this, CreateGroupActivity.class);
        intent.putExtra("infoobject", infoHolderObject);
        startActivity(intent);
        finish();
        }else{
            showAlertDialogWhenNoProfileFound(getString(Enums.TextMapping.NO_PROFILES_FOUND), Enums.EnumMaps.CREATE_PROFILE_GROUP_DEC.name());
        }
    }
    /**
     * An information dialog with only the positive button; cancelling by touching outside is
     * turned off. OK dismisses it and opens the picture dialog in the given mode.
     */
    public void showAlertDialogWhenNoProfileFound(String Message, String mode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Message);
        builder.setCancelable(true);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.alert_dialog_layout, null);
        Button pos = (Button) popupView.findViewById(R.id.btnPositive);
        Button neg = (Button) popupView.findViewById(R.id.btnNegative);
        Button neutral = (Button) popupView.findViewById(R.id.btnNeutral);
        neg.setVisibility(View.GONE);
        neutral.setVisibility(View.GONE);
        pos.setText(getString( Enums.TextMapping.OK_TEXT));
        builder.setView(popupView);
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                showPictureDialog(mode);
            }
        });
        alert.show();
        // The message TextView exists only after show(), which is why the lookup comes after it.
        TextView message = (TextView) alert.findViewById(android.R.id.message);
        message.setGravity(Gravity.LEFT);
        message.setTextSize(18);
    }

    /**
     * type is "individual", "profile" or anything else for a group. Yes leads to the redirect
     * dialog. No goes straight to the in-app path: "individual" opens profile selection, "profile"
     * opens the picture dialog with null mode (CREATE_PROFILE), and any other value, such as
     * "group", opens group creation.
     */
    public void showAlertDialogVax(String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Have you taken any COVID-19 vaccination?");
        builder.setCancelable(true);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.alert_dialog_layout, null);
        Button pos = (Button) popupView.findViewById(R.id.btnPositive);
        Button neg = (Button) popupView.findViewById(R.id.btnNegative);
        Button neutral = (Button) popupView.findViewById(R.id.btnNeutral);
        neutral.setVisibility(View.GONE);
        pos.setText(getString( Enums.TextMapping.YES_TEXT));
        neg.setText(getString( Enums.TextMapping.NO_TEXT));
        builder.setView(popupView);
        final AlertDialog alert = builder.create();
        pos.setOnClickListener(v -> {

                alert.dismiss();
                showAlertDialogVaxRedirect(type);

        });

        neg.setOnClickListener(v -> {
            alert.dismiss();
            if(type.equalsIgnoreCase("individual")) {
                openSelectProfile();
            } else if(type.equalsIgnoreCase("profile")){
                showPictureDialog(null);
            }else{
                openCreateGroup();
            }
        });
        alert.show();
        TextView message = (TextView) alert.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER);
    }

    /**
     * Same three-way type rule as showAlertDialogVax. OK sends the user to the external e-service
     * web page through openCustomTabs. Cancel falls back to the in-app path that "No" would have
     * taken.
     */
    public void showAlertDialogVaxRedirect(String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You will be redirected to the ICA e-Service webpage to continue with the submission.");
        builder.setCancelable(true);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.alert_dialog_layout, null);
        Button pos = (Button) popupView.findViewById(R.id.btnPositive);
        Button neg = (Button) popupView.findViewById(R.id.btnNegative);
        Button neutral = (Button) popupView.findViewById(R.id.btnNeutral);
        neutral.setVisibility(View.GONE);
        pos.setText(getString( Enums.TextMapping.OK_TEXT));
        neg.setText(getString( Enums.TextMapping.CANCEL_TEXT));
        builder.setView(popupView);
        final AlertDialog alert = builder.create();
        pos.setOnClickListener(v -> {

            alert.dismiss();
            openCustomTabs("https://eservices.ica.gov.sg/sgarrivalcard/");

        });

        neg.setOnClickListener(v -> {
            alert.dismiss();
            if(type.equalsIgnoreCase("individual")) {
                openSelectProfile();
            } else if(type.equalsIgnoreCase("profile")){
                showPictureDialog(null);
            }else{
                openCreateGroup();
            }
        });
        alert.show();
        TextView message = (TextView) alert.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER);
    }

    /**
     * Restarts this activity in SELECT_PROFILE mode so the user can pick a profile for a new
     * declaration. It needs at least one stored profile; otherwise it explains and offers profile
     * creation in individual-declaration mode.
     */
    void openSelectProfile(){
        profileList = new ContentProviderManager().getProfilesNames(this);
        if(profileList.getListData().size()>0){
            InfoHolder infoHolderObject = new InfoHolder();
            infoHolderObject.setScreenMode(Enums.EnumMaps.SELECT_PROFILE);
            Intent intent = new Intent(this, ProfileDeclarationListActivity.class);
            intent.putExtra("infoobject", infoHolderObject);
            startActivity(intent);
            finish();
        }else{
            showAlertDialogWhenNoProfileFound(getString(Enums.TextMapping.NO_PROFILES_FOUND), Enums.EnumMaps.CREATE_PROFILE_INDV_DEC.name());
        }
    }

    /**
     * SELECT_PROFILE has no case here, so its empty-screen text keeps the layout's default.
     */
    void setPageText()
    {
        switch (infoHolderMain.getScreenMode())
        {
            case PROFILE_LIST: emptyScreenText.setText(getString( Enums.TextMapping.NO_PROFILES));break;
            case DECLARATION_LIST: emptyScreenText.setText(getString( Enums.TextMapping.NO_DECLARATIONS));break;
            case GROUP_LIST: emptyScreenText.setText(getString( Enums.TextMapping.NO_GROUP));break;
            case BARCODE_LIST: emptyScreenText.setText(getString( Enums.TextMapping.NO_BARCODE_FOR_TODAY));break;
        }
    }

    /**
     * A size of zero or less shows the empty view and hides the list; otherwise the reverse.
     * BARCODE_LIST checks declarationList, like DECLARATION_LIST. SELECT_PROFILE has no case, so
     * its visibility is left as it was.
     */
    void setEmptyViewVisibility()
    {
        switch (infoHolderMain.getScreenMode())
        {
            case PROFILE_LIST:
                if(profileList.getListData().size() <=0 ) {
                    findViewById(R.id.list_layout).setVisibility(View.GONE);
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                }else
                {
                    findViewById(R.id.list_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                }
                break;
            case DECLARATION_LIST:
                if(declarationList.getListData().size() <=0 ) {
                    findViewById(R.id.list_layout).setVisibility(View.GONE);
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                }else
                {
                    findViewById(R.id.list_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                }
                break;
            case GROUP_LIST:
                if(groupList.getListData().size() <=0 ) {
                    findViewById(R.id.list_layout).setVisibility(View.GONE);
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                }else
                {
                    findViewById(R.id.list_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                }
                break;
            case BARCODE_LIST:
                if(declarationList.getListData().size() <=0 ) {
                    findViewById(R.id.list_layout).setVisibility(View.GONE);
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                }else
                {
                    findViewById(R.id.list_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Each fetch sends an action that requires the same custom permission as the receiver. The
     * answer comes back asynchronously as the matching "filterbrUI." action registered in
     * registerDataReceiver.
     */
    void fetchProfilesData()
    {
        sendBroadcast( new Intent( "filterbrDB.profilesList"), "com.idemia.eac.permission.BCSR");
    }

    void fetchDeclarationData()
    {
        sendBroadcast( new Intent( "filterbrDB.declarationList"), "com.idemia.eac.permission.BCSR");
    }

    void fetchDeclarationWithBarCodeData(){
        sendBroadcast(new Intent("filterbrDB.declarationlistqr"), "com.idemia.eac.permission.BCSR");
    }

    void fetchGroupData()
    {
        sendBroadcast( new Intent( "filterbrDB.groupsList"), "com.idemia.eac.permission.BCSR");
    }

    /**
     * Called after a profile list reply. It updates the search box, empty view and adapter, then
     * shows the create-profile hint once when the list is empty on first run. isFirstTime is
     * cleared in both branches, so the hint appears at most once for this InfoHolder.
     */
    void loadProfilesData()
    {
        totalProfileCount = profileList.getListData().size();
        if(totalProfileCount >1){
            searchView.setVisibility(View.VISIBLE);
            searchView.clearFocus();
        } else {
            searchView.setVisibility(View.GONE);
        }
        setPageText();
        setEmptyViewVisibility();
        adapter.notifyDataSetChanged();

        switch (infoHolderMain.getScreenMode())
        {
            case PROFILE_LIST:
                String infoTextToDisplay = getString( Enums.TextMapping.CREATE_PROFILE_POINTER);
                if(profileList.getListData().size()== 0 && infoHolderMain.getIsFirstTime() == 1) {
                    infoHolderMain.setIsFirstTime(0);
                    showOverlay(infoTextToDisplay);
                }else{
                    infoHolderMain.setIsFirstTime(0);
                }
            break;
        }
    }

    /**
     * The declaration adapter keeps its own reference, so the newly received list must be handed
     * to it before notifyDataSetChanged.
     */
    void loadDeclarationData()
    {
        if(adapter instanceof ExpandableDecListAdapter)
            ((ExpandableDecListAdapter)adapter).setDeclarationList(declarationList);

        totalProfileCount = declarationList.getListData().size();

        declarationList.getListData();

        if(totalProfileCount > 1)
            searchView.setVisibility(View.VISIBLE);
        else
            searchView.setVisibility(View.GONE);
        // After a copy, scrolls to the row whose unique number equals newDecUniqueNo, ignoring
        // case. Example: if row 3 holds the new copy, setSelection(3). If several rows matched,
        // the last one would win.
        if(declarationList.getListData().size() > 0) {
            for(int i = 0; i< declarationList.getListData().size(); i++){
                if(newDecUniqueNo!= null && declarationList.getListData().get(i).getUnique_number().equalsIgnoreCase(newDecUniqueNo)){
                    profileListView.setSelection(i);
                }
            }
        }
        setPageText();
        setEmptyViewVisibility();
        adapter.notifyDataSetChanged();

        switch (infoHolderMain.getScreenMode())
        {
            case DECLARATION_LIST:

                // On first run with no declarations, shows the create-declaration hint anchored at
                // the add button. The flag is cleared either way.
                if(declarationList.getListData().size()== 0 && infoHolderMain.getIsFirstTime() == 1) {
                    String infoTextToDisplay = getString( Enums.TextMapping.CREATE_DECLARATION_POINTER);
                    showOverlay(infoTextToDisplay);
                    infoHolderMain.setIsFirstTime(0);
                }else{
                    infoHolderMain.setIsFirstTime(0);
                }
        }


    }

    /**
     * Final step of the group load chain (reply, background lookup, then this). groupModel is
     * reset to the new list so later filtering starts from the full, current data.
     */
    void loadGroupData()
    {
        totalProfileCount = groupList.getListData().size();
        groupModel = groupList.getListData();

        if(totalProfileCount > 1)
            searchView.setVisibility(View.VISIBLE);
        else
            searchView.setVisibility(View.GONE);
        setPageText();
        setEmptyViewVisibility();
        adapter.notifyDataSetChanged();

        switch (infoHolderMain.getScreenMode())
        {
            case GROUP_LIST:
                // On first run with no groups, shows the hint and hides the bottom create button,
                // leaving the header add button for the tooltip to point at.
                if(groupList.getListData().size()== 0 && infoHolderMain.getIsFirstTime() == 1) {
                    String infoTextToDisplay = getString( Enums.TextMapping.CREATE_GROUP_POINTER);
                    showOverlay(infoTextToDisplay);
                    infoHolderMain.setIsFirstTime(0);
                    createBtn.setVisibility(View.GONE);
                }else{
                    infoHolderMain.setIsFirstTime(0);
                }
        }

        // Collapses every group after a reload. The flat adapter count covers at least every group
        // row, so each group index is reached. The progress shown before the fetch is then
        // removed.
        for(int i=0; i < profileListView.getAdapter().getCount(); i++) {
            profileListView.collapseGroup(i);
        }
        showHideProgress(false, false);
    }

    /**
     * Runs the per-group declaration lookups off the UI thread, one provider query per group,
     * keyed by group unique number. onPostExecute runs loadGroupData back on the UI thread. With
     * an empty group list, groupData is left as it was.
     */
    public void getGroupDeclarationList(){

        final AsyncTask<Void,Void,Void> fetchGroupDecList = new AsyncTask<Void,Void,Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Skips showing progress when a dialog is already up, as it is after GROUP_LIST's
                // setHeaderView.
                if(!UtilityFunctions.isProgressDialogVisible())
                    showHideProgress(true, false);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadGroupData();
            }

            @Override
            protected Void doInBackground(Void... params) {

                if(groupList.getListData().size() > 0)
                {

                    groupData = new HashMap<String, TripListDataModel>();
                    for(GroupTravellerDataModel model: groupList.getListData())
                    {
                        ContentProviderManager cManagerObj = new ContentProviderManager();
                        TripListDataModel tripList = cManagerObj.getFirstDecByGroupUniqueNo(ProfileDeclarationListActivity.this, model.getGroupUniqueNumber());
                        groupData.put(model.getGroupUniqueNumber(), tripList);
                    }
                }
                return null;
            }
        };
        fetchGroupDecList.execute();
    }

    /**
     * Showing hides the navigation bar, header and content behind a progress dialog, using the
     * first status text if one is passed and "" otherwise. Hiding restores them. After a broadcast
     * reply it waits 1000 ms before restoring.
     */
    void showHideProgress(boolean show, boolean isFromBroadCast, Enums.TextMapping... strStatus)
    {
        if(show)
        {
            findViewById(R.id.profile_list).setBackgroundColor(Color.TRANSPARENT);
            bottomNavigationBar.setVisibility(View.INVISIBLE);
            myheaderViewLayout.setVisibility(View.INVISIBLE);
            fullPageContentLayout.setVisibility(View.GONE);

            if (strStatus != null && strStatus.length > 0) {


                UtilityFunctions.showProgressDialog(this, "",
                        getString(strStatus[0]), true, null);
            } else {
                UtilityFunctions.showProgressDialog(this, "", "", true, null);
            }
        }
        else
        {
            if(isFromBroadCast) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomNavigationBar.setVisibility(View.VISIBLE);
                        myheaderViewLayout.setVisibility(View.VISIBLE);
                        fullPageContentLayout.setVisibility(View.VISIBLE);
                        UtilityFunctions.cancelProgressDialog(ProfileDeclarationListActivity.this);
                    }
                }, 1000);
            }else {
                bottomNavigationBar.setVisibility(View.VISIBLE);
                myheaderViewLayout.setVisibility(View.VISIBLE);
                fullPageContentLayout.setVisibility(View.VISIBLE);
                UtilityFunctions.cancelProgressDialog(ProfileDeclarationListActivity.this);
            }
        }
    }

    /**
     * Adapter for the expandable profile list
     */
    class ExpandableProfileListAdapter extends BaseExpandableListAdapter {
        /**
         * Each group row is one profile. The single child row holds edit and delete buttons.
         * arraylist is the unfiltered source for filter, captured from profileList the first time
         * a group row is bound while it is still empty.
         */
        ArrayList<TravellerDataModel> arraylist = new ArrayList<TravellerDataModel>();
        /**
         * Child data is the profile at the group position; childPosition is ignored because each
         * profile has exactly one child.
         */
        public Object getChild(int groupPosition, int childPosition) {
            if(profileList != null)
                return profileList.getListData().get(groupPosition);

            return null;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Looks up the child views on every call rather than caching them in the holder, so
         * recycled rows always get fresh listeners bound to the current profile.
         */
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Viewholder viewholder = null;
            if (convertView == null) {
                viewholder = new Viewholder();
                LayoutInflater inflater = LayoutInflater.from(ProfileDeclarationListActivity.this);
                convertView = inflater.inflate(R.layout.profile_list_child_view, null);
                convertView.setTag(viewholder);
            }
            final TravellerDataModel cItem = profileList.getListData().get(groupPosition);
            RobotoButton profileBtn = (RobotoButton)convertView.findViewById(R.id.addButton);
            showAddProfile(groupPosition, profileBtn);
            ImageButton editProfile = convertView.findViewById(R.id.first_button);
            editProfile.setVisibility(View.VISIBLE);
            editProfile.setImageResource(R.drawable.edit_selector);
            TextView firstButtonText = convertView.findViewById(R.id.first_button_text);
            firstButtonText.setText(getString(Enums.TextMapping.EDIT_TEXT));
            editProfile.setContentDescription(firstButtonText.getText());
            ImageButton deleteProfile = convertView.findViewById(R.id.second_button);
            deleteProfile.setVisibility(View.VISIBLE);
            deleteProfile.setImageResource(R.drawable.delete_selector);
            TextView secondButtonText = convertView.findViewById(R.id.second_button_text);
            secondButtonText.setText(getString(Enums.TextMapping.DELETE_TEXT));
            deleteProfile.setContentDescription(secondButtonText.getText());

            editProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit and delete act only in PROFILE_LIST. In SELECT_PROFILE no children are
                    // shown, so these buttons cannot be reached.
                    switch (infoHolderMain.getScreenMode())
                    {
                        case PROFILE_LIST:
                            // Opens CreateProfileActivity in UPDATE_PROFILE_SELECTION_VIEW for
                            // this traveller id and finishes this list.
                            InfoHolder infoHolderObj = new InfoHolder(cItem.getTravellerId(), Enums.EnumMaps.UPDATE_PROFILE_SELECTION_VIEW);
                            Intent intent = new Intent(ProfileDeclarationListActivity.this, CreateProfileActivity.class);
                            intent.putExtra("infoobject",infoHolderObj );
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
            });

            deleteProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (infoHolderMain.getScreenMode())
                    {
                        case PROFILE_LIST:
                            onDeleteButtonPressed(false, cItem.getTravellerId(),null, false);
                            break;
                    }
                }
            });
            return convertView;
        }

        /**
         * Shows the "new profile" button only on the last row. Example: with 3 profiles, only
         * group position 2 shows it.
         */
        private void showAddProfile(int groupPosition, RobotoButton btn) {
            if(groupPosition == profileList.getListData().size()-1) {
                btn.setVisibility(View.VISIBLE);
                btn.setText(getString( Enums.TextMapping.NEW_PROFILE));
            }else{
                btn.setVisibility(View.GONE);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (infoHolderMain.getScreenMode())
                    {
                        case PROFILE_LIST:
                        case SELECT_PROFILE: openProfileCreate();
                            break;
                    }
                }
            });
        }

        /**
         * SELECT_PROFILE rows have no children, so they never expand. Other modes give every
         * profile one action row.
         */
        public int getChildrenCount(int groupPosition) {
            if(infoHolderMain.getScreenMode() == Enums.EnumMaps.SELECT_PROFILE) {
                return 0;
            }
            if(profileList != null)
                return 1;

            return 0;
        }

        public Object getGroup(int groupPosition) {
            if(profileList != null)
                return profileList.getListData().get(groupPosition);
            
            return null;
        }

        public int getGroupCount() {

            if(profileList != null)
                return profileList.getListData().size();
            return 0;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Binds the name, and shows a type icon when profile type is 1. In SELECT_PROFILE it makes
         * the whole row open a new individual declaration for that traveller.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            Viewholder viewholder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(ProfileDeclarationListActivity.this);
                convertView = inflater.inflate(R.layout.profilelistitem_view, null);
                viewholder = new Viewholder();
                viewholder.profileName =  (TextView) convertView.findViewById(R.id.profile_name);
                viewholder.addButton = (RobotoButton) convertView.findViewById(R.id.addButton);
                viewholder.mainLayout = convertView.findViewById(R.id.app_version_layout);
                viewholder.type =  (ImageView) convertView.findViewById(R.id.profiletype);
                convertView.setTag(viewholder);
            }
            else
                viewholder = (Viewholder) convertView.getTag();

            if(viewholder != null) {

                final TravellerDataModel cItem = profileList.getListData().get(groupPosition);
                if (profileList.getListData().size() > 1)
                    searchView.setVisibility(View.VISIBLE);
                // arraylist is filled only while empty. filter later gives profileList a new list,
                // so arraylist keeps pointing at the full set.
                if (arraylist.size() == 0)
                    arraylist = profileList.getListData();
                if(cItem != null) {
                    viewholder.profileName.setText(cItem.getTravellerName());
                    cItem.getImageData().length();

                    if (cItem.getProfileType() == 1) {
                        viewholder.type.setVisibility(View.VISIBLE);
                        viewholder.type.setImageResource(R.drawable.ic_edit_blue);
                    } else {
                        viewholder.type.setVisibility(View.INVISIBLE);
                    }

                    if (profileList.getListData() != null && profileList.getListData().size() > 0) {
                        showAddProfile(groupPosition,viewholder.addButton);
                    }
                }
                if(infoHolderMain.getScreenMode() == Enums.EnumMaps.SELECT_PROFILE){

                    viewholder.mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Selecting a profile opens CreateIndvDeclarationActivity at its
                            // declaration selection screen for that traveller id, then finishes
                            // this list.
                            InfoHolder infoHolderObj = new InfoHolder(cItem.getTravellerId(),Enums.EnumMaps.CREATE_DECLARATION_SELECTION_SCREEN);

                            Intent intent = new Intent(ProfileDeclarationListActivity.this, CreateIndvDeclarationActivity.class);

                            intent.putExtra("infoobject",infoHolderObj );
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
            // When expanded, the row's add button and divider are hidden, and the child row's own
            // add button, set by showAddProfile, takes their place.
            if(isExpanded)
            {
                viewholder.mainLayout.findViewById(R.id.action_divider1).setVisibility(View.INVISIBLE);
                viewholder.addButton.setVisibility(View.GONE);
            }
            else
            {
                viewholder.mainLayout.findViewById(R.id.action_divider1).setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Matches the query against the start of each word in the name, lowercasing both with the
         * default locale. Example: "Mary Ann Tan" with "ta" fails on "mary ann tan" and "ann tan"
         * but matches "tan". An empty query restores every profile from arraylist.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            profileList.setListData(new ArrayList<TravellerDataModel>());
            String remainingName;
            if (charText.length() == 0) {
                profileList.getListData().addAll(arraylist);
            }
            else
            {
                for (TravellerDataModel wp : arraylist)
                {
                    boolean isNameMatched = false;
                    boolean isFinishedProcessing = false;
                    remainingName = wp.getTravellerName();
                    while (!isFinishedProcessing && !isNameMatched) {
                        if (remainingName.toLowerCase(Locale.getDefault()).startsWith(charText) || remainingName.toLowerCase(Locale.getDefault()).equalsIgnoreCase(charText)) {
                            // The contains check stops a profile from being added twice.
                            if(!profileList.getListData().contains(wp))
                            profileList.getListData().add(wp);
                            isNameMatched = true;
                        }
                        //Truncate until first space
                        if (remainingName.indexOf(" ") != -1) {
                            // Drops everything up to and including the first space so the next
                            // loop checks the following word. A name without spaces is checked
                            // once.
                            remainingName = remainingName.substring(remainingName.indexOf(" ") + 1, remainingName.length());
                        } else {
                            isFinishedProcessing = true;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

    }

    /**
     * Each group row is one group declaration, with a single child holding edit or info, delete,
     * copy and extend actions. Draft groups show edit. Other trip types show info and extend.
     */
    class ExpandableGroupListAdapter extends BaseExpandableListAdapter {
        public Object getChild(int groupPosition, int childPosition) {
            if(groupList != null)
                return groupList.getListData().get(groupPosition);

            return null;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            DeclarationViewholder viewholder = null;
            if (convertView == null) {
                viewholder = new ProfileDeclarationListActivity.DeclarationViewholder();
                LayoutInflater inflater = LayoutInflater.from(ProfileDeclarationListActivity.this);
                convertView = inflater.inflate(R.layout.declaration_list_child_view, parent, false);
                convertView.setTag(viewholder);
                convertView.setBackgroundColor(getResources().getColor(R.color.translucent_color));
            }
            showAddGroup(groupPosition, (RobotoButton)convertView.findViewById(R.id.addButton));
            final GroupTravellerDataModel cItem = groupList.getListData().get(groupPosition);
            View editView = convertView.findViewById(R.id.btn_edit);
            View infoView = convertView.findViewById(R.id.btn_info);
            View deleteView = convertView.findViewById(R.id.btn_delete);
            View copyView = convertView.findViewById(R.id.btn_copy);
            View extendView = convertView.findViewById(R.id.btn_extend);
            if(cItem.getTrip_type().equalsIgnoreCase("Draft")){
                editView.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.GONE);
                extendView.setVisibility(View.GONE);
            }else{
                editView.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
                extendView.setVisibility(View.VISIBLE);
            }

            // Edit and info share one handler. "Draft" opens CreateGroupActivity to update.
            // "Submitted" opens CreateGroupDeclarationActivity in editable preview. Both use the
            // group unique number and finish this list. The check is case-sensitive, and any other
            // trip type does nothing.
            View.OnClickListener editAndInfoOnClickListener = v -> {
                switch (infoHolderMain.getScreenMode())
                {
                    case GROUP_LIST:

                        if(cItem.getTrip_type().equals("Draft")) {
                            showHideProgress(true, false);
                            InfoHolder infoHolderObj = new InfoHolder(cItem.getGroupUniqueNumber(), Enums.EnumMaps.UPDATE_GROUP_DECLARATION, null);
                            infoHolderObj.setDeclarationUniqueCode(cItem.getGroupUniqueNumber());
                            Intent createDecIntent = new Intent(ProfileDeclarationListActivity.this, CreateGroupActivity.class);
                            createDecIntent.putExtra("infoobject", infoHolderObj);
                            startActivity(createDecIntent);
                            finish();
                        }else if(cItem.getTrip_type().equals("Submitted")) {
                            showHideProgress(true, false);
                            InfoHolder infoHolderObj = new InfoHolder(cItem.getGroupUniqueNumber(), Enums.EnumMaps.GROUP_DECLARATION_PREVIEW_MODE_EDITABLE, null);
                            infoHolderObj.setDeclarationUniqueCode(cItem.getGroupUniqueNumber());
                            Intent createDecIntent = new Intent(ProfileDeclarationListActivity.this, CreateGroupDeclarationActivity.class);
                            createDecIntent.putExtra("infoobject", infoHolderObj);
                            startActivity(createDecIntent);
                            finish();
                        }

                        break;

                }

            };
            editView.setOnClickListener(editAndInfoOnClickListener);
            infoView.setOnClickListener(editAndInfoOnClickListener);

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (infoHolderMain.getScreenMode()) {
                        case GROUP_LIST:
                            // Profile id 0 is a placeholder. In GROUP_LIST, onDeleteButtonPressed
                            // uses only the group unique number.
                            onDeleteButtonPressed(false, 0, cItem.getGroupUniqueNumber(), true);
                            break;
                    }
                }
            });

            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (infoHolderMain.getScreenMode()) {
                        case GROUP_LIST:
                            showHideProgress(true, false);
                            // Progress stays up until the copy reply triggers a group refetch and
                            // loadGroupData hides it.
                            createGroupCopy(cItem.getGroupUniqueNumber(), cItem.getName());
                            break;
                    }
                }
            });

            extendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideProgress(true, false);
                    switch (infoHolderMain.getScreenMode()) {
                        case GROUP_LIST:
                            // Opens the group's barcode view, passing the group unique number and
                            // the current group list, then finishes.
                            InfoHolder infoHolderObject = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.CREATE_GROUP_VIEW_BARCODE_MODE);
                            StringListDataModel listDModel = new StringListDataModel();
                            listDModel.add(cItem.getGroupUniqueNumber());
                            infoHolderObject.setDeclarationUniqueCode(cItem.getGroupUniqueNumber());
                            infoHolderObject.setGroupListDataModel(groupList);
                            Intent intent = new Intent(ProfileDeclarationListActivity.this, BarCodeDisplayActivity.class);
                            intent.putExtra("infoobject", infoHolderObject);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
            });

            // Colours the row from the group's loaded declarations when any exist. For submitted
            // groups, each declaration's arrival date goes through checkDate, and every pass
            // overwrites the background, so the colour from the last entry checked is the one that
            // stays.
            if(groupData != null && groupData.size() > 0 && groupData.get(cItem.getGroupUniqueNumber())!= null && groupData.get(cItem.getGroupUniqueNumber()).getListData().size() > 0 && groupData.get(cItem.getGroupUniqueNumber()).getListData().get(0) != null){

                    if(cItem.getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Submitted.name())){
                            for(int i =0;i < groupData.get(cItem.getGroupUniqueNumber()).getListData().size(); i++) {

                                boolean tempvw = UtilityFunctions.checkDate(groupData.get(cItem.getGroupUniqueNumber()).getListData().get(i).getArrivalDate());
                                if(!tempvw)
                                    convertView.setBackgroundColor(getResources().getColor(R.color.translucent_color));
                                else
                                    convertView.setBackgroundColor(getResources().getColor(R.color.divider_color));
                            }
                    }else if(cItem.getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Draft.name())){
                        convertView.setBackgroundColor(getResources().getColor(R.color.translucent_color));
                    }else {
                        convertView.setBackgroundColor(getResources().getColor(R.color.translucent_color));
                    }

            }else{
                convertView.setBackgroundColor(getResources().getColor(R.color.translucent_color));
            }

            return convertView;
        }

        /**
         * Same last-row rule as showAddProfile. A new group starts with the vaccination question.
         */
        private void showAddGroup(int groupPosition, RobotoButton btn) {
            if(groupPosition == groupList.getListData().size()-1) {
                btn.setVisibility(View.VISIBLE);
                btn.setText(getString( Enums.TextMapping.NEW_GROUP));
            }else{
                btn.setVisibility(View.GONE);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (infoHolderMain.getScreenMode())
                    {
                        case GROUP_LIST:
                            showAlertDialogVax("group");
                            break;
                    }
                }
            });
        }
        public int getChildrenCount(int groupPosition) {

            // Every group gets exactly one action row whenever a group list object exists.
            if(groupList != null)
                return 1;

            return 0;
        }

        public Object getGroup(int groupPosition) {
            if(groupList != null)
                return groupList.getListData().get(groupPosition);

            return null;
        }

        public int getGroupCount() {

            if(groupList != null)
                return groupList.getListData().size();
            return 0;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Only GROUP_LIST inflates the row layout. In any other mode the holder stays null and no
         * binding is done.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ProfileDeclarationListActivity.DeclarationViewholder viewholder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(ProfileDeclarationListActivity.this);
                switch (infoHolderMain.getScreenMode()) {
                    case GROUP_LIST:
                        convertView = inflater.inflate(R.layout.grouplistitem_view, null);
                        viewholder = new ProfileDeclarationListActivity.DeclarationViewholder();
                        viewholder.GroupName = (TextView) convertView.findViewById(R.id.group_name);
                        viewholder.type = (ImageView) convertView.findViewById(R.id.grouptype);
                        viewholder.declayout = (LinearLayout) convertView.findViewById(R.id.group_list_layout);
                        viewholder.addButton = (RobotoButton) convertView.findViewById(R.id.addButton);
                        convertView.setTag(viewholder);
                        break;
                }
            } else
                viewholder = (ProfileDeclarationListActivity.DeclarationViewholder) convertView.getTag();

            if (viewholder != null) {
                if(groupList.getListData() != null & groupList.getListData().size() > 0)
                    showAddGroup(groupPosition,viewholder.addButton);
                switch (infoHolderMain.getScreenMode()) {
                    case GROUP_LIST:
                        if (groupList != null && groupList.getListData().size() > 0) {

                            if (groupList.getListData().size() > 1)
                                searchView.setVisibility(View.VISIBLE);
                            // groupModel is captured only while empty; loadGroupData resets it on
                            // every reload.
                            if (groupModel.size() == 0)
                                groupModel = groupList.getListData();
                            GroupTravellerDataModel trip = groupList.getListData().get(groupPosition);
                            if (trip != null) {
                                viewholder.GroupName.setText(trip.getName());

                                // The icon is a barcode for submitted groups and the edit icon
                                // otherwise.
                                if (trip.getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Submitted.toString())) {
                                    viewholder.type.setImageResource(R.drawable.barcode);
                                } else {
                                    viewholder.type.setImageResource(R.drawable.ic_edit_blue);
                                }

                                if (groupData != null && groupData.size() > 0 && groupData.get(trip.getGroupUniqueNumber()) != null && groupData.get(trip.getGroupUniqueNumber()).getListData().size() > 0 && groupData.get(trip.getGroupUniqueNumber()).getListData().get(0) != null) {

                                    if (trip.getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Submitted.name())) {
                                        for (int i = 0; i < groupData.get(trip.getGroupUniqueNumber()).getListData().size(); i++) {
                                            boolean tempvw = UtilityFunctions.checkDate(groupData.get(trip.getGroupUniqueNumber()).getListData().get(i).getArrivalDate());
                                            if (!tempvw)
                                                convertView.setBackgroundColor(getResources().getColor(R.color.translucent_color));
                                            else
                                                convertView.setBackgroundColor(getResources().getColor(R.color.divider_color));

                                        }

                                    } else if (trip.getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Draft.name())) {
                                        convertView.setBackgroundColor(getResources().getColor(R.color.translucent_color));
                                    } else {
                                        convertView.setBackgroundColor(getResources().getColor(R.color.translucent_color));
                                    }

                                } else {
                                    convertView.setBackgroundColor(getResources().getColor(R.color.translucent_color));
                                }

                            }
                        }
                        break;
                }

                if (isExpanded) {
                    viewholder.declayout.findViewById(R.id.action_divider1).setVisibility(View.INVISIBLE);
                    viewholder.addButton.setVisibility(View.GONE);
                } else {
                    viewholder.declayout.findViewById(R.id.action_divider1).setVisibility(View.VISIBLE);
                }


            }
            return convertView;
        }

        /**
         * A group matches if any word of its name, or any word of any member's name, starts with
         * the query. Example: group "Family Trip" with member "John Lee" and query "le" fails on
         * the group name, but "lee" matches. An empty query restores groupModel.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            groupList.setGroupListData(new ArrayList<GroupTravellerDataModel>());
            String remainingName;

            if (charText.length() == 0)
                groupList.getListData().addAll(groupModel);
            else {
                for (GroupTravellerDataModel wp : groupModel) {

                    boolean isNameMatched = false;
                    boolean isFinishedProcessing = false;
                    remainingName = wp.getName();
                    while (!isFinishedProcessing && !isNameMatched) {
                        if (remainingName.toLowerCase(Locale.getDefault()).startsWith(charText) || remainingName.toLowerCase(Locale.getDefault()).equalsIgnoreCase(charText)) {
                            groupList.getListData().add(wp);
                            isNameMatched = true;
                        }
                        //Truncate until first space
                        if (remainingName.indexOf(" ") != -1) {
                            remainingName = remainingName.substring(remainingName.indexOf(" ") + 1, remainingName.length());
                        } else {
                            isFinishedProcessing = true;
                        }
                    }
                    // Member matches add the group only when it is not already present, so a group
                    // matching by both name and member appears once.
                    for (MemberDataModel memModel: wp.getMemberListDataModel().getMemberListData()) {

                        boolean isMemberMatched = false;
                        isFinishedProcessing = false;
                        remainingName = memModel.getMemberName();
                        while (!isFinishedProcessing && !isMemberMatched) {
                            if (remainingName.toLowerCase(Locale.getDefault()).startsWith(charText) || remainingName.toLowerCase(Locale.getDefault()).equalsIgnoreCase(charText)) {
                                isMemberMatched = true;
                            }
                            //Truncate until first space
                            if (remainingName.indexOf(" ") != -1) {
                                remainingName = remainingName.substring(remainingName.indexOf(" ") + 1, remainingName.length());
                            } else {
                                isFinishedProcessing = true;
                            }
                        }
                        if(isMemberMatched && !groupList.getListData().contains(wp))
                            groupList.getListData().add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }

    /**
     * Every action checks for DECLARATION_LIST. The same adapter in BARCODE_LIST mode therefore
     * ignores add, edit, extend, copy and delete taps.
     */
    private ExpandableDecListAdapter.OnClickListener expandableDecListOnClick = (actionType, cItem) -> {
        switch (actionType){

            case ADD:
                if(infoHolderMain.getScreenMode() == Enums.EnumMaps.DECLARATION_LIST)
                    showAlertDialogVax("individual");
                break;
            case EDIT:
            case INFO:
                if(infoHolderMain.getScreenMode() == Enums.EnumMaps.DECLARATION_LIST) {
                    // Draft declarations open the update screen. Every other type opens an
                    // editable preview. Both pass the declaration's profile id and unique number
                    // to CreateIndvDeclarationActivity.
                    if (cItem.getTripType().equals(Enums.DeclarationType.Draft)) {
                        InfoHolder infoHolderObj = new InfoHolder(cItem.getUnique_number(), Enums.EnumMaps.CREATE_DECLARATION_UPDATE_SCREEN, null);
                        infoHolderObj.setProfileId(cItem.getProfileId());
                        infoHolderObj.setDeclarationUniqueCode(cItem.getUnique_number());
                        Intent createDecIntent = new Intent(ProfileDeclarationListActivity.this, CreateIndvDeclarationActivity.class);
                        createDecIntent.putExtra("infoobject", infoHolderObj);
                        startActivity(createDecIntent);
                        finish();
                    } else {
                        InfoHolder infoHolderObj = new InfoHolder(cItem.getUnique_number(), Enums.EnumMaps.CREATE_DECLARATION_PREVIEW_MODE_EDITABLE, null);
                        infoHolderObj.setDeclarationUniqueCode(cItem.getUnique_number());
                        infoHolderObj.setProfileId(cItem.getProfileId());
                        Intent createDecIntent = new Intent(ProfileDeclarationListActivity.this, CreateIndvDeclarationActivity.class);
                        createDecIntent.putExtra("infoobject", infoHolderObj);
                        startActivity(createDecIntent);
                        finish();
                    }
                }
                break;
            case EXTEND:
                // In the declaration list the progress dialog opens at once, and the barcode
                // screen starts 1000 ms later.
                if(infoHolderMain.getScreenMode() == Enums.EnumMaps.DECLARATION_LIST) {
                showHideProgress(true, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InfoHolder infoHolderObject = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.CREATE_DECLARATION_VIEW_BARCODE_MODE);
                        StringListDataModel listDModel = new StringListDataModel();
                        listDModel.add(cItem.getUnique_number());
                        infoHolderObject.setDeclarationIds(listDModel);
                        Intent intent = new Intent(ProfileDeclarationListActivity.this, BarCodeDisplayActivity.class);
                        intent.putExtra("infoobject", infoHolderObject);
                        startActivity(intent);
                        finish();
                   }
                }, 1000);}
                break;
            case COPY:
                if(infoHolderMain.getScreenMode() == Enums.EnumMaps.DECLARATION_LIST)
                createCopy(cItem.getUnique_number());
                break;
            case DELETE:
                if(infoHolderMain.getScreenMode() == Enums.EnumMaps.DECLARATION_LIST)
                onDeleteButtonPressed(false, 0, cItem.getUnique_number(), true);
                break;
        }
    };

    /**
     * The new id is "Trip_" followed by 10 characters from randomString. The list sent is [source
     * id, new id]. The new id is kept in newDecUniqueNo so the refreshed list scrolls to it.
     */
    void createCopy(String decUniqueNo) {
        showHideProgress(true, false);
        ArrayList<String> list = new ArrayList<String>();
        newDecUniqueNo = Enums.ChapterIdentifiers.Trip.name() + "_" + UtilityFunctions.randomString(10);
        list.add(0, decUniqueNo);
        list.add(1, newDecUniqueNo);

        StringListDataModel listDataModelObj = new StringListDataModel();
        listDataModelObj.setListData(list);

        Intent saveCopyAsDraftIntent =  new Intent("filterbrDB.declarationcopyasdraft");
        saveCopyAsDraftIntent.putExtra("userDataMetaData", listDataModelObj);
        sendBroadcast(saveCopyAsDraftIntent, "com.idemia.eac.permission.BCSR");
    }

    /**
     * The list sent is [source id, new id, name]. The new id is the group name, "_" and 10 random
     * characters. Example: "Family" gives "Family_" plus 10 characters. With no groups loaded the
     * name becomes "", so the id starts with "_".
     */
    void createGroupCopy(String grpUniqueNo, String startName) {
        ArrayList<String> list = new ArrayList<String>();
        if(groupList == null || groupList.getListData().size() <= 0)
            startName ="";
        newGroupUniqueNo = startName + "_" + UtilityFunctions.randomString(10);
        list.add(0, grpUniqueNo);
        list.add(1, newGroupUniqueNo);
        list.add(2, startName);

        StringListDataModel listDataModelObj = new StringListDataModel();
        listDataModelObj.setListData(list);

        Intent saveCopyAsDraftIntent =  new Intent("filterbrDB.declarationcopygroupasdraft");
        saveCopyAsDraftIntent.putExtra("userDataMetaData", listDataModelObj);
        sendBroadcast(saveCopyAsDraftIntent, "com.idemia.eac.permission.BCSR");
    }


    /**
     * In SELECT_PROFILE, going back reopens this activity in DECLARATION_LIST, since selection was
     * entered from there. Otherwise it just finishes. Both paths turn off the transition
     * animation.
     */
    void onBackButtonPressed(boolean isFromBackKey)
    {
        if(infoHolderMain.getScreenMode() == Enums.EnumMaps.SELECT_PROFILE){
            InfoHolder infoHolderObject = new InfoHolder(-1,Enums.EnumMaps.DECLARATION_LIST);
            Intent intent = new Intent(this, ProfileDeclarationListActivity.class);
            intent.putExtra("infoobject", infoHolderObject);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }else {
            finish();
            showHideProgress(false, false);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Returns true for every key code, so all key presses here are reported as handled. Only back
     * does anything.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                onBackButtonPressed(true);
                break;
        }
        return true;
    }

    /**
     * Hides the shared progress dialog only when it was opened from this activity, so a dialog
     * owned by another screen is left alone. It then unregisters the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        if(UtilityFunctions.isProgressDialogVisible())
        {
            if(UtilityFunctions.m_context.equals(this))
                showHideProgress(false, false);
        }

        overridePendingTransition(0, 0);
        clearReceivers();
    }

    /**
     * Prepares what to delete for the current mode, then asks for confirmation. PROFILE_LIST and
     * SELECT_PROFILE store the profile found by id. Declaration and group modes collect the unique
     * number. Confirming sends the matching delete broadcast, and the reply refreshes the list.
     */
    void onDeleteButtonPressed(boolean isFromBackKey, int profileId, String decUniqueNo, final boolean isDeleteDecaration)
    {

        declarationIds = new StringListDataModel();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (infoHolderMain.getScreenMode())
        {
            case PROFILE_LIST:
            case SELECT_PROFILE:
                // The +1 and -1 cancel out, so this is the index found for a TravellerDataModel
                // built from the profile id.
                int profilePos = profileList.indexOf(new TravellerDataModel(profileId)) + 1;
                selectedProfile = profileList.getListData().get(profilePos -1);
                builder.setMessage(getString(Enums.TextMapping.PROFILE_DELETE_PERMANENT));
                break;

            case DECLARATION_LIST:
                if(decUniqueNo!= null)
                    declarationIds.add(decUniqueNo);
                builder.setMessage(getString(Enums.TextMapping.DECLARATION_DELETE_PERMANENT));
                break;

            case GROUP_LIST:
                if(decUniqueNo!= null)
                    declarationIds.add(decUniqueNo);
                builder.setMessage(getString(Enums.TextMapping.GROUP_DELETE_PERMANENT));
                break;

        }

        builder.setCancelable(true);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.alert_dialog_layout, null);
        Button pos = (Button) popupView.findViewById(R.id.btnPositive);
        Button neg = (Button) popupView.findViewById(R.id.btnNegative);
        Button neutral = (Button) popupView.findViewById(R.id.btnNeutral);
        neutral.setVisibility(View.GONE);
        builder.setView(popupView);
        final AlertDialog alert = builder.create();
        // The dialog is shown before the button listeners are attached. They are set immediately
        // afterwards on the UI thread, before any tap can be handled.
        alert.show();
        TextView message = (TextView) alert.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER);
        neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        neutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
       // Each confirm dismisses the dialog, shows progress and sends the ids gathered above. The
       // progress is hidden when the delete reply triggers a reload.
       pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (infoHolderMain.getScreenMode())
                {
                    case PROFILE_LIST:
                    case SELECT_PROFILE:
                        alert.dismiss();

                        showHideProgress(true, false);

                        Intent deleteProfileIntent = new Intent("filterbrDB.profilesDelete");
                        deleteProfileIntent.putExtra("userDataMetaData", selectedProfile);
                        sendBroadcast(deleteProfileIntent, "com.idemia.eac.permission.BCSR");
                        break;

                    case DECLARATION_LIST:
                        alert.dismiss();
                        showHideProgress(true, false);

                        Intent deleteDeclarationIntent = new Intent("filterbrDB.declarationdelete");
                        deleteDeclarationIntent.putExtra("userDataMetaData", declarationIds);
                        sendBroadcast(deleteDeclarationIntent, "com.idemia.eac.permission.BCSR");
                        break;

                    case GROUP_LIST:
                        alert.dismiss();
                        showHideProgress(true, false);
                        Intent deleteGroupIntent = new Intent("filterbrDB.groupdelete");
                        deleteGroupIntent.putExtra("userDataMetaData", declarationIds);
                        sendBroadcast(deleteGroupIntent, "com.idemia.eac.permission.BCSR");
                        break;


                }
            }
        });
    }

    /**
     * View holder for group rows, filled in getGroupView of the group adapter.
     */
    class DeclarationViewholder {
        TextView GroupName;
        RobotoButton addButton;
        LinearLayout declayout;
        ImageView type;
    }

    /**
     * View holder for profile rows. Only getGroupView fills it; child rows look up their views
     * directly.
     */
    class Viewholder {
        TextView profileName;
        LinearLayout mainLayout;
        ImageView type;
        RobotoButton addButton;
    }



    /**
     * Dispatches on the broadcast action, ignoring case. List replies replace the matching field
     * and run its load method. Update, delete and copy replies schedule a refetch after 1000 ms
     * and mostly rebuild the view at once with initialiseView.
     */
    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context ctx, Intent intent)        {


            Bundle _bundleReceived = intent.getExtras();

            if(intent.getAction().equalsIgnoreCase("filter.killYourselfNow"))
            {
                finish();
                overridePendingTransition(0, 0);
            }
            else if(intent.getAction().equalsIgnoreCase("filter.KillThis"))
            {
                String metaDataReceived = intent.getStringExtra("metadataPageName");
                // Finishes only when the "metadataPageName" extra equals this class's simple name,
                // so other screens ignore the broadcast. The extra must be present.
                if(metaDataReceived.equalsIgnoreCase(ProfileDeclarationListActivity.class.getSimpleName()))
                {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
            else if(intent.getAction().equalsIgnoreCase("filterbrUI.profilesList"))
            {
                Parcelable parcelableObj = intent.getParcelableExtra("resultMetaData");

                // A reply without a TravellerListDataModel leaves the old list in place, but the
                // progress is still hidden afterwards.
                if(parcelableObj != null && parcelableObj instanceof TravellerListDataModel)
                {
                        profileList = (TravellerListDataModel)parcelableObj;
                    loadProfilesData();
                }

                showHideProgress(false, true);
            }else if(intent.getAction().equalsIgnoreCase("filterbrUI.declarationList")){

                Parcelable parcelableObj = intent.getParcelableExtra("resultMetaData");

                if(parcelableObj != null && parcelableObj instanceof TripListDataModel)
                {
                    declarationList = (TripListDataModel)parcelableObj;
                    loadDeclarationData();
                }

            }else if(intent.getAction().equalsIgnoreCase("filterbrUI.groupsList")){

                Parcelable parcelableObj = intent.getParcelableExtra("resultMetaData");

                if(parcelableObj != null && parcelableObj instanceof GroupListDataModel)
                {
                    groupList = (GroupListDataModel)parcelableObj;
                    // Group replies do not render directly. They start the background declaration
                    // lookup, which ends in loadGroupData.
                    getGroupDeclarationList();
                }

            }
            else if(intent.getAction().equalsIgnoreCase("filterbrUI.updateprofilelist"))
            {
                // Requests fresh profiles and rebuilds the views. initialiseView's setHeaderView
                // sends the profile fetch again.
                fetchProfilesData();
                initialiseView();

            }else if(intent.getAction().equalsIgnoreCase("filterbrUI.profilesDelete"))
            {
                // initialiseView runs right away and its setHeaderView sends a fetch, so the
                // profiles are requested once now and once more after the 1000 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InfoHolder infoHolderObject = new InfoHolder();
                        infoHolderObject.setScreenMode(Enums.EnumMaps.DELETE_PROFILE);
                        fetchProfilesData();
                        showHideProgress(false, false);
                    }
                }, 1000);
                initialiseView();
            }
            else if(intent.getAction().equalsIgnoreCase("filterbrUI.declarationdelete"))
            {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InfoHolder infoHolderObject = new InfoHolder();
                        infoHolderObject.setScreenMode(Enums.EnumMaps.DELETE_INFO_DECLARATION);
                        fetchDeclarationData();
                        showHideProgress(false, false);
                    }
                }, 1000);
                initialiseView();
         }else if(intent.getAction().equalsIgnoreCase("filterbrUI.declarationcopyasdraft")){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InfoHolder infoHolderObject = new InfoHolder();
                        infoHolderObject.setScreenMode(Enums.EnumMaps.COPY_DECLARATION);
                        fetchDeclarationData();
                        showHideProgress(false, false);
                    }
                }, 1000);
                initialiseView();
            }
         else if(intent.getAction().equalsIgnoreCase("filterbrUI.groupdelete"))
         {
             // No initialiseView here. The delayed group refetch alone refreshes the list, and
             // loadGroupData hides the progress.
             new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     InfoHolder infoHolderObject = new InfoHolder();
                     infoHolderObject.setScreenMode(Enums.EnumMaps.DELETE_INFO_DECLARATION);
                     fetchGroupData();
                     overridePendingTransition(0, 0);
                 }
             }, 1000);
         }
            else if(intent.getAction().equalsIgnoreCase("filterbrUI.declarationsaveasdraft"))
            {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InfoHolder infoHolderObject = new InfoHolder();
                        infoHolderObject.setScreenMode(Enums.EnumMaps.COPY_DECLARATION);
                        fetchDeclarationData();
                        new Handler();
                        showHideProgress(false, false);
                    }
                }, 1000);
                initialiseView();
         }else if(intent.getAction().equalsIgnoreCase("filterbrUI.declarationsave")){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InfoHolder infoHolderObject = new InfoHolder();
                        infoHolderObject.setScreenMode(Enums.EnumMaps.COPY_DECLARATION);
                        fetchDeclarationData();
                        showHideProgress(false, false);
                    }
                }, 1000);
                initialiseView();
            }
         else if(intent.getAction().equalsIgnoreCase("filterbrUI.declarationcopygroupasdraft")){
             // The group copy reply refetches at once. The progress shown when copy was tapped is
             // hidden at the end of loadGroupData.
             InfoHolder infoHolderObject = new InfoHolder();
             infoHolderObject.setScreenMode(Enums.EnumMaps.COPY_GROUP);
             isGroupListFromInit = false;
             fetchGroupData();
         }else if(intent.getAction().equalsIgnoreCase("filterbrUI.declarationlistqr")){

                // Barcode list replies carry declarations and use the same load path as the
                // declaration list, then hide progress after the usual delay.
                Parcelable parcelableObj = intent.getParcelableExtra("resultMetaData");

                if(parcelableObj != null && parcelableObj instanceof TripListDataModel)
                {
                    declarationList = (TripListDataModel)parcelableObj;
                    loadDeclarationData();
                }

                showHideProgress(false, true);
            }

        }
    }
}
