package com.valsanix.smartflow.ica_smartflow.ui.activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupTravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripListDataModel;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$EnumMaps;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$TextMapping;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class CreateGroupDeclarationActivity
 */
public class CreateGroupDeclarationActivity extends BaseActivity {


    /**
     * InfoHolder instance
     */
    InfoHolder infoHolderMain = null;
    /**
     * TextView for the navigation
     */
    TextView navigationPath;
    /**
     * BaseListDataModel instance, which holds the Chapter data
     */
    BaseListDataModel declarationObjects = new BaseListDataModel();

    /**
     * TripListDataModel instance
     */
    TripListDataModel tripDataModel = new TripListDataModel();
    /**
     * String instance to hold the Chapter name, i.e. the current Chapter being displayed
     */
    String selectedChapter = "";
    /**
     * LinearLayout instance. Used to display layout of child fields
     */
    LinearLayout currentView = null;
    /**
     * Map of Chapter name and its layout
     */
    HashMap<String, LinearLayout> chaptersMap = new HashMap<>();
    int tripKeyValue = 1;
    boolean isMembersLayoutCreated = false;
    String selectedProfileChapter;
    Map<Integer, BaseListDataModel> groupDeclarationMap = new LinkedHashMap<>();
    GroupListDataModel grouplist = new GroupListDataModel();
    boolean isNextCityCheckboxSelected = false;
    HashMap<String, Boolean> checkboxstate = new HashMap<>();


    RobotoButton btnSave;
    RobotoButton btnPreview;
    RobotoButton btnAdd;


    private ViewGroup contentContainer;
    ImageView preview_nav;
    ImageView edit_nav;


    ImageButton saveBtn;
    ImageButton previewBtn;
    ImageButton addBtn;
    private Spinner declarationDropdown;
    private ScrollView contentScrollView;

    boolean isValidated = true;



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
                            showAlertDialogWithAutoDismiss(getString(Enums$TextMapping.VALIDATION_FAILED));

                        }
                    }, 100);
                }
                // The preview mode is set before the spinner is updated and contentHandling runs,
                // so both work in the new mode.
                if (isValidated) {
                    infoHolderMain.setScreenMode(Enums$EnumMaps.GROUP_DECLARATION_PREVIEW_MODE);
                    updateSpinnerAfterPreviewBack();
                    // navigationPath is a view, so it is changed on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navigationPath.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            navigationPath.setText(getString(Enums$TextMapping.PREVIEW_TEXT));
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
                        btnPreview.setText(getString(Enums$TextMapping.SUBMIT_TEXT));
                        btnSave.setText(getString(Enums$TextMapping.EDIT_TEXT));
                        preview_nav.setBackgroundResource(2131165442);
                        edit_nav.setBackgroundResource(2131165301);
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


}
