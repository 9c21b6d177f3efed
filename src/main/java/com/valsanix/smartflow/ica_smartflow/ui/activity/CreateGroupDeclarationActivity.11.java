package com.valsanix.smartflow.ica_smartflow.ui.activity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.ConditionalQuestion;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.ui.view.DisclaimerSelection;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.idemia.eac.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CreateGroupDeclarationActivity extends BaseActivity {

    BaseListDataModel declarationObjects =  new BaseListDataModel();
    String selectedChapter="";
    HashMap<String, LinearLayout> chaptersMap = new HashMap<>();
    int tripKeyValue = 1;
    Map<Integer, BaseListDataModel> groupDeclarationMap = new LinkedHashMap<Integer, BaseListDataModel>();

    private void createAnswerObject(Chapter chapterIterator, ArrayList<Question> questionAnswers, View v, boolean iscopy) {
        // The view tag is the question key. A Question built from it is used only as a lookup key
        // for indexOf, so Question equality must compare that key.
        int index = chapterIterator.getQuestions().indexOf(new Question(v.getTag().toString()));
        if (index > -1) {
            Question question = chapterIterator.getQuestions().get(index);
            if (question != null) {
                String str = "";
                Question quest = new Question();
                quest.nullValues();
                quest.setQuestionIdentifier(question.getQuestionIdentifier());
                quest.setQuestionKey(question.getQuestionKey());
                quest.setQuestionType(question.getQuestionType());
                // Validation config and the answer list are carried over only for copies, so that
                // a copied question can still be validated and resolved later.
                if (iscopy) {
                    quest.setValidationConfig(question.getValidationConfig());
                    quest.setAnswers(question.getAnswers());
                }

                switch (quest.getQuestionType()) {
                    case Text:
                        str = ((EditText) v.findViewById(R.id.answer_text)).getText().toString().trim();
                        quest.setAnswerText(str);
                        // A phone-number question adds an extra entry for the chapter's linked
                        // question, taken from the linkedanswer_text field. That entry is added
                        // before the main question, so it comes first in questionAnswers.
                        if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                            Question linkedQuestion = new Question();
                            str = ((EditText) v.findViewById(R.id.linkedanswer_text)).getText().toString().trim();
                            linkedQuestion.nullValues();
                            linkedQuestion.setQuestionIdentifier(chapterIterator.getLinkedQuestion().getQuestionIdentifier());
                            linkedQuestion.setQuestionKey(chapterIterator.getLinkedQuestion().getQuestionKey());
                            linkedQuestion.setQuestionType(chapterIterator.getLinkedQuestion().getQuestionType());
                            linkedQuestion.setAnswerText(str);
                            questionAnswers.add(linkedQuestion);
                        }

                        if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                            Question linkedQuestion = new Question();
                            str = ((EditText) v.findViewById(R.id.linkedanswer_text)).getText().toString().trim();
                            linkedQuestion.nullValues();
                            linkedQuestion.setQuestionIdentifier(chapterIterator.getConfirmedLinkedQuestion().getQuestionIdentifier());
                            linkedQuestion.setQuestionKey(chapterIterator.getConfirmedLinkedQuestion().getQuestionKey());
                            linkedQuestion.setQuestionType(chapterIterator.getConfirmedLinkedQuestion().getQuestionType());
                            linkedQuestion.setAnswerText(str);
                            questionAnswers.add(linkedQuestion);
                        }
                        // For scan upload, any typed text is replaced by the stored code and text
                        // from the source question.
                        if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PDT_SCAN_UPLOAD.name())) {
                            quest.setAnswerCode(question.getAnswerCode());
                            quest.setAnswerText(question.getAnswerText());
                        }
                        break;
                    case DropDown:
                        int postion = ((Spinner) v.findViewById(R.id.answer_spinner)).getSelectedItemPosition();
                        // The spinner position indexes straight into the answer list, so the
                        // spinner's items must be in the same order as getAnswers().
                        str = question.getAnswers().get(postion).getAnswerCode();
                        quest.setAnswerCode(str);
                        break;
                    case SearchableDropDown:
                        if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())){
                            str = ((TextView) v.findViewById(R.id.answer_text)).getText().toString();
                            // For searchable dropdowns the answer code is kept in the answer
                            // view's tag, and only the country list also keeps the display text.
                            quest.setAnswerCode(v.findViewById(R.id.answer_text).getTag().toString());
                            quest.setAnswerText(str);
                        }else{
                            quest.setAnswerCode(v.findViewById(R.id.answer_text).getTag().toString());
                        }
                        break;
                    case Date:
                        str = ((EditText) v.findViewById(R.id.date_answertext)).getText().toString().trim();
                        quest.setAnswerText(str);
                        break;
                    case Label:
                        // A Label has no answer and returns before anything is added.
                        return;
                    case DISCLAIMER_SELECTION:
                        quest.setAnswerCode(((DisclaimerSelection) v.findViewById(R.id.disclaimer_selection)).getTag().toString());
                        break;
                }
                questionAnswers.add(quest);
            }
        }
    }

    private void copyAnswerObject(Chapter chapterIterator, ArrayList<Question> questionAnswers) {
        for (int i = 0; i < chapterIterator.getQuestions().size(); i++) {
            Question question = chapterIterator.getQuestions().get(i);
            if (question != null) {
                Question quest = new Question();
                quest.nullValues();
                quest.setQuestionIdentifier(question.getQuestionIdentifier());
                quest.setQuestionKey(question.getQuestionKey());
                quest.setQuestionType(question.getQuestionType());
                switch (quest.getQuestionType()) {
                    case Text:
                        quest.setAnswerText(question.getAnswerText());

                        if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                            Question linkedQuestion = new Question();
                            linkedQuestion.nullValues();
                            linkedQuestion.setQuestionIdentifier(chapterIterator.getLinkedQuestion().getQuestionIdentifier());
                            linkedQuestion.setQuestionKey(chapterIterator.getLinkedQuestion().getQuestionKey());
                            linkedQuestion.setQuestionType(chapterIterator.getLinkedQuestion().getQuestionType());
                            // In a copy the linked entry takes the main question's answer text,
                            // because no separate linked value is stored on the source question.
                            linkedQuestion.setAnswerText(question.getAnswerText());
                            questionAnswers.add(linkedQuestion);
                        }

                        if (question.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                            Question linkedQuestion = new Question();
                            linkedQuestion.nullValues();
                            linkedQuestion.setQuestionIdentifier(chapterIterator.getConfirmedLinkedQuestion().getQuestionIdentifier());
                            linkedQuestion.setQuestionKey(chapterIterator.getConfirmedLinkedQuestion().getQuestionKey());
                            linkedQuestion.setQuestionType(chapterIterator.getConfirmedLinkedQuestion().getQuestionType());
                            linkedQuestion.setAnswerText(question.getAnswerText());
                            questionAnswers.add(linkedQuestion);
                        }
                        break;
                    case DropDown:
                    case DISCLAIMER_SELECTION:

                        quest.setAnswerCode(question.getAnswerCode());

                        break;
                    case SearchableDropDown:
                        quest.setAnswerCode(question.getAnswerCode());
                        break;
                    case Date:
                        quest.setAnswerText(question.getAnswerText());
                        break;
                    case Label:
                        // Here return leaves the whole loop, so any questions after the first
                        // Label in the chapter are not copied.
                        return;
                }
                questionAnswers.add(quest);
            }
        }
    }




    void conditionalAnswerHandling(Chapter chapter,String chapterClassName , String question,boolean isResetRequired) {
        ArrayList<Chapter> profilechapters = new ArrayList<>();
        // An empty chapterClassName falls back to the current selected chapter. Recursive calls
        // from runConditions pass "" and so always act on selectedChapter.
        String thischapter = (chapterClassName.length()>0)?chapterClassName:this.selectedChapter;
        // With no chapter given, both chapters come from the stored declaration model, and an
        // unknown chapter leaves the list empty. With a chapter given, the index is not checked,
        // so thischapter must exist in declarationObjects.
        if (chapter == null) {
            int index = declarationObjects.indexOf(thischapter);
            if (index != -1) {
                profilechapters.add(declarationObjects.getModel(index).getTravellerChapter());
                profilechapters.add(declarationObjects.getModel(index).getChapter());
            }
        }
        else {
            int index = declarationObjects.indexOf(thischapter);
            profilechapters.add(declarationObjects.getModel(index).getTravellerChapter());
            profilechapters.add(chapter);
        }

        String classId = thischapter;
        // If no layout is registered for the chapter, every loop pass is skipped and nothing
        // happens.
        LinearLayout layout = chaptersMap.get(classId);
        for (Chapter profileChapter : profilechapters) {
            if (profileChapter != null && layout != null) {
                if (question.length() > 0) {
                    //re handle the particular question
                    View questionView = layout.findViewWithTag(question);
                    int index = profileChapter.indexOf(new Question(question));
                    if (index > -1) {
                        Question objQuestion = profileChapter.getQuestions().get(index);
                        Log.e("the question is -->",objQuestion.getQuestionKey());

                        // A question is re-run only if it is of an answerable type, has answers,
                        // and either its second answer (index 1) has conditionals or its key is
                        // one of the listed special keys. Conditionals hanging only on the first
                        // answer do not trigger it.
                        if ((objQuestion.getQuestionType() == Enums.QuestionType.Text ||
                                objQuestion.getQuestionType() == Enums.QuestionType.SearchableDropDown ||
                                objQuestion.getQuestionType() == Enums.QuestionType.DropDown ||
                                objQuestion.getQuestionType() == Enums.QuestionType.DISCLAIMER_SELECTION) && objQuestion.getAnswers() != null && objQuestion.getAnswers().size() > 0 && ((objQuestion.getAnswers().size() > 1 &&
                                objQuestion.getAnswers().get(1).getConditionalQuestions().size() > 0) ||
                                objQuestion.getQuestionKey().startsWith("Static_") ||
                                objQuestion.getQuestionKey().startsWith("Dynamic_") ||
                                objQuestion.getQuestionKey().equalsIgnoreCase("natcd") ||
                                objQuestion.getQuestionKey().equalsIgnoreCase("hotelCd"))) {

                                runConditions(thischapter,objQuestion,questionView,isResetRequired);
                                boolean ispending = true;

                                //validate the modified question
                                int mapCount = 0;
                                // mapCount counts entries across all passes of the inner for loop.
                                // After one full pass it equals the map size and the while loop
                                // exits, so this runs at most one pass. ispending only reflects
                                // the last entry checked.
                                while (ispending && mapCount < groupDeclarationMap.keySet().size()) {
                                    for (Integer i : groupDeclarationMap.keySet()) {
                                        mapCount = mapCount + 1;
                                        // Each group entry is read as list index 0 for the profile
                                        // chapter and index tripKeyValue, 1 by default, for the
                                        // traveller chapter. Every entry's list must hold at least
                                        // tripKeyValue + 1 items.
                                        Chapter proChaper = groupDeclarationMap.get(i).getListData().get(0).getChapter();
                                        Chapter travChapter = groupDeclarationMap.get(i).getListData().get(tripKeyValue).getChapter();
                                        // This check is always true here, because this branch is
                                        // reached only when question is non-empty.
                                        if (question.length() > 0) {
                                         ispending = validateAnswers(proChaper,travChapter,this.selectedChapter,i,true);
                                        }
                                    }
                                }
                        }
                    }
                }
                else {
                    // Only the first getChildCount() - 2 children are scanned; the last two
                    // children of a chapter layout are not question rows, so they are skipped
                    // here.
                    for (int k = 0; k <= layout.getChildCount() - 3; k++) {
                        View v = layout.getChildAt(k);
                        if(v.getVisibility()==View.VISIBLE) {
                            int index = profileChapter.getQuestions().indexOf(new Question(v.getTag().toString()));
                            if (index > -1) {
                                Question objQuestion = profileChapter.getQuestions().get(index);
                                Log.e("the question is -->", objQuestion.getQuestionKey());

                                // Unlike the single-question branch, "hotelCd" is not in this
                                // list, so a hotel code question is re-run only when it is
                                // targeted by name.
                                if ((objQuestion.getQuestionType() == Enums.QuestionType.Text ||
                                        objQuestion.getQuestionType() == Enums.QuestionType.SearchableDropDown ||
                                        objQuestion.getQuestionType() == Enums.QuestionType.DropDown ||
                                        objQuestion.getQuestionType() == Enums.QuestionType.DISCLAIMER_SELECTION) && objQuestion.getAnswers() != null && objQuestion.getAnswers().size() > 0 &&
                                        ((objQuestion.getAnswers().size() > 1 && objQuestion.getAnswers().get(1).getConditionalQuestions().size() > 0) ||
                                                objQuestion.getQuestionKey().startsWith("Static_") ||
                                                objQuestion.getQuestionKey().startsWith("Dynamic_") ||
                                                objQuestion.getQuestionKey().equalsIgnoreCase("natcd"))) {

                                    runConditions(thischapter, objQuestion, v, isResetRequired);
                                }
                                else {
                                    continue;
                                }
                                boolean ispending = true;

                                //validate the modified question
                                int mapCount = 0;
                                while (ispending && mapCount < groupDeclarationMap.keySet().size()) {
                                    for (Integer i : groupDeclarationMap.keySet()) {
                                        mapCount = mapCount + 1;
                                        Chapter proChaper = groupDeclarationMap.get(i).getListData().get(0).getChapter();
                                        Chapter travChapter = groupDeclarationMap.get(i).getListData().get(tripKeyValue).getChapter();
                                        // In the whole-layout branch question is empty, so this
                                        // condition is never true and validateAnswers is not
                                        // called from this loop.
                                        if (question.length() > 0) {
                                            ispending = validateAnswers(proChaper, travChapter, this.selectedChapter, i, true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    void runConditions(final String mchapterClassId,final  Question mquestion, final View mquestionView, final boolean misResetRequired) {

        // The work is posted to the UI thread because it changes view visibility and text. Callers
        // must not expect the layout to be updated when this method returns.
        runOnUiThread(() -> {
            LinearLayout layout = chaptersMap.get(mchapterClassId);
            String answercode = "";
            View questionView = mquestionView.findViewById(R.id.question_text);
            // The question type is read from the tag on the question_text view, not from
            // mquestion. The row layout and its tags must agree with the type.
            if (questionView.getTag().toString().equalsIgnoreCase(Enums.QuestionType.SearchableDropDown.name())) {
                answercode = mquestionView.findViewById(R.id.answer_text).getTag().toString();
            } else if (questionView.getTag().toString().equalsIgnoreCase(Enums.QuestionType.DropDown.name())) {
                answercode = mquestionView.findViewById(R.id.answer_spinner).getTag().toString();
            } else if (questionView.getTag().toString().equalsIgnoreCase(Enums.QuestionType.Text.name())) {
                if (mquestionView.findViewById(R.id.answer_text) != null && mquestionView.findViewById(R.id.answer_text).getTag() != null) {
                    answercode = mquestionView.findViewById(R.id.answer_text).getTag().toString();
                }
            } else if (questionView.getTag().toString().equalsIgnoreCase(Enums.QuestionType.DISCLAIMER_SELECTION.name())) {
                answercode = mquestionView.findViewById(R.id.disclaimer_selection).getTag().toString();
            }
            // An empty answer code, for example a Text row whose answer view has no tag, leaves
            // every conditional question as it is.
            if (answercode != null && answercode.length() > 0) {
                ArrayList<Answer> hideansers = new ArrayList<>();
                ArrayList<Answer> visibleansers = new ArrayList<>();
                // Only answers that carry conditional questions are sorted. The selected answer's
                // conditionals are shown and every other answer's conditionals are hidden, so two
                // answers sharing a conditional question end up visible, because showing runs
                // last.
                for (Answer ans : mquestion.getAnswers()) {
                    if (ans.getConditionalQuestions() != null && ans.getConditionalQuestions().size() > 0) {
                        if (ans.getAnswerCode().equalsIgnoreCase(answercode)) {
                            visibleansers.add(ans);
                        } else {
                            hideansers.add(ans);
                        }
                    }
                }
                // hide all question
                for (Answer ans : hideansers) {
                    for (ConditionalQuestion conditionalQuestion : ans.getConditionalQuestions()) {
                        // Hiding also skips the last two children, and only rows that are still
                        // visible are hidden and reset, so a row that is already gone is not reset
                        // again.
                        for (int l = 0; l <= layout.getChildCount() - 3; l++) {
                            View v = layout.getChildAt(l);
                            if(v.getVisibility()==View.VISIBLE) {
                                if (v.getTag().toString().equalsIgnoreCase(conditionalQuestion.getConditionalQuestion().name())) {
                                    v.findViewById(R.id.validation_text).setVisibility(View.GONE);
                                    v.setVisibility(View.GONE);
                                    //reseting the value
                                    if (misResetRequired) {
                                        String type = v.findViewById(R.id.question_text).getTag().toString();
                                        Enums.QuestionType questionType = Enums.QuestionType.valueOf(type);
                                        switch (questionType) {
                                            case Text:
                                                // For an identity card number the text is set back
                                                // to itself, so its value survives the reset while
                                                // the row is still hidden.
                                                if (conditionalQuestion.getConditionalQuestion().name()
                                                        .equalsIgnoreCase(Enums.QuestionIdenfiers.IDENTITY_CARD_NUMBER.name())) {
                                                    ((TextView) v.findViewById(R.id.answer_text)).
                                                            setText(((TextView) v.findViewById(R.id.answer_text)).getText());
                                                } else {
                                                    ((TextView) v.findViewById(R.id.answer_text)).setText("");
                                                }
                                                break;
                                            case DropDown:
                                                ((Spinner) v.findViewById(R.id.answer_spinner)).setSelection(0, false);
                                                v.findViewById(R.id.answer_spinner).setTag("SELECT");
                                                // Resetting a DropDown to "SELECT" changes its
                                                // answer, so its own conditional questions are
                                                // handled again. Otherwise children of a hidden
                                                // parent would stay visible.
                                                conditionalAnswerHandling(null, "", v.getTag().toString(), misResetRequired);
                                                break;
                                            case SearchableDropDown:
                                                ((TextView) v.findViewById(R.id.answer_text)).setText(getString(Enums.TextMapping.SELECT_TEXT));
                                                v.findViewById(R.id.answer_text).setTag("SELECT");
                                                // As with DropDown, the "SELECT" reset cascades so
                                                // that dependants of this searchable dropdown are
                                                // re-evaluated.
                                                conditionalAnswerHandling(null, "", v.getTag().toString(), misResetRequired);
                                                break;
                                            case Date:
                                                ((TextView) v.findViewById(R.id.date_answertext)).setText("");
                                                break;
                                            case DISCLAIMER_SELECTION:
                                                break;
                                        }
                                    }
                                    // Each conditional question tag matches at most one row, so
                                    // the scan stops at the first match.
                                    break;
                                }
                            }

                        }
                    }
                }

                //show all question
                for (Answer ans : visibleansers) {
                    for (ConditionalQuestion conditionalQuestion : ans.getConditionalQuestions()) {
                        // The show loop stops one child earlier than the scan in
                        // conditionalAnswerHandling, reaching getChildCount() - 2, and it does not
                        // check visibility, so a row that is already visible is handled again.
                        for (int l = 0; l <= layout.getChildCount() - 2; l++) {
                            View v = layout.getChildAt(l);
                            if (v.getTag().toString().equalsIgnoreCase(conditionalQuestion.getConditionalQuestion().name())) {
                                v.setVisibility(View.VISIBLE);
                                // Showing a row re-runs the condition handling for that row, so
                                // questions nested under it are shown or hidden from its current
                                // answer. This recursion ends only when no further conditional
                                // rows are found.
                                conditionalAnswerHandling(null, "", v.getTag().toString(), misResetRequired);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }
}
