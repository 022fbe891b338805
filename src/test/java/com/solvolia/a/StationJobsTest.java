package com.solvolia.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solvolia.a.database.DatabaseForMyFm;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import station.RadioServices;

/** Jobs 1 to 6: splash, sign-up, home, city setting, connect, message, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {

	@Before
	public void setUp() throws Exception {
		Host.up();
	}

	@After
	public void tearDown() {
		// The list is static and outlives each test, so it is emptied here and the size checks of
		// the next test start from zero.
		RadioServices.registrations.clear();
	}

	@Test
	public void backDuringTheSplashStopsTheToneAndOpensNothing() throws Exception {
		SplashScreenActivity splash = Host.open(SplashScreenActivity.class, null);
		assertTrue(SplashScreenActivity.mp.isPlaying());
		splash.onBackPressed();
		assertFalse(SplashScreenActivity.mp.isPlaying());
		// Joining the thread waits out the splash time, so the null below shows that back
		// cancelled the move to the next screen, not that the move had yet to come.
		splash.splashThread.join();
		assertNull(Host.started(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashBuffersTheToneOffTheMainThreadAndBackBeforeItArrivesKeepsItSilent() throws Exception {
		// Duration 1000 ms and preparation delay 3000 ms: the tone can start only after the main
		// looper's clock has moved on 3000 ms, as the next lines check.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 3000));
		SplashScreenActivity splash = Host.open(SplashScreenActivity.class, null);
		assertFalse(SplashScreenActivity.mp.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertTrue(SplashScreenActivity.mp.isPlaying());
		splash.onBackPressed();

		// back while the tone list is still on its way
		List<Runnable> held = Host.holdTasks();
		// With tasks held, the screen's request for the tone list has not run when back is
		// pressed. runHeld then delivers it, and the 3000 ms idle would be long enough for the
		// tone to start.
		splash = Host.open(SplashScreenActivity.class, null);
		splash.onBackPressed();
		Host.runHeld(held);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertFalse(SplashScreenActivity.mp.isPlaying());
	}

	/**
	 * Fills every field except a birth date, chooses spinner position 9 (which the sign-up test
	 * expects to be stored as Jaipur) and taps submit. It returns the form so callers can check
	 * what it started.
	 */
	private static UserRegistration signUp(String first, String email) {
		UserRegistration form = Host.open(UserRegistration.class, null);
		((EditText) form.findViewById(R.id.et_first_name)).setText(first);
		((EditText) form.findViewById(R.id.et_last_name)).setText("Sharma");
		((EditText) form.findViewById(R.id.et_email_id)).setText(email);
		((Spinner) form.findViewById(R.id.spn_city)).setSelection(9);
		// Lets what the selection posted run before the tap reads the form.
		Host.idle();
		form.findViewById(R.id.btn_submit).performClick();
		Host.idle();
		return form;
	}

	@Test
	public void signUpRegistersStoresTheCityAndOpensHome() {
		// Tasks are held from the start, so the registration task queues instead of running inside
		// the tap.
		List<Runnable> held = Host.holdTasks();
		UserRegistration form = signUp("Asha", "asha@mail.example");
		// the tap sends nothing itself: the request waits for its background task
		assertTrue(RadioServices.registrations.isEmpty());
		assertNull(Host.started(form));
		Host.runHeld(held);
		assertEquals(1, RadioServices.registrations.size());
		assertEquals("asha@mail.example", RadioServices.registrations.get(0).get("email_id"));
		// The helper enters no birth date, yet the request carries this one.
		assertEquals("1930-1-1", RadioServices.registrations.get(0).get("dob"));
		assertEquals("Jaipur", new DatabaseForMyFm(form).getCity());
		assertEquals(MyFmActivity.class.getName(), Host.started(form));

		// opened again with a city stored, it goes straight home
		assertEquals(MyFmActivity.class.getName(), Host.started(Host.open(UserRegistration.class, null)));
	}

	@Test
	public void signUpRefusesEmptyFieldsBadEmailsFailedRepliesAndNoNetwork() {
		assertNull(Host.started(signUp("", "asha@mail.example")));
		assertEquals("Fill all fields properly", ShadowToast.getTextOfLatestToast());
		signUp("Asha", "asha-at-mail");
		assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
		assertTrue(RadioServices.registrations.isEmpty());

		// With the server gone, the request fails: the form shows Try Again, stays open and stores
		// no city.
		RadioServices.stop();
		UserRegistration form = signUp("Asha", "asha@mail.example");
		assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
		assertNull(Host.started(form));
		assertEquals(0, new DatabaseForMyFm(form).getDbCount());

		// The services are still down here. With no active network as well, the toast is the
		// network one rather than Try Again.
		Host.offline();
		signUp("Asha", "asha@mail.example");
		assertEquals("Unable to register due to internet connection", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each ticker item is a pair of text views, title then info, read here as title/info.
	 */
	private static String tickerItem(MyFmActivity home, int item) {
		LinearLayout pair = (LinearLayout) ((ViewFlipper) home.findViewById(R.id.flipper)).getChildAt(item);
		return ((TextView) pair.getChildAt(0)).getText() + "/" + ((TextView) pair.getChildAt(1)).getText();
	}

	@Test
	public void homeTickerShowsTheCityItemsAndIconsOpenTheirScreens() throws Exception {
		new DatabaseForMyFm(Host.app()).insertCity("Ahmedabad");
		MyFmActivity home = Host.open(MyFmActivity.class, null);
		assertEquals(2, ((ViewFlipper) home.findViewById(R.id.flipper)).getChildCount());
		assertEquals("Breakfast Show/Wake up with the city, 7 to 11 AM", tickerItem(home, 0));
		assertEquals("Evening Drive/The ride home, 5 to 9 PM", tickerItem(home, 1));

		// The two arrays go by index: a tap on icons[i] must start screens[i]. Host.started takes
		// that start off the screen's queue, so each pass sees only its own tap.
		int[] icons = {R.id.iv_my_alarm, R.id.iv_connect, R.id.iv_msg, R.id.iv_downloads, R.id.img_setting};
		Class<?>[] screens = {AlarmManageSetting.class, FacebookWallPostActivity.class, MyMessage.class,
				MyDownloads.class, CitySettingScreen.class};
		for (int i = 0; i < icons.length; i++) {
			home.findViewById(icons[i]).performClick();
			assertEquals(screens[i].getName(), Host.started(home));
		}

		// back on the home screen stops the launch tone that the splash started
		SplashScreenActivity splash = Host.open(SplashScreenActivity.class, null);
		splash.splashThread.interrupt();
		splash.splashThread.join();
		// The controller is kept so the screen can be paused and stopped at the end.
		ActivityController<MyFmActivity> screen = Robolectric.buildActivity(MyFmActivity.class).setup();
		Host.idle();
		home = screen.get();
		// The player is static and still plays the splash's tone, because ending the splash thread
		// does not stop it.
		assertTrue(SplashScreenActivity.mp.isPlaying());
		home.onBackPressed();
		assertFalse(SplashScreenActivity.mp.isPlaying());
		assertTrue(home.isFinishing());
		screen.pause().stop();
		// Beyond not playing, the player must reach STOPPED once the home screen itself stops.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(SplashScreenActivity.mp).getState());
	}

	@Test
	public void homeShowsTheTickerOnceAfterComingBack() {
		new DatabaseForMyFm(Host.app()).insertCity("Ahmedabad");
		ActivityController<MyFmActivity> screen = Robolectric.buildActivity(MyFmActivity.class).setup();
		Host.idle();
		// Takes the screen through a full leave and return; the count below must still be 2, so a
		// return adds no second set of items.
		screen.pause().stop().restart().start().resume();
		Host.idle();
		assertEquals(2, ((ViewFlipper) screen.get().findViewById(R.id.flipper)).getChildCount());
		assertEquals("Breakfast Show/Wake up with the city, 7 to 11 AM", tickerItem(screen.get(), 0));
	}

	@Test
	public void homeTickerFallsBackWhenTheServicesAreDown() {
		RadioServices.stop();
		MyFmActivity home = Host.open(MyFmActivity.class, null);
		// With no reply, the ticker holds one built-in item instead of the city's items.
		assertEquals(1, ((ViewFlipper) home.findViewById(R.id.flipper)).getChildCount());
		assertEquals("94.3 My Fm/Jiyo Dil Se", tickerItem(home, 0));
		assertEquals("Check Internet Connection.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void citySettingStoresTheChosenCityAndLaterScreensFollowIt() {
		new DatabaseForMyFm(Host.app()).insertCity("Jaipur");
		CitySettingScreen setting = Host.open(CitySettingScreen.class, null);
		assertEquals("Jaipur", ((TextView) setting.findViewById(R.id.text_selected_city_value)).getText().toString());
		Spinner cities = (Spinner) setting.findViewById(R.id.spn_city);
		assertEquals("Jaipur", cities.getSelectedItem());
		// Position 0 is the city that the assertion below expects to be stored, Ahmedabad.
		cities.setSelection(0);
		Host.idle();
		setting.findViewById(R.id.btn_done).performClick();
		assertEquals("Ahmedabad", new DatabaseForMyFm(setting).getCity());
		assertTrue(setting.isFinishing());

		// Home now shows Ahmedabad's first item, the same one as in the ticker test above.
		assertEquals("Breakfast Show/Wake up with the city, 7 to 11 AM", tickerItem(Host.open(MyFmActivity.class, null), 0));
	}

	@Test
	public void connectIconsOpenTheCityLinks() {
		new DatabaseForMyFm(Host.app()).insertCity("Jaipur");
		int[] icons = {R.id.iv_facebook, R.id.iv_twitter, R.id.iv_my_fm, R.id.iv_youttube};
		String[] links = {"http://facebook.example/myfm.jaipur", "http://twitter.example/myfm_jpr",
				"http://www.myfm.example/jaipur", "http://youtube.example/myfmjaipur"};
		for (int i = 0; i < icons.length; i++) {
			// A fresh screen is opened on each pass, so getNextStartedActivity returns only the
			// link of this pass's tap.
			FacebookWallPostActivity connect = Host.open(FacebookWallPostActivity.class, null);
			connect.findViewById(icons[i]).performClick();
			Intent link = shadowOf(connect).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals(links[i], link.getDataString());
		}
	}

	@Test
	public void connectWithTheServicesDownOrOfflineShowsTheToastAndOpensNothing() {
		RadioServices.stop();
		FacebookWallPostActivity connect = Host.open(FacebookWallPostActivity.class, null);
		assertEquals("Check Internet Connection.", ShadowToast.getTextOfLatestToast());
		// Cleared so the next check proves that the tap shows the toast again, and not just the
		// opening of the screen.
		ShadowToast.reset();
		connect.findViewById(R.id.iv_facebook).performClick();
		assertNull(shadowOf(connect).getNextStartedActivity());
		assertEquals("Check Internet Connection.", ShadowToast.getTextOfLatestToast());

		Host.offline();
		connect = Host.open(FacebookWallPostActivity.class, null);
		assertEquals("Check Internet Connection.", ShadowToast.getTextOfLatestToast());
		connect.findViewById(R.id.iv_facebook).performClick();
		assertNull(shadowOf(connect).getNextStartedActivity());
	}

	@Test
	public void messageTextsTheStationShortCode() {
		new DatabaseForMyFm(Host.app()).insertCity("Jaipur");
		MyMessage message = Host.open(MyMessage.class, null);
		EditText text = (EditText) message.findViewById(R.id.edt_message);
		assertEquals("MYFM JPR ", text.getText().toString());
		assertEquals("58883", ((TextView) message.findViewById(R.id.text_number)).getText().toString());
		text.append("play my song");
		message.findViewById(R.id.btn_send).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("58883", sms.getDestinationAddress());
		assertEquals("MYFM JPR play my song", sms.getText());
		assertTrue(message.isFinishing());
	}

	@Test
	public void messageWithTheServicesDownShowsTheToastAndNoCode() {
		new DatabaseForMyFm(Host.app()).insertCity("Jaipur");
		RadioServices.stop();
		MyMessage message = Host.open(MyMessage.class, null);
		assertEquals("Check Internet Connection.", ShadowToast.getTextOfLatestToast());
		// With no reply, both fields stay empty.
		assertEquals("", ((EditText) message.findViewById(R.id.edt_message)).getText().toString());
		assertEquals("", ((TextView) message.findViewById(R.id.text_number)).getText().toString());
	}

	@Test
	public void messageOfflineShowsTheToastAndCloses() {
		Host.offline();
		MyMessage message = Host.open(MyMessage.class, null);
		assertEquals("Check Internet Connection.", ShadowToast.getTextOfLatestToast());
		message.findViewById(R.id.btn_send).performClick();
		assertEquals("Unable to send message due to internet connection", ShadowToast.getTextOfLatestToast());
		// No text message was sent, and the screen still closes after the toast.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertTrue(message.isFinishing());
	}
}
