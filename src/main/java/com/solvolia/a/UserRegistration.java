/*
 * Runs a sign-up screen that registers the user with a web service and records the chosen city in
 * a local database. On creation it checks that database. If a row already exists it opens
 * MyFmActivity and finishes. Otherwise it fills the day, month, year and city spinners, and each
 * spinner's listener copies its selection into a field. On submit it checks connectivity, reads
 * and trims the text fields, validates everything, and hands a GET URL to the Registration task. A
 * response body of "1" stores the city and moves on to MyFmActivity.
 */
package com.solvolia.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolia.a.database.DatabaseForMyFm;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserRegistration extends Activity implements View.OnClickListener{
	TextView text_sign_up;
	Spinner spn_day,spn_month,spn_year,spn_city;
	
	 ArrayList<String> date_list = new ArrayList<String>();
	 ArrayList<String> month_list = new ArrayList<String>();
	 ArrayList<String> year_list = new ArrayList<String>();
	 ArrayList<String> city_list = new ArrayList<String>();
	EditText edt_first_name,edt_last_name,edt_email_id;
	
	/**
	 * The dob_* and city fields are set only by the spinner listeners and stay null until a
	 * listener reports a selection.
	 */
	String city,first_name,last_name,email_id,date_of_birth,dob_day,dob_month,dob_year;
	String phone_number;
	DatabaseForMyFm db_fm;
	Button btn_submit;
	/**
	 * Static and public; it is rewritten on every onCreate from the current configuration.
	 */
	public static int my_orientation;
	RelativeLayout rele_layout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		rele_layout=(RelativeLayout)findViewById(R.id.rl_2);
		// Only the landscape and portrait values change the background; any other orientation
		// value keeps the layout's own background.
		my_orientation=getResources().getConfiguration().orientation;
		if(my_orientation==Configuration.ORIENTATION_LANDSCAPE){
			rele_layout.setBackgroundResource(R.drawable.horrizontal);
		}else if(my_orientation==Configuration.ORIENTATION_PORTRAIT){
			rele_layout.setBackgroundResource(R.drawable.header);
		}
		db_fm=new DatabaseForMyFm(UserRegistration.this);
		// A non-zero row count means a city was stored by an earlier successful registration,
		// since insertCity in onPostExecute is the only insert shown, so this screen is skipped.
		int count=db_fm.getDbCount();
		if(count!= 0){
			Intent i=new Intent(UserRegistration.this,MyFmActivity.class);
			startActivity(i);
			finish();
		}
		//Day
		 date_list.add("1");
		 date_list.add("2");
		 date_list.add("3");
		 date_list.add("4");
		 date_list.add("5");
		 date_list.add("6");
		 date_list.add("7");
		 date_list.add("8");
		 date_list.add("9");
		 date_list.add("10");
		 date_list.add("11");
		 date_list.add("12");
		 date_list.add("13");
		 date_list.add("14");
		 date_list.add("15");
		 date_list.add("16");
		 date_list.add("17");
		 date_list.add("18");
		 date_list.add("19");
		 date_list.add("20");
		 date_list.add("21");
		 date_list.add("22");
		 date_list.add("23");
		 date_list.add("24");
		 date_list.add("25");
		 date_list.add("26");
		 date_list.add("27");
		 date_list.add("28");
		 date_list.add("29");
		 date_list.add("30");
		 date_list.add("31");
		//Month
		month_list.add("1");
		month_list.add("2");
		month_list.add("3");
		month_list.add("4");
		month_list.add("5");
		month_list.add("6");
		month_list.add("7");
		month_list.add("8");
		month_list.add("9");
		month_list.add("10");
		month_list.add("11");
		month_list.add("12");
		//year
		year_list.add("1930");
		year_list.add("1931");
		year_list.add("1932");
		year_list.add("1933");
		year_list.add("1934");
		year_list.add("1935");
		year_list.add("1936");
		year_list.add("1937");
		year_list.add("1938");
		year_list.add("1939");
		year_list.add("1940");
		year_list.add("1941");
		year_list.add("1942");
		year_list.add("1943");
		year_list.add("1944");
		year_list.add("1945");
		year_list.add("1946");
		year_list.add("1947");
		year_list.add("1948");
		year_list.add("1949");
		year_list.add("1950");
		year_list.add("1951");
		year_list.add("1952");
		year_list.add("1953");
		year_list.add("1954");
		year_list.add("1955");
		year_list.add("1956");
		year_list.add("1957");
		year_list.add("1958");
		year_list.add("1959");
		year_list.add("1960");
		year_list.add("1961");
		year_list.add("1962");
		year_list.add("1963");
		year_list.add("1964");
		year_list.add("1965");
		year_list.add("1966");
		year_list.add("1967");
		year_list.add("1968");
		year_list.add("1969");
		year_list.add("1970");
		year_list.add("1971");
		year_list.add("1972");
		year_list.add("1973");
		year_list.add("1974");
		year_list.add("1975");
		year_list.add("1976");
		year_list.add("1977");
		year_list.add("1978");
		year_list.add("1979");
		year_list.add("1980");
		year_list.add("1981");
		year_list.add("1982");
		year_list.add("1983");
		year_list.add("1984");
		year_list.add("1985");
		year_list.add("1986");
		year_list.add("1987");
		year_list.add("1988");
		year_list.add("1989");
		year_list.add("1990");
		year_list.add("1991");
		year_list.add("1992");
		year_list.add("1993");
		year_list.add("1994");
		year_list.add("1995");
		year_list.add("1996");
		year_list.add("1997");
		year_list.add("1998");
		
		//city 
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
		
		
		text_sign_up=(TextView)findViewById(R.id.tv_signup);
		   String text = "Sign Up";
		   SpannableString content = new SpannableString(text);
		   // The underline spans the whole string, from index 0 to its length, with no extra
		   // flags.
		   content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		   text_sign_up.setText(content);
		   
		   edt_first_name=(EditText)findViewById(R.id.et_first_name);
		   edt_last_name=(EditText)findViewById(R.id.et_last_name);
		   edt_email_id=(EditText)findViewById(R.id.et_email_id);
		   
		   spn_day=(Spinner)findViewById(R.id.spn_date);
		// Each adapter inflates R.layout.spinner_text and puts the item text in its R.id.textview
		// view.
		ArrayAdapter<String> day_adapter = new ArrayAdapter<String>(this,R.layout.spinner_text, R.id.textview,date_list);
		 spn_day.setAdapter(day_adapter);
		 spn_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapter, View arg1,
						int position, long arg3) { 
					 // Keeps the item's string, so a day is held as text such as "7", not as an
					 // int.
					 dob_day = adapter.getItemAtPosition(position).toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			
			spn_month=(Spinner)findViewById(R.id.spn_month);
			ArrayAdapter<String> month_adapter = new ArrayAdapter<String>(this,R.layout.spinner_text, R.id.textview,month_list);
			spn_month.setAdapter(month_adapter);
			spn_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapter, View arg1,
						int position, long arg3) {
				 dob_month = adapter.getItemAtPosition(position).toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
				});
			
			
			spn_year=(Spinner)findViewById(R.id.spn_year);
			ArrayAdapter<String> year_adapter = new ArrayAdapter<String>(this,R.layout.spinner_text, R.id.textview,year_list);
			spn_year.setAdapter(year_adapter);
			spn_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapter, View arg1,
						int position, long arg3) {
				dob_year = adapter.getItemAtPosition(position).toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			
			spn_city=(Spinner)findViewById(R.id.spn_city);
			ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(this,R.layout.spinner_text, R.id.textview,city_list);
			spn_city.setAdapter(city_adapter);
			spn_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapter, View arg1,
						int position, long arg3) {
				city = adapter.getItemAtPosition(position).toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			
			btn_submit=(Button)findViewById(R.id.btn_submit);
			btn_submit.setOnClickListener(this);
			
			// A fixed placeholder, URL-encoded and sent as mobile_no, because no phone number is
			// read from the device here.
			phone_number = "not available";
	}
	@Override
	public void onClick(View v) {
		// Only the submit button is registered with this listener, but the check keeps other views
		// from triggering registration.
		if(v == btn_submit){
			// Without a connection the form is not read and nothing is sent.
			if(!isNetworkConnected(UserRegistration.this)){
				Toast.makeText(UserRegistration.this, "Unable to register due to internet connection", Toast.LENGTH_SHORT).show();
			}else{
			 first_name=	edt_first_name.getEditableText().toString();
				first_name=first_name.trim();
			 last_name=	edt_last_name.getEditableText().toString();
				last_name=last_name.trim();
			 email_id=	edt_email_id.getEditableText().toString();
				email_id=email_id.trim();
				// Example: year "1985", month "7" and day "3" give "1985-7-3", with no zero
				// padding. If a spinner never reported, "null" is concatenated instead; the dob_*
				// null checks below then reject the form.
				date_of_birth=dob_year+"-"+dob_month+"-"+dob_day;
				date_of_birth=date_of_birth.trim();
				
				// Every field must be non-null and non-empty after trimming. The date_of_birth
				// test always passes, because the string always holds two dashes.
				if(first_name!=null&&!first_name.equals("")&&last_name!=null&&!last_name.equals("")&&email_id!=null&&!email_id.equals("")&&dob_day!=null&&!dob_day.equals("")
						&&dob_month!=null&&!dob_month.equals("")
						&&dob_year!=null&&!dob_year.equals("")&&date_of_birth!=null&&!date_of_birth.equals("")&&city!=null&&!city.equals("")){

							
							// The address only has to contain both an "@" and a "." somewhere, so
							// "a.b@c" passes.
							if(!email_id.contains("@")||!email_id.contains(".")){
					    	Toast.makeText(UserRegistration.this, "Invalid email address", Toast.LENGTH_SHORT).show();
					    	}else{

							 // Names, email and phone are URL-encoded, while dob and city are
							 // appended as they are.
							 String registration_url="http://registration.example/app/webservices/user.php?firstName="+URLEncoder.encode(first_name)+"&lastName="+URLEncoder.encode(last_name)+"&email_id="+URLEncoder.encode(email_id)+"&dob="+date_of_birth+"&city="+city+"&mobile_no="+URLEncoder.encode(phone_number);
							 // the request runs off the main thread, where a phone refuses network calls
							 new Registration().execute(registration_url);
							    }
					}else{
						Toast.makeText(UserRegistration.this, "Fill all fields properly", Toast.LENGTH_SHORT).show();
					}
				
			}
		}
	}

	/**
	 * Performs the HTTP GET in doInBackground and handles the reply in onPostExecute on the UI
	 * thread, where it can start an activity and show a toast.
	 */
	private class Registration extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			// The "0" default is returned whenever execute throws. That covers network errors and,
			// through BasicResponseHandler, any status of 300 or above, so every failure ends in
			// "Try Again".
			String result="0";
			HttpGet httpGet = new HttpGet(args[0]);
			HttpClient httpclient = new DefaultHttpClient();
			try {
				// Execute the request
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				result = httpclient.execute(httpGet, responseHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a body exactly equal to "1" counts as success; "1" followed by a newline or
			// spaces does not. Inserting the city first makes getDbCount non-zero, so the next
			// launch skips this screen.
			if(result.equals("1")){
				db_fm.insertCity(city);
				Intent i=new Intent(UserRegistration.this,MyFmActivity.class);
				startActivity(i);
				finish();
			}else{
				Toast.makeText(UserRegistration.this, "Try Again", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
     * Check Networks Connection
     * Giving info about internet connection
     */
    public static boolean isNetworkConnected(Context context){
        // True only when an active network exists and reports itself both available and connected;
        // getActiveNetworkInfo is queried once for each of the three tests.
        ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
         }
	

}
