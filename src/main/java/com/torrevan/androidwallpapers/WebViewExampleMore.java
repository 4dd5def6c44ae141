/*
 * Shows the title, publication date and body passed in the launching intent's extras as styled
 * HTML in a zoomable WebView.
 */
package com.torrevan.androidwallpapers;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewExampleMore extends Activity {
	
	@Override
	public void onCreate(Bundle extra) {
		super.onCreate(extra);
		setContentView(R.layout.webview3);	
		WebView wv;
		wv = (WebView) findViewById(R.id.webview1);
		wv.getSettings().setBuiltInZoomControls(true);
		Bundle bundle = getIntent().getExtras();	
		// Each extra is concatenated into the markup as is, so any HTML in the encoded body is
		// rendered, not escaped.
		String html = "<p style=\"color:black;font-size:20px\">" + bundle.getString("keyTitle") + "<p>"
				+ bundle.getString("keyPubdate") + "<p><p style=\"color:black;font-size:20px\">" + bundle.getString("keyEncoded") + "<p>";
		wv.loadDataWithBaseURL("", html, "text/html", "UTF-8","");
	}
}
