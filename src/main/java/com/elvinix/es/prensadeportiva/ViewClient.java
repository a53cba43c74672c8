/*
 * Each URL the WebView asks about is loaded in that same view and reported as handled.
 */
package com.elvinix.es.prensadeportiva;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ViewClient extends WebViewClient{
	public boolean  shouldOverrideUrlLoading(WebView view, String url){
		
		view.loadUrl(url);
		
		return true;
		
	}

}
