package com.torrevan.androidwallpapers;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds an RSSFeed from an RSS 2.0 document: the channel's first <title> and its
 * <pubDate>, and one RSSItem per <item> with that item's <pubDate>.
 */
public class RSSHandler extends DefaultHandler {
	private RSSFeed feed = new RSSFeed();
	private RSSItem item = null;
	private StringBuilder text = new StringBuilder();
	private boolean titleSet = false;

	public RSSFeed getFeed() {
		return feed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if ("item".equals(qName)) {
			item = new RSSItem();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if ("item".equals(qName)) {
			feed.addItem(item);
			item = null;
		} else if ("pubDate".equals(qName)) {
			if (item != null) {
				item.setPubdate(value);
			} else {
				feed.setPubdate(value);
			}
		} else if ("title".equals(qName) && item == null && !titleSet) {
			feed.setTitle(value);
			titleSet = true;
		}
		text.setLength(0);
	}
}
