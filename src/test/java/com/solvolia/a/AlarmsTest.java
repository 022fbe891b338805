/*
 * Robolectric tests that drive the alarm and reminder screens, the scheduling service, the ringing
 * pop-up, the quick alarm list and the month calendar through their real views and dialogs. Each
 * test checks the outcome in the reminder table, in started intents, in the alarms handed to
 * AlarmManager or in the media player's shadow. Every test starts after Host.up() with one stored
 * city and a fresh reminder handle. The helpers idle the main looper after each tap so that posted
 * work has run before anything is read. The calendar is driven through a hand-made result round
 * trip wrapped in the caller's lifecycle calls.
 */
package com.solvolia.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolia.a.database.DatabaseForMyFm;
import com.solvolia.a.database.DatabaseForReminder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import station.RadioServices;

/** Jobs 7 to 15: alarm tabs, scheduling, the calendar, managing, editing, the service, the ring. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	/**
	 * The two tone addresses the tests expect to be offered, in this order; the spinner shows each
	 * by its file name without extension, and the service test alternates them by row index so
	 * each scheduled alarm can be traced to its own row.
	 */
	static final String FIRST_TONE = "http://radio.example/media/alarm/Happy_Evening_Bumper.mp3";
	static final String SECOND_TONE = "http://radio.example/media/alarm/Salaam_Bumper.mp3";
	/**
	 * Shared reminder table handle, written by the seeding tests and read back by rows().
	 */
	DatabaseForReminder reminders;

	@Before
	public void setUp() throws Exception {
		Host.up();
		// The stored city decides which shows the reminder spinner offers;
		// reminderWithoutAShowIsRefused switches it to one for which no show is offered.
		new DatabaseForMyFm(Host.app()).insertCity("Jaipur");
		reminders = new DatabaseForReminder(Host.app());
	}

	/**
	 * Idling after the click lets dialogs, toasts and other main-looper work posted by the handler
	 * finish before the caller asserts.
	 */
	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Host.idle();
	}

	/**
	 * Hour is 24-hour; the screen shows its own format, so 19 and 30 read back as "7.30 PM".
	 */
	private static void pickTime(Activity screen, int hour, int minute) {
		click(screen, R.id.text_time_value);
		// The tap on the time label has just shown the picker, so it is the latest dialog.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * String.valueOf on every adapter item lets spinners and lists of any item type be compared as
	 * plain strings.
	 */
	private static List<String> items(Activity screen, int id) {
		AdapterView<?> view = (AdapterView<?>) screen.findViewById(id);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < view.getCount(); i++) {
			items.add(String.valueOf(view.getItemAtPosition(i)));
		}
		return items;
	}

	/** Each stored row as type|time|day option|date|tone|show|state. */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// Index i joins the i-th entry of each column list, so the getters must return rows in the
		// same order and with equal length.
		for (int i = 0; i < reminders.getAlarmType().size(); i++) {
			rows.add(reminders.getAlarmType().get(i) + "|" + reminders.getAlarmTime().get(i) + "|"
					+ reminders.getRbValue().get(i) + "|" + reminders.getDate().get(i) + "|"
					+ reminders.getAlarm_tone().get(i) + "|" + reminders.getAlarmShow().get(i) + "|"
					+ reminders.getAlarmState().get(i));
		}
		return rows;
	}

	/**
	 * Returns the latest alert's message after pressing its positive button; the message is read
	 * first because the click dismisses the dialog.
	 */
	private static String confirm(Activity screen) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		return message;
	}

	@Test
	public void alarmTabsShowManageAndSchedule() {
		// Only the tags "first" and "third" are checked, each for its label and the activity its
		// content intent opens.
		ShadowTabHost tabs = shadowOf(Host.open(AlarmManageSetting.class, null).tabHost);
		assertEquals("Manage Alarm", shadowOf(tabs.getSpecByTag("first")).getIndicatorLabel());
		assertEquals(MyAlarm_Manage.class.getName(), shadowOf(tabs.getSpecByTag("first")).getContentAsIntent().getComponent().getClassName());
		assertEquals("Schedule Alarm", shadowOf(tabs.getSpecByTag("third")).getIndicatorLabel());
		assertEquals(MyAlarm.class.getName(), shadowOf(tabs.getSpecByTag("third")).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void scheduleAlarmSavesTheRowAndStartsTheService() {
		// Two throwaway screens check the label format at the edges: 12:30 reads "12.30 PM", and
		// 0:05 reads "12.5 AM" with the midnight hour as 12 and the minute unpadded.
		int[][] picked = { { 12, 30 }, { 0, 5 } };
		String[] labels = { "12.30 PM", "12.5 AM" };
		for (int i = 0; i < picked.length; i++) {
			MyAlarm other = Host.open(MyAlarm.class, null);
			pickTime(other, picked[i][0], picked[i][1]);
			assertEquals(labels[i], ((TextView) other.findViewById(R.id.text_time_value)).getText().toString());
		}
		MyAlarm alarm = Host.open(MyAlarm.class, null);
		// The tone spinner is only filled when the tone list loads, which the offline tests below
		// rely on.
		assertEquals(Arrays.asList("Happy_Evening_Bumper", "Salaam_Bumper"), items(alarm, R.id.spn_alarm));
		pickTime(alarm, 19, 30);
		assertEquals("7.30 PM", ((TextView) alarm.findViewById(R.id.text_time_value)).getText().toString());
		// Daily is stored as day option "3"; the service test uses "1" for Monday to Saturday, "2"
		// for Sunday and "4" for a picked date.
		click(alarm, R.id.rb_daily);
		click(alarm, R.id.btn_add);

		// With no date picked the date column holds "false", an alarm's show column holds "Wake
		// Up", and the state stays "false" until the service schedules the row.
		assertEquals(Arrays.asList("alarm|7.30 PM|3|false|" + FIRST_TONE + "|Wake Up|false"), rows());
		assertEquals(MyService.class.getName(), shadowOf(alarm).getNextStartedService().getComponent().getClassName());
		// The confirmation only appears after the row is saved and the service started, and
		// pressing it closes the screen.
		assertEquals("Alarm Scheduled", confirm(alarm));
		assertTrue(alarm.isFinishing());
	}

	@Test
	public void addRefusesNoTimeNoDateNoToneAndNoNetwork() {
		MyAlarm alarm = Host.open(MyAlarm.class, null);
		// The time check comes first: with no time set, nothing else is checked.
		click(alarm, R.id.btn_add);
		assertEquals("Please select alarm time", ShadowToast.getTextOfLatestToast());
		pickTime(alarm, 6, 5);
		// The date option without a picked date is refused even though a time is set.
		click(alarm, R.id.rb_date);
		click(alarm, R.id.btn_add);
		assertEquals("Please set date for Alarm", ShadowToast.getTextOfLatestToast());

		// With the radio services stopped the tone list can't load, so a fresh screen warns about
		// the connection and then refuses to add without a tone.
		RadioServices.stop();
		alarm = Host.open(MyAlarm.class, null);
		assertEquals("Check Internet Connection.", ShadowToast.getTextOfLatestToast());
		pickTime(alarm, 6, 5);
		click(alarm, R.id.btn_add);
		assertEquals("Select ringtone for alarm", ShadowToast.getTextOfLatestToast());

		// Fully offline, add neither asks for a tone nor saves; it closes the screen and the table
		// stays empty.
		Host.offline();
		alarm = Host.open(MyAlarm.class, null);
		assertEquals("Check Internet Connection.", ShadowToast.getTextOfLatestToast());
		click(alarm, R.id.btn_add);
		assertEquals("Unable to set alarm due to internet connection", ShadowToast.getTextOfLatestToast());
		assertTrue(alarm.isFinishing());
		assertTrue(rows().isEmpty());
	}

	@Test
	public void scheduleReminderForAShowOfTheChosenDay() {
		MyAlarm reminder = Host.open(MyAlarm.class, null);
		click(reminder, R.id.rb_reminder);
		assertEquals(View.VISIBLE, reminder.findViewById(R.id.layout_select_show).getVisibility());
		// Without a day picked the spinner lists the city's weekday shows; choosing Sunday narrows
		// it to Sunday's show.
		assertEquals(Arrays.asList("Pink City Mornings-8.0 AM", "Lunch Box-12.0 PM"), items(reminder, R.id.spn_select_show));
		click(reminder, R.id.rb_sun);
		assertEquals(Arrays.asList("Sunday Sufi-6.0 PM"), items(reminder, R.id.spn_select_show));
		click(reminder, R.id.btn_add);

		// A reminder takes its time from the chosen show's label, "6.0 PM", and stores the whole
		// label in the show column, with day option "2" for Sunday.
		assertEquals(Arrays.asList("reminder|6.0 PM|2|false|" + FIRST_TONE + "|Sunday Sufi-6.0 PM|false"), rows());
		assertEquals("Reminder Scheduled", confirm(reminder));
	}

	@Test
	public void reminderWithoutAShowIsRefused() {
		// Changes the stored city to one whose show list is empty in these tests.
		new DatabaseForMyFm(Host.app()).updateInfo("Kota");
		MyAlarm reminder = Host.open(MyAlarm.class, null);
		click(reminder, R.id.rb_reminder);
		click(reminder, R.id.btn_add);
		assertEquals("Select Show for Reminder", ShadowToast.getTextOfLatestToast());
		assertTrue(rows().isEmpty());
	}

	/** Taps the 5th in the calendar that the screen started and hands the result back to it. */
	private static String pickFifth(ActivityController<? extends Activity> screen) {
		// Robolectric does not return results by itself, so the helper takes the pending
		// start-for-result request and opens the calendar with its intent.
		ShadowActivity.IntentForResult request = shadowOf(screen.get()).getNextStartedActivityForResult();
		assertEquals(SimpleCalendarViewActivity.class.getName(), request.intent.getComponent().getClassName());
		// day_list.indexOf("5") finds the cell of the 5th whatever number of blank cells precede
		// it.
		SimpleCalendarViewActivity calendar = Host.open(SimpleCalendarViewActivity.class, request.intent);
		((GridView) calendar.findViewById(R.id.calendar)).performItemClick(null, calendar.day_list.indexOf("5"), 0);
		// The caller is paused and stopped before the result arrives and restarted after, the
		// order a real return from another activity follows.
		screen.pause().stop();
		shadowOf(screen.get()).receiveResult(request.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		screen.restart().resume();
		Host.idle();
		return shadowOf(calendar).getResultIntent().getStringExtra("data");
	}

	/**
	 * The controller is kept so pickFifth can move this screen through its lifecycle.
	 */
	@Test
	public void datePickedInTheCalendarIsStoredAndPicksTheShows() {
		ActivityController<MyAlarm> screen = Robolectric.buildActivity(MyAlarm.class).setup();
		MyAlarm alarm = screen.get();
		Host.idle();
		pickTime(alarm, 7, 45);
		click(alarm, R.id.rb_date);
		String date = pickFifth(screen);
		// The calendar opens on the current month, so the expected pick is the 5th of this month.
		Calendar fifth = Calendar.getInstance();
		fifth.set(Calendar.DAY_OF_MONTH, 5);
		assertEquals(calendarDate(fifth), date);
		// The first listed show follows that date's weekday: Sunday, Saturday and other days each
		// offer their own show.
		int weekday = fifth.get(Calendar.DAY_OF_WEEK);
		assertEquals(weekday == Calendar.SUNDAY ? "Sunday Sufi-6.0 PM" : weekday == Calendar.SATURDAY
				? "Jaipur Weekend-11.45 AM" : "Pink City Mornings-8.0 AM", items(alarm, R.id.spn_select_show).get(0));
		click(alarm, R.id.btn_add);
		// A picked date is stored as day option "4" with the calendar's string in the date column.
		assertEquals(Arrays.asList("alarm|7.45 AM|4|" + date + "|" + FIRST_TONE + "|Wake Up|false"), rows());
	}

	@Test
	public void manageListsAlarmsAndRemindersAndOffersTheirActions() {
		// Two alarms and two reminders, so the list has to filter by type.
		reminders.insertReminder("alarm", "7.30 AM", "1", "false", FIRST_TONE, "Wake Up", "false");
		reminders.insertReminder("alarm", "9.0 PM", "3", "false", FIRST_TONE, "Wake Up", "false");
		reminders.insertReminder("reminder", "8.0 AM", "1", "false", FIRST_TONE, "Pink City Mornings-8.0 AM", "false");
		reminders.insertReminder("reminder", "12.0 PM", "1", "false", FIRST_TONE, "Lunch Box-12.0 PM", "false");
		MyAlarm_Manage manage = Host.open(MyAlarm_Manage.class, null);
		ListView list = manage.getListView();
		// By default only alarms are listed, each by its time.
		assertEquals(Arrays.asList("7.30 AM", "9.0 PM"), items(manage, android.R.id.list));

		// Position 1 is the second alarm, stored second, so its id extra is "2".
		list.performItemClick(null, 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Edit Alarm", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		Intent edit = shadowOf(manage).getNextStartedActivity();
		assertEquals(UpdateAlarm.class.getName(), edit.getComponent().getClassName());
		assertEquals("9.0 PM", edit.getStringExtra("alarm_time"));
		assertEquals("2", edit.getStringExtra("id"));

		list.performItemClick(null, 0, 0);
		// The positive button deletes; the list drops the row at once.
		assertEquals("Delete Alarm", confirmButton());
		assertEquals(Arrays.asList("9.0 PM"), items(manage, android.R.id.list));

		// The reminder option switches the list to reminders, each shown by its show label.
		click(manage, R.id.rb_reminder);
		assertEquals(Arrays.asList("Pink City Mornings-8.0 AM", "Lunch Box-12.0 PM"), items(manage, android.R.id.list));
		list.performItemClick(null, 0, 0);
		assertEquals("Delete Reminder", confirmButton());
		assertEquals(Arrays.asList("Lunch Box-12.0 PM"), items(manage, android.R.id.list));
		// The negative button on a reminder's dialog changes nothing: the screen stays open and of
		// the four rows only the two deleted are gone.
		list.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(manage.isFinishing());
		assertEquals(2, rows().size());
	}

	/**
	 * Returns the positive button's label and then presses it, so a test can check what the button
	 * said and what it did.
	 */
	private static CharSequence confirmButton() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence text = dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		return text;
	}

	@Test
	public void editRewritesTheAlarmRowAndReturnsToTheTabs() {
		reminders.insertReminder("alarm", "7.30 AM", "1", "false", FIRST_TONE, "Wake Up", "false");
		reminders.insertReminder("alarm", "9.0 PM", "3", "false", SECOND_TONE, "Wake Up", "true");
		// The screen is told which row to load by the id extra alone, here the second row.
		Intent intent = new Intent(Host.app(), UpdateAlarm.class).putExtra("alarm_time", "9.0 PM").putExtra("id", "2");
		ActivityController<UpdateAlarm> screen = Robolectric.buildActivity(UpdateAlarm.class, intent).setup();
		UpdateAlarm edit = screen.get();
		Host.idle();
		// Time, day option and tone are all loaded from row 2, the one stored with SECOND_TONE and
		// daily.
		assertEquals("9.0 PM", ((TextView) edit.findViewById(R.id.text_time_value)).getText().toString());
		assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.rb_daily)).isChecked());
		assertEquals("Salaam_Bumper", ((AdapterView<?>) edit.findViewById(R.id.spn_alarm)).getSelectedItem());

		pickTime(edit, 12, 10);
		click(edit, R.id.rb_date);
		String date = pickFifth(screen);
		((AdapterView<?>) edit.findViewById(R.id.spn_alarm)).setSelection(0);
		Host.idle();
		click(edit, R.id.btn_add);

		// Only the edited row changes: it gets the new time, day option "4" with the picked date,
		// the first tone, and its state back to "false" so the service schedules it again.
		assertEquals(Arrays.asList("alarm|7.30 AM|1|false|" + FIRST_TONE + "|Wake Up|false",
				"alarm|12.10 PM|4|" + date + "|" + FIRST_TONE + "|Wake Up|false"), rows());
		assertEquals(MyService.class.getName(), shadowOf(edit).getNextStartedService().getComponent().getClassName());
		Intent back = shadowOf(edit).getNextStartedActivity();
		assertEquals(AlarmManageSetting.class.getName(), back.getComponent().getClassName());
		// Masking keeps other flags on the intent from failing the check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void editOfflineShowsTheToastsAndKeepsTheRow() {
		reminders.insertReminder("alarm", "9.0 PM", "3", "false", SECOND_TONE, "Wake Up", "true");
		Host.offline();
		UpdateAlarm edit = Host.open(UpdateAlarm.class,
				new Intent(Host.app(), UpdateAlarm.class).putExtra("alarm_time", "9.0 PM").putExtra("id", "1"));
		assertEquals("Check Internet Connection.", ShadowToast.getTextOfLatestToast());
		click(edit, R.id.btn_add);
		assertEquals("Unable to update alarm due to internet connection", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertEquals(Arrays.asList("alarm|9.0 PM|3|false|" + SECOND_TONE + "|Wake Up|true"), rows());
	}

	/**
	 * AlarmManager whose shadow lists every alarm the code under test set.
	 */
	private static AlarmManager alarmManager() {
		return (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
	}

	/** The time today and the tone of the alarm that the service set for the row showing `show`, or null. */
	private static String scheduled(String show) {
		String found = null;
		// Each scheduled alarm's saved intent carries the row's show in alarm_message and its tone
		// in flag.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
			Intent ring = shadowOf(alarm.operation).getSavedIntent();
			if (show.equals(ring.getStringExtra("alarm_message"))) {
				Calendar at = Calendar.getInstance();
				at.setTimeInMillis(alarm.getTriggerAtMs());
				// Every alarm found for a row must trigger today.
				assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
				// A second alarm carrying the same show fails here, so the service sets at most
				// one per row.
				assertNull("one alarm a row", found);
				// E.g. a row rung at 23:55 with the second tone yields "23:55 " plus that tone,
				// the form the service test builds.
				found = hourMinute(at) + " " + ring.getStringExtra("flag");
			}
		}
		return found;
	}

	/** The day as the calendar hands it back: "day-MonthName-year". */
	private static String calendarDate(Calendar day) {
		// Month names come from the calendar's own table by zero-based Calendar.MONTH, so this
		// string equals what the calendar returns for that day.
		return day.get(Calendar.DAY_OF_MONTH) + "-" + SimpleCalendarViewActivity.months[day.get(Calendar.MONTH)] + "-" + day.get(Calendar.YEAR);
	}

	/**
	 * Hour and minute are unpadded, so 0:05 gives "0:5", matching the keys passed to due().
	 */
	private static String hourMinute(Calendar at) {
		return at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE);
	}

	/** "h:m" when that time today is still to come, else null: a time passed is not set. */
	private static String due(String time) {
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.split(":")[0]));
		at.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]));
		// Second 59 keeps a time in the current minute counted as still to come: at 19:30:10,
		// due("19:30") becomes 19:30:59, is not before now, and returns "19:30".
		at.set(Calendar.SECOND, 59);
		return at.before(Calendar.getInstance()) ? null : time;
	}

	@Test
	public void serviceSchedulesEveryRowDueTodayOnceADay() {
		Calendar today = Calendar.getInstance();
		// The Sunday rows are expected only on a Sunday, the Monday-to-Saturday rows on every
		// other day.
		boolean sunday = today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
		String date = calendarDate(today);
		// A date row for tomorrow must never be set today.
		today.add(Calendar.DAY_OF_MONTH, 1);
		String tomorrow = calendarDate(today);
		// Columns: type, time, day option, date, show, and the expected "h:m" today or null; due()
		// already nulls times that have passed.
		String[][] rows = {
				{ "alarm", "6.45 AM", "1", "false", "Mon-Sat A", sunday ? null : due("6:45") },
				{ "alarm", "11.10 PM", "1", "false", "Mon-Sat B", sunday ? null : due("23:10") },
				{ "alarm", "6.50 AM", "2", "false", "Sunday A", sunday ? due("6:50") : null },
				{ "alarm", "11.0 PM", "2", "false", "Sunday B", sunday ? due("23:0") : null },
				{ "alarm", "7.30 AM", "3", "false", "Daily A", due("7:30") },
				{ "alarm", "11.55 PM", "3", "false", "Daily B", due("23:55") },
				{ "alarm", "12.5 AM", "3", "false", "Midnight", due("0:5") },
				{ "alarm", "8.0 PM", "4", tomorrow, "Tomorrow", null },
				{ "alarm", "7.30 PM", "4", date, "Today A", due("19:30") },
				{ "alarm", "8.15 AM", "4", date, "Today B", due("8:15") },
				{ "reminder", "8.0 AM", "1", "false", "Morning Show", sunday ? null : due("8:0") },
				{ "reminder", "9.0 PM", "1", "false", "Night Show", sunday ? null : due("21:0") },
				{ "reminder", "10.0 AM", "2", "false", "Sunday Show", sunday ? due("10:0") : null },
				{ "reminder", "4.0 PM", "2", "false", "Sunday Late Show", sunday ? due("16:0") : null },
				{ "reminder", "12.15 PM", "3", "false", "Noon", due("12:15") },
				{ "reminder", "6.0 PM", "3", "false", "Drive Time", due("18:0") },
				{ "reminder", "9.30 AM", "4", date, "Today Show", due("9:30") },
				{ "reminder", "5.30 PM", "4", date, "Today Late Show", due("17:30") } };
		for (int i = 0; i < rows.length; i++) {
			// Even rows get the first tone and odd rows the second, so the flag on each alarm
			// shows which row it came from.
			reminders.insertReminder(rows[i][0], rows[i][1], rows[i][2], rows[i][3], i % 2 == 0 ? FIRST_TONE : SECOND_TONE, rows[i][4], "false");
		}
		MyService service = Robolectric.buildService(MyService.class).create().get();
		// startservice is called directly on the created service; the test needs no start command.
		service.startservice();
		for (int i = 0; i < rows.length; i++) {
			// Each row is matched by its show; every row, not only the due ones, is checked, so a
			// row set when it shouldn't be fails too.
			assertEquals(rows[i][4], rows[i][5] == null ? null : rows[i][5] + " " + (i % 2 == 0 ? FIRST_TONE : SECOND_TONE),
					scheduled(rows[i][4]));
		}
		// After one pass no state is "false", so every row is marked whether or not it was set
		// today.
		assertFalse(reminders.getAlarmState().contains("false"));

		// a new day sets the states back, and the rows due are handed on again
		cancelAll();
		// A second pass on the same day must not set marked rows again.
		service.startservice();
		assertNull(scheduled("Daily A"));
		// A previous date unlike today's makes the service treat the next pass as a new day and
		// set the states back.
		service.prev_date = "1-0-2000";
		service.startservice();
		assertNull(scheduled("Daily A"));
		assertEquals("23:55 " + SECOND_TONE, scheduled("Daily B"));

		// so does a service started again, which can't tell the day of the states it finds
		cancelAll();
		assertFalse(reminders.getAlarmState().contains("false"));
		Robolectric.buildService(MyService.class).create().get().startservice();
		assertEquals("23:55 " + SECOND_TONE, scheduled("Daily B"));
	}

	/**
	 * Cancels every alarm on record so scheduled() only sees what the next pass sets.
	 */
	private static void cancelAll() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
			alarmManager().cancel(alarm.operation);
		}
	}

	@Test
	public void alarmRingsInThePopUpUntilCancelled() throws Exception {
		// Two daily rows with different tones and shows, so the pop-up can be traced to one of
		// them.
		reminders.insertReminder("alarm", "11.30 AM", "3", "false", FIRST_TONE, "Early Riser", "false");
		reminders.insertReminder("alarm", "11.45 AM", "3", "false", SECOND_TONE, "Wake Up", "false");
		Robolectric.buildService(MyService.class).create().get().startservice();
		// the later of the two rows' alarms rings
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
		assertEquals(2, alarms.size());
		// Firing the PendingIntent with the latest trigger sends the broadcast that opens the
		// pop-up.
		Collections.max(alarms, Comparator.comparingLong(ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs)).operation.send();
		Host.idle();
		// The receiver started the pop-up, and that intent is used to open it.
		Intent ring = shadowOf(Host.app()).getNextStartedActivity();
		AlarmPopUp popup = Host.open(AlarmPopUp.class, ring);

		assertEquals("Wake Up", ((TextView) popup.findViewById(R.id.text_show_name)).getText().toString());
		// The row's tone is played on the alarm stream rather than the media stream.
		assertEquals(DataSource.toDataSource(popup, android.net.Uri.parse(SECOND_TONE)), shadowOf(popup.mMediaPlayer).getDataSource());
		assertEquals(AudioManager.STREAM_ALARM, shadowOf(popup.mMediaPlayer).getTheAudioStreamType());
		assertTrue(popup.mMediaPlayer.isPlaying());
		// Cancel stops the player and closes the pop-up.
		click(popup, R.id.btn_cancel);
		assertFalse(popup.mMediaPlayer.isPlaying());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void popUpRingsTheSavedRingtoneWhenTheToneFailsAndStopsWhenLeftWithBack() {
		Intent ring = new Intent(Host.app(), AlarmPopUp.class).putExtra("alarm_message", "Wake Up").putExtra("flag", SECOND_TONE);
		// Setting this data source throws, so the pop-up must fall back to the phone's saved
		// ringtone setting.
		ShadowMediaPlayer.addException(DataSource.toDataSource(Host.app(), android.net.Uri.parse(SECOND_TONE)), new IOException("no reply"));
		ActivityController<AlarmPopUp> screen = Robolectric.buildActivity(AlarmPopUp.class, ring).setup();
		AlarmPopUp popup = screen.get();
		assertEquals(DataSource.toDataSource(popup, android.net.Uri.parse("content://settings/system/ringtone")),
				shadowOf(popup.mMediaPlayer).getDataSource());
		assertTrue(popup.mMediaPlayer.isPlaying());
		popup.onBackPressed();
		// Back and a full teardown must release the player, leaving it in END.
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(popup.mMediaPlayer).getState());
	}

	@Test
	public void popUpPlaysTheSavedRingtoneOfflineAndNothingAtAlarmVolumeZero() {
		Intent ring = new Intent(Host.app(), AlarmPopUp.class).putExtra("alarm_message", "Wake Up").putExtra("flag", SECOND_TONE);
		// Offline the pop-up plays the saved ringtone instead of the streamed tone.
		Host.offline();
		AlarmPopUp popup = Host.open(AlarmPopUp.class, ring);
		assertEquals(DataSource.toDataSource(popup, android.net.Uri.parse("content://settings/system/ringtone")),
				shadowOf(popup.mMediaPlayer).getDataSource());
		assertTrue(popup.mMediaPlayer.isPlaying());

		((AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
		assertFalse(Host.open(AlarmPopUp.class, ring).mMediaPlayer.isPlaying());
	}

	@Test
	public void quickAlarmSetsAOneShotAlarmTodayAtTheGivenTime() {
		// Hour and minute arrive as strings, as the receiving screen reads them.
		Intent intent = new Intent(Host.app(), AlarmRingtoneListActivity.class).putExtra("hourOfDay", "21").putExtra("minute", "5");
		AlarmRingtoneListActivity list = Host.open(AlarmRingtoneListActivity.class, intent);
		// Tapping position 1 is expected to hand flag "2" to the receiver.
		list.getListView().performItemClick(null, 1, 0);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager()).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals("21:5", hourMinute(at));
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
		assertEquals("2", broadcast.getStringExtra("flag"));
		assertTrue(list.isFinishing());

		// a time that has passed today rings tomorrow
		intent.putExtra("hourOfDay", "9");
		// The same intent, now with hour 9, opens a fresh list; the tap sets a new one-shot alarm.
		Host.open(AlarmRingtoneListActivity.class, intent).getListView().performItemClick(null, 0, 0);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		at.setTimeInMillis(shadowOf(alarmManager()).getNextScheduledAlarm().getTriggerAtMs());
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals("9:5", hourMinute(at));
	}

	@Test
	public void calendarReturnsTheTappedDayOfTheShownMonth() {
		// The calendar opens on the current month.
		SimpleCalendarViewActivity calendar = Host.open(SimpleCalendarViewActivity.class, null);
		click(calendar, R.id.nextMonth);
		Calendar next = Calendar.getInstance();
		// Setting day 1 before adding a month keeps a day like the 31st from rolling past the next
		// month.
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		String month = SimpleCalendarViewActivity.months[next.get(Calendar.MONTH)];
		assertEquals(month + " " + next.get(Calendar.YEAR), ((TextView) calendar.findViewById(R.id.currentMonth)).getText().toString());

		GridView grid = (GridView) calendar.findViewById(R.id.calendar);
		// the 1st stands after one blank cell per weekday before it
		int first = next.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		if (first > 0) {
			// The last blank cell is tapped first and must not close the calendar.
			grid.performItemClick(null, first - 1, 0);
			assertFalse(calendar.isFinishing());
		}
		grid.performItemClick(null, first + 4, 0);

		assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
		// The result names the month shown after the tap on next, not the current one.
		assertEquals("5-" + month + "-" + next.get(Calendar.YEAR), shadowOf(calendar).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void alarmBroadcastOpensThePopUpWithItsMessageAndTone() {
		Intent alarm = new Intent(Host.app(), AlarmReceiver.class)
				.putExtra("alarm_message", "Breakfast Show").putExtra("flag", SECOND_TONE);
		// onReceive is called directly with the app as context; the started activity shows on the
		// app's shadow.
		new AlarmReceiver().onReceive(Host.app(), alarm);
		Intent popup = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(AlarmPopUp.class.getName(), popup.getComponent().getClassName());
		assertEquals("Breakfast Show", popup.getStringExtra("alarm_message"));
		assertEquals(SECOND_TONE, popup.getStringExtra("flag"));
	}
}
