package com.valsanix.smartflow.ica_smartflow.ui.activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupTravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberListDataModel;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.idemia.eac.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// This file is an excerpt of a larger class; it covers the spinner and selection handling.
// Members declared in the other sections that this code uses:
//   void contentHandling(boolean enable)
//   public void onselectionCreateMembers(final int Selection)
//   public void createSingleMemberLayout(int i)
//   private void saveAsyncTask(final boolean saveAsDraft)
//   LinearLayout createDataLayout(BaseListDataModel model)
//   boolean validateAllAnswers(boolean forleader, BaseListDataModel model, boolean isFirstTime)
//   public void UpdateTripInfo(BaseListDataModel model)
//   public boolean isRecordAlreadySubmitted()
//   boolean validateAnswers(Chapter profileChapter, Chapter chapterIterator, String chapterClassId, int selection, boolean isFirstTime)
//   void conditionalAnswerHandling(Chapter chapterIterator, String chapterClassId, String questionIdentifier, boolean isResetRequired)
//   public void showAlertDialogWithAutoDismiss(String Message)
//   public void showAlertDialogForHealthDec(String Message)
//   public class CustomAdapter extends BaseAdapter
public class CreateGroupDeclarationActivity extends BaseActivity {
    private ViewGroup contentContainer;
    LinearLayout declarationLayout;
    CheckBox healthDeclarationCheckBox;
    String selectedProfileChapter;
    InfoHolder infoHolderMain = null;
    BaseListDataModel declarationObjects = new BaseListDataModel();
    String selectedChapter = "";

    LinkedHashMap<String, String> emailmap = new LinkedHashMap<>();
    LinkedHashMap<String, String> confirmemailmap = new LinkedHashMap<>();
    String countryCode = null;
    String confirmcountryCode = null;
    String phoneNo = null;
    String confirmphoneNo = null;
    LinkedHashMap<String, String> countryCodeMap = new LinkedHashMap<>();
    LinkedHashMap<String, String> confirmCountryCodeMap = new LinkedHashMap<>();
    LinkedHashMap<String, String> phoneNoMap = new LinkedHashMap<>();
    LinkedHashMap<String, String> confirmPhoneNoMap = new LinkedHashMap<>();
    String email = null;
    String confirmemail = null;
    LinearLayout currentView = null;
    HashMap<String, LinearLayout> chaptersMap = new HashMap<>();
    int tripKeyValue = 1;
    boolean isMembersLayoutCreated = false;

    Map<Integer,BaseListDataModel> groupDeclarationMap = new LinkedHashMap<Integer,BaseListDataModel>();
    GroupListDataModel grouplist = new GroupListDataModel();

    View firstErroredView = null;
    boolean isAddMemberOptionAdded = false;
    boolean isAddMemberButtonPressed = false;
    String lastcity = null;
    boolean isNextCityCheckboxSelected = false;
    Map<String, String> lastcityMap = new HashMap<>();
    HashMap<String, Boolean> checkboxstate = new HashMap<>();
    boolean isValidated = true;
    private Spinner declarationDropdown;
    private ScrollView contentScrollView;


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
}
