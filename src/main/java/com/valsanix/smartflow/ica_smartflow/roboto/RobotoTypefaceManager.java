/*
 * Caches Roboto typefaces by integer value so each font asset is loaded once; obtainTypeface
 * checks the cache and calls createTypeface only on a miss.
 */
package com.valsanix.smartflow.ica_smartflow.roboto;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

@Deprecated
public class RobotoTypefaceManager
{
	private static final SparseArray<Typeface> mTypefaces = new SparseArray<>(3);

	public static Typeface obtainTypeface(Context context, int typefaceValue) throws IllegalArgumentException
	{
		Typeface typeface = mTypefaces.get(typefaceValue);
		if (typeface == null)
		{
			typeface = createTypeface(context, typefaceValue);

			// Only successful loads reach this put, because an unknown value throws in
			// createTypeface first.
			mTypefaces.put(typefaceValue, typeface);
		}
		return typeface;
	}

	private static Typeface createTypeface(Context context, int typefaceValue) throws IllegalArgumentException
	{
		String typefaceAssetPath;
		// 0 maps to Light and 1 to Regular; any other value throws IllegalArgumentException.
		switch (typefaceValue)
		{
			case 0:
				typefaceAssetPath = "Roboto-Light.ttf";
				break;
			case 1:
				typefaceAssetPath = "Roboto-Regular.ttf";
				break;
			default:
				throw new IllegalArgumentException("Unknown `typeface` attribute value " + typefaceValue);
		}

		return Typeface.createFromAsset(context.getAssets(), typefaceAssetPath);
	}
}
