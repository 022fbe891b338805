/*
 * Lets the user pick one of two named tones for an alarm whose hour and minute arrive as string
 * extras, then schedules a wake-up broadcast to AlarmReceiver at that time and closes. The chosen
 * row becomes a number in flag, carried as the "flag" string extra alongside a fixed message.
 */
package com.solvolia.a;

import android.app.AlarmManager;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Calendar;

public class AlarmRingtoneListActivity extends ListActivity {
	String[] items = {"Happy Evening Show Bumper Normal","Show Bumper Salaam NORMAL"};
	PendingIntent pendingIntent;
	String hourOfDay,minute;
	/**
	 * 1 for the first list row, 2 for the second; stays 0 until a row is chosen.
	 */
	int flag=0;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_ringtone_list);
		Intent i=getIntent();
		hourOfDay=i.getStringExtra("hourOfDay");
		minute=i.getStringExtra("minute");
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items));
	}
	public void onListItemClick(ListView l, View v, int position, long id){
		if(position == 0)
		{
			flag=1;
			// parseInt throws if either extra is missing or not a number.
			alarmSet(Integer.parseInt(hourOfDay), Integer.parseInt(minute));
			finish();
		}
		if(position == 1)
		{
			flag=2;
			alarmSet(Integer.parseInt(hourOfDay), Integer.parseInt(minute));
			finish();
		}
	}
	public void alarmSet(int hourOfDay,int minute)
	{
		Calendar calender = Calendar.getInstance();
		int cyear = calender.get(Calendar.YEAR);
		int cmonth = calender.get(Calendar.MONTH);
		int cday = calender.get(Calendar.DAY_OF_MONTH);
		// Seconds are set to zero; for example, at 21:30 choosing 07:15 gives 07:15 today, which
		// has passed, so the check below moves it to 07:15 tomorrow.
		calender.set(cyear,cmonth,cday,hourOfDay,minute,0);
		// a time that has passed today rings tomorrow
		if (calender.before(Calendar.getInstance())) {
			calender.add(Calendar.DAY_OF_MONTH, 1);
		}
		AlarmManager alarMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(AlarmRingtoneListActivity.this,AlarmReceiver.class);
		intent.putExtra("alarm_message","hello, this is alarm time");
		intent.putExtra("flag",String.valueOf(flag));
		// The fixed request code with FLAG_UPDATE_CURRENT reuses one pending intent, so scheduling
		// again replaces its extras and AlarmManager.set replaces the earlier alarm for it.
		pendingIntent = PendingIntent.getBroadcast(AlarmRingtoneListActivity.this, 192837, intent, PendingIntent.FLAG_UPDATE_CURRENT);		
		alarMgr.set(AlarmManager.RTC_WAKEUP, calender.getTimeInMillis(), pendingIntent);
	}
}
