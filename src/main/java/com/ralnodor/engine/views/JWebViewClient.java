/*
 * Every link the web view would follow goes to Utils.loadUrl instead. Returning true stops the web
 * view from loading it itself, so navigation goes through the app's request queue.
 */
package com.ralnodor.engine.views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnodor.engine.utils.Utils;

/**
 * Sends a tapped link through the app's own navigation instead of loading it in the web view.
 */
public class JWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Utils.loadUrl(url);
		return true;
	}
}
