/*
 * Shows a gallery of 25 bundled wallpaper thumbnails and, for the selected one, an options dialog
 * that can download the matching JPEG into a folder on external storage, set it as the wallpaper,
 * copy it to a fixed file to open or share, or delete it. The arrays imageIDs, links and files run
 * in parallel and are indexed by pos, and filename is rebuilt from pos when the gallery or the
 * options button is clicked. Download, wallpaper setting and open/share each run in an AsyncTask
 * that reads and writes activity fields such as progressDialog, flag, fit and percent rather than
 * passing results. After a download or delete, setTitle recounts the files on storage and
 * refreshes the status label and preview.
 */
package com.torrevan.androidwallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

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
import java.text.DecimalFormat;

public class Set1 extends Activity implements ViewSwitcher.ViewFactory{
    private ImageSwitcher imageSwitcher;

    /**
     * Screen size read in onCreate; on tall screens it is replaced by a fixed 720x1200, and it
     * then serves as the decode target and the wallpaper canvas size.
     */
    int height ,width;
    /**
     * Total bytes of the listed wallpapers on storage, as last computed by dirSize in setTitle.
     */
    long sizedir;
    
    /**
     * path is the external storage root; filename is the selected wallpaper's file in dir;
     * filenameout is the single copy target that LoadingTask2 overwrites on each open or share.
     */
    File path,filename,filenameout;
    ProgressDialog progressDialog;
    private Cursor cursor;
    ImageView im;
    /**
     * Bundled drawables shown in the gallery and as the preview when no download exists; position
     * i here matches links[i] and files[i].
     */
    Integer[] imageIDs = {
    		R.drawable.a1,		
    		R.drawable.a2,	
    		R.drawable.a3,	
    		R.drawable.a4,	
    		R.drawable.a5,	
    		R.drawable.a6,	
    		R.drawable.a7,	
    		R.drawable.a8,	
    		R.drawable.a9,	
    		R.drawable.a10,
    		R.drawable.a11,
    		R.drawable.a12,
    		R.drawable.a13,
    		R.drawable.a14,
    		R.drawable.a15,
    		R.drawable.a16,
    		R.drawable.a17,
    		R.drawable.a18,
    		R.drawable.a19,
    		R.drawable.a20,
    		R.drawable.a21,
    		R.drawable.a22,
    		R.drawable.a23,
    		R.drawable.a24,
    		R.drawable.a25
    };
    
    /**
     * Fixed at the array length, so it is both the loop bound in dirSize and the denominator in
     * the status label.
     */
    int totalfiles=imageIDs.length;
	String extStorageDirectory;

    /**
     * Download source for each gallery position, in the same order as files.
     */
    String[] links ={
			"http://wallpapers.example/a1.jpg",
    		"http://wallpapers.example/a2.jpg",
    		"http://wallpapers.example/a3.jpg",
    		"http://wallpapers.example/a4.jpg",
    		"http://wallpapers.example/a5.jpg",
    		"http://wallpapers.example/a6.jpg",
    		"http://wallpapers.example/a7.jpg",
    		"http://wallpapers.example/a8.jpg",
    		"http://wallpapers.example/a9.jpg",
    		"http://wallpapers.example/a10.jpg",
    		"http://wallpapers.example/a11.jpg",
    		"http://wallpapers.example/a12.jpg",
    		"http://wallpapers.example/a13.jpg",
    		"http://wallpapers.example/a14.jpg",
    		"http://wallpapers.example/a15.jpg",
    		"http://wallpapers.example/a16.jpg",
    		"http://wallpapers.example/a17.jpg",
            "http://wallpapers.example/a18.jpg",
            "http://wallpapers.example/a19.jpg",
            "http://wallpapers.example/a20.jpg",
            "http://wallpapers.example/a21.jpg",
            "http://wallpapers.example/a22.jpg",
            "http://wallpapers.example/a23.jpg",
            "http://wallpapers.example/a24.jpg",
            "http://wallpapers.example/a25.jpg"
    };
    /**
     * Storage folder, relative to the external storage root, that holds downloads; onCreate
     * creates it.
     */
    String folder="/techdroid/lollipop";
    int back =imageIDs[1];
	/**
	 * Local file name for each position; dirSize and the filename builders join it onto dir.
	 */
	String[] files={
			"a1.jpg",		
			"a2.jpg",	
			"a3.jpg",
			"a4.jpg",
			"a5.jpg",
			"a6.jpg",
			"a7.jpg",
			"a8.jpg",
			"a9.jpg",
    		"a10.jpg",
    		"a11.jpg",
    		"a12.jpg",
    		"a13.jpg",
    		"a14.jpg",
    		"a15.jpg",
    		"a16.jpg",
    		"a17.jpg",
    		"a18.jpg",
    		"a19.jpg",
    		"a20.jpg",
    		"a21.jpg",
    		"a22.jpg",
    		"a23.jpg",
    		"a24.jpg",
    		"a25.jpg"
	};
	/**
	 * Folder and file of the copy made for open/share; one fixed path, so each new copy replaces
	 * the last.
	 */
	String openfolder="/techavatars/share";
	String openfile="/share.jpg";
  
	
	/**
	 * Shows a millisecond count as seconds with three decimals, e.g. 1500 becomes "Time= 1.500".
	 */
	void msgtime(long d){	
    	 Toast toast2=Toast.makeText(this, "Time= "+ String.format("%.3f",(double)d/1000), Toast.LENGTH_LONG);
         toast2.show();
	}
  
	int huge=10;
	/**
	 * Set from links[pos] in myalert before a download starts; DownloadFile uses it only to ask
	 * for the content length, and myalert3's yes button reuses it.
	 */
	String fileURL = null;
	/**
	 * fileLength is the reported content length and progress maximum; total is the count of listed
	 * files found by dirSize (DownloadFile's byte total is a separate local).
	 */
	int fileLength,total;
    /**
     * Scales the bitmap so its height equals the screen height and keeps the aspect ratio, e.g.
     * 1600x1000 with height 1200 gives scale 1.2 and a 1920x1200 wallpaper. Errors, including
     * OutOfMemoryError, are printed and swallowed, so LoadingTask's success toast depends only on
     * decoding.
     */
    private void changeWallpaper(Bitmap bitmap) {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try {
        	Matrix matrix = new Matrix();   
        	float scale =((float)height)/bitmap.getHeight();
        	 matrix.postScale(scale, scale);
       
            myWallpaperManager.setBitmap(Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true));
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
      
	/**
	 * Chunk size in bytes for both the download loop and the copy loop.
	 */
	int buff=1024;
    void wall(){
   	 Toast toast2=Toast.makeText(this, getResources().getString(R.string.wallpaper) , Toast.LENGTH_SHORT);
         toast2.show();
}
    Bitmap bm=null;
	/**
	 * Index of the selected gallery item; it starts at 0 and picks entries from imageIDs, links
	 * and files.
	 */
	int pos=0;
	int flag2=0;
    /**
     * Picks the toast from the state DownloadFile left in flag: 3 means finished, 2 cancelled, and
     * 5 remains when an exception ended the run before flag reached 3; 0 shows nothing.
     */
    void msg(){
    	if(flag==5){
       	 Toast toast2=Toast.makeText(this, getResources().getString(R.string.connection), Toast.LENGTH_SHORT);
            toast2.show();
    	}
    	if(flag==3){
      	 Toast toast2=Toast.makeText(this, getResources().getString(R.string.done), Toast.LENGTH_SHORT);
         toast2.show();
    	}
    	if(flag==2){
  	 Toast toast2=Toast.makeText(this, getResources().getString(R.string.stopped), Toast.LENGTH_SHORT);
     toast2.show();

    	}
}
    /**
     * Shown when a download is asked for with no connected Wi-Fi or mobile network.
     */
    void msg2(){
	   	 Toast toast2=Toast.makeText(this, getResources().getString(R.string.internet), Toast.LENGTH_SHORT);
         toast2.show();
}	
    
    /**
     * Shown when an action that needs the downloaded file finds it absent.
     */
    void msg3(){
	   	 Toast toast2=Toast.makeText(this, getResources().getString(R.string.downloadfirst), Toast.LENGTH_SHORT);
        toast2.show();
}	
    /**
     * Shown when delete is chosen but the file is not on storage.
     */
    void msg4(){
	   	 Toast toast2=Toast.makeText(this, getResources().getString(R.string.nodelete), Toast.LENGTH_SHORT);
        toast2.show();
}	
    void del(){
	   	 Toast toast2=Toast.makeText(this, getResources().getString(R.string.deleted), Toast.LENGTH_SHORT);
      toast2.show();
}	 
   void msgstr(String str){
   	 Toast toast2=Toast.makeText(this, str, Toast.LENGTH_SHORT);
     toast2.show();
} 
   
	/**
	 * Scans the networks reported by getAllNetworkInfo and returns true if one of type WIFI or
	 * MOBILE is connected; a connected network of any other type does not count.
	 */
	private boolean HaveNetworkConnection(){
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;
		ConnectivityManager cm =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo)
		{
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
	 * Main options dialog for the selected wallpaper. The onClick dispatch depends on the item
	 * order: 0 set as, 1 download, 2 open, 3 share, 4 delete.
	 */
	void myalert() {
        // ArrayAdapter shows toString, so text is the label; getView below adds the icon beside
        // it.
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
            new Item(getResources().getString(R.string.setas),  R.drawable.av_menu_set_as),
            new Item(getResources().getString(R.string.download),  R.drawable.av_download),
            new Item(getResources().getString(R.string.open),     R.drawable.av_crop),
            new Item(getResources().getString(R.string.share),    R.drawable.av_share),
            new Item(getResources().getString(R.string.delete),      R.drawable.av_discard),

        };  

        ListAdapter adapter = new ArrayAdapter<Item>(
            this,
            android.R.layout.select_dialog_item,
            android.R.id.text1,
            items){
            public View getView(int position, View convertView, ViewGroup parent) {
                //Use super class to create the View
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView)v.findViewById(android.R.id.text1);
   
                //Put the image on the TextView
                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);

                //Add margin between image and text (support various screen densities)
                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                tv.setCompoundDrawablePadding(dp5);

                return v;
            }
	    };
    	String [] options={"On SD ","Not on SD"};
    	String l="";
    	int i;
    	// Title index: 0 adds the size, e.g. a 1536-byte file gives "On SD 1.5 KB", while 1 gives
    	// "Not on SD" with no size.
    	if(filename.exists()){
    		
    		i=0;
    		l=readableFileSize(filename.length());	
    	}else{
    		i=1;
    	}
        new AlertDialog.Builder(this)
            .setTitle(options[i]+l)
            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Existence is checked at click time, because the file may have changed since
                    // the dialog was built.
                    if(item==0){
                      	if(filename.exists()){
                    		myalert5();
                    	}else{
                    		msg3();
                    	}
                    }  
                    if (item == 1) {
                    	// fileURL is set before either path, so the overwrite dialog downloads the
                    	// same link.
                    	if(HaveNetworkConnection()){
                    	fileURL = links[pos];	
                    	if(filename.exists()){
                    		myalert3();
                    	}else{
                       	    DownloadFile downloadFile = new DownloadFile();
                        	 downloadFile.execute(fileURL);
                    	}
                    	}else{
                    		msg2();
                    	}
                    } 
                    if(item==2){
                      	if(filename.exists()){
                         	 // openorshare is read by LoadingTask2.doInBackground, so it must be
                         	 // set before the task starts.
                         	 openorshare=true;
                                 startOpenOrShare();
                    	}else{
                    		msg3();
                    	}
                    }  
                    if(item==3){
                       	if(filename.exists()){
                     	 openorshare=false;
                             startOpenOrShare();
	           		}else{
	           			msg3();
	           		}
	               }  
                    if(item==4){
                      	if(filename.exists()){
                    		myalert2();
                    	}else{
                    		msg4();
                    	}      
                    }  
                }
        }).show();
    }
    
	/**
	 * Overwrite confirmation: yes starts a new DownloadFile that writes over filename from
	 * fileURL, and no just closes the dialog.
	 */
	void myalert3(){
		 AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	        
	        // Setting Dialog Title
	        alertDialog.setTitle(getResources().getString(R.string.overwrite));
	         	      
	        // Setting OK Button
	        alertDialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
           	    DownloadFile downloadFile = new DownloadFile();
	           	 downloadFile.execute(fileURL);
            }
        });


		      
		        // Setting Cancel Button
		        alertDialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		        
		         }
		     });
		         
		        // Setting Icon to Dialog
		        alertDialog.setIcon(R.drawable.av_refresh2);
		       	alertDialog.show();
       	 
	}

	 long difference;
	 /**
	  * Adds up the lengths of the listed files present in dir and, as a side effect, resets and
	  * recounts total, which setTitle reads right after; other files in dir are ignored.
	  */
	 private long dirSize() {
				total=0;
				long result = 0;
				for (int i=0;i<totalfiles;i++){
					File filename3 = new File(dir.getAbsolutePath() + "/" + files[i]);
					if (filename3.exists()) {
						
							result += filename3.length();
							total++;
						}
					
					}
				return result;
		}
		
 
	  /**
	   * Display tier chosen from the screen size in onCreate.
	   */
	  int size=2;
	  
	  /**
	   * Chooses the unit from the floor of log base 1024 of the size, e.g. 1536 gives log ratio
	   * 1.06, so 1 group and "1.5 KB"; exactly 1024 gives "1 KB"; zero or negative gives "0
	   * bytes". The format keeps at most one decimal and adds grouping commas.
	   */
	  public static String readableFileSize(long size) {
			
		  String s;
		    if(size <= 0) s= "0 bytes";
		    else{
		    final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		    int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
		    s=new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
		    }
		    return s; 
		}
	    
	    /**
	     * openorshare chooses open (true) or share (false) in LoadingTask2; openbitmap is set by
	     * LoadingTask when decoding returns null.
	     */
	    boolean openorshare=true;
	    boolean  openbitmap=false;
	    
	    /**
	     * Text shown in the scrolling body of prevquote's dialog.
	     */
	    String message="";
	    /**
	     * Copies filename to filenameout off the UI thread, asks the media scanner to index the
	     * copy, then opens or shares it; onPreExecute shows the spinner that onPostExecute
	     * dismisses.
	     */
	    public class LoadingTask2 extends AsyncTask<Void, Void, Void> {
		    @Override
		    protected void onPostExecute(Void result) {
	    	       
				// Dismisses the spinner started by preOpenOrShare in onPreExecute.
				progressDialog.dismiss();
		    }

		    @Override
		    protected void onPreExecute() {
		    	preOpenOrShare();
		    }

		    @Override
		    protected void onProgressUpdate(Void... values) {
		    }

		    @Override
		    protected Void doInBackground(Void... arg0) {
		   	 try {

		   		 // Copies in chunks of buff bytes until read returns -1, so the open or share
		   		 // target is the copy and not the download.
		   		 FileInputStream is=new FileInputStream(filename);
		   		 FileOutputStream fos=new FileOutputStream(filenameout);
		   		 byte[] buffer=new byte[buff];
		   		 int read;
		   		 while((read=is.read(buffer))!=-1){
		   			 fos.write(buffer, 0, read);
		   		 }
		   		 fos.flush();
		   		 fos.close();
		   		 is.close();
		   		 // The scan request lets MediaStore index the copy so the query below may find it.
		   		 Uri contentUri = Uri.fromFile(filenameout);
		                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		                mediaScanIntent.setData(contentUri);
		                sendBroadcast(mediaScanIntent);
		   		 } catch (FileNotFoundException e) {
		     			e.printStackTrace();
		     			return null;
		     		} catch (MalformedURLException e) {
		     			e.printStackTrace();
		     		} 
		   		 catch (IOException e) {
		     			e.printStackTrace();
		     			return null;
		     		}
		   	 
		   	 if(openorshare){
		   		 // Reset per run so a row id from an earlier run is used only if this run's query
		   		 // finds a row.
		   		 flagcur=0;
		   	 String[] projection = new String[]{"_id","_data"};
		   	 // Looks up the MediaStore row whose _data column equals the copy's path. Until the
		   	 // scan has indexed the copy there is none, and the viewer gets the file itself.
		   	 cursor=managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,"_data=?", new String[]{""+filenameout},null);
		   	    if(cursor.getCount()>0){
		            flagcur=1;
		            cursor.moveToFirst();
		         
		   		    id1= cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		            }
		   	
		   	 if((flagcur == 1) && (id1 > 0)){
		   			   	
	            	 Intent intent = new Intent(Intent.ACTION_VIEW);
	                 Uri mImageCaptureUri = Uri.parse("content://media/external/images/media/"+id1);
	                 intent.setData(mImageCaptureUri);
	            	 startActivity(intent);
		      	 } else {
		      		 Intent intent = new Intent(Intent.ACTION_VIEW);
		      		 intent.setDataAndType(Uri.fromFile(filenameout), "image/*");
		      		 startActivity(intent);
		      	 }
		   	 }else{
		   		 // The share intent passes the file's URI as the stream and lets the user choose
		   		 // the target app.
		   		 Intent share = new Intent(Intent.ACTION_SEND);
		   	 share.setType("image/jpeg");
		   	    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filenameout)); 
		   	    startActivity(Intent.createChooser(share, "Share via"));
		   	 }
		return null;
		    }

		    
		}


	    /**
	     * MediaStore row id of the copy, -1 until a query finds one.
	     */
	    long id1=-1;
	    
	    /**
	     * 1 when this run's MediaStore query found a row for the copy.
	     */
	    int flagcur=0;
	    /**
	     * Decodes filename sampled toward the screen size and sets it as wallpaper through one of
	     * three scalers: fit mode uses changeWallpaper2 with percent, portrait or square images
	     * use changeWallpaper3 and landscape ones changeWallpaper. onPostExecute shows the decode
	     * error toast if openbitmap is set, else the success toast.
	     */
	    public class LoadingTask extends AsyncTask<Void, Void, Void> {
		    @Override
		    protected void onPostExecute(Void result) {
				if(openbitmap){
			    	 msgstr2("Error decoding image."+"\n"+"Open in Gallery"+"\n"+"Press: "+getResources().getString(R.string.options)+"->"+getResources().getString(R.string.open));
		    	}else{
		   	 wall();}
		   	 progressDialog.dismiss();
		    }

		    @Override
		    protected void onPreExecute() {
		    	preSetWallpaper();
		    }

		    @Override
		    protected void onProgressUpdate(Void... values) {
		    }

		    @Override
		    protected Void doInBackground(Void... arg0) {
	      if(filename.exists()){
		    	 BitmapFactory.Options options = new BitmapFactory.Options();
			     options.inScaled=false;
		    	 options.inDither = false;
		    	 options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    	
		    Bitmap bitmap=null;
		    try {
				// The sample size comes from width and height; a null result means BitmapFactory
				// could not decode the file.
				bitmap=decodeSampledBitmapFromResource(filename, width,height);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		    // Cleared per run so an earlier failure does not show the error toast again.
		    openbitmap=false;
		    if(bitmap==null){
		    openbitmap=true;
		    }else{
		  		if(!fit){
		  			if(bitmap.getWidth()<=bitmap.getHeight()){
		  			changeWallpaper3(bitmap);
		  			 }else{
				    	 changeWallpaper(bitmap);
				    	 }
		  		}else{
		  		changeWallpaper2(bitmap);
		  		
		  		}     
	      }
	      }
		    
		return null;
		    }

		    
		}
	    
	    /**
	     * fit is set true only by the slider dialogs' OK buttons and cleared on each choice in
	     * myalert5; percent is the fraction those sliders pick.
	     */
	    boolean fit=false;
	    float percent=0.75f;
	    /**
	     * Called by LoadingTask only for width <= height, so the height branch applies: the image
	     * is scaled to screen height and centred on a canvas twice the screen width. Example with
	     * a 720x1200 screen: 1000x1500 gives scale 0.8 and 800x1200, drawn at left (1440-800)/2 =
	     * 320, top 0.
	     */
	    private void changeWallpaper3(Bitmap bitmap) {
	        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
	        try {
	        	float scale=1f;
	        	Matrix matrix = new Matrix();   
	        	if(bitmap.getWidth()<=bitmap.getHeight()){
	           	scale =((float)height)/bitmap.getHeight();
	        	 
	        	}else{
	        	 scale =(1.2f*width)/bitmap.getWidth();	
	        	}
	        	 matrix.postScale(scale, scale);
	      
	     	 Bitmap b=Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
	     	 // A new ARGB_8888 bitmap starts fully transparent, so canvas areas the image does not
	     	 // cover stay transparent.
	     	 Bitmap temp =Bitmap.createBitmap(width*2,height, Bitmap.Config.ARGB_8888);   
	         Canvas canvas = new Canvas(temp);
	         // left or top is negative when the scaled image is larger than the canvas, which
	         // crops equal amounts from both sides.
	         int left=(canvas.getWidth()-b.getWidth())/2;
	         int top=(canvas.getHeight()-b.getHeight())/2;
	         canvas.drawBitmap(b, left, top, null);
	             myWallpaperManager.setBitmap(temp);
	          
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        }
	        catch (java.lang.OutOfMemoryError e) {
	            e.printStackTrace();
	        }
	    }

	    /**
	     * Set-as submenu: item 0 sets the wallpaper with default scaling; item 1 opens a slider
	     * dialog for fit mode.
	     */
	    void myalert5() {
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
	            new Item(getResources().getString(R.string.setas),  R.drawable.av_menu_set_as),
	            new Item(getResources().getString(R.string.fitandset),  R.drawable.av_crop),

	        };  
	
	        ListAdapter adapter = new ArrayAdapter<Item>(
	            this,
	            android.R.layout.select_dialog_item,
	            android.R.id.text1,
	            items){
	            public View getView(int position, View convertView, ViewGroup parent) {
	                //Use super class to create the View
	                View v = super.getView(position, convertView, parent);
	                TextView tv = (TextView)v.findViewById(android.R.id.text1);
	   
	                //Put the image on the TextView
	                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);

	                //Add margin between image and text (support various screen densities)
	                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
	                tv.setCompoundDrawablePadding(dp5);

	                return v;
	            }
		    };
	    	
	
	    	
	        new AlertDialog.Builder(this)
	            .setTitle(getResources().getString(R.string.options))
	            .setAdapter(adapter, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int item) {
	                	// Cleared first so a plain set-as is not affected by an earlier fit
	                	// choice.
	                	fit=false;
	                    if(item==0){
	                      	if(filename.exists()){
	                    		startSetWallpaper();
	                    	}else{
	                    		msg3();
	                    	}
	                    }  
	                    if(item==1){
	                    		BitmapFactory.Options options = new BitmapFactory.Options();
		                	       // Bounds-only decode reads width and height without allocating
		                	       // pixels, which is all the choice below needs.
		                	       options.inJustDecodeBounds = true;
		                       
		                       	         try {
											// If the file cannot be opened, the dimensions stay at
											// their defaults and the height dialog opens.
											BitmapFactory.decodeStream(new FileInputStream(filename), null, options);
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										}
		                       	 
		                       	    // landscape images get the width dialog, others the height dialog
		                       	    if(options.outHeight<options.outWidth){
		                       	  	    mydialog3();
		                       	   }else{
	                       	  	    mydialog2();
		                       	   }
	                    }  

	                }
	        }).show();
	    }
	    
	    /**
	     * Fit mode: a portrait or square image is scaled to percent of screen height, a landscape
	     * one to percent of screen width, then centred on the double-width canvas. Example with
	     * 720x1200 and percent 0.75: 1000x1500 gives scale 0.6 and 600x900, drawn at left 420, top
	     * 150.
	     */
	    private void changeWallpaper2(Bitmap bitmap) {
	        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
	        try {
	        	float scale=1f;
	        	Matrix matrix = new Matrix();   
	        	if(bitmap.getWidth()<=bitmap.getHeight()){
	           	scale =(percent*height)/bitmap.getHeight();
	        	 
	        	}else{
	        	 // Example with percent 1.2: 2000x1000 gives scale 864/2000 = 0.432 and 864x432,
	        	 // drawn at left 288, top 384.
	        	 scale =(percent*width)/bitmap.getWidth();	
	        	}
	        	 matrix.postScale(scale, scale);
	        	 Bitmap b=Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
		     	 Bitmap temp =Bitmap.createBitmap(width*2,height, Bitmap.Config.ARGB_8888);   
		         Canvas canvas = new Canvas(temp);
		         int left=(canvas.getWidth()-b.getWidth())/2;
		         int top=(canvas.getHeight()-b.getHeight())/2;
		         canvas.drawBitmap(b, left, top, null);
		         myWallpaperManager.setBitmap(temp);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        }
	        catch (java.lang.OutOfMemoryError e) {
	            e.printStackTrace();
	        }
	    }
	    
	    
    float percent2=1.2f;
    /**
     * Download state read by msg: 0 set in onPreExecute, 5 while running, 2 cancelled, 3 finished.
     */
    int flag=0;

       /**
        * Downloads sUrl[0] into filename behind a horizontal progress dialog; cancelling that
        * dialog cancels the task, and the loop checks for cancellation after each chunk.
        */
       public class DownloadFile extends AsyncTask<String,Integer,String>
   {
           InputStream is;
           String y;
           /**
            * Set to this task in onPreExecute so the dialog's cancel listener can reach it.
            */
           private AsyncTask<String, Integer, String> myTask = null;
           @Override
           protected String doInBackground(String... sUrl) {
           flag=5;
           try {
        	   // A separate connection to fileURL serves only to get Content-Length, which can be
        	   // -1 when unknown; if it throws, fileLength keeps its previous value.
        	   fileLength = new URL(fileURL).openConnection().getContentLength();
        	   } catch (MalformedURLException e) {
        	   e.printStackTrace();
        	   } catch (IOException e) {
        	   e.printStackTrace();
        	   }

           // The maximum is in bytes, so the byte totals passed to publishProgress map straight
           // onto the bar.
           progressDialog.setMax(fileLength);
           flag=5;
               try {
                   URL url = new URL(sUrl[0]);
                
                   is = (InputStream) url.getContent();
                  int count;
                 BufferedInputStream bis = new BufferedInputStream(is);
                  
                  flag=5;
                 
                 OutputStream output =new FileOutputStream(filename);
                byte data[] = new byte[buff];

                   long total = 0;
                   
                   while ((count = bis.read(data)) != -1) {
                   	// Breaking here leaves a partial file; onCancelled deletes it.
                   	if (isCancelled()) {
                           	flag=2;
                   	    	break;
                   	    }  
   	            
                       total += count;
                       // publishing the progress....
                      publishProgress((int) (total));
                       output.write(data, 0, count);
                   }
                   output.flush();
	            output.close();
	            bis.close();
	            is.close();
                   // A cancelled run returns before flag reaches 3, so msg shows the stopped
                   // toast.
                   if(flag==2){
                   	return null;
                   }
                 flag=3;
              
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
              // Cleared at the start so msg does not report a previous run's state.
              flag=0;
              myTask = this;
                 progressDialog = new ProgressDialog(Set1.this);
                 progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                 Resources res = getResources();
               	 Drawable drawable = res.getDrawable(R.drawable.progress);
                 progressDialog.setProgressDrawable(drawable);
                 progressDialog.setMessage(getResources().getString(R.string.downloading));
                 // Cancelling the dialog calls cancel(true), which makes onCancelled run instead
                 // of onPostExecute.
                 progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
 					@Override
 					public void onCancel(DialogInterface dialog) {
 						myTask.cancel(true);
 						
 						}
                 });

                 progressDialog.show();
                
           }

           @Override
           protected void onProgressUpdate(Integer... progress) {
               super.onProgressUpdate(progress);
               progressDialog.setProgress(progress[0]);
           }
   @Override
   protected void onCancelled() {
	        	 flag=2;
	        	 if(filename.exists()){
	        	 filename.delete();
	        	 setTitle();
	        	 }
	        	 msg();
	        	 progressDialog.dismiss();
   }

           @Override
           protected void onPostExecute(String result) {
        	   
        	   // Runs after a finished run and after an exception alike; the scan, refresh and
        	   // flag-based toast cover both.
        	   Uri contentUri = Uri.fromFile(filename);
  	             Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
  	             mediaScanIntent.setData(contentUri);
  	             sendBroadcast(mediaScanIntent);
  	           setTitle();
           	   msg();
   	        	 progressDialog.dismiss();
           }

       }
   
    /**
     * Recounts through dirSize (which sets total), then writes e.g. "2 / 25 files, 2 MB on SD",
     * using "file" only when total is 1. After that it shows the selected file's size and a
     * preview sampled toward 300x300, or the bundled drawable and an empty size if the file is
     * absent.
     */
    void setTitle() {
     sizedir=dirSize();
     String str=readableFileSize(sizedir);
     	
     if(total==1){
     TextView tv = (TextView) findViewById(R.id.tv);
     tv.setText(total+" / "+totalfiles+" file"+", "+str+" on SD");   
    }else{
    	  TextView tv = (TextView) findViewById(R.id.tv);
 	     tv.setText(total+" / "+totalfiles+" files"+", "+str+" on SD");   
    }
 	// Skipped when filename is null, so the preview part needs filename to have been built first.
 	if(filename!=null){
 		if(filename.exists()){
 		
          TextView tv = (TextView) findViewById(R.id.tv1);
          tv.setText(""+readableFileSize(filename.length()));
         
   
         	  try {
       			imageSwitcher.setImageDrawable(new BitmapDrawable(decodeSampledBitmapFromResource(filename, 300, 300)));
       		} catch (FileNotFoundException e) {
       			e.printStackTrace();
       		}
       	 
    	}else{

        	 imageSwitcher.setImageResource(imageIDs[pos]);

             TextView tv = (TextView) findViewById(R.id.tv1);
             tv.setText("");

    	}
 	}
    }
    
    OutputStream fOut = null;
    File dir=null;
    String fileName=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set);
        AdView adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
        //get the extern storage path
        path = Environment.getExternalStorageDirectory();
        dir=new File(path.getAbsolutePath() + folder);
        File dir2=new File(path.getAbsolutePath() + openfolder);
        // Both folders are created up front; mkdirs returns false if they already exist, and the
        // result is not checked.
        dir.mkdirs();
        dir2.mkdirs();
        filenameout=new File(dir2.getAbsolutePath() + openfile);
        
        pos=0;
       
         filename=new File(dir.getAbsolutePath() + "/" +  files[pos]);
        //Locate the button in the layout
        Button b1 = (Button) findViewById(R.id.button1);
        //Capture button clicks
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	// Rebuilt from pos so the dialog acts on the item selected now.
            	filename=new File(dir.getAbsolutePath() + "/" +  files[pos]);
                myalert();
            }
        });
    
    Display display = getWindowManager().getDefaultDisplay();
     width = display.getWidth();
     height = display.getHeight();
     
     // Tiers overwrite one another in order, e.g. 480x800 reaches 3 then 9, and 720x1280 reaches 9
     // and then 11 through the 720 check.
     if (height<=240){
     	size=0;
     }   
     if (height>240) {
     		size=2;
     } 
     if (height>=480) {
     		size=3;
     }
     if (height>=600) {
 		size=9;
 	 }
     if (height>=1024||width>=1024) {
  		size=9;
  	 }
     if (height>=1280||width>=1280) {
   		size=9;
   	 }
     if(height>=1280||width>=1280){
     if (height==800||width==800) {
  		size=9;
  	 }
      if (height==720||width==720) {
   		size=11;
   	 }
     }
	
		// For a tall screen the size is fixed at 720x1200 whatever the real width, e.g. 1080x1920
		// becomes 720x1200, which bounds the decode target and the 1440x1200 wallpaper canvas.
		if(height>=1280){
		height=1200;
		width=720;
		}
    imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher1);
    // The factory has to be set before setTitle, since the switcher needs views from makeView to
    // show an image.
    imageSwitcher.setFactory(this);
    setTitle();
    
    
    
    
    Gallery gallery = (Gallery) findViewById(R.id.gallery1);
    gallery.setAdapter(new ImageAdapter(this));



    gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	
    	
        // Same preview update as setTitle's second half, without recounting the folder.
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	pos=position;
        	filename=new File(dir.getAbsolutePath() + "/" +  files[pos]);
        	if(filename.exists()){
        		
        		TextView tv = (TextView) findViewById(R.id.tv1);
                tv.setText(""+readableFileSize(filename.length()));
        		
        		try {
        			imageSwitcher.setImageDrawable(new BitmapDrawable(decodeSampledBitmapFromResource(filename, 300, 300)));
        		} catch (FileNotFoundException e) {
        			e.printStackTrace();
        		}
        		
        	}else{
        		
        		imageSwitcher.setImageResource(imageIDs[position]);
        		
        		TextView tv = (TextView) findViewById(R.id.tv1);
                tv.setText("");
        	}
        	
        }
    });

        
    }

   
  /**
   * Gallery adapter over imageIDs; the constructor reads resource attribute 0 of the Gallery1
   * styleable and recycles the TypedArray.
   */
  public class ImageAdapter extends BaseAdapter {
        
        private int itemBackground;
        private Context context;

        public ImageAdapter(Context c) {
            context = c;
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            itemBackground = a.getResourceId(0, 0);
            a.recycle();
        }
        
        public int getCount() {
            return imageIDs.length;
        }

        /**
         * Item and id are both just the position.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {          
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView per call, sized to a fixed 150x125 pixels.
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(imageIDs[position]);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new Gallery.LayoutParams(150,125));

            return imageView;
        }
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
     	
        return imageView;
    }

  
    
  

   
    
    void msgstr2(String str){
      	 Toast toast2=Toast.makeText(this, str, Toast.LENGTH_LONG);
        toast2.show();
  }
    
    /**
     * Builds an error dialog with message in a scrolling layout; the positive button only closes
     * it.
     */
    public void prevquote()
    {
    AlertDialog.Builder ad;
    ad=new AlertDialog.Builder(this);
    ad.setIcon(R.drawable.av_warning2);
    ad.setTitle("Error decoding image");
    LayoutInflater factory = LayoutInflater.from(this);
    final View myview = factory.inflate(R.layout.scroll, null);
    TextView tv=(TextView)myview.findViewById(R.id.TextView01);
    tv.setText(message);
    
    ad.setView(myview);

    ad.setPositiveButton("Open in Gallery", new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int arg1) {

    }
    });

    ad.show();
    }

    /**
     * A new task for each run, since an AsyncTask instance can execute only once.
     */
    private void startSetWallpaper() {
        new LoadingTask().execute();
    }

    /**
     * The non-cancelable spinner goes into the shared progressDialog field; LoadingTask's
     * onPostExecute dismisses whatever that field holds by then.
     */
    private void preSetWallpaper() {
    	   progressDialog = new ProgressDialog(this);
           progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
           progressDialog.setMessage(getResources().getString(R.string.setting));
           progressDialog.setCancelable(false);
           progressDialog.show();  	
    }
    
    private void startOpenOrShare() {
        new LoadingTask2().execute();
    }

    /**
     * Same pattern for LoadingTask2, with the opening message.
     */
    private void preOpenOrShare() {
    	   progressDialog = new ProgressDialog(this);
           progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
           progressDialog.setMessage(getResources().getString(R.string.opening));
           progressDialog.setCancelable(false);
           progressDialog.show();  	
    }
    
	/**
	 * Delete confirmation: yes rechecks that the file exists, deletes it, asks the media scanner
	 * to update that path and refreshes the label.
	 */
	void myalert2(){
		 AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	        
	        // Setting Dialog Title
	        alertDialog.setTitle(getResources().getString(R.string.deletefile));
	      
	        // Setting OK Button
	        alertDialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
        if(filename.exists()){
        	filename.delete();
        	del();
        	Uri contentUri = Uri.fromFile(filename);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        setTitle();
        }else{
        	msg4();
        }
            
            }
     });


		      
		        // Setting Cancel Button
		        alertDialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		        
		         }
		     });
		         
		        // Setting Icon to Dialog
		        alertDialog.setIcon(R.drawable.av_warning2);
		       	alertDialog.show();
       	 
	}

	/**
	 * Rounds each dimension's ratio and keeps the smaller one, e.g. a 3000x2000 image against
	 * 720x1200 gives widthRatio round(4.17) = 4 and heightRatio round(1.67) = 2, so 2. An image
	 * within both limits gives 1.
	 */
	public static int calculateInSampleSize(
	            BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int  width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        // Calculate ratios of height and width to requested height and width
	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        final int widthRatio = Math.round((float) width / (float) reqWidth);
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	        
	    }
	    return inSampleSize;
	}
	

	/**
	 * Two passes, each on a new stream: the first reads only the bounds to pick the sample size,
	 * the second decodes. It throws FileNotFoundException for a missing file and returns null for
	 * undecodable data.
	 */
	public static Bitmap decodeSampledBitmapFromResource(File filename,
	        int reqWidth, int reqHeight) throws FileNotFoundException {

	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    	    options.inJustDecodeBounds = true;
	   	 BitmapFactory.decodeStream(new FileInputStream(filename), null, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	     return BitmapFactory.decodeStream(new FileInputStream(filename), null, options);
	    
	}
	
	 
	 /**
	  * Height slider for portrait or square images: range 0..50 maps to 50%..100%, so the start of
	  * 25 matches the 75% label and percent 0.75.
	  */
	 void mydialog2(){
		 AlertDialog.Builder builder;
			
		    	LayoutInflater inflater = LayoutInflater.from(this);
		    	View v = inflater.inflate(R.layout.seekbar, null);
		    	builder= new AlertDialog.Builder(this);
		    			builder.setView(v);
		    			builder.setTitle(getResources().getString(R.string.fitandset));
		   		 
		   		 builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		   	             public void onClick(DialogInterface dialog, int arg1) {
		   	            	 // fit becomes true only on OK; closing the dialog any other way
		   	            	 // leaves fit false but keeps any percent the slider set.
		   	            	 if(filename.exists()){
		   	            		fit=true;
		   	            		 startSetWallpaper();
				        	}else{
				        		msg3();
				        	}
		   	             }
		   	         });
		    	
		    		SeekBar sbBetVal = (SeekBar)v.findViewById(R.id.SeekBarId);
		    		
		    		Resources res = getResources();
		   		 Drawable drawable = res.getDrawable(R.drawable.progress);
		   		 Drawable thumb = res.getDrawable(R.drawable.rdki);
		   		sbBetVal.setProgressDrawable(drawable);//progress
		   		sbBetVal.setThumb(thumb);//button move
		    		
		    		final TextView textView = (TextView)v.findViewById(R.id.textView);
		    		
		    		final int max=50;
		    	        sbBetVal.setMax(max);//set the maximum value
		    		 textView.setText(getResources().getString(R.string.height)+": "+"75"+"%");
		    		 // The listener is attached after setProgress, so the starting percent is set
		    		 // by hand here.
		    		 percent=0.75f;
			    	 sbBetVal.setProgress(25);//set the starting progress
			    		 
		    		sbBetVal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		    		@Override
		    		public void onStopTrackingTouch(SeekBar seekBar) {

		    		}
		    		@Override
		    		public void onStartTrackingTouch(SeekBar seekBar) {
		    		}
		    		@Override
		    		public void onProgressChanged(SeekBar seekBar, int progress,
		    				boolean fromUser) {
		    			// progress 0..50 maps to 50%..100%
		    			percent=(progress+50)/100f;
		    			 textView.setText(getResources().getString(R.string.height)+": "+String.valueOf(progress+50)+"%");
			    	}
		    		});
		    		builder.show();
		    	
	}
	 
	 /**
	  * Width slider for landscape images: range 0..100 maps to 100%..200%, e.g. progress 30 gives
	  * 130% and percent 1.3.
	  */
	 void mydialog3(){
		 AlertDialog.Builder builder;
			
		    	LayoutInflater inflater = LayoutInflater.from(this);
		    	View v = inflater.inflate(R.layout.seekbar, null);
		    	builder= new AlertDialog.Builder(this);
		    			builder.setView(v);
		    			builder.setTitle(getResources().getString(R.string.fitandset));
		   		 
		   		 builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		   	             public void onClick(DialogInterface dialog, int arg1) {
		   	            	 if(filename.exists()){
		   	            		fit=true;
		   	            		 startSetWallpaper();
				        	}else{
				        		msg3();
				        	}
		   	             }
		   	         });
		    	
		    		SeekBar sbBetVal = (SeekBar)v.findViewById(R.id.SeekBarId);
		    		
		    		Resources res = getResources();
		   		 Drawable drawable = res.getDrawable(R.drawable.progress);
		   		 Drawable thumb = res.getDrawable(R.drawable.rdki);
		   		sbBetVal.setProgressDrawable(drawable);//progress
		   		sbBetVal.setThumb(thumb);//button move
		    		
		    		final TextView textView = (TextView)v.findViewById(R.id.textView);
		    		
		    		final int max=100;
		    	        sbBetVal.setMax(max);//set the maximum value
		    		 textView.setText(getResources().getString(R.string.width)+": "+"120"+"%");
		    		 // Set by hand because the listener is attached after setProgress;
		    		 // (20+100)/100 gives the same 1.2.
		    		 percent=1.2f;
			    	 sbBetVal.setProgress(20);//set the starting progress
			    		 
		    		sbBetVal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		    		@Override
		    		public void onStopTrackingTouch(SeekBar seekBar) {

		    		}
		    		@Override
		    		public void onStartTrackingTouch(SeekBar seekBar) {
		    		}
		    		@Override
		    		public void onProgressChanged(SeekBar seekBar, int progress,
		    				boolean fromUser) {
		    			// progress 0..100 maps to 100%..200%
		    			 textView.setText(getResources().getString(R.string.width)+": "+String.valueOf(progress+100)+"%");
		    			percent=(progress+100)/100f;
			    	}
		    		});
		    		builder.show();
		    	
	}
}
