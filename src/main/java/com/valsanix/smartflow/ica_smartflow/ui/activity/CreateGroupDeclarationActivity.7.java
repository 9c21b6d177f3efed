package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupTravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripListDataModel;
import com.valsanix.smartflow.ica_smartflow.templates.DeclarationTemplate;
import com.valsanix.smartflow.ica_smartflow.templates.StaticData;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$ChapterIdentifiers;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$QuestionIdenfiers;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$QuestionType;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$TextMapping;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper;
import com.idemia.eac.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CreateGroupDeclarationActivity extends BaseActivity {

    InfoHolder infoHolderMain = null;
    // 1.Traveller 2.Trip
    BaseListDataModel declarationObjects = new BaseListDataModel();
    TripListDataModel tripDataModel = new TripListDataModel();
    String selectedChapter="";
    String CarrierCodePrefix;
    String countryCode=null;
    String confirmcountryCode=null;
    String phoneNo=null;
    String confirmphoneNo=null;
    String email=null;
    String confirmemail=null;
    HashMap<String , LinearLayout> chaptersMap = new HashMap<String, LinearLayout>();
    boolean isMembersLayoutCreated = false;
    Map<Integer, BaseListDataModel> groupDeclarationMap = new LinkedHashMap<Integer, BaseListDataModel>();
    TextView navigationPath;
    ImageButton saveBtn;

    GroupListDataModel grouplist = new GroupListDataModel();
    boolean isHomeButtonPressed = false;
    boolean isLanguageButtonPressed = false;
    boolean isBarCodeButtonPressed = false;
    boolean isBackButtonPressed = false;
    boolean isHelpButtonPressed = false;
    int trip_index=0;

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
        tripObject.setUnique_number(Enums$ChapterIdentifiers.Trip.name() + "_" + id);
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

                BaseListDataModel groupMembers = new ContentProviderManager().getDeclarations(CreateGroupDeclarationActivity.this, infoHolderMain.getDeclarationIds(), false, false);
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
        nameQuestion.setText(LanguageMapper.getQuestionIdentifierMappedString(Enums$QuestionIdenfiers.FULLNAME));
        nameQuestion.setQuestionIdentifier(Enums$QuestionIdenfiers.FULLNAME);
        nameQuestion.setQuestionType(Enums$QuestionType.Label);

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
                    tripObject.setUnique_number(Enums$ChapterIdentifiers.Trip.name() + "_" + id1);
                    tripObject.getChapter().setChapterClassId(tripObject.getUnique_number());
                    tripObject.setProfileId(profileId);
                    String profileName = new ContentProviderManager().getProfileNameById(CreateGroupDeclarationActivity.this, profileId);
                    tripObject.setProfileName(profileName);
                    tripObject.getChapter().setChapterText(Enums$ChapterIdentifiers.Trip.name() + (trip_index++));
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

         if (chapterIdentifier.equalsIgnoreCase(Enums$QuestionIdenfiers.EMAIL.name())) {
            dependencyQuestions.add(Enums$QuestionIdenfiers.RE_ENTER_EMAIL.name());
        } else if(chapterIdentifier.equalsIgnoreCase(Enums$QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())){
            dependencyQuestions.add(Enums$QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name());
        }
        else if(chapterIdentifier.equalsIgnoreCase(Enums$QuestionIdenfiers.PHONE_NUMBER.name())){
            dependencyQuestions.add(Enums$QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name());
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
                        if (questionToSearch != null && questionToSearch.getQuestionType() == Enums$QuestionType.Text) {
                            try {
                                //Answer on view
                                if(email!=null && confirmemail!=null && email.equalsIgnoreCase(confirmemail)){
                                    curQuesView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                }
                                else if(email!=null && confirmemail!=null && !email.equalsIgnoreCase(confirmemail)){
                                    curQuesView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    ((TextView) curQuesView.findViewById(R.id.validation_text)).setText(getString(Enums$TextMapping.EMAIL_DONT_MATCH));
                                }
                                
                                if(countryCode!=null && confirmcountryCode!=null && countryCode.equalsIgnoreCase(confirmcountryCode)){
                                    curQuesView.findViewById(R.id.linkedvalidation_text).setVisibility(View.GONE);
                                    ((TextView) curQuesView.findViewById(R.id.linkedvalidation_text)).setText("");
                                }
                                else if(countryCode!=null && confirmcountryCode!=null &&  !countryCode.equalsIgnoreCase(confirmcountryCode)){
                                    curQuesView.findViewById(R.id.linkedvalidation_text).setVisibility(View.VISIBLE);
                                    ((TextView) curQuesView.findViewById(R.id.linkedvalidation_text)).setText(getString(Enums$TextMapping.PHONENO_DONT_MATCH));
                                }
                                
                                if(phoneNo!=null && confirmphoneNo!=null && phoneNo.equalsIgnoreCase(confirmphoneNo)){
                                    curQuesView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    ((TextView) curQuesView.findViewById(R.id.validation_text)).setText("");
                                }
                                else if(phoneNo!=null && confirmphoneNo!=null && !phoneNo.equalsIgnoreCase(confirmphoneNo)){
                                    curQuesView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                    ((TextView) curQuesView.findViewById(R.id.validation_text)).setText(getString(Enums$TextMapping.CNTRYNO_DONT_MATCH));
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

        if (chapterIdentifier.equalsIgnoreCase(Enums$QuestionIdenfiers.ADDR_POSTAL_CODE.name())) {

            String buildingNo = Enums$QuestionIdenfiers.ADDR_BLOCK_NO.name();
            String streetName = Enums$QuestionIdenfiers.ADDR_STREET.name();
            dependencyQuestions.add(buildingNo);
            dependencyQuestions.add(streetName);
        } else if (chapterIdentifier.equalsIgnoreCase(Enums$QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name())) {
            String lastCity = Enums$QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name();
            dependencyQuestions.add(lastCity);

        }else if (chapterIdentifier.equalsIgnoreCase(Enums$QuestionIdenfiers.CARRIER_CD.name())) {
            // For a carrier code the second argument carries the code itself, not a profile id; it
            // is kept here and also written as the FLIGHT_NO answer below.
            CarrierCodePrefix = selectedProfileId;
            String flightNo = Enums$QuestionIdenfiers.FLIGHT_NO.name();
            dependencyQuestions.add(flightNo);

        }else if (chapterIdentifier.equalsIgnoreCase(Enums$QuestionIdenfiers.EMAIL.name())) {
            dependencyQuestions.add(Enums$QuestionIdenfiers.RE_ENTER_EMAIL.name());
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
                        if (questionToSearch != null && questionToSearch.getQuestionType() == Enums$QuestionType.Text) {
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
                            if (questionToSearch.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.FLIGHT_NO.name())) {
                                //Answer on view
                                ((TextView) curAnsView.findViewById(R.id.answer_text)).setText(selectedProfileId);

                            }

                            if(questionToSearch.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.EMAIL.name())){
                                try{
                                    if(email!=null && confirmemail!=null && email.equalsIgnoreCase(confirmemail)){
                                        curAnsView.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    }
                                    else if(email!=null && confirmemail!=null && !email.equalsIgnoreCase(confirmemail)){
                                        curAnsView.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                                        ((TextView) curAnsView.findViewById(R.id.validation_text)).setText(getString(Enums$TextMapping.EMAIL_DONT_MATCH));
                                    }
                                }catch(Exception ex){

                                }
                            }

                        } else if (questionToSearch != null && questionToSearch.getQuestionType() == Enums$QuestionType.SearchableDropDown) {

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
        tripObject.setUnique_number(Enums$ChapterIdentifiers.Trip.name() + "_" + id);
        tripObject.getChapter().setChapterClassId(tripObject.getUnique_number());
        tripObject.setProfileId(profileId);
        String profileName = new ContentProviderManager().getProfileNameById(CreateGroupDeclarationActivity.this, profileId);
        tripObject.setProfileName(profileName);
        // trip_index is shared across every trip built in this activity, so chapter texts count up
        // as Trip0, Trip1, Trip2 and so on, and the count is never reset here.
        tripObject.getChapter().setChapterText(Enums$ChapterIdentifiers.Trip.name() + (trip_index++));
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
                            showAlertDialogWithoutSave(getString(Enums$TextMapping.CHANGES_LOST));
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

}
