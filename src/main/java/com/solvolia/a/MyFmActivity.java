/*
 * Home screen that wires five image buttons to other screens and, on every start, downloads a
 * city-specific XML ticker in the background and shows its entries in a ViewFlipper. The city is
 * read from DatabaseForMyFm in onCreate and used by onStart to build the request, so onCreate must
 * run first. TickerTask calls setTicker off the main thread; setTicker fills titleList and
 * infoList, and onPostExecute then turns each pair into a flipper page, or into one fixed page and
 * a toast when the fetch fails. Lifecycle callbacks also start, pause and stop the shared
 * SplashScreenActivity.mp.
 */
package com.solvolia.a;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.solvolia.a.database.DatabaseForMyFm;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MyFmActivity extends Activity implements View.OnClickListener {

	private PendingIntent pendingIntent;
	AlarmManager alarmManager;
	ImageView img_alarm, img_connect, img_downloads, img_message,
			img_setting;
	private ViewFlipper mFlipper;
	RelativeLayout rele_layout;
	final String TAG = "MyFmActivity";
	/**
	 * responseBody starts as "0" and is overwritten with the raw XML by each successful setTicker
	 * request.
	 */
	String responseBody = "0", city;
	TextView tv_close;
	String ticker_title, ticker_info, rj_name, program, time_selected;
	/**
	 * titleList and infoList are parallel: index i of each becomes one flipper page, setTicker
	 * appends to both, and onStart empties both.
	 */
	ArrayList<String> titleList = new ArrayList<String>();
	ArrayList<String> infoList = new ArrayList<String>();
	ArrayList<String> rjNameList = new ArrayList<String>();
	ArrayList<String> programList = new ArrayList<String>();
	/**
	 * The only id onCreateDialog builds a dialog for; any other id returns null.
	 */
	static final int TIME_DIALOG_ID = 0;
	int mHour, mMinute;
	int cyear, cmonth, cday;

	DatabaseForMyFm db_fm;
	Typeface font;
	public static int my_orientation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		rele_layout = (RelativeLayout) findViewById(R.id.rl_2);

		// Read once per creation and stored in a static field, so it holds the orientation seen by
		// the most recently created instance.
		my_orientation = this.getResources().getConfiguration().orientation;

		// Orientations other than landscape and portrait keep whatever background the layout
		// itself defines.
		if (my_orientation == Configuration.ORIENTATION_LANDSCAPE) {
			rele_layout.setBackgroundResource(R.drawable.horrizontal);
		} else if (my_orientation == Configuration.ORIENTATION_PORTRAIT) {

			rele_layout.setBackgroundResource(R.drawable.header);
		}

		db_fm = new DatabaseForMyFm(this);

		// city is assigned only here, so onStart keeps using this value until the activity is
		// created again.
		city = db_fm.getCity();
		// Control volume with HardKeys in Phone
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		img_alarm = (ImageView) findViewById(R.id.iv_my_alarm);
		img_alarm.setOnClickListener(this);

		img_connect = (ImageView) findViewById(R.id.iv_connect);
		img_connect.setOnClickListener(this);

		img_downloads = (ImageView) findViewById(R.id.iv_downloads);
		img_downloads.setOnClickListener(this);

		img_message = (ImageView) findViewById(R.id.iv_msg);
		img_message.setOnClickListener(this);

		img_setting = (ImageView) findViewById(R.id.img_setting);
		img_setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Go to alarm settings
		if (v == img_alarm) {
			Intent i = new Intent(this, AlarmManageSetting.class);
			startActivity(i);

		}
		// Go to Facebook wall post
		if (v == img_connect) {
			Intent i = new Intent(this, FacebookWallPostActivity.class);
			startActivity(i);

		}
		// Go to MyMessage
		if (v == img_message) {
			Intent i = new Intent(this, MyMessage.class);
			startActivity(i);

		}

		if (v == img_downloads) {

			Intent i = new Intent(this, MyDownloads.class);
			startActivity(i);

		}
		if (v == tv_close) {
			finish();

		}

		if (v == img_setting) {
			Intent i = new Intent(this, CitySettingScreen.class);
			startActivity(i);

		}

	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Calendar c = Calendar.getInstance();
		cyear = c.get(Calendar.YEAR);
		cmonth = c.get(Calendar.MONTH);
		cday = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		switch (id) {
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, false);
			break;
		
		}
		return dialog;

	}

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		// Numbers are not zero-padded, so 7:05 gives "7:5"; hour and minute go out as string
		// extras, which the receiving screen must parse back to numbers.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			time_selected = String.valueOf(hourOfDay) + ":"
					+ String.valueOf(minute);
			Intent i = new Intent(MyFmActivity.this,
					AlarmRingtoneListActivity.class);
			i.putExtra("hourOfDay", String.valueOf(hourOfDay));
			i.putExtra("minute", String.valueOf(minute));
			startActivity(i);

		}

	};

	
	/**
	 * The calls on SplashScreenActivity.mp and t1 run only while isPlaying is true; an
	 * IllegalStateException from them is printed so that finish still runs.
	 */
	public void onBackPressed() {		
		try {
			if (SplashScreenActivity.mp.isPlaying()) {
				SplashScreenActivity.mp.pause();
				SplashScreenActivity.mp.stop();
				SplashScreenActivity.t1.cancel();

			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		finish();

	}

	public void onStart() {
		super.onStart();
		// Uri.encode percent-encodes the city so characters such as spaces cannot break the query,
		// e.g. "New Delhi" becomes "New%20Delhi".
		String ticker_url = "http://radio.example/app/webservices/information.php?city="
				+ Uri.encode(city);
		// Each start fetches the ticker afresh, so the items of an earlier start are dropped.
		titleList.clear();
		infoList.clear();
		new TickerTask().execute(ticker_url);
		// Looking up the flipper after execute still works because onPostExecute runs later on the
		// main thread, after onStart has returned.
		mFlipper = ((ViewFlipper) this.findViewById(R.id.flipper));

	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Back may have stopped the tone already, and only a playing tone can be paused.
		if (SplashScreenActivity.mp.isPlaying()) {
			SplashScreenActivity.mp.pause();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		

	}

	@Override
	public void onResume() {

		super.onResume();
		// Called on every return to the foreground, pairing with the pause in onStop.
		SplashScreenActivity.mp.start();

		

	}

	/**
	 * Blocking network call, so it must run off the main thread, as TickerTask does;
	 * BasicResponseHandler returns the body as a string and throws for a status of 300 or more,
	 * and any exception makes the result false. A document with no ticker elements still returns
	 * true with nothing added.
	 */
	public boolean setTicker(String url) {
		HttpGet getMethod = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		try {
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			responseBody = client.execute(getMethod, responseHandler);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations so external entities are never resolved
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// parser does not support this feature
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new StringReader(
					responseBody)));
			NodeList node_ticker = doc.getElementsByTagName("ticker");

			// The loop count is the number of ticker elements, and the k-th ticker takes the k-th
			// title and k-th info in document order; with 3 tickers, titles 0 to 2 are read. If
			// there are fewer title or info elements, item(k) is null, the cast call throws, the
			// method returns false, and entries already appended remain in the lists.
			for (int k = 0; k < node_ticker.getLength(); k++) {

				NodeList node_title = doc.getElementsByTagName("title");
				ticker_title = ((Element) node_title.item(k))
						.getTextContent();
				titleList.add(ticker_title);

				NodeList node_info = doc.getElementsByTagName("info");
				ticker_info = ((Element) node_info.item(k)).getTextContent();
				infoList.add(ticker_info);}

			

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * doInBackground returns setTicker's result, and its own catch turns anything thrown past
	 * setTicker into false.
	 */
	private class TickerTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... args) {
			try {
				return setTicker(args[0]);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Removing earlier pages keeps repeated starts from stacking old pages under new ones.
			mFlipper.removeAllViews();
			// Failure shows one fixed page plus a toast instead of the downloaded entries.
			if (result == false) {
				LinearLayout new_layLayout = new LinearLayout(MyFmActivity.this);
				new_layLayout.setGravity(Gravity.CENTER_VERTICAL);
				new_layLayout.setPadding(10, 10, 10, 10);
				new_layLayout.setBackgroundResource(R.drawable.ticker);
				TextView new_text1 = new TextView(MyFmActivity.this);
				// setWidth and setHeight take pixels, so the title column is 100 pixels wide and
				// the info column 200, both 150 high.
				new_text1.setWidth(100);
				new_text1.setHeight(150);
				new_text1.setTextColor(Color.WHITE);
				new_text1.setGravity(Gravity.CENTER_VERTICAL);
				TextView new_text2 = new TextView(MyFmActivity.this);
				new_text2.setWidth(200);
				new_text2.setHeight(150);
				new_text2.setTextColor(Color.WHITE);
				new_text2.setGravity(Gravity.CENTER_VERTICAL);
				Toast.makeText(MyFmActivity.this,
						"Check Internet Connection.", Toast.LENGTH_SHORT)
						.show();
				new_text1.setText("94.3 My Fm");
				new_layLayout.addView(new_text1);
				new_text2.setText("Jiyo Dil Se");
				new_layLayout.addView(new_text2);
				mFlipper.addView(new_layLayout);
				mFlipper.startFlipping();
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(
						MyFmActivity.this, R.anim.push_left_in));

			} else {
				// A successful fetch with empty lists leaves the flipper empty and shows no toast.
				for (int i = 0; i < titleList.size(); i++) {
					LinearLayout new_layLayout = new LinearLayout(
							MyFmActivity.this);
					new_layLayout.setGravity(Gravity.CENTER_VERTICAL);
					new_layLayout.setPadding(10, 10, 10, 10);
					new_layLayout.setBackgroundResource(R.drawable.ticker);
					TextView new_text1 = new TextView(MyFmActivity.this);
					new_text1.setWidth(100);
					new_text1.setHeight(150);
					new_text1.setTextColor(Color.WHITE);
					new_text1.setGravity(Gravity.CENTER_VERTICAL);
					new_text1.setText(titleList.get(i));
					new_layLayout.addView(new_text1);
					TextView new_text2 = new TextView(MyFmActivity.this);
					new_text2.setWidth(200);
					new_text2.setHeight(150);
					new_text2.setTextColor(Color.WHITE);
					new_text2.setGravity(Gravity.CENTER_VERTICAL);
					new_text2.setText(infoList.get(i));
					new_layLayout.addView(new_text2);
					mFlipper.addView(new_layLayout);
					// Flipping starts once the first page is added; the in-animation belongs to
					// the flipper as a whole, so each iteration sets the same animation again.
					mFlipper.startFlipping();
					mFlipper.setInAnimation(AnimationUtils.loadAnimation(
							MyFmActivity.this, R.anim.push_left_in));

				}
			}
		}
	}
}
