package com.torrevan.androidwallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Drives screens the way a user does: list rows, dialog items and buttons. */
final class Screens {
	private Screens() {
	}

	/** Taps a row of the activity's list and answers the intent that it started. */
	static Intent row(Activity activity, int position) {
		shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(position);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen that the intent names, with that intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen of the main list's row. */
	static <T extends Activity> T fromMainList(int position) throws ClassNotFoundException {
		return start(row(Robolectric.setupActivity(ThrylosActivity.class), position));
	}

	/** Picks an item of the dialog shown last, then lets the main thread run what it posted. */
	static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog shown last. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/**
	 * Runs each AsyncTask on the test's thread when it is executed; a task that cancels itself
	 * interrupts that thread, which is cleared afterwards.
	 */
	static void runTasksHere() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			task.run();
			Thread.interrupted();
		});
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
