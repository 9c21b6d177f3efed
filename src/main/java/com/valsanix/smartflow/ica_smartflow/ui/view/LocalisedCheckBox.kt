/*
 * A checkbox whose hint and label come from TextMapping values through LanguageMapper. init reads
 * two integer attributes, hint first and then text, and maps each to a TextMapping. It recycles
 * the TypedArray and applies only the mappings that are not EMPTY_TEXT. The setHint and setText
 * overloads let code switch mappings later.
 */
package com.valsanix.smartflow.ica_smartflow.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.valsanix.smartflow.ica_smartflow.R.styleable
import com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper

class LocalisedCheckBox(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.checkboxStyle
) : AppCompatCheckBox(context, set, defStyleAttr) {

    init {
        with(context.theme.obtainStyledAttributes(set, styleable.LocalisedCheckBox, defStyleAttr, 0)) {
            // Index 0 holds the hint and index 1 the text; each value is an ordinal, so a value of
            // 3 selects TextMapping.values()[3], and a missing attribute yields -1, which becomes
            // EMPTY_TEXT.
            val hintMapping = getInt(0, -1).let { if (it >= 0) TextMapping.values()[it] else TextMapping.EMPTY_TEXT }
            val textMapping = getInt(1, -1).let { if (it >= 0) TextMapping.values()[it] else TextMapping.EMPTY_TEXT }
            // Both values are read before recycling, because the TypedArray must not be used
            // afterwards.
            recycle()
            // EMPTY_TEXT leaves whatever hint the standard attributes already set.
            when (hintMapping) {
                TextMapping.EMPTY_TEXT -> Unit
                else -> setHint(hintMapping)
            }
            when (textMapping) {
                TextMapping.EMPTY_TEXT -> Unit
                else -> setText(textMapping)
            }
        }
    }

    constructor(context: Context): this(context, null, android.R.attr.checkboxStyle)
    constructor(context: Context, set: AttributeSet?): this(context, set, android.R.attr.checkboxStyle)

    fun setHint(textMapping: TextMapping) {
        hint = LanguageMapper.getMappedString(context, textMapping)
    }

    fun setText(textMapping: TextMapping) {
        text = LanguageMapper.getMappedString(context, textMapping)
    }
}
