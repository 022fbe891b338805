/*
 * Full-screen alarm screen: it shows the message from the launching intent and loops a tone on the
 * alarm stream until the cancel button or destruction stops it. The "flag" extra is parsed as a
 * URI and played when a network is up; otherwise, or if that setup throws, the URI stored under
 * the "ringtone" preference is used. The cancel button also asks AlarmManager to cancel a matching
 * broadcast alarm before finishing.
 */
package com.solvolia.a;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class AlarmPopUp extends Activity implements OnClickListener{

	/**
	 * Created with the activity and released in onDestroy, so each screen owns one player.
	 */
	MediaPlayer mMediaPlayer = new MediaPlayer();
	Uri alert;
	TextView text_show_name;
	Button btn_cancel;
	PendingIntent pending_intent;
	int int_flag=0;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_pop_up);
		Intent i=getIntent();
		String flag=i.getStringExtra("flag");
		String msg=i.getStringExtra("alarm_message");
		text_show_name=(TextView)findViewById(R.id.text_show_name);
		text_show_name.setText(msg);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		// Falls back to the system ringtone setting URI when no "ringtone" preference has been
		// saved.
		String ringtone = PreferenceManager.getDefaultSharedPreferences(this).getString("ringtone", "content://settings/system/ringtone");
		 Uri ringtoneUri=Uri.parse(ringtone);
		try {
			alert=Uri.parse(flag);

			// play the stream when online, otherwise fall back to the saved ringtone
			if(isNetworkConnected(AlarmPopUp.this)){
				 mMediaPlayer.setDataSource(this,alert);
			}else{
				 mMediaPlayer.setDataSource(this,ringtoneUri);
			}
			 
			 AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
			// With the alarm volume at zero nothing is prepared or started, so the alarm stays
			// silent without reaching the fallback.
			if(audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0 ){
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// the tone can't be played, so the alarm rings with the saved ringtone instead
			try {
				// reset returns the player to its idle state, which is needed because
				// setDataSource may already have succeeded above.
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(this, ringtoneUri);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the alarm stops with its screen, however the screen is left
		mMediaPlayer.release();
	}
	public void onClick(View v) {
		if(v==btn_cancel)
		{			
			Intent intent = new Intent(AlarmPopUp.this,AlarmPopUp.class);
			// Request code 192837 with no flags; cancel removes any scheduled alarm whose pending
			// intent matches this one.
			pending_intent = PendingIntent.getBroadcast(AlarmPopUp.this, 192837, intent, 0);
			AlarmManager alarm_manager = (AlarmManager)getSystemService(ALARM_SERVICE);
			alarm_manager.cancel(pending_intent);
			
			mMediaPlayer.stop();
			finish();
		}		
	}
		/**
		 * True only when an active network exists and reports itself both available and connected;
		 * the null test comes first so the later calls never run on a null.
		 */
		public static boolean isNetworkConnected(Context context) {
			 
		    ConnectivityManager cm = (ConnectivityManager) context
		      .getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		    return cm.getActiveNetworkInfo() != null && 
		       cm.getActiveNetworkInfo().isAvailable() && 
		       cm.getActiveNetworkInfo().isConnected();
		}
}
