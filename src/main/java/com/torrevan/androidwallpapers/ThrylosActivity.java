/*
 * Start screen. It records the launch with AppRater, lists the main1 string array and maps each
 * tapped position to a screen. Row 0 opens AndroidRssReaderAsyncLine with a feed address in the
 * "name" extra, and rows 1 to 6 open their screens without extras. Positions above 6 do nothing,
 * so the order of main1 must match these checks.
 */
package com.torrevan.androidwallpapers;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ThrylosActivity extends ListActivity {
	String[] paragraphs; 

	int pos;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Runs on every creation of this screen, including recreation after a configuration
		// change, before the list is built.
		AppRater.app_launched(this);

		paragraphs = getResources().getStringArray(R.array.main1);// ( when
																	// using
																	// java the
																	// main1 is
																	// now in
																	// arrays.xml
																	// so
																	// //must
																	// use
																	// getResources
																	// )

		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, paragraphs));
	}

	// Opens the screen that matches the selected list option.
	public void onListItemClick(ListView parent, View v, int position, long id) {
		pos = position;

		if (position == 0) {
			// The reader screen receives this address under the "name" key, the key the other list
			// screens use for folder names.
			String feedURL = "http://feeds.feedburner.com/AndroidPolice";
			new Intent(ThrylosActivity.this, AndroidRssReaderAsync.class);
			Intent myIntent = new Intent(ThrylosActivity.this,
					AndroidRssReaderAsyncLine.class);
			Bundle params = new Bundle();
			params.putString("name", feedURL);
			myIntent.putExtras(params);
			startActivity(myIntent);
		}

		if (position == 1) {
			startActivity(new Intent(this, Set1.class));
		}
		if (position == 2) {

			startActivity(new Intent(this, CoverFlowExample2.class));

		}

		if (position == 3) {

			startActivity(new Intent(this, CoverFlowExample3.class));

		}

		if (position == 4) {

			startActivity(new Intent(this, Ringtones1.class));

		}

		if (position == 5) {

			startActivity(new Intent(this, Ringtones2.class));

		}

		if (position == 6) {

			startActivity(new Intent(this, Ringtones3.class));

		}

	}
}
