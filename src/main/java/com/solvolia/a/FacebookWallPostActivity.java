/*
 * Opens the station's Facebook, Twitter, website or YouTube page for the stored city in a browser.
 * On each onStart with a network up, a background task calls getSocialUrl, which fetches an XML
 * document from a web service keyed by city and stores the four links in fields. Each image click
 * opens its link with an ACTION_VIEW intent and finishes the activity, or shows a toast when
 * offline or while that link is still null.
 */
package com.solvolia.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvolia.a.database.DatabaseForMyFm;

import java.io.StringReader;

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
import org.xml.sax.InputSource;

public class FacebookWallPostActivity extends Activity implements OnClickListener{
	DatabaseForMyFm db_fm;
	ImageView img_facebook,img_myfm,img_twitter,img_youtube;
	/**
	 * Null until a fetch succeeds; written on the AsyncTask's worker thread and read by the click
	 * handler.
	 */
	String facebook_city_url,twitter_url,myfm_url,youtube_url;
	String city;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_connect);	
		db_fm = new DatabaseForMyFm(this);
		// Read once in onCreate, so a city changed elsewhere takes effect here only when this
		// activity is created again.
		city=db_fm.getCity();
		
		img_facebook = (ImageView)findViewById(R.id.iv_facebook);
		img_facebook.setOnClickListener(this);
		
		img_myfm = (ImageView)findViewById(R.id.iv_my_fm);
		img_myfm.setOnClickListener(this);

		img_twitter = (ImageView)findViewById(R.id.iv_twitter);
		img_twitter.setOnClickListener(this);
		
		img_youtube = (ImageView)findViewById(R.id.iv_youttube);
		img_youtube.setOnClickListener(this);		
	}
	/**
	 * Runs each time the activity becomes visible, so the links are fetched again after returning
	 * from another screen.
	 */
	public void onStart()
	{
		super.onStart();
		if(isNetworkConnected(FacebookWallPostActivity.this)){
			new CitySocialUrlLoad().execute("");
		}else{
			Toast.makeText(FacebookWallPostActivity.this,"Check Internet Connection." ,Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Four separate checks; at most one matches because each compares against a different view.
	 */
	public void onClick(View click) {
		if(click==img_facebook)
		{
			if(isNetworkConnected(FacebookWallPostActivity.this) && facebook_city_url != null){
				Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
				myWebLink.setData(Uri.parse(facebook_city_url));
				startActivity(myWebLink);
				finish();
			}else{
				Toast.makeText(FacebookWallPostActivity.this,"Check Internet Connection." ,Toast.LENGTH_SHORT).show();
			}
		}
		if(click == img_myfm)
		{
			if(isNetworkConnected(FacebookWallPostActivity.this) && myfm_url != null){
				Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(myfm_url));
				startActivity(myWebLink);
				finish();
			}else{
				Toast.makeText(FacebookWallPostActivity.this,"Check Internet Connection." ,Toast.LENGTH_SHORT).show();
			}
		}
		if(click==img_twitter)
		{
			if(isNetworkConnected(FacebookWallPostActivity.this) && twitter_url != null){
				Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
				myWebLink.setData(Uri.parse(twitter_url));
				startActivity(myWebLink);
				finish();
			}else{
				Toast.makeText(FacebookWallPostActivity.this,"Check Internet Connection." ,Toast.LENGTH_SHORT).show();
			}			
		}
		if(click==img_youtube)
		{
			if(isNetworkConnected(FacebookWallPostActivity.this) && youtube_url != null){
				Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
				myWebLink.setData(Uri.parse(youtube_url));
				startActivity(myWebLink);
				finish();
			}else{
				Toast.makeText(FacebookWallPostActivity.this,"Check Internet Connection." ,Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Blocking network and parsing work; here it is run from CitySocialUrlLoad.doInBackground, off
	 * the main thread.
	 */
	public void getSocialUrl()
	{
		// Uri.encode escapes the city as a query value, so a space becomes %20.
		String social_url = "http://station.example/webservices/social_url.php?city="+Uri.encode(city);
		HttpGet getMethod = new HttpGet(social_url);
		HttpClient client = new DefaultHttpClient();
		try
		{
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String responseBody = client.execute(getMethod, responseHandler);
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(responseBody)));
			NodeList node_city_social_url = doc.getElementsByTagName("url");
			// Loops once per url element and reads the same index of each link tag, so with two
			// url elements the fields end up holding the second set.
			for(int i=0;i<node_city_social_url.getLength();i++)
			{
				// item returns null past the end of its list, so a missing tag makes
				// getTextContent throw, which reaches the catch below.
				Element element_city_facebook_url = (Element)doc.getElementsByTagName("facebook").item(i);
				facebook_city_url=element_city_facebook_url.getTextContent();
				Element element_city_twitter_url = (Element)doc.getElementsByTagName("twitter").item(i);
				twitter_url=element_city_twitter_url.getTextContent();
				Element element_city_myfm_url = (Element)doc.getElementsByTagName("website").item(i);
				myfm_url=element_city_myfm_url.getTextContent();
				Element element_city_youtube_url = (Element)doc.getElementsByTagName("youtube").item(i);
				youtube_url=element_city_youtube_url.getTextContent();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// handed on, so the task reports the failure
			throw new RuntimeException(e);
		}
		
	}
	private class CitySocialUrlLoad extends AsyncTask<String,Void,Boolean>{
		/**
		 * Holds the failure message so onPostExecute can tell a failed fetch apart.
		 */
		private String Error = null;
		/**
		 * Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
		 */
		private ProgressDialog Dialog = new ProgressDialog(FacebookWallPostActivity.this);
		protected void onPreExecute()
		{
			Dialog.setCancelable(false);
			Dialog.setMessage("Loading data...");
			Dialog.show();
		}
		protected Boolean doInBackground(String... def) {
			try
			{
				getSocialUrl();
				return true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Error=e.getMessage();
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// A toast appears only after a caught failure; the dialog is dismissed either way.
			if(Error != null && !result)
			{
				Toast.makeText(FacebookWallPostActivity.this,"Check Internet Connection.", Toast.LENGTH_LONG).show();
			}
			Dialog.dismiss();		
		}
	}
	public static boolean isNetworkConnected(Context context) {
		 
	    ConnectivityManager cm = (ConnectivityManager) context
	      .getSystemService(Context.CONNECTIVITY_SERVICE);
	 
	    return cm.getActiveNetworkInfo() != null && 
	       cm.getActiveNetworkInfo().isAvailable() && 
	       cm.getActiveNetworkInfo().isConnected();
	}
}
