package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.pdt.QrAnswer;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.ChapterIdentifiers;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.EnumMaps;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.QuestionIdenfiers;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CreateGroupDeclarationActivity extends BaseActivity  {



    LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
    Map<Integer, BaseListDataModel> groupDeclarationMap = new LinkedHashMap<>();
    String arrivalDate=null;
    private LayoutInflater layoutInflater;

    int captchacount=0;
    String captchaGenerated=null;
    SharedPreferences pref = null;


    /**
     * Shows a six-character captcha. A correct entry resets the count and sends the answers,
     * offline or online depending on the "offline" preference. After repeated wrong entries submit
     * is disabled until the dialog is opened again.
     */
    public void showCaptchaPopUP() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View promptView = getLayoutInflater().inflate(R.layout.captcha_layout, null);
        TextView captchatext = (TextView) promptView.findViewById(R.id.captchatext);
        TextView validationlabel = (TextView) promptView.findViewById(R.id.validationlabel);
        Button cancel = (RobotoButton) promptView.findViewById(R.id.cancelButton);
        RobotoButton submit = (RobotoButton) promptView.findViewById(R.id.submitButton);
        ImageButton reloadbutton = (ImageButton) promptView.findViewById(R.id.reloadbutton);
        final EditText captchavalue = (EditText) promptView.findViewById(R.id.captchavalue);
        // Only digits can be typed, so the random string has to be numeric to be matchable.
        captchavalue.setInputType(InputType.TYPE_CLASS_NUMBER);
        captchatext.setTypeface(Typeface.createFromAsset(getAssets(), "Chalkduster.ttf"));
        String value = UtilityFunctions.getRandomString(6);
        captchacount++;
        captchatext.setText(value);
        captchatext.setBackgroundColor(UtilityFunctions.getRandomColor());

        alertDialogBuilder.setView(promptView);
        captchaGenerated = value;

        final AlertDialog alertD = alertDialogBuilder.create();
        promptView.findViewById(R.id.captchavalue).setFocusable(true);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilityFunctions.cancelProgressDialog(CreateGroupDeclarationActivity.this);
                alertD.dismiss();
            }
        });

        reloadbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captchaGenerated = UtilityFunctions.getRandomString(6);
                captchatext.setText(captchaGenerated);
                captchatext.setBackgroundColor(UtilityFunctions.getRandomColor());
                captchatext.setTextColor(UtilityFunctions.getRandomColor());
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison ignores case, and captchaGenerated is updated on reload so the
                // check always uses the code currently shown.
                if(captchavalue.getText().toString().equalsIgnoreCase(captchaGenerated)){
                    captchacount=0;
                    // The preference must hold "true" or "false". A missing value throws, and any
                    // other value leaves the dialog open with nothing sent.
                    if(pref.getString("offline", null).equalsIgnoreCase("true")) {
                        alertD.dismiss();
                        callPreparingAnswers();
                    }else if(pref.getString("offline", null).equalsIgnoreCase("false")) {
                        alertD.dismiss();
                        submitEde();
                    }
                }else{
                    // The count also rises when the dialog opens, so only a limited number of
                    // retries are allowed before submit is disabled.
                    if(captchacount<3){
                        captchaGenerated = UtilityFunctions.getRandomString(6);
                        captchatext.setText(captchaGenerated);
                        captchatext.setBackgroundColor(UtilityFunctions.getRandomColor());
                        captchatext.setTextColor(UtilityFunctions.getRandomColor());
                        captchavalue.setText("");
                        captchacount++;
                        validationlabel.setVisibility(View.VISIBLE);
                        validationlabel.setText(getString(R.string.captcha_error_try_again));
                    }else{
                        validationlabel.setVisibility(View.VISIBLE);
                        validationlabel.setText(getString(R.string.captcha_error_no_more_tries));
                        submit.setEnabled(false);
                        captchacount=0;
                    }
                }
            }
        });
        alertD.show();
    }

    private void constructDeclarationObject(int index, JSONObject declaration, JSONArray answerArray, ArrayList<Chapter> chapterList) throws JSONException {
        for(int i = 0; i < chapterList.size(); i++) {
            ArrayList<Question> questionsList = chapterList.get(i).getQuestions();
            for(int j = 0; j < questionsList.size(); j++) {
                Question question = questionsList.get(j);
                if(question!=null){
                    // question types are matched by their ordinal
                    switch(question.getQuestionType().ordinal()){
                        case 2:
                        case 7:
                            // A "SELECT" answer code means no choice was made, so the key is left
                            // out of the declaration instead of being sent with a placeholder.
                            if(!question.getAnswerCode().equalsIgnoreCase("SELECT")) {
                                declaration.put(question.getQuestionKey(),question.getAnswerCode());
                            }
                            break;
                        case 3:
                            if(question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name()) || question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name())) {
                                if(question.getAnswerCode()!=null && question.getAnswerCode().length()>0) {
                                    // Only the last slash-separated part is sent; for "A/B/C" the
                                    // key gets "C".
                                    String[] answer = question.getAnswerCode().split("/");
                                    declaration.put(question.getQuestionKey(),answer[answer.length - 1]);
                                }
                            } else if(question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.COUNTRY_STATE_CITY_OF_RESIDENCE.name())) {
                                if(question.getAnswerCode()!=null && question.getAnswerCode().length()>0) {
                                    // Each slash-separated answer part goes under the matching
                                    // part of the question key, so "A/B/C" with key "x/y/z" puts
                                    // x=A, y=B, z=C. The key must have at least as many parts as
                                    // the answer, or indexing the key parts throws.
                                    String[] answerList = question.getAnswerCode().split("/");
                                    String[] quesKeyList = question.getQuestionKey().split("/");
                                    for(int k = 0; k < answerList.length; k++) {
                                        declaration.put(quesKeyList[k],answerList[k]);
                                    }
                                }
                            }
                            else if(question.getQuestionKey().startsWith("Static_")) {
                                JSONObject answerObject = new JSONObject();
                                // The id is the text after the first underscore; "Static_12" gives
                                // "12". A key with nothing after the underscore throws.
                                answerObject.put("qnId", question.getQuestionKey().split("_")[1]);
                                answerObject.put("qnTyp", "S");
                                // Slashes in the answer are sent as dashes, so "01/02" becomes
                                // "01-02".
                                answerObject.put("qnAns", question.getAnswerCode().replace("/","-"));
                                answerArray.put(answerObject);
                                break;
                            } else {
                                if(!question.getAnswerCode().equalsIgnoreCase("SELECT")) {
                                    declaration.put(question.getQuestionKey(),question.getAnswerCode());
                                }
                                break;
                            }
                            break;

                        case 0:
                        case 5:
                            if(question.getQuestionKey().startsWith("Static_")) {
                                JSONObject answerObject = new JSONObject();
                                answerObject.put("qnId", question.getQuestionKey().split("_")[1]);
                                answerObject.put("qnTyp", "S");
                                // Yes and No are compared against the localized display strings
                                // and sent as "Y" and "N"; any other non-empty text is sent as
                                // typed, and an empty answer adds no entry.
                                if(question.getAnswerText().equalsIgnoreCase(getString(TextMapping.YES_TEXT))) {
                                    answerObject.put("qnAns", "Y");
                                    answerArray.put(answerObject);
                                } else if(question.getAnswerText().equalsIgnoreCase(getString(TextMapping.NO_TEXT))) {
                                    answerObject.put("qnAns", "N");
                                    answerArray.put(answerObject);
                                }
                                else if(question.getAnswerText()!=null && !question.getAnswerText().equalsIgnoreCase("")) {
                                    answerObject.put("qnAns", question.getAnswerText());
                                    answerArray.put(answerObject);
                                }

                            } else if(question.getQuestionKey().startsWith("Dynamic")) {
                                JSONObject answerObject = new JSONObject();
                                answerObject.put("qnId", question.getQuestionKey().split("_")[1]);
                                answerObject.put("qnTyp", "D");
                                if(question.getAnswerText().equalsIgnoreCase(getString(TextMapping.YES_TEXT))) {
                                    answerObject.put("qnAns", "Y");
                                    answerArray.put(answerObject);
                                } else if(question.getAnswerText().equalsIgnoreCase(getString(TextMapping.NO_TEXT))) {
                                    answerObject.put("qnAns", "N");
                                    answerArray.put(answerObject);
                                }
                                else if(question.getAnswerText()!=null && !question.getAnswerText().equalsIgnoreCase("")) {
                                    answerObject.put("qnAns", question.getAnswerText());
                                    answerArray.put(answerObject);
                                }

                            } else if(question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.DATE_OF_BIRTH.name())
                                    || question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.PASSPORT_EXPIRY.name())
                                    || question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.ARRIVAL_DATE.name())
                                    || question.getQuestionIdentifier().name().equalsIgnoreCase(QuestionIdenfiers.DEPARTURE_DATE.name())) {
                                // dates are sent with their slash-separated parts in reverse order
                                String[] yyyddmm = question.getAnswerText().split("/");
                                StringBuilder dob = new StringBuilder();
                                for (int k=yyyddmm.length-1;k >= 0; k--) {
                                    dob.append(yyyddmm[k]);
                                }
                                declaration.put(question.getQuestionKey(),dob.toString());
                            } else if (question.getQuestionKey().equalsIgnoreCase("pdt_qrcode")) {
                                // The answer code selects the QR outcome, and its localized
                                // description is sent as static question 6.
                                QrAnswer qrAnswer = QrAnswer.from(question.getAnswerCode());
                                String qnAns = qrAnswer.getDescription(this);
                                JSONObject answerObject = new JSONObject();
                                answerObject.put("qnId", "6");
                                answerObject.put("qnTyp", "S");
                                answerObject.put("qnAns", qnAns);
                                answerArray.put(answerObject);

                                // add pdt details on successful upload or failed requirements
                                if (qrAnswer == QrAnswer.SUCCESSFUL_UPLOAD || qrAnswer == QrAnswer.FAIL_REQUIREMENTS) {
                                    declaration.put("pdtDetails", new JSONObject(question.getAnswerText()));
                                }
                            } else {
                                if(question.getQuestionKey().startsWith("vesselName")) {
                                    if(question.getAnswerText()!=null && !question.getAnswerText().equalsIgnoreCase("")) {
                                        declaration.put(question.getQuestionKey(),question.getAnswerText());
                                    }
                                }
                                if(question.getQuestionKey().startsWith("vehicleNo")) {
                                    if(question.getAnswerText()!=null && !question.getAnswerText().equalsIgnoreCase("")) {
                                        declaration.put(question.getQuestionKey(),question.getAnswerText().replace(" ",""));
                                    }
                                }
                                // Flight numbers are sent only when longer than two characters,
                                // with spaces removed. Because this if/else is separate from the
                                // vehicle check above, a vehicle key also passes the else branch
                                // and is put again with its spaces kept, replacing the stripped
                                // value.
                                if(question.getQuestionKey().startsWith("flightNo")) {
                                    if(question.getAnswerText()!=null && !question.getAnswerText().equalsIgnoreCase("") && question.getAnswerText().length() > 2) {
                                        declaration.put(question.getQuestionKey(),question.getAnswerText().replace(" ",""));
                                    }
                                } else {
                                    if(question.getAnswerText()!=null && !question.getAnswerText().equalsIgnoreCase("")) {
                                        declaration.put(question.getQuestionKey(),question.getAnswerText());
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Builds one JSON object per existing declaration, each holding its "deno" and an "answers"
     * array, and collects them in updateJsonObjects. Iteration follows the key order of
     * declarationDeno, so both maps must share the same indexes.
     */
    public void constructUpdateEdeRequest(Map<Integer, ArrayList<Chapter>> declarationList, Map<Integer, String> declarationDeno) {
        JSONObject finalJson = new JSONObject();
        // Reset on every call so that objects from an earlier submission are not sent again.
        updateJsonObjects = new ArrayList<>();
        try{
            if(declarationList.size() > 0) {
                for(Integer index: declarationDeno.keySet()) {
                    JSONObject declaration = new JSONObject();
                    declaration.put("deno", declarationDeno.get(index));
                    JSONArray answerArray = new JSONArray();
                    ArrayList<Chapter> chapterList = declarationList.get(index);
                    constructDeclarationObject(index, declaration, answerArray, chapterList);
                    declaration.put("answers", answerArray);
                    updateJsonObjects.add(declaration);
                }
                finalJson.put("declarations", updateJsonObjects);
                finalJson.toString();
            }
        } catch(JSONException je) {}
    }
    Map<Integer, String> updateDeclarationDeno;
    List<JSONObject> updateJsonObjects;

    HashMap<Integer, String> declarationUniqueNoMapping = null;


    /**
     * Splits the group's declarations into updates, which already have a declaration number, and
     * new ones, which do not, keyed by their position in groupDeclarationMap.
     */
    public void submitGroupDeclarationAnswers() {
        Map<Integer, ArrayList<Chapter>> updateDeclarationMap = new LinkedHashMap<>();
        Map<Integer, ArrayList<Chapter>> newDeclarationMap = new LinkedHashMap<>();
        updateDeclarationDeno = new LinkedHashMap<>();
        declarationUniqueNoMapping = new LinkedHashMap<>();
        // The index counts every entry, so new and updated declarations keep their original group
        // position and the two maps can leave gaps.
        int index = 0;
        for(Integer id :groupDeclarationMap.keySet()){
            ArrayList<Chapter> updateChapterList = new ArrayList<>();
            ArrayList<Chapter> newChapterList = new ArrayList<>();
            if(groupDeclarationMap.containsKey(id)){
                BaseListDataModel dataModel = groupDeclarationMap.get(id);

                for(int i = 0; i < dataModel.getListData().size(); i++){
                    String chapterKey = dataModel.getModel(i).getChapter().getChapterClassId();
                    // The trip data is always read from list item 1, so every declaration model
                    // must hold a TripDataModel at that position.
                    TripDataModel tripData = (TripDataModel)groupDeclarationMap.get(id).getListData().get(1);
                    if(tripData.getDeNo()!=null && !tripData.getDeNo().equalsIgnoreCase("")) {
                        if (chapterKey.equals(ChapterIdentifiers.Particulars.name())) {
                            // The Particulars chapter is prepared under the class id of chapter 1
                            // instead of its own.
                            updateChapterList.add(prepareAnswerObject(dataModel.getModel(i).getChapter(), dataModel.getModel(1).getChapter().getChapterClassId()));
                        } else {
                            updateChapterList.add(prepareAnswerObject(dataModel.getModel(i).getChapter(), chapterKey));
                        }
                        // The same list object is put again on each pass, so the map ends up
                        // holding every chapter of this declaration.
                        updateDeclarationMap.put(index, updateChapterList);
                        updateDeclarationDeno.put(index,tripData.getDeNo());
                    } else {
                        if (chapterKey.equals(ChapterIdentifiers.Particulars.name())) {
                            newChapterList.add(prepareAnswerObject(dataModel.getModel(i).getChapter(), dataModel.getModel(1).getChapter().getChapterClassId()));
                        } else {
                            newChapterList.add(prepareAnswerObject(dataModel.getModel(i).getChapter(), chapterKey));
                        }
                        newDeclarationMap.put(index, newChapterList);
                    }
                }
            }
            index++;
        }

        // declarations without a declaration number are submitted as new
        if (newDeclarationMap.size() > 0){
            constructSubmitEdeRequest(newDeclarationMap);
        }


        // declarations that already have a declaration number are updated
        if (updateDeclarationMap.size() > 0){
            constructUpdateEdeRequest(updateDeclarationMap, updateDeclarationDeno);
        }
    }

    /**
     * Returns true only when the given date is strictly before the arrival date. Without a stored
     * arrival date it returns false.
     */
    public boolean isLessThanArrivalDate(String text){
        if(arrivalDate!=null) {
            return UtilityFunctions.getDateTime(arrivalDate).getTimeInMillis() > UtilityFunctions.getDateTime(text).getTimeInMillis();
        } else {
            return false;
        }
    }

    /**
     * Holds the views of one spinner row; a fresh one is created and tagged on every bind instead
     * of being reused.
     */
    static class ViewHolder {
        TextView tripText;
        View divider;
    }

    public void showWarningPopUp(String warningMessage) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        AlertDialog alert11 = null;

        TextView title = new TextView(this);
        title.setText(getString(TextMapping.ERROR));
        title.setBackgroundColor(getResources().getColor(R.color.smartflow_blue));
        title.setPadding(10, 30, 10, 30);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18.0F);
        builder1.setCustomTitle(title);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View child = layoutInflater.inflate(R.layout.information_message_view, null);
        linearLayout.addView(child);
        builder1.setMessage(warningMessage);
        builder1.setView(linearLayout);
        LayoutInflater inflater1 = (LayoutInflater)
                getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView1 = inflater1.inflate(R.layout.alert_dialog_layout, null);
        Button positive1 = (Button) promptView1.findViewById(R.id.btnPositive);
        Button nautral1 = (Button) promptView1.findViewById(R.id.btnNegative);
        Button negative1 = (Button) promptView1.findViewById(R.id.btnNeutral);
        nautral1.setVisibility(View.GONE);
        negative1.setVisibility(View.GONE);
        positive1.setText(this.getString(TextMapping.OK_TEXT));
        builder1.setView(promptView1);
        alert11 = builder1.create();
        alert11.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert11.getWindow().getAttributes();

        // The progress indicator is hidden before the dialog appears so it does not stay over the
        // message.
        showHideProgress(false, false, false);
        alert11.show();
        final AlertDialog alertD = alert11;
        // The message view exists only after show(), so it is looked up here; it is set to follow
        // links and show up to 20 lines.
        TextView textView = (TextView) alertD.findViewById(android.R.id.message);
        textView.setGravity(Gravity.LEFT);
        textView.setLinkTextColor(Color.BLUE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setMaxLines(20);
        textView.setText(warningMessage);
        positive1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertD.dismiss();
                // OK always leaves this screen for the group declaration list, and the transition
                // animation is turned off.
                InfoHolder infoHolder=new InfoHolder(-1, EnumMaps.GROUP_LIST);
                Intent decListActivity = new Intent(CreateGroupDeclarationActivity.this, ProfileDeclarationListActivity.class);
                decListActivity.putExtra("infoobject",infoHolder);
                startActivity(decListActivity);
                CreateGroupDeclarationActivity.this.finish();
                CreateGroupDeclarationActivity.this.overridePendingTransition(0, 0);
            }
        });
    }


    public class CustomAdapter extends BaseAdapter {

        LayoutInflater inflater;
        List<String> dec_list;

        public CustomAdapter(Context context, int textViewResourceId, List objects) {
            dec_list = objects;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return dec_list.size();
        }

        public String getItem(int position) {
            return dec_list.get(position);
        }

        public long getItemId(int position) {
            // Every item reports id 0, so stable ids cannot be used to tell rows apart.
            return 0L;
        }



        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView)
            {
                convertView = inflater.inflate(R.layout.custom_spinner_items, null);
            }
            ViewHolder viewHolder = new ViewHolder();
            ImageButton buttondelete = (ImageButton) convertView.findViewById(R.id.deleteTrip);
            viewHolder.tripText = (TextView) convertView.findViewById(R.id.decitem);
            RelativeLayout relativeLayout=(RelativeLayout)convertView.findViewById(R.id.spinnerLayout);
            ImageView imageView=(ImageView)convertView.findViewById(R.id.dec_type);
            viewHolder.tripText.setText(dec_list.get(position));
            viewHolder.divider = (View) convertView.findViewById(R.id.action_divider);
            // The divider is hidden in the closed spinner and shown only in dropdown rows.
            viewHolder.divider.setVisibility(View.INVISIBLE);
            convertView.setTag(viewHolder);
            return convertView;
        }

        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {

            if (null == convertView)
            {
                convertView = inflater.inflate(R.layout.custom_spinner_items, null);
            }
            ViewHolder viewHolder = new ViewHolder();
            ImageButton buttondelete = (ImageButton) convertView.findViewById(R.id.deleteTrip);
            viewHolder.tripText = (TextView) convertView.findViewById(R.id.decitem);
            RelativeLayout relativeLayout=(RelativeLayout)convertView.findViewById(R.id.spinnerLayout);
            viewHolder.divider = (View) convertView.findViewById(R.id.action_divider);
            ImageView imageView=(ImageView)convertView.findViewById(R.id.dec_type);
            viewHolder.tripText.setText(dec_list.get(position));
            viewHolder.divider.setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);

            return convertView;
        }
    }
}
