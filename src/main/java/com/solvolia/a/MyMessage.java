/*
 * Compose screen that sends a text message to a city-specific short number. onCreate reads the
 * city and binds the views; onStart, when a network is up, runs CityCodeLoad, which calls
 * getCityCode and then getShortCode on a background thread. onPostExecute then prefills the
 * message with the city code and a space and shows the short code as the recipient, and onClick
 * sends the typed text by SMS to that number and closes the screen.
 */
package com.solvolia.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolia.a.database.DatabaseForMyFm;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MyMessage extends Activity implements View.OnClickListener {

	TextView text_number;
	EditText edt_message;
	Button btn_send;
	String city, et_input;
	DatabaseForMyFm db_my_fm;
	/**
	 * Written on the background thread by getCityCode and getShortCode and read in onPostExecute;
	 * both stay null until a load succeeds.
	 */
	String city_specific_code ;
	String city_specific_short_code;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_message);

		//City Name
		db_my_fm = new DatabaseForMyFm(this);
		city = db_my_fm.getCity();
	
		text_number = (TextView) findViewById(R.id.text_number);
		text_number.setTextColor(Color.BLACK);		
		edt_message = (EditText) findViewById(R.id.edt_message);
		
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

	}
	
	/**
	 * Runs on every start, so coming back to this screen fetches again and overwrites any text
	 * already typed into edt_message.
	 */
	public void onStart(){
		super.onStart();
		if(isNetworkConnected(this)){
			// The single empty-string argument is never read by doInBackground.
			new CityCodeLoad().execute(new String[] {"" });
		}else{
			Toast.makeText(this, "Check Internet Connection.", Toast.LENGTH_SHORT).show();
		}
	}
	
	

	@Override
	public void onClick(View v) {
		et_input = edt_message.getEditableText().toString();
		Log.i("MY MESSAGE", "Input: " + et_input);
		// Either branch finishes the screen; without an active network connection no SMS is sent.
		if (v == btn_send) {
			
			if (isNetworkConnected(this)) {
					SmsManager smsManager = SmsManager.getDefault();
					// The recipient is whatever text_number shows, the short code after a
					// successful load or the layout's own text otherwise; the null intents mean no
					// sent or delivered result comes back.
					smsManager.sendTextMessage(text_number.getText().toString(),
							null, et_input, null, null);
					finish();
				} else {
					Toast.makeText(
							this,
							"Unable to send message due to internet connection",
							Toast.LENGTH_SHORT).show();
					finish();
				}

			}

	}
	
	/**
	 * Blocking call made only from CityCodeLoad's background thread; it stores the text of the
	 * first code element.
	 */
	public void getCityCode() {
		  //Getting City Common Code
			
		String city_code_url = "http://radio.example/app/webservices/city_code.php?city="+Uri.encode(city) ;

		HttpGet getMethod = new HttpGet(city_code_url);
		HttpClient client = new DefaultHttpClient();
		try {
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String responseBody = client.execute(getMethod, responseHandler);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations so external entities are never resolved
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// parser does not support this feature
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new StringReader(
					responseBody)));
			NodeList node_code = doc.getElementsByTagName("code");
			// Only the first code element is used; if there is none, item(0) is null, the call
			// throws, and the catch below rethrows it.
			city_specific_code = ((Element) node_code.item(0)).getTextContent();
			

		
			}catch (Exception e) {
			e.printStackTrace();
			// handed on, so the task reports the failure
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Same request-and-parse steps as getCityCode, storing the first short_code element instead.
	 */
	public void getShortCode(){
		   //Getting City Specific Short Code
	
		String short_code_url ="http://radio.example/app/webservices/short_code_section.php?city="+Uri.encode(city) ;
	
		HttpGet getMethod = new HttpGet(short_code_url);
		HttpClient client = new DefaultHttpClient();
		try {
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String responseBody = client.execute(getMethod, responseHandler);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations so external entities are never resolved
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// parser does not support this feature
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new StringReader(
					responseBody)));
			NodeList node_short_code = doc.getElementsByTagName("short_code");
			city_specific_short_code = ((Element) node_short_code.item(0)).getTextContent();
		 
		}catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * True only when an active network exists and is both available and connected; a null active
	 * network short-circuits to false before the later calls.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		return (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable() && cm
				.getActiveNetworkInfo().isConnected());
	}
	private class CityCodeLoad extends
	AsyncTask<String, Void, Boolean> {
		/**
		 * RuntimeException(e) takes the cause's toString as its message, so Error is non-null
		 * whenever either fetch threw, which the check in onPostExecute relies on.
		 */
		private String Error = null;
		/**
		 * Created together with the task on the main thread; setCancelable(false) keeps the user
		 * from dismissing it while loading.
		 */
		private ProgressDialog Dialog = new ProgressDialog(MyMessage.this);

		protected void onPreExecute() {
			Dialog.setCancelable(false);
			Dialog.setMessage("Loading data...");
			Dialog.show();
		}

		// Call after onPreExecute method
		protected Boolean doInBackground(final String... args) {
			try {
				getCityCode();
				getShortCode();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				Error=e.getMessage();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure the send button stops responding to clicks, so the message cannot go to
			// an unloaded number.
			if (Error != null && result == false) {
				Toast.makeText(MyMessage.this, "Check Internet Connection.", Toast.LENGTH_LONG).show();
				btn_send.setClickable(false);
				
			} else {
				// The trailing space lets the user type straight after the code, e.g. code "AB"
				// becomes "AB ".
				edt_message.setText(city_specific_code+" ");

				text_number.setText(city_specific_short_code);

			}
			// Dismissed in both branches so the dialog never outlives the load.
			Dialog.dismiss();

		}

	}

}
