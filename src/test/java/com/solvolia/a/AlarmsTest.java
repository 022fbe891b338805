package com.solvolia.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	@Before
	public void setUp() throws Exception {
		Host.up();
	}

	@Test
	public void calendarReturnsTheTappedDayOfTheShownMonth() {
		SimpleCalendarViewActivity calendar = Robolectric.buildActivity(SimpleCalendarViewActivity.class).setup().get();
		calendar.findViewById(R.id.nextMonth).performClick();
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		String month = SimpleCalendarViewActivity.months[next.get(Calendar.MONTH)];
		assertEquals(month + " " + next.get(Calendar.YEAR), ((TextView) calendar.findViewById(R.id.currentMonth)).getText().toString());

		GridView grid = (GridView) calendar.findViewById(R.id.calendar);
		// the 1st stands after one blank cell per weekday before it
		int first = next.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		if (first > 0) {
			grid.performItemClick(null, first - 1, 0);
			assertFalse(calendar.isFinishing());
		}
		grid.performItemClick(null, first + 4, 0);

		assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
		assertEquals("5-" + month + "-" + next.get(Calendar.YEAR), shadowOf(calendar).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void alarmBroadcastOpensThePopUpWithItsMessageAndTone() {
		Intent alarm = new Intent(Host.app(), AlarmReceiver.class)
				.putExtra("alarm_message", "Breakfast Show").putExtra("flag", "http://radio.example/media/alarm/Salaam_Bumper.mp3");
		new AlarmReceiver().onReceive(Host.app(), alarm);
		Intent popup = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(AlarmPopUp.class.getName(), popup.getComponent().getClassName());
		assertEquals("Breakfast Show", popup.getStringExtra("alarm_message"));
		assertEquals("http://radio.example/media/alarm/Salaam_Bumper.mp3", popup.getStringExtra("flag"));
	}
}
