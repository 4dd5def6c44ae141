/*
 * Counts app launches and the time of the first launch in the "apprater" preferences, and offers a
 * rate-the-app dialog. app_launched must run on every launch: once there have been at least 3
 * launches and at least one day has passed since the first, each launch shows the dialog until the
 * user presses rate, which sets "dontshowagain". The editor is handed to the dialog so that the
 * rate button can store that flag.
 */
package com.torrevan.androidwallpapers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {

	private final static String APP_TITLE = "Droid Wallpapers";
	private final static String APP_PNAME = "com.torrevan.androidwallpapers";

	private final static int DAYS_UNTIL_PROMPT = 1;//Min number of days
	private final static int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches

	public static void app_launched(Context mContext) {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		if (prefs.getBoolean("dontshowagain", false))
		{ 
			// Launches are still counted after the user has rated, but the first-launch date and
			// the dialog are skipped.
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);
			editor.commit();
		}
		else
		{
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);

			// Get date of first launch
			Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
			// A stored 0 means no first launch has been recorded yet.
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}

			// Wait at least n days before opening and number of launches
			if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
				if (System.currentTimeMillis() >= date_firstLaunch + 
						(DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
					showRateDialog(mContext,editor,launch_count);
				}
			}
			// The counter and the first-launch date are committed after the dialog has been shown;
			// its rate button commits the flag separately through the same editor.
			editor.commit();
		}
	}

	public static void showRateDialog(Context mContext, final SharedPreferences.Editor editor, long launch_count)
	{
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle(mContext.getResources().getText(R.string.rate)+" "+APP_TITLE);
		dialog.setCancelable(false);

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mContext);
		// The Greek or English message is chosen by whether the R.string.lang resource starts with
		// "el".
		if(((String) mContext.getResources().getText(R.string.lang)).startsWith("el"))
		{
		tv.setText("Αν σου αρέσει η εφαρμογή "+APP_TITLE+", αξιολόγησέ την. Ευχαριστούμε για την υποστήριξη!");
		}
		else
		{
			tv.setText("If you enjoy using "+APP_TITLE+", please take a moment to rate it. Thank you for your support!");
		}
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		tv.setTextColor(Color.WHITE);
		ll.addView(tv);

		Button b1 = new Button(mContext);
		b1.setText(mContext.getResources().getText(R.string.rate));
		b1.setTextSize(19);
		b1.setTextColor(0xFF00DD00);
		// The second setTextSize overrides the first, so the rate button's text size is 22.
		b1.setTextSize(22);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The market URI opens the store page for this package.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("market://details?id=" + APP_PNAME)));
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});        
		ll.addView(b1);  

		Button b3 = new Button(mContext);
		b3.setText(mContext.getResources().getText(R.string.later));
		b3.setTextSize(19);
		b3.setTextColor(Color.WHITE);
		b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Later only closes the dialog, so it comes back on the next launch that meets the
				// thresholds.
				dialog.dismiss();
			}
		});
		ll.addView(b3);  

		dialog.setContentView(ll);        
		dialog.show();        
	}
}
