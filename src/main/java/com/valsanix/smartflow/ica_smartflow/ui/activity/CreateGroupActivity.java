/*
 * Lets the user create or edit a group with a name, a leader picked from a spinner of stored
 * traveller profiles, and members ticked in a checkbox list. onCreate reads an InfoHolder from the
 * intent and registers a broadcast receiver. It then loads the profiles on a background task, plus
 * the stored group in UPDATE_GROUP_DECLARATION mode, before it builds the form. The leader name
 * and id, the member id list and the string list of saved member ids are shared fields that the
 * spinner, the list adapter, the save routine and every navigation path read and write. Saving
 * puts the leader at order 0 and the members after it, writes the group through
 * ContentProviderManager and broadcasts it. Navigation after a save waits for the
 * filterbrUI.declarationgroupsaveasdraft broadcast.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupTravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.StringListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeConfigParam;
import com.valsanix.smartflow.ica_smartflow.mrzreader.LicenseActivity;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.ui.view.BottomNavigationBar;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Purpose: Group creation screen
 */
public class CreateGroupActivity extends BaseActivity  {

    /**
     * Navigation state parcelled in under "infoobject". It carries the screen mode, the edit flag,
     * a pending new profile id (-1 when none), the carried leader id and the carried member ids.
     * It stays null when the intent has no extras, yet onCreate's background task and every form
     * method read it, so callers must always supply it.
     */
    InfoHolder infoHolderMain = null;
    LayoutInflater layoutInflater;
    RelativeLayout myheaderViewLayout = null;
    LinearLayout myNavigationBar = null;
    LinearLayout groupNameLayout = null;
    ListView memberListView = null;
    ImageButton addBtn;
    TextView groupName;
    private Spinner  leader_spinner;
    private BottomNavigationBar bottomNavigationBar;
    ImageView profile_nav;
    RobotoButton nextBottomBtn;
    ListAdapter adapter = null;
    View fullPageContentLayout;
    ScrollView scrollContentLayout;
    /**
     * Member cap as text, read from config in createLayout and parsed with Integer.valueOf
     * wherever a member is added. An empty config value becomes "9" and a null stays null. It must
     * be set before loadSpinnerData or the checkbox handler parse it.
     */
    String maxGroupSubmission;
    /**
     * While true, each profilesList broadcast rebuilds the leader spinner from the new traveller
     * list.
     */
    boolean loadSpinner = true;
    TextView selectText, validationText;
    TravellerListDataModel travellersList = new TravellerListDataModel();
    /**
     * Leader name exactly as the spinner shows it. Selecting the placeholder at index 0 sets it to
     * the SELECT_TEXT string, which the save and navigation checks treat as "no leader". It stays
     * null until the spinner reports a selection or a stored leader is restored.
     */
    String selectedItem = null;
    /**
     * Profile id of the chosen leader. Choosing the placeholder leaves it unchanged, so it can
     * keep the id of an earlier choice.
     */
    int selectedProfileId= 0;
    List<String> selected_membersList = null;
    /**
     * Profile ids of ticked members. These ids are checked against the cap, restore the checkboxes
     * and become the saved member rows, while selected_membersList only holds the matching names.
     */
    List<Integer> selected_membersProfileIds = null;
    /**
     * Group being edited. It is loaded from the database in update mode and created on first save
     * otherwise. Its trip type decides whether the form is locked as submitted.
     */
    GroupTravellerDataModel groupTravellerModel = null;
    /**
     * These three flags record which bottom bar item was tapped, so the route taken after the save
     * broadcast matches the user's choice.
     */
    boolean isBarCodeButtonPressed = false;
    boolean isHomeButtonPressed = false;
    boolean isHelpButtonPressed = false;
    /**
     * Set by onBackButtonPressed. It makes updateGroupDetails show progress and sends the
     * post-save route to the group list when no bottom item was tapped.
     */
    boolean autoSave = false;
    /**
     * Profile-creation options dialog, kept in a field so the row buttons inside its adapter can
     * dismiss it.
     */
    AlertDialog alert=null;
    /**
     * Member ids as strings, handed to the profile creation screen so the selection can be
     * restored when this screen reopens.
     */
    StringListDataModel groupsavedmemberList = new StringListDataModel();
    private ResultReceiver mReceiver = null;


    /**
     * Registers at most once, guarded by the null check. It covers the five actions that
     * ResultReceiver handles.
     */
    private void registerDataReceiver() {
        if (null == mReceiver) {
            mReceiver = new ResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("filter.killYourselfNow");
            filter.addAction("filter.KillThis");
            filter.addAction("filterbrUI.profilesList");
            filter.addAction("filterbrUI.declarationgroupsaveasdraft");
            filter.addAction("filterbrUI.groupdelete");
            // Passing a permission here means only broadcasters that hold that custom permission
            // can reach this receiver.
            this.registerReceiver(mReceiver, filter, "com.idemia.eac.permission.BCSR", null);
        }
    }

    /**
     * Method to clear Receivers
     */
    private void clearReceivers() {
        // The null check plus the reset stop a second unregister call, which Android rejects with
        // IllegalArgumentException.
        if (null != mReceiver) {
            this.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }



    /**
     * The order matters: the intent must be read before getGroupData, because the background task
     * switches on the screen mode. The receiver is registered first so a profilesList broadcast
     * sent during loading is not missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group_view);
        fullPageContentLayout = findViewById(R.id.content_layout);
        memberListView = (ListView) findViewById(R.id.grouplist);
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This spinner is only a placeholder; createLayout replaces leader_spinner with the
        // spinner inside the form it actually shows.
        View spinnerLayout  = layoutInflater.inflate(R.layout.spinner_layout, null);
        leader_spinner = (Spinner) spinnerLayout.findViewById(R.id.answer_spinner);
        registerDataReceiver();
        getDataFromIntent();
        getGroupData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared progress dialog is hidden only when it was opened with this activity as its
        // context, so a dialog owned by another screen is left alone.
        if (UtilityFunctions.isProgressDialogVisible()
                && (UtilityFunctions.m_context.equals(this))) {
            showHideProgress(false, false);
        }
        clearReceivers();
    }



    /**
     * Returns true for every key code, so no key reaches default handling, including back's
     * default finish. Back instead goes through onBackButtonPressed, which may save before
     * leaving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackButtonPressed(true);
        }
        return true;
    }

    //Get the dependency data and initialise the views
    public void getGroupData() {
        //Fetch all travellers
        AsyncTask<Void, Void, Void> updateDetails = new AsyncTask<Void, Void, Void>() {
            // Runs on a worker thread and touches no views. It fills travellersList and, when
            // editing, replaces the new empty model with the stored group found by the holder's
            // declaration code.
            @Override
            protected Void doInBackground(Void... voids) {
                fetchProfilesData();
                switch (infoHolderMain.getScreenMode()) {
                    case UPDATE_GROUP_DECLARATION:
                        groupTravellerModel = new GroupTravellerDataModel();
                        constructGroupDataModel();
                        break;
                }
                return null;
            }

            // Runs on the UI thread before loading. It looks up the header, scroll and navigation
            // views that showHideProgress and initialiseView depend on, so these assignments must
            // come before showHideProgress(true, ...). Any progress dialog left open by another
            // context is cancelled first.
            protected void onPreExecute() {
                myheaderViewLayout = findViewById(R.id.myheader_layout);
                scrollContentLayout = findViewById(R.id.content_form_scroll);
                myNavigationBar = findViewById(R.id.mynavigation_layout);
                profile_nav = (ImageView)myNavigationBar.findViewById(R.id.firstnavigation);
                profile_nav.setBackgroundResource(R.drawable.profile_disabled);
                super.onPreExecute();
                if (UtilityFunctions.isProgressDialogVisible()) {
                    UtilityFunctions.cancelProgressDialog(UtilityFunctions.m_context);
                }
                showHideProgress(true,false);
            }


            // Back on the UI thread once the data is loaded. The form is built first and then
            // revealed by hiding the progress.
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                initialiseView();
                showHideProgress(false,false);
            }

        };

        updateDetails.execute();
    }

    //Load the spinner list
    void loadSpinnerData() {
        List<String> list = new ArrayList<String>();
        list.add(getString(Enums.TextMapping.SELECT_TEXT));
        int selectedIndex = 0 ;
        switch (infoHolderMain.getScreenMode()) {
            case UPDATE_GROUP_DECLARATION: //Edit///
                 // With fewer than two profiles a group cannot be formed. Normally the OK button
                 // then opens profile creation (passed=true). If the last profile creation failed
                 // (flag 1), the failure message routes OK to the group list instead, and the flag
                 // is reset to 0 so the message shows only once.
                 if(travellersList.getListData().size() < 2 &&  infoHolderMain.getProfileCreationFailed() != 1) {
                     showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.GROUP_DEC_NOPROFILES),true);
                }
                else if(travellersList.getListData().size() < 2 &&  infoHolderMain.getProfileCreationFailed() == 1 ) {
                    showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.FAILED_TO_ADD_PROFILE),false);
                    infoHolderMain.setProfileCreationFailed(0);
                }
                // Rebuilds the selection from the stored group: the member with order 0 is the
                // leader and every other order is a member. Example: (Ann, id 3, order 0) and
                // (Bob, id 4, order 1) give selectedItem Ann, selectedProfileId 3, member ids [4]
                // and saved list ["4"].
                if (null != groupTravellerModel && groupTravellerModel.getMemberListDataModel().getMemberListData().size() > 0) {
                    selected_membersList = new ArrayList<>();
                    selected_membersProfileIds = new ArrayList<>();
                    groupsavedmemberList = new StringListDataModel();
                    MemberListDataModel memberListDataModel =  groupTravellerModel.getMemberListDataModel();

                    for (int i = 0; i < memberListDataModel.getMemberListData().size(); i++) {
                        MemberDataModel data = (MemberDataModel) memberListDataModel.getMemberListData().get(i);
                        if(((MemberDataModel) memberListDataModel.getMemberListData().get(i)).getMember_order()!=0)
                        {
                            selected_membersList.add(data.getMemberName());
                            selected_membersProfileIds.add(data.getProfileId());
                            groupsavedmemberList.add(String.valueOf(data.getProfileId()));
                        }
                        if (data.getMember_order() == 0) {
                            selectedItem = ((MemberDataModel) memberListDataModel.getMemberListData().get(i)).getMemberName();
                            selectedProfileId = ((MemberDataModel) memberListDataModel.getMemberListData().get(i)).getProfileId();
                        }
                    }

                    // A pending profile id in the holder is added as a member only while the count
                    // is under the cap. It is reset to -1 either way so it is never added twice.
                    // Example: with cap 9 and nine members the new profile is not added, but it is
                    // still cleared.
                    if (infoHolderMain.getProfileId() != -1) {
                        if(selected_membersProfileIds.size() < Integer.valueOf(maxGroupSubmission))
                        {
                            selected_membersProfileIds.add(infoHolderMain.getProfileId());
                            groupsavedmemberList.add(String.valueOf(infoHolderMain.getProfileId()));
                        }
                        infoHolderMain.setProfileId(-1);
                    }

                    // While listing names, this finds the leader's traveller index by matching
                    // both the name (case-insensitive) and the id, so two travellers with the same
                    // name are told apart. The index is zero-based here; updateLeaderSpinner adds
                    // one for the placeholder.
                    if (travellersList.getListData().size() > 0) {
                        for (int i = 0; i < travellersList.getListData().size(); i++) {
                            list.add(travellersList.getListData().get(i).getTravellerName());
                            if (null != selectedItem) {
                                if (null != travellersList.getListData().get(i) &&
                                        selectedItem.equalsIgnoreCase(travellersList.getListData().get(i).getTravellerName())
                                        &&  selectedProfileId == travellersList.getListData().get(i).getTravellerId()) {
                                    selectedIndex = i;
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Reached when the model is null or has no members. The two lists are created
                    // if missing, because the adapter and the save code call methods on them.
                    if (selected_membersProfileIds == null) {
                        selected_membersProfileIds = new ArrayList<>();
                    }
                    if (selected_membersList == null) {
                        selected_membersList = new ArrayList<>();
                    }
                    if (infoHolderMain.getProfileId() != -1) {
                        // This branch also runs when the stored group has no members.
                        // The member lists are created above if they did not exist yet.
                        if(selected_membersProfileIds.size() < Integer.valueOf(maxGroupSubmission))
                        {
                            selected_membersProfileIds.add(infoHolderMain.getProfileId());
                            groupsavedmemberList.add(String.valueOf(infoHolderMain.getProfileId()));
                        }
                        infoHolderMain.setProfileId(-1);
                    }
                }
                updateLeaderSpinner(list, selectedIndex);
                break;
            // Create mode: no stored group exists, so the selection comes only from what the
            // holder carried back from profile creation.
            case CREATE_GROUP: ///Create Group
                if(travellersList.getListData().size() < 2 &&  infoHolderMain.getProfileCreationFailed() != 1) {
                    showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.GROUP_DEC_NOPROFILES),true);
                }
                else if(travellersList.getListData().size() < 2 &&  infoHolderMain.getProfileCreationFailed() == 1 ) {
                    showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.FAILED_TO_ADD_PROFILE),false);
                    infoHolderMain.setProfileCreationFailed(0);
                }
                // Both lists are reset to empty on each pass, so they end empty when at least one
                // traveller exists. With no travellers they keep whatever they held before.
                for (int i = 0; i < travellersList.getListData().size(); i++) {
                    selected_membersList = new ArrayList<>();
                    selected_membersProfileIds = new ArrayList<>();
                    list.add(travellersList.getListData().get(i).getTravellerName());
                }

                // Restores the leader chosen before the user left for profile creation. The
                // spinner position is applied later in createLayout by matching this id.
                if(infoHolderMain.getLeaderProfileId()!=-1)
                {
                    selectedProfileId = infoHolderMain.getLeaderProfileId();
                }

                // The holder's own list object becomes groupsavedmemberList. Its string ids are
                // parsed with Integer.parseInt and merged into the member ids, skipping
                // duplicates; a non-numeric entry would throw NumberFormatException.
                if(infoHolderMain.getSelectedMemberIds().getListData().size() > 0)
                {
                    groupsavedmemberList = new StringListDataModel();
                    groupsavedmemberList = infoHolderMain.getSelectedMemberIds();
                    for(int j =0;j< infoHolderMain.getSelectedMemberIds().getListData().size();j++) {
                        if(!selected_membersProfileIds.contains(Integer.parseInt(infoHolderMain.getSelectedMemberIds().getListData().get(j))))
                        {
                            selected_membersProfileIds.add(Integer.parseInt(infoHolderMain.getSelectedMemberIds().getListData().get(j)));
                        }
                    }
                }

                // Unlike update mode, the pending profile is used only when more than one
                // traveller exists. When it is used it is cleared, and otherwise it stays pending.
                // Example: after the very first profile is created there is one traveller, so the
                // id is neither added nor cleared.
                if (infoHolderMain.getProfileId() != -1) {
                    if(travellersList.getListData().size()>1) {
                        if(selected_membersProfileIds.size() < Integer.valueOf(maxGroupSubmission))
                        {
                            selected_membersProfileIds.add(infoHolderMain.getProfileId());
                            groupsavedmemberList.add(String.valueOf(infoHolderMain.getProfileId()));
                        }
                        infoHolderMain.setProfileId(-1);
                    }
                }

                // Create mode passes 0 because the leader position is set by id in createLayout,
                // not through updateLeaderSpinner.
                updateLeaderSpinner(list, 0);
                break;
        }
    }

    /**
     * Installs the name list and, only in update mode with at least one traveller, selects
     * selectedIndex + 1 to skip the placeholder. If no stored leader matched, selectedIndex stays
     * 0 and the first traveller is selected.
     */
    private void updateLeaderSpinner(List<String> list, int selectedIndex) {
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item_view, list);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
        // attaching data adapter to spinner
        leader_spinner.setAdapter(dataAdapter );
        switch (infoHolderMain.getScreenMode()) {
            case UPDATE_GROUP_DECLARATION: //Edit///
                if(list.size()>1) {
                    leader_spinner.setSelection(selectedIndex+1);
                }
                break;
        }
    }

    //get Info Holder from intent
    void getDataFromIntent()
    {
        // The class loader must be set before reading the Parcelable, or unmarshalling InfoHolder
        // from the extras fails. Without extras infoHolderMain keeps its null value.
        if(getIntent()!=null && getIntent().getExtras()!=null)
        {
            getIntent().setExtrasClassLoader(InfoHolder.class.getClassLoader());
            infoHolderMain = (InfoHolder)getIntent().getParcelableExtra("infoobject");
        }
    }

    //Show/Hide progress bar
    void showHideProgress(boolean show, boolean isUpdate, Enums.TextMapping... message)
    {

        // Showing hides all four view groups and opens the shared progress dialog, with the first
        // optional message if one is given.
        if (show)
        {
            bottomNavigationBar.setVisibility(View.INVISIBLE);
            myheaderViewLayout.setVisibility(View.INVISIBLE);
            fullPageContentLayout.setVisibility(View.INVISIBLE);
            myNavigationBar.setVisibility(View.INVISIBLE);
            if (message != null && message.length > 0)
                UtilityFunctions.showProgressDialog(this, "", getString(message[0]), true, null);
            else
                UtilityFunctions.showProgressDialog(this, "", "", true, null);

        } else
        {
            // The update path reveals three groups after 1000 ms and leaves both the navigation
            // bar and the progress dialog as they are. The other path reveals all four at once and
            // cancels the dialog.
            if (isUpdate) {
                new Handler().postDelayed(new Runnable() {
                    public void run()
                    {
                        bottomNavigationBar.setVisibility(View.VISIBLE);
                        myheaderViewLayout.setVisibility(View.VISIBLE);
                        fullPageContentLayout.setVisibility(View.VISIBLE);
                    }
                }, 1000);

            }else
                {

                bottomNavigationBar.setVisibility(View.VISIBLE);
                myheaderViewLayout.setVisibility(View.VISIBLE);
                fullPageContentLayout.setVisibility(View.VISIBLE);
                myNavigationBar.setVisibility(View.VISIBLE);
                UtilityFunctions.cancelProgressDialog(this);
                UtilityFunctions.cancelProgressDialog(this);
            }
        }
    }

    //Initialise the list view
    void initialiseView() {
        groupNameLayout = new LinearLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupNameLayout.setLayoutParams(params);
        groupNameLayout.setOrientation(LinearLayout.VERTICAL);
        View editView = layoutInflater.inflate(R.layout.editview_question, null);
        ImageButton nextHeaderBtn = myheaderViewLayout.findViewById(R.id.btn_next);
        nextHeaderBtn.setVisibility(View.VISIBLE);
        addBtn = myheaderViewLayout.findViewById(R.id.btn_add);
        nextBottomBtn = (RobotoButton) findViewById(R.id.nextButton);
        nextBottomBtn.setText(getString(Enums.TextMapping.NEXT));
        nextHeaderBtn.setContentDescription(nextBottomBtn.getText());
        // createLayout fills groupNameLayout and attaches it to the scroll view;
        // validateAllAnswers later walks that container's children.
        createLayout(groupNameLayout, editView);
        setFooterView();
        TextView text = (TextView) myheaderViewLayout.findViewById(R.id.navigationpath);
        text.setText(getString(Enums.TextMapping.CREATE_GROUP));
        // Edit mode 1 hides the add button and the top navigation row.
        if(infoHolderMain.getIsEditMode()==1)
        {
            addBtn.setVisibility(View.GONE);
            myNavigationBar.setVisibility(View.GONE);
        }
        else {
            addBtn.setVisibility(View.VISIBLE);
            myNavigationBar.setVisibility(View.VISIBLE);
        }
        View backBtn = myheaderViewLayout.findViewById(R.id.btn_back);

        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Carried member ids are cleared before leaving, so a later visit does not restore
                // this selection.
                infoHolderMain.setSelectedMemberIds(null);
                onBackButtonPressed(false);
            }
        });

        nextHeaderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a 1000 ms delay the form is validated; on success it is saved as a draft.
                // The screen moves on only when the save broadcast reaches ResultReceiver, where
                // none of the nav flags or autoSave is set, so the route leads to the group
                // declaration screen.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run()
                    {


                        if (validateAllAnswers()) {
                            infoHolderMain.setSelectedMemberIds(null);
                            GroupListDataModel data = new GroupListDataModel();
                            updateGroupDetails(true);
                        }
                    }
                }, 1000);
            }
        });

        nextBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the header next button: validate after 1000 ms, save as a draft, and
                // leave the route to ResultReceiver.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run()
                    {
                        if (validateAllAnswers()) {
                            infoHolderMain.setSelectedMemberIds(null);
                            GroupListDataModel data = new GroupListDataModel();
                            updateGroupDetails(true);
                        }
                    }
                }, 1000);
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfileCreate();
            }
        });
    }


    //Opens Profile Creation screen
    void openProfileCreate() {
        // Profile creation always starts from the scan-or-manual choice dialog.
        showCreateProfileDialog(Enums.EnumMaps.CREATE_MEMBER);
    }


    //Create UI for Group name, leader and members lists
    private void createLayout(LinearLayout mLinearLayout, final View editView) {

        ((TextView) editView.findViewById(R.id.question_text)).setText(getString(Enums.TextMapping.GROUP_NAME));
        groupName = (TextView) editView.findViewById(R.id.answer_text);
        ContentProviderManager cManager = new ContentProviderManager();
        // The config lookup comes first because loadSpinnerData and the members hint below both
        // use the cap.
        maxGroupSubmission = cManager.getConfigParam(this, EdeConfigParam.GROUP_SUBMISSION.toString());
        if (maxGroupSubmission != null && maxGroupSubmission.equalsIgnoreCase("")) {
            maxGroupSubmission = "9";
        }

        switch (infoHolderMain.getScreenMode()) {
            case UPDATE_GROUP_DECLARATION: //Edit()
                // Update mode needs groupTravellerModel loaded by doInBackground here.
                String groupNameText = groupTravellerModel.getName();
                groupName.setText(groupNameText);
                break;
            // The default name is the MY_GROUP text, or the name carried back from profile
            // creation. When groups already exist, existing count + 1 is appended; groupCount and
            // totalCount are both the list size, so the first branch always runs. Example: carried
            // name "Trip" with two existing groups gives "Trip3".
            case CREATE_GROUP: //Create
                String groupText = getString(Enums.TextMapping.MY_GROUP);
                GroupListDataModel data = infoHolderMain.getGroupListDataModel();

                if(!infoHolderMain.getGroupName().equalsIgnoreCase(""))
                {
                    groupText = infoHolderMain.getGroupName();
                }
                if (data != null && data.getListData().size() > 0) {
                    int groupCount = data.getListData().size();
                    int totalCount = 0;
                    try {
                        totalCount = data.getListData().size();
                    } catch (Exception e) {

                    }
                    if(groupCount <=totalCount)
                    {
                        groupText += ((totalCount + 1) + "");
                    }
                    else {
                        groupText += (data.getListData().size() + "");
                    }
                    groupName.setText(groupText);
                } else {
                    groupName.setText(groupText);
                }
                break;

        }

        ((EditText) editView.findViewById(R.id.answer_text)).addTextChangedListener(new TextWatcher() {
            // Any edit hides the name's validation message.
            public void afterTextChanged(Editable s) {

                String text = s.toString();
                editView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                if (text.length() > 0) {
                    Enums.TextMapping errorstring = Enums.TextMapping.EMPTY_TEXT;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // triggered when some text changed
            }
        });
        editView.findViewById(R.id.answer_text).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // When focus leaves the name, its first character is upper-cased. Example: "paris
            // trip" becomes "Paris trip". If the trimmed text is one character long, only that
            // upper-cased first character is kept, so "a " becomes "A". Setting the text also
            // fires afterTextChanged above.
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String editInput = ((EditText) editView.findViewById(R.id.answer_text)).getText().toString();
                    if (editInput.trim().length() > 0) {
                        StringBuilder strInputBuilder = new StringBuilder();
                        strInputBuilder.append(editInput.substring(0, 1).toUpperCase());
                        if (editInput.trim().length() > 1)
                            strInputBuilder.append(editInput.substring(1));
                        ((EditText) editView.findViewById(R.id.answer_text)).setText(strInputBuilder.toString());
                    }
                }
            }
        });
        ((EditText) editView.findViewById(R.id.answer_text)).setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editView.setTag(getString(Enums.TextMapping.GROUP_NAME));
        editView.setVisibility(View.VISIBLE);
        mLinearLayout.addView(editView, mLinearLayout.getChildCount());
        final View spinnerView = layoutInflater.inflate(R.layout.spinner_layout, null);
        ((TextView) spinnerView.findViewById(R.id.question_text)).setText(getString(Enums.TextMapping.LEADER));
        // Swaps in the spinner that is actually added to the form. loadSpinnerData must run after
        // this swap so its adapter is attached to the visible spinner.
        leader_spinner = (Spinner) spinnerView.findViewById(R.id.answer_spinner);
        loadSpinnerData();
        //listen to change in spinner to show/hide error
        ((Spinner) spinnerView.findViewById(R.id.answer_spinner)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Position 0 is the placeholder and leaves selectedProfileId unchanged; any other
            // position maps to the traveller at position - 1. The member list is then refreshed so
            // the row of the new leader is hidden.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = (String) parent.getItemAtPosition(position);

                if(position>0)
                {
                    selectedProfileId = travellersList.getListData().get(position-1).getTravellerId();
                }
                spinnerView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do Nothing
            }
        });

        // Positions the spinner on the leader found by id in both modes. If ids repeat, the last
        // matching traveller wins.
        if(selectedProfileId!=-1)
        {
           for(int k = 0;k<travellersList.getListData().size();k++)
           {
               if(selectedProfileId == travellersList.getListData().get(k).getTravellerId())
               {
                   leader_spinner.setSelection(k+1);
               }
           }
        }

        spinnerView.setVisibility(View.VISIBLE);
        spinnerView.setTag(getString(Enums.TextMapping.LEADER));
        mLinearLayout.addView(spinnerView, mLinearLayout.getChildCount());

        View memberView = layoutInflater.inflate(R.layout.editview_question, null);
        TextView membersTextView = (TextView) memberView.findViewById(R.id.question_text);

        membersTextView.setText(getString(Enums.TextMapping.MEMBERS));
        memberView.findViewById(R.id.answer_text).setVisibility(View.GONE);
        memberView.setTag(getString(Enums.TextMapping.MEMBERS));
        mLinearLayout.addView(memberView, mLinearLayout.getChildCount());

        View listView = layoutInflater.inflate(R.layout.group_listview, null);


        selectText = (TextView) listView.findViewById(R.id.selectText);
        // The hint shows the cap as a number, or an empty value when the config gave none.
        selectText.setText(getString(R.string.grp_dec_max_members, maxGroupSubmission != null && maxGroupSubmission.length() > 0 ? Integer.valueOf(maxGroupSubmission) : ""));
        validationText = (TextView) listView.findViewById(R.id.validation_text);
        memberListView = (ListView) listView.findViewById(R.id.grouplist);
        adapter = new ListAdapter();
        memberListView.setAdapter(adapter);
        listView.setTag("list");
        mLinearLayout.addView(listView, mLinearLayout.getChildCount());
        scrollContentLayout.addView(mLinearLayout);

        // Edit mode 1 locks the group name.
        if( infoHolderMain.getIsEditMode()==1)
            {
                groupName.setEnabled(false);
            }
           else
           groupName.setEnabled(true);

        switch (infoHolderMain.getScreenMode()) {
            case UPDATE_GROUP_DECLARATION: ///Edit()
                // A group whose trip type matches the Submitted name is read-only here: leader and
                // name are disabled and members cannot be added.
                if( groupTravellerModel != null &&  groupTravellerModel.getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Submitted.name())) {
                    leader_spinner.setEnabled(false);
                    groupName.setEnabled(false);
                    addBtn.setVisibility(View.GONE);
                }
                break;
            case CREATE_GROUP: //Create()
                break;
        }


    }

    // Handles the bottom navigation bar selections
    private void setFooterView()
    {
        // Language leaves at once without saving. Any other item records which one was tapped and
        // takes the back path, which may save first and then navigate from ResultReceiver.
        bottomNavigationBar.setOnNavigationItemSelectedListener(item -> {

            int viewId = item.getViewId();
            if (viewId == R.id.btn_language) {
                InfoHolder infoHolder = new InfoHolder(-1, Enums.EnumMaps.PROFILE_LIST);
                Intent intenthome = new Intent(this, LanguageActivity.class);
                intenthome.putExtra("infoobject", infoHolder);
                startActivity(intenthome);
                this.finish();
                overridePendingTransition(0, 0);
            } else {
                isHomeButtonPressed = viewId == R.id.btn_home;
                isBarCodeButtonPressed = viewId == R.id.btn_barcode;
                isHelpButtonPressed = viewId == R.id.btn_help;
                onBackButtonPressed(false);
            }
            return true;
        });
    }

    //Fetch Profile data
    void fetchProfilesData() {
        // Called from the background task. It replaces the whole traveller list, which both the
        // spinner and ListAdapter read.
        ContentProviderManager manager = new ContentProviderManager();
        this.travellersList = manager.getProfiles(this, null);
    }



    //customHandle back screen
    void onBackButtonPressed(boolean isHardWareButton) {
        // With at least one member and a real leader, the group is saved and the route is left to
        // ResultReceiver. There the autoSave flag leads to the group list unless a bottom item was
        // tapped. Otherwise the screen navigates directly: help, home, barcode list or group list.
        autoSave = true;
        if(selected_membersProfileIds != null && selected_membersProfileIds.size()>0  && selectedItem!=null && !selectedItem.equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
            updateGroupDetails(true);
            return;
        }

            if (isHelpButtonPressed) {
                InfoHolder infoHolder = new InfoHolder(-1, Enums.EnumMaps.HELP_MAIN);
                Intent intent = new Intent(this, HelpMainActivity.class);
                intent.putExtra("infoobject", infoHolder);
                startActivity(intent);
                finish();
            } else if (isHomeButtonPressed) {
                Intent intenthome = new Intent(this, LandingPageActivity.class);
                startActivity(intenthome);
                finish();
            } else if (isBarCodeButtonPressed) {
                InfoHolder infoHolder = new InfoHolder(-1, Enums.EnumMaps.BARCODE_LIST);
                Intent intent = new Intent(this, ProfileDeclarationListActivity.class);
                intent.putExtra("infoobject", infoHolder);
                startActivity(intent);
                this.finish();
                overridePendingTransition(0, 0);
            } else {
                InfoHolder infoHolder = new InfoHolder(-1, Enums.EnumMaps.GROUP_LIST);
                Intent intent = new Intent(this, ProfileDeclarationListActivity.class);
                intent.putExtra("infoobject", infoHolder);
                startActivity(intent);
                this.finish();
                overridePendingTransition(0, 0);
            }
    }


    //Group Name,leader,Members are validated
    boolean validateAllAnswers() {
        boolean isValidData = false;
        boolean hasError = true;
        Enums.TextMapping error_string = Enums.TextMapping.EMPTY_TEXT;
        if (groupNameLayout != null) {

            for (int i = 0; i < groupNameLayout.getChildCount(); i++) {
                View viewLayout = groupNameLayout.getChildAt(i);
                error_string = Enums.TextMapping.EMPTY_TEXT;
                if (viewLayout.getVisibility() == View.VISIBLE) {
                    if (viewLayout.getTag() == getString(Enums.TextMapping.GROUP_NAME)) {
                        String editText = groupName.getText().toString().trim();
                        if (editText.length() <= 0) {
                            error_string = Enums.TextMapping.MANDATORY_FIELD_MESSAGE;
                        }
                    } else if (viewLayout.getTag() == getString(Enums.TextMapping.LEADER)) {
                        Spinner spinnerView = (Spinner) viewLayout.findViewById(R.id.answer_spinner);
                        int selectedId = spinnerView.getSelectedItemPosition();
                        if (selectedId == 0) {
                            error_string = Enums.TextMapping.REQUIRED;
                        }
                    } else if(viewLayout.getTag() ==  getString(Enums.TextMapping.MEMBERS)){
                            error_string = Enums.TextMapping.EMPTY_TEXT;
                    }
                    else if(viewLayout.getTag() == "list") {
                        // Only an existing but empty list fails here; a null member list is not
                        // flagged.
                        if (selected_membersProfileIds != null && selected_membersProfileIds.size() == 0) {
                            error_string = Enums.TextMapping.REQUIRED;
                        }
                    }
                }

                if (error_string != Enums.TextMapping.EMPTY_TEXT) {
                    ((TextView) viewLayout.findViewById(R.id.validation_text)).setText(getString(error_string));
                    viewLayout.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                    hasError = false;
                }
            }
            if (hasError) {
                return isValidData = true;
            } else {
                return isValidData = false;
            }

        } else {
            isValidData = true;
        }
        return isValidData;
    }


    //update Declaration Details
    public void updateGroupDetails(boolean isSaveAsDraft) {
        // Progress is shown when saving as a draft or when autoSave is set; only a non-draft call
        // without autoSave keeps the form visible.
        if(isSaveAsDraft && autoSave==false) {
            showHideProgress(true, false);
        }
        else if(autoSave)
        {
            showHideProgress(true, false);
        }

        if (groupTravellerModel == null) {
            groupTravellerModel = new GroupTravellerDataModel();
        }
        groupTravellerModel.setName(groupName.getText().toString().trim());
            switch (infoHolderMain.getScreenMode()) {
                case UPDATE_GROUP_DECLARATION: //Edit
                case CREATE_DECLARATION_PREVIEW_MODE_EDITABLE:
                    // Update modes reuse the holder's declaration code. A submitted group stays
                    // submitted and anything else becomes a draft, so with autoSave on a submitted
                    // group the trip type is simply left as it is.
                    groupTravellerModel.setGroupUniqueNumber(infoHolderMain.getDeclarationUniqueCode());
                    if (autoSave && groupTravellerModel.getTrip_type() != null &&  groupTravellerModel.getTrip_type().equalsIgnoreCase(getString(Enums.TextMapping.SUBMITTED))) {

                    } else {
                        if (groupTravellerModel.getTrip_type() != null && groupTravellerModel.getTrip_type().equalsIgnoreCase(getString(Enums.TextMapping.SUBMITTED))) {
                            groupTravellerModel.setTrip_type(getString(Enums.TextMapping.SUBMITTED));
                        } else {
                            groupTravellerModel.setTrip_type(getString(Enums.TextMapping.DRAFT));
                        }
                    }
                    break;

                case CREATE_GROUP: //Group Creation
                case GROUP_DECLARATION:
                    // Creation modes mint an id only once, as the group name plus "_" plus a
                    // 10-character random string, and mark the group as a draft at the same time.
                    // Later saves keep that id.
                    if (groupTravellerModel.getGroupUniqueNumber() == null || groupTravellerModel.getGroupUniqueNumber().equalsIgnoreCase("")) {
                        groupTravellerModel.setGroupUniqueNumber(groupTravellerModel.getName() + "_" + UtilityFunctions.randomString(10));
                        groupTravellerModel.setTrip_type(getString(Enums.TextMapping.DRAFT));
                    }
                    break;
            }

        MemberListDataModel memberListDataModel1 = new MemberListDataModel();
        if(groupTravellerModel.getMemberListDataModel().getMemberListData().size()>0) {
            groupTravellerModel.setMemberListDataModel(null);

        }
        // selectedItem must be non-null here. The leader, if chosen, becomes the first row with
        // order 0.
        if (!selectedItem.equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
            MemberDataModel mModel = new MemberDataModel();
            mModel.setMemberGroupId(groupTravellerModel.getGroupUniqueNumber());
            mModel.setMemberName(selectedItem);
            mModel.setProfileId(selectedProfileId);
            mModel.setMember_order(0);
            memberListDataModel1.add(mModel);
        }

        // Boxing with new Integer makes List.remove match by value rather than treat the id as an
        // index. Removing the leader from the shared member list also means later checks and saves
        // no longer count the leader as a member.
        if(selected_membersProfileIds!=null&& selected_membersProfileIds.contains(selectedProfileId))
        {
           selected_membersProfileIds.remove(new Integer(selectedProfileId));
        }

        if (selected_membersProfileIds != null) {

            for (int i = 0; i <selected_membersProfileIds.size(); i++) {
                MemberDataModel model = new MemberDataModel();
                model.setMemberGroupId(groupTravellerModel.getGroupUniqueNumber());
                model.setProfileId(selected_membersProfileIds.get(i));

                // Each member's name is looked up by profile id; the last match wins and the name
                // stays unset if no traveller has that id. Orders start at 1 in list order, so ids
                // [4, 9] become orders 1 and 2.
                for (int j = 0; j < travellersList.getListData().size(); j++) {
                    if (travellersList.getListData().get(j).getTravellerId() == selected_membersProfileIds.get(i)) {
                        model.setMemberName(travellersList.getListData().get(j).getTravellerName());
                    }
                }
                model.setMember_order(i + 1);
                memberListDataModel1.add(model);
            }
        }

        groupTravellerModel.setMemberListDataModel(memberListDataModel1);

        // Only these three modes persist and broadcast, and only for drafts.
        // CREATE_DECLARATION_PREVIEW_MODE_EDITABLE builds the model but does not save it here.
        // Callers passing false persist the model themselves.
        switch (infoHolderMain.getScreenMode()) {
            case UPDATE_GROUP_DECLARATION: //Edit
            case CREATE_GROUP: //Group Creation
            case GROUP_DECLARATION:
                if(isSaveAsDraft) {
                    ContentProviderManager cManager = new ContentProviderManager();
                    cManager.insertUpdateGroupDeclaration(this, groupTravellerModel, null);
                    // The saved model travels under "userDataMetaData", and the same custom
                    // permission limits which receivers get it.
                    Intent intent = new Intent("filterbrDB.declarationgroupsaveasdraft");
                    intent.putExtra("userDataMetaData", groupTravellerModel);
                    this.sendBroadcast(intent, "com.idemia.eac.permission.BCSR");
                }
                break;
        }
    }

    //Show  alerts based on the condition
    public void showAlertDialogWithAutoDismiss(final String finalMessage, final boolean passed) {
        // Builds a one-button dialog from a custom layout whose other two buttons are hidden. The
        // dialog cannot be dismissed by an outside touch; setFinishOnTouchOutside is called on the
        // activity, not on the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(finalMessage);
        builder.setCancelable(true);

        View dialogView = layoutInflater.inflate(R.layout.alert_dialog_layout, null);
        Button positiveDialog = (Button) dialogView.findViewById(R.id.btnPositive);
        Button negativeDialog = (Button) dialogView.findViewById(R.id.btnNegative);
        Button neutralbtn = (Button) dialogView.findViewById(R.id.btnNeutral);
        negativeDialog.setVisibility(View.GONE);
        neutralbtn.setVisibility(View.GONE);
        String positiveText = getString(Enums.TextMapping.OK_TEXT);
        positiveDialog.setText(positiveText);
        builder.setView(dialogView);
        setFinishOnTouchOutside(false);

        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        positiveDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // OK does nothing more for the member-cap message, rebuilt here with the cap
                // substituted so it matches the text sent from the checkbox handler. For any other
                // message, passed=true opens profile creation and false returns to the group list.
                if(!finalMessage.equalsIgnoreCase(getString(Enums.TextMapping.MAX_PROFILE_REACHED).replace("{0}", maxGroupSubmission))) {
                    if (passed) {
                        openProfileCreate();
                    } else {
                        InfoHolder infoHolder = new InfoHolder(-1, Enums.EnumMaps.GROUP_LIST);
                        Intent intent = new Intent(CreateGroupActivity.this, ProfileDeclarationListActivity.class);
                        intent.putExtra("infoobject", infoHolder);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }

            }
        });
        alert.show();
        // The message view exists only once the dialog is shown, so it is looked up after show()
        // and then centred.
        TextView dialogText = (TextView) alert.findViewById(android.R.id.message);
        dialogText.setGravity(Gravity.CENTER);
    }

    //Get group data
    public void constructGroupDataModel() {
        // Called from the background task in update mode; it replaces the model with the group
        // stored under the holder's declaration code.
        ContentProviderManager cManager = new ContentProviderManager();
        groupTravellerModel = cManager.getGroupByUniqueNumber(this, infoHolderMain.getDeclarationUniqueCode());
    }



    //Show create options -Scan,FillManually dialog screen
    private void showCreateProfileDialog(final Enums.EnumMaps screenMode) {
        // Offers two options, scan or fill in manually. Both the row button inside the adapter and
        // the dialog's item click handle them, with the same outcome. Scan starts LicenseActivity
        // with request code 2004. Manual packs the current selection into a CREATE_MEMBER holder,
        // opens CreateProfileActivity and finishes this screen.
        final ProfileDeclarationListActivity.  Item[] items =
                {
                        new ProfileDeclarationListActivity.  Item(getString(Enums.TextMapping.SCAN_TEXT), R.drawable.camera_selector),
                        new ProfileDeclarationListActivity.  Item(getString(Enums.TextMapping.MANUAL_TEXT), R.drawable.edit_selector)
                };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ArrayAdapter<ProfileDeclarationListActivity.  Item> adapter = new ArrayAdapter<ProfileDeclarationListActivity.  Item>(getApplicationContext(),
                R.layout.profile_create_options_view,
                items) {
            class ViewHolder {
                ImageView button;
                TextView text;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Rows are reused through a ViewHolder, so the icon, text and listener are rebound
                // on every call to match the current position.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.profile_create_options_view, null);
                    holder = new ViewHolder();
                    holder.button = (ImageButton) convertView
                            .findViewById(R.id.first_button);
                    holder.text = (TextView) convertView
                            .findViewById(R.id.first_button_text);
                    convertView.setTag(holder);
                } else {
                    // view already defined, retrieve view holder
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.button.setImageResource(items[position].icon);
                holder.button.setTag(position);
                holder.text.setText(items[position].text);
                holder.button.setContentDescription(holder.text.getText());
                holder.button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // The position was stored in the button's tag during binding, so the click
                        // reads the item that was bound to this row.
                        final int itemSelected = (int) v.getTag();
                        if (items[itemSelected].toString().equalsIgnoreCase(getString(Enums.TextMapping.SCAN_TEXT))) {
                            // Dismisses through the alert field, which is assigned when the dialog
                            // is created below, before any row can be clicked.
                            alert.dismiss();
                            Intent intent = new Intent(CreateGroupActivity.this, LicenseActivity.class);
                            startActivityForResult(intent, 2004);
                        } else {
                                alert.dismiss();
                                InfoHolder infoHolder = new InfoHolder(-1, Enums.EnumMaps.CREATE_MEMBER);
                                infoHolder.setSelectedMemberIds(groupsavedmemberList);
                                // updateGroupDetails runs before the check below and removes the
                                // leader from selected_membersProfileIds. The check therefore
                                // counts members other than the leader.
                                updateGroupDetails(false);
                                if(!selectedItem.equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                                    infoHolder.setLeaderProfileId(selectedProfileId);
                                }
                                else
                                {
                                    infoHolder.setLeaderProfileId(-1);
                                }

                                if(groupName.getText().toString() != null) {
                                    infoHolder.setGroupName(groupName.getText().toString());
                                }

                                // With a leader and at least one member, the group is persisted
                                // now and passed on with its unique number, so it can be reopened
                                // after the new profile is saved.
                                if(selected_membersProfileIds!=null && selected_membersProfileIds.size()>0 && selectedItem!=null && !selectedItem.equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT)))
                                {
                                    GroupListDataModel data = new GroupListDataModel();
                                    data.add(groupTravellerModel);
                                    infoHolder.setGroupListDataModel(data);
                                    ContentProviderManager cManager = new ContentProviderManager();
                                    cManager.insertUpdateGroupDeclaration(CreateGroupActivity.this, groupTravellerModel, null);
                                    infoHolder.setDeclarationUniqueCode(groupTravellerModel.getGroupUniqueNumber());

                                }

                                Intent i = new Intent(CreateGroupActivity.this, CreateProfileActivity.class);
                                i.putExtra("infoobject", infoHolder);
                                startActivity(i);
                                finish();
                        }
                    }
                });

                return convertView;
            }
        };

        // The custom title is a centred white 18sp label on the app blue background with 10 and 30
        // pixel padding.
        TextView tv = new TextView(this);
        tv.setText(getString(Enums.TextMapping.CREATE_PROFILE_OPTION));
        tv.setBackgroundColor(getResources().getColor(R.color.smartflow_blue));
        tv.setPadding(10, 30, 10, 30);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);
        builder.setCustomTitle(tv);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].text.equalsIgnoreCase(getString(Enums.TextMapping.SCAN_TEXT))) {
                    dialog.dismiss();
                    Intent intent = new Intent(CreateGroupActivity.this, LicenseActivity.class);
                    startActivityForResult(intent, 2004);
                } else {
                    dialog.dismiss();
                    InfoHolder infoHolder = new InfoHolder(-1, Enums.EnumMaps.CREATE_MEMBER);
                    infoHolder.setSelectedMemberIds(groupsavedmemberList);

                    if(!selectedItem.equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                        infoHolder.setLeaderProfileId(selectedProfileId);
                    }
                    else
                    {
                        infoHolder.setLeaderProfileId(-1);
                    }

                    if(groupName.getText().toString() != null) {
                        infoHolder.setGroupName(groupName.getText().toString());
                    }
                    // Here the model is rebuilt after the leader id and name are packed. It is
                    // rebuilt once more inside the branch just before it is wrapped in the group
                    // list.
                    updateGroupDetails(false);
                    if(selected_membersProfileIds!=null && selected_membersProfileIds.size()>0 && selectedItem!=null && !selectedItem.equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT)))
                    {
                        GroupListDataModel data = new GroupListDataModel();
                        updateGroupDetails(false);
                        data.add(groupTravellerModel);
                        infoHolder.setGroupListDataModel(data);
                        ContentProviderManager cManager = new ContentProviderManager();
                        cManager.insertUpdateGroupDeclaration(CreateGroupActivity.this, groupTravellerModel, null);
                        infoHolder.setDeclarationUniqueCode(groupTravellerModel.getGroupUniqueNumber());
                    }
                    Intent i = new Intent(CreateGroupActivity.this, CreateProfileActivity.class);
                    i.putExtra("infoobject", infoHolder);
                    startActivity(i);
                    finish();
                }
                // Dismisses again after either route; the dialog was already dismissed at the
                // start of both branches.
                dialog.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // 2004 matches the request code used when scanning was chosen in showCreateProfileDialog.
        if(requestCode == 2004)
        {
            switch (resultCode) {
                case RESULT_OK:
                    Bundle bundle = data.getExtras();
                    Integer iCaptureStatus = (Integer) bundle.get("CaptureStatus");
                    // CaptureStatus 1 opens profile creation in CREATE_MEMBER_VIA_BIOSDK mode with
                    // the holder's profile id and the current leader, name and member ids. When a
                    // leader and members exist the group is saved first, and the holder's own
                    // declaration code is passed on, not the model's number. Any other status
                    // shows a read-error toast.
                    if (iCaptureStatus == 1) {

                        InfoHolder infoHolder = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.CREATE_MEMBER_VIA_BIOSDK);
                        infoHolder.setSelectedMemberIds(groupsavedmemberList);
                        if(!selectedItem.equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                            infoHolder.setLeaderProfileId(selectedProfileId);
                        }
                        else
                        {
                            infoHolder.setLeaderProfileId(-1);
                        }

                        if(groupName.getText().toString() != null) {
                            infoHolder.setGroupName(groupName.getText().toString());
                        }
                        if(selected_membersProfileIds!=null && selected_membersProfileIds.size()>0 && selectedItem!=null && !selectedItem.equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT)))
                        {
                            updateGroupDetails(false);
                            ContentProviderManager cManager = new ContentProviderManager();
                            cManager.insertUpdateGroupDeclaration(this, groupTravellerModel, null);
                            infoHolder.setDeclarationUniqueCode(infoHolderMain.getDeclarationUniqueCode());

                        }
                        Intent intent = new Intent(this, CreateProfileActivity.class);
                        intent.putExtra("infoobject", infoHolder);
                        startActivity(intent);
                        finish();
                        // The OK result is set only when this screen was opened in
                        // UPDATE_PROFILE_SELECTION_VIEW mode.
                        if (infoHolderMain.getScreenMode() == Enums.EnumMaps.UPDATE_PROFILE_SELECTION_VIEW) {
                            this.setResult(RESULT_OK);
                        }
                    } else {
                        Toast.makeText(this, R.string.mrz_reading_error_title, Toast.LENGTH_SHORT).show();;
                    }
                    break;
                // RESULT_FIRST_USER from the scan screen is shown as a license retrieval failure.
                case RESULT_FIRST_USER:
                    Toast.makeText(this, getText(R.string.retrieving_license_failed).toString(), Toast.LENGTH_SHORT).show();;
                    break;
                default:
                    super.onActivityResult(requestCode,resultCode,data);
                    break;
            }
        }

    }

    /**
     * One row per traveller with a member checkbox. The leader's row is collapsed, and only the
     * last row shows the create-member button. Ticks update the shared member id list within the
     * cap.
     */
    class ListAdapter extends BaseAdapter {

        /**
         * Per-position tick flags that restore ticks on reused rows in create mode. The array is
         * null until the first row is inflated.
         */
        boolean checkBoxState[] = null;

        @Override
        public int getCount() {
            int count = 0;
            if (travellersList != null) {
                count = travellersList.getListData().size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object item = null;
            if (travellersList != null) {
                item = travellersList.getListData().get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class Viewholder {
            TextView memberName;
            CheckBox checkbox;
            RobotoButton addButton;
            RelativeLayout   mainLayout;
            RelativeLayout itemGroup;
            ImageView dec_type;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            final Viewholder viewholder;
            if (convertView == null) {
                LayoutInflater li = LayoutInflater.from(CreateGroupActivity.this);
                vi = li.inflate(R.layout.groupmemberlistitem_view, null);
                viewholder = new Viewholder();
                if (checkBoxState == null) {
                    // Sized once to the traveller count when the first row is inflated; a later
                    // traveller list from the profilesList broadcast does not resize it.
                    checkBoxState = new boolean[travellersList.getListData().size()];

                }
                viewholder.memberName = (TextView) vi.findViewById(R.id.rowTextView);
                viewholder.checkbox = (CheckBox) vi.findViewById(R.id.CheckBox01);
                viewholder.dec_type = (ImageView) vi.findViewById(R.id.dec_type);
                viewholder.mainLayout = vi.findViewById(R.id.group_item_layout);
                viewholder.itemGroup =  vi.findViewById(R.id.groupLayout);
                viewholder.addButton =  vi.findViewById(R.id.addButton);

                vi.setTag(viewholder);

            } else {
                viewholder = (Viewholder) vi.getTag();
            }
            final ImageView decType = (ImageView) vi.findViewById(R.id.dec_type);

            if (viewholder != null) {
                final TravellerDataModel cItem = (TravellerDataModel) travellersList.getListData().get(position);
                if (cItem != null) {

                    // The leader is hidden from the member choices by matching both its name
                    // (case-insensitive) and its id. If the leader is also the last traveller, the
                    // last row keeps its frame and create-member button visible so profile
                    // creation stays reachable. Example: with three travellers and the third as
                    // leader, row 2 shows only that button.
                    if(cItem.getTravellerName().equalsIgnoreCase(selectedItem) && cItem.getTravellerId() == selectedProfileId)
                    {
                        viewholder.memberName.setVisibility(View.GONE);
                        viewholder.checkbox.setVisibility(View.GONE);
                        viewholder.dec_type.setVisibility(View.GONE);
                        viewholder.itemGroup.setVisibility(View.GONE);
                        viewholder.mainLayout.setVisibility(View.GONE);
                        viewholder.addButton.setVisibility(View.GONE);
                        if(selectedProfileId == travellersList.getListData().get(travellersList.getListData().size()-1).getTravellerId())
                        {
                            if(position==travellersList.getListData().size()-1) {
                                viewholder.mainLayout.setVisibility(View.VISIBLE);
                                viewholder.addButton.setVisibility(View.VISIBLE);
                                viewholder.addButton.setText(getString(Enums.TextMapping.CREATE_MEMBER));
                            }
                            viewholder.addButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openProfileCreate();
                                }
                            });
                        }
                    }
                    else {
                        // Ordinary row: everything is shown, and the create-member button only on
                        // the last position.
                        viewholder.mainLayout.setVisibility(View.VISIBLE);
                        viewholder.itemGroup.setVisibility(View.VISIBLE);
                        viewholder.memberName.setVisibility(View.VISIBLE);
                        viewholder.checkbox.setVisibility(View.VISIBLE);

                        viewholder.memberName.setText(cItem.getTravellerName());
                        if (position == travellersList.getListData().size() - 1) {
                            viewholder.addButton.setVisibility(View.VISIBLE);
                            viewholder.addButton.setText(getString(Enums.TextMapping.CREATE_MEMBER));
                        } else {
                            viewholder.addButton.setVisibility(View.GONE);
                        }
                        viewholder.addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openProfileCreate();
                            }
                        });

                        // The listener is replaced on every bind before the setChecked calls
                        // below. Each restore therefore runs this handler for the current
                        // traveller, and the contains check keeps that from adding a duplicate.
                        viewholder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // A newly ticked traveller's name is recorded. Its id is added
                                // only while under the cap; otherwise the cap message is shown and
                                // the box is unticked, which runs the unticked branch. Example:
                                // with cap 9 and nine ids, a tenth tick is rejected.
                                if (compoundButton.isChecked()) {
                                    if (!selected_membersProfileIds.contains(cItem.getTravellerId())) {
                                        selected_membersList.add(cItem.getTravellerName());

                                        if(selected_membersProfileIds.size() < Integer.valueOf(maxGroupSubmission))
                                        {
                                            selected_membersProfileIds.add(cItem.getTravellerId());
                                            checkBoxState[position] = true;
                                            validationText.setVisibility(View.GONE);
                                        } else {
                                            checkBoxState[position] = false;

                                            showAlertDialogWithAutoDismiss(  getString(Enums.TextMapping.MAX_PROFILE_REACHED).replace("{0}", maxGroupSubmission),false);
                                            compoundButton.setChecked(false);
                                        }

                                        // Copies every member id missing from groupsavedmemberList
                                        // into it as a string. This list is only added to;
                                        // unticking does not remove entries from it.
                                        if(selected_membersProfileIds != null && selected_membersProfileIds.size()>0 ) {
                                            for (int i = 0; i < selected_membersProfileIds.size(); i++) {
                                                if(!groupsavedmemberList.getListData().contains(String.valueOf(selected_membersProfileIds.get(i)))){
                                                    groupsavedmemberList.add(String.valueOf(selected_membersProfileIds.get(i)));
                                                }
                                            }
                                        }
                                    }
                                    decType.setVisibility(View.VISIBLE);
                                } else if (!compoundButton.isChecked()) {
                                    checkBoxState[position] = false;
                                    if (selected_membersProfileIds.contains(cItem.getTravellerId())) {
                                        selected_membersList.remove(cItem.getTravellerName());
                                        selected_membersProfileIds.remove(new Integer(cItem.getTravellerId()));
                                    }
                                    decType.setVisibility(View.INVISIBLE);
                                }
                            }
                        });

                        // Restores ticks for the current mode. In update mode the box is ticked
                        // when its id is in the member list and cleared otherwise. Create mode
                        // also uses checkBoxState. GROUP_DECLARATION only ticks and never clears.
                        switch (infoHolderMain.getScreenMode()) {
                            case UPDATE_GROUP_DECLARATION: ///Update Declaration
                                boolean isChecked = false;
                                if (selected_membersProfileIds != null && selected_membersProfileIds.size() > 0) {
                                    for (int i = 0; i < selected_membersProfileIds.size(); i++) {
                                        if (cItem.getTravellerId() == selected_membersProfileIds.get(i)) {
                                            viewholder.checkbox.setChecked(true);
                                            isChecked = true;
                                        }
                                    }
                                }
                                if (isChecked == false) {
                                    viewholder.checkbox.setChecked(false);
                                }

                                // Update mode needs a loaded group here; a submitted group's boxes
                                // are disabled.
                                if(groupTravellerModel.getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Submitted.name())) {
                                    viewholder.checkbox.setEnabled(false);
                                }
                                break;
                            case CREATE_GROUP: //Create Group
                                if (selected_membersProfileIds.size() > 0) {
                                    for (int i = 0; i < selected_membersProfileIds.size(); i++) {
                                        if (cItem.getTravellerId() == selected_membersProfileIds.get(i)) {
                                            viewholder.checkbox.setChecked(true);
                                            checkBoxState[position] = true;
                                        }
                                    }
                                }
                                if (checkBoxState.length > 0) {
                                    boolean isCheckedOnCreateMember = false;
                                    if (checkBoxState != null && checkBoxState[position]) {
                                        viewholder.checkbox.setChecked(true);
                                        isCheckedOnCreateMember = true;
                                    }
                                    if (isCheckedOnCreateMember == false) {
                                        viewholder.checkbox.setChecked(false);
                                    }
                                }

                                break;

                            case GROUP_DECLARATION:
                                if (selected_membersProfileIds.size() > 0) {
                                    for (int i = 0; i < selected_membersProfileIds.size(); i++) {
                                        if (cItem.getTravellerId() == selected_membersProfileIds.get(i)) {
                                            viewholder.checkbox.setChecked(true);
                                        }
                                    }
                                }
                                break;
                        }

                        // Once a group model exists, the marker is shown on every visible row,
                        // overriding the visibility the tick handler set.
                        if(groupTravellerModel!=null)
                        {
                            viewholder.dec_type.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            return vi;
        }


    }

    //Broadcast receiver
    class ResultReceiver extends BroadcastReceiver {

        /**
         * Handles five actions. The two kill actions and groupdelete finish the screen;
         * filter.KillThis does so only when its page name matches this class's simple name.
         * profilesList swaps in a new traveller list, and the save action routes onward.
         */
        @Override
        public void onReceive(final Context ctx, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {

                //kill this
                CreateGroupActivity.this.finish();
                CreateGroupActivity.this.overridePendingTransition(0, 0);
            } else if (intent.getAction().equalsIgnoreCase("filter.KillThis")) {

                String pageName = intent.getStringExtra("metadataPageName");
                if (pageName.equalsIgnoreCase(CreateGroupActivity.class.getSimpleName())) {
                    //kill this
                    CreateGroupActivity.this.finish();
                    CreateGroupActivity.this.overridePendingTransition(0, 0);
                }
            } else if (intent.getAction().equalsIgnoreCase("filterbrUI.profilesList")) {
                Parcelable resultData = intent.getParcelableExtra("resultMetaData");
                if (resultData != null) {
                    if (resultData instanceof TravellerListDataModel) {
                        // Only the spinner is rebuilt from the new list; the member list adapter
                        // is not notified here.
                        travellersList = (TravellerListDataModel) resultData;
                        if (loadSpinner)
                            loadSpinnerData();
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase("filterbrUI.groupdelete")) {
                CreateGroupActivity.this.finish();
                CreateGroupActivity.this.overridePendingTransition(0, 0);
            } else if(intent.getAction().equalsIgnoreCase("filterbrUI.declarationgroupsaveasdraft")) {
                final Handler handler = new Handler();
                // After 1000 ms the route is chosen in priority order: help, home (main menu),
                // barcode list, then autoSave to the group list. Otherwise it goes on to the group
                // declaration screen.
                handler.postDelayed(new Runnable() {
                    public void run()
                    {


                        if(isHelpButtonPressed)
                        {
                            InfoHolder infoHolder = new InfoHolder(-1, Enums.EnumMaps.HELP_MAIN);
                            Intent navIntent = new Intent(CreateGroupActivity.this, HelpMainActivity.class);
                            navIntent.putExtra("infoobject", infoHolder);
                            startActivity(navIntent);
                            CreateGroupActivity.this.finish();
                        }
                        else if(isHomeButtonPressed)
                        {
                            Intent navIntent = new Intent(CreateGroupActivity.this, MainMenuPageActivity.class);
                            startActivity(navIntent);
                            CreateGroupActivity.this.finish();

                        }else if (isBarCodeButtonPressed)
                        {
                            InfoHolder infoHolder = new InfoHolder(-1, Enums.EnumMaps.BARCODE_LIST);
                            Intent intent = new Intent(CreateGroupActivity.this, ProfileDeclarationListActivity.class);
                            intent.putExtra("infoobject", infoHolder);
                            startActivity(intent);
                            CreateGroupActivity.this.finish();
                            CreateGroupActivity.this.overridePendingTransition(0, 0);
                        }  else if (autoSave)
                        {
                            InfoHolder infoHolder = new InfoHolder(-1, Enums.EnumMaps.GROUP_LIST);
                            Intent intent = new Intent(CreateGroupActivity.this, ProfileDeclarationListActivity.class);
                            intent.putExtra("infoobject", infoHolder);
                            startActivity(intent);
                            CreateGroupActivity.this.finish();
                            CreateGroupActivity.this.overridePendingTransition(0, 0);
                        }
                        else
                        {
                            // The mode passed on depends on how this screen was opened. Update
                            // with edit mode 1 becomes preview-editable, update otherwise stays
                            // update, and create becomes GROUP_DECLARATION. In every case the
                            // saved group's unique number is passed. Any other mode leaves the new
                            // holder's default mode.
                            InfoHolder infoHolder = new InfoHolder();
                            switch (infoHolderMain.getScreenMode()) {
                                case UPDATE_GROUP_DECLARATION: ///Edit
                                    if (infoHolderMain.getIsEditMode() == 1) {
                                        infoHolder.setScreenMode(Enums.EnumMaps.GROUP_DECLARATION_PREVIEW_MODE_EDITABLE);
                                    } else {
                                        infoHolder.setScreenMode(Enums.EnumMaps.UPDATE_GROUP_DECLARATION);
                                    }
                                    infoHolder.setDeclarationUniqueCode(groupTravellerModel.getGroupUniqueNumber());
                                    break;

                                case CREATE_GROUP://Group Creation() - Group_Declaration
                                    infoHolder.setScreenMode(Enums.EnumMaps.GROUP_DECLARATION);
                                    infoHolder.setDeclarationUniqueCode(groupTravellerModel.getGroupUniqueNumber());
                                    break;
                            }


                            Intent navIntent = new Intent(CreateGroupActivity.this, CreateGroupDeclarationActivity.class);
                            navIntent.putExtra("infoobject", infoHolder);
                            CreateGroupActivity.this.finish();
                            startActivity(navIntent);
                            CreateGroupActivity.this.finish();
                        }
                    }
                }, 1000);
            }
        }
    }
}
