/*
 * Drives the three tone lists end to end under Robolectric: each test opens a list from the main
 * list through Screens, taps a tone row and picks a dialog item, then checks the stored file, the
 * default tone, the started intents or the latest toast. A fresh LocalWeb serves each list's first
 * tone and a MediaRows provider records the media rows the app inserts; both are built in setUp.
 * AsyncTasks run on the test thread unless a test swaps the executor. The arrays below are
 * parallel and indexed by list number 0 to 2.
 */
package com.torrevan.androidwallpapers;

import static com.torrevan.androidwallpapers.Screens.choose;
import static com.torrevan.androidwallpapers.Screens.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TonesTest {
	/** The main list's rows of the three lists, their links' first tone, folder and tone type. */
	static final int[] ROWS = { 4, 5, 6 };
	/**
	 * URLs that row 0 of each list downloads; setUp serves TONE at each of them.
	 */
	static final String[] FIRST = { "http://media.example/ringtones/andromeda.ogg",
			"http://media.example/notifications/ariel.ogg", "http://media.example/alarms/cesium.ogg" };
	/**
	 * Where each download lands, relative to external storage; the file name is capitalised
	 * although the URL's is not.
	 */
	static final String[] FILES = { "techavatars/ringtones/Andromeda.ogg",
			"techavatars/notifications/Ariel.ogg", "techavatars/alarms/Cesium.ogg" };
	static final int[] TYPES = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
			RingtoneManager.TYPE_ALARM };
	static final String[] COLUMNS = { MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION,
			MediaStore.Audio.Media.IS_ALARM };
	/**
	 * Filled in setUp and compared byte for byte with the saved file.
	 */
	static final byte[] TONE = new byte[10000];

	private LocalWeb web;
	private MediaRows media;

	@Before
	public void setUp() throws Exception {
		// Tasks must finish inside the click, or the assertions would run before the file exists.
		Screens.runTasksHere();
		Arrays.fill(TONE, (byte) 7);
		web = new LocalWeb();
		for (String url : FIRST) {
			web.serve(url, "application/octet-stream", TONE);
		}
		// Enough room for the 10000-byte tone; notEnoughSpace shrinks this to one block.
		freeBlocks(1000);
		// Registered under the "media" authority so MediaStore inserts reach MediaRows, whose
		// inserted list keeps them in insertion order.
		media = Robolectric.setupContentProvider(MediaRows.class, "media");
	}

	@After
	public void tearDown() {
		web.close();
	}

	private static void freeBlocks(int blocks) {
		// Arguments are total block count (2000), free blocks and available blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, blocks, blocks);
	}

	private static File file(int list) {
		return new File(Environment.getExternalStorageDirectory(), FILES[list]);
	}

	/** Opens a list from the main list and downloads its first tone. */
	private static Ringtones2 download(int list) throws Exception {
		Ringtones2 tones = Screens.fromMainList(ROWS[list]);
		Screens.row(tones, 0);
		// Item 0 of the row's dialog downloads.
		choose(0);
		return tones;
	}

	@Test
	public void eachListDownloadsAToneAndSetsItAsItsTypesDefault() throws Exception {
		for (int list = 0; list < 3; list++) {
			Ringtones2 tones = download(list);
			assertArrayEquals(TONE, Files.readAllBytes(file(list).toPath()));
			Screens.row(tones, 0);
			// Item 2 sets the tone as its type's default, which inserts a media row.
			choose(2);
			Uri row = RingtoneManager.getActualDefaultRingtoneUri(tones, TYPES[list]);
			Uri table = MediaStore.Audio.Media.getContentUriForPath(file(list).getAbsolutePath());
			// Each iteration inserts one row, so the test expects ids 1, 2, 3 in list order: list
			// 0's tone is row 1.
			assertEquals(table + "/" + (list + 1), row.toString());
			assertEquals(file(list).getAbsolutePath(), media.inserted.get(list).getAsString(MediaStore.MediaColumns.DATA));
			assertTrue(media.inserted.get(list).getAsBoolean(COLUMNS[list]));
		}
	}

	@Test
	public void playShareAndDelete() throws Exception {
		Ringtones2 tones = download(1);
		Screens.row(tones, 0);
		// Item 1 plays the file as audio/ogg.
		choose(1);
		Intent play = shadowOf(tones).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(file(1)), play.getData());
		assertEquals("audio/ogg", play.getType());

		Screens.row(tones, 0);
		choose(3);
		// Item 3 wraps ACTION_SEND in a chooser, so the inner intent is read from EXTRA_INTENT.
		Intent send = shadowOf(tones).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file(1)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		Screens.row(tones, 0);
		// Item 4 asks first; the file stays until the positive button is pressed.
		choose(4);
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(file(1).exists());
		assertEquals(tones.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePickerAsksForTheListsTypeAndSetsThePick() throws Exception {
		for (int list = 0; list < 3; list++) {
			Ringtones2 tones = Screens.fromMainList(ROWS[list]);
			tones.findViewById(R.id.button1).performClick();
			Intent picker = shadowOf(tones).getNextStartedActivity();
			assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
			assertEquals(TYPES[list], picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
			// the picked tone becomes the default of the list's type
			Uri picked = Uri.parse("content://media/external/audio/media/" + (list + 10));
			// Delivers the picker's answer to the activity as if the picker had returned it.
			shadowOf(tones).receiveResult(picker, Activity.RESULT_OK,
					new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
			assertEquals(picked, RingtoneManager.getActualDefaultRingtoneUri(tones, TYPES[list]));
		}
	}

	@Test
	public void readableFileSizeUsesPowersOf1024() {
		// A negative size reads like zero; 1023 stays in bytes with a grouping comma; 1536 / 1024
		// gives 1.5.
		assertEquals("0 bytes", Ringtones2.readableFileSize(-5));
		assertEquals("1,023 B", Ringtones2.readableFileSize(1023));
		assertEquals("1.5 KB", Ringtones2.readableFileSize(1536));
	}

	@Test
	public void notEnoughSpaceShowsTheSpaceDialogAndDropsTheFile() throws Exception {
		// A single block is too small for the 10000-byte tone.
		freeBlocks(1);
		Ringtones2 tones = download(1);
		assertEquals(tones.getString(R.string.notspace), shadowOf(Screens.latest()).getTitle());
		assertFalse(tones.progressDialog.isShowing());
		// nothing is downloaded
		assertFalse(file(1).exists());
		// Dismissing the space dialog still leaves no file behind.
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(file(1).exists());
	}

	@Test
	public void noNetworkSaysSo() throws Exception {
		Ringtones2 tones = Screens.fromMainList(ROWS[1]);
		// Switched off after the screen is open, so only the download choice meets it.
		LocalWeb.network(false);
		Screens.row(tones, 0);
		choose(0);
		assertEquals(tones.getString(R.string.internet), ShadowToast.getTextOfLatestToast());
		assertFalse(file(1).exists());
	}

	@Test
	public void cancelRemovesThePartialFile() throws Exception {
		// Replaces setUp's executor with a real worker thread so the download can pause mid-body
		// while this thread cancels it.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		// LocalWeb counts down halfway once part of the body is sent and waits on resume before
		// sending the rest.
		web.hold(FIRST[1]);
		Ringtones2 tones = download(1);
		assertTrue(web.halfway.await(10, TimeUnit.SECONDS));
		tones.progressDialog.cancel();
		// Runs the cancel handling posted to the main looper before the worker continues.
		Screens.idle();
		// Releases the held response so the worker reaches its cancellation path.
		web.resume.countDown();
		// Waits up to 500 × 10 ms = 5 s for flag to become 2.
		for (int i = 0; i < 500 && tones.flag != 2; i++) {
			Thread.sleep(10);
		}
		// Removal and the toast are posted to the main looper, so each poll idles it.
		for (int i = 0; i < 500 && file(1).exists(); i++) {
			Thread.sleep(10);
			Screens.idle();
		}
		assertFalse(file(1).exists());
		assertEquals(tones.getString(R.string.stopped), ShadowToast.getTextOfLatestToast());
	}
}
