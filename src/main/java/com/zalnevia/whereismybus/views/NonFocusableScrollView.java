/*
 * ScrollView whose constructors only pass their arguments to the superclass; its one change is in
 * requestChildFocus.
 */
package com.zalnevia.whereismybus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

public class NonFocusableScrollView extends ScrollView {

	public NonFocusableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NonFocusableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonFocusableScrollView(Context context) {
		super(context);
	}
	
	// A WebView taking focus must not make the scroll view jump to it.
	@Override
	public void requestChildFocus (View child, View focused) {
		
		// Only focused is tested, not child, so focus on a non-WebView view inside a WebView's
		// branch still reaches ScrollView.
		if(! (focused instanceof WebView)){
		super.requestChildFocus(child, focused);	
		}
	}
}
