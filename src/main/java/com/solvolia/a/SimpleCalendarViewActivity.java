package com.solvolia.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Month grid for picking a date. A tapped day finishes with RESULT_OK and the date in the "data"
 * extra as "day-MonthName-year", the form that MyAlarm.getDay and MyService parse.
 */
public class SimpleCalendarViewActivity extends Activity implements View.OnClickListener {

	static final String[] months = {"January", "February", "March", "April", "May", "June",
			"July", "August", "September", "October", "November", "December"};
	TextView currentMonth;
	Button prevMonth, nextMonth;
	GridView calendarView;
	Calendar calendar;
	ArrayList<String> day_list = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_calendar_view);
		calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		currentMonth = (TextView) findViewById(R.id.currentMonth);
		prevMonth = (Button) findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(this);
		nextMonth = (Button) findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(this);
		calendarView = (GridView) findViewById(R.id.calendar);
		calendarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the blank cells before the first day of the month pick nothing
				if (day_list.get(position).length() == 0) {
					return;
				}
				Intent data = new Intent();
				data.putExtra("data", day_list.get(position) + "-" + months[calendar.get(Calendar.MONTH)]
						+ "-" + calendar.get(Calendar.YEAR));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		showMonth();
	}

	public void onClick(View v) {
		if (v == prevMonth) {
			calendar.add(Calendar.MONTH, -1);
		}
		if (v == nextMonth) {
			calendar.add(Calendar.MONTH, 1);
		}
		showMonth();
	}

	// one cell per day, after a blank cell for each weekday before the 1st
	public void showMonth() {
		currentMonth.setText(months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR));
		day_list.clear();
		for (int i = Calendar.SUNDAY; i < calendar.get(Calendar.DAY_OF_WEEK); i++) {
			day_list.add("");
		}
		for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			day_list.add(String.valueOf(day));
		}
		calendarView.setAdapter(new ArrayAdapter<String>(this, R.layout.calendar_day_gridcell,
				R.id.calendar_day_gridcell, day_list));
	}
}
