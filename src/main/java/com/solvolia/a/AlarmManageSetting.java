/*
 * Hosts two tabs, each running its own activity: one for managing saved alarms and one for
 * scheduling a new alarm. onCreate picks the header background from the current orientation and
 * records that orientation in a static field, then builds the tabs.
 */
package com.solvolia.a;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

public class AlarmManageSetting extends TabActivity {
	TabHost tabHost;
	TabSpec tabSpec;
	/**
	 * Static, so other classes can read the orientation last seen here; it holds a
	 * Configuration.ORIENTATION_ value.
	 */
	public static int my_orientation;
	RelativeLayout rele_layout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_manage_setting);
		rele_layout=(RelativeLayout)findViewById(R.id.rl_2);
		my_orientation=getResources().getConfiguration().orientation;
		// Any other orientation value leaves the layout's default background.
		if(my_orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			rele_layout.setBackgroundResource(R.drawable.horrizontal);
		}else if(my_orientation==Configuration.ORIENTATION_PORTRAIT)
		{

			rele_layout.setBackgroundResource(R.drawable.header);
		}
		tabHost=(TabHost)findViewById(android.R.id.tabhost);
		loadTabs();
	}

	@SuppressWarnings("deprecation")
	public void loadTabs()
	{
		tabSpec=tabHost.newTabSpec("first").setIndicator("Manage Alarm").setContent(new Intent(this, MyAlarm_Manage.class));

		tabHost.addTab(tabSpec);

		tabSpec=tabHost.newTabSpec("third").setIndicator("Schedule Alarm").setContent(new Intent(this, MyAlarm.class));
		tabHost.addTab(tabSpec);



	}
}
