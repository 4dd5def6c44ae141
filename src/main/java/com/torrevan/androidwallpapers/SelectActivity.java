/*
 * Shows the entries of the main2 string array as a tappable list and turns a tap into navigation.
 * Rows 0 to 2 each open Classic_GridExample2fosspin2 with a different Greek folder name in the
 * "name" extra, row 3 opens Stats, and any other row does nothing. The order of main2 must match
 * these position checks, since the code goes by index and never reads the tapped text.
 */
package com.torrevan.androidwallpapers;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class SelectActivity extends ListActivity { 
	
	String[] paragraphs;
    
    
    @Override 
    public void onCreate(Bundle savedInstanceState) { 
       super.onCreate(savedInstanceState); 
       setContentView(R.layout.select); 
	   paragraphs = getResources().getStringArray(R.array.main2);// ( when using java the main2 is now in arrays.xml so 
              //must use getResources )
       
	   setListAdapter(new ArrayAdapter<String>(this, 
 			android.R.layout.simple_list_item_1, paragraphs )); 
       }
     
    //Opens the grid for the selected newspaper, or the stats screen for the 4th option.
    public void onListItemClick(ListView parent, View v, int position, long id) {
    	 // Each branch builds a fresh Intent and Bundle. The Greek string sent under "name" is the
    	 // same folder name that Stats lists at this position, so rows 0 to 2 line up with its
    	 // three folders.
    	 if (position==0) { 
	         Intent myIntent = new Intent(SelectActivity.this, Classic_GridExample2fosspin2.class);
	         Bundle params = new Bundle();
	         params.putString("name", "πρωταθλητής");
	         myIntent.putExtras(params);
		     startActivity(myIntent);
			  }
    	 if (position==1) { 
	         Intent myIntent = new Intent(SelectActivity.this, Classic_GridExample2fosspin2.class);
	         Bundle params = new Bundle();
	         params.putString("name", "γαύρος");
	         myIntent.putExtras(params);
		     startActivity(myIntent);
			  }
    	 if (position==2) { 
	         Intent myIntent = new Intent(SelectActivity.this, Classic_GridExample2fosspin2.class);
	         Bundle params = new Bundle();
	         params.putString("name", "φως");
	         myIntent.putExtras(params);
		     startActivity(myIntent);
			  }
    	 
    	 if (position==3) { 
	            startActivity(new Intent(SelectActivity.this, Stats.class));
				  }
     }
}
