package com.solvolia.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms that MyService and AlarmRingtoneListActivity hand to AlarmManager and opens
 * AlarmPopUp with the alarm's message and tone.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent popup = new Intent(context, AlarmPopUp.class);
		popup.putExtra("alarm_message", intent.getStringExtra("alarm_message"));
		popup.putExtra("flag", intent.getStringExtra("flag"));
		popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(popup);
	}
}
