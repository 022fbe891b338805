/*
 * Screen for scheduling either a wake-up alarm at a chosen time or a reminder for a radio show,
 * repeating Monday–Saturday, on Sunday, daily, or on one picked date. onCreate restores earlier
 * choices from intent extras and wires the radio buttons. onStart and the first three repeat
 * buttons run DayWiseShowLoad, which fetches the programme XML for the stored city and the tone
 * list XML on a background thread, then fills the show and tone spinners on the UI thread. Spinner
 * picks set show_name, show_time and alarm_ring_id, and the time dialog sets alarm_time. The add
 * button checks these fields, saves a row through insertReminder and starts MyService.
 */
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

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MyAlarm extends Activity implements View.OnClickListener{
	int flag=0,mHour,mMinute;
	String date_month_year;
	/**
	 * Path of the chosen tone, copied from alarm_tone_path when the tone spinner selects an item;
	 * while it is null the add button refuses to save.
	 */
	String alarm_ring_id;
	RadioButton rb_alarm;
	RadioButton rb_reminder;
	/**
	 * Repeat mode code: "1" Monday–Saturday, "2" Sunday, "3" daily, "4" one picked date; getDay
	 * and onClick both branch on it.
	 */
	String str_radio_value="1";
	/**
	 * alarm_type is "alarm" or "reminder"; alarm_time is the display label from the time picker,
	 * such as "3.5 PM", and is saved as is for alarms.
	 */
	String alarm_type,alarm_time;
	int alarm_hourOfDay,alarm_minute;
	RelativeLayout show_layout;
	RelativeLayout time_layout;
	TextView text_time_value;
	/**
	 * Calendar.DAY_OF_WEEK value that getDay writes on the background thread and setShows reads
	 * afterwards on the UI thread to choose which day's shows to list.
	 */
	int week_day=0;
	DatabaseForMyFm db_fm=null;
	DatabaseForReminder db_reminder=null;
	RadioButton rb_mon_sat,rb_sunday,rb_daily,rb_date;
	static final int TIME_DIALOG_ID = 0;
	Button add;
	
	int cyear, cmonth, cday;
	String[] alarm_ringtone={"Select Tone","Happy Evening Show Bumper Normal",
			"Show Bumper Salaam NORMAL",
			"Show Bumper Chandani Raatein",
			"Show Bumper Naughty Raatein"
			};
	String[] empty_show={"Select Date First"};
	String programme_url=null;
	/**
	 * Three parallel lists rebuilt by every getDay call: entry k of each comes from the k-th
	 * programme in the fetched XML.
	 */
	ArrayList<String> pars_show_timing=null;
    ArrayList<String> pars_show_day=null;
	ArrayList<String> pars_show_list=null;
	/**
	 * Day-filtered copies of the parsed lists, kept index-aligned so a show spinner position also
	 * indexes show_list_time; they are created once and cleared on each setShows.
	 */
	ArrayList<String> show_list=null;
	ArrayList<String> show_list_time=null;
	ArrayList<String> alarm_tone_title=null;
	ArrayList<String> alarm_tone_path=null;
	
	Spinner spn_show,spn_tone;
	String show_name,show_time, city;
					
		@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		setContentView(R.layout.my_alarm);
		
		show_list=new ArrayList<String>();
		show_list_time=new ArrayList<String>();
		
		// Both database helpers are created before use; the city stored in the FM database is used
		// to build the programme request URL below.
		db_fm=new DatabaseForMyFm(MyAlarm.this);
		db_reminder=new DatabaseForReminder(MyAlarm.this);
		
		city=db_fm.getCity();
		
		// Each extra may be absent, leaving its field null; only the repeat mode gets a default.
		Intent comingIntent=getIntent();
		alarm_type=comingIntent.getStringExtra("alarm_type");
		alarm_time=comingIntent.getStringExtra("alarm_time");
		str_radio_value=comingIntent.getStringExtra("str_radio_value");
		date_month_year=comingIntent.getStringExtra("date_month_year");
		
		
		if(str_radio_value==null) str_radio_value="1";
		
		
   show_layout=(RelativeLayout)findViewById(R.id.layout_select_show);
   time_layout=(RelativeLayout)findViewById(R.id.layout_time);
   
   rb_alarm=(RadioButton)findViewById(R.id.rb_alarm);
   rb_reminder=(RadioButton)findViewById(R.id.rb_reminder);
   
   
   text_time_value=(TextView)findViewById(R.id.text_time_value);
   rb_mon_sat=(RadioButton)findViewById(R.id.rb_mon_sat);
   rb_sunday=(RadioButton)findViewById(R.id.rb_sun);
   rb_daily=(RadioButton)findViewById(R.id.rb_daily);
   rb_date=(RadioButton)findViewById(R.id.rb_date);
   spn_tone=(Spinner)findViewById(R.id.spn_alarm);
   spn_show=(Spinner)findViewById(R.id.spn_select_show);
   
   
   
   // The city is URI-encoded so spaces or other reserved characters in it cannot break the query
   // string.
   programme_url="http://radio.example/webservices/programme.php?city="+Uri.encode(city);


		    // A reminder shows the show picker and removes the time row; for an alarm the layout
		    // stays as inflated.
		    if(alarm_type!=null){
		    	if(alarm_type.equalsIgnoreCase("alarm")){
					   rb_alarm.setChecked(true);
				   }
				   if(alarm_type.equalsIgnoreCase("reminder")){
					   rb_reminder.setChecked(true);
					   time_layout.setVisibility(View.GONE);
					   show_layout.setVisibility(View.VISIBLE);
				   }
		    }
		    
			
			
			
			// Sets the repeat buttons from the mode code. These calls run before the change
			// listeners below are attached, so they start no load; onStart does the first load.
			if(str_radio_value.equalsIgnoreCase("1")){
				  rb_mon_sat.setChecked(true);
				  rb_sunday.setChecked(false);
				  rb_daily.setChecked(false);
				  rb_date.setChecked(false);
			}
			
			if(str_radio_value.equalsIgnoreCase("2")){
				  rb_sunday.setChecked(true);
				  rb_mon_sat.setChecked(false);
				  rb_daily.setChecked(false);
				  rb_date.setChecked(false);
			}
			if(str_radio_value.equalsIgnoreCase("3")){
				  rb_daily.setChecked(true);
				  rb_mon_sat.setChecked(false);
				  rb_sunday.setChecked(false);
				  rb_date.setChecked(false);
			}
			if(str_radio_value.equalsIgnoreCase("4")){
				  rb_date.setChecked(true);
				  rb_mon_sat.setChecked(false);
				  rb_daily.setChecked(false);
				  rb_sunday.setChecked(false);
			}
		    
		    
		    // Takes alarm_type from the checked button; if neither is checked, the extra value
		    // stays.
		    if(rb_alarm.isChecked()){
		    	alarm_type="alarm";
		    }
		    if(rb_reminder.isChecked()){
		    	alarm_type="reminder";
		    }
		    
		    
		    
		      // The listener also fires when the button is unchecked, so the isChecked guard makes
		      // it act only when alarm becomes selected; INVISIBLE keeps the show row's space
		      // while the time row returns.
		      rb_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(rb_alarm.isChecked()){
						show_layout.setVisibility(View.INVISIBLE);
						time_layout.setVisibility(View.VISIBLE);
						alarm_type="alarm";
					}
				}
			});
		      
		      rb_reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
		  		@Override
		  		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		  			if(rb_reminder.isChecked()){
		  				show_layout.setVisibility(View.VISIBLE);
		  				time_layout.setVisibility(View.GONE);
		  				alarm_type="reminder";
		  			}
		  			
		  		}
		  	});
		      
			
			
			text_time_value.setOnClickListener(this);
			
			if(alarm_time!=null){
				text_time_value.setText(alarm_time);
			}
			
			// The four repeat buttons are kept mutually exclusive by hand: checking one unchecks
			// the others, whose own listeners then fire with isChecked false and do nothing.
			rb_mon_sat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					
					if(rb_mon_sat.isChecked()){
						str_radio_value="1";
						rb_sunday.setChecked(false);
						rb_daily.setChecked(false);
						rb_date.setChecked(false);
						
						
						// Reloads the show list for the new mode, since week_day and the spinner
						// contents depend on it.
						new DayWiseShowLoad().execute(programme_url);
					}
				}
			});

			rb_sunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(rb_sunday.isChecked()){
						str_radio_value="2";
						rb_mon_sat.setChecked(false);
						rb_daily.setChecked(false);
						rb_date.setChecked(false);
						new DayWiseShowLoad().execute(programme_url);
					}
				}
			});
			
			rb_daily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(rb_daily.isChecked()){
						str_radio_value="3";
						rb_mon_sat.setChecked(false);
						rb_sunday.setChecked(false);
						rb_date.setChecked(false);
						new DayWiseShowLoad().execute(programme_url);
					}
				}
			});
			
			// Date mode loads nothing here; it opens the calendar screen under request code 101
			// and the chosen date comes back through onActivityResult.
			rb_date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(rb_date.isChecked()){
						str_radio_value="4";
						rb_mon_sat.setChecked(false);
						rb_sunday.setChecked(false);
						rb_daily.setChecked(false);
						
						Intent i=new Intent(MyAlarm.this, SimpleCalendarViewActivity.class);
						startActivityForResult(i, 101);
						
					}
					
				}
			});
			add=(Button)findViewById(R.id.btn_add);
			add.setOnClickListener(this);
	}

	@Override
    public void onStart() {
        super.onStart();
        
        // Runs every time the screen becomes visible again, so shows and tones are refetched on
        // each return; offline, only a toast is shown and the spinners keep their contents.
        if (isNetworkConnected(this)) {
        	new DayWiseShowLoad().execute(programme_url);
    		
		}else{
			Toast.makeText(MyAlarm.this, "Check Internet Connection.", Toast.LENGTH_SHORT).show();
		}
    }

	@Override
	public void onClick(View v) {
		
		if(v==text_time_value){
			showDialog(TIME_DIALOG_ID);
		}
		
		if(v==add){
			
			// Offline, the screen closes without saving anything.
			if(!isNetworkConnected(this)){
				Toast.makeText(this, "Unable to set alarm due to internet connection", Toast.LENGTH_SHORT).show();
				finish();
			}
			else if(alarm_type.equalsIgnoreCase("alarm")){
			
			// Alarm path: checks time, then repeat mode, then tone, and the first missing value is
			// reported by a toast with nothing saved.
			if(alarm_time!=null){
				
				if(str_radio_value!=null){
					
					if(alarm_ring_id!=null){
						// "false" is the stored marker for "no date"; it is what the mode "4"
						// check below rejects.
						if(date_month_year==null){
							date_month_year="false";
						}
						if(alarm_type.equalsIgnoreCase("alarm")){
							show_name="Wake Up";
						}
						
						if(str_radio_value.equalsIgnoreCase("4")){
							if(date_month_year.equalsIgnoreCase("false")){
								Toast.makeText(this, "Please set date for Alarm", Toast.LENGTH_SHORT).show();
							}else{
								Log.i("MY ALARM", "date = "+date_month_year);
								// Saves type, time label, mode, date or "false", tone path, name
								// and a trailing "false" flag, then starts MyService. The OK
								// button of the confirmation dialog closes the screen.
								db_reminder.insertReminder(alarm_type, alarm_time, str_radio_value, date_month_year, alarm_ring_id, show_name, "false");
								Intent serviceIntent =new Intent(this, MyService.class );   
								startService(serviceIntent);
								
								AlertDialog dialog = new AlertDialog.Builder(this).create();
								     dialog.setMessage("Alarm Scheduled");
								     dialog.setButton("OK", new DialogInterface.OnClickListener() {
								         public void onClick(DialogInterface dialog, int which) {
								             finish();
								             dialog.dismiss();
								   }
								 });
								 dialog.show();
							}
						}
						else{
							Log.i("MY ALARM", "date = "+date_month_year);
							db_reminder.insertReminder(alarm_type, alarm_time, str_radio_value, date_month_year, alarm_ring_id, show_name, "false");
							Intent serviceIntent =new Intent(this, MyService.class );   
							startService(serviceIntent);
							
							AlertDialog dialog = new AlertDialog.Builder(this).create();
							     dialog.setMessage("Alarm Scheduled");
							     dialog.setButton("OK", new DialogInterface.OnClickListener() {
							         public void onClick(DialogInterface dialog, int which) {
							             finish();
							             dialog.dismiss();
							   }
							 });
							 dialog.show();
						}
					}else{
						Toast.makeText(this, "Select ringtone for alarm", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(this, "Please select one of the check box", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Toast.makeText(this, "Please select alarm time", Toast.LENGTH_SHORT).show();
			}
		}else{
			
			// Reminder path: the same checks plus a chosen show. It saves show_time from the show
			// spinner instead of the picked alarm_time.
			if(str_radio_value!=null){
				if(alarm_ring_id!=null){
					if(show_name!=null){
						if(date_month_year==null){
							date_month_year="false";
							Log.i("MY ALARM", "date = "+date_month_year);
						}
						if(str_radio_value.equalsIgnoreCase("4")){
							if(date_month_year.equalsIgnoreCase("false")){
								Toast.makeText(this, "Please set date for Reminder", Toast.LENGTH_SHORT).show();
							}else{
								Log.i("MY ALARM", "date = "+date_month_year);
								db_reminder.insertReminder(alarm_type, show_time, str_radio_value, date_month_year, alarm_ring_id, show_name, "false");
								Intent serviceIntent =new Intent(this, MyService.class );   
								startService(serviceIntent);
								
								AlertDialog dialog = new AlertDialog.Builder(this).create();
								     dialog.setMessage("Reminder Scheduled");
								     dialog.setButton("OK", new DialogInterface.OnClickListener() {
								         public void onClick(DialogInterface dialog, int which) {
								             finish();
								             dialog.dismiss();
								   }
								 });
								 dialog.show();
							}
					     }
						else{
							Log.i("MY ALARM", "date = "+date_month_year);
							db_reminder.insertReminder(alarm_type, show_time, str_radio_value, date_month_year, alarm_ring_id, show_name, "false");
							Intent serviceIntent =new Intent(this, MyService.class );   
							startService(serviceIntent);
							
							AlertDialog dialog = new AlertDialog.Builder(this).create();
							     dialog.setMessage("Reminder Scheduled");
							     dialog.setButton("OK", new DialogInterface.OnClickListener() {
							         public void onClick(DialogInterface dialog, int which) {
							             finish();
							             dialog.dismiss();
							   }
							 });
							 dialog.show();
						}
					}else{
						Toast.makeText(this, "Select Show for Reminder", Toast.LENGTH_SHORT).show();
					}
			  }else{
			     Toast.makeText(this, "Select ringtone for alarm", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "Please select one of the check box", Toast.LENGTH_SHORT).show();
			}
			}
		}
	}

	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
		new TimePickerDialog.OnTimeSetListener() {
			// Turns the 24-hour time into an "h.m AM/PM" label. Minutes are not zero-padded, so
			// 15:05 becomes "3.5 PM" and 9:30 becomes "9.30 AM". Noon is "12.0 PM" and midnight
			// "12.0 AM".
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			  
				// Raw 24-hour values are kept in fields, but only the formatted label is saved by
				// onClick.
				alarm_hourOfDay=hourOfDay;
				alarm_minute=minute;
				
				
				String str_time=String.valueOf(hourOfDay)+"."+String.valueOf(minute);
				int new_time;
				String am_pm;
				if(hourOfDay>=12)
				{
					new_time=hourOfDay==12?12:hourOfDay-12;
					am_pm="PM";
					
					alarm_time=String.valueOf(new_time)+"."+String.valueOf(minute)+" "+am_pm;
				}
				else
				{
					new_time=hourOfDay==0?12:hourOfDay;
					am_pm="AM";
					
					alarm_time=String.valueOf(new_time)+"."+String.valueOf(minute)+" "+am_pm;
				}
				
				text_time_value.setText(String.valueOf(new_time)+"."+String.valueOf(minute)+" "+am_pm);
			
				
			}
		};
		/**
		 * Called through showDialog(TIME_DIALOG_ID). The picker starts at the current hour and
		 * minute and uses 12-hour display (false); any other id returns null, so no dialog is
		 * shown.
		 */
		protected Dialog onCreateDialog(int id) {
			TimePickerDialog timedialog;
		    /* Get the current date and time */
		    final Calendar c = Calendar.getInstance();
			cyear = c.get(Calendar.YEAR);
			cmonth = c.get(Calendar.MONTH);
			cday = c.get(Calendar.DAY_OF_MONTH);
			
			mHour = c.get(Calendar.HOUR_OF_DAY);
		    mMinute = c.get(Calendar.MINUTE);
		    
	        switch (id) {
	            case TIME_DIALOG_ID:
	            	
	            	timedialog= new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
	            	break;
	            default:
	            	timedialog = null;
	            	break;
	        }
			return timedialog;
	    }
		
		/**
		 * Runs on the background thread from DayWiseShowLoad: it sets week_day from the date or
		 * mode code, then fetches and parses the programme list into the three pars_ lists. Any
		 * failure is rethrown unchecked.
		 */
		public void getDay(String str_date, String programme_url){
			pars_show_day=new ArrayList<String>();
	    	pars_show_list=new ArrayList<String>();
	    	pars_show_timing=new ArrayList<String>();
			
	    	// str_date is either a "day-Month-year" date or a radio value ("1" Mon-Sat, "2" Sunday, "3" daily)
			if(str_date.contains("-")){
				// Splits a "day-Month-year" string: text before the first hyphen is the day, text
				// between the first and last hyphen the month name, and text after the last hyphen
				// the year.
				String str_day=str_date.substring(0, str_date.indexOf("-"));
		    	String str_month=str_date.substring(str_date.indexOf("-")+1, str_date.lastIndexOf("-"));
		    	String str_year=str_date.substring(str_date.lastIndexOf("-")+1);
		    	
		    
		    	// Turns the English month name into Calendar's zero-based month; an unknown name
		    	// stays 0 (January).
		    	int month=0;
		    	if(str_month.equalsIgnoreCase("January")) month=0;
		    	if(str_month.equalsIgnoreCase("February")) month=1;
		    	if(str_month.equalsIgnoreCase("March")) month=2;
		    	if(str_month.equalsIgnoreCase("April")) month=3;
		    	if(str_month.equalsIgnoreCase("May")) month=4;
		    	if(str_month.equalsIgnoreCase("June")) month=5;
		    	if(str_month.equalsIgnoreCase("July")) month=6;
		    	if(str_month.equalsIgnoreCase("August")) month=7;
		    	if(str_month.equalsIgnoreCase("September")) month=8;
		    	if(str_month.equalsIgnoreCase("October")) month=9;
		    	if(str_month.equalsIgnoreCase("November")) month=10;
		    	if(str_month.equalsIgnoreCase("December")) month=11;
		    	
		    	Calendar calendar = new GregorianCalendar();
		        calendar.set(Integer.parseInt(str_year),month,Integer.parseInt(str_day));
		        week_day=calendar.get(Calendar.DAY_OF_WEEK);
			}
			else{
				// Modes "1" and "3" both map to Monday, so setShows lists the weekday shows for
				// them; "2" maps to Sunday, and any other code leaves week_day unchanged.
				if(str_date.equalsIgnoreCase("1"))
			        week_day=Calendar.MONDAY;
				
				if(str_date.equalsIgnoreCase("2"))
					week_day=Calendar.SUNDAY;
				
				if(str_date.equalsIgnoreCase("3"))
					week_day=Calendar.MONDAY;
					
			}
	        
	        
	        
			// The request blocks until the response arrives, which is why this runs only inside
			// the task's doInBackground.
			HttpGet getMethod = new HttpGet(programme_url);
	    	HttpClient client = new DefaultHttpClient();
	    	
	    	try 
	    	{
	    		ResponseHandler<String> responseHandler = new BasicResponseHandler();
	    		// BasicResponseHandler returns the body as a string and throws for responses with
	    		// status 300 or above, which ends up as a failed load.
	    		String responseBody = client.execute(getMethod,responseHandler);
	    		
	    		
	    	   DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    	   factory.setExpandEntityReferences(false);
	    	   DocumentBuilder builder = factory.newDocumentBuilder();
	    	   
	    	   Document doc = builder.parse(new InputSource(new StringReader(
					  responseBody)));
	    	   
	    	   
	    	   // The number of programme elements drives the loop, but each value is the k-th
	    	   // start_time, prg_name and day element in the whole document. This relies on every
	    	   // programme having exactly one of each; otherwise item(k) can be null and the cast
	    	   // call throws.
	    	   NodeList node_program =doc.getElementsByTagName("programme");
	    	   
			    for (int k = 0; k < node_program.getLength(); k++) {
			    	
			    	
			    	String start_time = ((Element) doc.getElementsByTagName("start_time").item(k)).getTextContent();
			    	pars_show_timing.add(start_time);
			    	
			    	String program_name = ((Element) doc.getElementsByTagName("prg_name").item(k)).getTextContent();
			    	// Spinner label is name and start time joined by a hyphen, for example
			    	// "Morning Show-7:00" for a programme with those values.
			    	pars_show_list.add(program_name+"-"+start_time);
			    	
			    	
			    	
			    	NodeList node_day =doc.getElementsByTagName("day");

				    	String show_day = ((Element) node_day.item(k)).getTextContent();
				    	pars_show_day.add(show_day);
			    }
	    		
	    		
	    	}
	    	catch (Exception e) {
	    		e.printStackTrace();
	    		// handed on, so the task reports the failure
	    		throw new RuntimeException(e);
			}
		}
		
		/**
		 * Runs on the UI thread after a load. It rebuilds show_list and show_list_time from the
		 * entries whose day is "Sunday", "Saturday" or "Monday" to match week_day; Saturday can
		 * only come from a picked date.
		 */
		public void setShows(){
			if(week_day== Calendar.SUNDAY){
		    	show_list.clear();
		    	show_list_time.clear();
		    	for(int i=0;i<pars_show_day.size();i++){
		    		if(pars_show_day.get(i).equalsIgnoreCase("Sunday")){
		    			show_list.add(pars_show_list.get(i));
			    		show_list_time.add(pars_show_timing.get(i));
		    		}
		    	}
		    }
			
			if(week_day== Calendar.SATURDAY){
		    	show_list.clear();
		    	show_list_time.clear();
		    	for(int j=0;j<pars_show_day.size();j++){
		    		if(pars_show_day.get(j).equalsIgnoreCase("Saturday")){
		    			show_list.add(pars_show_list.get(j));
			    		show_list_time.add(pars_show_timing.get(j));
		    		}
		    	}
		    }
			
			// weekday shows are listed under "Monday"
			if(week_day!= Calendar.SUNDAY && week_day!= Calendar.SATURDAY){
		    	show_list.clear();
		    	show_list_time.clear();
		    	for(int m=0;m<pars_show_day.size();m++){
		    		if(pars_show_day.get(m).equalsIgnoreCase("Monday")){
		    			show_list.add(pars_show_list.get(m));
			    		show_list_time.add(pars_show_timing.get(m));
		    		}
		    	}
		    }
			
			
			// A new adapter and listener are installed on every load, so an earlier selection is
			// replaced once the spinner reports a new one.
			ArrayAdapter<String> show_adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,show_list);
			spn_show.setAdapter(show_adapter);
			spn_show.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	            public void onItemSelected(
	            AdapterView<?> parent, View view, int position, long id){
	              
	            	// show_name gets the full "name-start" label and show_time the matching start
	            	// time from the parallel list, both read later by onClick.
	            	show_name=parent.getItemAtPosition(position).toString();
	            	show_time=show_list_time.get(position);
	        
	        		
	            }
	                      
	      public void onNothingSelected(AdapterView<?> arg0) {
	      }});
		}
		
		/**
		 * Fills the tone titles and paths in parallel, paired by the k-th title and path tags, so
		 * the tone spinner position indexes alarm_tone_path. An error leaves the lists partly
		 * filled and is handed on to the task.
		 */
		public void getAlarmTone(){
			alarm_tone_title=new ArrayList<String>();
			alarm_tone_path=new ArrayList<String>();
			// The tone list URL has no city parameter, so every city gets the same tones.
			String alarm_url="http://radio.example/webservices/alarm_list.php";
			HttpGet getMethod = new HttpGet(alarm_url);
	    	HttpClient client = new DefaultHttpClient();
	    	
	    	try 
	    	{
	    		ResponseHandler<String> responseHandler = new BasicResponseHandler();
	    		String responseBody = client.execute(getMethod,responseHandler);
	    		
	    	    
	    	  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    	  factory.setExpandEntityReferences(false);
	    	  DocumentBuilder builder = factory.newDocumentBuilder();
	    	   
	    	  
	    	  Document doc = builder.parse(new InputSource(new StringReader(
	    			  responseBody)));
	    	   
	    	   
	    	  NodeList node_tone =doc.getElementsByTagName("tone");
	    	  for (int k = 0; k < node_tone.getLength(); k++) {
	    		  String tone_title = ((Element) doc.getElementsByTagName("title").item(k)).getTextContent();
	    		  alarm_tone_title.add(tone_title);

			    	String tone_path = ((Element) doc.getElementsByTagName("path").item(k)).getTextContent();
			    	alarm_tone_path.add(tone_path);
	    	  }
	    		
	    	}
	    	catch (Exception e) {
	    		e.printStackTrace();
	    		// handed on, so the task reports the failure
	    		throw new RuntimeException(e);
			}
		}
		
		/**
		 * The adapter wraps alarm_tone_title, so a spinner position indexes alarm_tone_path
		 * directly.
		 */
		public void setAlarmTone(){
			ArrayAdapter<String> alarm_adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,alarm_tone_title);
			spn_tone.setAdapter(alarm_adapter);
			spn_tone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		            public void onItemSelected(
		            AdapterView<?> parent, View view, int position, long id){
		              
		            	alarm_ring_id=alarm_tone_path.get(position);
		        
		        		
		            }
		                      
		      public void onNothingSelected(AdapterView<?> arg0) {
		      }});
		}
		
		/**
		 * Static helper: true only when there is an active network that reports itself both
		 * available and connected. getActiveNetworkInfo is queried anew for each check.
		 */
		public static boolean isNetworkConnected(Context context) {
			ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
		    return mgr.getActiveNetworkInfo() != null
		      && mgr.getActiveNetworkInfo().isAvailable()
		      && mgr.getActiveNetworkInfo().isConnected();
		  }
		
		 /**
		  * Handles the calendar result for request 101. No data leaves the previous date in place;
		  * otherwise the "data" extra becomes date_month_year in the "day-Month-year" form getDay
		  * parses.
		  */
		 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		        super.onActivityResult(requestCode, resultCode, data);
		        Log.i("NON RESTRICTED NUMBERS", "In activity result");
		        switch(requestCode) {
		            case (101) :
		            	{
		            	if(data==null){
		            		break;
		            	}
		            	date_month_year=data.getStringExtra("data");
		            	// A returned value equal to "fasle", ignoring case, is cleared to null,
		            	// which onClick then turns into the "false" no-date marker.
		            	if(date_month_year.equalsIgnoreCase("fasle")){
		            		date_month_year=null;
		            	}
		            	Log.i("My Alarm", "date= "+date_month_year);
		            	break;
		            }
		        }
		    }
		 
		 
		 /**
		  * One-shot task: each load creates a new instance with its own progress dialog. The
		  * dialog cannot be cancelled, so the screen stays blocked until onPostExecute dismisses
		  * it.
		  */
		 private class DayWiseShowLoad extends AsyncTask<String, Void, Boolean> {
		    	private String Error = null;
		        private ProgressDialog Dialog = new ProgressDialog(MyAlarm.this);

		        protected void onPreExecute() {
		            /**
		             * Progress Dialog for User Interaction
		             */
		            Dialog.setCancelable(false);
		            Dialog.setMessage("Loading data...");
		      
		            Dialog.show(); 

		        } 

		        protected Boolean doInBackground(final String... args) {
		        	try {
		        		// Date mode passes the picked date string, other modes pass the mode code
		        		// itself. A null date or any exception thrown by either fetch ends in the
		        		// catch below, so the result is false.
		        		if(str_radio_value.equalsIgnoreCase("4")){
		        			getDay(date_month_year,programme_url);
		        		}
		        		else
		        		getDay(str_radio_value,programme_url);

		                // The tone list is fetched again on every load, right after the shows, so
		                // both spinners refresh together.
		                getAlarmTone();
		              
		                return true;
		            }catch (final Exception e) {
		                e.printStackTrace();
		                Error = e.getMessage();
		                return false;
		            }
		        }

		   

			    @Override
			    protected void onPostExecute(final Boolean success) {
		                       
		        	// On success both spinners are rebuilt on the UI thread from the freshly
		        	// parsed lists; on failure only a toast is shown and the spinners keep their
		        	// previous contents.
		        	if(success){

		        		setShows();
		                setAlarmTone();

			            }else{
			            	Toast.makeText(MyAlarm.this, "Check Internet Connection.", Toast.LENGTH_LONG).show();
			            }

			            // Dismissed on both success and failure, so the blocking dialog never
			            // stays up after the task ends.
			            Dialog.dismiss();

			        }
			    
		
	 }
}
