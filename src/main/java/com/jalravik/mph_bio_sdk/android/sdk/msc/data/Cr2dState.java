/*
 * Mutable holder for CR2D state: a current point, target points in a HashMap keyed by integer, and
 * a last index and id that are both -1 until assigned.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Cr2dCurrentPoint;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Cr2dTargetPoint;

import java.util.HashMap;
import java.util.Map;

public final class Cr2dState {
	
	public Cr2dCurrentPoint currentPoint;
	
	public Map<Integer, Cr2dTargetPoint> targetPoints;
	
	public int lastIndex;
	
	public int lastId;
	
	public Cr2dState() {
			lastIndex = -1;
			lastId = -1;
			targetPoints = new HashMap<Integer, Cr2dTargetPoint>();
	}
	
}
