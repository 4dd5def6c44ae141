/*
 * Shows a front-page image for a date the user picks: it downloads the image to a scratch file on
 * external storage, then lets the user save, view or share it. onCreate reads the date, name and
 * folder extras, seeds the scratch file tmp.jpg and opens the date dialog. The date listener
 * builds the download URL and the save file name into fields, then starts DownloadFile.
 * DownloadFile probes numbered pages, streams the chosen one into tmp and reports its outcome
 * through the shared flag and flagc fields. The options dialog checks bitmap before it lets save,
 * view or share run, and onDestroy deletes tmp.
 */
package com.torrevan.androidwallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatePicker extends Activity implements View.OnClickListener {
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog; it is the only dialog id handled
	 * there.
	 */
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Read buffer size, in bytes, for the download loop.
	 */
	int bufsize = 1024;
	/**
	 * Written by the date listener and then rewritten by DownloadFile while it probes numbered
	 * pages, so it holds the URL actually downloaded.
	 */
	String fileURL = null;
	String name = null;
	/**
	 * Path under the external storage root, starting with a slash; onCreate sets it from the
	 * folder extra, and the date listener may replace it when that directory is missing.
	 */
	String folder = null;
	ProgressDialog progressDialog;
	ImageView imgView;
	TextView tx;
	private Button b1,b2;
	int year;
	int month;
	int day;	
  	Bitmap bitmap = null;
  	Bitmap bm = null;
  	/**
  	 * Download state shared with msg and onPostExecute: 0 reset, 5 transfer begun, 2 stopped by
  	 * cancel, 3 completed.
  	 */
  	int flag = 0;
  	int bundle_year;
  	int bundle_month;
  	int bundle_day;
  	OutputStream fOut = null;
    File dir = null;
    File filename;
    /**
     * Save target name, such as a prefix followed by "_YYYY-MM-DD.jpg"; LoadingTask writes into
     * folder under this name.
     */
    String fileName = null;
    String fileName2 = null;
    String date;
    Bundle bundle;
    /**
     * Scratch image at the storage root; every download overwrites it, and view, share and save
     * all read from it.
     */
    File tmp;
    private Cursor cursor;
    /**
     * Set to 1 when free space is below the expected file size, so msg shows the space dialog
     * instead of a toast.
     */
    int flagc = 0;
    String names2 = null;
	/**
	 * Content length of the page chosen by DownloadFile; it sets the progress maximum and appears
	 * in the space dialog.
	 */
	int fileLength;
	long sdAvailSize;
	long sdTotal;
	String extStorageDirectory;
	long sizedir;
	
	/**
	 * Runs each time a date is confirmed in the dialog. It turns the date into a label, a save
	 * name and a URL, and then starts a download when a network is up.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = 
		    new DatePickerDialog.OnDateSetListener() {
		
		       public void onDateSet(android.widget.DatePicker view, 
		                                int selectedYear, int monthOfYear, int dayOfMonth) {
		    	   // Cleared first so the options menu reports no data until this download
		    	   // completes and onPostExecute sets it again.
		    	   DatePicker.this.bitmap = null;

		    	   day = dayOfMonth;
		    	   // The dialog's month is zero-based; the fields and every string built below use
		    	   // 1 to 12.
		    	   month = monthOfYear + 1;
		    	   year = selectedYear;

		    	   
		            date = year + "-" + month + "-" + day;
		            // Reparses the unpadded "year-month-day" string into a long weekday label; a
		            // parse failure gives null.
		            date = getconvertdate1(date);
		            tx.setText(date );

			        
			        Calendar dateCal = new GregorianCalendar();
			        // The calendar rolls over month and year ends: moving back one day from the
			        // 1st gives the last day of the month before, and adding 2 then gives the day
			        // after the picked date.
			        dateCal.set(selectedYear, monthOfYear, dayOfMonth, 0, 0);
			        dateCal.add(Calendar.DATE,-1);            
			        int prevSelectedDay = dateCal.get(Calendar.DAY_OF_MONTH);
			        int prevSelectedMonth = dateCal.get(Calendar.MONTH)+1;
			        int prevSelectedYear = dateCal.get(Calendar.YEAR);
			  
			        dateCal.add(Calendar.DATE,2);            
			        int nextSelectedDay = dateCal.get(Calendar.DAY_OF_MONTH);
			        int nextSelectedMonth = dateCal.get(Calendar.MONTH)+1;
			        int nextSelectedYear = dateCal.get(Calendar.YEAR);
			        
		          
		            
			        // Create unique name for archive
		            fileName =  "_" + year + "-" + month +  "-" + day + ".jpg";
		            // Each later test overwrites the earlier one, and the last covers both cases:
		            // month 3 and day 12 give "-03-12", and month 11 and day 4 give "-11-04".
		            if (month < 10) {
		            	fileName =  "_" + year + "-0" + month +  "-" + day + ".jpg";
		            }
		            if (day < 10) {
		            	fileName =  "_" + year + "-" + month +  "-0" + day + ".jpg";
		            }
		            if (month < 10 && day < 10) {
		            	fileName =  "_" + year + "-0" + month +  "-0" + day + ".jpg";
		            }
		            
		            File sdCard = Environment.getExternalStorageDirectory();
		            // This dir shadows the field; it is built from the folder value current at
		            // this moment, before the name checks below may change folder.
		            File dir = new File (sdCard.getAbsolutePath() + folder);
		            if (!dir.exists()) {
			        	// When the folder made in onCreate is missing, the name extra prefixes the
			        	// file name; otherwise the folder extra does.
			        	fileName = name + fileName;
			        }	  
	        	    if (dir.exists()) {
	    		    	fileName = names2 + fileName;
	        	    }	  
		            
		            // Two-digit year for archive path
		            String newyear = (year - 2000 < 10 ? "0" : "") + (year - 2000);
		            // Path segment in the URL, such as "13/03/09", padded by the same overwrite
		            // order as the file name.
		            fileName2 = newyear + "/" + month +  "/" + day ;
		            if (month < 10) {
		            	fileName2 = newyear + "/0" + month +  "/" + day ;
		            }
		            if (day < 10) {
		            	fileName2 = newyear + "/" + month +  "/0" + day ;
		            }
		            if (month < 10 && day < 10) {
		            	fileName2 = newyear + "/0" + month +  "/0" + day ;
		            }
		            
		            // Check current date (day, month, year)
		            Calendar datec = new GregorianCalendar();
		      	  	int cday = datec.get(Calendar.DAY_OF_MONTH);
		      	    int cmonth = (1 + datec.get(Calendar.MONTH));
		      	    int cyear = datec.get(Calendar.YEAR);
		      	    
		            // Default URL ends with the name extra; the prefix checks below swap in a
		            // fixed image name for the names they match.
		            fileURL ="http://resources.sport-fm.gr/sportfm/newspapers/" + fileName2 + "/" +  name + ".jpg" ;

		            // For these names, folder moves to a fixed path only if the directory is
		            // missing, which changes where a later save writes.
		            if (name.startsWith("protathlitis")) {
		            	if (!dir.exists()) {
		            		folder = "/thrylos/champions";
				        }	
			            if (cyear == year && cmonth == month && cday == day) {
			            	fileURL ="http://resources.sport-fm.gr/sportfm/newspapers/" + fileName2 + "/" + "protathlitis.jpg" ;
			            } 	
			            if (cyear != year || cmonth != month || cday != day) {
			            	fileURL ="http://resources.sport-fm.gr/sportfm/newspapers/" + fileName2 + "/" + "protathlitis.jpg" ;
			            }		            	
		            }
		            if (name.startsWith("gavros")) {
		            	if (!dir.exists()) {
		            		folder = "/thrylos/gavros";
				        }	
			            if (cyear == year && cmonth == month && cday == day) {
				        	 String filetmp =  "gavros" + "_" + year + "_" + month +  "_" + day + ".jpg";
				        	 if (month < 10) {
				        		 filetmp = "gavros_" + year + "-0" + month +  "-" + day + ".jpg";
				        	 }
				        	 if (day < 10) {
				        		 filetmp = "gavros_" + year + "-" + month +  "-0" + day + ".jpg";
				        	 }
				        	 if (month < 10 && day < 10) {
				        		 filetmp = "gavros_" + year + "-0" + month +  "-0" + day + ".jpg";
				        	 }
			            	fileURL ="http://resources.sport-fm.gr/sportfm/newspapers/" + fileName2 + "/" + "gavros.jpg" ;
			            } 	
			            if (cyear != year || cmonth != month || cday != day) {
			            	fileURL ="http://resources.sport-fm.gr/sportfm/newspapers/" + fileName2 + "/" + "gavros.jpg" ;
			            }	
			        }
		            if (name.startsWith("fostonsport")) {
		            	if (!dir.exists()) {
		            		folder = "/thrylos/fostonsport";
				        }	
		            	fileURL ="http://resources.sport-fm.gr/sportfm/newspapers/" + fileName2 + "/" + "fostonsport.jpg" ;
			        }
		       
		            // The download needs a connected Wi-Fi or mobile network; otherwise only the
		            // no-internet toast appears.
		            if (HaveNetworkConnection()) {
		            	DownloadFile downloadFile = new DownloadFile();
		      		  	// The argument is ignored; DownloadFile reads and rewrites the fileURL
		      		  	// field.
		      		  	downloadFile.execute(fileURL);
		      	     } else {
		      		   msg2();
		               }
					
		       }
		    };
	
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.date);
	        
	        // Get intent
	  	  	imgView = (ImageView) findViewById(R.id.image);
	  	  	// Requires the launching intent to carry extras; getExtras returns null otherwise, and
	  	  	// the next line would then throw.
	  	  	bundle = getIntent().getExtras();
	  	  	
			bundle_year = bundle.getInt("year");
			// Must be zero-based because onCreateDialog hands it straight to DatePickerDialog.
			bundle_month = bundle.getInt("month");
			bundle_day = bundle.getInt("day");
			name = bundle.getString("name");
			names2 = bundle.getString("folder");
  	  		folder = "/frontpages/" + names2;
				  	  			
  	  		// Get temp file
  	  		File path = Environment.getExternalStorageDirectory();
    	    // Creates the save folder and any missing parents up front so LoadingTask can write
    	    // into it.
    	    new File(path.getAbsolutePath() + folder).mkdirs();
    	    // tmp starts as a copy of the app icon, so the file exists and is known to the media
    	    // scanner before any download.
    	    tmp = new File(path.getAbsolutePath() + "/" + "tmp.jpg");
  	  		// Get icon
  	  	    InputStream is = getResources().openRawResource(R.drawable.icon);
  	  		try {
  	  			FileOutputStream fos = new FileOutputStream(tmp);
  	  			byte[] buffer = new byte[1024];
  	  			int read;
  	  			while((read = is.read(buffer)) != -1){
  	  			  fos.write(buffer, 0, read);
  	  			}  	  		 		     
  	  			fos.close();
  	  			is.close();
  	  	  	    // Scan file for copy
	  	  		Uri contentUri = Uri.fromFile(tmp);
	  	  		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	  	  		mediaScanIntent.setData(contentUri);
	  	  		// Asks the media scanner to index tmp; the Zoom action later finds it in
	  	  		// MediaStore by its file path.
	  	  		sendBroadcast(mediaScanIntent);
  	  	  	    // End scan file 
  	  		} catch (FileNotFoundException e) {
  	  			e.printStackTrace();
			} catch (MalformedURLException e) {
			    e.printStackTrace();
			} catch (IOException e) {
			    e.printStackTrace();
			}

	    	tx = (TextView) findViewById(R.id.empty);
		 	b2 = (Button)findViewById(R.id.Button02);
	        // The second button opens the options dialog for the current image.
	        b2.setOnClickListener(new View.OnClickListener() {
 	           public void onClick(View v) {
 	        	  nextquote();
 	           }       
 	           });

	        b1 = (Button)findViewById(R.id.Button01);
	        // The first button reopens the date dialog through onClick below.
	        b1.setOnClickListener(this);        
	        // Opens the date picker at once.
	        showDialog(DATE_DIALOG_ID);
	 
	    }
	    
		@Override
	    protected Dialog onCreateDialog(int id) {
	        switch(id) {
	        case DATE_DIALOG_ID:        
		        // DatePickerDialog takes a zero-based month, so the "month" extra must already be
		        // zero-based. The dialog is built once and reused by later showDialog calls, so
		        // it keeps the last picked date.
    	  		return new DatePickerDialog(this, mDateSetListener, bundle_year, bundle_month, bundle_day);        
	        }
	        return null;	   
    }
		
	@Override
	public void onClick(View v) {
	   if (v == b1) {
		  // Show DatePickerDialog
          showDialog(DATE_DIALOG_ID);      
	    }		
	}
	
	 /**
	  * Walks every network the system reports and returns true if any Wi-Fi or mobile one is
	  * connected; other network types are not counted.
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
  		   * Runs the download off the UI thread while a horizontal progress dialog shows bytes
  		   * received. Its outcome reaches the activity only through the flag, flagc and bitmap
  		   * fields.
  		   */
  		  public class DownloadFile extends AsyncTask<String, Integer, String> {

  			 InputStream is;
  			 String y;
  			 /**
  			  * Set in onPreExecute so the progress dialog's cancel listener can stop this task.
  			  */
  			 private AsyncTask<String, Integer, String> myTask = null;
 
 	           @Override
 	           protected String doInBackground(String... sUrl) {
	
	       		 	// Reset here and in onPreExecute so a short-space result from an earlier run
	       		 	// does not carry over.
	       		 	flagc = 0;
	       		 	// Kept so the unnumbered URL can be restored when no numbered page is used.
	       		 	String fileURLtmp = fileURL;
	       		 	
	       		 	try {
						// Unknown length comes back as -1; on an exception fileLength keeps its
						// previous value.
						fileLength = (new URL(fileURL)).openConnection().getContentLength();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
	       		 	int fileLength2 = fileLength;
	       		 	int delta = 0;
	       		 	// Probe numbered pages (_1.jpg, _2.jpg, ...) until one is missing
	    	        for (int i = 1 ; i <=10 ; i++) {
	    	        	int j = i -1;
	    	        	if (i == 1) {
	    	        		// The first probe adds the "_1" suffix; later probes swap only the
	    	        		// trailing number, such as "1.jpg" to "2.jpg".
	    	        		fileURL = replace(fileURL, ".jpg", "_" + i +".jpg");    	        		
	    	        	} else {
	    	        		fileURL = replace(fileURL, j +".jpg", i +".jpg");
	    	        	}
    	    	
	       		 		try {
							fileLength = (new URL(fileURL)).openConnection().getContentLength();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
	       		 		// Under 2000 bytes, including -1 for an unknown length, counts as a
	       		 		// missing page.
	       		 		if (fileLength < 2000) {
	 	    	        	delta = i - 1;
	 	    	        	fileURL = replace(fileURL, i +".jpg", delta +".jpg");
			    	        break;	
			    	    } else {	    
			    	    	// Remembers the size of the last page that passed, since the page that
			    	    	// failed overwrote fileLength.
			    	    	fileLength2 = fileLength;
			    	    }
	    	        }
	       		    // delta stays 0 when the first numbered probe fails or when no probe breaks
	       		    // the loop; then the unnumbered URL is used.
	       		    if (delta < 1) {
	       		    	fileURL = fileURLtmp;
	       		    }
	
	       		 	fileLength = fileLength2;
	    	        	       		 	
	       		 	progressDialog.setMax(fileLength);
	       		 	//  Free space on sdcard
		    		if (freeSpaceSD() < fileLength) {
		    			 flagc = 1;
		    			 cancel(true);
		    		}	
		    		// Marks the transfer as begun; if an exception ends the task, flag stays 5 and
		    		// onPostExecute clears the image.
		    		flag = 5;

    	       		try {
	 	               URL url = new URL(fileURL);
	 	               is = (InputStream) url.getContent();
					   BufferedInputStream bis = new BufferedInputStream(is);
					   flag = 5;
					   OutputStream output = new FileOutputStream(tmp);
 	                   byte data[] = new byte[bufsize];  

 	                   long total = 0;
 	                   int count;
 	                   // Streams the page into tmp, publishing the running byte total after each
 	                   // chunk so the dialog moves toward the maximum set above.
 	                   while ((count = bis.read(data)) != -1) {
 	                	  if (isCancelled()) {
 	                	      flag = 2;
 	                	      break;
 	                	    }
 	                	  total += count;
 	                      publishProgress((int) total);
 	                	 // write output
 	                      output.write(data, 0, count);
 	                   }
 	               output.flush();
 	               output.close();
               	   bis.close();
	               is.close();  
	               // A stopped transfer returns before flag becomes 3, so a partly written tmp is
	               // never decoded.
	               if (flag == 2) {	 	          
	               	   return null;
	               }
	               // Only a full, uninterrupted copy reaches 3, which is what onPostExecute checks
	               // before showing the image.
	               flag = 3;

 	               
           } catch (Exception e) {
           	       return null;
           } 

 	           return null;
 	       }
 	       
 	       @Override
 	        protected void onPreExecute() {
 	    	   // Resets shared state on the UI thread before the background work reads it.
 	    	   flag = 0;
 	    	   flagc = 0;
 	    	   myTask = this;
 	    	   progressDialog = new ProgressDialog(DatePicker.this);
 	    	   progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
 	           final Resources res = getResources();
 	           Drawable horizontalProgress = res.getDrawable(R.drawable.progress);
 	           progressDialog.setProgressDrawable(horizontalProgress);
 	           progressDialog.setMessage("Downloading");
 	           // Cancelling the dialog, as with the back key, cancels the task; the loop then sees
 	           // isCancelled and stops.
 	           progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
 					
 					@Override
 					public void onCancel(DialogInterface dialog) {
 						myTask.cancel(true);
 					}
 				});
 	           progressDialog.show();
 	       }
 	       @Override
 	       protected void onProgressUpdate( Integer... progress ) {
 	           super.onProgressUpdate(progress);
 	           progressDialog.setProgress(progress[0]);
 	       }

	       @Override
	       protected void onCancelled() {
	    	      // A cancel for lack of space (flagc 1) keeps its flag, so msg() shows the space
	    	      // dialog; onPostExecute does not run for a cancelled task.
	    	      if (flagc != 1) {
	 	               flag = 2;
		    	      }
	 	          msg();
		          progressDialog.dismiss();
	        }
 	       
	       
	  @Override
 	           protected void onPostExecute(String result) {
	  
	    	      // Shows the space dialog when the task finished without being reported as
	    	      // cancelled.
	    	      if (flagc == 1) {
	    	    	  msg();
		    	  }
		           if (flag == 3) {
		           
		        	   BitmapFactory.Options options=new BitmapFactory.Options();
		      		   // Decodes at half width and half height, a quarter of the pixels, to keep
		      		   // memory low; save copies the full file from tmp.
		      		   options.inSampleSize = 2;
		      		   bitmap = BitmapFactory.decodeFile(tmp.getAbsolutePath(),options);
		        	   imgView.setImageBitmap(bitmap);
  	  		  		   Uri contentUri = Uri.fromFile(tmp);
  	  		  		   Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
  	  		  		   mediaScanIntent.setData(contentUri);
  	  		  		   // Rescans tmp so its MediaStore row reflects the new contents, which the
  	  		  		   // Zoom action looks up.
  	  		  		   sendBroadcast(mediaScanIntent);
		           } else {				
 					 imgView.setImageBitmap(null);
	           }			
		       progressDialog.dismiss();	   
 	       }
 	}
		
		  
  	/**
  	 * Re-decodes tmp at full size and writes it as a JPEG at quality 100 to folder/fileName.
  	 * Unlike LoadingTask, this re-encodes rather than copying the bytes.
  	 */
  	public void save() {
  	  
	  	  if (bitmap != null) {
	  			bitmap = BitmapFactory.decodeFile(tmp.getAbsolutePath());       
	  	       try {
	  	    	    File sdCard = Environment.getExternalStorageDirectory();
		            File dir = new File (sdCard.getAbsolutePath() + folder);
		  	        File file = new File(dir, fileName);  
		  	        fOut = new FileOutputStream(file);
		  	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		  	        fOut.flush();
		  	        fOut.close();
		  	        // Scan file for MediaScanner
		  			Uri contentUri = Uri.fromFile(file);
		  			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		  			mediaScanIntent.setData(contentUri);
		  			sendBroadcast(mediaScanIntent);
		  		    // End scan    
		  	        Toast.makeText(DatePicker.this, "Αποθηκεύτηκε", Toast.LENGTH_SHORT).show();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}  	    
	       } else {
	            Toast.makeText(DatePicker.this, "Δε βρέθηκαν δεδομένα", Toast.LENGTH_SHORT).show();
	       }
    }
  	    	  
  	/**
  	 * Builds a three-item options dialog: index 0 saves, 1 opens the image in a viewer, 2 shares
  	 * it. Each action needs a downloaded bitmap and shows the no-data toast otherwise.
  	 */
  	public void  nextquote() {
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
  	   final Item[] items = { new Item(getResources().getString(R.string.save),R.drawable.av_save),
   				  			  new Item("Zoom",R.drawable.av_menu_zoom),
   				  			  new Item(getResources().getString(R.string.share),R.drawable.av_share)};

  	   // Overrides getView to put each item's icon left of its text.
  	   ListAdapter adapter = new ArrayAdapter<Item>(
  			        this,
  			        android.R.layout.select_dialog_item,
  			        android.R.id.text1,
  			        items){
  			            public View getView(int position, View convertView, ViewGroup parent) {
  			                View v = super.getView(position, convertView, parent);
  			                TextView tv = (TextView)v.findViewById(android.R.id.text1);
  			                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
  			                // Converts 5 dp to pixels, rounded: at density 2.0 this is 10 px.
  			                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
  			                tv.setCompoundDrawablePadding(dp5);
  			                return v;
  			            }
  			    };
  			    new AlertDialog.Builder(DatePicker.this)
  			        .setTitle(getResources().getText(R.string.options))
  			        .setAdapter(adapter, new DialogInterface.OnClickListener() {
  			            public void onClick(DialogInterface dialog, int item ) {
  			                if (item == 0) {
  			                	if (bitmap != null) {
  			                		startSave();					
	  			                } else {
	  	   		   		   		   msg6();
	  	   		   		   		}
  			                }
  			                if (item == 1) {
  			                	if (bitmap != null) {
  			                		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
									    // Finds the MediaStore row whose file path equals tmp.
									    // This works only after the scan broadcast has indexed the
									    // file; with no row found, nothing opens.
									    cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=?",new String[] {tmp.getAbsolutePath() }, null);
									    long id = -1;
									    int flagcur = 0;
									    if (cursor.getCount() > 0) {
									        flagcur = 1;
									        cursor.moveToFirst();
									        id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
									    }
									    if (flagcur == 1 && id > 0) {
	  			                			Intent intent = new Intent(Intent.ACTION_VIEW);
	  			                			// Builds the content URI from the row id for the
	  			                			// external images collection.
	  			                			Uri mImageCaptureUri = Uri.parse("content://media/external/images/media/"+id);
	  			                			intent.setData(mImageCaptureUri);
	                                        startActivity(intent);
	  			                		}
	  			                 } else {
   		   		   		   			msg6();
  			                    }
   		   		        	}
	  			            if (item == 2) {
			            	  	if (bitmap != null) {
			            	  		Intent share = new Intent(Intent.ACTION_SEND);
			  			            share.setType("image/jpeg");
			  			            // Shares tmp through a file URI; later downloads overwrite
			  			            // this same file.
			  			            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+tmp));
			  			            startActivity(Intent.createChooser(share, "Share Image"));
			  			        } else {
	   		   		     			msg6();
	   			  			    }
   		   		        	}
  			            }
  			        })
  			        .show();
  		}
	  	
  	/**
  	 * Shows the outcome message. The space dialog takes priority; otherwise a toast is picked from
  	 * flag, and a stopped download also clears the image.
  	 */
  	void msg() {
  		if (flagc == 1) {
  			myalert4();
		} else {
			if (flag == 5) {
	   		   Toast.makeText(DatePicker.this, getResources().getString(R.string.connection), Toast.LENGTH_SHORT).show();
	        }
	        if (flag == 3) {
	        	Toast.makeText(DatePicker.this,  getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();
	        }
	        if (flag == 2) {
	        	Toast.makeText(DatePicker.this,  getResources().getString(R.string.stopped), Toast.LENGTH_SHORT).show();
	       	    imgView.setImageBitmap(null);		  	    		       
	        }
		}
  	
  	}
  	
	void msg2() {
		Toast.makeText(DatePicker.this, getResources().getString(R.string.internet), Toast.LENGTH_SHORT).show();
	}
	
	void msg3() {
		Toast.makeText(DatePicker.this, getResources().getString(R.string.downloadfirst), Toast.LENGTH_SHORT).show();
	}

	void msg4() {
		Toast.makeText(DatePicker.this, getResources().getString(R.string.nodelete), Toast.LENGTH_SHORT).show();
	}

	void msg5() {
		// Appends the scratch file's path to the message.
		Toast.makeText(DatePicker.this, "Bρέθηκαν δεδομένα"+tmp, Toast.LENGTH_SHORT).show();
	}
	
	void msgstr(String str) {
		Toast.makeText(DatePicker.this, str, Toast.LENGTH_SHORT).show();
	}

	void msg6() {
		Toast.makeText(DatePicker.this, getResources().getString(R.string.nodata), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Frees the decoded bitmap and removes the scratch file.
	 */
	@Override
	protected void onDestroy () {
	          super.onDestroy();
	         
	          if (bitmap != null) {
			       bitmap.recycle();
			  }
	          
	          if (tmp.exists()) {
	        	  tmp.delete();
	        	  Uri contentUri = Uri.fromFile(tmp);
	  			  Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	  			  mediaScanIntent.setData(contentUri);
	  			  // Scanning a deleted path lets the media scanner drop its entry for tmp.
	  			  sendBroadcast(mediaScanIntent);
	          }
	         
	}
	
    // Save Async
  	private void startSave() {
  		// A new task is needed for each save because an AsyncTask can run only once.
  		new LoadingTask().execute();
  	}
  	
  	/**
  	 * Copies the downloaded bytes from tmp into folder/fileName behind a non-cancelable spinner,
  	 * then reports done or the copy's error message.
  	 */
  	public class LoadingTask extends AsyncTask<Void, Void, Void> {
  		// The copy's error, shown in place of "done".
  		IOException failed;
  		
  		@Override
  		protected Void doInBackground(Void... arg0) {

  			if (bitmap != null) {
	  			File sdCard = Environment.getExternalStorageDirectory();
	  			// Uses folder and fileName as they stand now, which reflect the last date picked.
	  			File dir = new File(sdCard.getAbsolutePath() + folder);
	  			File from = tmp;
	  			File to = new File(dir, fileName);
	  			try {
					copy(from,to);
				} catch (IOException e) {
					e.printStackTrace();
					failed = e;
				}
	  			// Runs even when the copy failed, so the scanner is told about the target path
	  			// either way.
	  			Uri contentUri = Uri.fromFile(to);
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
  			}	
  			return null;
  		}
  		
  		/**
  		 * Copies raw bytes in 1024-byte chunks until read returns no more data. The finally block
  		 * closes the input and, if it was opened, the output, even when a write throws.
  		 */
  		public void copy(File src, File dst) throws IOException {
  			 InputStream in = new FileInputStream(src);
  			 OutputStream out = null;
  			 try {
  				 out = new FileOutputStream(dst);
  				 byte[] buf = new byte[1024];
  				 int len;
  				 while ((len = in.read(buf)) > 0){
  					 out.write(buf, 0, len);
  				 }
  			 } finally {
  				 in.close();
  				 if (out != null) out.close();
  			 }
  		}
  		
  		@Override
  		protected void onPreExecute() {
  			// preSave replaces the shared progressDialog field, so the dismiss in onPostExecute
  			// closes this spinner.
  			preSave();
  		}
  		
  		@Override
  		protected void onPostExecute(Void result) {
  			msgstr(failed == null ? getResources().getString(R.string.done) : failed.getMessage());
  			progressDialog.dismiss();
  		}
  		
  		@Override
  		protected void onProgressUpdate(Void... values) {
  		}
  		
  	}
  	
    /**
     * Shows a spinner that cannot be cancelled, so the user cannot leave it while the copy runs.
     */
    private void preSave() {
  		progressDialog = new ProgressDialog(DatePicker.this);
  		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
  		progressDialog.setMessage( getResources().getString(R.string.save) );
  		progressDialog.setCancelable(false);
  		progressDialog.show();
  	}

  	/**
  	 * Accepts unpadded input such as month 3 and day 9, because numeric fields in SimpleDateFormat
  	 * parse one or two digits. It returns the weekday, a two-digit day, the full month name and
  	 * the year in the default locale, or null when parsing fails.
  	 */
  	public String getconvertdate1(String date) {
	      String outputText = null;
	      try {
	    	  DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd");
	          DateFormat outputFormatter = new SimpleDateFormat("EEEE, dd MMMM yyyy");
	          Date date1 = inputFormatter.parse(date);
	          outputText = outputFormatter.format(date1);
          } catch (ParseException e) {
          } catch (java.text.ParseException e) {
    		e.printStackTrace();
    	 }    
    	 return outputText; 
	}
  	
	/**
	 * Same options dialog as nextquote, but shown only when a bitmap exists, so save at index 0
	 * runs without its own check.
	 */
	public void nextquote2(View view) {
	  if (bitmap != null) {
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
     final Item[] items = { new Item(getResources().getString(R.string.save),R.drawable.av_save),
				  			  new Item("Zoom",R.drawable.av_menu_zoom),
				  			  new Item(getResources().getString(R.string.share),R.drawable.av_share)};
	   ListAdapter adapter = new ArrayAdapter<Item>(
			        this,
			        android.R.layout.select_dialog_item,
			        android.R.id.text1,
			        items){
			            public View getView(int position, View convertView, ViewGroup parent) {
			                View v = super.getView(position, convertView, parent);
			                TextView tv = (TextView)v.findViewById(android.R.id.text1);
			                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
			                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
			                tv.setCompoundDrawablePadding(dp5);
			                return v;
			            }
			    };
			    new AlertDialog.Builder(DatePicker.this)
			        .setTitle(getResources().getText(R.string.options))
			        .setAdapter(adapter, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int item ) {
			                if (item == 0) {
			                		startSave();
			                }
			                if (item == 1) {
			                	if (bitmap != null) {
			                		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
								    cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=?",new String[] {tmp.getAbsolutePath() }, null);
								    long id = -1;
								    int flagcur = 0;
								    if (cursor.getCount() > 0) {
								        flagcur = 1;
								        cursor.moveToFirst();
								        id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
								    }
								    if (flagcur == 1 && id > 0) {
			                			Intent intent = new Intent(Intent.ACTION_VIEW);
			                			Uri mImageCaptureUri = Uri.parse("content://media/external/images/media/"+id);
			                			intent.setData(mImageCaptureUri);
			                			startActivity(intent);
		                			}
			                	} else {
   		   		   		   		    msg6();
		                        }		
			                }
				            if (item == 2) {
				            	if (bitmap != null) {
				            		Intent share = new Intent(Intent.ACTION_SEND);
  			                		share.setType("image/jpeg");
				            		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+tmp));
					                startActivity(Intent.createChooser(share, "Share Image"));
                                }	
				            }
			        }
			    })
			        .show();
		}
	}
	
    /**
     * Replaces every non-overlapping occurrence of oldSub, scanning left to right:
     * replace("a_1.jpg", "1.jpg", "2.jpg") gives "a_2.jpg". DownloadFile relies on this to step
     * page numbers.
     */
    static String replace(String text, String oldSub, String newSub){
    	  int idx;
    	  int oldSubLen = oldSub.length();
    	  int prev = 0;
    	  StringBuffer result = new StringBuffer();
    	  while(true){
    	    // Each search starts after the previous match, so text inserted by newSub is never
    	    // searched again.
    	    idx = text.indexOf(oldSub, prev);
    	    if(idx < 0){
    	      break;
    	    }
    	    result.append(text.substring(prev, idx));
    	    result.append(newSub);
    	    prev = idx + oldSubLen;
    	  }
    	  // Appends the tail after the last match, or the whole text when nothing matched.
    	  result.append(text.substring(prev));
    	  return result.toString();
    }
	
// Format and check size of file and free space
    
	public static String readableFileSize(long size) {
        // Zero and negative sizes return early, since log10 is undefined there.
        if(size <= 0) return "0 bytes";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // Finds the 1024 power that fits: 1536 gives about 1.06, which truncates to 1, so the
        // result is "1.5 KB"; 500 gives 0 and "500 B".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
	
    @SuppressWarnings("deprecation")
	long freeSpaceSD() {
        // Records free and total bytes in fields for myalert4 and returns the free bytes. Casting
        // each factor to long first keeps large cards from overflowing int.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        sdAvailSize = (long) stat.getBlockSize()*(long)stat.getAvailableBlocks();
        sdTotal = (long) stat.getBlockSize()*(long)stat.getBlockCount();
        return sdAvailSize;
    }
	
    void myalert4() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.notspace));  
        // Reads sdAvailSize and sdTotal from the last freeSpaceSD call, which DownloadFile made
        // before cancelling.
        alertDialog.setMessage(getResources().getString(R.string.freespace) + " " + readableFileSize(sdAvailSize)  +  " / " + readableFileSize(sdTotal) + "\n" + getResources().getString(R.string.filesize) + " " + readableFileSize(fileLength));
     	// Both the OK and cancel handlers only return, so either just closes the dialog.
     	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
      		return;
	     } });
     	alertDialog.setIcon(R.drawable.av_warning2);
     	alertDialog.show(); 
     	alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
 			public void onCancel(DialogInterface arg0) {
 				return;
 			}
 		});     	
     }
    
 // End format and check size of file and free space
   	  
}
