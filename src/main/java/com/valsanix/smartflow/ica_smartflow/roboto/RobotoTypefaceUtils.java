/*
 * Applies a Roboto typeface to a TextView: initView picks it from the RobotoTextView attributes or
 * a default, and setUp sets it together with text smoothing flags.
 */
package com.valsanix.smartflow.ica_smartflow.roboto;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valsanix.smartflow.ica_smartflow.R;

@Deprecated
public class RobotoTypefaceUtils
{
	public static void initView(TextView view, Context context, AttributeSet attrs)
	{
		Typeface typeface;

		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
			typeface = typefaceFromAttrs(context, a);
			a.recycle();
		}
		else
		{
			// No attributes at all means Regular (value 1), whereas attributes lacking a typeface
			// value make typefaceFromAttrs return null, which setUp passes on.
			typeface = RobotoTypefaceManager.obtainTypeface(context, 1);
		}

		setUp(view, typeface);
	}

	public static Typeface typefaceFromAttrs(Context context, TypedArray a)
	{
		if (a.hasValue(1))
		{
			@SuppressWarnings("WrongConstant")
			int typeface = a.getInt(1, 1);

			return RobotoTypefaceManager.obtainTypeface(context, typeface);
		}
		else
		{
			return null;
		}
	}

	public static void setUp(TextView view, Typeface typeface)
	{
		// Flags are ORed in, so paint flags already on the view are kept.
		view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		view.setTypeface(typeface);
	}
}
