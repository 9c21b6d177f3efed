/*
 * Shows Answer entries in a searchable drop-down, with a text label and a checkbox on each row,
 * and keeps two lists. data holds the full set, and dataForFilter is the working list that the
 * rows are drawn from. Callers narrow the working list in one of three ways: synchronously with
 * filter, on a background AsyncTask with startAddressFilter (which shows a progress dialog and
 * swaps in the results on the main thread), or through the Filter returned by getFilter. For the
 * countries question, getView rebuilds each row's checked state from the selectedValues and
 * removedValues maps, which callers supply through getSelectedItems and setRemovedItems before the
 * list is drawn.
 */
package com.valsanix.smartflow.ica_smartflow.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.TextView;

import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

public class SearchableDropDownAdapter extends ArrayAdapter<Answer> implements
        CompoundButton.OnCheckedChangeListener {
    private final int layoutResourceId;
    /**
     * Full, unfiltered list; it is the same list passed to the superclass, and every filter reads
     * from it without changing it.
     */
    private final ArrayList<Answer> data;
    private final Question question;
    /**
     * Keys are compared with a position counted from 1 in the working list, and values are answer
     * texts matched without regard to case.
     */
    private LinkedHashMap<Integer, String> selectedValues;
    /**
     * Keys are used directly as 0-based indexes into checkBoxState to clear a row's flag.
     */
    private LinkedHashMap<Integer, String> removedValues;
    /**
     * Checked flags keyed by the row position stored as each checkbox's tag.
     */
    private final SparseBooleanArray mCheckStates;

    private ValueFilter filter;
    private ArrayList<Answer> dataForFilter;
    /**
     * One flag per row of the working list for the countries question; getView rebuilds it on
     * every bind.
     */
    private boolean[] checkBoxState = null;
    /**
     * Latest task started by startAddressFilter, kept so that cancel and doInBackground can check
     * it.
     */
    private AsyncTask task = null;
    public SearchableDropDownAdapter(Context mContext, int layoutResourceId,
                                     ArrayList<Answer> values, Question question) {
        super(mContext, layoutResourceId, values);
        mCheckStates = new SparseBooleanArray(values.size());
        this.layoutResourceId = layoutResourceId;
        this.data = values;
        // Starts as a copy of data, so clearing the working list during filtering never empties
        // the full list.
        dataForFilter =  new ArrayList<>();
        dataForFilter.addAll(data);
        this.question = question;
    }

    /**
     * Stores the caller's map itself rather than a copy, so later changes the caller makes show up
     * on the next getView.
     */
    public void getSelectedItems(LinkedHashMap<Integer, String> valuesSelected) {
        this.selectedValues = valuesSelected;
    }

    public void setRemovedItems(
            LinkedHashMap<Integer, String> valuesSelected) {
        this.removedValues = valuesSelected;
    }

    @Override
    public int getCount() {
        // The row count follows the filtered working list, not the list held by the superclass.
        return dataForFilter.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewToUse = null;

        ViewHolder holder = null;
        Answer object;
        // A new row is inflated with a new holder, while a recycled row brings back the holder
        // stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            viewToUse = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();

            holder.itemView =(TextView)viewToUse.findViewById(R.id.searchable_spinner_item);
            holder.checkbox = (CheckBox) viewToUse.findViewById(R.id.list_view_item_checkbox);

            object = dataForFilter.get(position);
        } else {
            viewToUse = convertView;
            holder = (ViewHolder) viewToUse.getTag();
        }

        // Sized to the full data on first use; for the countries question it is rebuilt below to
        // the size of the working list.
        if (checkBoxState == null)
            checkBoxState = new boolean[data.size()];

        // The listener is attached on every bind, replacing the one a recycled row held for its
        // earlier position.
        if (question.getQuestionIdentifier()
                .name()
                .equalsIgnoreCase(
                        Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
            data.get(position).getAnswerText();
            holder.checkbox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            // When a box is ticked, each selected key is checked against the
                            // working list, counting pos from 1. For example, if key 3 is "France"
                            // and France sits at index 4, pos is 5, which is not 3, so
                            // checkBoxState[4] is set. Because keySet is read with no null check,
                            // this needs selectedValues to have been set.
                            if (buttonView.isChecked()) {
                                checkBoxState = new boolean[dataForFilter
                                        .size()];
                                Set<Integer> keySet = selectedValues
                                        .keySet();
                                for (Integer value : keySet) {
                                    int pos = 0;
                                    for (Answer answer : dataForFilter) {
                                        pos++;
                                        if (answer
                                                .getAnswerText()
                                                .equalsIgnoreCase(
                                                        selectedValues
                                                                .get(value))) {
                                            if (pos == value) {
                                                buttonView
                                                        .setChecked(true);
                                            } else {
                                                if ((pos - 1) < checkBoxState.length)
                                                    checkBoxState[pos - 1] = true;
                                            }

                                        }
                                    }
                                }
                                // Removed keys override selections, and each one is bounds-checked
                                // against the array before being cleared.
                                if (removedValues != null) {
                                    Set<Integer> removedKeySet = removedValues
                                            .keySet();
                                    for (Integer removedValuesKey : removedKeySet) {
                                        if (removedValuesKey < checkBoxState.length)
                                            checkBoxState[removedValuesKey] = false;
                                    }
                                }
                            }
                        }
                    });
        }


        if (question.getQuestionIdentifier()
                .name()
                .equalsIgnoreCase(
                        Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
            holder.checkbox.setVisibility(View.VISIBLE);
            // A fresh array on each bind means a row's state comes only from the two maps as they
            // are at draw time.
            checkBoxState = new boolean[dataForFilter.size()];
            // With no selections, only the removals below apply, and they clear flags in an array
            // that is already all false.
            if (selectedValues != null && selectedValues.size() > 0) {
                Set<Integer> keySet = selectedValues.keySet();
                for (Integer value : keySet) {
                    int pos = 0;
                    for (Answer answer : dataForFilter) {
                        pos++;
                        if (answer
                                .getAnswerText()
                                .equalsIgnoreCase(
                                        selectedValues.get(value))) {
                            if (pos == value) {
                                holder.checkbox.setChecked(true);
                            } else {
                                if ((pos - 1) < checkBoxState.length)
                                    checkBoxState[pos - 1] = true;
                            }
                        }
                    }
                }
            }
            if (removedValues != null) {
                Set<Integer> removedKeySet = removedValues.keySet();
                for (Integer removedValuesKey : removedKeySet) {
                    if (removedValuesKey < checkBoxState.length)
                        checkBoxState[removedValuesKey] = false;
                }
            }
        }

        // The holder is saved on the view so that a recycled convertView can return it to getView.
        viewToUse.setTag(holder);

        if (holder != null) {
            // assign value to each row views
            try {
                holder.itemView.setText(dataForFilter.get(position)
                        .getAnswerText());
                // The answer code is stored on the label's tag so it can be read back from the
                // view, and the row position on the checkbox's tag is what onCheckedChanged uses
                // as its key.
                holder.itemView.setTag(dataForFilter.get(position).getAnswerCode());
                holder.checkbox.setTag(position);
            }catch (Exception e){
            }

            if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name()) ) {
                // Applies this row's flag only when position falls inside the array; calling
                // setChecked here can trigger the listener attached above.
                if (checkBoxState.length > 0 && position < checkBoxState.length) {
                    if (checkBoxState != null && checkBoxState[position]) {
                        holder.checkbox.setChecked(true);
                    } else if (checkBoxState != null
                            && !checkBoxState[position]) {
                        holder.checkbox.setChecked(false);
                    }
                }
            }
        }

        return viewToUse;
    }



    /**
     * Passing true lets the background work be interrupted; a cancelled task then runs
     * onCancelled, which closes the dialog, in place of onPostExecute.
     */
    public void cancel() {
        if (task != null) {
            task.cancel(true);

        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unboxes the tag, so the tag must be the Integer position set in getView.
        mCheckStates.put((Integer) buttonView.getTag(), isChecked);
    }

    static class ViewHolder {
        CheckBox checkbox;
        TextView itemView;
    }

    public void startAddressFilter(final String filterAddressData, final Context classContext) {
        // The query is trimmed and lowercased in the default locale before the task starts, so
        // doInBackground only reads fixed values.
        final String charText = filterAddressData.trim().toLowerCase(
                Locale.getDefault());
        final ArrayList<Answer> alldata = new ArrayList<Answer>();

        // The field is set before execute, so doInBackground sees this task, and a later call
        // replaces it.
        task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // The progress dialog is shown on the main thread, and only when one is not
                // already visible.
                if (!UtilityFunctions.isProgressDialogVisible()) {
                    UtilityFunctions.showProgressDialog(classContext,"", "",true,null);
                }
            }

            protected Void doInBackground(Void... paramArrayOfParams) {
                // A cancelled task leaves alldata empty, so onPostExecute, if it runs, adds
                // nothing.
                if (task != null && !task.isCancelled()) {
                    try {
                        // An empty query copies every entry, which restores the full list.
                        if (charText.length() == 0) {
                            alldata.addAll(data);
                        } else {
                            for (int i = 0; i < data.size(); i++) {
                                final Answer answer = data.get(i);
                                final String companyName = answer.getAnswerText();

                                // Matches entries that begin with the query or have it at the
                                // start of a word after a space, slash, parenthesis or comma; for
                                // example "auck" matches "New Zealand/Auckland" through "/auck".
                                if (companyName.toLowerCase(Locale.getDefault())
                                        .startsWith(charText.trim())) {
                                    alldata.add(answer);
                                }

                                else if (companyName.toLowerCase(Locale.getDefault())
                                        .contains(" " + charText)||
                                    companyName.toLowerCase(Locale.getDefault())
                                    .contains("/" + charText)||
                                    companyName.toLowerCase(Locale.getDefault())
                                    .contains("(" + charText)||
                                    companyName.toLowerCase(Locale.getDefault())
                                    .contains("," + charText)) {
                                    alldata.add(answer);
                                } else if ((companyName.toLowerCase(Locale.getDefault())
                                        .equals(charText.trim()))) {
                                    alldata.add(answer);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The working list is replaced on the main thread, where the adapter may touch its
                // list, and only then is the view redrawn and the dialog closed.
                dataForFilter.clear();
                dataForFilter.addAll(alldata);
                notifyDataSetChanged();
                    UtilityFunctions.cancelProgressDialog(classContext);


            }

            @Override
            protected void onCancelled() {
                UtilityFunctions.cancelProgressDialog(classContext);
            }

        }.execute();
    }

    // Filter Data
    public void filter(String filterData) {
        // Runs synchronously and lowercases the query without trimming it. Unlike
        // startAddressFilter, it does not match after a comma, and "zea" matches "New Zealand"
        // through " zea".
        String charText = filterData;
        charText = charText.toLowerCase(Locale.getDefault());
        try {
            // The list is cleared first, so an exception while scanning keeps whatever matched so
            // far, and the list is still redrawn.
            dataForFilter.clear();
            if (charText.length() == 0) {
                dataForFilter.addAll(data);
            } else {
                for (int i = 0; i < data.size(); i++) {
                    Answer answer = data.get(i);
                    String companyName = answer.getAnswerText();

                    if (companyName.toLowerCase(Locale.getDefault()).startsWith(charText)) {
                        dataForFilter.add(answer);

                    } else if (companyName.toLowerCase(Locale.getDefault()).contains(
                            " " + charText)||
                            companyName.toLowerCase(Locale.getDefault()).contains(
                                    "/" + charText)||
                            companyName.toLowerCase(Locale.getDefault()).contains(
                                    "(" + charText)) {
                        dataForFilter.add(answer);

                    } else if ((companyName.toLowerCase(Locale.getDefault())
                            .equals(charText))) {
                        dataForFilter.add(answer);
                    }
                }
            }
        } catch (Exception e) {
        }
        notifyDataSetChanged();
    }


    // Filter Class
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs off the main thread, as Filter does, and matches case-sensitively anywhere in
            // the text, so "land" matches "New Zealand/Auckland" but "LAND" does not.
            FilterResults filterResults = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<Answer> filtered = new ArrayList<Answer>();

                for (int i = 0; i < data.size(); i++) {
                    Answer answer = data.get(i);
                    if (answer.getAnswerText().contains(constraint.toString()))  {
                        filtered.add(answer);
                    }
                }

                filterResults.count = filtered.size();
                filterResults.values = filtered;
            } else {
                filterResults.count = data.size();
                // An empty constraint publishes a copy of the full list, so later clearing of
                // dataForFilter leaves data untouched.
                filterResults.values = new ArrayList<Answer>(data);
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps the working list reference on the main thread and redraws the rows.
            dataForFilter = (ArrayList<Answer>) results.values;
            notifyDataSetChanged();
        }

    }

    @Override
    public Filter getFilter() {
        // A single filter is created the first time it is needed and reused on later calls.
        if (filter == null) {
            filter = new ValueFilter();
        }
        return filter;
    }

}
