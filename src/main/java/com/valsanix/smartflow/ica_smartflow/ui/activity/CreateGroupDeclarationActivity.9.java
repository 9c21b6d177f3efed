package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupTravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.StringListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripListDataModel;
import com.valsanix.smartflow.ica_smartflow.templates.StaticData;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.PreferenceUtility;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreateGroupDeclarationActivity extends BaseActivity {
    GroupListDataModel grouplist = new GroupListDataModel();
    private Spinner declarationDropdown;

    InfoHolder infoHolderMain = null;
    Map<Integer, BaseListDataModel> groupDeclarationMap = new LinkedHashMap<>();
    BaseListDataModel declarationObjects = new BaseListDataModel();
    String selectedChapter = "";
    HashMap<String, LinearLayout> chaptersMap = new HashMap<>();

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
}
