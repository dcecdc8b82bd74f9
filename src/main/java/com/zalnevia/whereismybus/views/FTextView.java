/*
 * Each constructor applies App.proxima_semibold, so the face holds whether the view is inflated
 * from layout XML or built in code; the field must already be set when any of these views is
 * created.
 */
package com.zalnevia.whereismybus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalnevia.whereismybus.App;

/**
 * A TextView in the app's semibold face, which App loads at start.
 */
public class FTextView extends TextView {

	public FTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(App.proxima_semibold);
	}

	public FTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(App.proxima_semibold);
	}

	public FTextView(Context context) {
		super(context);
		setTypeface(App.proxima_semibold);
	}
}
