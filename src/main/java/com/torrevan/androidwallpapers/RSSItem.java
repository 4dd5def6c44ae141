package com.torrevan.androidwallpapers;

/**
 * One <item> of an RSS feed. The readers take a row's texts from their own arrays and only its
 * date from here.
 */
public class RSSItem {
	private String pubdate = "";

	void setPubdate(String value) {
		pubdate = value;
	}

	public String getPubdate() {
		return pubdate;
	}
}
