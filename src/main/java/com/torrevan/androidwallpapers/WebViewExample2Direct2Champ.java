/*
 * Downloads the page named by the launching intent and keeps one block of its HTML for display in
 * a WebView, restyling headings and paragraphs on the way. onCreate computes a screen-derived
 * image width and starts LoadingTask. That task shows a blocking spinner, runs downloadpage off
 * the UI thread to fill the shared field all, applies global rewrites, posts the result to the
 * view with runOnUiThread, and then dismisses the spinner. Rows after a "<th>Round</th>" header go
 * into slot 1 of the str array instead of all. A ProgressBar follows the WebView's own load
 * progress.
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

public class WebViewExample2Direct2Champ extends Activity
{


  /**
   * HTML gathered by downloadpage and rewritten by doInBackground; it is the only text shown.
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
     // Image width used for every .jpg and .png, the display width less 25; e.g. 1080 gives
     // width="1055".
     width = display.getWidth()-25;  // deprecated

height = display.getHeight();  // deprecated


    wv.getSettings().setBuiltInZoomControls(true);

// The launching intent must supply a "link" string extra, which is read before the task that
// downloads it starts.
link = getIntent().getExtras().getString("link");



     // onPreExecute runs inside execute() on this thread, so the spinner shows at once.
     startReadRss();


         final ProgressBar Pbar;
	  Pbar = (ProgressBar) findViewById(R.id.pB1);
	  Pbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress));

  wv.setWebChromeClient(new WebChromeClient(){
      public void onProgressChanged(WebView view, int progress){
          // Makes the bar visible again when a later load starts after an earlier one reached 100
          // and hid it.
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
         * Runs in the background. All "width" and "height" text is stripped before the screen
         * width is added to images, and the *_* and *-* placeholders are restored last, so
         * thumbnail styles survive. Reordering these steps would strip or resize them.
         */
        protected Void doInBackground(Void... arg0) {
            all = "";

            downloadpage(link);


            all = replace(all, "width", "");
            all = replace(all, "height", "");

            // Removing an empty alt lets the next rule match .jpg" and append the width right
            // after it.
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
        // The spinner cannot be cancelled; onPostExecute or onDestroy closes it.
        progressDialog = new ProgressDialog(WebViewExample2Direct2Champ.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog
                .setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        progressDialog.show();

    }

      /**
       * Each start marker hands control to an inner loop that reads the following lines itself, so
       * the outer loop never sees those lines. Any exception, including a network failure or an
       * out-of-range substring, ends the read silently through the catch, and all keeps what was
       * appended so far.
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

   // The block opener itself is not copied; copying starts with the next line.
   if (str.indexOf("<div class=\"block\">") != -1) 

      {

     i=0;   
        while (true)

        {

     str = reader.readLine();
            
         if (str == null)

            break;           


          // Any of three end markers stops copying; that line is kept and followed by a line
          // break.
          if (str.indexOf("</div></div>") != -1
	|| str.indexOf("<div class=\"right-column\">") != -1
	
	|| str.indexOf("ΤΕΛΕΥΤΑΙΕΣ ΕΙΔΗΣΕΙΣ") != -1)

{

                 all += (str) + "<br>";


     break;

  }
          
          // put a separator after the date prefix of the headline
          if (str.indexOf("<h1>") != -1)
	  {
               // Inserts " - " two characters after the first colon, up to and including "</h1>"
               // (v+5); e.g. "<h1>19:30News</h1>" becomes "<h1>19:30 - News</h1>". Passing the
               // line as both pattern and source replaces the whole line.
               int t = str.indexOf(":"); 
       	       int v = str.indexOf("</h1>");
    	       str = replace(str, str, (str.substring(0,t+3) + " - " + str.substring(t+3,v+5)));
          }

// Every copied line gets h1 turned into h2, p into b and strong into h3 before the checks below.
str = replace(str, "<h1>", "<h2>");
str = replace(str, "</h1>", "</h2>");
str = replace(str, "<p>", "<b>");
str = replace(str, "</p>", "</b>");
str = replace(str, "<strong>", "<h3>");
str = replace(str, "</strong>", "</h3>");

// Adds a horizontal rule after any later block opener inside the copied section.
str = replace(str, "<div class=\"block\">", "<div class=\"block\"><hr>");
 

   // The print-link line is dropped. Lines are skipped until the first one that starts a paragraph
   // or styled span, and it is appended as read, without the tag rewrites. continue then skips the
   // thumbnail and video steps.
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
		|| str.indexOf("<p") != -1)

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
 
// Hides the 50px style and its .jpg" as *_* and *-*, so the stripping and width insertion in
// doInBackground pass over them.
str = replace(str,".jpg\"", "*-*");
     
           str = replace(str,"width: 50px; height: 50px;", "*_*");
  }


  if ( str.indexOf("<iframe") != -1



&& str.indexOf("www.youtube.com/embed/") != -1)	 

       {

// Takes the 11 characters after "embed/" as the video id and replaces the whole line with "-x-x-"
// + id + link text and closing tags; doInBackground later expands -x-x- into the opening anchor.
int kk = str.indexOf("embed/");
String kkk = str.substring(kk+6, kk+17);

str = "-x-x-" + kkk + "-y-y--z-z-";


str = replace(str, "-y-y-", "'><font size=\"5\" color=\"0000FF\" >Δείτε το Βίντεο ");
       

str = replace(str, "-z-z-", "</font></a></p><br>");
}
      all += (str);


      }

      }


 // str is null here when an inner loop hit the end of input, hence the check before looking for a
 // table header.
 if  (str != null && str.indexOf("<th>Round</th>") != -1)

{
i=1;
           // Targets the field array, not the local line, and opens a bordered table that the rows
           // below extend.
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

 // Cuts from "<sup" to the end of "</sup>" (a+6), using the </th> form if present; e.g.
 // "<th>Round<sup>1</sup></th>" becomes "<th>Round</th>".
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
   * Replaces non-overlapping matches left to right without rescanning inserted text, so
   * replace("aaa", "aa", "b") yields "ba". An empty pat would match at lastPos forever.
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
   
 
        // Closes a spinner still showing when the activity is destroyed mid-download.
        super.onDestroy();
 
        // Dismiss the progress dialog
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.cancel();
        }
    }    
    
}
