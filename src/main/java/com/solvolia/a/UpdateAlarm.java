package com.solvolia.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solvolia.a.database.DatabaseForMyFm;
import com.solvolia.a.database.DatabaseForReminder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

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

/* 
 * This class updates an existing alarm in the database. After an existing alarm is selected
 * (from the list view) its data is shown here, and the user can change its time, repeat days
 * and ringtone.
*/
public class UpdateAlarm extends Activity implements View.OnClickListener {

	RelativeLayout time_layout, show_layout;		// layout variable.
	RadioButton rb_alarm, rb_reminder;				// radio button variables.
	TextView text_time_value;						// text field for display Time for reminder.
	RadioButton rb_mon_sat, rb_sunday, rb_daily, rb_date;	// radio buttons for select week of days.
	Spinner spn_tone, spn_show;		// drop down select alarm ringtone
	int flag = 0;
	String str_radio_value = "1";		// set alarm week of days, default is Monday to Saturday
	Button add;							// button for updating the alarm
	String alarm_time, alarm_type;		// store alarm #time and #type values
	String alarm_ring_id;				// store selected alarm tone path from drop down
	int week_day = 0;									// week day value from selected date 
	DatabaseForMyFm db_fm = null;				// database object
	DatabaseForReminder db_reminder = null; 
	static final int TIME_DIALOG_ID = 0;		
	String alarm_ringtone[] = {"Select Tone", "Happy Evening Show Bumper Normal",
							   "Show Bumper Salaam NORMAL", "Show Bumper Chandani Raatein",
							   "Show Bumper Naughty Raatein"};
	String empty_show[] = { "Select Date First" };						// show list default display
	String programme_url = null, city;								// url to get calling to network
	int mHour, mMinute, cyear, cmonth, cday;								// use in time picker object
	int alarm_hourOfDay, alarm_minute;									// alarm time hour and minute
	ArrayList<String> pars_show_timing = null;							// used to store parse data from selected Rb date
	ArrayList<String> pars_show_day = null;								// used to store day from selected Rb date
	ArrayList<String> show_list = null;									// used to store parse data for listview with time
	ArrayList<String> show_list_time = null;							// used to store parse data with time
	ArrayList<String> pars_show_list = null;							// parsed show names with their start time
	ArrayList<String> alarm_tone_title = null;							// parse data of alarm tone title
	ArrayList<String> alarm_tone_path = null;							// parse data of alarm tone path
	String date_month_year,show_time, id;								// date, month, and year for selected Rb date
	String show_name;													// store selected show/fm show name
	String prev_alarm_time;												// previous alarm time
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_alarm);

		show_list = new ArrayList<String>();
		show_list_time = new ArrayList<String>();
		db_fm = new DatabaseForMyFm(this);		// database created object
		db_reminder = new DatabaseForReminder(this);	// database created object
		city = db_fm.getCity();
		
		Intent comingIntent = getIntent();
		alarm_type = comingIntent.getStringExtra("alarm_type");
		alarm_time = comingIntent.getStringExtra("alarm_time");
		id = comingIntent.getStringExtra("id");
		str_radio_value = comingIntent.getStringExtra("str_radio_value");
		date_month_year = comingIntent.getStringExtra("date_month_year");
		// prev_alarm_time keeps the time the alarm had when this screen opened, because alarm_time
		// changes when a new time is picked.
		if (alarm_time != null) {
			prev_alarm_time = alarm_time;
		}
		// Defaults to Monday to Saturday when the intent carries no repeat value.
		if (str_radio_value == null) {
			str_radio_value = "1";
		}
		
		show_layout = (RelativeLayout) findViewById(R.id.layout_select_show);
		time_layout = (RelativeLayout) findViewById(R.id.layout_time);
		rb_alarm = (RadioButton) findViewById(R.id.rb_alarm);
		rb_reminder = (RadioButton) findViewById(R.id.rb_reminder);
		// The reminder option is GONE, so it takes no space.
		rb_reminder.setVisibility(View.GONE);
		text_time_value = (TextView) findViewById(R.id.text_time_value);
		rb_mon_sat = (RadioButton) findViewById(R.id.rb_mon_sat);
		rb_sunday = (RadioButton) findViewById(R.id.rb_sun);
		rb_daily = (RadioButton) findViewById(R.id.rb_daily);
		rb_date = (RadioButton) findViewById(R.id.rb_date);
		spn_tone = (Spinner) findViewById(R.id.spn_alarm);
		spn_show = (Spinner) findViewById(R.id.spn_select_show);
		spn_show.setVisibility(View.INVISIBLE);
		programme_url = "http://radio.example/webservices/programme.php?city="+Uri.encode(city);
		
		if (alarm_type != null) {
			if(alarm_type.equalsIgnoreCase("alarm")) {
				rb_alarm.setChecked(true);
			}
			if(alarm_type.equalsIgnoreCase("reminder")) {  
				rb_reminder.setChecked(true);
				time_layout.setVisibility(View.INVISIBLE);
				show_layout.setVisibility(View.VISIBLE);
			}
		}
		
		// below code checks the radio button matching the repeat value
		// that is already set for the alarm.
		if (str_radio_value.equalsIgnoreCase("1")) {
			rb_mon_sat.setChecked(true);
			rb_sunday.setChecked(false);
			rb_daily.setChecked(false);
			rb_date.setChecked(false);
		}
		if (str_radio_value.equalsIgnoreCase("2")) {
			rb_sunday.setChecked(true);
			rb_mon_sat.setChecked(false);
			rb_daily.setChecked(false);
			rb_date.setChecked(false);
		}
		if (str_radio_value.equalsIgnoreCase("3")) {
			rb_daily.setChecked(true);
			rb_mon_sat.setChecked(false);
			rb_sunday.setChecked(false);
			rb_date.setChecked(false);
		}
		if (str_radio_value.equalsIgnoreCase("4")) {
			rb_date.setChecked(true);
			rb_mon_sat.setChecked(false);
			rb_daily.setChecked(false);
			rb_sunday.setChecked(false);
		}
		
		// Replaces the intent's type with the lowercase form for the checked button. If neither is
		// checked, the intent value is kept.
		if (rb_alarm.isChecked()) {
			alarm_type = "alarm";
		}
		if (rb_reminder.isChecked()) {
			alarm_type = "reminder";
		}
		
		rb_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			// Only the change to checked acts, so unchecking a button does nothing here.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (rb_alarm.isChecked()) {
					show_layout.setVisibility(View.INVISIBLE);
					time_layout.setVisibility(View.VISIBLE);
					alarm_type = "alarm";
				}
			}
		});
		
		rb_reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (rb_reminder.isChecked()) {
					show_layout.setVisibility(View.VISIBLE);
					time_layout.setVisibility(View.INVISIBLE);
					alarm_type = "reminder";
				}
			}
		});
		
		text_time_value.setOnClickListener(this);
		if (alarm_time != null) {
			text_time_value.setText(alarm_time);
		}
		
		// radio button listener, used to set Days of week for for reocurring alarm
		rb_mon_sat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each repeat button unchecks the other three by hand and reloads the tone list.
				if (rb_mon_sat.isChecked()) {
					str_radio_value = "1";
					rb_sunday.setChecked(false);
					rb_daily.setChecked(false);
					rb_date.setChecked(false);
					new DayWiseShowLoad().execute(programme_url);
				}
			}
		});
		
		rb_sunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (rb_sunday.isChecked()) {
					str_radio_value = "2";
					rb_mon_sat.setChecked(false);
					rb_daily.setChecked(false);
					rb_date.setChecked(false);
					new DayWiseShowLoad().execute(programme_url);
				}
			}
		});
		
		rb_daily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (rb_daily.isChecked()) {
					str_radio_value = "3";
					rb_mon_sat.setChecked(false);
					rb_sunday.setChecked(false);
					rb_date.setChecked(false);
					new DayWiseShowLoad().execute(programme_url);
				}
			}
		});
		
		rb_date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (rb_date.isChecked()) {
					str_radio_value = "4";
					rb_mon_sat.setChecked(false);
					rb_sunday.setChecked(false);
					rb_daily.setChecked(false);
					// Choosing a specific date hands the current type, time and "4" to the
					// calendar screen.
					Intent i = new Intent(UpdateAlarm.this, SimpleCalendarViewActivity.class);
					i.putExtra("alarm_type", alarm_type);
					i.putExtra("alarm_time", alarm_time);
	            	i.putExtra("str_radio_value", str_radio_value);
	            	startActivityForResult(i, 101);
				}
			}
		});
		
		// set view object and its listener.
		add = (Button) findViewById(R.id.btn_add);
		add.setOnClickListener(this);
		add.setText("UPDATE");
		
		// These setChecked calls run after the listeners are attached, so they fire them: the
		// matching button starts a new DayWiseShowLoad, and "4" opens the calendar screen. The
		// stored repeat value replaces the one from the intent.
		if (alarm_time != null) {
			alarm_type = "alarm";
			text_time_value.setText(alarm_time);
			str_radio_value = db_reminder.getRbValueUpdate(alarm_time);
			if (str_radio_value.equalsIgnoreCase("1")) {
				rb_mon_sat.setChecked(true);
				rb_sunday.setChecked(false);
				rb_daily.setChecked(false);
				rb_date.setChecked(false);
			}
			if (str_radio_value.equalsIgnoreCase("2")) {
				rb_sunday.setChecked(true);
				rb_mon_sat.setChecked(false);
				rb_daily.setChecked(false);
				rb_date.setChecked(false);
			}
			if (str_radio_value.equalsIgnoreCase("3")) {
				rb_daily.setChecked(true);
				rb_mon_sat.setChecked(false);
				rb_sunday.setChecked(false);
				rb_date.setChecked(false);
			}
			if (str_radio_value.equalsIgnoreCase("4")) {
				rb_date.setChecked(true);
				rb_mon_sat.setChecked(false);
				rb_daily.setChecked(false);
				rb_sunday.setChecked(false);
			}
		}
	}
	
	/**
	 * onStart runs each time the screen becomes visible, including the return from the calendar,
	 * so the tone list is fetched again every time.
	 */
	public void onStart() {
		super.onStart();
		
		if(isNetworkConnected(UpdateAlarm.this)) {
			new DayWiseShowLoad().execute(programme_url);
		}
		else {
			Toast.makeText(this, "Check Internet Connection.", Toast.LENGTH_SHORT).show();
		}
	}
	
	//#onClick used to interact with click events and perform action according to that.
	public void onClick(View v) {
		if (v == text_time_value) {
			showDialog(TIME_DIALOG_ID);
		}
		
		if (v == add) {
			// When offline, nothing is saved and the screen closes.
			if(!isNetworkConnected(this)) {
				Toast.makeText(UpdateAlarm.this, "Unable to update alarm due to internet connection", Toast.LENGTH_SHORT).show();
				finish();
			}
          else {
			// Only the "alarm" type is saved. A reminder falls through without any action.
			if (alarm_type.equalsIgnoreCase("alarm")) {
				if (this.alarm_time != null) {
					if (str_radio_value != null) {
						if (alarm_ring_id == null) {
							Toast.makeText(this, "Select ringtone for alarm", 
									Toast.LENGTH_SHORT).show();
						} else {
						    if(date_month_year == null) {
						    	// "false" is stored as the date when no specific date was picked.
						    	date_month_year = "false";
						    }
						    if(alarm_type.equalsIgnoreCase("alarm")) {
						    	show_name = "Wake Up"; 
						    }
							db_reminder.updateAlarmInfo(
									alarm_time, str_radio_value,
									date_month_year, alarm_ring_id, show_name, "false", id);
							
							AlertDialog dialog = new AlertDialog.Builder(this).create();
							dialog.setMessage("Alarm Updated");
							dialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									finish();
									dialog.dismiss();
								}
							});
							dialog.show();
							
							Intent serviceIntent = new Intent(this, MyService.class);
					        startService(serviceIntent);
							Intent i = new Intent(this, AlarmManageSetting.class);
							// CLEAR_TOP brings an existing AlarmManageSetting to the front and
							// closes the activities above it.
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			            	startActivity(i);
							finish();
						}
					} else {
						Toast.makeText(this, "Please select one of the check box", 
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "Please select alarm time", 
							Toast.LENGTH_SHORT).show();
				}
			}
         }
      }
	}
	
	// creates the time picker dialog, which is used to set alarm time
	protected Dialog onCreateDialog(int id) {
		// Activity builds a managed dialog once per id and then reuses it, so the current time is
		// read as the picker default only on the first showDialog.
		final Calendar c = Calendar.getInstance();
		cyear = c.get(Calendar.YEAR);
		cmonth = c.get(Calendar.MONTH);
		cday = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		
		switch (id) {
		case TIME_DIALOG_ID:
			// false shows the picker in 12-hour mode.
			return new TimePickerDialog(this,
										mTimeSetListener,
										mHour, mMinute, false);
		}
		return null;
	}
	
	// set listener for time dialog, which is used to set alarm Time.
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			alarm_hourOfDay = hourOfDay;
			alarm_minute = minute;
			String str_hour = String.valueOf(hourOfDay);
			String str_min = String.valueOf(minute);
			Log.i("Time Picker", "hour of day = " + hourOfDay);
			// Hours 0–11 become AM and 12 becomes PM. Above 12, twelve is taken off, so 14:05 is
			// stored as "2.5 PM". Minutes are not zero-padded, and midnight becomes "12.x AM".
			if (hourOfDay <= 12) {
				if(hourOfDay != 12) {
					if(hourOfDay == 0) hourOfDay = 12;
					alarm_time = hourOfDay+"."+str_min+" AM";
				}
				else {
					alarm_time = str_hour+"."+str_min+" PM";
				}
			} else {
				hourOfDay = hourOfDay-12;
				alarm_time = hourOfDay+"."+str_min+" PM";
			}
			
			// The label uses the reduced hour, and the suffix after the last space ("AM" or "PM").
			text_time_value.setText(hourOfDay+"."+minute+" "+alarm_time.substring(alarm_time.lastIndexOf(" ")+1));
		}
	};
	
	// used to get day from RadioButton select value and load the programme list
	public void getDay(String str_date, String programme_url) {
		pars_show_day = new ArrayList<String>();
		pars_show_list = new ArrayList<String>();
		pars_show_timing = new ArrayList<String>();
		String str_month = "", str_day = "", str_year = "";
		// A date arrives as "day-MonthName-year". For example, "15-March-2014" gives month "2",
		// because Calendar months start at 0. An unmatched month name stays "0" (January).
		if (str_date.contains("-")) {
			str_day = str_date.substring(0, str_date.indexOf("-"));
			str_month = str_date.substring(str_date.indexOf("-")+1, str_date.lastIndexOf("-"));
			str_year = str_date.substring(str_date.lastIndexOf("-")+1);
			String month = "0";
			if (str_month.equalsIgnoreCase("January")) {
				month = "0";
			}
			if (str_month.equalsIgnoreCase("February")) {
				month = "1";
			}
			if (str_month.equalsIgnoreCase("March")) {
				month = "2";
			}
			if (str_month.equalsIgnoreCase("April")) {
				month = "3";
			}
			if (str_month.equalsIgnoreCase("May")) {
				month = "4";
			}
			if (str_month.equalsIgnoreCase("June")) {
				month = "5";
			}
			if (str_month.equalsIgnoreCase("July")) {
				month = "6";
			}
			if (str_month.equalsIgnoreCase("August")) {
				month = "7";
			}
			if (str_month.equalsIgnoreCase("September")) {
				month = "8";
			}
			if (str_month.equalsIgnoreCase("October")) {
				month = "9";
			}
			if (str_month.equalsIgnoreCase("November")) {
				month = "10";
			}
			if (str_month.equalsIgnoreCase("December")) {
				month = "11";
			}
			Calendar calendar = new GregorianCalendar();
			calendar.set(Integer.parseInt(str_year), Integer.parseInt(month), Integer.parseInt(str_day));
			week_day = calendar.get(Calendar.DAY_OF_WEEK);
		} else {
			// Without a dash the value is a repeat option mapped to a Calendar weekday: "1" and
			// "3" give Monday, "2" gives Sunday. Any other value leaves week_day as it was.
			if (str_date.equalsIgnoreCase("1")) {
				week_day = Calendar.MONDAY;
			}
			if (str_date.equalsIgnoreCase("2")) {
				week_day = Calendar.SUNDAY;
			}
			if (str_date.equalsIgnoreCase("3")) {
				week_day = Calendar.MONDAY;
			}
		}
		
		HttpGet getMethod = new HttpGet(programme_url);
		HttpClient client = new DefaultHttpClient();
		String responseBody = null;
		try {
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			responseBody = client.execute(getMethod, responseHandler);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// The parser rejects any response that declares a DOCTYPE. If the parser doesn't
				// know this feature, the exception is ignored and parsing goes on with default
				// settings.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(responseBody)));
			NodeList node_program = doc.getElementsByTagName("programme");
			
			// Each programme's fields are taken by position k from document-wide tag lists, so
			// every programme must carry exactly one start_time, prg_name and day, in the same
			// order. A missing tag makes item(k) null and the cast throws. That ends the loop with
			// the lists only partly filled.
			for (int k = 0; k < node_program.getLength(); k++) {
				String start_time = ((Element) doc.getElementsByTagName
						("start_time").item(k)).getTextContent();
				pars_show_timing.add(start_time);
				String program_name = ((Element) doc.getElementsByTagName
						("prg_name").item(k)).getTextContent();
				pars_show_list.add(program_name+"-"+start_time);
				NodeList node_day = doc.getElementsByTagName("day");
				String show_day = ((Element) node_day.item(k)).getTextContent();
				pars_show_day.add(show_day);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// used to set show list of of particular date.
	public void setShows() {
		// A Sunday lists the Sunday shows and a Saturday the Saturday shows. Every other week_day,
		// 0 included, lists the shows whose day is "Monday".
		if (week_day == Calendar.SUNDAY) {
			show_list.clear();
			show_list_time.clear();
			for (int i = 0; i < pars_show_day.size(); i++) {
				if (pars_show_day.get(i).equalsIgnoreCase("Sunday")) {
					show_list.add(pars_show_list.get(i));
					show_list_time.add(pars_show_timing.get(i));
				}
			}
		}
		if (week_day == Calendar.SATURDAY) {
			show_list.clear();
			show_list_time.clear();
			for (int j = 0; j < pars_show_day.size(); j++) {
				if (pars_show_day.get(j).equalsIgnoreCase("Saturday")) {
					show_list.add(pars_show_list.get(j));
					show_list_time.add(pars_show_timing.get(j));
				}
			}
		}
		if (week_day != Calendar.SUNDAY && week_day != Calendar.SATURDAY) {
			show_list.clear();
			show_list_time.clear();
			for (int m = 0; m < pars_show_day.size(); m++) {
				if (pars_show_day.get(m).equalsIgnoreCase("Monday")) {
					show_list.add(pars_show_list.get(m));
					show_list_time.add(pars_show_timing.get(m));
				}
			}
		}
		ArrayAdapter <String> show_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				show_list);
		spn_show.setAdapter(show_adapter);
		spn_show.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				show_name = parent.getItemAtPosition(position).toString();
				// position also indexes show_list_time, because both lists are filled in the same
				// loop.
				show_time = show_list_time.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	public void getAlarmTone() {
		alarm_tone_title = new ArrayList<String>();
		alarm_tone_path = new ArrayList<String>();

		String alarm_url = "http://radio.example/webservices/alarm_list.php";
		HttpGet getMethod = new HttpGet(alarm_url);
		HttpClient client = new DefaultHttpClient();
		String responseBody = null;
		try {
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			responseBody = client.execute(getMethod, responseHandler);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(responseBody)));
			NodeList node_tone = doc.getElementsByTagName("tone");
			
			for (int k = 0; k < node_tone.getLength(); k++) {
				String tone_title = ((Element) doc.getElementsByTagName
						("title").item(k)).getTextContent();
				alarm_tone_title.add(tone_title);
				String tone_path = ((Element) doc.getElementsByTagName
						("path").item(k)).getTextContent();
				alarm_tone_path.add(tone_path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// handed on, so the task reports the failure
			throw new RuntimeException(e);
		}
	}
	
	public void setAlarmTone() {
		ArrayAdapter <String> alarm_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				alarm_tone_title);
		spn_tone.setAdapter(alarm_adapter);
		alarm_ring_id = db_reminder.getAlarmToneUpdate(prev_alarm_time);
		// Titles and paths are parallel lists filled in the same loop, so a path's index is also
		// its spinner position.
		for (int i = 0; i < alarm_tone_path.size(); i++) {
			if (alarm_ring_id.equalsIgnoreCase(alarm_tone_path.get(i))) {
				spn_tone.setSelection(i);
			}
			add.setText("UPDATE");
		}
		
		// The spinner reports its current selection to this listener once it is laid out, so
		// alarm_ring_id ends up as the path at the selected position (position 0 when no path
		// matched), not the value read from the database.
		spn_tone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
				alarm_ring_id = alarm_tone_path.get(position);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	// class used for loading the alarm tone list from the web service.
	private class DayWiseShowLoad extends AsyncTask<String, Void, Boolean> {
		
		private String Error = null;
 		/**
 		 * The dialog is built with the task, on the UI thread. It cannot be cancelled by the user
 		 * and is dismissed on both result paths.
 		 */
 		private ProgressDialog Dialog = new ProgressDialog(UpdateAlarm.this);
 		protected void onPreExecute() {
 			Dialog.setCancelable(false);
 			Dialog.setMessage("Loading data...");
 			Dialog.show();
 		}
		/**
		 * A failed or malformed tone list comes back from getAlarmTone as an exception, and the
		 * toast appears.
		 */
		protected Boolean doInBackground(String... url) {
			try {
				UpdateAlarm.this.getAlarmTone();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				Error = e.getMessage();
				return false;
			}
		}
		
		/**
		 * On success the tone spinner is filled even when the lists came back empty.
		 */
		protected void onPostExecute(Boolean result) {
			if(Error != null && !result) {
				Toast.makeText(UpdateAlarm.this, "Check Internet Connection.", Toast.LENGTH_LONG).show();
			}
			else{
				setAlarmTone();
			}
			Dialog.dismiss();
		}
	}
	
	// The calendar returns the picked date in the "data" extra, as it does for MyAlarm.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && data != null) {
			date_month_year = data.getStringExtra("data");
		}
	}
	
	/**
	 * getActiveNetworkInfo is null when there is no default network. The later checks run only
	 * when it is non-null.
	 */
	public static boolean isNetworkConnected(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
	}
}
