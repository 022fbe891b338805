package com.solvolia.a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import phone.MediaStoreProvider;
import station.RadioServices;

/** The device and network side of a run: what the phone and the station would provide. */
public class Host {

	/** Starts the stand-in services, lets the media player take any source, runs tasks in turn. */
	public static void up() throws Exception {
		// the phone's clock shows ten in the morning, whatever the hour here, so that rules on times
		// of day that have passed or not give the same results at every run
		TimeZone.setDefault(new SimpleTimeZone((int) (10 * 3600000L - System.currentTimeMillis() % 86400000L), "Host"));
		RadioServices.start("stubs/stations.xml", "stubs/media");
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 2, 0);
		// the launch tone's player outlives its screens: calls in a wrong state report an error, as on a phone
		shadowOf(SplashScreenActivity.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** No active network, as ConnectivityManager reports it. */
	public static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Opens a screen through its whole start, and lets what it posted run. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** The class of the next activity that the screen started, or null. */
	public static String started(Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** From now on background tasks wait in the returned list, as if the phone were slow to run them. */
	public static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Runs the tasks that waited, then what they posted to the screen; later tasks run at once. */
	public static void runHeld(List<Runnable> held) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		held.forEach(Runnable::run);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
