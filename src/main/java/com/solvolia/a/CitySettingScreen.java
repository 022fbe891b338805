/*
 * Lets the user change the stored city: it reads the current city from DatabaseForMyFm, shows it,
 * and offers a spinner of seventeen fixed city names with the stored one preselected. Spinner
 * selections only update the in-memory city; the Done button writes it back through updateInfo and
 * closes the screen.
 */
package com.solvolia.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvolia.a.database.DatabaseForMyFm;

import java.util.ArrayList;

public class CitySettingScreen extends Activity implements OnClickListener{
	Spinner spn_city;
	/**
	 * Starts as the stored value and is overwritten by each spinner selection, so Done saves
	 * whatever the spinner last reported.
	 */
	String city;
	Button btn_done;
	DatabaseForMyFm db_fm;
	TextView text_selected_city_value;
	/**
	 * The index of each name here is the spinner position used by setSelection below.
	 */
	ArrayList<String> city_list = new ArrayList<String>();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_live);
		db_fm = new DatabaseForMyFm(this);
		city=db_fm.getCity();
		text_selected_city_value=(TextView)findViewById(R.id.text_selected_city_value);
		text_selected_city_value.setText(city);
		btn_done = (Button)findViewById(R.id.btn_done);
		btn_done.setOnClickListener(this);
		city_list.add("Ahmedabad");
		city_list.add("Ajmer");
		city_list.add("Amritsar");
		city_list.add("Bhopal");
		city_list.add("Bilaspur");
		city_list.add("Chandigarh");
		city_list.add("Gwalior");
		city_list.add("Indore");
		city_list.add("Jabalpur");
		city_list.add("Jaipur");
		city_list.add("Jalandhar");
		city_list.add("Jodhpur");
		city_list.add("Kota");
		city_list.add("Nagpur");
		city_list.add("Raipur");
		city_list.add("Surat");
		city_list.add("Udaipur");
		spn_city = (Spinner)findViewById(R.id.spn_city);
		ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(this,R.layout.spinner_text,R.id.textview,city_list);
		spn_city.setAdapter(city_adapter);
		
		// Compares ignoring case, so a stored "jaipur" still selects "Jaipur"; if nothing matches,
		// the spinner stays on its first entry.
		for(int i=0;i<city_list.size();i++)
		{
			if(city.equalsIgnoreCase(city_list.get(i)))
			{
				spn_city.setSelection(i);
			}
		}
		spn_city.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Takes the display text of the chosen row, which is the name from city_list.
				city = parent.getItemAtPosition(position).toString();

			}
			public void onNothingSelected(AdapterView<?> parent) {
				return; 
			}
		});

	}

	public void onClick(View v) {
		if(v==btn_done)
		{
			text_selected_city_value.setText(city);
			db_fm.updateInfo(city);
			finish();
		}
	}

}
