/*
 * Opens the address passed in the "link" extra in a WebView, with no zoom controls and no progress
 * bar.
 */
package com.torrevan.androidwallpapers;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewExample2 extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview3);
        WebView wv = (WebView)findViewById(R.id.webview1);
        Bundle bundle = this.getIntent().getExtras();
        wv.loadUrl(bundle.getString("link"));
    }
}
