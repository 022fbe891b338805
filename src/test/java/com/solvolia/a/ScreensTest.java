/*
 * Checks under Robolectric that every activity in the app's manifest can be built through its full
 * start and has a content view, and that the launcher plays the launch tone before opening
 * registration. Host.up runs before each test, so background tasks run at once and fetched results
 * are in place when setup returns.
 */
package com.solvolia.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.solvolia.a.database.DatabaseForReminder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		Host.up();
	}

	@Test
	public void everyActivityInTheManifestOpensWithItsLayout() throws Exception {
		ActivityInfo[] activities = Host.app().getPackageManager()
				.getPackageInfo(Host.app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// This count must change whenever an activity is added to or removed from the manifest;
		// the loop below then opens each of them.
		assertEquals(19, activities.length);
		// Stores a reminder with id 1, so the extras put on every intent below refer to an alarm
		// that exists.
		new DatabaseForReminder(Host.app()).insertReminder("alarm", "7.30 AM", "1", "false", "http://radio.example/media/alarm/Salaam_Bumper.mp3", "Wake Up", "false");
		for (ActivityInfo info : activities) {
			// UpdateAlarm is opened for a stored alarm; the other screens ignore these extras
			Intent intent = new Intent(Host.app(), Class.forName(info.name));
			intent.putExtra("alarm_time", "7.30 AM").putExtra("id", "1");
			Activity activity = Robolectric.buildActivity(
					Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
			assertNotNull(info.name, activity.findViewById(android.R.id.content));
			if (activity instanceof SplashScreenActivity) {
				// ends the splash's wait now, so that it opens nothing during later tests
				((SplashScreenActivity) activity).splashThread.interrupt();
				((SplashScreenActivity) activity).splashThread.join();
			}
		}
	}

	@Test
	public void launcherPlaysTheLaunchToneThenOpensRegistration() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Host.app().getPackageName());
		String launcher = Host.app().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		SplashScreenActivity splash = (SplashScreenActivity) Robolectric.buildActivity(
				Class.forName(launcher).asSubclass(Activity.class)).setup().get();
		assertEquals(DataSource.toDataSource("http://radio-tones.example/media/launch/Jiyo_Dil_Se.mp3"),
				shadowOf(SplashScreenActivity.mp).getDataSource());
		assertTrue(SplashScreenActivity.mp.isPlaying());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Waits out the splash thread; the next activity is started only after the thread ends.
		splash.splashThread.join();
		assertEquals(UserRegistration.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
