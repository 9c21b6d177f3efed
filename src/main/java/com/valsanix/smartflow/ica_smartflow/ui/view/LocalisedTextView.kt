/*
 * Text view that can take its text either from a text mapping, resolved through LanguageMapper, or
 * from an HTML string in XML attributes.
 */
package com.valsanix.smartflow.ica_smartflow.ui.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.valsanix.smartflow.ica_smartflow.R.styleable
import com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper

class LocalisedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                             defStyleAttr: Int = android.R.attr.textViewStyle
                 ) : AppCompatTextView(context, attrs, defStyleAttr) {

  init {
    val typedArray =
        context.theme.obtainStyledAttributes(attrs, styleable.LocalisedTextView, defStyleAttr, 0)

    val defaultMappingOrdinal = TextMapping.EMPTY_TEXT

    val mappingOrdinal =
        typedArray.getInt(1, -1)

    val mapping =
        if (mappingOrdinal >= 0) TextMapping.values()[mappingOrdinal] else defaultMappingOrdinal

    // Index 0 holds the raw HTML source, null when the attribute is absent.
    val source =
        typedArray.getString(0)

    typedArray.recycle()

    if (mapping != defaultMappingOrdinal) {
      setText(mapping)
    }

    // Applied after the mapping, so when both attributes are set the rendered HTML replaces the
    // mapped text; legacy mode separates block elements by blank lines.
    if (source != null) {
      text = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
    }
  }

  fun setText(textMapping: TextMapping) {
    val text = LanguageMapper.getMappedString(context, textMapping)

    setText(text)
  }
}
