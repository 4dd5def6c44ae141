/*
 * Shows an HTML string passed in the "keyDescription" extra in a zoomable WebView, with a progress
 * bar that is visible while rendering reports less than 100 and hidden at 100.
 */
package com.torrevan.androidwallpapers;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebViewExample4 extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webview3);

    WebView wv = (WebView) findViewById(R.id.webview1);
    wv.getSettings().setBuiltInZoomControls(true);

    Bundle bundle = getIntent().getExtras();
    String all = bundle.getString("keyDescription");

    // Content comes entirely from the extra, with an empty base URL; if the intent has no extras,
    // getExtras returns null and the call above throws.
    wv.loadDataWithBaseURL("", all, "text/html", "UTF-8", "");
    ProgressBar Pbar;
    Pbar = (ProgressBar) findViewById(R.id.pB1);
    Pbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress));
    // Attached after loading has started; the bar's visibility switches on the 100 threshold.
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
