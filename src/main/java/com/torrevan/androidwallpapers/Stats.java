/*
 * Measures how much external storage the downloaded front pages take and shows the result as text
 * and a pie chart. onCreate allocates the per-source arrays and sets the root path. calcdirs then
 * picks one folder per source and hands it to dirSize through the shared dir field, and dirSize
 * records the file count and byte total at the same index in num and size. StatFs figures from
 * freeSpaceSD supply the card size and free space, and calculateData turns the three shares into
 * degrees for MyGraphview.
 */
package com.torrevan.androidwallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;

public class Stats extends Activity {
	TextView tx;
	/**
	 * Parallel to folders: index i in names, folders, num and size always refers to the same
	 * source.
	 */
	String names[] ={"protathlitis","gavros","fostonsport"};
	int num[];
	long size[];
	int total;
	File dir;
	String folders[] = {"πρωταθλητής","γαύρος","φως"};
	File path1;
	File dir1;
	int fileLength=0;
	long sdTotal,sdAvailSize;
	 

	int totalfiles;
   
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stats);
        LinearLayout l1 = (LinearLayout)findViewById(R.id.chart);
        
        num = new int[names.length];
        size = new long [names.length];
        path1 = Environment.getExternalStorageDirectory();
       
       
    
        // Must run after the arrays and path1 are set, and before the text below reads num and
        // size.
        calcdirs();
        
        
        tx=(TextView)findViewById(R.id.tv1);
        String alltext="";
        for (int i =0;i<names.length;i++){
        	// A count of exactly 1 takes the singular Greek label; 0 and every larger count take
        	// the plural.
        	if (num[i]==1) alltext=alltext+folders[i]+"\n"+num[i]+" αρχείο\t"+readableFileSize(size[i])+"\n\n";
        	else alltext=alltext+folders[i]+"\n"+num[i]+" αρχεία\t"+readableFileSize(size[i])+"\n\n";
        	
        }
        int totalfiles=0;
        long totalsize=0;
        for (int i =0;i<names.length;i++){
        	totalfiles=totalfiles+num[i];
        	totalsize=totalsize+size[i];
        	
        }
        if (totalfiles==1) alltext=alltext+"Σύνολο"+"\n"+totalfiles+" αρχείo\t"+readableFileSize(totalsize);
        else alltext=alltext+"Σύνολο"+"\n"+totalfiles+" αρχεία\t"+readableFileSize(totalsize);
        
        tx.setText(alltext);
        
        freeSpaceSD(); 
        
        // Space used by everything except the downloaded files. Example: an 8 GB card with 3 GB
        // free and 1 GB downloaded gives 4 GB here, and the percentages below come out as 37.5
        // free, 12.5 downloaded and 50 used.
        long ocupy = sdTotal - sdAvailSize - totalsize;
        // The 100.0F factor makes the division float, so the shares keep their fractions instead
        // of truncating as long division would.
        float percent = (sdAvailSize) * (100.0F / sdTotal); //free space
        float percent2 = (totalsize) * (100.0F / sdTotal);//downloaded
        float percent3 = (ocupy) * (100.0F / sdTotal);//used
        
        tx=(TextView)findViewById(R.id.tx1);
        tx.setText("Υπόλοιπο SD κάρτας:\n"+readableFileSize(ocupy)+" / "+readableFileSize(sdTotal)+" \t"+String.format("%.2f", percent3)+" %\n");
        tx=(TextView)findViewById(R.id.tx2);
        tx.setText("Πρωτοσέλιδα:\n"+readableFileSize(totalsize)+" \t"+String.format("%.2f", percent2)+" %\n");
        tx=(TextView)findViewById(R.id.tx3);
        tx.setText("Ελεύθερο:\n"+readableFileSize(sdAvailSize)+" \t"+String.format("%.2f", percent)+" %\n\n");
        
        // Slot order sets the colour through MyGraphview's COLORS: occupied is green, downloaded
        // red and free yellow.
        values[0]=ocupy; 
        values[1]=totalsize; 
        values[2]=sdAvailSize; 
        values = calculateData(values);
        l1.addView(new MyGraphview(this, values));
        
    }

	float[] values = { 300, 400, 100};
    
    
    /**
     * Picks the unit from the base-1024 logarithm. For 1536 bytes the log is about 1.06, which
     * truncates to 1, so 1536/1024 prints as 1.5 KB. Zero or negative sizes return "0 bytes".
     */
    public static String readableFileSize(long size) {
        if(size <= 0) return "0 bytes";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
    

    /**
     * Counts only plain files directly inside dir, without descending into subfolders. It stores
     * the count and byte sum at index j of num and size and also returns the sum.
     */
    long dirSize(String folder,int j) {
        long result = 0;
        total=0;
        path1 = Environment.getExternalStorageDirectory();
        
        File [] fileList = dir.listFiles();
        // listFiles returns null when dir is missing or is not a directory, so such a source
        // reports 0 files and 0 bytes.
        if (fileList == null) fileList = new File[0];
        for(File video : fileList) {
             if(video.isFile()) {
            	 result += video.length();
                 total++;
                  }        }
        num[j]=total;
        size[j]=result;
        
        return result;
    }
    
    //find the 3 folders under frontpages and see if they exist. if not fall back to the matching thrylos folder
    void calcdirs(){
    for (int i =0;i<names.length;i++){
 
 	   // Generic frontpages path, taken only by a name that matches none of the three keys; each
 	   // entry now in names matches one. For the three keys, the frontpages folder is used when it
 	   // exists, and otherwise the thrylos path is used without checking it.
 	   if (names[i].indexOf("protathlitis")==-1&&names[i].indexOf("gavros")==-1&&names[i].indexOf("fostonsport")==-1)
 		   dir = new File(path1.getAbsolutePath()+"/frontpages/"+folders[i]);
 	  
 	   if (names[i].indexOf("protathlitis")!=-1) {
 		   dir1 = new File(path1.getAbsolutePath()+"/thrylos/champions");
 		   dir = new File(path1.getAbsolutePath()+"/frontpages/πρωταθλητής");
 		   if (!dir.exists()) dir=dir1;
 	   }
 	   if (names[i].indexOf("gavros")!=-1) {
 		   dir1 = new File(path1.getAbsolutePath()+"/thrylos/gavros");
 		   dir = new File(path1.getAbsolutePath()+"/frontpages/γαύρος");
 		   if (!dir.exists()) dir=dir1;
 	   }
 	   if (names[i].indexOf("fostonsport")!=-1) {
 		   dir1 = new File(path1.getAbsolutePath()+"/thrylos/fostonsport");
 		   dir = new File(path1.getAbsolutePath()+"/frontpages/φως");
 		   if (!dir.exists()) dir=dir1;
 	   }
 	   
 	   dirSize(folders[i],i);
 	   
    
    }
    }
    
    /**
     * Scales each entry to its share of 360 degrees and writes the result into the passed array.
     * Example: 4, 1 and 3 sum to 8 and become 180, 45 and 135. A zero sum gives NaN entries.
     */
    private float[] calculateData(float[] data) {
		float total=0;
		for (int i=0;i<data.length;i++){
			total=total+data[i];
		}
		for(int i=0;i<data.length;i++){
		data[i]=(data[i]/total)*360;
		}
		return data;
	}
	
	public class MyGraphview extends View {
	
		private float[] value_degree;
		
	    //green,red,yellow
		private int[] COLORS = {0xffA4C639,0xffFF0000,0xffFFFF00};
		private Paint  paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF   rectf = new RectF(10, 10, 200, 200);
		
		int temp = 0;

		public MyGraphview(Context context, float[] values) {
			super(context);
			value_degree = new float[values.length];
			for(int i=0;i<values.length;i++) {
			    value_degree[i] = values[i];	
			}	
		}
		
		 @Override
		 protected void onDraw(Canvas canvas) { 
			 super.onDraw(canvas);
			 int i = 0;
			 temp = 0;
		    for(i=0 ;i< value_degree.length; i++)  {
				
		    	if(i==0) {
		    		paint.setColor(COLORS[i]);
		    		canvas.drawArc (rectf, 0	, value_degree[i], true, paint);
		    	}

				else {
					// Each earlier sweep is truncated to int before it is added, so a start angle
					// can trail by under a degree per wedge; sweeps of 180.6 and 45.9 give start
					// angles of 180 and 225.
					temp += (int) value_degree[i-1];
					paint.setColor(COLORS[i]);
					canvas.drawArc (rectf, temp	, value_degree[i], true, paint);	
				}
		    }
		    // After the loop, i equals the array length, so this paints a 2-degree sliver in the
		    // last colour at the last wedge's start angle.
		    paint.setColor(COLORS[i-1]);
		    canvas.drawArc (rectf, temp	, 2, true, paint);
		 }
	}
	
	/**
	 * The block size is held as a long, so the block counts are multiplied in long arithmetic and
	 * do not overflow int. The method fills sdAvailSize and sdTotal, which onCreate reads right
	 * after calling it.
	 */
	long freeSpaceSD() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		long block = stat.getBlockSize();
		
		sdAvailSize = stat.getAvailableBlocks() * block;
		
		sdTotal = stat.getBlockCount() * block;
		
		return sdAvailSize;
	} 
	
	void myalert4() {// warns that the SD card does not have enough free space
 		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
         alertDialog.setTitle(getResources().getString(R.string.notspace));
         alertDialog.setMessage(getResources().getString(R.string.freespace)+" "+readableFileSize(sdAvailSize)+" / "+readableFileSize(sdTotal)+"\n"+getResources().getString(R.string.filesize)+" "+readableFileSize(fileLength));
         
         alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
        	  public void onClick(DialogInterface dialog, int which) { 
        	  } });
         
         alertDialog.setIcon(R.drawable.av_warning2);
         alertDialog.show();
         alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

 				public void onCancel(DialogInterface dialog) {
 					
 				}});
 		    
 		}

}
