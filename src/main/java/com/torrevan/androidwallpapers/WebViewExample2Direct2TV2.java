/*
 * Fetches the page named by the "link" extra, copies the lines inside its post_content div into
 * the shared field all, rewrites image sizes and shows the result in a WebView. onCreate sets the
 * image width, the year and the date, then starts LoadingTask. Its onPreExecute shows a spinner,
 * doInBackground downloads and rewrites the text and posts the load to the UI thread, and
 * onPostExecute dismisses the spinner. downloadpage also gathers a round table into sections[1]
 * under a heading with the current year.
 */
package com.torrevan.androidwallpapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WebViewExample2Direct2TV2 extends Activity {
  String date=null;
  String all=null;
  String all2=null;
  int count;
  String[] lines;
  WebView wv;
  int height;
  int width;
  ProgressDialog progressDialog;

  String link;
  int flag;
  int year;
  int sectionIndex=0;
  String[] sections={"", "", "", "", "", "", "", ""};


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webview3);

    wv = (WebView) findViewById(R.id.webview1);
    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    // Width for .jpg and .png images: display width minus 25 pixels.
    width=display.getWidth()-25;
    height=display.getHeight();
    Calendar c = new GregorianCalendar();
    int day = c.get(Calendar.DATE);
    int month= c.get(Calendar.MONTH)+1;
    // Stored in the field, which the round table heading in downloadpage reads.
    year= c.get(Calendar.YEAR);
    date=String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day);
    date=getconvertdate1(date);


    wv.getSettings().setBuiltInZoomControls(true);

    Bundle bundle = getIntent().getExtras();
    // getExtras returns null when the intent has no extras, so a "link" extra is required.
    link = bundle.getString("link");
    startReadRss();
    ProgressBar Pbar;
    Pbar = (ProgressBar) findViewById(R.id.pB1);
    Pbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress));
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

  private void startReadRss() {
    new LoadingTask().execute();
  }

  private void preReadRss() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setMessage(getResources().getString(R.string.loading));
    progressDialog.setCancelable(false);
    progressDialog.show();
  }
  /**
   * Runs downloadpage off the UI thread, with the spinner shown before it and dismissed after it
   * on the UI thread.
   */
  public class LoadingTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected void onPreExecute() {
      preReadRss();
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(Void result) {
          if (progressDialog != null)
            progressDialog.dismiss();

    }

    @Override
    protected Void doInBackground(Void... arg0) {

    // Reset so each run starts from empty text.
    all="";
      
    downloadpage(link);
      // Strips the words width and height everywhere before new width attributes are added, so the
      // inserted ones survive.
      all=replace(all,"width","");
      all=replace(all,"height","");
      all=replace(all,".jpg\" alt=\"\"",".jpg\"");
      // With a 720-pixel display, width is 695, so 'a.jpg"' becomes 'a.jpg" width="695"'.
      all=replace(all,".jpg\"",".jpg\" width=\""+width+"\"");
      all=replace(all,".png\"",".png\" width=\""+width+"\"");
      all=replace(all,"-x-x-","<p><a href='http://www.youtube.com/watch?v=");
      all=replace(all,"*_*","width: 50px; height: 50px;");
      all=replace(all,"*-*",".jpg\"");
      all=replace(all,"gallery_thumb","original_max");

    // The page is shown as copied, without a date heading.
    String html = all;

    // The view may be touched on the UI thread only.
    runOnUiThread(new Runnable() {
      public void run() {
        wv.loadDataWithBaseURL("", html, "text/html", "UTF-8", html);
      }
    });
      return null;
    }

  }

  /**
   * Copies each line after a '<div class="post_content">' line, unchanged, into all up to but not
   * including the first end marker. Several such divs are appended one after another. Any
   * exception ends the read silently and keeps what was appended so far.
   */
  void downloadpage(String  link) {
  InputStream in;
  BufferedReader buffer;
  lines = new String[500];
  count=0;
  for(int i=0;i<lines.length;i++)
    lines[i]="";

  try{
    String line2;


    URL url= new URL(link);
    in=(InputStream)url.getContent();
    buffer=new BufferedReader(new InputStreamReader(in));
    line2=buffer.readLine();

    while(line2!=null) {
      if (line2.indexOf("<div class=\"post_content\">") != -1){
        // Logs the start and end marker lines at debug level under tag "tag".
        Log.d("tag","++++"+line2);
        line2=buffer.readLine();
        while(line2!=null) {
          // The end marker line is not copied, but the round table test below still inspects it.
          if (line2.indexOf("</div> <!-- end .post_content -->") != -1 || line2.indexOf("<div class=\'post_tags\'>") != -1 || line2.indexOf("<table id=\"author_bio\">") != -1) {
            Log.d("tag","++++"+line2);
            break;
          }
          all=all+line2;
          line2=buffer.readLine();
        }
      }
      if (line2 != null && line2.indexOf("<th>Round</th>") != -1) {
        sectionIndex = 1;
        sections[sectionIndex] = sections[sectionIndex] + "<h2>Season calendar " + year + "</h2><br>"+
            "<table border=\"5\"><tr>"+
            "<th>Round</th>";

        line2 = buffer.readLine();
        while (line2 != null) {
          if (line2.indexOf("</table>") != -1) {
            sections[sectionIndex] = sections[sectionIndex] + "</table>"+"<br>";
            break;
          }
          // Cuts from '<sup' through '</sup>' and keeps the closing cell tag: 'x<sup>1</sup></td>'
          // becomes 'x</td>'.
          if(line2.indexOf("<sup")!=-1&&(line2.indexOf("</sup></td>")!=-1||line2.indexOf("</sup></th>")!=-1)){
            int i1=line2.indexOf("<sup");
            int i2=line2.indexOf("</sup></td>");
            if(line2.indexOf("</sup></th>")!=-1)
              i2=line2.indexOf("</sup></th>");
            line2=replace(line2,line2.substring(i1, i2+6),"");
          }

          // Lines containing "Sources:" are left out of the table.
          if(line2.indexOf("Sources:")==-1)
            sections[sectionIndex] = sections[sectionIndex] + line2;
          line2 = buffer.readLine();
        }
      }


      // Advances the outer scan; after a copy this moves past the line that ended it.
      line2 = buffer.readLine();
    }
    in.close();
    buffer.close();

  }catch(Exception e){
  }
}

  /**
   * Formats a yyyy-MM-dd string as full weekday, two-digit day, full month name and year in the
   * default locale, or returns null if parsing fails.
   */
  public String getconvertdate1(String datum){
    DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat df2 = new SimpleDateFormat("EEEE, dd MMMM yyyy");
    String outputText = null;
    try {
      Date d = df1.parse(datum);
      String olddate = df2.format(d);
      outputText = olddate;


    } catch (ParseException e) {
    } catch (java.text.ParseException e) {
      e.printStackTrace();
    }

    return outputText;
  }

  /**
   * Literal, non-overlapping, left-to-right replacement; "abcab" with "ab" to "x" gives "xcx".
   * pattern must be non-empty, or the loop never advances.
   */
  static String replace(String str, String pattern, String replace) {
    int s = 0;
    int e = 0;
    StringBuffer result = new StringBuffer();

    while ((e = str.indexOf(pattern, s)) >= 0) {
      result.append(str.substring(s, e));
      result.append(replace);
      s = e+pattern.length();
    }
    result.append(str.substring(s));
    return result.toString();
  }

  /**
   * Cancels a spinner that is still showing when the activity is destroyed mid-download.
   */
  @Override
  public void onDestroy() {
    super.onDestroy(); 
    if(progressDialog != null && progressDialog.isShowing())
      progressDialog.cancel();
  }

  
}
