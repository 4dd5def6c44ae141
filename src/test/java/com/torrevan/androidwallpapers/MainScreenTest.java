/*
 * Checks the main list, the rate prompt and the more-apps list under Robolectric. The main list's
 * rows, in order, must start the listed screens. The prompt is driven through the "apprater"
 * shared preferences: launches are counted, and the first-launch time is moved back to pass the
 * one-day mark. Its buttons are then pressed to check that later brings it back and rate stops it.
 */
package com.torrevan.androidwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void eachMainRowStartsItsScreen() {
		ThrylosActivity main = Robolectric.setupActivity(ThrylosActivity.class);
		// The order of this array is the order of the main list's rows.
		Class<?>[] screens = { AndroidRssReaderAsyncLine.class, Set1.class, CoverFlowExample2.class,
				CoverFlowExample3.class, Ringtones1.class, Ringtones2.class, Ringtones3.class };
		// The row count must match the array length, so an added or removed row fails here.
		assertEquals(screens.length, main.getListAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			Intent started = Screens.row(main, i);
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		main = Robolectric.setupActivity(ThrylosActivity.class);
		// Row 0 hands the news reader its feed URL in the "name" extra.
		assertEquals("http://feeds.feedburner.com/AndroidPolice", Screens.row(main, 0).getStringExtra("name"));
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
	}

	private static Dialog launch() {
		// Clearing the dialog record first means a null result shows this launch opened no dialog.
		ShadowDialog.reset();
		Robolectric.setupActivity(ThrylosActivity.class);
		// Runs work posted to the main looper, so a dialog posted from onCreate is showing before
		// the check.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	private static Button button(Dialog dialog, int index) {
		ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
		// The dialog's content holds one LinearLayout; its children are the message and the
		// buttons, with rate at 1 and later at 2.
		LinearLayout ll = (LinearLayout) content.getChildAt(0);
		return (Button) ll.getChildAt(index);
	}

	@Test
	public void ratePromptComesAfterThreeLaunchesAndADay() {
		assertNull(launch());
		assertNull(launch());
		// the third launch, still on the first day
		assertNull(launch());
		// Each launch adds one to the stored count, even while no prompt appears.
		assertEquals(3, prefs().getLong("launch_count", 0));

		// Moves the first launch 25 hours back, past the one-day mark, so the fourth launch shows
		// the prompt.
		prefs().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 25 * 60 * 60 * 1000L).commit();
		Dialog dialog = launch();
		assertTrue(dialog.isShowing());

		// later only dismisses: the prompt returns on the next launch
		button(dialog, 2).performClick();
		assertFalse(dialog.isShowing());
		dialog = launch();
		assertTrue(dialog.isShowing());

		// rate opens the store page and stops the prompts
		button(dialog, 1).performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.torrevan.androidwallpapers", store.getDataString());
		// Rate sets the dontshowagain flag, which keeps every later launch from prompting.
		assertTrue(prefs().getBoolean("dontshowagain", false));
		assertNull(launch());
	}

	@Test
	public void moreAppsRowOpensItsStoreLink() {
		MoreApps more = Robolectric.setupActivity(MoreApps.class);
		// The list shows one row per link.
		assertEquals(more.links.length, more.getListAdapter().getCount());
		Intent started = Screens.row(more, 1);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=com.example.champions", started.getDataString());
	}
}
