/*
 * Runs the front-page screens under Robolectric against LocalWeb, which answers the app's HTTP
 * requests from served byte arrays. The tests pick a date on SelectFront, then check the
 * downloaded page, the file name built from that date, and the save, set-as and share options.
 * Other tests check how the screens report a missing page, no network and too little free space,
 * and how the per-newspaper grid and the Stats screen read files placed on external storage. Every
 * test starts with 1000 free blocks, and the server is closed after each test.
 */
package com.torrevan.androidwallpapers;

import static com.torrevan.androidwallpapers.Screens.choose;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrontPagesTest {
	static final String PAGES = "http://resources.sport-fm.gr/sportfm/newspapers/";
	private LocalWeb web;

	@Before
	public void setUp() throws Exception {
		Screens.runTasksHere();
		web = new LocalWeb();
		// Registers enough free space for the downloads; only the low-space test lowers it.
		freeBlocks(1000);
	}

	@After
	public void tearDown() {
		// Closing clears the JVM proxy properties and stops the server, so the next test's
		// LocalWeb starts from scratch.
		web.close();
	}

	private static void freeBlocks(int blocks) {
		// Registers 2000 blocks in total, with the given count both free and available, for the
		// external storage root.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, blocks, blocks);
	}

	/** A page image of noise: large enough (over 2000 bytes) to count as a numbered page. */
	static byte[] page(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Seeding with the width makes equal sizes give identical bytes, so a test can compare a
		// download with a second call's result.
		Random random = new Random(width);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Random opaque colours defeat PNG compression, which keeps even small images
				// above the 2000-byte mark.
				bitmap.setPixel(x, y, 0xff000000 | random.nextInt());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static File sd(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Opens the date screen from SelectFront's row and picks the date in its dialog. */
	private static DatePicker pick(int row, int year, int month, int day) throws Exception {
		// Starts the date screen from the SelectFront row's intent; the picker dialog it opens is
		// the latest one shown.
		DatePicker picker = Screens.start(Screens.row(Robolectric.setupActivity(SelectFront.class), row));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months start at 0, so 10 here means November.
		dialog.updateDate(year, month, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the download started by the confirmation finish before the screen is inspected.
		Screens.idle();
		return picker;
	}

	@Test
	public void pickedDatesPageDownloadsShowsAndSaves() throws Exception {
		byte[] page = page(80, 120);
		// The path is yy/MM/dd: picking 2025, month 10, day 23 asks for 25/11/23.
		web.serve(PAGES + "25/11/23/protathlitis.jpg", "application/octet-stream", page);
		Intent intent = Screens.row(Robolectric.setupActivity(SelectFront.class), 0);
		Calendar today = new GregorianCalendar();
		assertEquals("protathlitis", intent.getStringExtra("name"));
		assertEquals("πρωταθλητής", intent.getStringExtra("folder"));
		// Without a pick, the intent carries today's month and day as the picker's starting
		// values.
		assertEquals(today.get(Calendar.MONTH), intent.getIntExtra("month", -1));
		assertEquals(today.get(Calendar.DAY_OF_MONTH), intent.getIntExtra("day", -1));

		DatePicker picker = pick(0, 2025, 10, 23);
		assertEquals(new SimpleDateFormat("EEEE, dd MMMM yyyy").format(new GregorianCalendar(2025, 10, 23).getTime()),
				((TextView) picker.findViewById(R.id.empty)).getText().toString());
		assertNotNull(((ImageView) picker.findViewById(R.id.image)).getDrawable());
		// The temporary file holds exactly the served bytes.
		assertArrayEquals(page, Files.readAllBytes(picker.tmp.toPath()));

		// a tap on the page opens the options; save copies it under the dated name
		picker.findViewById(R.id.image).performClick();
		choose(0);
		// The saved name is the folder name, an underscore, then the date as yyyy-MM-dd.
		File saved = sd("frontpages/πρωταθλητής/πρωταθλητής_2025-11-23.jpg");
		assertArrayEquals(page, Files.readAllBytes(saved.toPath()));
		assertEquals(picker.getString(R.string.done), ShadowToast.getTextOfLatestToast());
		// a save that cannot write tells what failed
		assertTrue(saved.delete() && saved.getParentFile().delete());
		picker.findViewById(R.id.image).performClick();
		choose(0);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(saved.getName()));

		// MediaRows answers the path query with row 7 whenever the file exists, so set-as opens
		// that row's URI.
		Robolectric.setupContentProvider(MediaRows.class, "media");
		picker.findViewById(R.id.Button02).performClick();
		choose(1);
		assertEquals("content://media/external/images/media/7", shadowOf(picker).getNextStartedActivity().getDataString());
		picker.findViewById(R.id.Button02).performClick();
		choose(2);
		// Share wraps its send intent in a chooser; the stream is the temporary file.
		Intent send = shadowOf(picker).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("file://" + picker.tmp), send.getParcelableExtra(Intent.EXTRA_STREAM));

		picker.findViewById(R.id.Button01).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
	}

	@Test
	public void numberedPagesAreProbedUpToTheLastOneThere() throws Exception {
		byte[] second = page(60, 90);
		web.serve(PAGES + "26/03/05/gavros.jpg", "application/octet-stream", page(80, 120))
				.serve(PAGES + "26/03/05/gavros_1.jpg", "application/octet-stream", page(70, 100))
				.serve(PAGES + "26/03/05/gavros_2.jpg", "application/octet-stream", second);
		// Month 2 is March; the pages _1 and _2 exist, so probing goes on until _3 is missing and
		// keeps the last found page.
		DatePicker picker = pick(1, 2026, 2, 5);
		assertEquals(PAGES + "26/03/05/gavros_2.jpg", picker.fileURL);
		assertArrayEquals(second, Files.readAllBytes(picker.tmp.toPath()));
		assertEquals("γαύρος_2026-03-05.jpg", picker.fileName);

		// Nothing is served for this date, so the request gets a 404 and no bitmap is loaded; the
		// options then report that no data is there.
		picker = pick(2, 2026, 9, 7);
		assertEquals(PAGES + "26/10/07/fostonsport.jpg", picker.fileURL);
		assertEquals("φως_2026-10-07.jpg", picker.fileName);
		assertNull(picker.bitmap);
		picker.findViewById(R.id.Button02).performClick();
		choose(0);
		assertEquals(picker.getString(R.string.nodata), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noNetworkOrNotEnoughSpaceSaySo() throws Exception {
		// 50000 bytes need more room than 1 free block gives, so the screen shows a dialog titled
		// with the not-enough-space text.
		web.serve(PAGES + "26/03/05/fostonsport.jpg", "application/octet-stream", new byte[50000]);
		freeBlocks(1);
		DatePicker picker = pick(2, 2026, 2, 5);
		assertEquals(picker.getString(R.string.notspace), shadowOf(Screens.latest()).getTitle());
		assertFalse(picker.progressDialog.isShowing());

		LocalWeb.network(false);
		// The returned screen is not needed; the no-network toast is the latest toast.
		pick(2, 2026, 2, 5);
		assertEquals(picker.getString(R.string.internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectActivityOpensEachNewspapersGridAndTheStats() throws Exception {
		File pages = sd("frontpages/φως");
		pages.mkdirs();
		Files.write(new File(pages, "φως_2026-03-05.jpg").toPath(), page(80, 120));
		Files.write(new File(pages, "φως_2026-03-06.jpg").toPath(), page(80, 120));
		SelectActivity select = Robolectric.setupActivity(SelectActivity.class);
		assertEquals("πρωταθλητής", Screens.row(select, 0).getStringExtra("name"));
		assertEquals("γαύρος", Screens.row(select, 1).getStringExtra("name"));
		assertEquals(Stats.class.getName(), Screens.row(select, 3).getComponent().getClassName());

		// Row 2's folder holds the two pages written above.
		Classic_GridExample2fosspin2 grid = Screens.start(Screens.row(select, 2));
		GridView gridview = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(2, gridview.getAdapter().getCount());
		// The grid has no children until they are populated, and performItemClick needs the child
		// view.
		shadowOf(gridview).populateItems();
		gridview.performItemClick(gridview.getChildAt(1), 1, 1);
		Intent view = shadowOf(grid).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Position 1 is the 03-06 file, since the grid sorts its files.
		assertEquals(Uri.fromFile(new File(pages, "φως_2026-03-06.jpg")), view.getData());
	}

	@Test
	public void statsCountsEachNewspapersPagesAndDrawsTheChart() throws Exception {
		byte[] page = new byte[3000];
		for (String path : new String[] { "frontpages/πρωταθλητής/a.jpg", "frontpages/πρωταθλητής/b.jpg",
				"thrylos/gavros/c.jpg" }) {
			sd(path).getParentFile().mkdirs();
			Files.write(sd(path).toPath(), page);
		}
		Stats stats = Robolectric.setupActivity(Stats.class);
		String text = ((TextView) stats.findViewById(R.id.tv1)).getText().toString();
		// Sizes use 1024-byte units: 6000 bytes is about 5.86 KB, shown as 5.9 KB, and 3000 bytes
		// is shown as 2.9 KB.
		assertTrue(text, text.startsWith("πρωταθλητής\n2 αρχεία\t5.9 KB\n\nγαύρος\n1 αρχείο\t2.9 KB\n\nφως\n0 αρχεία\t0 bytes"));
		// The total of 9000 bytes, about 8.79 KB, is shown as 8.8 KB.
		assertTrue(text, text.endsWith("Σύνολο\n3 αρχεία\t8.8 KB"));
		LinearLayout chart = (LinearLayout) stats.findViewById(R.id.chart);
		View pie = chart.getChildAt(0);
		assertTrue(pie instanceof Stats.MyGraphview);
		// every draw paints the same slices at the same angles
		Bitmap first = Bitmap.createBitmap(210, 210, Bitmap.Config.ARGB_8888);
		Bitmap second = Bitmap.createBitmap(210, 210, Bitmap.Config.ARGB_8888);
		// Drawing the pie twice into separate bitmaps catches colours or angles that change from
		// one draw to the next.
		pie.draw(new Canvas(first));
		pie.draw(new Canvas(second));
		assertTrue(first.sameAs(second));
	}
}
