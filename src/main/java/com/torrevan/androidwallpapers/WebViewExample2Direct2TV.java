/*
 * Fetches the page named by the "link" extra, rewrites part of its HTML and shows it in a WebView
 * under a heading with today's date. onCreate measures the screen, formats the date and starts
 * LoadingTask. Its onPreExecute shows a spinner, and doInBackground calls downloadpage, which
 * appends the article block to the shared field all. doInBackground then rewrites all and posts
 * the load to the UI thread, and onPostExecute dismisses the spinner. Markers written during the
 * download ("*_*", "*-*", "-x-x-") are turned back into HTML only after the width and height
 * stripping, so those steps must keep their order.
 */
package com.torrevan.androidwallpapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ParseException;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WebViewExample2Direct2TV extends Activity {
    /**
     * Result of getconvertdate1; if parsing failed it is null and the heading reads "null" through
     * string concatenation.
     */
    String date = null;
    /**
     * HTML gathered by downloadpage on the background thread and rewritten in doInBackground;
     * reset to empty at the start of each task run.
     */
    String all = null;
    String all2 = null;
    int count;
    String[] lines;
    WebView wv;
    int height;
    /**
     * Screen width minus 25 pixels, written into the width attribute of .jpg and .png images; a
     * 1080-pixel display gives 1055.
     */
    int width;
    ProgressDialog progressDialog;

    /**
     * Page address from the "link" extra, read by downloadpage on the background thread.
     */
    String link;
    int flag;
    int year;
    int sectionIndex = 0;
    /**
     * Eight accumulators; downloadpage appends the round table only to index 1, and sectionIndex
     * holds the index it last switched to.
     */
    String[] sections = {"", "", "", "", "", "", "", ""};

    /**
     * Computes the width and date that doInBackground reads, then starts the download task before
     * wiring the progress bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview3);

        wv = (WebView) findViewById(R.id.webview1);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        width = display.getWidth() - 25;
        height = display.getHeight();
        Calendar c = new GregorianCalendar();
        int day = c.get(Calendar.DATE);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1; parts are not zero-padded, which the
        // yyyy-MM-dd parser accepts because it ignores letter counts for numeric fields separated
        // by '-'.
        date = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day);
        date = getconvertdate1(date);

        wv.getSettings().setBuiltInZoomControls(true);

        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so this activity must be started
        // with a "link" extra.
        link = bundle.getString("link");
        startReadRss();
        ProgressBar Pbar;
        Pbar = (ProgressBar) findViewById(R.id.pB1);
        Pbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress));
        // Shows the bar while the page renders, hides it once progress reaches 100, and shows it
        // again if a later load reports less than 100.
        wv.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress < 100 && Pbar.getVisibility() == ProgressBar.GONE) {
                    Pbar.setVisibility(ProgressBar.VISIBLE);
                }
                Pbar.setProgress(progress);
                if (progress == 100) {
                    Pbar.setVisibility(ProgressBar.GONE);
                }
            }
        });
    }

    /**
     * execute runs onPreExecute on the UI thread before doInBackground starts.
     */
    private void startReadRss() {
        new LoadingTask().execute();
    }

    /**
     * The spinner cannot be cancelled by the user and stays up until onPostExecute or onDestroy
     * removes it.
     */
    private void preReadRss() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Runs downloadpage off the UI thread; onPreExecute and onPostExecute run on the UI thread on
     * either side of it.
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
            // Called after doInBackground has posted the load, so the WebView may still be
            // rendering while the dialog closes.
            if (progressDialog != null)
                progressDialog.dismiss();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Reset so a second run does not append to the previous page's text.
            all = "";

            downloadpage(link);
            // Removes the words everywhere, including inside style values, which is why
            // downloadpage first masked thumbnail image names and their 50 px style.
            all = replace(all, "width", "");
            all = replace(all, "height", "");
            // Turns '.jpg" alt=""' into '.jpg"' before the width is appended, so such images end
            // as '.jpg" width="1055"' for a 1055-pixel width.
            all = replace(all, ".jpg\" alt=\"\"", ".jpg\"");
            // Must run after the stripping above, or the inserted width attributes would be
            // removed again; masked thumbnails ("*-*") get no width here.
            all = replace(all, ".jpg\"", ".jpg\" width=\"" + width + "\"");
            all = replace(all, ".png\"", ".png\" width=\"" + width + "\"");
            // Makes root-relative image paths absolute against a fixed site root, because the page
            // is loaded with an empty base URL.
            all = replace(all, "src=\"/", "src=\"http://www.olympiacos.org/");
            // This expands the video marker written in downloadpage into a watch-page link. The
            // video id follows the marker directly.
            all = replace(all, "-x-x-", "<p><a href=\'http://www.youtube.com/watch?v=");
            // Unmasks thumbnails only now, after stripping and width insertion, so they keep their
            // 50 px size and no full-screen width.
            all = replace(all, "*_*", "width: 50px; height: 50px;");
            all = replace(all, "*-*", ".jpg\"");
            all = replace(all, "gallery_thumb", "original_max");

            // Date heading placed above the rewritten page text.
            String head = "<h2>" + date + "</h2><hr><hr><p>";
            String html = head + all;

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
     * Streams the page line by line and copies the lines after a '<div class="block">' line,
     * rewritten tag by tag, into all up to the first end marker. A line containing
     * '<th>Round</th>' starts a table copy into sections[1] that runs until '</table>'. Any
     * exception, such as a malformed URL or a network error, is swallowed, and all keeps whatever
     * was appended before it.
     */
    void downloadpage(String link) {
        InputStream in;
        BufferedReader buffer;
        lines = new String[500];
        count = 0;
        for (int i = 0; i < lines.length; i++)
            lines[i] = "";

        try {
            String line2;

            // getContent on an http URL returns an InputStream, hence the cast; the reader decodes
            // with the platform default charset.
            URL url = new URL(link);
            in = (InputStream) url.getContent();
            buffer = new BufferedReader(new InputStreamReader(in));
            line2 = buffer.readLine();

            while (line2 != null) {
                if (line2.indexOf("<div class=\"block\">") != -1) {
                    sectionIndex = 0;
                    line2 = buffer.readLine();
                    while (line2 != null) {
                        // End markers, one of which is a fixed Greek heading: the matching line is
                        // appended unchanged with a trailing <br> and copying stops.
                        if (line2.indexOf("</div></div>") != -1 || line2.indexOf("<div class=\"right-column\">") != -1 || line2.indexOf("ΤΕΛΕΥΤΑΙΕΣ ΕΙΔΗΣΕΙΣ") != -1) {
                            all = all + line2 + "<br>";
                            break;
                        }
                        // Inserts " - " after the colon and the two characters following it,
                        // keeping text through '</h1>' and dropping anything after it. For
                        // '<h1>ab: cd</h1>', i1 is 6 and i2 is 10, giving '<h1>ab: c' + ' - ' +
                        // 'd</h1>'. A missing '</h1>' can make the bounds invalid, and the
                        // exception ends the whole download through the outer catch.
                        if (line2.indexOf("<h1>") != -1) {
                            int i1 = line2.indexOf(":");
                            int i2 = line2.indexOf("</h1>");
                            line2 = replace(line2, line2, line2.substring(0, i1 + 3) + " - " + line2.substring(i1 + 3, i2 + 5));
                        }
                        // Tag mapping applied to every copied line: h1 becomes h2, p becomes b and
                        // strong becomes h3.
                        line2 = replace(line2, "<h1>", "<h2>");
                        line2 = replace(line2, "</h1>", "</h2>");
                        line2 = replace(line2, "<p>", "<b>");
                        line2 = replace(line2, "</p>", "</b>");
                        line2 = replace(line2, "<strong>", "<h3>");
                        line2 = replace(line2, "</strong>", "</h3>");
                        line2 = replace(line2, "<div class=\"block\">", "<div class=\"block\"><hr>");

                        // The anchor line with this title is not copied. Reading skips ahead to
                        // the first line containing '<p' (which also covers '<p>') or an inline
                        // span style, appends it without the tag mapping, then resumes with the
                        // line after it.
                        if (line2.indexOf("<a title=\"Εκτύπωση\"") != -1) {
                            line2 = buffer.readLine();
                            while (line2 != null) {
                                if (line2.indexOf("<p>") != -1 || line2.indexOf("<span style=\"") != -1 || line2.indexOf("<p") != -1) {
                                    all = all + line2;
                                    break;
                                }
                                line2 = buffer.readLine();
                            }
                            line2 = buffer.readLine();
                            continue;
                        }
                        // mask thumbnail sizes so the later width/height stripping leaves them intact
                        if (line2.indexOf("width: 50px; height: 50px;") != -1) {
                            line2 = replace(line2, ".jpg\"", "*-*");
                            line2 = replace(line2, "width: 50px; height: 50px;", "*_*");
                        }

                        // embedded video becomes a link; "-x-x-" is expanded to the watch URL later
                        if (line2.indexOf("<iframe") != -1 && line2.indexOf("www.youtube.com/embed/") != -1) {
                            // Takes the 11 characters after 'embed/' (6 characters) as the video
                            // id: with 'embed/' at index 40 the id spans indices 46 to 56. A
                            // shorter tail throws and ends the download through the outer catch.
                            int ind = line2.indexOf("embed/");
                            String video = line2.substring(ind + 6, ind + 17);
                            // The -y-y- and -z-z- placeholders become the link text and closing
                            // tags right away, while -x-x- is left for doInBackground.
                            line2 = "-x-x-" + video + "-y-y--z-z-";
                            line2 = replace(line2, "-y-y-", "\'><font size=\"5\" color=\"0000FF\" >Δείτε το Βίντεο ");
                            line2 = replace(line2, "-z-z-", "</font></a></p><br>");
                        }

                        all = all + line2;
                        line2 = buffer.readLine();
                    }
                }

                // Also tested on the line that ended a block copy, so a table header on that same
                // line is still caught.
                if (line2 != null && line2.indexOf("<th>Round</th>") != -1) {
                    sectionIndex = 1;
                    // Heading text uses the year field.
                    sections[sectionIndex] = sections[sectionIndex] + "<h2>Season calendar " + year + "</h2><br>" +
                            "<table border=\"5\"><tr>" +
                            "<th>Round</th>";

                    line2 = buffer.readLine();
                    while (line2 != null) {
                        if (line2.indexOf("</table>") != -1) {
                            sections[sectionIndex] = sections[sectionIndex] + "</table>" + "<br>";
                            break;
                        }
                        // Cuts from '<sup' through '</sup>' (6 characters) and keeps the closing
                        // cell tag: 'x<sup>1</sup></td>' has i1 1 and i2 7, so indices 1 to 12 go
                        // and 'x</td>' remains. When both closing forms are present, the '</th>'
                        // one sets i2.
                        if (line2.indexOf("<sup") != -1 && (line2.indexOf("</sup></td>") != -1 || line2.indexOf("</sup></th>") != -1)) {
                            int i1 = line2.indexOf("<sup");
                            int i2 = line2.indexOf("</sup></td>");
                            if (line2.indexOf("</sup></th>") != -1)
                                i2 = line2.indexOf("</sup></th>");
                            line2 = replace(line2, line2.substring(i1, i2 + 6), "");
                        }

                        // Lines containing "Sources:" are left out of the table.
                        if (line2.indexOf("Sources:") == -1)
                            sections[sectionIndex] = sections[sectionIndex] + line2;
                        line2 = buffer.readLine();
                    }
                }

                // Advances the outer scan; after a block or table copy this moves past the line
                // that ended it, and at end of stream readLine keeps returning null.
                line2 = buffer.readLine();
            }
            in.close();
            buffer.close();
        } catch (Exception e) {
        }
    }

    /**
     * Parses a yyyy-MM-dd string and formats it as full weekday, two-digit day, full month name
     * and year in the default locale. It returns null if parsing fails.
     */
    public String getconvertdate1(String datum) {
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
     * Replaces each non-overlapping literal match from left to right without rescanning inserted
     * text: replace("abcab", "ab", "x") finds 0 and 3 and gives "xcx". pattern must be non-empty,
     * because an empty pattern is found again at s and s never advances.
     */
    static String replace(String str, String pattern, String replace) {
        int s = 0;
        int e = 0;
        StringBuffer result = new StringBuffer();

        while ((e = str.indexOf(pattern, s)) >= 0) {
            result.append(str.substring(s, e));
            result.append(replace);
            s = e + pattern.length();
        }
        result.append(str.substring(s));
        return result.toString();
    }

    /**
     * Cancels a spinner that is still showing when the activity is destroyed before onPostExecute
     * runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }
}
