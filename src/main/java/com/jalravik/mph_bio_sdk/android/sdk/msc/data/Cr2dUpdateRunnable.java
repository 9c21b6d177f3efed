package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Cr2dCurrentPoint;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Cr2dPoint;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Cr2dTargetPoint;
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureCR2DListener;

/**Runnable forwarding a CR2D update to the listener*/
public final class Cr2dUpdateRunnable implements Runnable {

	private Cr2dPoint point;

	private BioCaptureCR2DListener listener;

	/**
	 * Only set by the condition constructor; the point constructors leave both counts at 0.
	 */
	private int conditionSecond;

	private int conditionFirst;

	/** Constructor to notify current point update*/
	public Cr2dUpdateRunnable(Cr2dCurrentPoint cr2dCurrentPoint,
			BioCaptureCR2DListener listener) {
		this.point = cr2dCurrentPoint;
		this.listener = listener;
	}

	/**Constructor to notify target point update*/
	public Cr2dUpdateRunnable(final Cr2dTargetPoint cr2dTargetPoint,
		final BioCaptureCR2DListener listener) {
		this.point = cr2dTargetPoint;
		this.listener = listener;
	}

	/**Constructor to notify target condition update*/
	public Cr2dUpdateRunnable(BioCaptureCR2DListener listener,
			int left, int total) {
		this.listener = listener;
		this.conditionFirst = left;
		this.conditionSecond = total;
	}

	/**Notifies the listener of the stored update*/
	@Override
	public final void run()
	{
		// A point marks a point update; a null point marks a condition update. Without a listener
		// nothing happens.
		if(point != null && listener != null) {
			if (point instanceof Cr2dCurrentPoint) {
				listener.onCurrentUpdated((Cr2dCurrentPoint) point);
			} else if (point instanceof Cr2dTargetPoint) {
				listener.onTargetUpdated((Cr2dTargetPoint) point);
			}
		}

		else if(listener != null && point == null) {
			// Passes total first and the left count second, the reverse of the constructor's
			// argument order.
			listener.onTargetsConditionUpdated(conditionSecond , conditionFirst);
		}
	}
}
