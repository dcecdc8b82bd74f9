package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for Google Analytics v2's Tracker: it only logs each event.
 */
public class Tracker {

	/**
	 * Only logs; nothing reaches Analytics.
	 */
	public void trackEvent(String category, String action, String label, Long value) {
		Log.i(EasyTracker.TAG, category + "/" + action + "/" + label + "/" + value);
	}
}
