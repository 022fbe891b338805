/*
 * Shows a two-tab screen of downloaded ringtones and mobile themes, with a header background
 * chosen from the current orientation. onCreate reads the orientation, sets the background, then
 * checks connectivity once and fills the tab host with either the online or the offline list
 * activities. Both sets use the same tab tags and labels; only the launched activity differs.
 */
package com.solvolia.a;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TabHost;

public class MyDownloads extends TabActivity {
	
	TabHost tabHost;
	TabHost.TabSpec tabSpec;
	RelativeLayout rele_layout;
	/**
	 * Static, so it holds the orientation read by the most recent onCreate; values other than
	 * landscape and portrait leave the layout's own background.
	 */
	public static int my_orientation;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_downloads_screen);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		rele_layout = (RelativeLayout)findViewById(R.id.rl_2);
		my_orientation = this.getResources().getConfiguration().orientation;
		if (my_orientation == Configuration.ORIENTATION_LANDSCAPE) {
			rele_layout.setBackgroundResource(R.drawable.horrizontal);
		}	
		else if (my_orientation == Configuration.ORIENTATION_PORTRAIT) {
			rele_layout.setBackgroundResource(R.drawable.header);
		}
		// Decided once at creation, so a connection gained or lost later does not swap the tabs.
		if (isNetworkConnected(this)) {	
			loadTabs();
		}
		else{
			loadTabsOffline();
		}
		
	}
	public static boolean isNetworkConnected(final Context cntx) {
		final ConnectivityManager connectivityManager = 
				(ConnectivityManager) cntx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Needs an active network that is both available and connected; when there is no active
		// network, the first test fails and the other calls are skipped.
		return connectivityManager.getActiveNetworkInfo() != null &&
				connectivityManager.getActiveNetworkInfo().isAvailable() &&
				connectivityManager.getActiveNetworkInfo().isConnected();
	}

	public void loadTabs()
	{
		tabSpec = tabHost.newTabSpec("first")
				.setIndicator("Ringtone")
				.setContent(new Intent(this, MyDownloads_Ringtone.class));
		tabHost.addTab(tabSpec);	

		tabSpec = tabHost.newTabSpec("third")
				.setIndicator("Mobile Themes")
				.setContent(new Intent(this, MyDownloads_MobileThemes.class));
		tabHost.addTab(tabSpec);	
	}
	public void loadTabsOffline()
	{
		tabSpec = tabHost.newTabSpec("first")
				.setIndicator("Ringtone")
				.setContent(new Intent(this, MyRingtone.class));
		tabHost.addTab(tabSpec);	

		tabSpec = tabHost.newTabSpec("third")
				.setIndicator("Mobile Themes")
				.setContent(new Intent(this, MyMobileThemes.class));
		tabHost.addTab(tabSpec);	
	}
	public void onStop() {
		super.onStop();
	}
	public void onPause() {
		super.onPause();
	}
	public void onResume() {
		super.onResume();
	}
}
