/*
 * Lists saved alarms or reminders from DatabaseForReminder, switched by two radio buttons, and
 * lets the user delete a row or, for alarms, edit it. Choosing a mode sets alarm_type and reloads
 * the matching lists; alarm times and their ids are loaded as two lists indexed by the same row
 * position. A row click opens a dialog whose actions delete through the database and rebuild the
 * adapter, or start UpdateAlarm with the row's time and id.
 */
package com.solvolia.a;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RadioButton;

import com.solvolia.a.database.DatabaseForReminder;

import java.util.ArrayList;

public class MyAlarm_Manage extends ListActivity {
	/**
	 * Either "alarm" or "reminder"; decides which dialog a row click opens.
	 */
	String alarm_type;
	ArrayList<String> alarm_time_list = new ArrayList<String>();
	/**
	 * Read alongside alarm_time_list and indexed by the same row position.
	 */
	ArrayList<String> alarm_id_list = new ArrayList<String>();
	ArrayAdapter<String> list_adapter;
	DatabaseForReminder dbReminder;
	ArrayList<String> reminder_time_list = new ArrayList<String>();
	RadioButton rb_alarm,rb_reminder;
	public void onCreate(Bundle saveInstance)
	{
		super.onCreate(saveInstance);
		setContentView(R.layout.my_alarm_manage);
		dbReminder = new DatabaseForReminder(MyAlarm_Manage.this);
		rb_alarm = (RadioButton)findViewById(R.id.rb_alarm);
		rb_reminder = (RadioButton)findViewById(R.id.rb_reminder);
		// Fills the list at start when the alarm button begins checked.
		if(rb_alarm.isChecked())
		{
			alarm_type="alarm";
			alarm_time_list=dbReminder.getAlarmbyType(alarm_type);
			alarm_id_list=dbReminder.getAlarmIdbyType(alarm_type);
			list_adapter = new ArrayAdapter<String>(MyAlarm_Manage.this,android.R.layout.simple_list_item_1,alarm_time_list);
			setListAdapter(list_adapter);
		}
		rb_alarm.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The listener fires on both checking and unchecking, so this test makes it act
				// only when the alarm button has just become checked.
				if(rb_alarm.isChecked())
				{
					alarm_type="alarm";
					alarm_time_list=dbReminder.getAlarmbyType(alarm_type);
					alarm_id_list=dbReminder.getAlarmIdbyType(alarm_type);
					if(rb_alarm.isChecked())
					{
						list_adapter = new ArrayAdapter<String>(MyAlarm_Manage.this,android.R.layout.simple_list_item_1,alarm_time_list);
						setListAdapter(list_adapter);
					}
				}
			}
		});
		rb_reminder.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same guard for the reminder button; only reminder times are loaded, with no id
				// list.
				if(rb_reminder.isChecked())
				{
					alarm_type="reminder";
					reminder_time_list=dbReminder.getShowbyType(alarm_type);
					if(rb_reminder.isChecked())
					{
						list_adapter = new ArrayAdapter<String>(MyAlarm_Manage.this,android.R.layout.simple_list_item_1,reminder_time_list);
						setListAdapter(list_adapter);
					}
				}				
			}
		});
	}
	/**
	 * position is final so the dialog callbacks, which run later, can index the lists loaded when
	 * the row was shown.
	 */
	public void onListItemClick(ListView l, View v, final int position, long id)
	{
		if(alarm_type.equalsIgnoreCase("reminder"))
		{
			AlertDialog dialog = new AlertDialog.Builder(MyAlarm_Manage.this).create();
			dialog.setMessage("Remove Reminder? \n Are you Sure?");
			dialog.setButton("Delete Reminder", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Deletes by the row's displayed text, then reloads and sets a fresh adapter
					// so positions line up with the remaining rows.
					dbReminder.deleteSelectedReminder(reminder_time_list.get(position));
					reminder_time_list=dbReminder.getShowbyType(alarm_type);
					if(rb_reminder.isChecked())
					{
						list_adapter = new ArrayAdapter<String>(MyAlarm_Manage.this,android.R.layout.simple_list_item_1,reminder_time_list);
						setListAdapter(list_adapter);
					}
				}
			});
			// setButton and setButton2 are AlertDialog's positive and negative button slots.
			dialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
				 
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});			
			dialog.show();
		}
		if(alarm_type.equalsIgnoreCase("alarm"))
		{
			AlertDialog dialog = new AlertDialog.Builder(MyAlarm_Manage.this).create();
			dialog.setMessage("Remove Alarm? \n Are you Sure?");
			dialog.setButton("Delete Alarm", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Both alarm lists are reloaded together so the time and id at each position
					// stay paired.
					dbReminder.deleteSelectedAlarm(alarm_time_list.get(position));
					alarm_time_list=dbReminder.getAlarmbyType(alarm_type);
					alarm_id_list=dbReminder.getAlarmIdbyType(alarm_type);
					if(rb_alarm.isChecked())
					{
						list_adapter = new ArrayAdapter<String>(MyAlarm_Manage.this,android.R.layout.simple_list_item_1,alarm_time_list);
						setListAdapter(list_adapter);
					}
				}
			});
			dialog.setButton2("Edit Alarm", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					// Passes the row's time and id; this activity stays open beneath UpdateAlarm.
					Intent i = new Intent(MyAlarm_Manage.this,UpdateAlarm.class);
					i.putExtra("alarm_time",alarm_time_list.get(position));
					i.putExtra("id",alarm_id_list.get(position));
					startActivity(i);
				}
			});
			dialog.show();
		}
	}
}
