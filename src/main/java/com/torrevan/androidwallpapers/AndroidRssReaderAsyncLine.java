/*
 * Fetches the RSS feed whose URL comes in the launching intent's "name" extra and shows its items
 * in a list. A background task first reads the raw feed text, splits it into lines around known
 * tags, and scrapes titles, links, comment links, descriptions and dates into parallel arrays. It
 * then parses the same URL again with a SAX RSSHandler to get the RSSFeed whose item list backs
 * the adapter. Each row and each tap reads the scraped arrays by position. For URLs containing
 * "yahoo", rows are reordered newest-first through the pos array built by sort. Loading starts
 * only when a Wi-Fi or mobile network reports connected.
 */
package com.torrevan.androidwallpapers;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AndroidRssReaderAsyncLine extends ListActivity{

	ProgressDialog progressDialog;
	/**
	 * Parallel arrays filled by readRss. A list position indexes each of them directly in the
	 * adapter and in onListItemClick, so entry i in each array lines up only when every item adds
	 * exactly one entry to each.
	 */
	String[] description = null;
	String[] title  = null;
	String[] pubdate = null;
	String[] link = null;
	String[] link2 = null;
	/**
	 * Feed URL from the intent extra; it is also tested for "yahoo" to decide whether rows go
	 * through the pos ordering.
	 */
	String name = "";
	String loading = null;
	Bundle bundle;
	private RSSFeed myRssFeed = null;
	/**
	 * width is the display width minus 20 pixels and is written into description HTML as image and
	 * frame width; for example, a 720-pixel display gives 700.
	 */
	int width, height;
	TextView feedTitle, feedDescribtion, feedPubdate;
	/**
	 * HaveNetworkConnection only ever sets these to true; the Wi-Fi flag also selects the larger
	 * image path segment in descriptions.
	 */
	boolean HaveConnectedWifi = false;
	boolean HaveConnectedMobile = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);
		// This call is made for its side effect of setting the two network flags; the check that
		// decides whether to load makes the same call again below.
		HaveNetworkConnection();

		//Loading...
		loading="Loading ...";
		//Menu News - Title
		bundle = getIntent().getExtras();
	    // Requires extras carrying a "name" string; if the activity starts without extras, bundle
	    // is null and this call throws.
	    name = bundle.getString("name");
		
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		width = display.getWidth()-20; height=display.getHeight();
		
		feedTitle = (TextView) findViewById(R.id.feedtitle);
		feedDescribtion = (TextView) findViewById(R.id.feeddescribtion);
		feedPubdate = (TextView) findViewById(R.id.feedpubdate);
		
		// start only if internet
		if(HaveNetworkConnection()){startReadRss();}
		else {feedTitle.setText(getResources().getString(R.string.internet));
			 // Offline path: the list is left empty and no loading task is started.
			 feedDescribtion.setText("");
			 feedPubdate.setText("");
			}
		
	}

	private void startReadRss(){
		// The task runs preReadRss on the UI thread, readRss in the background, and then
		// displayRss with dialog dismissal back on the UI thread.
		new RssLoadingTask().execute();
	}

	private void preReadRss(){
		feedTitle.setText("");
		feedDescribtion.setText("");
		feedPubdate.setText("");
		// Clears any earlier list so a new load starts from an empty screen while the spinner
		// shows.
		setListAdapter(null);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(loading);	
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * Replaces every literal, non-regex occurrence from left to right without overlap; e.g.
	 * replace("aXbXa","X","--") appends "a--", then "b--", then the tail "a". The pattern must be
	 * non-empty, because an empty pattern matches at s every time and the loop never ends.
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
	
	void msg(String str) {
	    Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	/**
	 * Filled by sort: pos[i] is the index in title/pubdate of the i-th newest item. It stays null
	 * until sort runs.
	 */
	int[] pos;
	private void readRss(){
	
		// 201 slots hold up to 200 titles, because the scan loop stops once tpos reaches 200.
		description = new String[201];
		title  = new String[201];
		link = new String[201];
		pubdate = new String[201];
		link2 = new String[201];
		int tpos=0, ppos=0, dpos=0, lpos=0, lpos2=0;
		
		try{
			URL website=new URL(name);
			URLConnection connection=website.openConnection();		
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			URL oracle = new URL(name);
			
			BufferedReader in2 = new BufferedReader(new InputStreamReader(oracle.openStream()));
			String inputLine="", inputLine2;
			// Lines are joined with no separator, so the feed's own line breaks are lost; the
			// replacements below insert new breaks around the tags the scan looks for.
			while ((inputLine2 = in2.readLine()) !=null) {
				inputLine+=inputLine2;
			}
			in.close();
			in2.close();
// The order matters: "&amp;" is decoded before "&lt;"/"&gt;", so "&amp;lt;" ends up as "<". The
// patterns that still contain "&lt;" must run before "&lt;" is turned into "<". The last step
// gives an empty self-closed description placeholder text so it is still picked up as a
// description line.
inputLine= replace(inputLine,"<item>","<item>\n");
inputLine= replace(inputLine,"</item>","</item>\n");
inputLine= replace(inputLine,"</title>","</title>\n");
inputLine= replace(inputLine,"<link>","\n<link>");
inputLine= replace(inputLine,"</link>","</link>\n");			
inputLine= replace(inputLine,"</pubDate>","</pubDate>\n");
inputLine= replace(inputLine,"<pubDate>","\n<pubDate>");
inputLine= replace(inputLine,"<comments>","\n<comments>");
inputLine= replace(inputLine,"</comments>","</comments>\n");
inputLine= replace(inputLine,"</description>","</description>\n");
inputLine= replace(inputLine,"<description>","<description>\n");
inputLine= replace(inputLine,"</guid>","</guid>\n");
inputLine= replace(inputLine,"</author>","</author>\n");
inputLine= replace(inputLine,"&amp;","&");
inputLine= replace(inputLine,"&lt;a href='http://www.androidpolice.com/","\n&lt;a href='http://www.androidpolice.com/");
inputLine= replace(inputLine,"&lt;/div&gt;&lt;iframe","&lt;/div&gt;&lt;br /&gt;&lt;iframe");
inputLine= replace(inputLine,"&lt;embed","\n&lt;embed");
inputLine= replace(inputLine,"&gt;&lt;/iframe&gt;&lt;br /&gt;&lt;iframe allowfullscreen","&gt;&lt;/iframe&gt;&lt;br /&gt;&lt;br /&gt;&lt;iframe allowfullscreen");
inputLine= replace(inputLine,"&lt;","<");
inputLine= replace(inputLine,"<script","\n<script");
inputLine= replace(inputLine,"&gt;",">");
inputLine= replace(inputLine,"<iframe","\n<iframe");
inputLine= replace(inputLine,"&#039;","'");
inputLine= replace(inputLine,"<description/>","<description>\nPress link to Read More</description>\n");

			BufferedReader in1 = new BufferedReader(new StringReader(inputLine));
			
			// flag turns on at the first "<item>" line and is never cleared, so channel-level
			// title, link and description lines before the first item are skipped.
			int flag=0;
			while (((inputLine = in1.readLine()) !=null) && tpos<200){
				
				if(inputLine.indexOf("<item>")!=-1) flag=1;
			if(flag==1){
				
				// Strips the title tags and turns three numeric character references into a plain
				// apostrophe.
				if(inputLine.indexOf("<title>")!=-1){
					title[tpos] = inputLine;
					title[tpos] = replace(title[tpos],"<title>","");
					title[tpos] = replace(title[tpos],"</title>","");
					title[tpos] = replace(title[tpos],"&#x2019;","'");
					title[tpos] = replace(title[tpos],"&#x2032;","'");					
					title[tpos] = replace(title[tpos],"&#x2018;","'");
					tpos++;
				}
				if(inputLine.indexOf("<comments>")!=-1){
					link2[lpos2] = inputLine;
					link2[lpos2] = replace(link2[lpos2],"<comments>","");
					// For "<comments>P#comments</comments>" this leaves just P. A closing tag
					// without "#comments" before it is left in place.
					link2[lpos2] = replace(link2[lpos2],"#comments</comments>","");
					lpos2++;
				}
				if(inputLine.indexOf("<link>")!=-1){
					link[lpos] = inputLine;
					link[lpos] = replace(link[lpos],"<link>","");
					link[lpos] = replace(link[lpos],"</link>","");
					lpos++;
				}
				// CDATA descriptions are joined line by line, with no separator, until a line
				// contains "]]></description>"; the markers are then stripped. The next line is
				// read so the checks below look at fresh input.
				if(inputLine.indexOf("<description><![CDATA[")!=-1){
					description[dpos] = inputLine;
					while(!inputLine.endsWith("]]></description>")){
						inputLine = in1.readLine();
						if(inputLine == null) break;
						if(inputLine.indexOf("]]></description>")!=-1){ description[dpos] += inputLine; break; }
						description[dpos] += inputLine;
					}					
					description[dpos] = replace(description[dpos],"]]></description>","");
					description[dpos] = replace(description[dpos],"<description><![CDATA[","");
					dpos++;
					inputLine = in1.readLine();
				}
				
				// Multi-line plain descriptions are scanned for video embeds. Each recognised
				// embed appends a "Watch Video" link, and each embed matching the last pattern
				// appends marker text that is expanded after the loop. vid counts every recognised
				// embed.
				if(inputLine.indexOf("<description>")!=-1){
					description[dpos] = inputLine;
					int vid=0, flag1=0, vid2=0;;
					if(!inputLine.endsWith("</description>")) {
						while((inputLine = in1.readLine()) !=null  ){
							// Only for titles containing "LEAGUE" and "LIVE" but not "STREAM";
							// flag1 makes the linked heading, which includes an escaped marker
							// string, appear once per description.
							if(title[tpos-1].indexOf("LEAGUE") != -1 && title[tpos-1].indexOf("LIVE") != -1 && title[tpos-1].indexOf("STREAM") == -1 && flag1==0) { description[dpos] += "<b><a href='http://www.unogoal.com/free_livescore.aspx'><font size=\"5\"  color=\"0000FF\" >";
							description[dpos] += "*LIVE SCORE* \u0395\u0394\u03a9"; description[dpos] += "</font></a></b><p></br>"; flag1=1; }
							if(inputLine.indexOf("flvsource")!= -1) {									
									vid++;
									int i=inputLine.indexOf("flvsource=http://lib.tilesport.tv/uploads/");
									int j=inputLine.indexOf(".flv");
									// i+10 skips "flvsource=" and j+4 keeps ".flv". Slashes and
									// colons are then percent-encoded so the path fits as a query
									// value; e.g. "A/b.flv" becomes "A%2Fb.flv".
									String str=inputLine.substring(i+10,j+4);
									str=replace(str,"/","%2F");
									str=replace(str,":","%3A");
									description[dpos]+="<a href='http://www.tubeoffline.com/download.php?host=PlayWIRE&video="+str+"'>";
									description[dpos]+="<font size=\"5\"  color=\"0000FF\" >";
									description[dpos]+="Watch Video";
									description[dpos]+="</font></a><p>";
									vid2++;
							}
							if(inputLine.indexOf("data-config=\"") != -1 && inputLine.indexOf(".json", inputLine.indexOf("data-config=\"")) != -1) {
								vid++;
								int i=inputLine.indexOf("data-config=\"");
								int j=inputLine.indexOf(".json");
								// 13 is the length of data-config=" including the quote, and j+5
								// keeps ".json".
								String str=inputLine.substring(i+13,j+5);
								str=replace(str,"/","%2F");
								str=replace(str,":","%3A");
								description[dpos]+="<a href='http://www.tubeoffline.com/download.php?host=PlayWIRE&video="+str+"'>";
								description[dpos]+="<font size=\"5\"  color=\"0000FF\" >";
								description[dpos]+="Watch Video";
								description[dpos]+="</font></a><p>";
								vid2++;
							}
							if(inputLine.indexOf("rutube.ru/play/embed/") != -1) {									
								vid++;
								int i=inputLine.indexOf("rutube.ru/play/embed/");
								// 21 is the length of the matched embed prefix, so the next seven
								// characters are taken as the video id.
								String str=inputLine.substring(i+21,i+28);
								description[dpos]+="<a href='http://rutube.ru/play/embed/"+str+"'>";
								description[dpos]+="<font size=\"5\"  color=\"0000FF\" >";
								description[dpos]+="Watch Video";
								description[dpos]+="</font></a><p>";
								vid2++;
							}
							if(inputLine.indexOf("www.dailymotion.com/embed/video/") != -1) {									
								vid++;
								int i=inputLine.indexOf("video/");
								// Skips the six characters of "video/" and takes the next seven as
								// the id.
								String str=inputLine.substring(i+6,i+13);
								description[dpos]+="<a href='http://www.dailymotion.com/embed/video/"+str+"'>";
								description[dpos]+="<font size=\"5\"  color=\"0000FF\" >";
								description[dpos]+="Watch Video";
								description[dpos]+="</font></a><p>";
								vid2++;
							}
							if(inputLine.indexOf("vine-embed") != -1) {									
								vid++;
								int i=inputLine.indexOf("/v/");
								// Skips "/v/" and takes the next 11 characters as the id.
								String str=inputLine.substring(i+3,i+14);
								description[dpos]+="<a href='https://vine.co/v/"+str+"/embed/simple'>";
								description[dpos]+="<font size=\"5\"  color=\"0000FF\" >";
								description[dpos]+="Watch Video";
								description[dpos]+="</font></a><p>";
								vid2++;
							}
							if(inputLine.indexOf("http://videa") != -1) {									
								vid++;
								int i=inputLine.indexOf("player?v=");
								// Skips the nine characters of "player?v=" and takes the next 16.
								String str=inputLine.substring(i+9,i+25);
								description[dpos]+="<a href='http://videa.hu/player?v="+str+"'>";
								description[dpos]+="<font size=\"5\"  color=\"0000FF\" >";
								description[dpos]+="Watch Video";
								description[dpos]+="</font></a><p>";
								vid2++;
							}
							if(inputLine.indexOf("www.youtube.com/embed/") != -1) {
							vid++;
									int i2 = inputLine.indexOf("embed/");
									// Takes the 11 characters after "embed/" and writes "-x-x-" +
									// id + "-y-y-" + vid + "-z-z-", keeping the running embed
									// count for numbering later.
									String str = inputLine.substring(i2+6,i2+17);
									description[dpos] += "-x-x-"; description[dpos] += str; description[dpos] += "-y-y-"; description[dpos] += vid; description[dpos] += "-z-z-";								
									vid2++;
							}
							// The closing line is appended and ends the scan; every other line is
							// appended without a separator.
							if(inputLine.indexOf("</description>") != -1){
								description[dpos] += inputLine;
								break;	
							}
							description[dpos] += inputLine;
						}// end of while
					}
					// After the tags are stripped and entities decoded, each "width=" gets the
					// computed width placed before the original value, so width="560" becomes
					// width=700  "560" on a 720-pixel display. "height=" becomes a space, leaving
					// only its value.
					description[dpos] = replace(description[dpos],"</description>","");
					description[dpos] = replace(description[dpos],"<description>","");
					description[dpos] = replace(description[dpos],"&gt;",">");
					description[dpos] = replace(description[dpos],"&lt;","<");
					description[dpos] = replace(description[dpos],"&quot;","\"");
					description[dpos] = replace(description[dpos],"width=","width="+width+"  ");
					description[dpos] = replace(description[dpos],".PNG\"",".PNG\" width="+width+"  ");
					description[dpos] = replace(description[dpos],".png\"",".png\" width="+width+"  ");
					description[dpos] = replace(description[dpos],".jpg\"",".jpg\" width="+width+"  ");
					description[dpos] = replace(description[dpos],"height=", " ");
					// On Wi-Fi, image URLs have their "/s320/" path segment rewritten to
					// "/s1600/".
					if(HaveConnectedWifi){
						description[dpos] = replace(description[dpos],"/s320/", "/s1600/");
					}
					
					if(description[dpos].indexOf("\u0395\u0394\u03a9") == -1 && description[dpos].indexOf("LINK") == -1 && description[dpos].indexOf("SELECT") == -1 && description[dpos].indexOf("Select") == -1 && description[dpos].indexOf("dailymotion") == -1 &&
					description[dpos].indexOf("playwire") == -1 && description[dpos].indexOf("lib.tilesport.tv") == -1 && description[dpos].indexOf("rutube") == -1 && description[dpos].indexOf("vine") == -1 && description[dpos].indexOf("videa") == -1
					&& title[tpos-1].indexOf("LIVE") == -1 && title[tpos-1].indexOf("STREAMING") == -1 && title[tpos-1].indexOf("PHOTO") == -1) if(title[tpos-1].indexOf("\u03a1\u0397\u039f\u03a4\u039f") == -1)
					;

					// Iframes become frame tags, and the first marker replacement turns each
					// "-x-x-" into the start of a watch link.
					description[dpos] = replace(description[dpos],"<iframe","<frame");
					description[dpos] = replace(description[dpos],"affiliate program","");
					description[dpos] = replace(description[dpos],"-x-x-","<a href='http://www.youtube.com/watch?v=");
					// With at most one embed, "-x-x-ID-y-y-1-z-z-" becomes a link whose label is
					// "Watch Video", followed by extra closing tags where "1-z-z-" stood.
					if(vid<=1){
						description[dpos] = replace(description[dpos],"-x-x-","/><a href=http://www.youtube.com/embed/");
						description[dpos] = replace(description[dpos],"-y-y-","'><font size=\"5\"  color=\"0000FF\">Watch Video</font></a></p>");
						description[dpos] = replace(description[dpos],"0-z-z-","</font></a></p>");
						description[dpos] = replace(description[dpos],"1-z-z-","</font></a></p>");
					}
					// With two or more embeds, the count stays in the label; an item written when
					// vid was 2 reads "Watch Video 2".
					if(vid>=2){
						description[dpos] = replace(description[dpos],"-x-x-","/><a href=http://www.youtube.com/embed/");
						description[dpos] = replace(description[dpos],"-y-y-","'><font size=\"5\"  color=\"0000FF\" >Watch Video ");
						description[dpos] = replace(description[dpos],"-z-z-","</font></a>");
					}
					dpos++;
					// Reads ahead so the next checks see the line after the description.
					inputLine = in1.readLine();
				}// end of if
				
				
				// Single-line descriptions reached through that read-ahead have their tags
				// stripped and are stored as their own entry.
				if(inputLine.indexOf("<description>")!=-1){
					description[dpos] = inputLine;
					description[dpos] = replace(description[dpos],"<description>","");
					description[dpos] = replace(description[dpos],"</description>","");
					dpos++;
				}
				
				if(inputLine.indexOf("<pubDate>")!=-1){
					pubdate[ppos] = inputLine;
					pubdate[ppos] = replace(pubdate[ppos],"<pubDate>","");	
					pubdate[ppos] = replace(pubdate[ppos],"</pubDate>","");	
					ppos++;
					}
				}
			}// end of while loop
					
// Only for URLs containing "yahoo" is pos built, so the adapter can list items newest-first.
if(name.indexOf("yahoo") !=-1) sort(pubdate,ppos);
			in1.close();
		}catch (MalformedURLException e){
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();			
		}
		
		// Parses the same URL again with SAX. On any failure here myRssFeed stays null and
		// displayRss shows nothing.
		try {
		     /* Get a SAXParser from the SAXParserFactory. */
		     SAXParserFactory spf = SAXParserFactory.newInstance();
		     SAXParser sp = spf.newSAXParser();
		     
		     /* Get the XMLReader of the SAXParser we created. */
		     XMLReader xr = sp.getXMLReader();
		     /* Create a new ContentHandler and apply it to the XML-Reader*/
		     URL rssUrl = new URL(name);
		     RSSHandler myRSSHandler = new RSSHandler();
		     xr.setContentHandler(myRSSHandler);
			
		     InputSource myInputSource = new InputSource(rssUrl.openStream());
		     xr.parse(myInputSource);
		     myInputSource.getByteStream().close();
		    
		    /* The handler now provides the parsed data to us. */
		    myRssFeed = myRSSHandler.getFeed();
		     
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}// end of readrss
	
	/**
	 * Runs on the UI thread after the background read. The current time is appended as "(H:MM)"
	 * with only the minutes zero-padded, so 9:05 shows as "(9:05)".
	 */
	private void displayRss(){
		if(myRssFeed!=null){
			
			String strCurrentTiime = "";
			Calendar c = Calendar.getInstance(); 
			if(c.get(Calendar.MINUTE)<10) strCurrentTiime = "\n("+c.get(Calendar.HOUR_OF_DAY)+ ":0" + c.get(Calendar.MINUTE)+")\n";
			else strCurrentTiime = "\n("+c.get(Calendar.HOUR_OF_DAY)+ ":" + c.get(Calendar.MINUTE)+")\n";
			
			feedTitle.setText(myRssFeed.getTitle()+strCurrentTiime);
			feedDescribtion.setText("Android News");
			feedPubdate.setText(myRssFeed.getPubdate());
			// The adapter's RSSItem list sets the row count, but the row text comes from the
			// scraped arrays.
			MyCustomAdapter adapter = new MyCustomAdapter(this,R.layout.row, myRssFeed.getList());
			setListAdapter(adapter);
	  		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rewrites the tracking parameter in link in place; the bundle below sends link2 as
		// "keyLink".
		link[position]=replace(link[position],"&utm_content=FeedBurner","&m=1");

		// A title containing the escaped marker and shorter than 13 characters opens a fixed page
		// in WebViewExample2Direct2TV; any other title opens WebViewExample with the scraped
		// fields for this position.
		if(title[position].indexOf("\u0394\u0395\u0399\u03a4\u0395 \u03a3\u0397\u039c\u0395\u03a1\u0391") != -1 && title[position].length()<13) {
			Intent intent1 = new Intent(this, WebViewExample2Direct2TV.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("link","http://www.sport-fm.gr/tv/");
			intent1.putExtras(bundle1);
			startActivity(intent1);			
		}else{
			Intent intent = new Intent(this, WebViewExample.class);
			Bundle bundle = new Bundle();

			bundle.putString("keyTitle",title[position]);
			bundle.putString("keyDescription",description[position]);
			bundle.putString("keyLink",link2[position]); Log.d("tag",""+link2[position]);
			bundle.putString("keyPubdate",pubdate[position]);
			
			intent.putExtras(bundle);
		
			startActivity(intent);
		}
	}
	
	/**
	 * Parses ppos dates, sorts them newest-first, then for each sorted date takes the first
	 * not-yet-taken original index with an equal date, so duplicate dates map to distinct indices.
	 * For example, dates ordered day1, day3, day2 give pos [1,2,0]. A ParseException stops the
	 * work and leaves the remaining pos entries at 0.
	 */
	void sort(String[]pubdate, int ppos) {
				
				Date[] d = new Date[ppos];
				pos=new int[ppos];
				boolean[] taken = new boolean[ppos];
				try {
				
					DateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
					for(int i=0; i<ppos; i++) d[i] = sdf.parse(pubdate[i]);

					Arrays.sort(d, Collections.reverseOrder());

					for(int i=0; i<ppos; i++) {
							for(int j=0; j<ppos; j++) {
								if(!taken[j] && d[i].equals(sdf.parse(pubdate[j]))){pos[i]=j; taken[j]=true; break;}
							}
						}

				} catch (ParseException e) {
					e.printStackTrace();
				}
	}
	
	
	
	/**
	 * Parses the full date, formats it as day-month-year and parses that back, which sets the time
	 * to midnight in the default zone. It then formats the result with a time but no zone, so a
	 * 15:30:00 timestamp comes back with 00:00:00. Returns null if parsing fails.
	 */
	public String getconvertdate1(String date) {
		String outputText = null;
		try {
			DateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy");
			DateFormat df3 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss");
			DateFormat df1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
			
			Date inputText = df1.parse(date);
			String inputText1=df2.format(inputText);
			Date inputText2 = df2.parse(inputText1);
			outputText = df3.format(inputText2);
			} catch (ParseException pe) {
			}
			return outputText;
	}
	
	void msgstr(String str) {
	    Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	//CUSTOM ADAPTER
	public class MyCustomAdapter extends ArrayAdapter<RSSItem> {

		public MyCustomAdapter(Context context, int textViewResourceId, List<RSSItem> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Reuses a recycled row when one is given and inflates R.layout.row only when there is
			// none.
			if(row == null){
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.row, parent, false);					
			}
			
			TextView listTitle = (TextView)row.findViewById(R.id.listtitle);
			// For "yahoo" feeds the row position goes through pos; positions at or beyond
			// pos.length fall back to direct indexing.
			if(name.indexOf("yahoo") !=-1 && position<pos.length) listTitle.setText(title[pos[position]]); else listTitle.setText(title[position]);	

			TextView listPubdate = (TextView)row.findViewById(R.id.listpubdate);
			if(name.indexOf("yahoo") !=-1 && position<pos.length) listPubdate.setText(pubdate[pos[position]]); else listPubdate.setText(pubdate[position]);	
			
			 int mod = position % 2;
			
			return row;
		}
				
	}//end of customized adapter
	
	/**
	 * Lifecycle glue: preReadRss shows the spinner, doInBackground scrapes and parses off the UI
	 * thread, and onPostExecute fills the list before closing the dialog.
	 */
	public class RssLoadingTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			displayRss();
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			preReadRss();
			super.onPreExecute();
		}
	
		@Override
		protected Void doInBackground(Void... arg0) {
			readRss();
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	//checks if there is connection
    private boolean HaveNetworkConnection() {
    	// Checks every network the system reports and sets the Wi-Fi or mobile flag when one of
    	// that type is connected. Neither flag is cleared here, so once true it stays true.
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo[] netInfo = cm.getAllNetworkInfo();
    	for (NetworkInfo ni : netInfo) {
    		if (ni.getTypeName().equalsIgnoreCase("WIFI")) if (ni.isConnected()) HaveConnectedWifi = true;
    		if (ni.getTypeName().equalsIgnoreCase("MOBILE")) if (ni.isConnected()) HaveConnectedMobile = true;    	}
    	return HaveConnectedWifi || HaveConnectedMobile;
	}

    
    
}
