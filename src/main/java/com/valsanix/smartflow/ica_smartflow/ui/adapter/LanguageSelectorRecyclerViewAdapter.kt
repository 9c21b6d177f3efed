package com.valsanix.smartflow.ica_smartflow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valsanix.smartflow.ica_smartflow.utils.locale.LocaleUtils
import com.idemia.eac.R

import java.util.Locale

/**
 * Adapter to display the supported languages
 */
class LanguageSelectorRecyclerViewAdapter(private val onClickListener: View.OnClickListener) : RecyclerView.Adapter<LanguageSelectorRecyclerViewAdapter.ViewHolder>() {

    /**
     * The set is copied once into an array so a position maps to a stable index.
     */
    private val dataSet: Array<Locale> = LocaleUtils.SUPPORTED_LOCALES.toTypedArray()

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val languageText: TextView
        val languageSelectorItem: View
        val radioBox: ImageView

        init {
            languageSelectorItem = view
            languageText = view.findViewById(R.id.language_text)
            radioBox = view.findViewById(R.id.radio_box)
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view, which defines the UI of the list item

        val view: ViewHolder = ViewHolder(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.langauge_selector_item, viewGroup, false))
        // The listener is attached once per holder; the clicked row's Locale is read from its tag,
        // set in onBindViewHolder.
        view.languageSelectorItem.setOnClickListener(this.onClickListener)
        return view
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.languageText.text = LocaleUtils.getDisplayLanguage(dataSet[position])
        // The click listener relies on this tag to know which locale was picked.
        viewHolder.languageSelectorItem.tag = dataSet[position]
        // The current locale's row shows the selected icon and is not clickable; every other row is
        // reset, since a recycled holder may have been the selected one.
        if (dataSet[position] == LocaleUtils.currentAppLocale) {
            // marks the current app language as selected
            viewHolder.radioBox.setImageResource(R.drawable.selecteditem_dot)
            // The row of the language already in use cannot be picked again.
            viewHolder.languageSelectorItem.isClickable = false
        } else {
            viewHolder.radioBox.setImageResource(R.drawable.nonselecteditem_dot)
            viewHolder.languageSelectorItem.isClickable = true
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = dataSet.size

}
