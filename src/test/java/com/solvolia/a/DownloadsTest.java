/*
 * Robolectric tests for the download screens: tabs that switch with the network, online lists of
 * ringtones and wallpapers filled by a background task, and saved-file lists read from external
 * storage. Rows are read by position under R.id.linear_1, where child 0 is the name and the later
 * children are buttons. For ringtones child 1 plays and child 2 downloads or sets; for wallpapers
 * child 1 downloads or sets. Files copied from stubs/media play the part of earlier downloads, and
 * results are checked in storage, the media store, the ringtone setting and the wallpaper shadow.
 */
package com.solvolia.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 16 to 20: the download tabs, ringtones and wallpapers online and offline. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	@Before
	public void setUp() throws Exception {
		Host.up();
	}

	/** Child `view` of row `row` in the screen's list. */
	private static View row(Activity screen, int row, int view) {
		return ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.linear_1)).getChildAt(row)).getChildAt(view);
	}

	private static String text(Activity screen, int row, int view) {
		return ((TextView) row(screen, row, view)).getText().toString();
	}

	private static void click(Activity screen, int row, int view) {
		row(screen, row, view).performClick();
		Host.idle();
	}

	/** A file already saved on the phone's storage, as a download leaves it. */
	private static File saved(String folder, String media) throws Exception {
		// Same folder and file name a download uses under external storage, so screens treat it as
		// downloaded.
		File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + new File(media).getName());
		// Files.copy doesn't create parent folders, and it throws if the target already exists.
		file.getParentFile().mkdirs();
		Files.copy(new File("stubs/media/" + media).toPath(), file.toPath());
		return file;
	}

	private static void assertPlaying(MediaPlayer player, String source) {
		// DataSource.toDataSource of a plain string matches what the player was given, path or
		// address.
		assertEquals(DataSource.toDataSource(source), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
	}

	/** The saved file was registered once with the media store, and its row is the phone's ringtone. */
	private static void assertDefaultRingtone(String file) {
		Uri tone = RingtoneManager.getActualDefaultRingtoneUri(Host.app(), RingtoneManager.TYPE_RINGTONE);
		// The first row inserted into the internal audio table gets id 1, so a second insert would
		// move the ringtone elsewhere.
		assertEquals("content://media/internal/audio/media/1", String.valueOf(tone));
		try (Cursor row = Host.app().getContentResolver().query(tone, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(file, row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
			// The stored path must end in the ringtones folder and file name, tying the row to the
			// saved file.
			assertTrue(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).endsWith("/ringtones/" + file));
			assertEquals(1, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)));
		}
		// Exactly one insert in the whole test, so setting the same tone again must reuse the row.
		assertEquals(1, shadowOf(Host.app().getContentResolver()).getInsertStatements().size());
	}

	@Test
	public void downloadTabsFollowTheNetwork() {
		ShadowTabHost tabs = shadowOf(Host.open(MyDownloads.class, null).tabHost);
		assertEquals("Ringtone", shadowOf(tabs.getSpecByTag("first")).getIndicatorLabel());
		assertEquals(MyDownloads_Ringtone.class.getName(), shadowOf(tabs.getSpecByTag("first")).getContentAsIntent().getComponent().getClassName());
		assertEquals("Mobile Themes", shadowOf(tabs.getSpecByTag("third")).getIndicatorLabel());
		assertEquals(MyDownloads_MobileThemes.class.getName(), shadowOf(tabs.getSpecByTag("third")).getContentAsIntent().getComponent().getClassName());

		// Offline the first and third tabs open the saved-file screens instead of the online
		// lists.
		Host.offline();
		tabs = shadowOf(Host.open(MyDownloads.class, null).tabHost);
		assertEquals(MyRingtone.class.getName(), shadowOf(tabs.getSpecByTag("first")).getContentAsIntent().getComponent().getClassName());
		assertEquals(MyMobileThemes.class.getName(), shadowOf(tabs.getSpecByTag("third")).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void onlineRingtonesPlayDownloadAndBecomeTheRingtone() throws Exception {
		saved("ringtones", "ringtones/Morning_Tune.mp3");
		// Held tasks let the test see the screen before the list's background task runs.
		List<Runnable> held = Host.holdTasks();
		MyDownloads_Ringtone screen = Host.open(MyDownloads_Ringtone.class, null);
		// the list comes from a background task, not from the main thread
		assertEquals(0, ((ViewGroup) screen.findViewById(R.id.linear_1)).getChildCount());
		Host.runHeld(held);
		assertEquals("Evening_Tune", text(screen, 0, 0));
		assertEquals("Download", text(screen, 0, 2));
		assertEquals("Morning_Tune", text(screen, 1, 0));
		// A file already on the phone shows "Set as ringtone" instead of "Download".
		assertEquals("Set as ringtone", text(screen, 1, 2));

		click(screen, 0, 1);
		assertPlaying(screen.mp, "http://ringtones.example/media/ringtones/Evening_Tune.mp3");
		// The play button's tag switches between 21 while playing and 20 when stopped.
		assertEquals(21, row(screen, 0, 1).getTag());
		click(screen, 0, 1);
		assertFalse(screen.mp.isPlaying());
		assertEquals(20, row(screen, 0, 1).getTag());

		// a saved tone plays from the phone, and the button turns back when it ends
		click(screen, 1, 1);
		assertPlaying(screen.mp, Environment.getExternalStorageDirectory() + "/ringtones/Morning_Tune.mp3");
		// Advancing the main looper two seconds lets the player reach its end and the completion
		// handler turn the button back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(20, row(screen, 1, 1).getTag());

		click(screen, 0, 2);
		File download = new File(Environment.getExternalStorageDirectory(), "ringtones/Evening_Tune.mp3");
		// Equal lengths show the download wrote the whole file.
		assertEquals(new File("stubs/media/ringtones/Evening_Tune.mp3").length(), download.length());
		assertEquals("Set as ringtone", text(screen, 0, 2));
		click(screen, 0, 2);
		assertDefaultRingtone("Evening_Tune.mp3");
		// a second time the stored row is found by its title, and no row is added
		click(screen, 0, 2);
		assertDefaultRingtone("Evening_Tune.mp3");
	}

	@Test
	public void onlineWallpapersDownloadAndBecomeTheWallpaper() {
		List<Runnable> held = Host.holdTasks();
		MyDownloads_MobileThemes screen = Host.open(MyDownloads_MobileThemes.class, null);
		assertEquals(0, ((ViewGroup) screen.findViewById(R.id.linear_1)).getChildCount());
		Host.runHeld(held);
		assertEquals("Station_Blue", text(screen, 0, 0));
		assertEquals("Station_Orange", text(screen, 1, 0));
		// Wallpaper rows have no play button, so the action sits at child 1.
		assertEquals("Download", text(screen, 1, 1));
		click(screen, 1, 1);
		assertEquals(new File("stubs/media/wallpapers/Station_Orange.jpg").length(),
				new File(Environment.getExternalStorageDirectory(), "wallpapers/Station_Orange.jpg").length());
		assertEquals("Set as Wallpaper", text(screen, 1, 1));
		click(screen, 1, 1);
		assertNotNull(shadowOf(WallpaperManager.getInstance(Host.app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void wallpaperDownloadCutOffLeavesNoFileAndAMissingFileSetsNothing() throws Exception {
		// a server that sends part of the picture and then drops the connection
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				while (!server.isClosed()) {
					try (Socket client = server.accept()) {
						// Only the request line is read; the rest of the request is ignored.
						new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
						// Promises 100000 bytes but sends 5000, then a zero linger closes with a
						// reset, so the download fails mid-read rather than ending cleanly.
						client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n").getBytes());
						client.getOutputStream().write(new byte[5000]);
						client.getOutputStream().flush();
						client.setSoLinger(true, 0);
					} catch (IOException closed) {
					}
				}
			}).start();
			MyDownloads_MobileThemes screen = Host.open(MyDownloads_MobileThemes.class, null);
			// Only row 1's address is pointed at the local server; the other rows keep theirs.
			screen.path_url_list.set(1, "http://127.0.0.1:" + server.getLocalPort() + "/Station_Orange.jpg");
			click(screen, 1, 1);
		}
		// The cut-off download must leave no partial file.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "wallpapers/Station_Orange.jpg").exists());
		// A fresh screen still offers Download, since no file was kept.
		assertEquals("Download", text(Host.open(MyDownloads_MobileThemes.class, null), 1, 1));

		// a picture gone from the phone by the time it is set
		MyDownloads_MobileThemes screen = Host.open(MyDownloads_MobileThemes.class, null);
		// With the real address restored, the first tap downloads the file.
		click(screen, 1, 1);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "wallpapers/Station_Orange.jpg").delete());
		// Setting a file deleted after download must leave the wallpaper unset.
		click(screen, 1, 1);
		assertNull(shadowOf(WallpaperManager.getInstance(Host.app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void savedRingtonesPlayAndBecomeTheRingtone() throws Exception {
		saved("ringtones", "ringtones/Evening_Tune.mp3");
		MyRingtone screen = Host.open(MyRingtone.class, null);
		assertEquals("Evening_Tune", text(screen, 0, 0));
		assertEquals("Set as ringtone", text(screen, 0, 2));
		click(screen, 0, 1);
		assertPlaying(screen.mp, Environment.getExternalStorageDirectory() + "/ringtones/Evening_Tune.mp3");
		click(screen, 0, 1);
		assertFalse(screen.mp.isPlaying());
		click(screen, 0, 2);
		assertDefaultRingtone("Evening_Tune.mp3");
	}

	@Test
	public void aRingtoneRegisteredOnExternalMediaIsSetByItsOwnUri() throws Exception {
		// This test seeds the external media table itself before the screen runs.
		File file = saved("ringtones", "ringtones/Evening_Tune.mp3");
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		row.put(MediaStore.MediaColumns.TITLE, "Evening_Tune.mp3");
		row.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		Uri external = Host.app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
		MyRingtone screen = Host.open(MyRingtone.class, null);
		click(screen, 0, 2);
		// A file already registered on external media is used by its own address, with no internal
		// row added.
		assertEquals(external, RingtoneManager.getActualDefaultRingtoneUri(Host.app(), RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void withNoSavedRingtonesTheDefaultRowShows() {
		MyRingtone screen = Host.open(MyRingtone.class, null);
		// With nothing saved the screen warns and still shows one default row.
		assertEquals("No Ringtones Downloaded", ShadowToast.getTextOfLatestToast());
		assertEquals("Jiyo Dil Se", text(screen, 0, 0));
		assertEquals("Set as ringtone", text(screen, 0, 2));
		click(screen, 0, 1);
		assertTrue(screen.mp.isPlaying());
		// After the tap the player is playing and the button's tag reads 20.
		assertEquals(20, row(screen, 0, 1).getTag());
	}

	@Test
	public void savedWallpapersBecomeTheWallpaperOrTheToastSaysNone() throws Exception {
		Host.open(MyMobileThemes.class, null);
		// The toast appears when no wallpaper file is saved.
		assertEquals("Wallpapers not downloaded", ShadowToast.getTextOfLatestToast());

		saved("wallpapers", "wallpapers/Station_Blue.jpg");
		MyMobileThemes screen = Host.open(MyMobileThemes.class, null);
		assertEquals("Station_Blue", text(screen, 0, 0));
		click(screen, 0, 1);
		assertNotNull(shadowOf(WallpaperManager.getInstance(Host.app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}
}
