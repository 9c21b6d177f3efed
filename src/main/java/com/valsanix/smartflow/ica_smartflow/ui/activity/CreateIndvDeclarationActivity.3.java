package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeConfigParam;
import com.valsanix.smartflow.ica_smartflow.templates.DeclarationTemplate;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreateIndvDeclarationActivity extends BaseActivity {

    //models
    InfoHolder infoHolderMain = null;
    BaseListDataModel declarationObjects = new BaseListDataModel();
    String selectedChapter = "";

    //dropdowns
    private Spinner declarationDropdown;

    String currentselectedChapter ="";
    LinearLayout currentView = null;
    //Spinner Handling
    HashMap<String, LinearLayout> chaptersMap = new HashMap<>();
    int trip_index = 1;
    boolean isHomeButtonPressed = false;
    boolean isBackButtonPressed = false;
    CheckBox healthDeclarationCheckBox;
    LinearLayout declarationLayout;
    //Adapters
    CustomAdapter adapter;
    int PER_DAY = 3;
    boolean isHelpButtonPressed = false;
    boolean isLanguageButtonPressed = false;
    boolean isPreviewButtonPressed = false;
    //handling multiple cities
    String lastcity = null;
    Map<String, String> lastcityMap = new HashMap<>();
    boolean isNextCityCheckboxSelected = false;
    HashMap<String, Boolean> checkboxstate = new HashMap<>();
    private ViewGroup contentContainer;
    boolean isBarCodeButtonPressed;
    private ScrollView contentScrollView;

    void getDataFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            infoHolderMain = (InfoHolder) getIntent().getParcelableExtra("infoobject");
        }
    }

    void createDeclarationObject() {
        // PER_DAY stays at 3 when the config value is null, empty or "0". Any other text goes to
        // Integer.valueOf, which throws on input that is not a number.
        String travDay = ContentProviderManager.getInstance().getConfigParam(CreateIndvDeclarationActivity.this, EdeConfigParam.PER_DAY.toString());
        if (travDay != null && !travDay.equalsIgnoreCase("") && !travDay.equalsIgnoreCase("0")) {
            PER_DAY = Integer.valueOf(travDay);
        }
        switch (infoHolderMain.getScreenMode()) {
            case CREATE_DECLARATION_PREVIEW_MODE_EDITABLE:
            case CREATE_DECLARATION_UPDATE_SCREEN:
                String declNumber = infoHolderMain.getDeclarationUniqueCode();
                // If no declaration is found, profileid stays 0 and the profile lookup uses 0.
                int profileid=0;

                // This adds whatever the lookup returns, so the size check below is always true
                // and only guards the cast. The profile is appended after the declaration, keeping
                // the trip at index 0.
                declarationObjects.getListData().add(new ContentProviderManager().getDeclarationByUniqueNumber(CreateIndvDeclarationActivity.this, infoHolderMain.getDeclarationUniqueCode()));
                if(declarationObjects.getListData().size()>0)
                {
                    profileid = ((TripDataModel)declarationObjects.getListData().get(0)).getProfileId();
                }
                declarationObjects.add(new ContentProviderManager().getProfileById(CreateIndvDeclarationActivity.this, profileid));

                break;
            case CREATE_DECLARATION_SELECTION_SCREEN:
                generateNewDeclaration();
                // generateNewDeclaration puts the trip first, so the profile added here ends up
                // after it.
                declarationObjects.add(ContentProviderManager.getInstance().getProfileById(CreateIndvDeclarationActivity.this, infoHolderMain.getProfileId()));
                break;
        }
    }

    void createSpinnerLayout() {
        List<String> spinnerArray = new ArrayList<String>();
        if (declarationObjects != null && declarationObjects.getListData().size() > 0) {
            // A single object means only a profile is present. In single-profile create mode a
            // fresh trip is generated and the spinner is built again through insertNewDeclaration.
            if(declarationObjects.getListData().size()==1)
            {
                trip_index=1;
                insertNewDeclaration();
            }

            for (int i = 0; i < declarationObjects.getListData().size(); i++) {
                Chapter chapter = declarationObjects.getListData().get(i).getChapter();
                switch (infoHolderMain.getScreenMode()) {
                    case CREATE_DECLARATION_UPDATE_SCREEN: {
                            if (chapter.getChapterClassId().equalsIgnoreCase("Particulars")) {
                                Chapter travellerChapter = declarationObjects.getListData().get(0).getTravellerChapter();
                                // The traveller chapter replaces the particulars chapter only when
                                // the trip at index 0 already has a DE number. That cast assumes
                                // index 0 is a TripDataModel.
                                if(!((TripDataModel)declarationObjects.getListData().get(0)).getDeNo().equalsIgnoreCase(""))
                                {
                                    declarationObjects.getListData().get(i).setChapter(travellerChapter);
                                }
                            }
                            else
                            {
                                // Non-particulars chapters get a running suffix. Starting from
                                // trip_index 1, two trips become "X 1" and "X 2".
                                chapter.setChapterText(chapter.getChapterText().concat(" ") + trip_index);
                                trip_index++;
                            }
                    }
                    break;

                    case CREATE_DECLARATION_PREVIEW_MODE_EDITABLE: {
                            if (chapter.getChapterClassId().equalsIgnoreCase("Particulars")) {
                                Chapter travellerChapter = declarationObjects.getListData().get(0).getTravellerChapter();
                                declarationObjects.getListData().get(i).setChapter(travellerChapter);
                            }
                        }
                    break;
                }

                selectedChapter = declarationObjects.getListData().get(i).getChapter().getChapterClassId();
                // Layouts are built once per chapter class id. A repeated id reuses the existing
                // layout, so each spinner entry maps to one layout through its id.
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

            // The adapter is set on the UI thread, but the listener below is attached right away
            // on the current thread. The adapter may therefore not be set yet when the listener is
            // added.
            CreateIndvDeclarationActivity.this.runOnUiThread(() -> {
                CustomAdapter adapter = new CustomAdapter(getApplicationContext(), R.layout.custom_spinner_items, spinnerArray);
                declarationDropdown.setAdapter(adapter);
                this.adapter = adapter;
            });

            declarationDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int spinnerPosition, long id) {

                    // While in preview, moving off the first entry is blocked until the health
                    // declaration is ticked. The selection is forced back to 0.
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
                    if(checkboxstate.keySet().contains(selectedChapter))
                    {
                        Set<String> keys= checkboxstate.keySet();
                        Iterator<String> iterator =keys.iterator();
                        // The loop only re-reads the same key the outer check already found. It
                        // leaves isNextCityCheckboxSelected equal to the value stored for that
                        // key.
                        while (iterator.hasNext()) {
                            if (iterator.next().equalsIgnoreCase(selectedChapter))
                            {
                                isNextCityCheckboxSelected=checkboxstate.get(selectedChapter);
                            }
                        }
                    }
                    else
                    {
                        // A chapter seen for the first time starts with its next-city checkbox
                        // unticked, and that state is stored so later visits restore it.
                        checkboxstate.put(selectedChapter,false);
                        isNextCityCheckboxSelected = false;
                    }

                    Chapter chapter = declarationObjects.getListData().get(spinnerPosition).getChapter();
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
                    // indexOf gets the chapter id as a String. getModel is then given the
                    // resulting position, so whatever indexOf returns for an unmatched id flows
                    // straight into getModel.
                    int position = declarationObjects.indexOf(currentChapter);
                    if(chaptersMap.size()!=0 && chaptersMap.containsKey(selectedChapter))
                    {
                        currentView=chaptersMap.get(selectedChapter);
                    }
                    Chapter chapterIterator = declarationObjects.getModel(position).getChapter();
                    if (chapterIterator != null) {
                        conditionalAnswerHandling(chapterIterator, currentChapter, "", true);
                    }

                    lastcity = lastcityMap.get(selectedChapter);



                    // Only one chapter layout is attached at a time. The cached layouts in
                    // chaptersMap keep their entered values between selections.
                    contentContainer.removeAllViews();
                    contentContainer.addView(currentView);
                    // The health declaration block sits second to last in the chapter layout
                    declarationLayout = (LinearLayout) currentView.getChildAt((currentView.getChildCount() - 2));
                    // Outside preview the health block is always hidden. In preview it shows only
                    // on the first entry, unless that chapter is particulars, where it is hidden.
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

                    // An unticked health box in preview scrolls to the bottom so the declaration
                    // is in view. Every other case scrolls to the top.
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

    void onBackButtonPressed(boolean isNext) {
        switch (infoHolderMain.getScreenMode())
        {
            case CREATE_DECLARATION_PREVIEW_MODE_EDITABLE:
                // In editable preview, back goes to the declaration list with a new InfoHolder(-1,
                // DECLARATION_LIST) and closes this screen without saving. Other exits go through
                // createActivityAfterSave.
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
                // For help, barcode, home or language, a trip that already has a DE number gets a
                // changes-lost warning. A trip without one has its answers prepared and kept.
                if (isHelpButtonPressed || isBarCodeButtonPressed  || isHomeButtonPressed|| isLanguageButtonPressed) {
                    if(!((TripDataModel)declarationObjects.getListData().get(0)).getDeNo().equalsIgnoreCase("")){
                    showAlertDialogWithoutSave(getString(Enums.TextMapping.CHANGES_LOST));
                    }
                    else
                    {
                        preparingAllAnswers(true,true);
                    }

                } else if (isBackButtonPressed) {
                    editTripBeforeSubmition();
                }
                break;
            default:
                // This assumes index 0 holds a TripDataModel, which is true once a trip has been
                // generated or loaded.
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


    void insertNewDeclaration() {
        // Only single-profile create mode adds a trip here. Other modes leave the list as it is.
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

    TripDataModel generateNewDeclaration() {
        String tripNumber = UtilityFunctions.randomString(10);
        TripDataModel trip = DeclarationTemplate.createDeclaration(this);
        // Prefixing the trip enum name gives the unique number its own form: with a 10-character
        // random suffix it looks like "Trip_" followed by ten characters. That value also becomes
        // the chapter class id, which keys chaptersMap, checkboxstate and lastcityMap.
        trip.setUnique_number(Enums.ChapterIdentifiers.Trip.name() + "_" + tripNumber);
        trip.getChapter().setChapterClassId(trip.getUnique_number());
        trip.setProfileId(infoHolderMain.getProfileId());
        trip.setProfileName(new ContentProviderManager().getProfileNameById(CreateIndvDeclarationActivity.this, infoHolderMain.getProfileId()));
        // trip_index is read and only then incremented. When it is 1 the text ends in "1" and the
        // field becomes 2.
        trip.getChapter().setChapterText(getString(Enums.TextMapping.TRIP).concat(" ") + trip_index++);
        // The new trip is placed at index 0 and the earlier objects are copied after it in their
        // old order. A list of [profile] becomes [trip, profile].
        BaseListDataModel temp = new BaseListDataModel();
        temp.add(trip);
        for (int i = 0; i < declarationObjects.getListData().size(); i++) {
            temp.add(declarationObjects.getListData().get(i));
        }
        // The field now points to a new list. Any code still holding the old list will not see the
        // trip that was just added.
        declarationObjects = temp;

        return trip;
    }
}
