/*
 * Lists the main2 entries and, on a tap, opens DatePicker for one of three sources, or Stats for
 * row 3. Today's year, month and day are read once in onCreate into fields. They go with every
 * DatePicker launch as the starting date, together with a Latin "name" key and the Greek "folder"
 * name that Stats also uses at the same position. Rows past 3 do nothing.
 */
package com.torrevan.androidwallpapers;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SelectFront extends ListActivity { 
	
    /**
     * Captured once in onCreate, so a screen left open past midnight still passes the date on
     * which it was created.
     */
    int cyear;
    int cmonth;
    int cday;
    
    @Override 
    public void onCreate(Bundle savedInstanceState) { 
       super.onCreate(savedInstanceState); 
       setContentView(R.layout.selectfront); 
	   String[] paragraphs = getResources().getStringArray(R.array.main2);// ( when using java the main2 is now in arrays.xml so 
              //must use getResources )
      
	   setListAdapter(new ArrayAdapter<String>(this, 
 			android.R.layout.simple_list_item_1, paragraphs )); 
       
	   Calendar c = new GregorianCalendar();
	   cyear = c.get(c.YEAR);
	   // Calendar.MONTH is zero-based, so January is sent as 0 and December as 11.
	   cmonth = c.get(c.MONTH);
	   cday = c.get(c.DAY_OF_MONTH);
	   
       }
     
    
    /*open the date picker for the selected newspaper, starting at today's date */
    public void onListItemClick(ListView parent, View v, int position, long id) { 
    	
    	// Each tap rereads main2 and installs a new adapter with the same entries before the
    	// position checks run.
    	String[] paragraphs = getResources().getStringArray(R.array.main2);// ( when using java the main2 is now in arrays.xml so 
            //must use getResources )
        setListAdapter(new ArrayAdapter<String>(this, 
			android.R.layout.simple_list_item_1, paragraphs )); 
        
      
    	

 
    	// The three DatePicker branches differ only in their name and folder strings; year, month
    	// and day come from the fields set in onCreate.
    	if (position==0) { 
	         Intent myIntent = new Intent(SelectFront.this, DatePicker.class);
	         Bundle params = new Bundle();
	         params.putString("name", "protathlitis");
	         params.putString("folder", "πρωταθλητής");
	         params.putInt("year", cyear);
	           params.putInt("month", cmonth);
	           params.putInt("day", cday);
	         myIntent.putExtras(params);
		     startActivity(myIntent);
			  }
    	if (position==1) { 
	         Intent myIntent = new Intent(SelectFront.this, DatePicker.class);
	         Bundle params = new Bundle();
	         params.putString("name", "gavros");
	         params.putString("folder", "γαύρος");
	         params.putInt("year", cyear);
	           params.putInt("month", cmonth);
	           params.putInt("day", cday);
	         myIntent.putExtras(params);
		     startActivity(myIntent);
			  }
    	if (position==2) { 
	         Intent myIntent = new Intent(SelectFront.this, DatePicker.class);
	         Bundle params = new Bundle();
	         params.putString("name", "fostonsport");
	         params.putString("folder", "φως");
	         params.putInt("year", cyear);
	           params.putInt("month", cmonth);
	           params.putInt("day", cday);
	         myIntent.putExtras(params);
		     startActivity(myIntent);
			  }
    	
    	// Stats needs no extras, because it measures all three folders itself.
    	if (position==3) { 
	         startActivity(new Intent(SelectFront.this, Stats.class));
			  }
			  
     }
}
