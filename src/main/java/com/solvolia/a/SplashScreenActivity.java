/*
 * Shows a splash layout for about five seconds and then opens UserRegistration, unless back was
 * pressed or the activity stopped first. While it waits, each onStart runs an AsyncTask that
 * fetches an XML list of tones from a web service and plays the path of the last tone through a
 * static MediaPlayer. A static Timer stops that playback after thirty seconds. The splash thread,
 * the task and the callbacks share the isbackpressed and ifOnStop flags.
 */
package com.solvolia.a;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class SplashScreenActivity extends Activity {
	
	String title;
	final String TAG = "SplashScreenActivity";
	
	Boolean isbackpressed = false;
	Thread splashThread;
	
	Boolean ifOnStop = false,ifOnPause = false,ifOnResume = false;
	String ringtone_url;
	Uri alert = Uri.parse("android.resource://com.example.radio/raw/jiyo_dil_se");
	String path_url = null;
	ArrayList<String> title_list = new ArrayList<String>();
	ArrayList<String> path_url_list = new ArrayList<String>();
	ArrayList<String> downloaded_ringtone_list = new ArrayList<String>();

	public static TimerTask t1;
	public static MediaPlayer mp = new MediaPlayer();
	public static Timer t = new Timer ();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		 // The hardware volume keys adjust the music stream, which is the stream the tone plays
		 // on.
		 setVolumeControlStream( AudioManager.STREAM_MUSIC ); 
		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					// Counts up in 100 ms steps, so 5000 ms takes 50 sleeps; an interrupt leaves
					// the loop early and goes straight to finally.
					int waited = 0;
					int SplashScreenTime = 5000;
					while (waited < SplashScreenTime) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
				} finally {
					// This runs after a timeout and after an interrupt alike; the splash always
					// finishes, but the next screen opens only if back was not pressed and onStop
					// has not run.
					if (isbackpressed == false && ifOnStop == false) {
						finish();
						Intent i = new Intent();
						i.setClassName("com.solvolia.a","com.solvolia.a.UserRegistration");
						startActivity(i);
					} else
						finish();
				}

			}
		};
		splashThread.start();


	}

	

	private void AudioOnLaunch(String launch_audio_url) {
		try {

			// Reset puts the shared player back to idle, so setDataSource is allowed even after an
			// earlier tone.
			mp.reset();
			mp.setDataSource(launch_audio_url);
			mp.setLooping(false);
			// The tone is a remote stream, so it buffers off the main thread and starts once ready,
			// unless back was pressed meanwhile.
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer player) {
					if (isbackpressed == false) {
						player.start();
					}
				}
			});
			mp.prepareAsync();
			
			try {
		           
				// After 30000 ms the player is paused and stopped, and cancelled tasks are purged
				// from the shared timer; t1 is static so onBackPressed can cancel it.
				t1= new TimerTask (){
				
					public void run() {
						mp.pause();
						mp.stop();
						t.purge();
					}
				};
		                t.schedule(t1, 30000 );

				
	                    } catch (Exception e) {
		               e.printStackTrace();
	                     }
											
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
		
	/**
	 * On a failed request or a bad parse the exception is printed and the list is returned as
	 * filled so far; the lists are fields, so repeated calls add to them.
	 */
	public ArrayList<String> HitUrl() {

		String launch_audio_url = "http://radio-tones.example/webservices/launch_tone.php";

		HttpGet getMethod = new HttpGet(launch_audio_url);
		HttpClient client = new DefaultHttpClient();

		try {

			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			String responseBody = client.execute(getMethod, responseHandler);

			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// external entities in the response are never loaded
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});

			Document doc = builder.parse(new InputSource(new StringReader(responseBody)));

			NodeList tone_list = doc.getElementsByTagName("tone");

			// Entry i pairs the i-th title and i-th path elements of the whole document, which
			// keeps title_list and path_url_list aligned by index.
			for (int i = 0; i < tone_list.getLength(); i++) {

				NodeList node_title = doc.getElementsByTagName("title");
				Element element_title = (Element) node_title.item(i);
				title = element_title.getTextContent();
				title_list.add(title);

				NodeList node_path = doc.getElementsByTagName("path");
				Element element_path = (Element) node_path.item(i);
				path_url = element_path.getTextContent();
				path_url_list.add(path_url);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

		return path_url_list;

	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// A new task starts on every onStart, so returning to the activity fetches and plays
		// again.
		new AudioOnLaunch().execute("RadioApp");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The splash thread reads this flag to skip opening the next screen once the activity has
		// stopped.
		ifOnStop = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		ifOnPause = true; 
	}

	@Override
	public void onResume() {
		super.onResume();
		ifOnResume = true;
	}

	@Override
	public void onBackPressed() {
		// Set before stopping, so a later onPrepared or onPostExecute does not start playback.
		isbackpressed = true;
		try {
			if(mp.isPlaying()){
				mp.pause();
				mp.stop();
				t1.cancel();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		finish();
	}
	
	/**
	 * The fetch runs on a worker thread, and onPostExecute then runs on the UI thread.
	 */
	private class AudioOnLaunch extends AsyncTask<String, Void, Boolean> {
		ArrayList<String> launch_audio_url;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... arg0) {
             
                     try {

				launch_audio_url = HitUrl();

				// True means at least one path was parsed, but onPostExecute does not read the
				// result.
				if (launch_audio_url.size() != 0) {

					return true;

				} else {
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {

			// path_url holds the path from the last tone parsed. After back the splash is closed,
			// so no tone is started.
			if (isbackpressed == false) {
				AudioOnLaunch(path_url);
			}
		}
	}


}
