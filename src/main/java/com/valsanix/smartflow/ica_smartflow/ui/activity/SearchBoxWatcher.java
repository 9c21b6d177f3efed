/*
 * Filters a searchable drop-down adapter as the user types into a question's search box. Postal
 * code questions go through a Timer held on the activity: each edit cancels the previous timer and
 * the adapter's pending work, then schedules a DebounceTask that reaches startAddressFilter on the
 * UI thread. All other questions are filtered at once.
 */
package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.ui.adapter.SearchableDropDownAdapter;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;

import java.util.Locale;
import java.util.Timer;

class SearchBoxWatcher implements TextWatcher {
    final CreateIndvDeclarationActivity activity;
    final EditText searchBox;
    final Question question;
    final SearchableDropDownAdapter adapter;

    SearchBoxWatcher(final CreateIndvDeclarationActivity activity, final EditText searchBox, final Question question, final SearchableDropDownAdapter adapter) {
        this.activity = activity;
        this.searchBox = searchBox;
        this.question = question;
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            CharSequence query = searchBox.getText().toString()
                    .toLowerCase(Locale.getDefault());
            // Postal code lookups are debounced by one second
            if (question.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name())){
                // A cancelled Timer cannot schedule again, hence the new Timer below;
                // activity.timer must be non-null before the first postal edit. Typing 1, 12 and
                // 123 within a second sends only 123 to the filter.
                activity.timer.cancel();
                adapter.cancel();
                activity.timer = new Timer();
                activity.timer.schedule(new DebounceTask(this, query.toString()), 1000);
            } else {
                adapter.filter(query.toString());
            }
        }catch (Exception e){
        }
    }
}
