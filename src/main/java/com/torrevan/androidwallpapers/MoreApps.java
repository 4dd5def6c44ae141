/*
 * Lists the entries of the R.array.more string array, and a tap on a row opens the store link at
 * the same position in links.
 */
package com.torrevan.androidwallpapers;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MoreApps extends ListActivity {
	
	/**
	 * Row i opens links[i], so this order must match the order of entries in R.array.more.
	 */
	String[] links={"market://details?id=com.example.laliga",
			        "market://details?id=com.example.champions"};
	String[] paragraphs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		paragraphs=this.getResources().getStringArray(R.array.more);
	
		// list view is linked with Array
		setListAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,paragraphs));
		
	}
	
	public void onListItemClick(ListView parent, View v, int position, long id){
	
		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(links[position])));
	}
}
