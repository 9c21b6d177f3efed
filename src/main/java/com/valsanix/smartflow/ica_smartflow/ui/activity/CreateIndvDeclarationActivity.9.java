package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.Spinner;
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
import java.util.Map;
import java.util.TimeZone;

public class CreateIndvDeclarationActivity extends BaseActivity {

    BaseListDataModel declarationObjects;

    String selectedChapter;
    LinkedHashMap<Integer, String> map;
    LinkedHashMap<Integer, String> removedmap;
    List<String> combinedList;
    List<String> combinedTags;
    private Spinner declarationDropdown;
    CustomAdapter adapter;
    Dialog dropDownPickerDialog;
    String arrivalDate = null;
    String lastcity = null;
    Map<String, String> lastcityMap = new HashMap<>();
    String lastcityTag = null;
    boolean isNextCityCheckboxSelected;
    int noOfCountriesVisited;
    private OffsetDateTime pdtCollectionDateTime;

    public CreateIndvDeclarationActivity() {
        noOfCountriesVisited = 14;
        combinedList = new ArrayList<>();
        declarationObjects = new BaseListDataModel();
        selectedChapter = "";
        dropDownPickerDialog = null;
        isNextCityCheckboxSelected = false;
        map = new LinkedHashMap<>();
        removedmap = new LinkedHashMap<>();
        combinedTags = new ArrayList<>();
    }

public void showDropDownList(final View questionView, final Question question) {
		if (question.getAnswers() != null && question.getAnswers().size() > 0) {
			SearchableDropDownAdapter adapter = new SearchableDropDownAdapter(this, R.layout.searchable_spinner_item_view_multiselect, question.getAnswers(), question);

			// Only one picker dialog exists at a time. A second call while it is open does
			// nothing, and the dismiss listener clears the field so the next call builds a fresh
			// dialog.
			if (dropDownPickerDialog == null) {
				dropDownPickerDialog = new Dialog(this,	android.R.style.Theme_Translucent_NoTitleBar);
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

				EditText searchBox = (EditText) dropDownPickerDialog.findViewById(R.id.search_box);

				searchBox.setHint(getString(Enums.TextMapping.SEARCH));
				Button positiveButton = (Button) dropDownPickerDialog.findViewById(R.id.button1);
				Button negativeButton = (Button) dropDownPickerDialog.findViewById(R.id.button2);

				positiveButton.setText(getString(Enums.TextMapping.OK_TEXT));
				negativeButton.setText(getString(Enums.TextMapping.CANCEL_TEXT));

				// The OK button is hidden, so a single-choice pick is committed by tapping an
				// item, which dismisses the dialog. A multi-select list stays open until Cancel,
				// back or an outside touch.
				positiveButton.setVisibility(View.GONE);

				ListView listView = (ListView) dropDownPickerDialog.findViewById(R.id.dropdown_list);
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// The search box and the LIST_OF_COUNTRIES preselection are set up only when there
				// are at least six answers. Shorter lists get no search, and their existing
				// country selections are not rebuilt into map and combinedList.
				if ((adapter.getCount() >= 6)){
					searchBox.setVisibility(View.VISIBLE);
					//textWatcher to filter the list whenever user searches for a name
					searchBox.addTextChangedListener(new TextWatcher() {

						@Override
						public void afterTextChanged(Editable arg0) {
						}

						@Override
						public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

						}

						@Override
						public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
							// when user changed the Text
							if (searchBox.getVisibility() == View.VISIBLE) {

								// Before filtering, the current checked and unchecked positions
								// are pushed to the adapter so they are not lost while the answer
								// list shrinks.
								if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
									adapter.getSelectedItems(map);
									adapter.setRemovedItems(removedmap);
								}

								// This replaces the question's answers with the filtered list, so
								// later lookups by position (map keys, iCount) refer to the
								// filtered list, not the full one.
								question.setAnswers(question.getFilteredAnswers(question.getAnswers(), cs.toString()));
								adapter.notifyDataSetChanged();
							}
						}
					});
					if (!(question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name()))) {

						// Auto select the current answer in the list if it is set
						try {
							Object tagId = questionView.findViewById(R.id.answer_text).getTag();
							if (tagId != null) {
								Answer myAnswer = new Answer(tagId.toString(), "");
								int tmpIndex = question.indexOf(myAnswer);
								if (tmpIndex != -1)
									listView.setSelection(tmpIndex);
							}
						} catch (Exception e) {

						}
					} else {
						if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
							String cNumbers = question.getAnswerText();
							// The saved answer text holds one country per line and the answer code
							// holds comma-separated codes, in the same order as combinedList and
							// combinedTags.
							String[] toked = cNumbers.split("\\n");
							String tags = question.getAnswerCode();
							String[] tagVals = null;

							// "PLEASE SELECT" and "ST" mark the empty selection and are never
							// added to the selection lists.
							if (question.getAnswerText().equalsIgnoreCase("PLEASE SELECT")) {
								tags = "ST";
							}

							tagVals = tags.split(",");

							// The selection state is rebuilt from the saved answer each time the
							// dialog opens. map keys are zero-based positions in the answer list,
							// so iCount - 1 is the index of the current answer.
							map = new LinkedHashMap<>();
							removedmap = new LinkedHashMap<>();
							combinedList.clear();
							combinedTags.clear();
							int iCount = 0;
							for (Answer answer : question.getAnswers()) {
								iCount++;
								for (int index = 0; index < toked.length; index++) {
									if (!toked[index].equalsIgnoreCase("PLEASE SELECT")) {
										if (answer.getAnswerText().equalsIgnoreCase(toked[index])) {
											map.put(iCount - 1, answer.getAnswerText());
											if (!combinedList.contains(answer.getAnswerText())) {
												combinedList.add(answer.getAnswerText());
											}

										}
									}

								}
								for (int tagIndex = 0; tagIndex < tagVals.length; tagIndex++) {
									if (!tagVals[tagIndex].equalsIgnoreCase("ST")) {
										if (answer.getAnswerCode().equalsIgnoreCase(tagVals[tagIndex])) {
											if (!combinedTags.contains(answer.getAnswerCode())) {
												combinedTags.add(answer.getAnswerCode());
											}
										}
									}
								}

							}
							adapter.getSelectedItems(map);
							adapter.setRemovedItems(removedmap);

							adapter.notifyDataSetChanged();

						}

					}

				}
				listView.setOnItemClickListener((adapterView, convertView, itemIndex, rowId) -> {
                    TextView textView = (TextView) convertView.findViewById(R.id.searchable_spinner_item);
                    CheckBox chkBox = (CheckBox) convertView.findViewById(R.id.list_view_item_checkbox);
                    if (textView.getTag() != null) {
                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name())) {
                            String textVal = textView.getText().toString();
                            // Postal code rows are shown as "code,rest". Only the part before the
                            // first comma is kept, and the answer list is cleared after the pick.
                            String[] texts = textVal.split(",");
                            ((TextView) questionView.findViewById(R.id.answer_text)).setText(texts[0]);
                            prefillQuestionValue(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name(), texts[0], null);
                            question.setAnswerCode(texts[0]);
                            question.setAnswerText(texts[0]);
                            question.setAnswers(new ArrayList<Answer>());
                        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name())) {
                            lastcity = textView.getText().toString();
                            // The last city is remembered per chapter, keyed by the chapter
                            // selected at the time of the pick.
                            lastcityMap.put(selectedChapter, lastcity);

                            if (lastcity != null && !lastcity.equalsIgnoreCase(getString(Enums.TextMapping.SELECT_TEXT))) {
                                enableCheckbox(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name());
                            }


                            lastcityTag = textView.getTag().toString();
                            TextView answerText = (TextView) questionView.findViewById(R.id.answer_text);
                            answerText.setText(textView.getText());

                            // The pick is copied to other declarations only while the next-city
                            // checkbox is on.
                            if (isNextCityCheckboxSelected) {
                                prefillQuestionValue(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name(), lastcity, textView.getTag().toString());
                            }
                        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.CARRIER_CD.name())) {
                            String textVal = textView.getText().toString();
                            String[] texts = textVal.split(",");
                            TextView answerViewText = ((TextView) questionView.findViewById(R.id.answer_text));
                            // Carrier rows are "code,name": the name is shown and the code is
                            // prefilled. A row without a comma throws here.
                            answerViewText.setText(texts[1].trim());
                            prefillQuestionValue(Enums.QuestionIdenfiers.CARRIER_CD.name(), texts[0].trim(), null);
                        } else if (!question.getQuestionIdentifier().name()
                                .equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
                            ((TextView) questionView.findViewById(R.id.answer_text)).setText(textView.getText());
                        }
                        if (!question.getQuestionIdentifier().name()
                                .equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
                            questionView.findViewById(R.id.answer_text).setTag(textView.getTag());
                        }

                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
                            int iCount = 0;
                            for (Answer answer : question.getAnswers()) {
                                iCount++;
                                if (answer.getAnswerText().equalsIgnoreCase(textView.getText().toString())) {
                                    // Tapping a checked country unchecks it and moves it from map
                                    // to removedmap. Tapping an unchecked one adds it only while
                                    // fewer than noOfCountriesVisited (14) are selected, otherwise
                                    // an alert is shown.
                                    if (chkBox.isChecked()) {
                                        map.remove(iCount - 1);
                                        removedmap.put(iCount - 1, textView.getText().toString());
                                        combinedList.remove(textView.getText().toString());
                                        combinedTags.remove(textView.getTag().toString());
                                        adapter.getSelectedItems(map);
                                        adapter.setRemovedItems(removedmap);
                                        chkBox.setChecked(false);
                                    } else {
                                        if (!textView.getText().toString().equalsIgnoreCase("PLEASE SELECT")) {
                                            // Limit the number of selected countries
                                            if (map.size() < noOfCountriesVisited) {
                                                map.put(iCount - 1, textView.getText().toString());
                                                removedmap.remove(iCount - 1);
                                                if (!combinedList.contains(textView.getText().toString()))
                                                    combinedList.add(textView.getText().toString());
                                                if (!combinedTags.contains(textView.getTag().toString()))
                                                    combinedTags.add(textView.getTag().toString());
                                                adapter.setRemovedItems(removedmap);
                                                adapter.getSelectedItems(map);
                                                chkBox.setChecked(true);
                                            } else {
                                                showAlertDialogWithAutoDismiss(getString(R.string.error_max_countries_regions));
                                            }
                                        }
                                    }
                                }

                            }

                            StringBuilder builder = new StringBuilder();
                            StringBuilder buildertags = new StringBuilder();
                            String finalText = "";
                            String finalTags = "";
                            if (combinedList.size() > 0) {
                                for (String textVal : combinedList) {
                                    builder.append(textVal).append("\n");
                                }
                                finalText = builder.toString();
                                // The newline-joined list always ends with one extra "\n", which
                                // is dropped. "A\nB\n" becomes "A\nB".
                                finalText = finalText.substring(0, finalText.length() - 1); // Removing the trailing newline to get the final Country List

                                TextView answerText = (TextView) questionView.findViewById(R.id.answer_text);
                                // The maximum line count is twice the country limit, 28 lines, so
                                // names that wrap still fit.
                                answerText.setMaxLines(noOfCountriesVisited + noOfCountriesVisited);
                                ((TextView) questionView.findViewById(R.id.answer_text)).setText(finalText.toString());
                                question.setAnswerText(finalText);
                            } else {
                                ((TextView) questionView.findViewById(R.id.answer_text)).setText("PLEASE SELECT");
                                question.setAnswerText("PLEASE SELECT");
                            }
                            if (combinedTags.size() > 0) {
                                for (String textTagVal : combinedTags) {
                                    buildertags.append(textTagVal).append(",");
                                }
                                finalTags = buildertags.toString();
                                // This drops the trailing comma: "AA,BB," becomes "AA,BB".
                                finalTags = finalTags.substring(0, finalTags.length() - 1);
                                questionView.findViewById(R.id.answer_text).setTag(finalTags);
                                question.setAnswerCode(finalTags.toString());
                            } else {
                                // With no countries the tag goes back to "ST", but the question's
                                // answer code keeps its old value.
                                questionView.findViewById(R.id.answer_text).setTag("ST");
                            }

                        } else {
                            dropDownPickerDialog.dismiss();
                        }
                        // Check for Conditional Answers
                        conditionalAnswerHandling(null, "", question.getQuestionIdentifier().name(), true);
                    }
                });
                positiveButton.setOnClickListener((View v) -> dropDownPickerDialog.dismiss());

                negativeButton.setOnClickListener((View v) -> dropDownPickerDialog.dismiss());

                dropDownPickerDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dropDownPickerDialog.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                });

                dropDownPickerDialog.setOnDismissListener((DialogInterface dialog) -> dropDownPickerDialog = null);

                dropDownPickerDialog.show();
            }
        }

    }

    void showDateSelectionDialog(final View questionView, final Question question) {
        // This sets the process-wide default time zone to GMT+8, not just this dialog's, so every
        // later Calendar and date call in the app uses it. The today-based min/max limits below
        // depend on it.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        TimeZone.setDefault(timeZone);
        Calendar calendar = Calendar.getInstance(); // get the current date
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        final TextView setValue = (TextView) questionView.findViewById(R.id.date_answertext);
        ContentProviderManager cpmObj = new ContentProviderManager();
        String edaWindowdays = cpmObj.getConfigParam(CreateIndvDeclarationActivity.this, EdeConfigParam.EDA_WINDOW_DAY.toString());
        if (setValue.getText() != null && setValue.length() > 0 && PatternMatcher.isValidDate(setValue.getText())) {
            if (!setValue.getText().toString().equalsIgnoreCase("")) {
                String date = setValue.getText().toString();
                String[] vals = date.split("/");
                // The stored text is dd/MM/yyyy. The last part is the year and the middle part is
                // the month, which is converted to the picker's zero-based month: "07/03/2024"
                // gives month 2.
                year = Integer.parseInt(vals[vals.length - 1]);
                month = Integer.parseInt(vals[1]) - 1;
                // An empty day part keeps today's day, but empty month or year parts would fail to
                // parse.
                day = vals[0] != null && vals[0].length() > 0 ? Integer.parseInt(vals[0]) : day;
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(CreateIndvDeclarationActivity.this, R.style.MyAppTheme,
                new DatePickerDialog.OnDateSetListener() {

                    {
                        Enums.TextMapping tmpString = Enums.TextMapping.EMPTY_TEXT;
                    }

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        String dayVal = day + "";
                        if (dayVal.length() < 2) {
                            dayVal = "0" + dayVal;
                        }
                        month = month + 1;

                        String monthVal = month + "";

                        if (monthVal.length() < 2) {
                            monthVal = "0" + monthVal;
                        }
                        setValue.setText(dayVal + "/" + monthVal + "/" + year);

                        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
                            arrivalDate = setValue.getText().toString();
                            if (pdtCollectionDateTime != null) {
                                // The arrival date is read as midnight at UTC+8, the same offset
                                // the picker forces as the default time zone, so both sides of the
                                // four-day comparison use one clock.
                                OffsetDateTime pdtArrivalDate = LocalDate.parse(arrivalDate, DateTimeFormatter.ofPattern(Constants.DATE_FORMAT)).atStartOfDay().atOffset(ZoneOffset.ofHours(8));
                                // The pass/fail rule is that arrival may be at most four days
                                // after the collection time. For example, a collection at 10:00 on
                                // the 1st allows arrival up to midnight on the 5th, because 10:00
                                // on the 5th is not before midnight on the 5th. Arrival on the 6th
                                // gives FAIL_REQUIREMENTS.
                                QrAnswer pdtAnswer = pdtCollectionDateTime.plusDays(4).isBefore(pdtArrivalDate) ? QrAnswer.FAIL_REQUIREMENTS : QrAnswer.SUCCESSFUL_UPLOAD;
                                // Only the first question keyed "pdt_qrcode", compared
                                // case-insensitively, is updated. If none exists, nothing changes,
                                // but the answers are still revalidated.
                                declarationObjects.getListData().parallelStream()
                                        .map(BaseDataModel::getChapter)
                                        .map(Chapter::getQuestions).flatMap(Collection::parallelStream)
                                        .filter(questionObj -> questionObj.getQuestionKey().equalsIgnoreCase("pdt_qrcode"))
                                        .findFirst().ifPresent(questionObj -> questionObj.setAnswerCode(pdtAnswer.getCode()));
                                validateAllAnswers(false);
                            }
                        }
                    }
                }, year, month, day);

        if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DATE_OF_BIRTH.name())) {
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());// long time in milisec
        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name())) {
            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());//long time in milisec
        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ARRIVAL_DATE.name())) {
            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis()); // set min date
            Calendar calendar1 = Calendar.getInstance();
            // The window is inclusive of today, which explains the "- 1". With EDA_WINDOW_DAY = 3,
            // today, +1 and +2 can be picked. A config value that is not an integer throws here
            // before the dialog is shown.
            calendar1.add(Calendar.DAY_OF_MONTH, (Integer.parseInt(edaWindowdays) - 1));
            long maxDate = calendar1.getTimeInMillis();
            dialog.getDatePicker().setMaxDate(maxDate);//long time in milisec, MaxDate is the end of the configured window
        } else if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.DEPARTURE_DATE.name())) {
            // Departure is limited only by an arrival date picked earlier in this activity. Until
            // one is picked, any departure date is allowed.
            if (arrivalDate != null && arrivalDate.length() > 0) {
                Calendar cl = UtilityFunctions.getDateTime(arrivalDate);
                long minDate = cl.getTimeInMillis();
                dialog.getDatePicker().setMinDate(minDate);//long time in milisec MinDate is Arrival Date
            }
        }
        dialog.setTitle(null);
        // The dialog is its own click listener for both buttons, so OK commits the picked date
        // through onDateSet and Cancel just closes it.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(Enums.TextMapping.OK_TEXT), dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(Enums.TextMapping.CANCEL_TEXT), dialog);
        dialog.show();
    }

    void autoRunConditionalQuestionMapping(boolean isResetRequired, String selectedChapter){
        // Chapters are counted by the dropdown adapter but read from declarationObjects, so both
        // must have the same size and order.
        for (int i = 0; i < declarationDropdown.getAdapter().getCount(); i++) {
            String chapterClassId = ((BaseDataModel) declarationObjects.getListData().get(i)).getChapter().getChapterClassId();
            int position = declarationObjects.indexOf(chapterClassId);
            BaseDataModel baseDataModel = declarationObjects.getModel(position);
            Chapter chapter = baseDataModel.getChapter();
            if (chapter != null) {
                conditionalAnswerHandling(chapter, chapterClassId,  "", isResetRequired);
            }

        }
    }
}
