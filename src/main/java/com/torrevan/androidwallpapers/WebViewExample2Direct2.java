/*
 * Downloads the web page named by the launching intent, cuts the article part out of its HTML line
 * by line, rewrites image sizes, image paths and video embeds, and shows the result in a WebView.
 * onCreate works out an image width from the screen and starts LoadingTask. The task's
 * onPreExecute shows a blocking spinner, its doInBackground calls downloadpage to fill the shared
 * field all and then rewrites it, and its onPostExecute dismisses the spinner. The page is handed
 * to the view through runOnUiThread, and a ProgressBar follows the WebView's own loading progress.
 * Table rows found after a "<th>Round</th>" header are gathered into slot 1 of the str array, not
 * into all.
 */
package com.torrevan.androidwallpapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class WebViewExample2Direct2 extends Activity
{


  /**
   * HTML gathered by downloadpage and rewritten by doInBackground; only this string is loaded into
   * the view.
   */
  String all = null;
  String all2 = null;
  int i = 0;
   String str[] = {"", "", "", "", "", "", "", ""};
    String str2[];

    String link;
   int year;

   int k;
   
   int flag;
    WebView wv;
    ProgressDialog progressDialog;
    int width, height;
   
    /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webview3);

    wv = (WebView) findViewById(R.id.webview1);



   WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
     // Width given to every .jpg and .png tag, 25 pixels narrower than the display; e.g. a
     // 720-pixel display gives width="695".
     width = display.getWidth()-25;  // deprecated
height = display.getHeight();  // deprecated


    wv.getSettings().setBuiltInZoomControls(true);

// The launching intent must carry a "link" string extra; getExtras() returns null when an intent
// has no extras.
link = getIntent().getExtras().getString("link");



     // execute() runs onPreExecute on this thread before it returns, so the spinner is up before
     // the progress bar is wired.
     startReadRss();


         final ProgressBar Pbar;
	  Pbar = (ProgressBar) findViewById(R.id.pB1);
	  Pbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress));

  wv.setWebChromeClient(new WebChromeClient(){
      public void onProgressChanged(WebView view, int progress){
          // Shows the bar again when a new load starts after an earlier one hid it at 100.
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


    private void startReadRss() {
        LoadingTask loadTask = new LoadingTask();

        loadTask.execute();

    }


    public class LoadingTask extends AsyncTask<Void, Void, Void> {


        protected void onPostExecute(Void result) {
            if (progressDialog != null) {
                progressDialog.dismiss();

            }
        }

        protected void onPreExecute() {

            preReadRss();

        }

        protected void onProgressUpdate(Void... values) {

        }

        /**
         * Runs off the UI thread, and the order of rewrites matters. Every "width" and "height" is
         * stripped first, then one screen-derived width is added to each image, and only then are
         * the placeholders set in downloadpage expanded, so their text escapes the stripping.
         */
        protected Void doInBackground(Void... arg0) {
            all = "";

            downloadpage(link);


            all = replace(all, "width", "");
            all = replace(all, "height", "");

            // Drops an empty alt so that the next step sees .jpg" with nothing after it; e.g.
            // src="a.jpg" alt="" becomes src="a.jpg" width="695".
            all = replace(all, ".jpg\" alt=\"\"", ".jpg\"");
            all = replace(all, ".jpg\"", ".jpg\" width=\"" + width + "\"");
            all = replace(all, ".png\"", ".png\" width=\"" + width + "\"");
            all = replace(all, "src=\"/", "src=\"http://www.olympiacos.org/");
            // expand the video and thumbnail placeholders set while parsing
            all = replace(all, "-x-x-", "<p><a href='http://www.youtube.com/watch?v=");
            all = replace(all, "*_*", "width: 50px; height: 50px;");
            all = replace(all, "*-*", ".jpg\"");

            all = replace(all, "gallery_thumb", "original_max");


            String mime = "text/html";
            String encoding = "UTF-8";
            String baseURL = "";

            String data = all;

            // The view may be touched on the UI thread only.
            runOnUiThread(new Runnable() {
                public void run() {
                    wv.loadDataWithBaseURL(baseURL, data, mime, encoding, data);
                }
            });


            return null;
        }
    }



    private void preReadRss() {
        // The spinner cannot be cancelled by the user; onPostExecute or onDestroy closes it.
        progressDialog = new ProgressDialog(WebViewExample2Direct2.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog
                .setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        progressDialog.show();

    }

      /**
       * The outer loop looks only for two start markers. Each marker hands control to an inner
       * loop that reads the next lines itself, so lines consumed there are never seen by the outer
       * loop. Any exception, such as a failed connection or an out-of-range substring, is
       * swallowed by the final catch, and all keeps whatever was appended before it.
       */
      void downloadpage(String fileURL)

  {

k=0;

str2 = new String[500];

  for (int k = 0; k < str2.length; k++)
  {
	 str2 [k] = "";
  }

  try

  {

    URL url = new URL(fileURL);
    InputStream inputStream = (InputStream)url.getContent();
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

    while (true)

    {
      String str = reader.readLine();
      if (str == null)
        break;

   // Start of the article body: every following line is copied until the end marker.
   if (str.indexOf("<!-- /Content Top Full width -->") != -1)

      {

     i=0;
        while (true)

        {

     str = reader.readLine();

         if (str == null)

            break;


          // The end-marker line is kept and followed by a line break, then copying stops.
          if (str.indexOf("<!-- /#content-area -->") != -1)

          {

                 all += (str + "<br>");


     break;

  }


         // The print-link line itself is dropped. Lines are skipped until the first one that opens
         // a paragraph, span or styled div, which is appended unchanged, and continue resumes with
         // the next line without the rewriting below.
         if  (str.indexOf("<a title=\"Εκτύπωση\"") != -1)

{

   // skip to the first content line after the print link
   while (true)

        {

str = reader.readLine();


         if (str == null)

            break;


         if  (str.indexOf("<p>") != -1
		|| str.indexOf("<span style=\"") != -1
		|| str.indexOf("<p") != -1
		|| str.indexOf("<div style=") != -1)

{


          all += (str);



     break;

  }

   }

   continue;

  }


   // protect thumbnail sizes from the width/height stripping
   if  (str.indexOf("width: 50px; height: 50px;") != -1)

{
 
str = replace(str,".jpg\"", "*-*");
     
           str = replace(str,"width: 50px; height: 50px;", "*_*");
  }


         if (  str.indexOf("youtube/") != -1

|| str.indexOf("emvideo") != -1)

      {


// Takes the 11 characters after "youtube/" as the video id and replaces the whole line; e.g.
// ".../youtube/abcdefghijk..." becomes "-x-x-abcdefghijk" plus link text and closing tags, and
// doInBackground turns -x-x- into the opening anchor.
int kk = str.indexOf("youtube/");
String kkk = str.substring(kk+8, kk+19);

str = "-x-x-" + kkk + "-y-y--z-z-";


str = replace(str, "-y-y-", "'><font size=\"5\" color=\"0000FF\" >Δείτε το Βίντεο ");


str = replace(str, "-z-z-", "</font></a></p><br>");


  }


  if ( str.indexOf("<iframe") != -1



&& str.indexOf("www.youtube.com/embed/") != -1)	 

       {

// Same rewrite for an embedded iframe, taking the 11 characters after "embed/".
int kk = str.indexOf("embed/");
String kkk = str.substring(kk+6, kk+17);

str = "-x-x-" + kkk + "-y-y--z-z-";


str = replace(str, "-y-y-", "'><font size=\"5\" color=\"0000FF\" >Δείτε το Βίντεο ");
       

str = replace(str, "-z-z-", "</font></a></p><br>");
}


      all += (str);


      }

      }


 // str is null here when an inner loop ran out of input, hence the check.
 if  (str != null && str.indexOf("<th>Round</th>") != -1)

{
i=1;
           // Writes to the field array, not to the local line str, and opens a bordered table that
           // the rows below extend.
           this.str[i] += ("<h2>Season calendar " + year + "</h2><br>" + "<table border=\"5\"><tr>" + "<th>Round</th>");


     while (true)

        {

str = reader.readLine();


         if (str == null)

            break;

          if (str.indexOf("</table>") != -1)

      {

           this.str[i] += ("</table>" + "<br>");




    break;

  }

if (str.indexOf("<sup") != -1

&& 

(str.indexOf("</sup></td>") != -1
|| 
str.indexOf("</sup></th>") != -1)

){

 // Cuts one footnote from "<sup" to the end of "</sup>" (a+6 covers its 6 characters), preferring
 // the </th> form when both appear; e.g. "<td>3<sup>a</sup></td>" becomes "<td>3</td>".
 int u = str.indexOf("<sup");
   int a = str.indexOf("</sup></td>");

 if (str.indexOf("</sup></th>") != -1) a = str.indexOf("</sup></th>");


 String s = str.substring(u,a+6);

  str = replace(str, s,"");


};

// Lines containing "Sources:" are left out of the table.
if (str.indexOf("Sources:") == -1)
	

           this.str[i] += (str);




}




}





    }

    inputStream.close();
   reader.close();

    }
     catch (Exception e)
     {

    };



  }



  /**
   * Replaces every non-overlapping match from left to right; inserted text is never rescanned, so
   * replace("aaa", "aa", "b") gives "ba". pat must be non-empty, or indexOf matches at lastPos
   * forever.
   */
  static String replace(String src, String pat, String rep)
  {
    StringBuffer result = new StringBuffer();
    int pos = 0;
    int lastPos = 0;

    while ((pos = src.indexOf(pat, lastPos)) >= 0)
    {
      result.append(src.substring(lastPos, pos));
      result.append(rep);

      lastPos = pos + pat.length();
    }

    result.append(src.substring(lastPos));

    return result.toString();
  }
  
    
  @Override
    public void onDestroy() {
   
 
        // Cancels a spinner that is still showing when the activity is closed during the download.
        super.onDestroy();
 
        // Dismiss the progress dialog
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.cancel();
        }
    }    
    
}
