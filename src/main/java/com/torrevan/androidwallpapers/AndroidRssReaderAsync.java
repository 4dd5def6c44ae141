/*
 * Downloads an RSS feed from the URL passed in the launching intent's "name" extra and shows its
 * items as a list, opening a detail screen when a row is tapped. onCreate checks for a Wi-Fi or
 * mobile connection and starts RssLoadingTask, which clears the screen and shows a spinner, runs
 * readRss on a worker thread, then calls displayRss and dismisses the spinner. readRss reads the
 * feed twice: first line by line with string matching into parallel per-item arrays, then with a
 * SAX parser and RSSHandler into myRssFeed. The list rows come from myRssFeed, while row titles
 * and the data sent on a tap come from the arrays, so both passes must yield items in the same
 * order.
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
import android.view.Display;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AndroidRssReaderAsync extends ListActivity {

	/**
	 * Per-item fields indexed by item order, rebuilt by each readRss call; a slot stays null when
	 * its item had no matching tag.
	 */
	String[] description = null;
	String[] title = null;
	String[] pubdate = null;
	String[] link = null;
	String[] encoded = null;
	String[] image = null;

	/**
	 * Feed URL taken from the intent extras; both reading passes open their own connection to it.
	 */
	String name = "";
	/**
	 * Spinner message, set in onCreate before any loading task can show the dialog.
	 */
	String loading = null;
	ProgressDialog progressDialog;

	Bundle bundle;

	/**
	 * Display width less 20, written into description and content HTML as an image or table width;
	 * a 480-wide display gives 460.
	 */
	int width;
	int height;

	TextView feedTitle;
	TextView feedDescribtion;
	TextView feedPubdate;

	/**
	 * Set only by the SAX pass; stays null if that pass throws, and then displayRss leaves the
	 * screen as preReadRss cleared it.
	 */
	private RSSFeed myRssFeed = null;

	/**
	 * Only ever set to true, by HaveNetworkConnection, so once a connection has been seen later
	 * checks keep returning true.
	 */
	boolean HaveConnectedWifi = false;
	boolean HaveConnectedMobile = false;

	/**
	 * Expects the launching intent to carry a "name" extra; the three header views are found
	 * before the connectivity branch because both branches write to them.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);

		HaveNetworkConnection();

		loading = "Loading ...";

		bundle = getIntent().getExtras();
		name = bundle.getString("name");

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		width = display.getWidth() - 20;
		height = display.getHeight();

		feedTitle = (TextView) this.findViewById(R.id.feedtitle);
		feedDescribtion = (TextView) this.findViewById(R.id.feeddescribtion);
		feedPubdate = (TextView) this.findViewById(R.id.feedpubdate);

		// Second call; the result of the first, at the top of onCreate, is not used.
		if (HaveNetworkConnection() == true) {
			startReadRss();
		} else {
			feedTitle.setText(getResources().getString(R.string.internet));
			feedDescribtion.setText("");
			feedPubdate.setText("");
		}

	}

	/**
	 * Builds a new task on every call, since an AsyncTask instance can be executed only once.
	 */
	private void startReadRss() {
		new RssLoadingTask().execute();
	}

	/**
	 * Runs on the UI thread from onPreExecute; the adapter is detached so rows from an earlier
	 * load don't show, and the dialog is kept in a field so onPostExecute can dismiss it.
	 */
	private void preReadRss() {
		feedTitle.setText("");
		feedDescribtion.setText("");
		feedPubdate.setText("");
		this.setListAdapter(null);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(loading);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	// Replaces every occurrence of oldString in str with newString
	static String replace(String str, String oldString, String newString) {

		// Copies the text between matches and jumps start past each match, so inserted text is
		// never searched again; replace("aXbXc", "X", "--") gives "a--b--c".
		int start = 0;
		int i;
		StringBuffer result = new StringBuffer();
		while ((i = str.indexOf(oldString, start)) >= 0) {
			result.append(str.substring(start, i));
			result.append(newString);
			start = i + oldString.length();
		}
		result.append(str.substring(start));
		return result.toString();
	}

	void msg(String s) {
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}

	// Doubles the parallel arrays that readRss fills together once pos has reached their end, so a
	// feed of any length fits and every position stays readable in each of them.
	private void room(int pos) {
		// At pos 100 the arrays grow from 100 to 200 slots, at pos 200 to 400.
		if (pos >= title.length) {
			description = Arrays.copyOf(description, pos * 2);
			title = Arrays.copyOf(title, pos * 2);
			link = Arrays.copyOf(link, pos * 2);
			pubdate = Arrays.copyOf(pubdate, pos * 2);
			encoded = Arrays.copyOf(encoded, pos * 2);
		}
	}

	private void readRss() {

		// Parallel arrays filled in document order; onListItemClick and getView index them by list
		// position, so the nth entry must belong to the nth item. They grow together through room() as
		// the feed needs.
		description = new String[100];
		title = new String[100];
		link = new String[100];
		pubdate = new String[100];
		encoded = new String[100];
		image = new String[100];

		// One counter per field, each advanced only when its own tag is seen, so the arrays line
		// up by item only when every item carries each tag once.
		int tpos = 0;
		int lpos = 0;
		int dpos = 0;
		int ppos = 0;
		int cpos = 0;

		String inputLine = null;
		// Stripped in this order so indentation of two, one or no spaces before the tag goes; "
		// <title>Foo</title>" ends as "Foo".
		String itemString[] = {"  <title>", " <title>", "<title>"};
		String itemLink[] = {"<link>", "\n<link>"};
		// Set at the first <item> and never cleared, so channel-level title and link lines before
		// it are skipped and index 0 holds the first item.
		boolean insideItem = false;
		// Each flag is true when the opening line already holds its closing tag, which skips the
		// loop that gathers more lines.
		boolean phpregister = false;
		boolean contregister = false;
		boolean epregister = false;

		try {
			URL website = new URL(name);
			URLConnection connection = website.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			// Each pass starts from one line, but the description and content branches read
			// further lines themselves, so checks after them test whatever line those reads left
			// in inputLine.
			while ((inputLine = in.readLine()) != null) {
				if (inputLine.indexOf("<link>") != -1) {
					// Inserts a line break before every <link> on this line; the stored link below
					// keeps that break after both tags are stripped.
					inputLine = replace(inputLine, itemLink[0], itemLink[1]);
				}
				if (inputLine.indexOf("<item>") != -1) {
					insideItem = true;
				}
				if (insideItem == true) {
					if (inputLine.indexOf("<title>") != -1) {
						room(tpos);
						title[tpos] = inputLine;
						title[tpos] = replace(title[tpos], itemString[0], "");
						title[tpos] = replace(title[tpos], itemString[1], "");
						title[tpos] = replace(title[tpos], itemString[2], "");
						title[tpos] = replace(title[tpos], "</title>", "");
						title[tpos] = replace(title[tpos], "&#8220;", "\"");
						title[tpos] = replace(title[tpos], "&#8221;", "\"");
						title[tpos] = replace(title[tpos], "&#8230;", "...");
						title[tpos] = replace(title[tpos], "&#8211;", "-");
						title[tpos] = replace(title[tpos], "&amp;#039;", "'");
						title[tpos] = replace(title[tpos], "&quot;", "\"");
						title[tpos] = replace(title[tpos], "&nbsp;", " ");
						// Kept last so "&amp;#039;" is already turned into "'" above; decoding
						// "&amp;" first would leave "&#039;" instead.
						title[tpos] = replace(title[tpos], "&amp;", "&");
						tpos++;
					}
					if (inputLine.indexOf("<link>") != -1) {
						room(lpos);
						link[lpos] = inputLine;
						link[lpos] = replace(link[lpos], "<link>", "");
						link[lpos] = replace(link[lpos], "</link>", "");
						lpos++;
					}
					if (inputLine.indexOf("<description><![CDATA[") != -1) {


						phpregister = false;

						room(dpos);
						description[dpos] = inputLine;
						if (inputLine.endsWith("]]></description>")) {
							phpregister = true;
						}

						if (phpregister == false) {

							// Following lines are joined with no separator until the closing CDATA
							// tag is found.
							while ((inputLine = in.readLine()) != null) {

								if (inputLine.indexOf("]]></description>") != -1) {
									description[dpos] += inputLine;
									break;
								} else {
									description[dpos] += inputLine;
									phpregister = false;
								}

							}

						}


						description[dpos] = replace(description[dpos], "]]></description>", "");
						description[dpos] = replace(description[dpos], "<description><![CDATA[", "");
						// Tables and links are rewritten for a narrow screen; border='0' becomes
						// the width attribute, e.g. width="460".
						description[dpos] = replace(description[dpos], "border='0'", "width=\"" + width + "\"");
						description[dpos] = replace(description[dpos], "<td valign='top' align='left'>", "<tr valign='top' align='left'>");
						description[dpos] = replace(description[dpos], "</table></td></tr></table>]]>", "</table></tr></tr></table>]]>");
						description[dpos] = replace(description[dpos], "Read more...", "");
						description[dpos] = replace(description[dpos], "<a href=", "<a ");
						description[dpos] = replace(description[dpos], "(<a", "<a");
						description[dpos] = replace(description[dpos], "</a>)", "</a>");


						dpos++;
						// Moves to the next line so the checks below test it rather than the
						// description just stored.
						inputLine = in.readLine();
					}
					// After the CDATA branch this tests the line read there, not the CDATA opening
					// line.
					if (inputLine.indexOf("<description>") != -1) {

						contregister = false;

						room(dpos);
						description[dpos] = inputLine;
						if (inputLine.endsWith("</description>")) {
							contregister = true;
						}

						if (contregister == false) {

							while ((inputLine = in.readLine()) != null) {

								if (inputLine.indexOf("</description>") != -1) {
									description[dpos] += inputLine;
									break;
								} else {
									description[dpos] += inputLine;
									contregister = false;
								}

							}

						}


						description[dpos] = replace(description[dpos], "</description>", "");
						description[dpos] = replace(description[dpos], "<description>", "");
						// Escaped markup is turned back into tags so the description renders as
						// HTML.
						description[dpos] = replace(description[dpos], "&gt;", ">");
						description[dpos] = replace(description[dpos], "&lt;", "<");
						description[dpos] = replace(description[dpos], "&quot;", "\"");
						description[dpos] = replace(description[dpos], "<a href=", "<a ");
						description[dpos] = replace(description[dpos], "/sponsors_image/", "/article_large/");
						// Gives each image with an alt attribute the screen width; with width 460,
						// "alt=" becomes " width=460 height=auto alt=".
						description[dpos] = replace(description[dpos], "alt=", " width=" + width + " height=auto alt=");


						dpos++;

						// Reads past the description; a <link> that follows it is captured here
						// because the <link> check above has already run for this pass.
						inputLine = in.readLine();

						if (inputLine.indexOf("<link>") != -1) {
							room(lpos);
							link[lpos] = inputLine;
							link[lpos] = replace(link[lpos], "<link>", "");
							link[lpos] = replace(link[lpos], "</link>", "");
							lpos++;
						}

					}

					// Tests the line read after either description above, so a single-line description
					// right after is stored here without entity decoding.
					if (inputLine.indexOf("<description>") != -1) {
						room(dpos);
						description[dpos] = inputLine;
						description[dpos] = replace(description[dpos], "      <description>", "");
						description[dpos] = replace(description[dpos], "</description>", "");
						description[dpos] = replace(description[dpos], "sponsors_image", "article_large");
						dpos++;
					}

					// Gathers the full article body, replacing embedded videos with -x-x-ID-y-y-
					// markers that are expanded into links after the cleanup below.
					if (inputLine.indexOf("<content:encoded><![CDATA[") != -1) {


						epregister = false;

						room(cpos);
						encoded[cpos] = inputLine;
						// "embed/" is six characters, so the next eleven characters are taken as
						// the video id; "embed/abcdefghijk" yields "abcdefghijk".
						if (encoded[cpos].indexOf("<p><iframe") != -1 && inputLine.indexOf("embed/") != -1) {
							int startvideo = inputLine.indexOf("embed/");
							String videolink = inputLine.substring(startvideo + 6, startvideo + 17);
							encoded[cpos] = "-x-x-" + videolink + "-y-y-";
						}
						if (inputLine.endsWith("]]></content:encoded>")) {
							epregister = true;
						}

						if (epregister == false) {
							while ((inputLine = in.readLine()) != null) {
								if (inputLine.indexOf("]]></content:encoded>") != -1) {
									encoded[cpos] += inputLine;
									break;
								}
								if (inputLine.indexOf("<param name=\"movie\"") != -1) {
									// "youtube.com/v/" is fourteen characters; the eleven after it
									// are taken as the id.
									int startvideo = inputLine.indexOf("youtube.com/v/");
									String videolink = inputLine.substring(startvideo + 14, startvideo + 25);
									encoded[cpos] += "-x-x-" + videolink + "-y-y-";
								}
								if (inputLine.indexOf("<p><iframe") != -1 && inputLine.indexOf("embed/") != -1) {
									int startvideo = inputLine.indexOf("embed/");
									String videolink = inputLine.substring(startvideo + 6, startvideo + 17);
									encoded[cpos] += "-x-x-" + videolink + "-y-y-";
								}
								// For an object that opens and closes on this line, the span from
								// just after its '<' through "</object>" is removed from the text
								// gathered so far.
								if (inputLine.indexOf("<object") != -1 && inputLine.indexOf("</object>") != -1) {
									int startvideo = inputLine.indexOf("<object");
									int endvideo = inputLine.indexOf("</object>");
									String videolink = inputLine.substring(startvideo + 1, endvideo + 9);
									encoded[cpos] = replace(encoded[cpos], videolink, "");
								}
								// Lines holding an object, iframe or movie parameter are not
								// appended, so their video appears only as a marker.
								if ((inputLine.indexOf("<object") == -1) && (inputLine.indexOf("<p><iframe") == -1) && (inputLine.indexOf("<param name=\"movie\"") == -1)) {
									encoded[cpos] += inputLine;
								}
							}
						}



						encoded[cpos] = replace(encoded[cpos], "]]></content:encoded>", "");
						encoded[cpos] = replace(encoded[cpos], "<content:encoded><![CDATA[", "");
						encoded[cpos] = replace(encoded[cpos], "border='0'", "width=\"" + width + "\"");
						encoded[cpos] = replace(encoded[cpos], "<td valign='top' align='left'>", "<tr valign='top' align='left'>");
						encoded[cpos] = replace(encoded[cpos], "</table></td></tr></table>]]>", "</table></tr></tr></table>]]>");
						encoded[cpos] = replace(encoded[cpos], "Read more...", "");
						encoded[cpos] = replace(encoded[cpos], "<a href=", "<a ");
						encoded[cpos] = replace(encoded[cpos], "(<a", "<a");
						encoded[cpos] = replace(encoded[cpos], "</a>)", "</a>");
						// Markers are expanded only after the "<a href=" rewrite above, so the
						// inserted watch link keeps its href.
						encoded[cpos] = replace(encoded[cpos], "-x-x-", "<p><a href='http://www.youtube.com/watch?v=");
						encoded[cpos] = replace(encoded[cpos], "-y-y-", "'>*Δείτε το Βίντεο*</a></p>");
						encoded[cpos] = replace(encoded[cpos], "iframe src", "iframe");
						encoded[cpos] = replace(encoded[cpos], "<object", "<o");
						encoded[cpos] = replace(encoded[cpos], "</object", "</o");



						cpos++;

						// Moves to the next line so the pubDate check below tests it.
						inputLine = in.readLine();
					}


					// Only a prefix of two tabs is removed; other indentation stays in the stored
					// date.
					if (inputLine.indexOf("<pubDate>") != -1) {
						room(ppos);
						pubdate[ppos] = inputLine;
						pubdate[ppos] = replace(pubdate[ppos], "\t\t<pubDate>", "");
						pubdate[ppos] = replace(pubdate[ppos], "</pubDate>", "");
						ppos++;
					}

				}

			}
			in.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Second pass over a new connection; RSSHandler builds the feed object whose item list
		// sets how many rows the list shows.
		try {
			URL rssUrl = new URL(name);

			SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
			SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
			XMLReader myXMLReader = mySAXParser.getXMLReader();
			try {
				// Turns off loading of external entities; a parser that rejects these features
				// throws SAXException, which is ignored so parsing goes on with its defaults.
				myXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				myXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser does not support turning these features off
			}
			RSSHandler myRSSHandler = new RSSHandler();
			myXMLReader.setContentHandler(myRSSHandler);

			InputSource myInputSource = new InputSource(rssUrl.openStream());
			myXMLReader.parse(myInputSource);
			// The stream opened for the InputSource is closed after parsing finishes.
			myInputSource.getByteStream().close();

			myRssFeed = myRSSHandler.getFeed();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread from onPostExecute and does nothing when the SAX pass produced no
	 * feed.
	 */
	private void displayRss() {
		String strCurrentTiime;
		if (myRssFeed != null) {
			Calendar c = Calendar.getInstance();
			// Minutes below ten get a leading zero, so 9:05 shows as "9:05" rather than "9:5"; the
			// hour is not padded.
			if (c.get(Calendar.MINUTE) < 10) {
				strCurrentTiime = "\n(Time of Reading - " + c.get(Calendar.HOUR_OF_DAY) + ":0" + c.get(Calendar.MINUTE) + ")\n";
			} else {
				strCurrentTiime = "\n(Time of Reading - " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ")\n";
			}
			feedTitle.setText("Ολυμπιακός" + strCurrentTiime);
			feedDescribtion.setText("Νέα");
			feedPubdate.setText(myRssFeed.getPubdate());
			MyCustomAdapter adapter = new MyCustomAdapter(this, R.layout.row, myRssFeed.getList());
			setListAdapter(adapter);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The tapped row's position indexes the arrays from the line-by-line pass, so those arrays
		// must follow the order of the adapter's RSSItem list; fields an item lacked are sent as
		// null.
		Intent startNewActivity = new Intent(this, WebViewExample.class);
		Bundle dataBundle = new Bundle();
		dataBundle.putString("keyTitle", title[position]);
		dataBundle.putString("keyDescription", description[position]);
		dataBundle.putString("keyLink", link[position]);
		dataBundle.putString("keyPubdate", pubdate[position]);
		dataBundle.putString("keyEncoded", encoded[position]);
		startNewActivity.putExtras(dataBundle);
		startActivity(startNewActivity);


	}

	/**
	 * Scans every network by type name, ignoring case; a connected WIFI or MOBILE entry sets its
	 * flag, and the result is true if either flag is set.
	 */
	private boolean HaveNetworkConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ni.isConnected()) {
					HaveConnectedWifi = true;
				}
			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (ni.isConnected()) {
					HaveConnectedMobile = true;
				}
			}
		}
		if (!HaveConnectedWifi && !HaveConnectedMobile) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Android calls onPreExecute and onPostExecute on the UI thread and doInBackground on a worker
	 * thread, so the views are touched only before and after readRss.
	 */
	public class RssLoadingTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			displayRss();
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			preReadRss();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			readRss();
			return null;
		}
	}

	/**
	 * The row count comes from the RSSItem list; each row takes its title from the title array and
	 * its date from the RSSItem at the same position.
	 */
	public class MyCustomAdapter extends ArrayAdapter<RSSItem> {

		public MyCustomAdapter(Context context, int textViewResourceId, List<RSSItem> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = null;
			// A recycled row is reused when offered; a new one is inflated without attaching,
			// since ListView adds it to the parent itself.
			if (convertView == null) {
				row = AndroidRssReaderAsync.this.getLayoutInflater().inflate(R.layout.row, parent, false);
			} else {
				row = convertView;
			}

			TextView titleText = (TextView) row.findViewById(R.id.listtitle);
			titleText.setText(title[position]);

			TextView pubDateText = (TextView) row.findViewById(R.id.listpubdate);
			pubDateText.setText(myRssFeed.getList().get(position).getPubdate());

			if (position % 2 == 0) {
			}
			return row;
		}
	}

}
