/*
 * Runs the RSS readers, article screens and page extractors under Robolectric, with LocalWeb
 * serving the feeds and pages. feed and item build one-line RSS 2.0 documents. row builds a list
 * row through the adapter, and loaded reads back the HTML a WebView got. The reader tests check
 * the header, the rows, the extras each tap passes on, and each reader's dating and sorting rules.
 * The article tests check the HTML each screen builds from its extras. The extractor tests run the
 * page task on a real worker thread, then check the rewritten region of the page.
 */
package com.torrevan.androidwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	static final String POLICE = "http://feeds.feedburner.com/AndroidPolice";
	private LocalWeb web;

	@Before
	public void setUp() throws Exception {
		Screens.runTasksHere();
		// Every test gets a new server, so the URLs served in one test do not reach the next.
		web = new LocalWeb();
	}

	@After
	public void tearDown() {
		web.close();
	}

	private void serve(String url, String type, String body) {
		web.serve(url, type, body.getBytes(StandardCharsets.UTF_8));
	}

	/** An RSS 2.0 document of the given items, on one line as feeds come. */
	static String feed(String channelExtra, String... items) {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<rss version=\"2.0\" xmlns:a10=\"http://www.w3.org/2005/Atom\"><channel><title>Android Police</title>"
				+ "<pubDate>Mon, 14 Dec 2026 12:00:00 GMT</pubDate>" + channelExtra);
		for (String item : items) {
			rss.append("<item>").append(item).append("</item>");
		}
		return rss.append("</channel></rss>").toString();
	}

	static String item(String title, int n, String description) {
		// The hour is "0" followed by n, so n from 1 to 9 gives a two-digit hour: n=2 gives
		// 02:00:00.
		return "<title>" + title + "</title><link>http://news.example/" + n + "</link><comments>http://news.example/" + n
				+ "#comments</comments><pubDate>Mon, 14 Dec 2026 0" + n + ":00:00 GMT</pubDate>" + description;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String row(Activity reader, int position, int id) {
		ListView list = (ListView) reader.findViewById(android.R.id.list);
		// A null convertView makes the adapter build a fresh row, so each call shows that
		// position's own texts.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	private static String loaded(Activity screen) {
		// Only loadDataWithBaseURL is recorded here; a screen that loads a URL instead is read
		// with getLastLoadedUrl.
		return shadowOf((WebView) screen.findViewById(R.id.webview1)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void newsRowReadsTheFeedAndOpensItsArticles() throws Exception {
		serve(POLICE, "text/xml", feed("", item("First &amp; news", 1, "<description>One story</description>"),
				item("Second news", 2, "<description/>"),
				item("ΔΕΙΤΕ ΣΗΜΕΡΑ", 3, "<description>&lt;div data-config=\"http://video.example/config\"&gt;tv&lt;/div&gt;</description>")));
		AndroidRssReaderAsyncLine reader = Screens.fromMainList(0);
		// The header shows the channel title, then a new line and text in parentheses.
		assertTrue(text(reader, R.id.feedtitle).startsWith("Android Police\n("));
		assertEquals("Android News", text(reader, R.id.feeddescribtion));
		assertEquals("Mon, 14 Dec 2026 12:00:00 GMT", text(reader, R.id.feedpubdate));
		assertEquals(3, reader.getListAdapter().getCount());
		assertEquals("Second news", row(reader, 1, R.id.listtitle));
		assertEquals("Mon, 14 Dec 2026 02:00:00 GMT", row(reader, 1, R.id.listpubdate));

		Bundle article = Screens.row(reader, 0).getExtras();
		// The XML entity is decoded once by the parser, so the extra holds a plain ampersand.
		assertEquals("First & news", article.getString("keyTitle"));
		assertEquals("One story", article.getString("keyDescription"));
		assertEquals("http://news.example/1", article.getString("keyLink"));
		assertEquals("Mon, 14 Dec 2026 01:00:00 GMT", article.getString("keyPubdate"));
		// the article shows the title as text, encoded once
		String shown = loaded(Screens.start(Screens.row(reader, 0)));
		// The page shows the title escaped once, and nothing escaped a second time.
		assertTrue(shown, shown.contains(">First &amp; news<br/>") && !shown.contains("&lt;b&gt;"));
		// an empty description gets a pointer to the link
		assertEquals("Press link to Read More", Screens.row(reader, 1).getStringExtra("keyDescription"));

		Intent tv = Screens.row(reader, 2);
		assertEquals(WebViewExample2Direct2TV.class.getName(), tv.getComponent().getClassName());
		assertEquals("http://www.sport-fm.gr/tv/", tv.getStringExtra("link"));
	}

	@Test
	public void withoutANetworkTheHeaderSaysSoAndNothingIsRead() throws Exception {
		LocalWeb.network(false);
		AndroidRssReaderAsyncLine reader = Screens.fromMainList(0);
		assertEquals(reader.getString(R.string.internet), text(reader, R.id.feedtitle));
		// With both networks down, no feed is read and no adapter is set.
		assertNull(reader.getListAdapter());
	}

	@Test
	public void lineFeedReaderListsAndOpensItsItems() throws Exception {
		String url = "http://news.example/olympiacos.xml";
		serve(url, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n"
				+ "<title>Olympiacos</title>\n<pubDate>Mon, 14 Dec 2026 12:00:00 GMT</pubDate>\n"
				+ "<item>\n<title>First &amp; best</title>\n<link>http://news.example/1</link>\n"
				+ "<description>&lt;b&gt;One&lt;/b&gt;</description>\n\t\t<pubDate>Mon, 14 Dec 2026 01:00:00 GMT</pubDate>\n</item>\n"
				+ "<item>\n<title>Second</title>\n<link>http://news.example/2</link>\n"
				+ "<description>Two</description>\n\t\t<pubDate>Mon, 14 Dec 2026 02:00:00 GMT</pubDate>\n</item>\n"
				+ "</channel>\n</rss>\n");
		AndroidRssReaderAsync reader = Screens.start(
				new Intent(Robolectric.setupActivity(ThrylosActivity.class), AndroidRssReaderAsync.class).putExtra("name", url));
		assertEquals(2, reader.getListAdapter().getCount());
		assertEquals("First & best", row(reader, 0, R.id.listtitle));
		// this reader dates its rows from the parsed feed's items
		assertEquals("Mon, 14 Dec 2026 02:00:00 GMT", row(reader, 1, R.id.listpubdate));
		Intent article = Screens.row(reader, 0);
		assertEquals(WebViewExample.class.getName(), article.getComponent().getClassName());
		// The escaped markup in the description arrives decoded as real tags.
		assertEquals("<b>One</b>", article.getStringExtra("keyDescription"));
		assertEquals("Mon, 14 Dec 2026 01:00:00 GMT", article.getStringExtra("keyPubdate"));
	}

	@Test
	public void lineFeedReaderTakesLongFeedsAndVideoTagsOverSeveralLines() throws Exception {
		String url = "http://news.example/long.xml";
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">\n<channel>\n<title>Olympiacos</title>\n");
		// 101 items, 0 to 100, so the last row is at index 100.
		for (int n = 0; n <= 100; n++) {
			rss.append("<item>\n<title>Item ").append(n).append("</title>\n<link>http://news.example/").append(n)
					.append("</link>\n<description>Text</description>\n");
			if (n == 0) {
				// Only item 0 has encoded content, and its CDATA spans several lines with the
				// video parameter inside an object tag.
				rss.append("<content:encoded><![CDATA[<p>Start</p>\n<p>A clip: <object width=\"1\">\n")
						.append("<param name=\"movie\" value=\"http://www.youtube.com/v/abcdefghijk\"></param>\n</object>\n<p>End</p>]]></content:encoded>\n");
			}
			rss.append("\t\t<pubDate>Mon, 14 Dec 2026 01:00:00 GMT</pubDate>\n</item>\n");
		}
		serve(url, "text/xml", rss.append("</channel>\n</rss>\n").toString());
		AndroidRssReaderAsync reader = Screens.start(
				new Intent(Robolectric.setupActivity(ThrylosActivity.class), AndroidRssReaderAsync.class).putExtra("name", url));
		assertEquals(101, reader.getListAdapter().getCount());
		assertEquals("Item 100", row(reader, 100, R.id.listtitle));
		assertEquals("Item 100", Screens.row(reader, 100).getStringExtra("keyTitle"));
		String encoded = Screens.row(reader, 0).getStringExtra("keyEncoded");
		// The object's video id is rewritten as a watch link, and the content ends at the closing
		// paragraph.
		assertTrue(encoded, encoded.contains("watch?v=abcdefghijk") && encoded.endsWith("<p>End</p>"));
	}

	@Test
	public void kaeReaderDatesItemsByUpdatedAndSortsYahooFeedsNewestFirst() throws Exception {
		// the title may follow the description
		String[] items = { "<description>m</description><title>Monday</title><a10:updated>2026-12-14T10:00:00+02:00</a10:updated>",
				"<title>Wednesday</title><a10:updated>2026-12-16T10:00:00Z</a10:updated>",
				"<title>Tuesday</title><a10:updated>2026-12-15T10:00:00+02:00</a10:updated>" };
		serve("http://news.yahoo.example/kae", "text/xml", feed("", items));
		serve("http://news.yahoo.example/undated", "text/xml", feed("", "<title>Monday</title>", "<title>Tuesday</title>"));
		serve("http://news.example/kae", "text/xml", feed("", items));
		Intent start = new Intent(Robolectric.setupActivity(ThrylosActivity.class), AndroidRssReaderAsyncLineKAE.class);

		// The first host served above sorts by updated time, newest first: the 16th, then the
		// 15th, then the 14th, while each row keeps its own raw date text.
		AndroidRssReaderAsyncLineKAE sorted = Screens.start(start.putExtra("name", "http://news.yahoo.example/kae"));
		assertEquals("Wednesday", row(sorted, 0, R.id.listtitle));
		assertEquals("Tuesday", row(sorted, 1, R.id.listtitle));
		assertEquals("2026-12-14T10:00:00+02:00", row(sorted, 2, R.id.listpubdate));
		assertEquals("Wednesday", Screens.row(sorted, 0).getStringExtra("keyTitle"));

		// The same items from another host keep document order.
		AndroidRssReaderAsyncLineKAE plain = Screens.start(start.putExtra("name", "http://news.example/kae"));
		assertEquals("Monday", row(plain, 0, R.id.listtitle));
		assertEquals("2026-12-16T10:00:00Z", row(plain, 1, R.id.listpubdate));

		// a yahoo feed without dates keeps its order
		AndroidRssReaderAsyncLineKAE undated = Screens.start(start.putExtra("name", "http://news.yahoo.example/undated"));
		assertEquals("Tuesday", row(undated, 1, R.id.listtitle));
		assertEquals("Tuesday", Screens.row(undated, 1).getStringExtra("keyTitle"));
	}

	private static <T extends Activity> T article(Class<T> screen, String... extras) {
		Intent intent = new Intent(Robolectric.setupActivity(ThrylosActivity.class), screen);
		// extras holds key and value pairs in turn, so its length is even.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup takes the activity through create, start and resume, so the WebView has loaded
		// before it is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Presses the layout's button, the first view of the screen. */
	private static Intent pressOpen(Activity screen) {
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void articleScreensShowTheirExtrasAndOpenTheFullArticle() {
		String[] extras = { "keyTitle", "Title", "keyPubdate", "Today", "keyDescription", "<i>Body</i>",
				"keyLink", "http://news.example/1", "keyEncoded", "Encoded" };
		WebViewExample example = article(WebViewExample.class, extras);
		// This screen joins title, date and description with breaks and sets the description in a
		// font tag.
		assertTrue(loaded(example).contains("Title<br/><br/>Today<br/><br/><font size=\"4\"><i>Body</i>"));
		Intent full = pressOpen(example);
		assertEquals(WebViewExample2Direct2TV2.class.getName(), full.getComponent().getClassName());
		assertEquals("http://news.example/1", full.getStringExtra("link"));

		WebViewExampleBlog blog = article(WebViewExampleBlog.class, extras);
		assertTrue(loaded(blog).contains("Title<br/><br/>Today"));
		full = pressOpen(blog);
		assertEquals(WebViewExample2Direct.class.getName(), full.getComponent().getClassName());
		assertEquals("http://news.example/1", full.getStringExtra("link"));

		assertTrue(loaded(article(WebViewExampleMore.class, extras)).contains("Today<p><p style=\"color:black;font-size:20px\">Encoded"));
		// This screen loads the description alone.
		assertEquals("<i>Body</i>", loaded(article(WebViewExample4.class, extras)));
		for (Class<? extends Activity> screen : java.util.Arrays.asList(WebViewExample2.class, WebViewExample2Direct.class)) {
			Activity page = article(screen, "link", "http://news.example/1");
			// These two screens load the link itself rather than building HTML.
			assertEquals("http://news.example/1", shadowOf((WebView) page.findViewById(R.id.webview1)).getLastLoadedUrl());
		}
	}

	/** Opens the page in the screen, whose task runs on a worker thread as on a device. */
	private String extract(Class<? extends Activity> screen, String page) throws Exception {
		serve("http://news.example/page", "text/html", page);
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Collects the screen's task instead of running it, so it can run on its own thread below.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		Activity shown = article(screen, "link", "http://news.example/page");
		Thread worker = new Thread(tasks.get(0));
		worker.start();
		// Waits up to ten seconds for the fetch and rewrite to finish.
		worker.join(10000);
		// the worker leaves the view to the main thread
		assertNull(shadowOf((WebView) shown.findViewById(R.id.webview1)).getLastLoadDataWithBaseURL());
		// Only after Screens.idle is the loaded HTML expected on the view.
		Screens.idle();
		return loaded(shown);
	}

	@Test
	public void extractorsLoadTheirRewrittenRegion() throws Exception {
		String video = "<iframe src=\"http://www.youtube.com/embed/abcdefghijk\"></iframe>";
		String watch = "<p><a href='http://www.youtube.com/watch?v=abcdefghijk'>";
		String body = extract(WebViewExample2Direct2.class, "<p>before</p>\n<!-- /Content Top Full width -->\n"
				+ "<p><img src=\"/files/a.jpg\" width=\"100\" height=\"50\"></p>\n" + video + "\n<!-- /#content-area -->\n<p>after</p>\n");
		// Relative image sources gain the site's prefix, and widths become 295.
		assertTrue(body, body.contains("<img src=\"http://www.olympiacos.org/files/a.jpg\" width=\"295\""));
		// The embedded video iframe becomes a paragraph with a watch link.
		assertTrue(body, body.startsWith("<p>") && body.contains(watch));
		// Only the part between the two markers is kept.
		assertFalse(body, body.contains("before") || body.contains("after"));

		String block = "<p>before</p>\n<div class=\"block\">\n<h1>12:30 Derby</h1>\n<p>Report <img src=\"/p.png\"></p>\n"
				+ video + "\n</div></div>\n<p>after</p>\n";
		for (Class<? extends Activity> screen : java.util.Arrays.asList(WebViewExample2Direct2Champ.class, WebViewExample2Direct2TV.class)) {
			body = extract(screen, block);
			// The heading's time and text are split by a dash and set as h2, and the paragraph
			// becomes bold.
			assertTrue(body, body.contains("<h2>12:30 -  Derby</h2><b>Report <img src=\"http://www.olympiacos.org/p.png\" width=\"295\"></b>"));
			assertTrue(body, body.contains(watch));
			assertFalse(body, body.contains("before") || body.contains("after"));
		}

		body = extract(WebViewExample2Direct2TV2.class, "<p>before</p>\n<div class=\"post_content\">\n<p>Story <img src=\"http://img.example/a.jpg\" width=\"9\"></p>\n"
				+ "<p>gallery_thumb</p>\n</div> <!-- end .post_content -->\n<p>after</p>\n");
		// The whole result is pinned: the post_content region with its images widened and
		// gallery_thumb changed to original_max.
		assertEquals("<p>Story <img src=\"http://img.example/a.jpg\" width=\"295\" =\"9\"></p><p>original_max</p>", body);
	}
}
