/*
 * Shows a news feed whose URL comes in the launching Intent's "name" extra, by downloading it
 * twice on a background task. The first download is read as text: tag-based replacements break it
 * into lines, and a line scan fills parallel title, link, description and date arrays. The second
 * download goes through a SAX parser and yields the RSSFeed whose item list sets how many rows the
 * list has. Rows and clicks read the parallel arrays by position, mapped through pos for feeds
 * whose URL contains "yahoo". The task clears the views and shows a spinner, runs readRss off the
 * UI thread, then binds the result and dismisses the spinner.
 */
package com.torrevan.androidwallpapers;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class AndroidRssReaderAsyncLineKAE extends ListActivity{  

	/**
	 * Created in preReadRss and dismissed in onPostExecute, both on the UI thread.
	 */
	ProgressDialog progressDialog;
	/**
	 * Each of the four arrays has its own fill counter in readRss, so entry i of one matches entry
	 * i of another only when every item supplied every field.
	 */
	String[] description=null;
	String[] title=null;
	String[] pubdate=null;
	String[] link=null;
	String name="";
	String loading=null;
	Bundle bundle;
	TextView feedTitle,feedDescribtion,feedPubdate;
	private RSSFeed myRssFeed =  null;
	/**
	 * Maps a displayed row to an index into the parallel arrays; only sort assigns it, and it is
	 * read only when name contains "yahoo".
	 */
	int[] pos;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);
		loading="Loading ...";		
		// The launching Intent must carry a "name" extra holding the feed URL; each URL opened in
		// readRss is built from it.
		bundle = getIntent().getExtras();
		name=bundle.getString("name");
		feedTitle=(TextView)findViewById(R.id.feedtitle);
		feedDescribtion=(TextView)findViewById(R.id.feeddescribtion);
		feedPubdate=(TextView)findViewById(R.id.feedpubdate);        
		// execute runs onPreExecute on this thread before doInBackground starts, so the views are
		// cleared before any loading begins.
		startReadRss();		  
	}

	private void startReadRss() 
	{
		new RssLoadingTask().execute();

	}

	private void preReadRss() 
	{
		feedTitle.setText("");
		feedDescribtion.setText("");
		feedPubdate.setText("");
		setListAdapter(null);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(loading);
		progressDialog.setCancelable(true);
		progressDialog.show();

	}
	
	/**
	 * Replaces every literal, non-overlapping match left to right. For example, ("aXbX", "X", "-")
	 * finds X at 1, appends "a-" and sets s=2; it finds X at 3, appends "b-" and sets s=4; the
	 * tail is "", giving "a-b-". All callers here pass non-empty patterns.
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
	
	void msg(String m)
	{
		Toast.makeText(this, m, Toast.LENGTH_LONG).show();
	}

	/**
	 * Runs on the background thread. The arrays hold 201 slots, and the scan stops once 200 titles
	 * are stored.
	 */
	private void readRss() {     
		description=new String[201];
		title=new String[201];
		link=new String[201];
		pubdate=new String[201];
		String inputLine="";
		int tpos=0,lpos=0,ppos=0,dpos=0;
		try 
		{

			URL website=new URL(name);
			URLConnection connection = website.openConnection();
			BufferedReader in1 = new BufferedReader(
					new InputStreamReader(
							connection.getInputStream()));

			in1.close();
			URL oracle = new URL(name);
			in1 = new BufferedReader(
					new InputStreamReader(oracle.openStream()));
			String temp=null;			
			// readLine drops line endings, so the whole document becomes one long line; the
			// replacements below put newlines back around the tags the scan looks for.
			while ((temp = in1.readLine()) != null)
				inputLine=inputLine+temp;		
			in1.close();

			inputLine=replace(inputLine,"<item>","<item>\n");
			Log.d("tag", "-----------"+inputLine);
			inputLine=replace(inputLine,"</item>","</item>\n");
			inputLine=replace(inputLine,"</title>","</title>\n");
			inputLine=replace(inputLine,"<link>","\n<link>");
			inputLine=replace(inputLine,"</link>","</link>\n");
			inputLine=replace(inputLine,"</a10:updated>","</a10:updated>\n");
			inputLine=replace(inputLine,"<a10:updated>","\n<a10:updated>");
			inputLine=replace(inputLine,"</description>","</description>\n");
			inputLine=replace(inputLine,"</guid>","</guid>\n");
			inputLine=replace(inputLine,"</author>","</author>\n");
			// Entities are decoded in this order, with &amp; first, before the line scan, so the
			// tag checks below also see tags that were written escaped.
			inputLine=replace(inputLine,"&amp;","&");
			inputLine=replace(inputLine,"&lt;","<");
			inputLine=replace(inputLine,"&gt;",">");
			inputLine=replace(inputLine,"&#039;","'");					
			// An empty description element becomes placeholder text, so the description branch
			// still stores an entry for that item and dpos keeps pace with tpos.
			inputLine=replace(inputLine,"<description/>","<description>\nPress link to Read More</description>\n");
			
			BufferedReader in = new BufferedReader(
					new StringReader(
							inputLine
							));
			boolean check=false;
			while ((inputLine = in.readLine()) != null && tpos<200) 
			{
				// check becomes true at the first <item> line and stays true, so the channel-level
				// title, link and description that come before it are not stored.
				if(inputLine.indexOf("<item>") != -1 )
					check=true;

				if(check==true)
				{
					if(inputLine.indexOf("<title>") != -1)
					{
						title[tpos]=inputLine;
						title[tpos]=replace(title[tpos],"<title>","");
						title[tpos]=replace(title[tpos],"</title>","");
						title[tpos]=replace(title[tpos],"&#x2019;","'");
						title[tpos]=replace(title[tpos],"&#x2032;","'");
						title[tpos]=replace(title[tpos],"&#x2018;","'");						

						tpos++;
					}

					if(inputLine.indexOf("<link>") != -1)
					{
						link[lpos]=inputLine;
						link[lpos]=replace(link[lpos],"<link>","");
						link[lpos]=replace(link[lpos],"</link>","");

						lpos++;
					}

					// A CDATA description can span several lines: they are appended until one
					// holds the closing marker, then both markers are stripped.
					if(inputLine.indexOf("<description><![CDATA[") != -1)
					{         
						description[dpos]=inputLine;
						if(!inputLine.endsWith("]]></description>"))
						{
							while ((inputLine = in.readLine()) != null)                
							{
								if(inputLine.indexOf("]]></description>") != -1)
								{
									description[dpos]=description[dpos]+inputLine;					
									break;
								}
								description[dpos]=description[dpos]+inputLine;					            }
						}
						description[dpos]=replace(description[dpos],"]]></description>","");
						description[dpos]=replace(description[dpos],"<description><![CDATA[","");

						dpos++;
						// Leaves the line after this description to the loop's next pass, so the
						// checks below do not match this one again and that line gets every check.
						inputLine = "";
					}


					// The plain branch gathers lines up to </description> in the same way and also
					// unescapes the text inside it.
					if(inputLine.indexOf("<description>") != -1)
					{            	
						description[dpos]=inputLine;
						if(!inputLine.endsWith("</description>"))
						{
							while ((inputLine = in.readLine()) != null)                
							{
								if(inputLine.indexOf("</description>") != -1)
								{
									description[dpos]=description[dpos]+inputLine;					
									break;
								}
								description[dpos]=description[dpos]+inputLine;					            
							}
						}
						description[dpos]=replace(description[dpos],"</description>","");
						description[dpos]=replace(description[dpos],"<description>","");
						description[dpos]=replace(description[dpos],"&gt;",">");
						description[dpos]=replace(description[dpos],"&lt;","<");
						description[dpos]=replace(description[dpos],"&quot;","\"");
						// Anchors lose their href attribute and iframes become frame tags in the
						// stored description HTML.
						description[dpos]=replace(description[dpos],"<a href=","<a ");
						description[dpos]=replace(description[dpos],"<iframe","<frame");

						dpos++;
						inputLine = "";
					}

					// Dates are taken only from <a10:updated> lines; for feeds without that tag,
					// pubdate entries stay null.
					if(inputLine.indexOf("<a10:updated>") != -1)
					{
						pubdate[ppos]=inputLine;            	  
						pubdate[ppos]=replace(pubdate[ppos],"<a10:updated>","");
						pubdate[ppos]=replace(pubdate[ppos],"</a10:updated>","");

						ppos++;
					}            
				}

			}

			// For URLs containing "yahoo", sort fills pos so that rows are shown newest first.
			if(name.indexOf("yahoo")!=-1)
				sort(pubdate,ppos);

			in.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  

		// Create the feed by reading the XML from the remote
		try 
		{
			URL rssUrl = new URL(name);
			SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
			SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
			XMLReader myXMLReader = mySAXParser.getXMLReader();
			try
			{
				// Turns off resolving external entities. A parser that rejects either feature
				// throws SAXException, which is ignored here so that parsing still goes ahead.
				myXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				myXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e)
			{
				// the parser does not support switching these features
			}
			RSSHandler myRSSHandler = new RSSHandler();
			myXMLReader.setContentHandler(myRSSHandler);
			InputSource myInputSource = new InputSource(rssUrl.openStream());
			myXMLReader.parse(myInputSource);
			myInputSource.getByteStream().close();
			// If any step above throws, myRssFeed keeps its previous value, which is null on the
			// first load, and displayRss leaves the cleared views empty.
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

	private void displayRss() 
	{ 
		if(myRssFeed != null)
		{          
			String strCurrentTiime="";
			Calendar c = Calendar.getInstance();
            // Only the minute is zero-padded: at HOUR_OF_DAY 9 and MINUTE 5 the suffix is
            // "\n(9:05)\n", and at 14:30 it is "\n(14:30)\n".
            if(c.get(Calendar.MINUTE)<10)
            	strCurrentTiime="\n("+c.get(Calendar.HOUR_OF_DAY)+":"+"0"+c.get(Calendar.MINUTE)+")\n";
            else
            	strCurrentTiime="\n("+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE)+")\n";
			feedTitle.setText(myRssFeed.getTitle()+strCurrentTiime);
			feedDescribtion.setText("Ολυμπιακός Μπάσκετ");
			feedPubdate.setText(myRssFeed.getPubdate());

			// The RSSFeed item list sets the row count; getView fills each row from the parallel
			// arrays instead.
			MyCustomAdapter adapter =
					new MyCustomAdapter(this,R.layout.row, myRssFeed.getList());
			setListAdapter(adapter);

		}
	}

	/**
	 * Runs preReadRss, then readRss, then displayRss, in that order; the three steps share the
	 * activity's fields.
	 */
	public class RssLoadingTask extends AsyncTask<Void, Void, Void> 
	{    

		@Override
		protected void onPreExecute() 
		{ 
			preReadRss();    
		}

		@Override
		protected Void doInBackground(Void... arg0) 
		{     
			readRss();
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) 
		{

		}

		@Override
		protected void onPostExecute(Void result) 
		{ 
			// displayRss runs before the dialog is dismissed, so the list is already bound when
			// the spinner goes away.
			displayRss();
			progressDialog.dismiss();
		}

	}

	/**
	 * Rows at 200 or beyond do nothing. For "yahoo" feeds the row number is mapped through pos
	 * where pos holds it.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{    
		if(position<200)
		{
			if(name.indexOf("yahoo")!=-1 && position<pos.length)
			{
				Intent webViewer = new Intent(this, WebViewExample.class);
				Bundle b = new Bundle();
				b.putString("keyTitle", title[pos[position]]);
				b.putString("keyDescription", description[pos[position]]);
				b.putString("keyLink", link[pos[position]]);
				b.putString("keyPubdate", pubdate[pos[position]]);

				webViewer.putExtras(b);
				startActivity(webViewer);
			}
			else
			{
				Intent webViewer = new Intent(this, WebViewExample.class);
				Bundle b = new Bundle();
				b.putString("keyTitle", title[position]);
				b.putString("keyDescription", description[position]);
				b.putString("keyLink", link[position]);
				b.putString("keyPubdate", pubdate[position]);

				webViewer.putExtras(b);
				startActivity(webViewer);
			}
		}

	}

	/**
	 * Sorts dates newest first, then maps each sorted date to the first original index with an
	 * equal date not taken yet. For example, [Mon 10:00, Tue 09:00] gives pos = [1, 0]. Rows past
	 * pos keep their own index. After a parse failure the remaining pos entries stay 0.
	 */
	void sort(String[] pubdate, int ppos)
	{
		// All three arrays are sized by ppos, the number of dates stored, which can differ from
		// the number of titles.
		Date[] d= new Date[ppos];
		pos=new int[ppos];
		boolean[] taken=new boolean[ppos];
		try
		{	    	
			// <a10:updated> holds an ISO 8601 time with its offset, e.g. 2026-12-14T10:00:00+02:00.
			DateFormat sdf= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");

			for(int i=0;i<ppos;i++)
				d[i]= sdf.parse(pubdate[i]);	    			

			// Collections.reverseOrder puts the latest Date first.
			Arrays.sort(d,Collections.reverseOrder());
			for(int i=0;i<ppos;i++)
				for(int j=0;j<ppos;j++)
					if(!taken[j] && d[i].equals(sdf.parse(pubdate[j])))
					{
						pos[i]=j;
						taken[j]=true;
						Log.d("tag",""+j);
						break;
					}

		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Row layout is R.layout.row; the titles and dates come from the outer activity's arrays, not
	 * from the RSSItem at that position.
	 */
	public class MyCustomAdapter extends ArrayAdapter<RSSItem> 
	{

		public MyCustomAdapter(Context context, int textViewResourceId,List<RSSItem> list) 
		{
			super(context, textViewResourceId, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A recycled row is reused, and the layout is inflated only when none is given.
			View row = convertView;
			if(row == null)
			{
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.row, parent, false);
			}

			TextView listTitle = (TextView)row.findViewById(R.id.listtitle);
			// The same yahoo and pos.length test as in onListItemClick, so a row shows the entry
			// that a click on it opens.
			if(name.indexOf("yahoo")!=-1 && position<pos.length)
				listTitle.setText(title[pos[position]]);
			else
				listTitle.setText(title[position]);

			TextView listPubdate = (TextView)row.findViewById(R.id.listpubdate);
			if(name.indexOf("yahoo")!=-1 && position<pos.length)
				listPubdate.setText(pubdate[pos[position]]);
			else
				listPubdate.setText(pubdate[position]);

			int colorPos = position % 2;

			return row;
		}
	}

}
