package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeConfigParam;
import com.valsanix.smartflow.ica_smartflow.datamodels.pdt.QrAnswer;
import com.valsanix.smartflow.ica_smartflow.ui.adapter.SearchableDropDownAdapter;
import com.valsanix.smartflow.ica_smartflow.utils.Constants;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.PatternMatcher;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class CreateGroupDeclarationActivity extends BaseActivity {


    BaseListDataModel declarationObjects = new BaseListDataModel();
    String selectedChapter = "";

    int noOfCountriesVisited = 14;

    HashMap<String,LinearLayout> chaptersMap = new HashMap<>();

    LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
    LinkedHashMap<Integer, String> removedmap = new LinkedHashMap<Integer, String>();
    List<String> combinedList = new ArrayList<String>();
    List<String> combinedTags = new ArrayList<String>();
    Dialog dropDownPickerDialog = null;

    String arrivalDate = null;

    Timer timer = new Timer();
    String lastcity = null;
    String lastcityTag = null;

    boolean isNextCityCheckboxSelected = false;
    CheckBox checkboxNextCity;

    Map<String,String> lastcityMap = new HashMap<>();

    Map<String,String> list_of_countries = new HashMap<>();
    Map<String,String> list_of_tags = new HashMap<>();
    private OffsetDateTime pdtCollectionDateTime;



    void showDropDownList(final View view, final Question question){
        final ListView listView;
        final EditText search_box;

        final TextView answerTextview = (TextView) view.findViewById(R.id.answer_text);
        if(question.getAnswers()!=null && question.getAnswers().size()>0){

            final SearchableDropDownAdapter adapter = new SearchableDropDownAdapter(CreateGroupDeclarationActivity.this,R.layout.searchable_spinner_item_view_multiselect,
                    question.getAnswers(),question);
            // The picker is built only while no dialog exists. The dismiss listener below resets
            // the field to null, so a second tap while a picker is open does nothing, and the next
            // tap after closing builds a fresh dialog for that question.
            if (dropDownPickerDialog == null) {
                dropDownPickerDialog = new Dialog(CreateGroupDeclarationActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
                if (dropDownPickerDialog.isShowing()) {
                    dropDownPickerDialog.dismiss();
                }

                dropDownPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dropDownPickerDialog.setContentView(R.layout.dropdown_picker_view);
                dropDownPickerDialog.setCanceledOnTouchOutside(true);
                dropDownPickerDialog.setCancelable(true);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dropDownPickerDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                lp.dimAmount = 0.7f;

                dropDownPickerDialog.getWindow().setAttributes(lp);
                dropDownPickerDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                search_box = (EditText) dropDownPickerDialog.findViewById(R.id.search_box);
                search_box.setHint(getString(Enums.TextMapping.SEARCH));
                Button bt1 = (Button) dropDownPickerDialog.findViewById(R.id.button1);
                Button bt2 = (Button) dropDownPickerDialog.findViewById(R.id.button2);
                bt1.setText(getString(Enums.TextMapping.OK_TEXT));
                bt2.setText(getString(Enums.TextMapping.CANCEL_TEXT));
                bt1.setVisibility(View.GONE);
                listView = (ListView) dropDownPickerDialog.findViewById(R.id.dropdown_list);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(adapter);
                // The search box is shown and wired only when the list holds six or more answers.
                // Shorter lists never filter.
                if(adapter.getCount() >= 6){
                    search_box.setVisibility(View.VISIBLE);
                    search_box.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {

                            try{

                                final String text = search_box.getText().toString().toLowerCase(Locale.getDefault());
                                // Postal code lookups are debounced. Each keystroke cancels the
                                // pending timer and any lookup the adapter has running, then
                                // schedules a new one. Only text left unchanged for 800 ms reaches
                                // startAddressFilter.
                                if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name())) {
                                    // postal code lookups are delayed until typing pauses
                                    timer.cancel();
                                    adapter.cancel();

                                    // A cancelled Timer cannot be rescheduled, so a new one must
                                    // replace it before scheduling.
                                    timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {

                                            // TimerTask runs on the timer's own thread. The
                                            // address filter touches the adapter, so it is posted
                                            // back to the UI thread.
                                            runOnUiThread(() -> adapter.startAddressFilter(text, CreateGroupDeclarationActivity.this));


                                        }
                                    }, 800);
                                }else {
                                    // All other questions filter the already loaded answers on
                                    // every change, with no delay.
                                    adapter.filter(text);
                                }
                            }catch (Exception e){}

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }



                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {

                        }
                    });

                    // For single-choice questions, the list scrolls to the answer already picked.
                    // That answer is found through the tag stored on answer_text. When there is no
                    // tag or no match, the list stays at the top.
                    if(!question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {

                        try {
                            Object object = view.findViewById(R.id.answer_text).getTag();
                            if (object != null) {
                                Answer searchableItem = new Answer(object.toString(), "");
                                int position = question.indexOf(searchableItem);
                                if (position != -1)
                                    listView.setSelection(position);
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Country selections are kept per chapter in list_of_countries and
                    // list_of_tags, keyed by selectedChapter. When the chapter has none yet, the
                    // values fall back to the question's own answer text and code.
                    if(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())){

                        String answertext = "";
                        if(list_of_countries.get(selectedChapter)!=null){
                            answertext = list_of_countries.get(selectedChapter);
                        }else{
                            answertext = question.getAnswerText();
                        }
                        String answercode = "";
                        if(list_of_tags.get(selectedChapter)!=null){
                            answercode = list_of_tags.get(selectedChapter);
                        }else{
                            answercode = question.getAnswerCode();
                        }

                        // The selection state is rebuilt from scratch every time the picker opens.
                        // The stored text and tags are the source of truth, not the previous maps.
                        map = new LinkedHashMap<Integer, String>();
                        removedmap = new LinkedHashMap<Integer, String>();
                        combinedList.clear();
                        combinedTags.clear();

                        // Selected texts are stored joined by newlines and their codes joined by
                        // commas. "PLEASE SELECT" and "ST" are the placeholders for an empty
                        // selection and are never treated as real entries.
                        String[] selected_regions = answertext.split("\\n");


                        String[] tags_regions = new String[0];
                        if(answertext.equalsIgnoreCase("PLEASE SELECT")){
                            tags_regions = "ST".split(",");
                        }else{
                            tags_regions = answercode.split(",");
                        }


                        // viewId counts answers from 1, so viewId - 1 is the answer's position in
                        // question.getAnswers(). That position is the key used in map and
                        // removedmap.
                        int viewId = 0;
                        for (Answer answerItem : question.getAnswers()) {
                            viewId++;
                            for(int k=0; k<selected_regions.length; k++){
                                if(!selected_regions[k].equalsIgnoreCase("PLEASE SELECT")
                                        && answerItem.getAnswerText().equalsIgnoreCase(selected_regions[k])){
                                    map.put(viewId-1,answerItem.getAnswerText());
                                    if(!combinedList.contains(answerItem.getAnswerText())){
                                        combinedList.add(answerItem.getAnswerText());
                                    }
                                }
                            }

                            for(int j=0; j<tags_regions.length; j++){
                                if(!tags_regions[j].equalsIgnoreCase("ST") && answerItem.getAnswerCode().equalsIgnoreCase(tags_regions[j])){
                                    if(!combinedTags.contains(answerItem.getAnswerCode()))
                                        combinedTags.add(answerItem.getAnswerCode());
                                }
                            }
                        }
                        adapter.getSelectedItems(map);
                        adapter.notifyDataSetChanged();

                    }

                }

                // Rows whose text view carries no tag are ignored when clicked.
                listView.setOnItemClickListener((parent, view1, position, id) -> {

                    TextView searchedText = (TextView) view1.findViewById(R.id.searchable_spinner_item);
                    CheckBox cb = (CheckBox) view1.findViewById(R.id.list_view_item_checkbox);
                    if (searchedText.getTag() != null) {

                        answerTextview.setText(searchedText.getText());
                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name())) {
                            // The postal code row text is comma separated, and only the part
                            // before the first comma is kept. After a pick the answer list is
                            // emptied, so the next open does not reuse old lookup results.
                            String[] pcText = searchedText.getText().toString().split(",");
                            prefillQuestionValue(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name(), pcText[0], null);
                            question.setAnswerCode(pcText[0]);
                            question.setAnswerText(pcText[0]);
                            question.setAnswers(new ArrayList<Answer>());
                            ((TextView) view.findViewById(R.id.answer_text)).setText(pcText[0]);
                        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name())) {

                            // The last-city choice is remembered per chapter and enables the
                            // next-city checkbox. It is copied into other declarations only while
                            // that checkbox is ticked.
                            lastcity = searchedText.getText().toString();
                            lastcityMap.put(selectedChapter, lastcity);
                            checkboxNextCity.setEnabled(true);
                            lastcityTag = searchedText.getTag().toString();
                            answerTextview.setText(searchedText.getText());
                            if(isNextCityCheckboxSelected) {

                                prefillQuestionValue(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name(), lastcity, searchedText.getTag().toString());

                            }
                        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.CARRIER_CD.name())) {

                            // Carrier rows read "code, name". For "AB, Some Air", the field shows
                            // "Some Air" and "AB" is the value passed to prefillQuestionValue.
                            String[] carrierDD = searchedText.getText().toString().split(",");
                            answerTextview.setText(carrierDD[1].trim());
                            prefillQuestionValue(Enums.QuestionIdenfiers.CARRIER_CD.name(), carrierDD[0].trim(), null);

                        } else if (!question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
                            answerTextview.setText(searchedText.getText());
                        }

                        // For the multi-select country list the tag is set further down to the
                        // joined codes, not to the clicked row's single tag.
                        if(!question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name()))
                            view.findViewById(R.id.answer_text).setTag(searchedText.getTag());

                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
                            int viewId = 0;
                            for (Answer answerItem : question.getAnswers()) {

                                viewId++;

                                if (answerItem.getAnswerText().equalsIgnoreCase(searchedText.getText().toString())) {

                                        // Clicking a country toggles it. A checked row is removed
                                        // from the selection and recorded in removedmap so the
                                        // adapter can redraw it unchecked. An unchecked row is
                                        // added only while fewer than noOfCountriesVisited (14)
                                        // are selected. Otherwise an alert is shown and nothing
                                        // changes.
                                        if (cb.isChecked()) {
                                            map.remove(viewId - 1);
                                            removedmap.put(viewId-1,searchedText.getText().toString());
                                            combinedList.remove(searchedText.getText().toString());
                                            combinedTags.remove(searchedText.getTag().toString());
                                            adapter.getSelectedItems(map);
                                            adapter.setRemovedItems(removedmap);
                                            cb.setChecked(false);
                                        } else {

                                            if (!searchedText.getText().toString().equalsIgnoreCase("PLEASE SELECT") ) {
                                                if(map.size()< noOfCountriesVisited) {

                                                    map.put(viewId - 1, searchedText.getText().toString());
                                                    removedmap.remove(viewId-1);
                                                    if(!combinedList.contains(searchedText.getText().toString()))
                                                        combinedList.add(searchedText.getText().toString());
                                                    if(!combinedTags.contains(searchedText.getText().toString()))
                                                        combinedTags.add(searchedText.getTag().toString());
                                                    adapter.setRemovedItems(removedmap);
                                                    adapter.getSelectedItems(map);
                                                    cb.setChecked(true);
                                                }else{
                                                    showAlertDialogWithAutoDismiss(getString(R.string.error_max_countries_regions));
                                                }
                                            }

                                        }


                                }

                            }

                            // The answer text is the selected names joined by "\n", with the
                            // trailing separator cut off. For example, ["A", "B"] becomes "A\nB".
                            // An empty selection stores "PLEASE SELECT", which the restore step
                            // above treats as nothing chosen.
                            StringBuilder sb = new StringBuilder();
                            StringBuilder sb1 = new StringBuilder();
                            if(combinedList.size()>0) {
                                for (String s : combinedList) {
                                    sb.append(s).append("\n");
                                }
                                String answer = sb.toString();
                                answer = answer.substring(0, answer.length() - 1);
                                ((TextView) view.findViewById(R.id.answer_text)).setText(answer);
                                question.setAnswerText(answer);
                                list_of_countries.put(selectedChapter,answer);
                            }else{
                                list_of_countries.put(selectedChapter,"PLEASE SELECT");
                                ((TextView) view.findViewById(R.id.answer_text)).setText("PLEASE SELECT");
                                question.setAnswerText("PLEASE SELECT");
                            }

                            // Codes are joined the same way with ",". For example, ["X1", "Y2"]
                            // becomes "X1,Y2". An empty selection stores "ST".
                            if(combinedTags.size()>0) {
                                for (String s : combinedTags) {
                                    sb1.append(s).append(",");
                                }
                                String answerTag = sb1.toString();
                                answerTag = answerTag.substring(0, answerTag.length() - 1);
                                view.findViewById(R.id.answer_text).setTag(answerTag);
                                question.setAnswerCode(answerTag.toString());
                                list_of_tags.put(selectedChapter,answerTag);
                            }else{
                                list_of_tags.put(selectedChapter,"ST");
                                view.findViewById(R.id.answer_text).setTag("ST");
                                question.setAnswerCode("ST");
                            }
                        } else {

                            // Single-choice pickers close after one pick. The country picker stays
                            // open so several countries can be toggled.
                            dropDownPickerDialog.dismiss();

                        }
                        view.findViewById(R.id.validation_text).setVisibility(View.GONE);
                        // Dependent questions are re-evaluated after every pick, including each
                        // toggle in the country list.
                        conditionalAnswerHandling(null, "", question.getQuestionIdentifier().name(), true);
                        // Picking the select placeholder counts as no answer, so the required
                        // message is shown again.
                        if (searchedText.getText().toString().equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                            view.findViewById(R.id.validation_text).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.validation_text)).setText(getString(Enums.TextMapping.REQUIRED));


                        } else {
                            view.findViewById(R.id.validation_text).setVisibility(View.GONE);
                        }
                    }

                });

                bt1.setOnClickListener(view12 -> dropDownPickerDialog.dismiss());
                bt2.setOnClickListener(view1 -> dropDownPickerDialog.dismiss());

                dropDownPickerDialog.setOnKeyListener((arg0, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dropDownPickerDialog.dismiss();
                        return true;
                    }

                    return false;
                });
                dropDownPickerDialog.setOnDismissListener(dialog -> dropDownPickerDialog = null);
                dropDownPickerDialog.show();
            }
        }
    }

    void showDateSelectionDialog(final View view, final Question questionObj){

        // This changes the JVM default time zone for the whole process, not only this dialog.
        // Every later Calendar.getInstance() and default-zone date call runs in GMT+8.
        TimeZone tz = TimeZone.getTimeZone("GMT+8");
        TimeZone.setDefault(tz);

        Calendar calender = Calendar.getInstance();
        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH);
        int date = calender.get(Calendar.DAY_OF_MONTH);

        final TextView answerTextview = (TextView) view.findViewById(R.id.date_answertext);
        // An existing answer in dd/MM/yyyy form seeds the picker. The year is the last part, and
        // the month is reduced by one because Calendar and DatePicker count months from 0.
        if (answerTextview.getText() != null && answerTextview.length() > 0 && PatternMatcher.isValidDate(answerTextview.getText())) {
            String[] dateSeperated = answerTextview.getText().toString().split("/");
            year = Integer.parseInt(dateSeperated[dateSeperated.length - 1]);
            month = Integer.parseInt(dateSeperated[1]) - 1;
            date = Integer.parseInt(dateSeperated[0]);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(CreateGroupDeclarationActivity.this, R.style.MyAppTheme, new DatePickerDialog.OnDateSetListener() {

            Enums.TextMapping textMapping = Enums.TextMapping.EMPTY_TEXT;


            @Override
            public void onDateSet(DatePicker view1, int year, int monthOfYear, int dayofMonth) {

                // The picker's month is 0-based, so one is added. Day and month are zero padded,
                // so 5 March gives "05/03/yyyy".
                String tmpMonth = String.valueOf(monthOfYear + 1);
                if (tmpMonth.length() < 2) {
                    tmpMonth = "0" + tmpMonth;
                }

                String tmpDay = String.valueOf(dayofMonth);
                if (tmpDay.length() < 2) {
                    tmpDay = "0" + tmpDay;
                }
                answerTextview.setText(tmpDay + "/" + tmpMonth + "/" + year);

                if(questionObj.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())){

                    arrivalDate = answerTextview.getText().toString();
                    if (pdtCollectionDateTime != null) {
                        // Arrival is taken as midnight at +08:00. The answer fails when arrival
                        // falls more than four days after the collection time. For example, with
                        // collection on the 1st at 10:00, an arrival on the 5th gives 5th 00:00,
                        // which is not after 5th 10:00, so the upload succeeds. An arrival on the
                        // 6th fails.
                        OffsetDateTime arrivalDateTime = LocalDate.parse(arrivalDate, DateTimeFormatter.ofPattern(Constants.DATE_FORMAT)).atStartOfDay().atOffset(ZoneOffset.ofHours(8));
                        QrAnswer qrAnswer = (pdtCollectionDateTime.plusDays(4).isBefore(arrivalDateTime)) ? QrAnswer.FAIL_REQUIREMENTS : QrAnswer.SUCCESSFUL_UPLOAD;
                        // Only the first question keyed "pdt_qrcode", matched case-insensitively,
                        // is updated. If there is none, nothing happens.
                        declarationObjects.getListData().parallelStream()
                                .map(BaseDataModel::getChapter)
                                .map(Chapter::getQuestions)
                                .flatMap(Collection::parallelStream)
                                .filter(question -> question.getQuestionKey().equalsIgnoreCase("pdt_qrcode"))
                                .findFirst()
                                .ifPresent(question -> {
                                    question.setAnswerCode(qrAnswer.getCode());
                                    LinearLayout linearLayout = chaptersMap.get(selectedChapter);
                                    if(linearLayout == null) return;

                                    // The last two children of the chapter layout are not visited.
                                    for (int i = 0; i < linearLayout.getChildCount() - 2; i++) {
                                        View view = linearLayout.getChildAt(i);
                                        QrAnswer hasMessage = QrAnswer.from(questionObj.getAnswerCode());
                                        if (hasMessage != null) {
                                            ((TextView) view.findViewById(R.id.addtext)).setText(hasMessage.getMessage(getBaseContext()));
                                        }
                                    }
                                });
                    }
                }
            }
        }, year, month, date);


        // Date of birth can be no later than today. Passport expiry can be no earlier than today.
        if(questionObj.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name())){
            datePickerDialog.getDatePicker().setMaxDate(calender.getTimeInMillis());
        }else if(questionObj.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name())){
            datePickerDialog.getDatePicker().setMinDate(calender.getTimeInMillis());
        }else if(questionObj.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())){

            ContentProviderManager contentProviderManager = new ContentProviderManager();

            // The arrival window length comes from stored config. Integer.parseInt throws if the
            // value is null or not a number.
            String configParamValue = contentProviderManager.getConfigParam(CreateGroupDeclarationActivity.this, EdeConfigParam.EDA_WINDOW_DAY.toString());


            //set the min and max dates in the date picker
            datePickerDialog.getDatePicker().setMinDate(calender.getTimeInMillis());
            // The window includes today. With a value of 3, the selectable days are today, today +
            // 1 and today + 2.
            Calendar maxdate = Calendar.getInstance();
            maxdate.add(Calendar.DATE,Integer.parseInt(configParamValue)-1);
            Long maxDate = maxdate.getTimeInMillis();
            datePickerDialog.getDatePicker().setMaxDate(maxDate);
        }else if(questionObj.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DEPARTURE_DATE.name())) {
            // Departure cannot precede the arrival date already picked in this activity. Without
            // an arrival date, the departure date has no lower bound.
            if (arrivalDate != null && arrivalDate.length() > 0) {
                Long minDate = UtilityFunctions.getDateTime(arrivalDate).getTimeInMillis();
                datePickerDialog.getDatePicker().setMinDate(minDate);
            }

        }
        datePickerDialog.setTitle(null);
        // The dialog itself is the button listener, so the positive button still commits the date
        // through onDateSet.
        datePickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(Enums.TextMapping.OK_TEXT), datePickerDialog);
        datePickerDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(Enums.TextMapping.CANCEL_TEXT), datePickerDialog);

        datePickerDialog.show();


    }


}
