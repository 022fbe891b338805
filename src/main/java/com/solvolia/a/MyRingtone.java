/*
 * Shows a list of ringtones and lets the user preview each one or make it the phone's default
 * ringtone. onCreate looks in a ringtones folder on external storage: if it is missing or empty,
 * it builds one row for a bundled sound; otherwise it builds one row per file, each with a title,
 * a play/stop button and a "Set as ringtone" label. Every clickable view reports to onClick, which
 * tells the views apart by their Integer tag and finds the row from the view id, a 1-based row
 * index. A single shared MediaPlayer plays previews, and the last clicked id is kept so
 * onCompletion can turn that same button back to play.
 */
package com.solvolia.a;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class MyRingtone extends Activity implements OnClickListener, OnCompletionListener {
	TextView tv_title;
	/**
	 * Id of the last clicked view, which is also the 1-based row number, so button[id - 1] is that
	 * row's button; onCompletion reads it to know which button to reset.
	 */
	int id = 0;
	/**
	 * Bundled raw resource played by playDefaultRingtone; setDefaultRingtone parses the same URI
	 * again.
	 */
	Uri alert = Uri.parse("android.resource://appzeal.my.fm/raw/jiyo_dil_se");
	/**
	 * One player shared by all rows; each play path calls reset() first so setDataSource can be
	 * called again.
	 */
	MediaPlayer mp = new MediaPlayer();
	File root, fileDir, file;
	String ringtone;
	/**
	 * Filled by getRingtonesfromSdCard; ringtone_list then points to this same list.
	 */
	ArrayList<String> sd_ringtone_list = new ArrayList<String>();
	/**
	 * File names in row order; row id n maps to index n - 1 for both playing and setting a
	 * ringtone.
	 */
	ArrayList<String> ringtone_list = new ArrayList<String>();

	TextView tv_downloads;

	/**
	 * Sized to the number of rows (1 for the default layout) and indexed by view id minus one.
	 */
	Button button[];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Registered before any playback so that the end of a preview restores the play icon.
		mp.setOnCompletionListener(this);

		// retrieving list of Downloaded ringtones
		root = Environment.getExternalStorageDirectory();
		fileDir = new File(root.getAbsolutePath() + "/ringtones/");

		if (!fileDir.exists()) {
			Toast.makeText(this, "No Ringtones Downloaded", Toast.LENGTH_SHORT)
					.show();
			loadDefaultRingtone();
		} else {
			// list() also counts subfolders, while getRingtonesfromSdCard keeps only plain files.
			if (fileDir.list().length == 0) {
				Toast.makeText(this, "No Ringtones Downloaded",
						Toast.LENGTH_SHORT).show();
				loadDefaultRingtone();
			} else {
				/*
				 * To load Downloaded Ringtones form SD Card
				 */
				ringtone_list = getRingtonesfromSdCard();
				loadDownloadedRingtones(ringtone_list);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Tags identify which kind of view was clicked and its current state
		Integer tagSetRingtone = 25;
		Integer tagPlayDefaultRingtone = 24;
		Integer tagSetDownloadedRingtone = 23;
		Integer tagPlayDownloadedRingtone = 22;
		Integer tagStopPlaying = 21;
		Integer tagStopPlayingDefault = 20;
		
		// The "Set as ringtone" label and the button of a row share the same id, so either click
		// sets id to that row number.
		id = v.getId();

		/*
		 * Button clicked to set Default Ringtone :>
		 */
		if (tagSetRingtone == v.getTag())
			setDefaultRingtone();
		
		/*
		 * Button clicked to play Default Ringtone :>
		 */
		else if (tagPlayDefaultRingtone == v.getTag()) {
			// Both branches do the same thing: show the stop icon, retag the button as playing,
			// and restart playback from the start.
			if (mp.isPlaying()) {
				button[id - 1]
						.setBackgroundResource(R.drawable.btn_stop);
				button[id - 1].setTag(tagStopPlayingDefault);
				// reset() returns the player to its idle state, which setDataSource needs whether
				// or not something was playing.
				mp.reset();
				playDefaultRingtone();

			} else {
				button[id - 1]
						.setBackgroundResource(R.drawable.btn_stop);
				button[id - 1].setTag(tagStopPlayingDefault);
				mp.reset();
				playDefaultRingtone();

			}
		} 
		
		/*
		 * Button clicked to play or replay Downloaded Ringtone :>
		 */
		else if (tagPlayDownloadedRingtone == v.getTag()) {
			// Turns any other row that still shows stop back to play, so only the row about to
			// play shows the stop icon.
			for (int i = 0; i < button.length; i++) {
				if (button[i].getTag() == tagStopPlaying) {
					button[i].setBackgroundResource(R.drawable.play);
					button[i].setTag(tagPlayDownloadedRingtone);
				}
			}
			if (mp.isPlaying()) {
				button[id - 1]
						.setBackgroundResource(R.drawable.btn_stop);
				button[id - 1].setTag(tagStopPlaying);
				mp.reset();
				// For example, clicking the button with id 2 plays ringtone_list.get(1).
				playDownloadedRingtone(id, ringtone_list);

			} else {
				button[id - 1]
						.setBackgroundResource(R.drawable.btn_stop);
				button[id - 1].setTag(tagStopPlaying);
				mp.reset();
				playDownloadedRingtone(id, ringtone_list);
			}
		} 
		
		/*
		 * To stop playing Ringtone :>
		 */
		else if (tagStopPlaying == v.getTag()) {

			// The icon and tag flip back to play before stopping, so the next click on this button
			// plays again.
			button[id - 1].setBackgroundResource(R.drawable.play);
			button[id - 1].setTag(tagPlayDownloadedRingtone);
			try {
				if (mp.isPlaying()) {
					mp.pause();
					// Without this catch, a call made in the wrong player state would throw
					// IllegalStateException.
					mp.stop();
				}
			} catch (IllegalStateException ise) {
				ise.printStackTrace();
			}

		}
		
		/*
		 * To stop playing Default Ringtone
		 */
		else if (tagStopPlayingDefault == v.getTag()) {

			button[id - 1].setBackgroundResource(R.drawable.play);
			button[id - 1].setTag(tagPlayDefaultRingtone);
			try {
				if (mp.isPlaying()) {
					mp.pause();
					mp.stop();
				}
			} catch (IllegalStateException ise) {
				ise.printStackTrace();
			}

		}
		
		/*
		 * Button clicked to set Downloaded Ringtone :>
		 */
		else if (tagSetDownloadedRingtone == v.getTag()) {

			setAsRingtone(id, ringtone_list);

		}
	}

	// Setting an Existing Ringtone

	public void setAsRingtone(int position, ArrayList<String> ringtones) {
		// position is 1-based; the name keeps its extension, for example "song.mp3".
		String filename = ringtones.get(position-1);

		Uri finalSuccessfulUri = null;
		// Getting all available ringtones
		RingtoneManager rm = new RingtoneManager(getApplicationContext());

		Cursor cursor = rm.getCursor();
		// Walks every row of the system ringtone list and compares its TITLE with the file name,
		// ignoring case; the first match wins.
		cursor.moveToFirst();
		// Looking for same name ringtone
		while (!cursor.isAfterLast()) {
			if (filename.compareToIgnoreCase(cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE))) == 0) {
				// We found same name, so setup finalUri: the row's uri on its own volume, as a file
				// registered earlier may be on external media
				finalSuccessfulUri = rm.getRingtoneUri(cursor.getPosition());
				break;
			}
			cursor.moveToNext();
		}
		// Has final uri succesfuly been created?
		if (finalSuccessfulUri != null) {
			// An existing entry with the same title is reused, so no new media row is inserted.
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_RINGTONE, finalSuccessfulUri);
		} else {
			// Same name not found, so register the file as a new ringtone
			File ringtoneFile = new File("/sdcard/ringtones", filename);
			ContentValues content = new ContentValues();
			content.put(MediaStore.Audio.Media.DATA, ringtoneFile
					.getAbsolutePath());
			content.put(MediaStore.Audio.Media.TITLE, filename);
			content.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
			content.put(MediaStore.Audio.Media.ARTIST, "artist");
			content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			content.put(MediaStore.Audio.Media.IS_ALARM, false);
			content.put(MediaStore.Audio.Media.IS_MUSIC, false);
			try {
				Uri newUri = this
						.getContentResolver()
						.insert(
								MediaStore.Audio.Media
										.getContentUriForPath(ringtoneFile
												.getAbsolutePath()), content);
				RingtoneManager.setActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_RINGTONE, newUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void playDownloadedRingtone(int position, ArrayList<String> ringtones) {

		try {

			// fileDir is a File, so the string join gives its path followed by the file name;
			// position is 1-based like the view ids.
			mp.setDataSource(fileDir + "/" + ringtones.get(position-1));
			// prepare() is synchronous and blocks until the file is ready; errors are only
			// printed, and the button still shows stop.
			mp.prepare();
			mp.start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void loadDownloadedRingtones(ArrayList<String> ringtones) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.linear_1);
		ll.setOrientation(LinearLayout.VERTICAL);
		// The button array has one slot per name, in list order, so the view ids i + 1 line up
		// with both the array and the name list.
		button = new Button[ringtones.size()];
		
		for (int i = 0; i < ringtones.size(); i++) {
			RelativeLayout layout = new RelativeLayout(this);

			RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 50);
			layout.setBackgroundResource(R.drawable.ringtone_bg_bar);
			layout.setLayoutParams(labelLayoutParams);

			RelativeLayout.LayoutParams labelLayoutParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			labelLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			labelLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
			tv_title = new TextView(this);
			// Only the displayed title drops ".mp3"; the list keeps the full file name for playing
			// and setting.
			String filename = ringtones.get(i).replaceAll(".mp3", "");
			tv_title.setText(filename);
			tv_title.setTextSize(15);
			// Title, button and label of a row all get the same id, i + 1.
			tv_title.setId(i + 1);
			tv_title.setTextColor(Color.WHITE);
			tv_title.setSingleLine();
			tv_title.setPadding(20, 0, 0, 0);
			tv_title.setLayoutParams(labelLayoutParams1);

			RelativeLayout.LayoutParams labelLayoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			labelLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			labelLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);

			labelLayoutParams2.width = 26;
			labelLayoutParams2.height = 26;
			labelLayoutParams2.rightMargin = 5;
			labelLayoutParams2.leftMargin = 5;
			
			button[i] = new Button(this);
			button[i].setGravity(Gravity.CENTER_HORIZONTAL);
			button[i].setId(i + 1);

			Integer tagPlayDownloadedRingtone = 22;
			// New rows start as playable downloaded ringtones (tag 22).
			button[i].setTag(tagPlayDownloadedRingtone);

			button[i].setBackgroundResource(R.drawable.play);
			button[i].setClickable(true);
			button[i].setOnClickListener(this);
			button[i].setLayoutParams(labelLayoutParams2);

			RelativeLayout.LayoutParams labelLayoutParams3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			labelLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			labelLayoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
			tv_downloads = new TextView(this);
			tv_downloads.setText("Set as ringtone");

			Integer tagSetDownloadedRingtone = 23;
			// Tag 23 sends clicks on this label to setAsRingtone for the row's file.
			tv_downloads.setTag(tagSetDownloadedRingtone);

			tv_downloads.setTextSize(15);
			tv_downloads.setId(i + 1);
			tv_downloads.setClickable(true);
			tv_downloads.setOnClickListener(this);
			tv_downloads.setTextColor(getResources().getColorStateList(
					R.color.textcolor));
			tv_downloads.setPadding(0, 0, 20, 0);
			tv_downloads.setLayoutParams(labelLayoutParams3);
			layout.addView(tv_title);
			layout.addView(button[i]);
			layout.addView(tv_downloads);
			ll.addView(layout);
		}

	}

	public ArrayList<String> getRingtonesfromSdCard() {
		// Directories are skipped, and names are added in the order listFiles returns them.
		for (File f : fileDir.listFiles()) {
			if (f.isFile()) {
				ringtone = f.getName();
				sd_ringtone_list.add(ringtone);
			}
		}

		return sd_ringtone_list;
	}

	/*
	 * To display default ringtone layout
	 */
	public void loadDefaultRingtone() {
/*
 * button for play , stop playing ringtone
 */
		button = new Button[1];
		LinearLayout.LayoutParams tvpara = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tv_title = new TextView(this);
		tv_title.setText("Jiyo Dil Se");
		tv_title.setTextSize(15);
		// All three views of this row use id 1, so any click here maps to button[0].
		tv_title.setId(1);
		tv_title.setTextColor(Color.WHITE);
		tv_title.setGravity(Gravity.LEFT);
		tv_title.setSingleLine();
		tv_title.setPadding(20, 0, 0, 0);

		// A fixed width of 143 pixels keeps the title from pushing the button and label off the
		// row.
		tvpara.width = 143;
		tv_title.setLayoutParams(tvpara);

		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		button[0] = new Button(this);
		para.width = 26;
		para.height = 26;
		para.rightMargin = 10;
		para.leftMargin = 10;

		button[0].setId(1);

		Integer tagPlayDefaultRingtone = 24;
		// Tag 24 marks the play button of the bundled sound, not of a downloaded file.
		button[0].setTag(tagPlayDefaultRingtone);

		button[0].setGravity(Gravity.CENTER_HORIZONTAL);

		button[0].setBackgroundResource(R.drawable.play);
		button[0].setClickable(true);
		button[0].setOnClickListener(this);
		button[0].setLayoutParams(para);

		/*
		 * "Set as Ringtone" as linear layout alloction by right gravity(side)
		 */
		LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		tv_downloads = new TextView(this);
		tv_downloads.setText("Set as ringtone");

		Integer tagSetRingtone = 25;
		// Tag 25 routes clicks on this label to setDefaultRingtone.
		tv_downloads.setTag(tagSetRingtone);

		tv_downloads.setTextSize(15);
		tv_downloads.setId(1);

		/*
		 * set at right in the linear layout
		 */
		tv_downloads.setGravity(Gravity.RIGHT);

		tv_downloads.setClickable(true);
		tv_downloads.setOnClickListener(this);
		tv_downloads.setTextColor(getResources().getColorStateList(
				R.color.textcolor));

		// Separating the horizontal linear layout
		LinearLayout hlinear = new LinearLayout(this);
		LinearLayout.LayoutParams hpara = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 50);
		hlinear.setOrientation(LinearLayout.HORIZONTAL);

		hlinear.setBackgroundResource(R.drawable.ringtone_bg_bar);
		// Unlike the downloaded rows, this row gets 5-pixel top and bottom margins inside
		// linear_1.
		hpara.bottomMargin = 5;
		hpara.topMargin = 5;

		/*
		 * Setting all horizontal items of linear layout in vertical center
		 */
		hlinear.setGravity(Gravity.CENTER_VERTICAL);

		hlinear.setLayoutParams(hpara);

		LinearLayout linear = (LinearLayout) findViewById(R.id.linear_1);

		linear.addView(hlinear);
		hlinear.addView(tv_title);
		hlinear.addView(button[0]);
		hlinear.addView(tv_downloads);
	}

	/*
	 * To Set Default Ringtone
	 */
	public void setDefaultRingtone() {

		Uri path = Uri.parse("android.resource://appzeal.my.fm/raw/jiyo_dil_se");
		// Writes the system default ringtone setting; this call needs write access to system
		// settings.
		RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
				RingtoneManager.TYPE_RINGTONE, path);
		Log.i("TESTT", "Ringtone Set to Resource: " + path.toString());
	}

	/*
	 * To Play Default Ringtone
	 */
	public void playDefaultRingtone() {
		try {
			// Reads the bundled sound through the activity's context, as opposed to a file path.
			mp.setDataSource(this, alert);
			mp.setLooping(false);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {

		// Releases the player only if it is playing; onDestroy then calls release again in any
		// case.
		if (mp.isPlaying()) {
			mp.stop();
			mp.release();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mp.release();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Integer tagStopPlayingDefault = 20;
		Integer tagPlayDefaultRingtone = 24;
		Integer tagPlayDownloadedRingtone = 22;

		// Uses the id of the last click; if that button shows the default-stop tag it becomes
		// playable as the default sound again, otherwise as a downloaded one.
		if (button[id - 1].getTag() == tagStopPlayingDefault) {
			button[id - 1].setBackgroundResource(R.drawable.play);
			button[id - 1].setTag(tagPlayDefaultRingtone);
		} else {
			button[id - 1].setBackgroundResource(R.drawable.play);
			button[id - 1].setTag(tagPlayDownloadedRingtone);
		}
	}
}
