/*
 * Lists the files in the wallpapers folder on external storage, one row per file with its name and
 * a "Set as Wallpaper" label, and sets the chosen file as the device wallpaper. onCreate checks
 * the folder, getThemesfromSdCard collects the file names, and loadDownloadedThemes builds rows
 * whose label ids are the 1-based list positions. onClick maps a label's id back to a file name
 * through that same list.
 */
package com.solvolia.a;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyMobileThemes extends Activity implements View.OnClickListener {
	File fileDir, file, root;
	TextView tv_downloads, tv_title;
	int id = 0;
	InputStream is = null;
	ArrayList<String> theme_list = new ArrayList<String>();
	ArrayList<String> sd_theme_list = new ArrayList<String>();
	String themes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_mobiletheme);

		root = Environment.getExternalStorageDirectory();
		fileDir = new File(root.getAbsolutePath() + "/wallpapers/");

		if (!fileDir.exists()) {
			Toast.makeText(MyMobileThemes.this, "Wallpapers not downloaded", Toast.LENGTH_SHORT).show();
		}
		else if((fileDir.list().length)==0){
			Toast.makeText(MyMobileThemes.this, "Wallpapers not downloaded", Toast.LENGTH_SHORT).show();

		} else {
			if (fileDir.exists()) {
				theme_list=getThemesfromSdCard();
				loadDownloadedThemes(theme_list);				
			} else {
				Toast.makeText(MyMobileThemes.this, "Wallpapers not downloaded", Toast.LENGTH_SHORT).show();
			}

		}
	}

	public void onClick(View v) {
		Integer tagSetWallpaper = 23;
		id = v.getId();
		// Only views tagged 23, the "Set as Wallpaper" labels, act on a click, and their id
		// selects the row.
		if (tagSetWallpaper == v.getTag()) {
			
			setWallpaper(id,theme_list);
		}
	}

	public void setWallpaper(int theme_id, ArrayList<String> theme_list) {
		// Ids are 1-based list positions, so the label with id 3 picks theme_list.get(2).
		String filename = theme_list.get(theme_id-1);
		
		try {
			is = new FileInputStream(new File(fileDir +"/"+filename));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}

		WallpaperManager myWallpaperManager = WallpaperManager
				.getInstance(getApplicationContext());
		try {
			// The file's bytes are handed to WallpaperManager, and the stream is closed once
			// setStream returns.
			myWallpaperManager.setStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		}

	public void loadDownloadedThemes(ArrayList<String> sd_theme_list) {
		String filename;
		LinearLayout ll = (LinearLayout) findViewById(R.id.linear_1);
		ll.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < sd_theme_list.size(); i++) {
			RelativeLayout layout = new RelativeLayout(this);
			RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 50);

			layout.setBackgroundResource(R.drawable.ringtone_bg_bar);

			layout.setLayoutParams(labelLayoutParams);

			RelativeLayout.LayoutParams labelLayoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			labelLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			labelLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);

			tv_title = new TextView(this);
			filename=sd_theme_list.get(i);
			// ".jpg" is removed only for display; a click still looks up the full file name in the
			// list.
			filename=filename.replace(".jpg", "");
			tv_title.setText(filename);
			tv_title.setTextSize(15);
			tv_title.setId(i + 1);
			tv_title.setTextColor(Color.WHITE);
			tv_title.setSingleLine();
			tv_title.setPadding(20, 0, 0, 0);
			tv_title.setLayoutParams(labelLayoutParams2);

			RelativeLayout.LayoutParams labelLayoutParams3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			labelLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			labelLayoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);

			tv_downloads = new TextView(this);
			tv_downloads.setText("Set as Wallpaper");
			tv_downloads.setTag(23);

			tv_downloads.setTextSize(15);
			tv_downloads.setTextColor(getResources().getColorStateList(
					R.color.textcolor));

			tv_downloads.setPadding(0, 0, 20, 0);
			// The title and the label share id i + 1, but only the label has a click listener, so
			// only it reaches onClick.
			tv_downloads.setId(i + 1);
			tv_downloads.setClickable(true);
			tv_downloads.setOnClickListener(this);
			tv_downloads.setLayoutParams(labelLayoutParams3);

			layout.addView(tv_title);
			layout.addView(tv_downloads);
			ll.addView(layout);
		}

	}

	/**
	 * Appends to the sd_theme_list field and returns that same list, so after onCreate theme_list
	 * and sd_theme_list are one object; only regular files are added, in the unspecified order
	 * listFiles returns them.
	 */
	public ArrayList<String> getThemesfromSdCard() {
		

	 	File[] children = fileDir.listFiles();
	 	for(File f : children){
				
				if(f.isFile()) {
		 
					themes =f.getName();
					sd_theme_list.add(themes);
				}
					

			
		 }
		return sd_theme_list;

	}

}
