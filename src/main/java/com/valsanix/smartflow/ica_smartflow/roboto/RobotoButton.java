/*
 * Button that applies a Roboto typeface and, when its layout supplies a text key, replaces its
 * text with a localised string looked up through LanguageMapper.
 */
package com.valsanix.smartflow.ica_smartflow.roboto;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.valsanix.smartflow.ica_smartflow.R;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper;

@Deprecated
public class RobotoButton extends AppCompatButton
{
	public RobotoButton(Context context)
	{
		// Delegates with null attrs, so the typeface falls back to Regular and no localised text
		// is set.
		this(context, null);
	}

	public RobotoButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Typeface loading is skipped in the layout editor preview.
		if (!isInEditMode())
		{
			RobotoTypefaceUtils.initView(this, context, attrs);
		}

		// buttonStyle is passed as the default style attribute, so themed button defaults are
		// consulted when resolving the key.
		setLocalisedText(context, attrs, android.R.attr.buttonStyle);
	}

	public RobotoButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (!isInEditMode())
		{
			RobotoTypefaceUtils.initView(this, context, attrs);
		}

		setLocalisedText(context, attrs, defStyle);
	}

	private void setLocalisedText(Context context, AttributeSet attrs, int defStyle)
	{
		if (attrs != null)
		{
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LocalisedTextView, defStyle, 0);
			// Index 1 of LocalisedTextView holds the key; -1 marks it absent, and the array is
			// recycled before the key is used.
			int textKey = a.getInt(1, -1);
			a.recycle();

			if (textKey >= 0)
			{
				// The key is an ordinal of Enums.TextMapping; a value past the enum's length
				// throws ArrayIndexOutOfBoundsException.
				setText(LanguageMapper.getMappedString(context, Enums.TextMapping.values()[textKey]));
			}
		}
	}
}
