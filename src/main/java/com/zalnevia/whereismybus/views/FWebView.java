/*
 * WebView that installs a LinkClient in every constructor, so tapped links open inside this same
 * view.
 */
package com.zalnevia.whereismybus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FWebView extends WebView {

	public FWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWebViewClient(new LinkClient());
	}

	public FWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new LinkClient());
	}

	public FWebView(Context context) {
		super(context);
		setWebViewClient(new LinkClient());
	}

	

	/**
	 * This does not override any WebView method and runs only when LinkClient calls it. Returning
	 * true tells WebView the URL is handled here, and loadUrl then opens it in the same view.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		view.loadUrl(url);
		return true;
	}

	/** Hands each tapped link to shouldOverrideUrlLoading above. */
	private class LinkClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return FWebView.this.shouldOverrideUrlLoading(view, url);
		}
	}
}
