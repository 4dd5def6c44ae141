/*
 * Tests the wallpaper sets end to end: each test opens a set from the main list, downloads its
 * first image from a LocalWeb URL through the button1 menu, and checks the saved file, the count
 * and size labels, the preview, the bitmap caught by WallpaperShadow, started intents and toasts.
 * Images come from image(), a solid blue PNG of known size, so a pixel equal to Color.BLUE lies on
 * the picture and a pixel of 0 lies on empty canvas. Native graphics mode makes bitmap decoding
 * and scaling real, and the shadow records what setBitmap receives. Tasks run on the test thread
 * except where a test installs its own worker.
 */
package com.torrevan.androidwallpapers;

import static com.torrevan.androidwallpapers.Screens.choose;
import static com.torrevan.androidwallpapers.Screens.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperShadow.class)
public class WallpapersTest {
	private LocalWeb web;

	@Before
	public void setUp() throws Exception {
		// Keeps each download finished by the time the menu click returns.
		Screens.runTasksHere();
		web = new LocalWeb();
	}

	@After
	public void tearDown() {
		web.close();
	}

	/**
	 * Lossless PNG of one opaque colour, so every picture pixel reads back exactly as Color.BLUE
	 * after scaling.
	 */
	static byte[] image(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static String text(Set1 set, int id) {
		return ((TextView) set.findViewById(id)).getText().toString();
	}

	/**
	 * The downloaded (100 pixels wide) image, if the preview switcher holds it. Under Robolectric
	 * the switcher's shown child is not always the one it filled last, so both are searched.
	 */
	private static Bitmap preview(Set1 set) {
		// The switcher holds two ImageView children.
		ImageSwitcher switcher = (ImageSwitcher) set.findViewById(R.id.switcher1);
		for (int i = 0; i < switcher.getChildCount(); i++) {
			Drawable shown = ((ImageView) switcher.getChildAt(i)).getDrawable();
			// Only a 100-pixel-wide bitmap counts, matching the width the tests that call this
			// download; anything else yields null.
			if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 100) {
				return ((BitmapDrawable) shown).getBitmap();
			}
		}
		return null;
	}

	/** Opens a set from the main list and downloads its first image, served at url. */
	private Set1 download(int row, String url, byte[] body) throws Exception {
		// Served before the screen opens so the download choice finds it.
		web.serve(url, "application/octet-stream", body);
		Set1 set = Screens.fromMainList(row);
		set.findViewById(R.id.button1).performClick();
		// Item 1 of button1's menu downloads the selected image.
		choose(1);
		return set;
	}

	/** Sets the selected image as wallpaper: directly, or fitted at the seek bar's starting value. */
	private static Bitmap setAsWallpaper(Set1 set, boolean fit) {
		set.findViewById(R.id.button1).performClick();
		// Item 0 sets the wallpaper; the next dialog offers direct (0) or fitted (1).
		choose(0);
		choose(fit ? 1 : 0);
		if (fit) {
			// Fitting shows a seek-bar dialog; the positive button accepts its starting value.
			press(AlertDialog.BUTTON_POSITIVE);
		}
		// The last bitmap passed to setBitmap, kept in a static field across calls.
		return WallpaperShadow.wallpaper;
	}

	@Test
	public void downloadStoresTheImageAndShowsItsCountAndPreview() throws Exception {
		byte[] body = image(100, 200);
		Set1 set = download(1, "http://wallpapers.example/a1.jpg", body);
		File file = new File(Environment.getExternalStorageDirectory(), "techdroid/lollipop/a1.jpg");
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		// One of the set's 25 files, with the singular "file" for a count of 1.
		assertEquals("1 / 25 file, " + Set1.readableFileSize(body.length) + " on SD", text(set, R.id.tv));
		assertEquals(Set1.readableFileSize(body.length), text(set, R.id.tv1));
		// Height 200 shows the preview holds the whole image, not a sampled-down copy.
		assertEquals(200, preview(set).getHeight());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.done), ShadowToast.getTextOfLatestToast());

		// laid out on a 480x800 screen, the preview and the gallery show below the ad banner
		View screen = set.getWindow().getDecorView();
		// Exact specs plus layout give real sizes and positions to check.
		screen.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		int[] at = new int[2];
		for (int id : new int[] { R.id.switcher1, R.id.gallery1 }) {
			View shown = set.findViewById(id);
			shown.getLocationInWindow(at);
			// Each view must have non-zero height and end at or above the screen's bottom edge,
			// 800.
			assertTrue(shown.getHeight() > 0 && at[1] + shown.getHeight() <= 800);
		}
	}

	@Test
	public void setAsWallpaperDirectlyAndFitted() throws Exception {
		Set1 set = download(1, "http://wallpapers.example/a1.jpg", image(100, 200));
		// a portrait image fills the screen's height, centred on a canvas two screens wide
		Bitmap direct = setAsWallpaper(set, false);
		assertEquals(2 * set.width, direct.getWidth());
		assertEquals(set.height, direct.getHeight());
		assertEquals(Color.BLUE, direct.getPixel(set.width, 0));
		// The 1:2 image scaled to height h is h/2 wide and centred at x = width, so x = width is
		// blue and x = 0 stays empty while h/2 is under twice the width.
		assertEquals(0, direct.getPixel(0, set.height / 2));

		// fitted at the seek bar's starting 75 % of the height, so the top rows stay empty
		Bitmap fitted = setAsWallpaper(set, true);
		assertEquals(2 * set.width, fitted.getWidth());
		// With the image at 0.75 of h, row 2 lies above it and row h/2 inside it.
		assertEquals(0, fitted.getPixel(set.width, 2));
		assertEquals(Color.BLUE, fitted.getPixel(set.width, set.height / 2));
	}

	@Test
	public void openCopiesToTheShareFileAndViewsItsMediaRow() throws Exception {
		byte[] body = image(100, 200);
		Set1 set = download(1, "http://wallpapers.example/a1.jpg", body);
		set.findViewById(R.id.button1).performClick();
		// Item 2 copies the file to share.jpg and opens a viewer.
		choose(2);
		File share = new File(Environment.getExternalStorageDirectory(), "techavatars/share/share.jpg");
		assertArrayEquals(body, Files.readAllBytes(share.toPath()));
		// before the media store has a row for the copy, the viewer gets the file itself
		Intent view = shadowOf(set).getNextStartedActivity();
		assertEquals(Uri.fromFile(share), view.getData());

		// Once MediaRows answers the media store, the viewer gets the row's content URI instead.
		Robolectric.setupContentProvider(MediaRows.class, "media");
		set.findViewById(R.id.button1).performClick();
		choose(2);
		view = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content://media/external/images/media/7", view.getDataString());

		set.findViewById(R.id.button1).performClick();
		// Item 3 shares the same copy through a chooser wrapping ACTION_SEND.
		choose(3);
		Intent chooser = shadowOf(set).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(share), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aDownloadThatBreaksOffLeavesNoFile() throws Exception {
		ExecutorService worker = Executors.newSingleThreadExecutor();
		// A separate worker lets the body stop halfway while this thread drops the connection.
		ShadowPausedAsyncTask.overrideExecutor(worker);
		web.hold("http://wallpapers.example/a1.jpg");
		Set1 set = download(1, "http://wallpapers.example/a1.jpg", image(100, 200));
		assertTrue(web.halfway.await(10, TimeUnit.SECONDS));
		// the connection drops halfway
		web.close();
		web.resume.countDown();
		// Shutdown plus awaitTermination wait for the task to end; idle then runs what it posted
		// to the main thread.
		worker.shutdown();
		assertTrue(worker.awaitTermination(10, TimeUnit.SECONDS));
		Screens.idle();
		assertFalse(new File(Environment.getExternalStorageDirectory(), "techdroid/lollipop/a1.jpg").exists());
		// A count of zero uses the plural "files".
		assertEquals("0 / 25 files, 0 bytes on SD", text(set, R.id.tv));
		assertEquals(set.getString(R.string.connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteAfterConfirmRemovesTheFile() throws Exception {
		Set1 set = download(1, "http://wallpapers.example/a1.jpg", image(100, 200));
		set.findViewById(R.id.button1).performClick();
		choose(4);
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "techdroid/lollipop/a1.jpg").exists());
		assertEquals("0 / 25 files, 0 bytes on SD", text(set, R.id.tv));
		// The size label is cleared along with the file.
		assertEquals("", text(set, R.id.tv1));
	}

	@Test
	public void theOtherSetsShowAndDownloadTheirOwnImages() throws Exception {
		Set1 second = download(2, "http://wallpapers.example/b1.jpg", image(40, 60));
		// Each set has its own gallery size (44, 39) and its own folder on external storage.
		assertEquals(44, ((Gallery) second.findViewById(R.id.gallery1)).getAdapter().getCount());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "techdroid/set2/b1.jpg").exists());
		assertTrue(text(second, R.id.tv).startsWith("1 / 44 file,"));

		Set1 third = download(3, "http://wallpapers.example/c1.jpg", image(40, 60));
		assertEquals(39, ((Gallery) third.findViewById(R.id.gallery1)).getAdapter().getCount());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "techdroid/set3/c1.jpg").exists());
	}

	@Test
	public void choicesWithoutTheFileOrTheNetworkSayWhy() throws Exception {
		Set1 set = Screens.fromMainList(1);
		// Items 0, 2 and 3 need a downloaded file and answer "downloadfirst"; item 4 answers
		// "nodelete". Names are resolved through getIdentifier.
		String[] needFile = { "downloadfirst", "downloadfirst", "downloadfirst", "nodelete" };
		int[] items = { 0, 2, 3, 4 };
		for (int i = 0; i < items.length; i++) {
			set.findViewById(R.id.button1).performClick();
			choose(items[i]);
			int id = set.getResources().getIdentifier(needFile[i], "string", set.getPackageName());
			assertEquals(set.getString(id), ShadowToast.getTextOfLatestToast());
		}
		LocalWeb.network(false);
		set.findViewById(R.id.button1).performClick();
		choose(1);
		assertEquals(set.getString(R.string.internet), ShadowToast.getTextOfLatestToast());
		// A download refused for lack of network leaves no URL recorded.
		assertNull(set.fileURL);
	}

	@Test
	public void sampleSizeKeepsBothSidesAtLeastTheRequest() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 1600;
		options.outHeight = 2400;
		// A factor of 5 keeps the narrower side at 1600 / 5 = 320, at least 300; 6 would drop it
		// to about 266.
		assertEquals(5, Set1.calculateInSampleSize(options, 300, 300));
		options.outWidth = 300;
		options.outHeight = 200;
		// Height 200 is already below the request, so no sampling.
		assertEquals(1, Set1.calculateInSampleSize(options, 300, 300));
	}

	@Test
	public void readableFileSizeUsesPowersOf1024() {
		assertEquals("0 bytes", Set1.readableFileSize(0));
		assertEquals("1,023 B", Set1.readableFileSize(1023));
		assertEquals("1.5 KB", Set1.readableFileSize(1536));
		// An exact 2 MB prints without decimals.
		assertEquals("2 MB", Set1.readableFileSize(2 * 1024 * 1024));
	}

	@Test
	public void landscapeImagesFillTheHeightOrTheFittedWidth() throws Exception {
		// A 2:1 landscape image.
		Set1 set = download(1, "http://wallpapers.example/a1.jpg", image(200, 100));
		// set directly: scaled to the screen's height, with no canvas around it
		Bitmap direct = setAsWallpaper(set, false);
		assertEquals(set.height, direct.getHeight());
		// Scaled to height h, the 2:1 image is 2h wide and becomes the wallpaper with no canvas.
		assertEquals(2 * set.height, direct.getWidth());

		// fitted: 120 % of the screen's width, centred on the two-screen canvas
		Bitmap fitted = setAsWallpaper(set, true);
		assertEquals(2 * set.width, fitted.getWidth());
		// For a width of 480: round(1.2 × 480) = 576 and left = (960 − 576) / 2 = 192, so x = 190
		// is empty and x = 194 is blue.
		int left = (2 * set.width - Math.round(1.2f * set.width)) / 2;
		assertEquals(0, fitted.getPixel(left - 2, set.height / 2));
		assertEquals(Color.BLUE, fitted.getPixel(left + 2, set.height / 2));
	}
}
