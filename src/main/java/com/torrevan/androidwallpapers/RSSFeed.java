package com.torrevan.androidwallpapers;

import java.util.ArrayList;
import java.util.List;

/**
 * An RSS channel: its title and date, and its items in document order.
 */
public class RSSFeed {
	private String title = "";
	private String pubdate = "";
	private List<RSSItem> itemList = new ArrayList<RSSItem>();

	void setTitle(String value) {
		title = value;
	}

	void setPubdate(String value) {
		pubdate = value;
	}

	void addItem(RSSItem item) {
		itemList.add(item);
	}

	public String getTitle() {
		return title;
	}

	public String getPubdate() {
		return pubdate;
	}

	public List<RSSItem> getList() {
		return itemList;
	}
}
