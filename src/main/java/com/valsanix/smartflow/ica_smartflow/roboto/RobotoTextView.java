/*
 * Text view that takes its Roboto typeface from RobotoTypefaceUtils.initView once the normal
 * TextView setup is done. The one- and two-argument constructors chain to the three-argument one,
 * using the platform textViewStyle as the default style.
 */
package com.valsanix.smartflow.ica_smartflow.roboto;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the Roboto typeface that its RobotoTextView attributes name (see RobotoTypefaceUtils).
 */
public class RobotoTextView extends AppCompatTextView
{
	public RobotoTextView(Context context)
	{
		this(context, null);
	}

	public RobotoTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public RobotoTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Skipped in the layout editor's preview, so the typeface setup does not run there.
		if (!isInEditMode())
		{
			RobotoTypefaceUtils.initView(this, context, attrs);
		}
	}
}
