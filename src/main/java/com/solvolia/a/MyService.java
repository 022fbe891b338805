package com.solvolia.a;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solvolia.a.database.DatabaseForReminder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Started service that, once a minute, reads the reminder rows from DatabaseForReminder and hands
 * each row that is due today, at a time not yet passed, and whose alarm state is "false" to
 * AlarmManager, targeting AlarmReceiver.
 */
public class MyService extends Service{

	/**
	 * Overwritten for every row scheduled, so it only ever holds the PendingIntent built last.
	 */
	private PendingIntent pendingIntent;
	String date;
	/**
	 * Day string of the previous tick, in the same form as date. It stays null until the first
	 * tick runs.
	 */
	String prev_date=null;
	private Timer timer = new Timer();
	public void onCreate() {         

	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
	
	/**
	 * Every call adds another fixed-rate task to the same Timer, so starting the service twice
	 * makes startservice run twice a minute. The first run happens at once (delay 0), on the
	 * Timer's own thread, not the main thread.
	 */
	public void onStart(Intent intent, int startId) {
		//to schedule a timer for every minute(60000 ms)
	    timer.scheduleAtFixedRate(new TimerTask() {
	        @Override
	        public void run() {
	            startservice();
	        }
	    }, 0, 60000);
	}
	
	/**
	 * Runs once per Timer tick. The day-change reset below has to run before the lists are read,
	 * so that rows read on the first tick of a new day already show state "false" and get
	 * scheduled again.
	 */
	public void startservice(){
		DatabaseForReminder db_reminder = new DatabaseForReminder(this);
		//initializing variables for getting system date
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so the 5th of March gives "5-2-" followed by the year. Day
		// and month are not zero-padded, and the stored dates below must be converted into this
		// exact form to compare equal.
		int cur_day = c.get(Calendar.DAY_OF_MONTH);
		int cur_month = c.get(Calendar.MONTH);
		int cur_year = c.get(Calendar.YEAR);
		//converting date in pattern day-month-year
		date=cur_day+"-"+cur_month+"-"+cur_year;
		//for initializing prev_date
		if(prev_date==null){
			// On the first tick prev_date is set to today, so the reset below cannot fire until
			// the day actually changes. The states of an earlier run, which may be from another
			// day, are set back here, so that a restarted service hands on the rows due today.
			prev_date=date;
			db_reminder.updateInfo("false");
		}
		//to keep the system date in mind for setting the alarm_state false for the next day
		if(prev_date.equalsIgnoreCase(date)==false){
			//initializing the previous date to the date of next day system date 
			prev_date=date;
			//to set the value of Alarm_state to false
			db_reminder.updateInfo("false");
		}
		//getting the data from the database
		ArrayList<String> saved_Alarm_type=db_reminder.getAlarmType();
		ArrayList<String> saved_Alarm_time=db_reminder.getAlarmTime();
		ArrayList<String> saved_Day_Id=db_reminder.getRbValue();
		ArrayList<String> saved_Event_Id = db_reminder.getDate();
		ArrayList<String> saved_Alarm_tone = db_reminder.getAlarm_tone();
		ArrayList<String> saved_Alarm_show=db_reminder.getAlarmShow();
		ArrayList<String> saved_Alarm_state= db_reminder.getAlarmState();
		// Index i addresses the same row in all seven lists, so every list must have the same
		// length and order as saved_Day_Id. A shorter list throws IndexOutOfBoundsException. Day
		// ids: "1" = every day but Sunday, "2" = Sunday only, "3" = every day, "4" = the date in
		// saved_Event_Id. Any other id is skipped.
		for(int i=0;i<saved_Day_Id.size();i++){
			// Rows whose type is not "alarm" go to the else branch, which has the same structure.
			// Each row's PendingIntent has the row's index as its request code, so that rows
			// due the same day keep their own alarms, messages and tones.
			if(saved_Alarm_type.get(i).equalsIgnoreCase("alarm")){
				if(saved_Day_Id.get(i).equalsIgnoreCase("1")){
					//if the selected day is Sunday then it will not set the alarm
					if(c.get(Calendar.DAY_OF_WEEK)!=Calendar.SUNDAY){
						// Rows whose state is already "true" are skipped, which keeps the minute
						// tick from scheduling the same alarm again each minute.
						if(saved_Alarm_state.get(i).equalsIgnoreCase("false")){
							String alarm_time = saved_Alarm_time.get(i);
							int requestCode = i;
							Intent myIntent = new Intent(this, AlarmReceiver.class);
							myIntent.putExtra("alarm_message", saved_Alarm_show.get(i));
							myIntent.putExtra("flag", saved_Alarm_tone.get(i));
							final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							pendingIntent = PendingIntent.getBroadcast(this, requestCode, myIntent, PendingIntent.FLAG_ONE_SHOT);
							// alarm_time is expected as "h.mm AM" or "h.mm PM". A time with
							// neither marker sets no alarm and leaves the state unchanged. A
							// string without a space or a "." makes substring throw
							// StringIndexOutOfBoundsException.
							if(alarm_time.contains("AM")){
								int last_position=alarm_time.indexOf(" ");
								alarm_time=alarm_time.substring(0, last_position);
								int index = alarm_time.indexOf(".");
								String hour = alarm_time.substring(0, index);
								String minute = alarm_time.substring(index+1);

								Calendar timeofAlarm= Calendar.getInstance();
								// Only year, month, day, hour and minute are replaced, so seconds
								// and milliseconds keep the current time's values. A time that has
								// already passed today is not set; the next day's reset hands the
								// row on again. An AM hour of 12 is the hour after midnight.
								timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour)%12, Integer.parseInt(minute));
								if(!timeofAlarm.before(c)) alarmManager.set(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(), pendingIntent);
								// Marks the alarm state "true", so later ticks skip the row until
								// the next day change writes "false" again.
								db_reminder.updateInfo("true");

							}
							if(alarm_time.contains("PM")){
								int last_position=alarm_time.indexOf(" ");
								alarm_time=alarm_time.substring(0, last_position);
								int index = alarm_time.indexOf(".");
								String hour = alarm_time.substring(0, index);
								String minute = alarm_time.substring(index+1);
								//since 24 hour format is used, a PM hour gets 12 added; 12 PM is noon and stays 12
								int hour_alarm = Integer.parseInt(hour)%12+12;
								hour=String.valueOf(hour_alarm);
								Calendar timeofAlarm= Calendar.getInstance();
								timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour), Integer.parseInt(minute));
								if(!timeofAlarm.before(c)) alarmManager.set(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(), pendingIntent);
								db_reminder.updateInfo("true");
							}
						}
					}
				}
				else if(saved_Day_Id.get(i).equalsIgnoreCase("2")){
					//if the selected day is Sunday,then alarm will be set
					if(c.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
						if(saved_Alarm_state.get(i).equalsIgnoreCase("false")){
							String alarm_time = saved_Alarm_time.get(i);
							int requestCode = i;
							Intent myIntent = new Intent(this, AlarmReceiver.class);
							myIntent.putExtra("alarm_message", saved_Alarm_show.get(i));
							myIntent.putExtra("flag", saved_Alarm_tone.get(i));
							final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							pendingIntent = PendingIntent.getBroadcast(this, requestCode, myIntent, PendingIntent.FLAG_ONE_SHOT);
							if(alarm_time.contains("AM")){
								int last_position=alarm_time.indexOf(" ");
								alarm_time=alarm_time.substring(0, last_position);
								int index = alarm_time.indexOf(".");
								String hour = alarm_time.substring(0, index);
								String minute = alarm_time.substring(index+1);

								Calendar timeofAlarm= Calendar.getInstance();
								timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour)%12, Integer.parseInt(minute));
								if(!timeofAlarm.before(c)) alarmManager.set(AlarmManager.RTC_WAKEUP,timeofAlarm.getTimeInMillis(), pendingIntent);
								db_reminder.updateInfo("true");

							}
							if(alarm_time.contains("PM")){
								int last_position=alarm_time.indexOf(" ");
								alarm_time=alarm_time.substring(0, last_position);
								int index = alarm_time.indexOf(".");
								String hour = alarm_time.substring(0, index);
								String minute = alarm_time.substring(index+1);
								//since 24 hour format is used, a PM hour gets 12 added; 12 PM is noon and stays 12
								int hour_alarm = Integer.parseInt(hour)%12+12;
								hour=String.valueOf(hour_alarm);

								Calendar timeofAlarm= Calendar.getInstance();
								timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour), Integer.parseInt(minute));
								if(!timeofAlarm.before(c)) alarmManager.set(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(), pendingIntent);
								db_reminder.updateInfo("true");

							}
						}
					}
				}
				//daily alarm for every day
				else if(saved_Day_Id.get(i).equalsIgnoreCase("3")){								
					if(saved_Alarm_state.get(i).equalsIgnoreCase("false")){
						String alarm_time = saved_Alarm_time.get(i);
						Intent myIntent = new Intent(this, AlarmReceiver.class);
						myIntent.putExtra("alarm_message", saved_Alarm_show.get(i));
						myIntent.putExtra("flag", saved_Alarm_tone.get(i));
						final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
						pendingIntent = PendingIntent.getBroadcast(this, i, myIntent, PendingIntent.FLAG_ONE_SHOT);
						if(alarm_time.contains("AM")){
							int last_position=alarm_time.indexOf(" ");
							alarm_time=alarm_time.substring(0, last_position);
							int index = alarm_time.indexOf(".");
							String hour = alarm_time.substring(0, index);
							String minute = alarm_time.substring(index+1);

							Calendar timeofAlarm= Calendar.getInstance();
							timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour)%12, Integer.parseInt(minute));
							if(!timeofAlarm.before(c)) alarmManager.set(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(), pendingIntent);
							db_reminder.updateInfo("true");

						}
						if(alarm_time.contains("PM")){
							int last_position=alarm_time.indexOf(" ");
							alarm_time=alarm_time.substring(0, last_position);
							int index = alarm_time.indexOf(".");
							String hour = alarm_time.substring(0, index);
							String minute = alarm_time.substring(index+1);
							//since 24 hour format is used, a PM hour gets 12 added; 12 PM is noon and stays 12
							int hour_alarm = Integer.parseInt(hour)%12+12;
							hour=String.valueOf(hour_alarm);

							Calendar timeofAlarm= Calendar.getInstance();
							timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour), Integer.parseInt(minute));
							// Only the PM case of a daily row repeats every INTERVAL_DAY; the AM
							// case above schedules a single alarm.
							if(!timeofAlarm.before(c)) alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
							db_reminder.updateInfo("true");
						}
					}
				}
				//for specific date-wise alarm
				else if (saved_Day_Id.get(i).equalsIgnoreCase("4")) {

					// For day id "4", saved_Event_Id holds "day-MonthName-year". The day and year
					// are the text outside the first and last "-".
					String date_saved = saved_Event_Id.get(i);
					//request code taken from the row's index
					int requestCode = i;

					int last1 = date_saved.indexOf("-");
					int last2 = date_saved.lastIndexOf("-");

					String day = date_saved.substring(0, last1);
					String month = date_saved.substring(last1+1, last2);
					String year = date_saved.substring(last2+1);
					// Turns the month name into Calendar's zero-based number so the result matches
					// date. Example: "5-March-" plus the year becomes "5-2-" plus the year. A name
					// outside this list stays as text and never matches.
					if (month.equalsIgnoreCase("January")) {
						month = "0";
					}
					if (month.equalsIgnoreCase("February")) {
						month = "1";
					}
					if (month.equalsIgnoreCase("March")) {
						month = "2";
					}
					if (month.equalsIgnoreCase("April")) {
						month = "3";
					}
					if (month.equalsIgnoreCase("May")) {
						month = "4";
					}
					if (month.equalsIgnoreCase("June")) {
						month = "5";
					}
					if (month.equalsIgnoreCase("July")) {
						month = "6";
					}
					if (month.equalsIgnoreCase("August")) {
						month = "7";
					}
					if (month.equalsIgnoreCase("September")) {
						month = "8";
					}
					if (month.equalsIgnoreCase("October")) {
						month = "9";
					}
					if (month.equalsIgnoreCase("November")) {
						month = "10";
					}
					if (month.equalsIgnoreCase("December")) {
						month = "11";
					}
					//changing the pattern of the previously saved date in the database to the date-month-year
					String date_toparse = day+"-"+month+"-"+year;
					//if today is the day when the alarm has to fire then it will set the alarm
					if(date_toparse.equalsIgnoreCase(date)){

						if(saved_Alarm_state.get(i).equalsIgnoreCase("false")){
							String alarm_time = saved_Alarm_time.get(i);
							Intent myIntent = new Intent(this, AlarmReceiver.class);
							myIntent.putExtra("alarm_message", saved_Alarm_show.get(i));
							myIntent.putExtra("flag", saved_Alarm_tone.get(i));
							final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							pendingIntent = PendingIntent.getBroadcast(this, requestCode, myIntent, PendingIntent.FLAG_ONE_SHOT);

							if(alarm_time.contains("AM")){
								int last_position=alarm_time.indexOf(" ");
								alarm_time=alarm_time.substring(0, last_position);
								int index = alarm_time.indexOf(".");
								String hour = alarm_time.substring(0, index);
								String minute = alarm_time.substring(index+1);

								Calendar timeofAlarm= Calendar.getInstance();
								timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour)%12, Integer.parseInt(minute));
								if(!timeofAlarm.before(c)) alarmManager.set(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(), pendingIntent);
								db_reminder.updateInfo("true");

							}
							if(alarm_time.contains("PM")){
								int last_position=alarm_time.indexOf(" ");
								alarm_time=alarm_time.substring(0, last_position);
								int index = alarm_time.indexOf(".");
								String hour = alarm_time.substring(0, index);
								String minute = alarm_time.substring(index+1);
								//since 24 hour format is used, a PM hour gets 12 added; 12 PM is noon and stays 12
								int hour_alarm = Integer.parseInt(hour)%12+12;
								hour=String.valueOf(hour_alarm);

								Calendar timeofAlarm= Calendar.getInstance();
								timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour), Integer.parseInt(minute));
								if(!timeofAlarm.before(c)) alarmManager.set(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(), pendingIntent);
								db_reminder.updateInfo("true");

							}

						}
					}

				}
			}
			else{
				if(saved_Day_Id.get(i).equalsIgnoreCase("1")){
					//if the selected day is Sunday then it will not set the alarm
					if(c.get(Calendar.DAY_OF_WEEK)!=Calendar.SUNDAY){
						if(saved_Alarm_state.get(i).equalsIgnoreCase("false")){
							String alarm_time = saved_Alarm_time.get(i);
							Intent myIntent = new Intent(this, AlarmReceiver.class);
							myIntent.putExtra("alarm_message", saved_Alarm_show.get(i));
							myIntent.putExtra("flag", saved_Alarm_tone.get(i));
							final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							pendingIntent = PendingIntent.getBroadcast(this, i, myIntent, PendingIntent.FLAG_ONE_SHOT);
							if(alarm_time.contains("AM")){
								int last_position=alarm_time.indexOf(" ");
								alarm_time=alarm_time.substring(0, last_position);
								int index = alarm_time.indexOf(".");
								String hour = alarm_time.substring(0, index);
								String minute = alarm_time.substring(index+1);

								Calendar timeofAlarm= Calendar.getInstance();
								timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour)%12, Integer.parseInt(minute));
								if(!timeofAlarm.before(c)) alarmManager.set(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(), pendingIntent);
								db_reminder.updateInfo("true");
							}
							if(alarm_time.contains("PM")){
								int last_position=alarm_time.indexOf(" ");
								alarm_time=alarm_time.substring(0, last_position);
								int index = alarm_time.indexOf(".");
								String hour = alarm_time.substring(0, index);
								String minute = alarm_time.substring(index+1);
								//since 24 hour format is used, a PM hour gets 12 added; 12 PM is noon and stays 12
								int hour_alarm = Integer.parseInt(hour)%12+12;
								hour=String.valueOf(hour_alarm);

								Calendar timeofAlarm= Calendar.getInstance();
								timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour), Integer.parseInt(minute));
								if(!timeofAlarm.before(c)) alarmManager.set(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(), pendingIntent);
								db_reminder.updateInfo("true");
							}
						}
					}
				}
				else if(saved_Day_Id.get(i).equalsIgnoreCase("2")){
					//if the selected day is Sunday,then alarm will be set
					if(c.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
						if(saved_Alarm_state.get(i).equalsIgnoreCase("false")){
							String alarm_time = saved_Alarm_time.get(i);
							int requestCode = i;
							Intent myIntent = new Intent(this, AlarmReceiver.class);
							myIntent.putExtra("alarm_message", saved_Alarm_show.get(i));
							myIntent.putExtra("flag", saved_Alarm_tone.get(i));
							final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							pendingIntent = PendingIntent.getBroadcast(this, requestCode, myIntent, PendingIntent.FLAG_ONE_SHOT);
							if(alarm_time.contains("AM")){
								int last_position=alarm_time.indexOf(" ");
								alarm_time=alarm_time.substring(0, last_position);
								int index = alarm_time.indexOf(".");
								String hour = alarm_time.substring(0, index);
								String minute = alarm_time.substring(index+1);

								Calendar timeofAlarm= Calendar.getInstance();
								timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour)%12, Integer.parseInt(minute));
								if(!timeofAlarm.before(c)) alarmManager.set(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(),
										pendingIntent);
								db_reminder.updateInfo("true");

							}
							if(alarm_time.contains("PM")){
								int last_position=alarm_time.indexOf(" ");
								alarm_time=alarm_time.substring(0, last_position);
								int index = alarm_time.indexOf(".");
								String hour = alarm_time.substring(0, index);
								String minute = alarm_time.substring(index+1);
								//since 24 hour format is used, a PM hour gets 12 added; 12 PM is noon and stays 12
								int hour_alarm = Integer.parseInt(hour)%12+12;
								hour=String.valueOf(hour_alarm);

								Calendar timeofAlarm= Calendar.getInstance();
								timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour), Integer.parseInt(minute));
								if(!timeofAlarm.before(c)) alarmManager.set(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(), pendingIntent);
								db_reminder.updateInfo("true");

							}
						}
					}
				}
				//daily alarm for every day
				else if(saved_Day_Id.get(i).equalsIgnoreCase("3")){								
					if(saved_Alarm_state.get(i).equalsIgnoreCase("false")){
						String alarm_time = saved_Alarm_time.get(i);
						Intent myIntent = new Intent(this, AlarmReceiver.class);
						myIntent.putExtra("alarm_message", saved_Alarm_show.get(i));
						myIntent.putExtra("flag", saved_Alarm_tone.get(i));
						final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
						pendingIntent = PendingIntent.getBroadcast(this, i, myIntent, PendingIntent.FLAG_ONE_SHOT);
						if(alarm_time.contains("AM")){
							int last_position=alarm_time.indexOf(" ");
							alarm_time=alarm_time.substring(0, last_position);
							int index = alarm_time.indexOf(".");
							String hour = alarm_time.substring(0, index);
							String minute = alarm_time.substring(index+1);

							Calendar timeofAlarm= Calendar.getInstance();
							timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour)%12, Integer.parseInt(minute));
							if(!timeofAlarm.before(c)) alarmManager.set(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(), pendingIntent);
							db_reminder.updateInfo("true");

						}
						if(alarm_time.contains("PM")){
							int last_position=alarm_time.indexOf(" ");
							alarm_time=alarm_time.substring(0, last_position);
							int index = alarm_time.indexOf(".");
							String hour = alarm_time.substring(0, index);
							String minute = alarm_time.substring(index+1);
							//since 24 hour format is used, a PM hour gets 12 added; 12 PM is noon and stays 12
							int hour_alarm = Integer.parseInt(hour)%12+12;
							hour=String.valueOf(hour_alarm);

							Calendar timeofAlarm= Calendar.getInstance();
							timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour), Integer.parseInt(minute));
							// Repeats every INTERVAL_DAY starting from today's computed time, for
							// example 19:30 when the stored time is "7.30 PM".
							if(!timeofAlarm.before(c)) alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
							db_reminder.updateInfo("true");
						}
					}
				}
				//for specific date-wise alarm
				else if (saved_Day_Id.get(i).equalsIgnoreCase("4")) {

					String date_saved = saved_Event_Id.get(i);
					//request code taken from the row's index
					int requestCode = i;

					int last1 = date_saved.indexOf("-");
					int last2 = date_saved.lastIndexOf("-");

					String day = date_saved.substring(0, last1);
					String month = date_saved.substring(last1+1, last2);
					String year = date_saved.substring(last2+1);
					if (month.equalsIgnoreCase("January")) {
						month = "0";
					}
					if (month.equalsIgnoreCase("February")) {
						month = "1";
					}
					if (month.equalsIgnoreCase("March")) {
						month = "2";
					}
					if (month.equalsIgnoreCase("April")) {
						month = "3";
					}
					if (month.equalsIgnoreCase("May")) {
						month = "4";
					}
					if (month.equalsIgnoreCase("June")) {
						month = "5";
					}
					if (month.equalsIgnoreCase("July")) {
						month = "6";
					}
					if (month.equalsIgnoreCase("August")) {
						month = "7";
					}
					if (month.equalsIgnoreCase("September")) {
						month = "8";
					}
					if (month.equalsIgnoreCase("October")) {
						month = "9";
					}
					if (month.equalsIgnoreCase("November")) {
						month = "10";
					}
					if (month.equalsIgnoreCase("December")) {
						month = "11";
					}
					//changing the pattern of the previously saved date in the database to the date-month-year
					String date_toparse = day+"-"+month+"-"+year;
					//if today is the day when the alarm has to fire then it will set the alarm
					if(date_toparse.equalsIgnoreCase(date)){

						if(saved_Alarm_state.get(i).equalsIgnoreCase("false")){
							String alarm_time = saved_Alarm_time.get(i);
							Intent myIntent = new Intent(this, AlarmReceiver.class);
							myIntent.putExtra("alarm_message", saved_Alarm_show.get(i));
							myIntent.putExtra("flag", saved_Alarm_tone.get(i));
							final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							pendingIntent = PendingIntent.getBroadcast(this, requestCode, myIntent, PendingIntent.FLAG_ONE_SHOT);

							if(alarm_time.contains("AM")){
								int last_position=alarm_time.indexOf(" ");
								alarm_time=alarm_time.substring(0, last_position);
								int index = alarm_time.indexOf(".");
								String hour = alarm_time.substring(0, index);
								String minute = alarm_time.substring(index+1);

								Calendar timeofAlarm= Calendar.getInstance();
								timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour)%12, Integer.parseInt(minute));
								if(!timeofAlarm.before(c)) alarmManager.set(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(), pendingIntent);
								db_reminder.updateInfo("true");

							}
							if(alarm_time.contains("PM")){
								int last_position=alarm_time.indexOf(" ");
								alarm_time=alarm_time.substring(0, last_position);
								int index = alarm_time.indexOf(".");
								String hour = alarm_time.substring(0, index);
								String minute = alarm_time.substring(index+1);
								//since 24 hour format is used, a PM hour gets 12 added; 12 PM is noon and stays 12
								int hour_alarm = Integer.parseInt(hour)%12+12;
								hour=String.valueOf(hour_alarm);

								Calendar timeofAlarm= Calendar.getInstance();
								timeofAlarm.set(cur_year, cur_month, cur_day, Integer.parseInt(hour), Integer.parseInt(minute));
								if(!timeofAlarm.before(c)) alarmManager.set(AlarmManager.RTC_WAKEUP, timeofAlarm.getTimeInMillis(), pendingIntent);
								db_reminder.updateInfo("true");

							}

						}
					}

				}
			}
		}
	}
}
