/*
 * Holds a finger's bounding rectangle as a mutable RectF, which starts empty.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.finger;

import android.graphics.RectF;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.finger.IFingerPosition;

/**
 * Implementation of an {@link IFingerPosition}.
 */

public final class FingerPosition implements IFingerPosition {

	private RectF position = null;

	public FingerPosition() {
		this.position = new RectF();
	}

	@Override
	public RectF getPosition() {
		return this.position;
	}

	@Override
	public void setPosition(final RectF position) {
		// Stores the given reference as is, so null is accepted and a later getPosition returns
		// it.
		this.position = position;
	}
}
