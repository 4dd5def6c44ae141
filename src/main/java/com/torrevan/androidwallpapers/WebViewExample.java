/*
 * Shows one feed item, whose title, date and description arrive as Intent extras, rendered as HTML
 * in a WebView with a progress bar. A button handler opens the item's full link. onCreate stores
 * the extras in the bundle field, and func reads that field later to pass keyLink on as "link" to
 * WebViewExample2Direct2TV2.
 */
package com.torrevan.androidwallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebViewExample extends Activity {
	Bundle bundle;
	public void func(View view){
		Intent myIntent = new Intent(WebViewExample.this,WebViewExample2Direct2TV2.class);
	    Bundle params = new Bundle();
	    params.putString("link",bundle.getString("keyLink"));
	    myIntent.putExtras(params);
	    startActivity(myIntent);
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        WebView wv = (WebView)findViewById(R.id.webview1);
        WebSettings settings = wv.getSettings();
        settings.setBuiltInZoomControls(true);
        bundle = this.getIntent().getExtras();
        
        // Title and date are HTML-escaped, and String.valueOf turns a missing value into the text
        // "null". The description goes in unescaped, so its own markup renders.
        String html = "<p style=\"color:black;font-size:20px\">"+TextUtils.htmlEncode(String.valueOf(bundle.getString("keyTitle")))+"<br/><br/>"+TextUtils.htmlEncode(String.valueOf(bundle.getString("keyPubdate")))+"<br/><br/><font size=\"4\">"+bundle.getString("keyDescription")+"<br/></font>";
        // Renders the built string as the page content instead of fetching it from a URL.
        wv.loadDataWithBaseURL("",html,"text/html","UTF-8","");
        
        //following is for the progress bar
        final ProgressBar Pbar = (ProgressBar)findViewById(R.id.pB1);
        Pbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress));
        wv.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress)
            {
               // Shows the bar again when a later load starts after an earlier one hid it, and
               // hides it once progress reaches 100.
               if(progress < 100 && Pbar.getVisibility() == ProgressBar.GONE){
                   Pbar.setVisibility(ProgressBar.VISIBLE);
               }
               Pbar.setProgress(progress);
               if(progress == 100) {
                Pbar.setVisibility(ProgressBar.GONE);
               }
            }
       });
	    
    }
}
