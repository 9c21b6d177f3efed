package com.valsanix.smartflow.ica_smartflow.ui.activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.valsanix.smartflow.ica_smartflow.datamodels.TripListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeConfigParam;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class CreateGroupDeclarationActivity extends BaseActivity {

    ImageButton previewBtn;
    ImageButton saveBtn;
    InfoHolder infoHolderMain = null;
    RobotoButton btnPreview;
    CheckBox healthDeclarationCheckBox;
    private Spinner declarationDropdown;
    BaseListDataModel declarationObjects = new BaseListDataModel();
    TripListDataModel tripDataModel = new TripListDataModel();
    String selectedProfileChapter;
    String selectedChapter = "";
    int noOfCountriesVisited = 14;
    LinearLayout currentView = null;
    HashMap<String, LinearLayout> chaptersMap = new HashMap<>();
    boolean isInitialising = true;
    boolean isMembersLayoutCreated = false;
    Map<Integer, BaseListDataModel> groupDeclarationMap = new LinkedHashMap<>();
    RobotoButton btnSave;
    GroupListDataModel grouplist = new GroupListDataModel();
    boolean isBackButtonPressed = false;
    boolean isAddMemberOptionAdded = false;
    List<String> spinnerMemberList = new ArrayList<>();
    ImageButton addBtn;
    TextView successText = null;
    private ViewGroup appbarTop;
    private ViewGroup contentContainer;
    private ViewGroup breadcrumbs;
    private ScrollView contentScrollView;
    ImageView edit_nav;
    ImageView preview_nav;
    TextView navigationPath;
    ImageButton emptyScreenImage;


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
                        String memberName = ((MemberDataModel) memberHolder.getMemberListData().get(j)).getMemberName();
                        int member_order = ((MemberDataModel) memberHolder.getMemberListData().get(j)).getMember_order();
                        spinnerMemberList.add(memberName);

                        switch (infoHolderMain.getScreenMode()) {
                            case GROUP_DECLARATION: {

                                if (((MemberDataModel) memberHolder.getMemberListData().get(j)).getMember_order() == 0) {
                                    int selectedProfileId = ((MemberDataModel) memberHolder.getMemberListData().get(j)).getProfileId();
                                    BaseListDataModel groupDeclObject = generateNewDeclaration(selectedProfileId, member_order);
                                    groupDeclarationMap.put(member_order, groupDeclObject);
                                }
                                break;
                            }
                            case UPDATE_GROUP_DECLARATION:
                            case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE: {

                                if (tripDataModel.getListData().size() == 0 || tripDataModel.getListData().size() == 1) {

                                    if (((MemberDataModel) memberHolder.getMemberListData().get(j)).getMember_order() == 0) {

                                        int selectedProfileId = ((MemberDataModel) memberHolder.getMemberListData().get(j)).getProfileId();
                                        BaseListDataModel groupDeclObject = generateNewDeclaration(selectedProfileId, member_order);
                                        groupDeclarationMap.put(member_order, groupDeclObject);
                                        isMembersLayoutCreated = false;

                                    }

                                } else {

                                    int selectedProfileId = ((MemberDataModel) memberHolder.getMemberListData().get(j)).getProfileId();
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

}
