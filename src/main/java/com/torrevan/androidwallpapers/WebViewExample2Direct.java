/*
 * Opens the address from the "link" extra in a zoomable WebView and mirrors its load progress in a
 * progress bar that hides itself when loading finishes.
 */
package com.torrevan.androidwallpapers;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebViewExample2Direct extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview3);
        WebView wv = (WebView)findViewById(R.id.webview1);
        WebSettings settings = wv.getSettings();
        settings.setBuiltInZoomControls(true);
        Bundle bundle = this.getIntent().getExtras();
        wv.loadUrl(bundle.getString("link"));
        
        final ProgressBar Pbar = (ProgressBar)findViewById(R.id.pB1);
        Pbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress));
        wv.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress)
            {
               // A bar hidden by an earlier finished load is made visible again when a later load
               // reports progress below 100.
               if(progress < 100 && Pbar.getVisibility() == ProgressBar.GONE){
                   Pbar.setVisibility(ProgressBar.VISIBLE);
               }
               Pbar.setProgress(progress);
               // Hidden only at exactly 100, the value WebChromeClient reports when a load
               // completes.
               if(progress == 100) {
                Pbar.setVisibility(ProgressBar.GONE);
               }
            }
       });
    }
}
