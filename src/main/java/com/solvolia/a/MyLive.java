/*
 * Screen with the my_live layout; its click handler, when the clicked view is btn_dial, places a
 * call to a fixed tel: number and then finishes.
 */
package com.solvolia.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class MyLive extends Activity implements View.OnClickListener {

	ImageButton btn_dial;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_live);	
	}

	@Override
	public void onClick(View v) {
		if (v == btn_dial) {

			Intent call = new Intent();
			// ACTION_CALL dials at once instead of opening the dialer, which requires the
			// CALL_PHONE permission.
			call.setAction(Intent.ACTION_CALL);
			call.setData(Uri.parse("tel:" +"#12345"));
			call.putExtra("Boolean", true);
			startActivity(call);
			finish();
		}

	}

}
