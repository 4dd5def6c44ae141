/*
 * Shows a feed item's title, publication date and description from intent extras as styled HTML in
 * a zoomable WebView. func opens WebViewExample2Direct with the item's link. onCreate stores the
 * extras in bundle, which func reads, so func must run only after onCreate.
 */
package com.torrevan.androidwallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebViewExampleBlog extends Activity{
  Bundle bundle;
	/**
	 * Passes the "keyLink" extra on under the key "link", which is the key WebViewExample2Direct
	 * is started with.
	 */
	public void func(View view){
		Intent in=new Intent(WebViewExampleBlog.this,WebViewExample2Direct.class);
		Bundle b=new Bundle();        
		b.putString("link",bundle.getString("keyLink"));
		in.putExtras(b);
		startActivity(in);	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.webviewblog);

	  WebView wv = (WebView) findViewById(R.id.webview1);
	  wv.getSettings().setBuiltInZoomControls(true);

	  bundle = getIntent().getExtras();
	  // Extras are inserted without escaping, so any markup in them renders, and a missing extra
	  // shows as the text null.
	  String all = "<p style=\"color:black;font-size:20px\">"+bundle.getString("keyTitle")+"<br/><br/>"+bundle.getString("keyPubdate")+
	      "<br/><br/><font size=\"4\">"+bundle.getString("keyDescription")+"<br/></font>";

	  wv.loadDataWithBaseURL("", all, "text/html", "UTF-8", "");

	  ProgressBar Pbar;
	  Pbar = (ProgressBar) findViewById(R.id.pB1);
	  Pbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress));
	  // Keeps the bar visible while rendering reports less than 100 and hides it at 100.
	  wv.setWebChromeClient(new WebChromeClient() {
	    public void onProgressChanged(WebView view, int progress) {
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
