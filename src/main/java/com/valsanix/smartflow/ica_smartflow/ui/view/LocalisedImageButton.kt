/*
 * Image button whose content description can come from a text mapping in XML, resolved to a
 * localised string through LanguageMapper when the view is built or later through
 * setContentDescription(TextMapping).
 */
package com.valsanix.smartflow.ica_smartflow.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.valsanix.smartflow.ica_smartflow.R.styleable
import com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper

class LocalisedImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                           defStyleAttr: Int = android.R.attr.imageButtonStyle
                 ) : AppCompatImageButton(context, attrs, defStyleAttr) {

  init {
    val typedArray =
        context.theme.obtainStyledAttributes(attrs, styleable.LocalisedTextView, defStyleAttr, 0)

    val defaultMappingOrdinal = TextMapping.EMPTY_TEXT

    // Attribute index 1 of the LocalisedTextView styleable holds the mapping ordinal; -1 marks it
    // unset, which falls back to EMPTY_TEXT and leaves the description alone.
    val mappingOrdinal =
        typedArray.getInt(1, -1)

    val mapping =
        if (mappingOrdinal >= 0) TextMapping.values()[mappingOrdinal] else defaultMappingOrdinal

    typedArray.recycle()

    if (mapping != defaultMappingOrdinal) {
      setContentDescription(mapping)
    }
  }

  fun setContentDescription(textMapping: TextMapping) {
    val description = LanguageMapper.getMappedString(context, textMapping)

    setContentDescription(description)
  }
}
