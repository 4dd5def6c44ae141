/*
 * Lists notification tones whose titles come from a string-array resource. Tapping a row opens an
 * options dialog that can download the matching file into a folder on external storage, play it,
 * make it the default notification tone through MediaStore, share it, or delete it. The titles,
 * links and files arrays are indexed by the same row position. onListItemClick stores that
 * position in pos and the local file in filename, and every dialog action reads those fields
 * afterwards. Downloads run in DownloadFile, which reports its outcome through the shared flag and
 * flagc fields that msg() reads when the task ends. A button opens the system tone picker, and
 * onActivityResult makes the chosen tone the default.
 */
package com.torrevan.androidwallpapers;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

/**
 * Notifications tones
 */
public class Ringtones2 extends ListActivity {
	/**
	 * Row titles, loaded in onCreate. A row's position also indexes links and files, so the three
	 * arrays must stay in the same order.
	 */
	String[] paragraphs;
	/**
	 * Row last clicked. It is set in onListItemClick and read by the dialog handlers and
	 * LoadingTask2.
	 */
	int pos = 0;

	/**
	 * Download source for each row, in the same order as files.
	 */
	String[] links = {
			"http://media.example/notifications/ariel.ogg",
			"http://media.example/notifications/carme.ogg",
			"http://media.example/notifications/ceres.ogg",
			"http://media.example/notifications/elara.ogg",
			"http://media.example/notifications/europa.ogg",
			"http://media.example/notifications/iapetus.ogg",
			"http://media.example/notifications/io.ogg",
			"http://media.example/notifications/rhea.ogg",
			"http://media.example/notifications/salacia.ogg",
			"http://media.example/notifications/tethys.ogg",
			"http://media.example/notifications/titan.ogg",
			
			"http://media.example/notifications/argon.ogg",
			"http://media.example/notifications/carbon.ogg",
			"http://media.example/notifications/helium.ogg",
			"http://media.example/notifications/krypton.ogg",
			"http://media.example/notifications/neon.ogg",
			"http://media.example/notifications/osmium.ogg",
			"http://media.example/notifications/oxygen.ogg",
			"http://media.example/notifications/platinum.ogg",

	};

	/**
	 * Name under dir where each row's download is saved.
	 */
	String[] files = {
			"Ariel.ogg",
			"Carme.ogg",
			"Ceres.ogg",
			"Elara.ogg",
			"Europa.ogg",
			"Iapetus.ogg",
			"Io.ogg",
			"Rhea.ogg",
			"Salacia.ogg",
			"Tethys.ogg",
			"Titan.ogg",
			
			"Argon.ogg",
			"Carbon.ogg",
			"Helium.ogg",
			"Krypton.ogg",
			"Neon.ogg",
			"Osmium.ogg",
			"Oxygen.ogg",
			"Platinum.ogg",
	};

	/**
	 * Path relative to the external storage root. onCreate creates this folder.
	 */
	String folder = "/techavatars/notifications";
	/**
	 * The list's titles, the tone type it sets and picks, the names it shows for that type, and the
	 * media column that marks a tone it sets as that type.
	 */
	int list = R.array.ringtones2;
	int type = RingtoneManager.TYPE_NOTIFICATION;
	String kind = "notification";
	String header = "Notifications";
	String typeColumn = MediaStore.Audio.Media.IS_NOTIFICATION;
	/**
	 * Equals the number of links, 19. It can read links because that field is declared and
	 * initialized first.
	 */
	int totalfiles = links.length;

	/**
	 * Shared by DownloadFile, preSetTone and preCopyAssets. Each one replaces it with a new dialog
	 * before showing it.
	 */
	ProgressDialog progressDialog;
	File path;
	File dir;

	/**
	 * Local file of the selected row, rebuilt on each click. It is both the download target and
	 * the subject of every dialog action.
	 */
	File filename;
	/**
	 * Starts as the share file under dir2 and is replaced by filename on each click. The share
	 * branch of openorshare() sends it.
	 */
	File filenameout;

	String extStorageDirectory;
	ImageView im;
	String fileName = null;
	/**
	 * True to play and false to share. It must be set before openorshare() is called.
	 */
	boolean openorshare = true;
	int flagcur = 0;

	/**
	 * Copies each asset at the assets root whose name starts with filename1 into dir, then asks
	 * the media scanner to index the copy. A failure on one asset is logged and the loop moves on
	 * to the next.
	 */
	private void CopyAssets(String filename1) {
		AssetManager assetManager = getAssets();
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			Log.e("tag", e.getMessage());
		}

		File path = Environment.getExternalStorageDirectory();
		File dir = new File(path.getAbsolutePath() + folder);

		for (String filename : files) {
			InputStream in = null;

			try {
				in = assetManager.open(filename);
				if (filename.startsWith(filename1)) {
					File outFile = new File(dir, filename);
					OutputStream out = new FileOutputStream(outFile);
					copyFile(in, out);
					in.close();
					out.flush();
					out.close();

					// The scan broadcast lets MediaStore and the tone picker see the new file.
					Uri contentUri = Uri.fromFile(outFile);
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					mediaScanIntent.setData(contentUri);
					this.sendBroadcast(mediaScanIntent);

				}
			} catch (Exception e) {
				Log.e("tag", e.getMessage());
			}
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. Neither stream is closed here,
	 * so the caller must close both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring2);

		paragraphs = getResources().getStringArray(list);

		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, paragraphs));

		path = Environment.getExternalStorageDirectory();
		dir = new File(path.getAbsolutePath() + folder);
		// Creates the folder so downloads have a target. mkdirs returns false when the folder
		// already exists, and that result is ignored.
		dir.mkdirs();
		// dir2 and openfolder are declared further down, but field initializers run before
		// onCreate, so both already hold their values here.
		dir2 = new File(path.getAbsolutePath() + openfolder);

		// Default share target, used until a row is clicked.
		filenameout = new File(dir2.getAbsolutePath() + openfile);

		Button b1 = (Button) findViewById(R.id.button1);
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Opens the system picker limited to the list's tone type, with the default entry
				// shown and silence hidden; the choice returns under request code 999.
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select " + kind + " from SD");
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
						false);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,
						true);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
						type);
				startActivityForResult(intent, 999);

			}
		});
		
		((TextView)findViewById(R.id.tx1)).setText(header);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 999 is the request code the picker button uses. Results for any other request, or a
		// cancelled picker, are ignored.
		if (requestCode == 999 && resultCode == RESULT_OK) {
			RingtoneManager.setActualDefaultRingtoneUri(this, type,
					(Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		pos = position;
		// Builds the local path from the row's file name, for example row 0 gives dir plus
		// "/Ariel.ogg".
		filename = new File(dir.getAbsolutePath() + "/" + files[pos]);
		filenameout = filename;
		myalert();

	}

	/**
	 * Turns the download outcome into a message. flagc 1 takes precedence and opens the space
	 * dialog. Otherwise flag 5, set at the start of the download, means it never reached done or
	 * stopped and a connection message is shown; 3 means done and 2 means stopped.
	 */
	void msg() {
		if (flagc == 1) {
			myalert4();
		} else {
			if (flag == 5)
				Toast.makeText(this,
						getResources().getString(R.string.connection),
						Toast.LENGTH_SHORT).show();
			if (flag == 3)
				Toast.makeText(this, getResources().getString(R.string.done),
						Toast.LENGTH_SHORT).show();
			if (flag == 2)
				Toast.makeText(this, getResources().getString(R.string.stopped),
						Toast.LENGTH_SHORT).show();
		}
	}

	void msg2() {
		Toast.makeText(this, getResources().getString(R.string.internet),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shown when an action needs a file that has not been downloaded yet.
	 */
	void msg3() {
		Toast.makeText(this, getResources().getString(R.string.downloadfirst),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shown when there is no local file to delete.
	 */
	void msg4() {
		Toast.makeText(this, getResources().getString(R.string.nodelete),
				Toast.LENGTH_SHORT).show();
	}

	void del() {
		Toast.makeText(this, getResources().getString(R.string.deleted),
				Toast.LENGTH_SHORT).show();
	}

	void msgstr(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * True when at least one network whose type name is WIFI or MOBILE, in any case, is connected.
	 * Other network types are not counted.
	 */
	private boolean HaveNetworkConnection() {
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					HaveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					HaveConnectedMobile = true;
		}
		return HaveConnectedWifi || HaveConnectedMobile;
	}

	/**
	 * Builds the five-entry options dialog. The click handler switches on the chosen index, 0 to
	 * 4, in the order of items.
	 */
	void myalert() {

		// toString returns the label, so the ArrayAdapter shows text while getView adds the icon.
		class Item {
			public final String text;
			public final int icon;

			public Item(String text, Integer icon) {
				this.text = text;
				this.icon = icon;
			}

			@Override
			public String toString() {
				return text;
			}
		}

		final Item[] items = {

				new Item(getResources().getString(R.string.download),
						R.drawable.av_download),
				new Item(getResources().getString(R.string.open2),
						R.drawable.av_play),
				new Item("Set", R.drawable.av_ring),
				new Item(getResources().getString(R.string.share),
						R.drawable.av_share),
				new Item(getResources().getString(R.string.delete),
						R.drawable.av_discard) };

		ListAdapter adapter = new ArrayAdapter<Item>(this,
				android.R.layout.select_dialog_item, android.R.id.text1, items) {

			public View getView(int position, View convertView, ViewGroup parent) {

				// super.getView fills in the label through toString, and the item's icon is then
				// placed to its left.
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v.findViewById(android.R.id.text1);

				tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon,
						0, 0, 0);

				// Converts 5 dp to pixels, rounded. With density 1.5 this gives 7.5 + 0.5 = 8, and
				// with density 2.0 it gives 10.5, which truncates to 10.
				int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
				tv.setCompoundDrawablePadding(dp5);

				return v;
			}
		};

		String l = "";
		String[] ss = { "On SD ", "Options" };
		// The title gains the size when the file exists, for example 13,500 bytes shows as "13.2
		// KB".
		if (filename.exists()) {
			l = "\n" + readableFileSize(filename.length());
		} else {
			l = "";
		}
		new AlertDialog.Builder(this)
				.setTitle(paragraphs[pos] + l)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						if (item == 0) {
							// The network is checked first. An existing file leads to the
							// overwrite prompt in myalert3. fileURL is stored in a field because
							// DownloadFile reads it.
							if (HaveNetworkConnection()) {

								fileURL = links[pos];
								if (filename.exists()) {
									myalert3();
								} else {
									DownloadFile downloadFile = new DownloadFile();
									downloadFile.execute(fileURL);
								}
							} else
								msg2();

						} else if (item == 1) {
							if (filename.exists()) {
								openorshare = true;
								openorshare();	
							} else {
								msg3();
							}
						} else if (item == 2) {
							// Set as tone: requires the downloaded file, then registers it in
							// MediaStore and makes the new row's URI the default for type.
							if (filename.exists()) {
								
								ContentValues content = new ContentValues();
								content.put(MediaStore.MediaColumns.DATA,
										filename.getAbsolutePath());
								content.put(MediaStore.MediaColumns.TITLE,
										paragraphs[pos]);
								content.put(MediaStore.MediaColumns.MIME_TYPE,
										"audio/*");
								content.put(MediaStore.Audio.Media.IS_RINGTONE,
										false);
								content.put(
										MediaStore.Audio.Media.IS_NOTIFICATION,
										true);
								content.put(MediaStore.Audio.Media.IS_ALARM,
										false);
								content.put(MediaStore.Audio.Media.IS_MUSIC,
										false);
								
								// Describes the media row. typeColumn set to true marks the file
								// as the list's tone type, and SIZE comes from the file's length.
								ContentValues values = new ContentValues();

								values.put(MediaStore.MediaColumns.DATA,
										filename.getAbsolutePath());
								values.put(MediaStore.MediaColumns.TITLE,
										paragraphs[pos]);
								values.put(MediaStore.MediaColumns.MIME_TYPE,
										"audio/ogg");
								values.put(MediaStore.MediaColumns.SIZE,
										filename.length());
								values.put(MediaStore.Audio.Media.ARTIST,
										"lolipop");
								values.put(typeColumn,
										true);																

								// Picks the MediaStore audio table that matches the volume holding
								// the path.
								Uri uri = MediaStore.Audio.Media
										.getContentUriForPath(filename.getAbsolutePath());
								// Any existing MediaStore row for this path is removed first, so
								// the insert below yields one fresh row whose URI becomes the
								// default tone of the list's type.
								getContentResolver()
										.delete(uri,
												MediaStore.MediaColumns.DATA
														+ "=\""
														+ filename
																.getAbsolutePath()
														+ "\"", null);
								final Uri newUri = getContentResolver()
										.insert(uri, values);
								
								RingtoneManager.setActualDefaultRingtoneUri(
										Ringtones2.this,
										type,
										newUri);
								

								// Confirms the action with the row title and kind, for example
								// "Ariel is set as notification".
								Toast.makeText(
										Ringtones2.this,
										paragraphs[pos]+ " is set as " + kind,
										Toast.LENGTH_SHORT).show();
							} else {
								msg3();
							}
						} else if (item == 3) {
							if (filename.exists()) {
								openorshare = false;
								openorshare();	
							} else {

								msg3();

							}

						} else if (item == 4) {
							// Delete: the MediaStore row for the path is removed here, before the
							// answer in myalert2, which decides whether the file itself is
							// deleted.
							if (filename.exists()) {
								ContentValues values = new ContentValues();

								values.put(MediaStore.MediaColumns.DATA,
										filename.getAbsolutePath());
								values.put(MediaStore.MediaColumns.TITLE,
										paragraphs[pos]);
								values.put(MediaStore.MediaColumns.MIME_TYPE,
										"audio/ogg");
								values.put(MediaStore.MediaColumns.SIZE,
										filename.length());
								values.put(MediaStore.Audio.Media.ARTIST,
										"lolipop");
								values.put(MediaStore.Audio.Media.IS_NOTIFICATION,
										true);

								Uri uri = MediaStore.Audio.Media
										.getContentUriForPath(filename.getAbsolutePath());
								getContentResolver()
										.delete(uri,
												MediaStore.MediaColumns.DATA
														+ "=\""
														+ filename
																.getAbsolutePath()
														+ "\"", null);

								myalert2();

							} else {
								msg4();
							}
						}

					}
				}).show();
	};

	/**
	 * digitGroups is the floor of log base 1024 of size and picks the unit. For example, 1,572,864
	 * gives 2.06, so group 2 and "1.5 MB". Zero or negative sizes return "0 bytes".
	 */
	public static String readableFileSize(long size) {
		if (size <= 0)
			return "0 bytes";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size
				/ Math.pow(1024, digitGroups))
				+ " " + units[digitGroups];
	}

	/**
	 * Shows the non-cancelable setting spinner while LoadingTask runs and dismisses it in
	 * onPostExecute.
	 */
	private void startSetTone() {
		new LoadingTask().execute();
	}

	private void preSetTone() {
		progressDialog = new ProgressDialog(Ringtones2.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.setting));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public class LoadingTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			preSetTone();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected Void doInBackground(Void... voids) {
			filename.exists();
			return null;
		}
	}

	int flag2 = 0;
	/**
	 * Download state read by msg(): 0 after onPreExecute, 5 while running, 3 when done, 2 when
	 * stopped.
	 */
	int flag = 0;
	int huge = 10;
	String fileURL = null;
	/**
	 * Content length from the server, which URLConnection reports as -1 when unknown. In that case
	 * the space check passes.
	 */
	int fileLength;
	/**
	 * Read buffer size for downloads, in bytes.
	 */
	int buff = 1024;
	/**
	 * Both are filled in by freeSpaceSD and shown by myalert4.
	 */
	long sdAvailSize;
	long sdTotal;
	OutputStream fOut = null;
	Bitmap bm = null;
	File dir2 = null;

	/**
	 * The play branch sends ACTION_VIEW with an audio/ogg type and shows a toast if no app handles
	 * it. The share branch sends filenameout through a chooser.
	 */
	void openorshare() {
		if (openorshare) {
			if (filename.exists() == false) {
				msg3();
			} else {
				Uri path = Uri.fromFile(filename);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(path, "audio/ogg");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					msgstr("Can not open mp3 player");
				}
			}
		} else {

			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("audio/mp3");
			share.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(filenameout));
			startActivity(Intent.createChooser(share, "Share via"));

		}
	}

	int size = 2;
	String openfolder = "/techavatars/notifications";
	String openfile = "/share.ogg";

	long id1 = -1;
	/**
	 * Set to 1 when a download is cancelled because space is short. msg() and onCancelled check
	 * it.
	 */
	int flagc = 0;

	public class DownloadFile extends AsyncTask<String, Integer, String> {

		InputStream is;
		String y;
		/**
		 * Holds the task so the progress dialog's cancel listener can cancel it.
		 */
		private AsyncTask<String, Integer, String> myTask = null;

		@Override
		protected String doInBackground(String... sUrl) {
			// Resets the outcome fields before any step that can fail.
			flagc = 0;

			flag = 5;

			try {
				// This first connection only reads the length; the download opens its own
				// connection from sUrl[0].
				URL urll = new URL(fileURL);
				URLConnection ucon = urll.openConnection();
				fileLength = ucon.getContentLength();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Not enough free space: cancel, download nothing and let msg() show the warning
			if (freeSpaceSD() < fileLength) {

				flagc = 1;
				cancel(true);
				return null;
			}
			// Progress is measured in bytes, so the maximum is the content length.
			progressDialog.setMax(fileLength);
			flag = 5;
			try {

				URL url = new URL(sUrl[0]);
				is = (InputStream) url.getContent();
				BufferedInputStream in2 = new BufferedInputStream(is);
				flag = 5;
				OutputStream out = new FileOutputStream(filename);

				byte[] data = new byte[buff];
				long total = 0;
				int count = 0;
				// isCancelled is checked once per chunk. A break sets flag 2 and leaves a partial
				// file, which onCancelled removes.
				while (((count = in2.read(data)) != -1)) {

					if (isCancelled()) {
						flag = 2;
						break;
					}
					total += count;

					// Publishes the running total, for example 3072 after three full 1024-byte
					// reads.
					publishProgress((int) total);
					out.write(data, 0, count);

				}

				out.flush();
				out.close();
				in2.close();
				is.close();

				// A stopped download keeps flag 2 and is never marked done.
				if (flag != 2) {
					flag = 3;
				}

			} catch (Exception e) {
				// Once the download has begun (is is set), the file is partial: remove it.
				if (is != null && filename.exists()) {
					filename.delete();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// flag is reset on the UI thread before the background work starts.
			flag = 0;
			myTask = this;

			progressDialog = new ProgressDialog(Ringtones2.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			Resources res = getResources();
			progressDialog.setProgressDrawable(res
					.getDrawable(R.drawable.progress_red));

			progressDialog.setMessage(getResources().getString(
					R.string.downloading));

			// The dialog can be cancelled with back, which cancels the task with interruption.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					myTask.cancel(true);

				}
			});
			progressDialog.show();
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			progressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onCancelled() {
			// A flagc of 1 means the task was cancelled for lack of space: msg() then shows the
			// space dialog, whose buttons remove the file.
			if (flagc != 1) {
				flag = 2;
				if (filename.exists()) {
					filename.delete();
				}
			}
			msg();
			progressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs after a caught exception too, because doInBackground returns null either way.
			// In that case flag is still 5 and msg() shows the connection message.
			Uri contentUri = Uri.fromFile(filename);
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(contentUri);
			Ringtones2.this.sendBroadcast(mediaScanIntent);

			msg();
			progressDialog.dismiss();
		}

	}

	int total;

	/**
	 * Shows the move-to-SD spinner, copies the asset for the selected row on a background thread,
	 * then shows the done toast.
	 */
	private void startCopyAssets() {
		new LoadingTask2().execute();
	}

	private void preCopyAssets() {
		progressDialog = new ProgressDialog(Ringtones2.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setMessage(getResources().getString(
				R.string.movetosd));

		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public class LoadingTask2 extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			msgstr(getResources().getString(R.string.done));
			progressDialog.dismiss();

		}

		@Override
		protected void onPreExecute() {
			preCopyAssets();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected Void doInBackground(Void... voids) {

			CopyAssets(files[pos]);
			return null;
		}

	}

	/**
	 * Confirms deletion. Yes deletes the file and scans the now-missing path so the media index
	 * drops it; No does nothing.
	 */
	void myalert2() {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getResources().getString(R.string.deletefile));

		alertDialog.setButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (filename.exists()) {
							filename.delete();
							Uri contentUri = Uri.fromFile(filename);
							Intent mediaScanIntent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							mediaScanIntent.setData(contentUri);
							Ringtones2.this.sendBroadcast(mediaScanIntent);
							del();
						} else {
							msg4();
						}
						
					}
				});
		alertDialog.setButton2(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.setIcon(R.drawable.av_warning2);
		alertDialog.show();
	}

	/**
	 * Confirms an overwrite. Yes starts a new DownloadFile, whose FileOutputStream truncates the
	 * existing file.
	 */
	void myalert3() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getResources().getString(R.string.overwrite));

		alertDialog.setButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DownloadFile downloadFile = new DownloadFile();
						downloadFile.execute(fileURL);
					}
				});
		alertDialog.setButton2(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.setIcon(R.drawable.av_refresh2);
		alertDialog.show();
	}

	/**
	 * Multiplies as long so large volumes do not overflow: 1,000,000 blocks of 4096 bytes is
	 * 4,096,000,000, beyond the int range. The results are kept in fields for myalert4.
	 */
	long freeSpaceSD() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		sdAvailSize = (long) stat.getAvailableBlocks()
				* (long) stat.getBlockSize();
		sdTotal = (long) stat.getBlockCount() * (long) stat.getBlockSize();

		return sdAvailSize;
	}

	/**
	 * Shows free space, total space and the file size. The space check fails before any byte is
	 * written, so the file that OK or cancel deletes is one left from an earlier download, if
	 * there is one.
	 */
	void myalert4() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getResources().getString(R.string.notspace));
		alertDialog.setMessage(getResources().getString(R.string.freespace)
				+ " " + readableFileSize(sdAvailSize) + " / "
				+ readableFileSize(sdTotal) + "\n"
				+ getResources().getString(R.string.filesize) + " "
				+ readableFileSize(fileLength));

		alertDialog.setButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (filename.exists())
							filename.delete();
					}
				});
		alertDialog.setIcon(R.drawable.av_warning2);
		alertDialog.show();
		// The cancel listener is set after show but still applies to a later back press.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (filename.exists())
					filename.delete();
			}
		});
	}
}
