package com.valsanix.smartflow.ica_smartflow.ui.activity;
import android.content.Intent;
import android.widget.Spinner;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.pdt.QrAnswer;
import com.valsanix.smartflow.ica_smartflow.templates.StaticData;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$ChapterIdentifiers;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$DeclarationType;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$QuestionIdenfiers;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$TextMapping;
import com.valsanix.smartflow.ica_smartflow.utils.PreferenceUtility;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the answers of an individual declaration from the chapters behind the declaration
 * dropdown. Answers are either saved locally through a broadcast or the content provider, or
 * turned into the JSON request for an update.
 */
public class CreateIndvDeclarationActivity extends BaseActivity {
    Map<Integer, String> declarationUniqueNoMapping = null;
    JSONArray declartionJsonArray;
    JSONObject declarationJsonObject;
    //DECLARATION DETAILS
    BaseListDataModel declarationObjects = new BaseListDataModel();
    InfoHolder infoHolderMain = null;
    private Spinner declarationDropdown;
    boolean isPreviewButtonPressed = false;

    /**
     * Collects chapter answers in dropdown order, splitting the particulars chapter from all
     * others. The update request is built only when preview was pressed.
     */
    void constructAnswersObjectForSubmission() {
        TripListDataModel tripListDataModel = new TripListDataModel();
        ArrayList<Chapter> chaptersParticulars = new ArrayList<>();
        ArrayList<Chapter> chaptersOther = new ArrayList<>();
        for (int i = 0; i < declarationDropdown.getAdapter().getCount(); i++) {

            //GETTING CHAPTER IN CONCERN
            String _chapterClassId = declarationObjects.getModel(i).getChapter().getChapterClassId();
            // Finds the model that owns this chapter class id, so the chapter is read from that
            // model.
            int _i = declarationObjects.indexOf(_chapterClassId);
            //GETTING CHAPTER DETAILS
            if (_chapterClassId.equals(Enums$ChapterIdentifiers.Particulars.name())) {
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
                // The existing declaration number is passed on only when the first trip is already
                // submitted. Otherwise the request is treated as new.
                if (tripDataModel.getTripType().name().equalsIgnoreCase(Enums$DeclarationType.Submitted.name())) {
                    dnoUi = tripDataModel.getDeNo();
                }
            }
            constructUpdateEdeRequest(chaptersParticulars, chaptersOther, dnoUi);
        }

    }

    /**
     * Saves the current answers. Particulars go to the traveller profile through a broadcast, and
     * the other chapters go to the declaration store. The optional isUpdate flag shows progress
     * the same way a draft save does.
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
            if (_chapterClassId.equals(Enums$ChapterIdentifiers.Particulars.name())) {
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

        // A traveller profile is written only when the particulars chapter produced answers.
        if (chaptersParticulars.size() > 0) {
            TravellerDataModel travellerDataModel = new TravellerDataModel();
            int _i = declarationObjects.indexOf(Enums$ChapterIdentifiers.Particulars.name());
            if (_i != -1) {
                TravellerDataModel tempTravellerDataModel = (TravellerDataModel) declarationObjects.getModel(_i);
                if (tempTravellerDataModel != null) {
                    travellerDataModel.setLastUpdatedDate(UtilityFunctions.getCurrentDateInMillis());
                    // A travellerId of -1 marks a profile that has not yet been stored, so it gets
                    // a created date instead of an id.
                    if (tempTravellerDataModel.getTravellerId() != -1) {
                        travellerDataModel.setTravellerId(tempTravellerDataModel.getTravellerId());
                    } else {
                        travellerDataModel.setCreatedDate(UtilityFunctions.getCurrentDateInMillis());
                    }

                    int _j = chaptersParticulars.indexOf(new Chapter(Enums$ChapterIdentifiers.Particulars.name()));
                    if (_j != -1) {
                        Chapter chapter = chaptersParticulars.get(_j);
                        travellerDataModel.setChapter(chapter);
                        travellerDataModel.setImageData(tempTravellerDataModel.getImageData());
                        // Profile type 1 marks a draft save and 0 a final save.
                        if (saveAsDraft) {
                            travellerDataModel.setProfileType(1);
                        } else {
                            travellerDataModel.setProfileType(0);
                        }
                        // The traveller name is taken from the FULLNAME answer of the particulars
                        // chapter.
                        travellerDataModel.setTravellerName(
                                chapter.getQuestions().get(chapter.indexOf(new Question(Enums$QuestionIdenfiers.FULLNAME.name()))).getAnswerText());
                    }

                    // The broadcast reaches only receivers that hold the named permission, because
                    // it carries personal profile data.
                    Intent intent = new Intent("filterbrDB.profilesave");
                    intent.putExtra("userDataMetaData", travellerDataModel);
                    sendBroadcast(intent, "com.idemia.eac.permission.BCSR");
                }
            }
        }

        // Each non-particulars chapter becomes one trip record, linked to the profile chapter and
        // to the profile name.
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
                        int _k = chaptersParticulars.indexOf(new Chapter(Enums$ChapterIdentifiers.Particulars.name()));
                        if (_k != -1) {
                            Chapter profileChapter = chaptersParticulars.get(_k);
                            tripDataModel.setTravellerChapter(profileChapter);
                            tripDataModel.setProfileName(
                                    profileChapter.getQuestions().get(profileChapter.indexOf(new Question(Enums$QuestionIdenfiers.FULLNAME.name()))).getAnswerText());
                        }

                        // The first list entry decides the trip type for every chapter. A
                        // non-empty declaration number means Submitted, and an empty one means
                        // Draft.
                        TripDataModel firstChapterValues = (TripDataModel) declarationObjects.getListData().get(0);
                        String fromCountry = "";

                        // Trip type is set only in the create, update, selection and
                        // single-profile preview modes. In other modes it is left unset.
                        switch (infoHolderMain.getScreenMode()) {
                            case CREATE_DECLARATION_UPDATE_SCREEN:
                            case CREATE_DECLARATION_SELECTION_SCREEN:
                            case DECLARATION_PREVIEW_MODE_SINGLE_PROFILE:
                            case CREATE_DECLARATION_SINGLE_PROFILE:
                                if (!firstChapterValues.getDeNo().equalsIgnoreCase("")) {
                                    tripDataModel.setTripType(Enums$DeclarationType.Submitted);
                                } else {
                                    tripDataModel.setTripType(Enums$DeclarationType.Draft);
                                }
                                break;
                            default:
                                break;
                        }
                        // The existing unique number is kept, so the store updates the record
                        // rather than adding another.
                        tripDataModel.setUnique_number(tripContent.getUnique_number());
                        // Stores the questionnaire version from preferences as a string, so the
                        // answers can be matched to the questions they were given against.
                        tripDataModel.setQuestionnaireVersion("" + PreferenceUtility.getLongPrefs("QuestionnaireVersion"));

                        //COPY DATE VALUE INTO ARRIVAL DATE FIELD
                        tripDataModel.setArrivalDate(chapter.getQuestions().get(chapter.indexOf(new Question(Enums$QuestionIdenfiers.ARRIVAL_DATE.name()))).getAnswerText());


                        String countryVisited = chapter.getQuestions().get(chapter.indexOf(new Question(Enums$QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name()))).getAnswerCode();

                        if (countryVisited != null && !countryVisited.equalsIgnoreCase("")) {
                            // Only the last part of the slash path is looked up. For example,
                            // "A/B/C" looks up "C" in the last-city list.
                            String[] data = countryVisited.split("/");
                            String lastCity = "";
                            if (data.length > 0) {
                                lastCity = data[data.length - 1];
                            }
                            String answer = "";

                            // look up the display text of the last visited city
                            for (Answer mAnswer : StaticData.getLists(Enums$QuestionIdenfiers.LAST_CITY_VISITED,
                                    CreateIndvDeclarationActivity.this)) {
                                // Answer codes are compared without regard to case. When no code
                                // matches, fromCountry is left empty.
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
            // The broadcast action is passed only for drafts. A final save passes null.
            ContentProviderManager.getInstance().insertUpdateDeclaration(this, tripListDataModel, saveAsDraft ? "filterbrDB.declarationsaveasdraft" : null);
        }
    }

    /**
     * Pairs the particulars chapter with each other chapter and writes one JSON declaration object
     * per pair. Questions are sorted either into flat keys on the declaration object or into
     * entries of its "answers" array.
     */
    public void constructUpdateEdeRequest(ArrayList<Chapter> chaptersParticulars, ArrayList<Chapter> chaptersOther, String dno) {
        //prepare the ede request

        JSONObject declArationObjectParent = new JSONObject();//TOP SHOW PARENT WITH ARRAY OF DECLARATION OBJECTS
        declartionJsonArray = new JSONArray();
        declarationJsonObject = new JSONObject();
        // pair for answers w.r.t each tripId
        Map<Integer, ArrayList<Chapter>> answersMap = new HashMap<>();
        declarationUniqueNoMapping = new HashMap<>();
        // Every pair puts the particulars chapter at index 0 and one other chapter at index 1.
        // With three other chapters, the map holds keys 0, 1 and 2, and each pair shares the same
        // particulars chapter.
        for (int i = 0; i < chaptersOther.size(); i++) {
            ArrayList<Chapter> combinedChapters = new ArrayList<>();

            // at 0 position particulars chapter
            combinedChapters.add(chaptersParticulars.get(0));

            //populate other chapters
            combinedChapters.add(chaptersOther.get(i));

            // The keys run from 0 to size - 1 with no gaps, so the loop below can read them back
            // by position.
            answersMap.put(i, combinedChapters);
        }

        try {

            //FOR EVERY CHAPTER
            for (int j = 0; j < answersMap.size(); j++) {
                // FILL UP DECLARATION PARENT OBJECTS

                JSONObject declararationObject = new JSONObject();//child data model of each declaration

                // FILL ARRAY OF DECLATION ITEM INTO SUBMIT OBJECT
                if (dno != null && !dno.equalsIgnoreCase("")) {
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
                    // Maps each declaration index to the class id of its non-particulars chapter.
                    // Only index 1 is used, so the entry is the same on every pass of k.
                    declarationUniqueNoMapping.put(j, combinedChapters.get(1).getChapterClassId());
                    //GETTING LIST OF QUESTIONS FROM THE CHAPTERS
                    ArrayList<Question> questionArrayList = combinedChapters.get(k).getQuestions();
                    //FOR EVERY QUESTION
                    for (int i = 0; i < questionArrayList.size(); i++) {
                        Question questionObject = questionArrayList.get(i);


                        if (questionObject != null) {
                            // branches on the ordinal of the question type
                            switch (questionObject.getQuestionType().ordinal()) {
                                case 0:
                                case 5:

                                    // A key such as "Static_12" yields qnId "12". Static keys are
                                    // sent as qnTyp "S" and dynamic keys as "D".
                                    if (questionObject.getQuestionKey().startsWith("Static_")) {
                                        JSONObject questionObjectResult = new JSONObject();
                                        questionObjectResult.put("qnId", questionObject.getQuestionKey().split("_")[1]);
                                        questionObjectResult.put("qnTyp", "S");
                                        // Localised yes and no texts are turned into the
                                        // language-neutral codes "Y" and "N". Any other text is
                                        // sent as typed.
                                        if (questionObject.getAnswerText().equalsIgnoreCase(getString(Enums$TextMapping.YES_TEXT))) {
                                            questionObjectResult.put("qnAns", "Y");
                                        } else if (questionObject.getAnswerText().equalsIgnoreCase(getString(Enums$TextMapping.NO_TEXT))) {
                                            questionObjectResult.put("qnAns", "N");
                                        } else {
                                            questionObjectResult.put("qnAns", questionObject.getAnswerText());
                                        }
                                        answersArray.put(questionObjectResult);
                                    } else if (questionObject.getQuestionKey().startsWith("Dynamic")) {
                                        JSONObject questionObjectResult = new JSONObject();
                                        questionObjectResult.put("qnId", questionObject.getQuestionKey().split("_")[1]);
                                        questionObjectResult.put("qnTyp", "D");
                                        if (questionObject.getAnswerText().equalsIgnoreCase(getString(Enums$TextMapping.YES_TEXT))) {
                                            questionObjectResult.put("qnAns", "Y");
                                        } else if (questionObject.getAnswerText().equalsIgnoreCase(getString(Enums$TextMapping.NO_TEXT))) {
                                            questionObjectResult.put("qnAns", "N");
                                        } else {
                                            questionObjectResult.put("qnAns", questionObject.getAnswerText());
                                        }
                                        answersArray.put(questionObjectResult);

                                    } else {
                                        if (questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.DATE_OF_BIRTH.name()) || questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.PASSPORT_EXPIRY.name()) || questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.ARRIVAL_DATE.name()) || questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.DEPARTURE_DATE.name())) {
                                            // A slash-separated date has its parts reversed and
                                            // joined with no separator. For example, DD/MM/YYYY
                                            // becomes YYYYMMDD.
                                            String[] date = questionObject.getAnswerText().split("/");
                                            StringBuilder sb = new StringBuilder();
                                            for (int l = date.length - 1; l >= 0; l--) {
                                                String s = date[l];
                                                sb.append(s);
                                            }
                                            declararationObject.put(questionObject.getQuestionKey(), sb.toString());
                                        } else if (questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                                            declararationObject.put(questionObject.getQuestionKey(), questionObject.getAnswerText());
                                        } else if (questionObject.getQuestionKey().startsWith("vehicleNo")) {
                                            if (questionObject.getAnswerText() != null && !questionObject.getAnswerText().equalsIgnoreCase("")) {

                                                // Spaces are removed from vehicle numbers, so "AB 12
                                                // C" is sent as "AB12C". Empty or null entries add
                                                // no key.
                                                declararationObject.put(questionObject.getQuestionKey(), questionObject.getAnswerText().replace(" ", ""));
                                            }
                                        } else if (questionObject.getQuestionKey().equalsIgnoreCase("pdt_qrcode")){
                                            // The QR answer always adds a static entry with qnId
                                            // "6" that holds its description. The raw answer text
                                            // is parsed as a pdtDetails object only for a
                                            // successful upload or for failed requirements.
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

                                // For these types the code of the chosen answer is sent, not its
                                // display text.
                                case 2:
                                case 7:
                                    declararationObject.put(questionObject.getQuestionKey(), questionObject.getAnswerCode());
                                    break;

                                case 3:

                                    // For last-visited and next-visiting places, only the last
                                    // part of the slash path is sent. For example, "A/B/C" sends
                                    // "C".
                                    if (questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name()) || questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name())) {
                                        if (questionObject.getAnswerCode() != null && questionObject.getAnswerCode().length() > 0) {
                                            String answers[] = questionObject.getAnswerCode().split("/");
                                            declararationObject.put(questionObject.getQuestionKey(), answers[answers.length - 1]);
                                        }
                                    } else if (questionObject.getQuestionIdentifier().name().equalsIgnoreCase(Enums$QuestionIdenfiers.COUNTRY_STATE_CITY_OF_RESIDENCE.name())) {
                                        if (questionObject.getAnswerCode() != null && questionObject.getAnswerCode().length() > 0) {
                                            String answers[] = questionObject.getAnswerCode().split("/");
                                            // Residence keys and answer codes are both
                                            // slash-separated and are paired by position. The
                                            // first answer part goes under the first key, and so
                                            // on.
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
                                            // Slashes in a static answer code are sent as dashes.
                                            // For example, "A/B" becomes "A-B".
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
                // With a declaration number, only the last built object is kept as the single
                // declaration. Without one, each object is appended to the array.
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




}
