/*
 * Search view that can take its query hint from a text mapping and its text size from XML
 * attributes. The constructor reads both, recycles the typed array, then applies each only when
 * set; both setters can also be called later.
 */
package com.valsanix.smartflow.ica_smartflow.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.SearchView
import com.valsanix.smartflow.ica_smartflow.R.styleable
import com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper
import com.idemia.eac.R

class LocalisedSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                          defStyleAttr: Int = android.R.attr.searchViewStyle
                 ) : SearchView(context, attrs, defStyleAttr) {

  init {
    val typedArray =
        context.theme.obtainStyledAttributes(attrs, styleable.LocalisedSearchView, defStyleAttr, 0)

    val defaultMappingOrdinal = TextMapping.EMPTY_TEXT

    val mappingOrdinal =
        typedArray.getInt(1, -1)

    val mapping =
        if (mappingOrdinal >= 0) TextMapping.values()[mappingOrdinal] else defaultMappingOrdinal

    // Index 0 is a size in pixels; -1 marks it unset, and zero is skipped as well by the check
    // below.
    val textSize =
        typedArray.getDimensionPixelSize(0, -1)

    typedArray.recycle()

    if (mapping != defaultMappingOrdinal) {
      setQueryHint(mapping)
    }

    if (textSize > 0) {
      setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }
  }

  fun setQueryHint(textMapping: TextMapping) {
    queryHint = LanguageMapper.getMappedString(context, textMapping)
  }

  fun setTextSize(unit: Int, size: Float) {
    // The search field is looked up by the search_src_text id from the imported R, and the size
    // goes to that field, not to the search view itself.
    val tv = findViewById<AutoCompleteTextView>(R.id.search_src_text)
    val textView = tv ?: internalFindTextView()
    textView.setTextSize(unit, size)
  }

  // Falls back to walking the search view's layout to reach its text field
  private fun internalFindTextView(): AutoCompleteTextView {
    // Path from the root is child 0, its child 2, that child's child 1, then child 0; each cast
    // throws ClassCastException if the structure differs.
    val vg1 = getChildAt(0) as LinearLayout
    val vg2 = vg1.getChildAt(2) as LinearLayout
    val vg3 = vg2.getChildAt(1) as LinearLayout
    val tv = vg3.getChildAt(0)

    return tv as AutoCompleteTextView
  }
}
