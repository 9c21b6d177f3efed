/*
 * A button whose label comes from a TextMapping through LanguageMapper instead of a string
 * resource, and which always gets the app's selector background and text colours. The mapping is
 * read from an integer XML attribute in init, and setText(TextMapping) can change it later.
 */
package com.valsanix.smartflow.ica_smartflow.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.valsanix.smartflow.ica_smartflow.R.styleable
import com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper
import com.idemia.eac.R

class LocalisedButton(
    context: Context,
    set: AttributeSet? = null,
    defStyle: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, set, defStyle) {

    constructor(context: Context): this(context, null, android.R.attr.buttonStyle)
    constructor(context: Context, set: AttributeSet?): this(context, set, android.R.attr.buttonStyle)

    init {
        with(context.theme.obtainStyledAttributes(set, styleable.LocalisedButton, defStyle, 0)) {
            // The attribute value is used as an ordinal into TextMapping.values(); a missing
            // attribute yields -1, which maps to EMPTY_TEXT and leaves any text set through the
            // standard XML attributes.
            val textMapping = getInt(0, -1).let { if (it >= 0) TextMapping.values()[it] else TextMapping.EMPTY_TEXT }
            // The mapping has already been read, so the TypedArray can be released before the text
            // is set.
            recycle()
            when (textMapping) {
                TextMapping.EMPTY_TEXT -> Unit
                else -> setText(textMapping)
            }
        }
        // This runs after the superclass constructor, so it replaces any background coming from
        // the style.
        background = ContextCompat.getDrawable(context, R.drawable.button_selector)
        setTextColor(context.getColorStateList(R.color.button_textcolor_selector))
    }

    fun setText(textMapping: TextMapping) {
        text = LanguageMapper.getMappedString(context, textMapping)
    }
}
