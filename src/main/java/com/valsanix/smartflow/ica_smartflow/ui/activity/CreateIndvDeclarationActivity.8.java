package com.valsanix.smartflow.ica_smartflow.ui.activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.ConditionalQuestion;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.templates.StaticData;
import com.valsanix.smartflow.ica_smartflow.ui.view.DisclaimerSelection;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.QuestionType;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping;
import com.idemia.eac.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CreateIndvDeclarationActivity extends BaseActivity {
    CheckBox checkboxNextCity;
    String CarrierCodePrefix;
    String selectedChapter = "";
    HashMap<String, LinearLayout> chaptersMap = new HashMap<>();
    BaseListDataModel declarationObjects = new BaseListDataModel();
    String currentselectedChapter = "";



    // Builds a chapter holding the answers currently entered in the visible question views.
    Chapter prepareAnswerObject(Chapter chapterIterator, String chapterID) {

        // An empty chapter id falls back to the selected chapter.
        if(chapterID.length()<=0)
            chapterID = selectedChapter;

        Chapter chapter = new Chapter();
        chapter.setChapterClassId(chapterID);
        ArrayList<Question> questionList = new ArrayList<>();
        LinearLayout layoutElement = chaptersMap.get(chapterID);
        if(layoutElement!=null) {
            // The last two children of a chapter layout are skipped, so only the rows before them
            // are read as question views. Each of those rows must carry its question identifier as
            // its tag.
            for (int i = 0; i < layoutElement.getChildCount() - 2; i++) {
                View view = layoutElement.getChildAt(i);
                if(view.getVisibility() == View.VISIBLE) {
                    int questIndex = chapterIterator.getQuestions().indexOf(new Question(view.getTag().toString()));
                    if(questIndex > -1) {
                        Question question= chapterIterator.getQuestions().get(questIndex);
                        if (question != null) {

                            Question searchedQuestionObject = question;
                            Question answer = new Question();
                            // The answer copy starts from cleared values and takes only
                            // identifier, key and type from the template question before the
                            // entered values are added.
                            answer.nullValues();
                            answer.setQuestionIdentifier(searchedQuestionObject.getQuestionIdentifier());
                            answer.setQuestionKey(searchedQuestionObject.getQuestionKey());
                            answer.setQuestionType(searchedQuestionObject.getQuestionType());


                            switch (answer.getQuestionType()) {
                                case Text:
                                    String answerText = ((EditText) view.findViewById(R.id.answer_text)).getText().toString().trim();
                                    answer.setAnswerText(answerText);
                                    if (searchedQuestionObject.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                                        Question linkedQuest = new Question();
                                        linkedQuest.nullValues();
                                        linkedQuest.setQuestionIdentifier(chapterIterator.getLinkedQuestion().getQuestionIdentifier());
                                        linkedQuest.setQuestionKey(chapterIterator.getLinkedQuestion().getQuestionKey());
                                        linkedQuest.setQuestionType(chapterIterator.getLinkedQuestion().getQuestionType());

                                        linkedQuest.setAnswerText(((EditText) view.findViewById(R.id.linkedanswer_text)).getText().toString().trim());
                                        // The linked number question is added to the list before
                                        // the question it belongs to. Both answers are read from
                                        // the same row, one from answer_text and one from
                                        // linkedanswer_text.
                                        questionList.add(linkedQuest);
                                    } else if (searchedQuestionObject.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                                        Question confirmcontactnumQuest = new Question();
                                        confirmcontactnumQuest.nullValues();
                                        confirmcontactnumQuest.setQuestionIdentifier(chapterIterator.getConfirmedLinkedQuestion().getQuestionIdentifier());
                                        confirmcontactnumQuest.setQuestionKey(chapterIterator.getConfirmedLinkedQuestion().getQuestionKey());
                                        confirmcontactnumQuest.setQuestionType(chapterIterator.getConfirmedLinkedQuestion().getQuestionType());

                                        confirmcontactnumQuest.setAnswerText(((EditText) view.findViewById(R.id.linkedanswer_text)).getText().toString().trim());
                                        questionList.add(confirmcontactnumQuest);
                                    } else if (searchedQuestionObject.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PDT_SCAN_UPLOAD.name())) {
                                        // For a scan upload the stored code and text replace
                                        // anything read from the text field.
                                        answer.setAnswerCode(searchedQuestionObject.getAnswerCode());
                                        answer.setAnswerText(searchedQuestionObject.getAnswerText());
                                    }
                                    break;
                                case DropDown:
                                    Spinner spinnerView = (Spinner) view.findViewById(R.id.answer_spinner);
                                    int index = spinnerView.getSelectedItemPosition();
                                    // The spinner position indexes the question's answer list
                                    // directly, so the spinner entries must be in the same order
                                    // as getAnswers(). A position of -1, meaning nothing is
                                    // selected, would throw here.
                                    Answer answerObj = searchedQuestionObject.getAnswers().get(index);
                                    answer.setAnswerCode(answerObj.getAnswerCode());
                                    break;
                                case SearchableDropDown:
                                    if(searchedQuestionObject.getQuestionIdentifier().name()
                                            .equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
                                        CharSequence answerTextSingle = ((TextView) view.findViewById(R.id.answer_text)).getText();
                                        // The answer code is read from the tag of the answer view,
                                        // while the visible text is stored only for the country
                                        // list.
                                        answer.setAnswerCode(view.findViewById(R.id.answer_text).getTag().toString());
                                        answer.setAnswerText(answerTextSingle.toString());
                                    } else {
                                        answer.setAnswerCode(view.findViewById(R.id.answer_text).getTag().toString());
                                    }
                                    break;
                                case Date:
                                    String answerDate = ((EditText) view.findViewById(R.id.date_answertext)).getText().toString().trim();
                                    answer.setAnswerText(answerDate);
                                    break;
                                case DISCLAIMER_SELECTION:
                                    answer.setAnswerCode(((DisclaimerSelection) view.findViewById(R.id.disclaimer_selection)).getTag().toString());
                                    break;
                                case Label:
                                    // Labels skip the add below, so they never appear in the built
                                    // chapter.
                                    continue;
                                default:
                                    break;
                            }
                            questionList.add(answer);
                        }
                    }
                }
            }
        }
        chapter.setQuestions(questionList);
        return chapter;
    }

    /**
     * Re-applies show and hide rules for one question, or for every visible question in the
     * chapter when questionItem is empty. All answers are re-validated after each question that
     * has answers.
     */
    void conditionalAnswerHandling(Chapter updatedChapter,String selectedChaptNo,String questionItem,boolean isResetRequired) {
        // An empty chapter number falls back to the selected chapter.
        if(selectedChaptNo.length()<=0)
            selectedChaptNo = selectedChapter;
        // With no chapter passed in, the chapter stored in declarationObjects for this number is
        // used. If it is not found, nothing happens.
        if(updatedChapter == null) {
            Chapter chapter = null;
            int index = declarationObjects.indexOf(selectedChaptNo);
            if(index != -1)
                chapter = declarationObjects.getModel(index).getChapter();
            updatedChapter = chapter;
        }
        LinearLayout layoutElement = chaptersMap.get(selectedChaptNo);
        if(updatedChapter != null && layoutElement!=null) {
            if(questionItem.length()>0) {
                View view = layoutElement.findViewWithTag(questionItem);
                int questIndex = updatedChapter.indexOf(new Question(questionItem));
                if(questIndex > -1) {
                Question quest = updatedChapter.getQuestions().get(questIndex);
                // Only types whose answers can carry conditional questions are processed, and only
                // when the question defines answers.
                if (quest != null && (quest.getQuestionType() == QuestionType.Text || quest.getQuestionType() == QuestionType.SearchableDropDown || quest.getQuestionType() == QuestionType.DropDown || quest.getQuestionType() == QuestionType.DISCLAIMER_SELECTION)) {
                    if (quest.getAnswers() != null && quest.getAnswers().size() > 0) {
                        runConditions(selectedChaptNo,quest, view, isResetRequired);
                        validateAllAnswers(true);
                    }
                }
            }
            }else {
                for (int i = 0; i < layoutElement.getChildCount() - 2; i++) {
                    View view = layoutElement.getChildAt(i);
                    if (view.getVisibility() == View.VISIBLE) {
                        int questIndex = updatedChapter.getQuestions().indexOf(new Question(view.getTag().toString()));
                        if(questIndex > -1) {
                            Question quest = updatedChapter.getQuestions().get(questIndex);
                            if (quest != null && (quest.getQuestionType() == QuestionType.Text || quest.getQuestionType() == QuestionType.SearchableDropDown || quest.getQuestionType() == QuestionType.DropDown || quest.getQuestionType() == QuestionType.DISCLAIMER_SELECTION)) {
                                if (quest.getAnswers() != null && quest.getAnswers().size() > 0) {
                                    runConditions(selectedChaptNo, quest, view, isResetRequired);
                                    validateAllAnswers(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Hides the conditional questions of the answers not chosen (optionally resetting them)
    // and shows the conditional questions of the chosen answer.
    void runConditions(String selectedChaptNo, Question question,View questionItem,boolean isResetRequired) {
        LinearLayout layoutElement = chaptersMap.get(selectedChaptNo);
        String answertext = "";
        View v = questionItem.findViewById(R.id.question_text);
        // The tag on question_text holds the question type name. It decides where the current
        // answer code is read from.
        if(v.getTag().toString().equalsIgnoreCase(QuestionType.SearchableDropDown.name())){
            if(questionItem.findViewById(R.id.answer_text).getTag()!=null) {
                answertext = questionItem.findViewById(R.id.answer_text).getTag().toString();
            }
        }else if(v.getTag().toString().equalsIgnoreCase(QuestionType.DropDown.name())){
            answertext = questionItem.findViewById(R.id.answer_spinner).getTag().toString();
        }else if(v.getTag().toString().equalsIgnoreCase(QuestionType.Text.name())){
            if(questionItem.findViewById(R.id.answer_text)!=null) {
                if (questionItem.findViewById(R.id.answer_text).getTag()!=null)
                    answertext = questionItem.findViewById(R.id.answer_text).getTag().toString();
            }
        }else if(v.getTag().toString().equalsIgnoreCase(QuestionType.DISCLAIMER_SELECTION.name())){
            answertext = questionItem.findViewById(R.id.disclaimer_selection).getTag().toString();
        }
        // With no answer code yet selected, nothing is shown or hidden.
        if(!answertext.isEmpty()){
            ArrayList<Answer> conditionalAnswers = new ArrayList<>();
            ArrayList<Answer> unConditionalAnswers = new ArrayList<>();
            for (Answer ans : question.getAnswers()) {
                if (ans.getConditionalQuestions() != null && ans.getConditionalQuestions().size() > 0) {
                    // The answer whose code matches the current selection goes into
                    // unConditionalAnswers, and its conditional questions are shown. Every other
                    // answer that has conditional questions goes into conditionalAnswers, and
                    // those are hidden.
                    if (ans.getAnswerCode().equalsIgnoreCase(answertext))
                        unConditionalAnswers.add(ans);
                    else
                        conditionalAnswers.add(ans);
                }
            }
             // Hiding runs before showing. A conditional question listed under both the selected
             // answer and another answer therefore ends up visible.
             for (Iterator<Answer> iterate = conditionalAnswers.iterator(); iterate.hasNext(); ) {
                 for (ConditionalQuestion condQuest : iterate.next().getConditionalQuestions()) {
                     for (int i = 0; i < layoutElement.getChildCount() - 2; i++) {
                         View view = layoutElement.getChildAt(i);
                         // Only visible rows are hidden and reset. Rows that are already hidden
                         // keep whatever values they hold.
                         if (view.getVisibility() == View.VISIBLE && view.getTag().toString().equalsIgnoreCase(condQuest.getConditionalQuestion().name())) {
                             view.findViewById(R.id.validation_text).setVisibility(View.GONE);
                             view.setVisibility(View.GONE);
                             if (isResetRequired) {
                                 String questionType = ((TextView) view.findViewById(R.id.question_text)).getTag().toString();
                                 switch (QuestionType.valueOf(questionType)) {
                                     case Text:
                                         ((TextView) view.findViewById(R.id.answer_text)).setText(condQuest.getConditionalQuestion().name().equalsIgnoreCase(Enums.QuestionIdenfiers.IDENTITY_CARD_NUMBER.name()) ? ((TextView) view.findViewById(R.id.answer_text)).getText() : "");
                                         break;
                                     case Date:
                                         ((TextView) view.findViewById(R.id.date_answertext)).setText("");
                                         break;
                                     case DropDown:
                                         ((Spinner) view.findViewById(R.id.answer_spinner)).setSelection(0, false);
                                         view.findViewById(R.id.answer_spinner).setTag("SELECT");
                                         // Resetting a dropdown re-runs the condition handling for
                                         // that question. The reset then cascades into the
                                         // conditional questions nested under it.
                                         conditionalAnswerHandling(null, "" ,view.getTag().toString(),isResetRequired);
                                         break;
                                     case SearchableDropDown:
                                         ((TextView) view.findViewById(R.id.answer_text)).setText(getString(TextMapping.SELECT_TEXT));
                                         view.findViewById(R.id.answer_text).setTag("SELECT");
                                         conditionalAnswerHandling(null, "" ,view.getTag().toString(),isResetRequired);
                                         break;
                                     default:
                                         break;
                                 }
                             }
                             // Only the first matching row is handled for each conditional
                             // question.
                             break;
                         }
                     }
                 }
             }
            for (Iterator<Answer> iterate = unConditionalAnswers.iterator(); iterate.hasNext(); ) {
                for (ConditionalQuestion condQuest : iterate.next().getConditionalQuestions()) {
                    // Here only the last child is excluded, so the second-to-last child can also
                    // be matched and made visible, unlike the hide loop above.
                    for (int i = 0; i < layoutElement.getChildCount() - 1; i++) {
                        View view = layoutElement.getChildAt(i);
                        if (view.getTag().toString().equalsIgnoreCase(condQuest.getConditionalQuestion().name())) {
                            view.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Enables the next-city checkbox when the last-visited question is answered. Any other
     * identifier leaves the reference list empty and changes nothing.
     */
    void enableCheckbox(String questionIdentifier) {
        ArrayList<String> referenceQuestionIdentifiers = new ArrayList<>();
        Chapter updatedChapter = null;
        if(questionIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name())){
            String nextcity_qId = Enums.QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name();
            referenceQuestionIdentifiers.add(nextcity_qId);
        }
        // Both this method and prefillQuestionValue work on currentselectedChapter, not
        // selectedChapter.
        int index = declarationObjects.indexOf(currentselectedChapter);
        if(index != -1)
            updatedChapter = declarationObjects.getModel(index).getChapter();
        LinearLayout layoutElement = chaptersMap.get(currentselectedChapter);
        if(updatedChapter != null && layoutElement!=null){
            for(int i =0;i<referenceQuestionIdentifiers.size();i++) {
                String questionIden = referenceQuestionIdentifiers.get(i);
                if(questionIden.length()>0) {
                    View view = layoutElement.findViewWithTag(questionIden);
                    int questIndex = updatedChapter.indexOf(new Question(questionIden));
                    if(questIndex > -1) {
                    Question quest = updatedChapter.getQuestions().get(questIndex);
                    if (quest != null && quest.getQuestionType() == QuestionType.SearchableDropDown) {
                        checkboxNextCity = view.findViewById(R.id.nextCityCheckBox);
                        checkboxNextCity.setEnabled(true);
                    }
                }
            }
        }
        }
    }

    // Fills the questions that depend on the given question with the selected value.
    void prefillQuestionValue(String questionIdentifier, final String selectedvalue,final String Tag) {
        ArrayList<String> referenceQuestionIdentifiers = new ArrayList<>();
        Chapter updatedChapter = null;
        // Each source question maps to the questions it fills. Identifiers not listed here leave
        // the list empty, and only CarrierCodePrefix can change.
        if(questionIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name())){
            String blockNo_qId = Enums.QuestionIdenfiers.ADDR_BLOCK_NO.name();
            String streetNo_qId = Enums.QuestionIdenfiers.ADDR_STREET.name();
            referenceQuestionIdentifiers.add(blockNo_qId);
            referenceQuestionIdentifiers.add(streetNo_qId);
        }else if(questionIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name())){
            String nextcity_qId = Enums.QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name();
            referenceQuestionIdentifiers.add(nextcity_qId);
        }else if(questionIdentifier.equalsIgnoreCase(Enums.QuestionIdenfiers.CARRIER_CD.name())){
            // The selected carrier code is kept in CarrierCodePrefix for later use.
            CarrierCodePrefix = selectedvalue;
            String flightno_qId = Enums.QuestionIdenfiers.FLIGHT_NO.name();
            referenceQuestionIdentifiers.add(flightno_qId);
        }
        int index = declarationObjects.indexOf(currentselectedChapter);
        if(index != -1)
            updatedChapter = declarationObjects.getModel(index).getChapter();
        LinearLayout layoutElement = chaptersMap.get(currentselectedChapter);
        if(updatedChapter != null && layoutElement!=null){
            for(int i =0;i<referenceQuestionIdentifiers.size();i++) {
                String questionIden = referenceQuestionIdentifiers.get(i);
                if(questionIden.length()>0) {
                    View view = layoutElement.findViewWithTag(questionIden);
                    int questIndex = updatedChapter.indexOf(new Question(questionIden));
                    if(questIndex > -1) {
                    Question quest = updatedChapter.getQuestions().get(questIndex);
                    if (quest != null && quest.getQuestionType() == QuestionType.Text) {
                        if(StaticData.postalCodesAddress.size()!=0){
                            try {
                                // The postal lookup result is indexed by the position of the
                                // target identifier in referenceQuestionIdentifiers. For
                                // ADDR_POSTAL_CODE, entry 0 fills the block number and entry 1
                                // fills the street. Any failure, such as an unknown code or a
                                // short list, is swallowed and leaves the field as it was.
                                ArrayList<String> Nos = StaticData.postalCodesAddress.get(selectedvalue);
                                ((TextView) view.findViewById(R.id.answer_text)).setText(Nos.get(i));
                                view.findViewById(R.id.validation_text).setVisibility(View.GONE);
                            }catch (Exception exception){
                            }
                        }
                        // For a carrier code the flight number field gets the selected value. This
                        // also overwrites any text from the postal lookup above.
                        if(quest.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.FLIGHT_NO.name())) {
                            ((TextView) view.findViewById(R.id.answer_text)).setText(selectedvalue);
                        }
                    }else if(quest!=null && quest.getQuestionType()== QuestionType.SearchableDropDown){
                        // The dependent searchable dropdown gets the selected value as its text
                        // and answer text, and the passed tag as its code. Its next-city checkbox
                        // is also enabled.
                        checkboxNextCity = view.findViewById(R.id.nextCityCheckBox);
                        checkboxNextCity.setEnabled(true);
                        ((TextView) view.findViewById(R.id.answer_text)).setText(selectedvalue);
                        quest.setAnswerText(selectedvalue);
                        view.findViewById(R.id.answer_text).setTag(Tag);
                    }
                }
            }
        }
        }
    }

}
