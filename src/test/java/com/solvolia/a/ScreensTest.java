package com.solvolia.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
		assertEquals(19, activities.length);
		new DatabaseForReminder(Host.app()).insertCity("alarm", "7.30 AM", "1", "false", "http://radio.example/media/alarm/Salaam_Bumper.mp3", "Wake Up", "false");
		for (ActivityInfo info : activities) {
			// UpdateAlarm is opened for a stored alarm; the other screens ignore these extras
			Intent intent = new Intent(Host.app(), Class.forName(info.name));
			intent.putExtra("alarm_time", "7.30 AM").putExtra("id", "1");
			Activity activity = Robolectric.buildActivity(
					Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
			assertNotNull(info.name, activity.findViewById(android.R.id.content));
		}
	}

	@Test
	public void splashOpensRegistrationAfterFiveSeconds() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		splash.splashThread.join();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(UserRegistration.class.getName(), next.getComponent().getClassName());
	}
}
