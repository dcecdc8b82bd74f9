package com.zalnevia.whereismybus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FWebView extends WebView {

	public FWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public FWebView(Context context) {
		super(context);
	}

	

	/**
	 * Loads the given URL into the passed view and always returns true.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String urls) {
		
		view.loadUrl(urls);
		return true;
	}
}
