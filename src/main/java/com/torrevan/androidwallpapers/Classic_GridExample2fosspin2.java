/*
 * Lists the files in the folder frontpages/<name> on external storage, where name comes from the
 * intent's "name" extra, and shows each one as a 150-pixel square thumbnail in the layout's grid.
 * Tapping a cell sends a view intent for that file with an image MIME type, so whichever app
 * handles images opens it. The pages array is filled once in onCreate and backs both the adapter
 * and the click listener, so a position means the same file in each.
 */
package com.torrevan.androidwallpapers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * The front pages saved for the newspaper whose folder name arrives as the "name" extra, shown as a
 * grid of thumbnails; a tap opens the page.
 */
public class Classic_GridExample2fosspin2 extends Activity {
	/**
	 * Sorted once in onCreate and never changed after, so adapter positions stay valid for the
	 * activity's life.
	 */
	File[] pages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid);

		String name = getIntent().getExtras().getString("name");
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/frontpages/" + name);
		pages = dir.listFiles();
		// listFiles returns null when the folder is absent or unreadable; an empty array lets the
		// grid show nothing instead of failing in getCount.
		if (pages == null) pages = new File[0];
		// Dated names such as name_2026-03-05.jpg sort into date order, so the 03-06 page comes
		// after the 03-05 page.
		Arrays.sort(pages);

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new BaseAdapter() {
			public int getCount() {
				return pages.length;
			}

			public Object getItem(int position) {
				return pages[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = new ImageView(Classic_GridExample2fosspin2.this);
				imageView.setLayoutParams(new GridView.LayoutParams(150, 150));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				try {
					// A FileNotFoundException is only logged, which leaves that cell with no
					// image.
					imageView.setImageBitmap(Set1.decodeSampledBitmapFromResource(pages[position], 150, 150));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				return imageView;
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Uri.fromFile gives a file URI, and the generic image type lets any image viewer
				// take it.
				intent.setDataAndType(Uri.fromFile(pages[position]), "image/*");
				startActivity(intent);
			}
		});
	}
}
