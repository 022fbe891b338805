/*
 * Shows a list of ringtones fetched as XML from a web service, one row per tone with its title, a
 * play/stop button and a Download or Set as ringtone label. RingtoneListLoad fetches the reply off
 * the main thread and passes it to showRingtoneList, which fills the parallel title and path lists
 * and builds the rows. All views in a row share the id row index plus one, and their Integer tags
 * (20 play, 21 stop, 22 download, 23 set ringtone) tell onClick which action to take. Downloads
 * are saved as title plus .mp3 in a ringtones folder on external storage; playRingtone plays that
 * copy when it exists, and setRingtone registers it with the media store. One MediaPlayer serves
 * all rows and is reset before each play.
 */
package com.solvolia.a;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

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

/**
 * Acts as the click listener for every row view and as the completion listener of the shared
 * player, so both callbacks find their row through the id field.
 */
public class MyDownloads_Ringtone extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    TextView                            tv_title,tv_downloads;
    String                              title;
    /**
     * Row views indexed by row; they are sized in showRingtoneList, so they stay null until the
     * list reply has been parsed.
     */
    TextView[]                          textview;
    Button[]                            button;
    Context                             context;
    static final int                    PROGRESS_DIALOG = 0;
    ProgressDialog                      progressDialog;
    ProgressThread                      progressThread;
    /**
     * One player for the whole screen; each play resets it first, because setDataSource is only
     * allowed on a new or reset player.
     */
    MediaPlayer                         mp= new MediaPlayer();
    String                              ringtone_url,path_url = null;
    /**
     * Id of the last clicked view, equal to its row index plus one; the download task and
     * onCompletion read it later, after the click.
     */
    int                                 id;
    /**
     * Parallel lists: entry i of each describes row i.
     */
    ArrayList<String>                   title_list      = new ArrayList<String>();
    ArrayList<String>                   path_url_list   = new ArrayList<String>();
    /**
     * Row indexes, as strings, whose file already exists in the ringtones folder.
     */
    ArrayList<String>                   downloaded_ringtone_list = new ArrayList<String>();
    ArrayList<String>                   sd_ringtone_list = new ArrayList<String>();
    ArrayList<String>                   sd_id_list = new ArrayList<String>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_downloads_ringtone);

        context     = this;
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mp.setOnCompletionListener(this);
        
        // the list is fetched off the main thread, where a phone refuses network calls
        new RingtoneListLoad().execute();
    }
    @Override
	public void onClick(View v) { id   = v.getId();
		// The tags are set by autoboxing small ints, which Integer caches, so the == tests below
		// compare the same Integer objects.
		Integer download = 22,setRingtone = 23,stopPlaying = 21;  
		
		if(download == v.getTag()) {
			DownloadFile df = new DownloadFile();
			// A click on row id 3 downloads path_url_list entry 2; the task reads id again to name
			// the file.
			df.execute(path_url_list.get(id-1));
			
		} else if(setRingtone == v.getTag()) {
         	setRingtone(id, path_url_list, title_list);
			
		} else if(stopPlaying == v.getTag()) {
			button[id-1].setBackgroundResource(R.drawable.play);
			button[id-1].setTag(20);
			
			try {
				if(mp.isPlaying()) {
					mp.pause();
					mp.stop();
				}
			} catch(IllegalStateException e) {
				e.printStackTrace();
			}
			
		} else {
			// Before a new tone starts, any row still showing stop (tag 21) goes back to play, so
			// only one row shows stop at a time.
			for(int i=0;i<button.length;i++) {
				if(button[i].getTag() == stopPlaying) {
					button[i].setBackgroundResource(R.drawable.play);
					button[i].setTag(20);
				}
			}
			try {
				if(mp.isPlaying()) {
					button[id-1].setBackgroundResource(R.drawable.btn_stop);
					button[id-1].setTag(21);
					// reset returns the player to its idle state, which playRingtone needs before
					// it sets a new data source; both branches do the same.
					mp.reset();
					playRingtone(id, path_url_list, title_list);
				}  else {
					button[id-1].setBackgroundResource(R.drawable.btn_stop);
					button[id-1].setTag(21);
					mp.reset();
					playRingtone(id, path_url_list, title_list);
					
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
    @Override 
	protected Dialog onCreateDialog(int id) {
	    switch(id) {
	        // Built once per dialog id by showDialog; later shows reuse it and only pass through
	        // onPrepareDialog.
	        case PROGRESS_DIALOG:
	        	progressDialog = new ProgressDialog(this);
	        	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        	progressDialog.setMessage("Downloading...");
				return progressDialog;
	      
	        default:	      
	            return null;
	    }
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	    switch(id) {
	        case PROGRESS_DIALOG:
	            // Each show restarts the bar at zero and starts a fresh ticker thread to drive it.
	            progressDialog.setProgress(0);
	            progressThread = new ProgressThread(handler);
	            progressThread.start();
	    }
	}
	/**
	 * Created with the activity on the main thread, so it handles the ticker's counts there; at
	 * 100 it hides the dialog and stops the ticker. The bar thus follows elapsed time, about 100
	 * ms per percent, not downloaded bytes.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int total = msg.arg1;
			progressDialog.setProgress(total);
			if (total >= 100) {
				dismissDialog(PROGRESS_DIALOG);
				progressThread.setState(ProgressThread.STATE_DONE);
			}
		}
	};
	/**
	 * Sends a rising count 0, 1, 2, ... to the handler every 100 ms until setState(STATE_DONE) is
	 * called, so 100 arrives after roughly ten seconds.
	 */
	private class ProgressThread extends Thread {
		final static int STATE_DONE = 0;
		final static int STATE_RUNNING = 1;
		Handler mHandler;
		int mState;
		int total;

		ProgressThread(Handler h) {
			mHandler = h;
		}

		public void run() {
			mState = STATE_RUNNING;
			total = 0;
			while (mState == STATE_RUNNING) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Log.e("ERROR", "Thread Interrupted");
				}

				Message msg = mHandler.obtainMessage();
				msg.arg1 = total;
				mHandler.sendMessage(msg);
				total++;
			}
		}

		public void setState(int state) {
			mState = state;
		}
	}
	private class DownloadFile extends AsyncTask<String, Integer, String> {
    	ProgressDialog mProgressDialog = new ProgressDialog(MyDownloads_Ringtone.this);
    	private String Error = null;
    	int lengthOfFile = 0;
    	
    	@Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            showDialog(PROGRESS_DIALOG);
        }
        @Override
        protected String doInBackground(String... sUrl) {
        	// Names the file from the row clicked last: title Bell becomes Bell.mp3 in the
        	// ringtones folder.
        	String fileName = title_list.get(id-1)+".mp3";
			File root = android.os.Environment.getExternalStorageDirectory();               
			File dir = new File (root.getAbsolutePath() + "/ringtones/");                        
			if(dir.exists() == false) {
				dir.mkdir();
			}
			File written = null;
			try {
			// A title such as ../x would resolve outside the folder, so the download is skipped.
			if (!isInsideDir(dir, new File(dir, fileName))) {
				return null;
			}
			URL url = new URL(sUrl[0]);
			
			File file = new File(dir, fileName);
			
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Remembered before connecting, so a failed connection also removes the empty file
			// just created.
			written = file;
			
			URLConnection ucon = url.openConnection();
			ucon.connect();
			lengthOfFile = ucon.getContentLength();
	        InputStream is = new BufferedInputStream(url.openStream());
	               
	        OutputStream os = new FileOutputStream(root.getAbsolutePath() + "/ringtones/" +fileName);

	        byte data[] = new byte[1024];
	        long total = 0;
	        int count;
	        while ((count = is.read(data)) != -1) {
	            total += count;
	            // Percent of the declared length: with 2048 bytes, a first 1024-byte chunk
	            // publishes 50 and a second one 100.
	            publishProgress((int)(total * 100 / lengthOfFile));
	            os.write(data, 0, count);
	        }
			
	        os.flush();
			os.close();
	        is.close();		
			} catch (Exception e) {
				e.printStackTrace();
				// a download cut off leaves no part file to pass as downloaded later
				if (written != null) {
					written.delete();
				}
			}
        	
			return null;
        } 
        @Override
        public void onProgressUpdate(Integer... progress) { 
        	// Only an exact 100 switches the row's label to set-ringtone (tag 23), so a later
        	// click on it calls setRingtone.
        	if(progress[0] == 100) {
        		textview[id-1].setText("Set as ringtone");	
				textview[id-1].setTag(23);
        	}
        }
        @Override
        protected void onPostExecute(String result) {
        }
	}
	private class RingtoneListLoad extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			try {
				ringtone_url = "http://ringtones.example/webservices/ringtone.php";
				HttpGet  getMethod 					= new HttpGet(ringtone_url);
			    HttpClient 		httpClient 			= new DefaultHttpClient();
			    ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler returns the body as a string and throws for a status of 300
				// or more, which ends in the null return.
				return httpClient.execute(getMethod, responseHandler);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String response) {
			// Runs on the main thread, where the rows can be added to the layout.
			showRingtoneList(response);
		}
	}

	/** Builds the list from the fetched reply; without one the list stays empty. */
	public void showRingtoneList(String response) 
	{        
    	try 
		{
			// Getting the XMLDocument from the xml content.
			DocumentBuilderFactory 	docBuilderFactory 	= DocumentBuilderFactory.newInstance();
			DocumentBuilder 		docBuilder 			= docBuilderFactory.newDocumentBuilder();
			Document 				doc 				= docBuilder.parse(new InputSource(new StringReader(response)));
	       
			// The i-th title and i-th path in document order are paired with the i-th tone, so
			// each tone is expected to hold one of each in that order; if one is missing, item(i)
			// returns null, the next call throws and no rows are built.
			NodeList nList = doc.getElementsByTagName("tone");
			for (int i = 0; i < nList.getLength(); i++) 
			{
				Element t 	= (Element)doc.getElementsByTagName("title").item(i);
				title 		= t.getTextContent();
				title_list.add(title);
				
				Element p 	= (Element)doc.getElementsByTagName("path").item(i);
				path_url 	= p.getTextContent();
				path_url_list.add(path_url);
			}

			// Instantiating the array depending upon the list size.
			textview                   = new TextView[title_list.size()];
			button                     = new Button[title_list.size()];
			
			// Returns the sd_id_list field itself, filled by scanning the folder.
			downloaded_ringtone_list   = isRingtoneDownloaded(title_list);

			// Instantiating the Textview to display the list data
			final LinearLayout ll = (LinearLayout)findViewById(R.id.linear_1);
			ll.setOrientation(LinearLayout.VERTICAL);
			for(int i=0; i<title_list.size();i++) 
			{
				RelativeLayout relative = new RelativeLayout(this);
				RelativeLayout.LayoutParams rel_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,50);
				relative.setBackgroundResource(R.drawable.ringtone_bg_bar);
				relative.setLayoutParams(rel_params);
				
				
				RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				text_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				text_params.addRule(RelativeLayout.CENTER_VERTICAL);
				
				tv_title = new TextView(this);
				tv_title.setText(title_list.get(i));
				tv_title.setTextSize(15);
				// Title, button and label of a row all get id i+1; onClick tells them apart by
				// tag, not by id.
				tv_title.setId(i+1);
				tv_title.setTextColor(Color.WHITE);
				tv_title.setSingleLine();
				tv_title.setPadding(20, 0, 0, 0);
				tv_title.setLayoutParams(text_params);
				
				RelativeLayout.LayoutParams button_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				button_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			    button_params.addRule(RelativeLayout.CENTER_VERTICAL);
			    
			    button_params.width         = 26;
			    button_params.height        = 26;
			    button_params.rightMargin   = 5;
			    button_params.leftMargin    = 10;
				button[i] = new Button(this);
				button[i].setId(i+1);
				button[i].setTag(20);
				button[i].setClickable(true);
				button[i].setOnClickListener(this);
				button[i].setBackgroundResource(R.drawable.play);
				button[i].setLayoutParams(button_params);
				
				
				
			    RelativeLayout.LayoutParams downloadtext_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			    downloadtext_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			    downloadtext_params.addRule(RelativeLayout.CENTER_VERTICAL);
			    
				textview[i] = new TextView(this);
				// A row gets set-ringtone when any stored index equals it: with stored ["2"], row
				// 2 gets tag 23 and rows 0 and 1 get Download (tag 22).
				if(downloaded_ringtone_list.size()>0) {
					for(int t=0;t<downloaded_ringtone_list.size();t++) {
						if(downloaded_ringtone_list.get(t).contentEquals(""+i)) {
							textview[i].setText("Set as ringtone");
							textview[i].setTag(23);
							break;
						} else {
							textview[i].setText("Download");
							textview[i].setTag(22);
						}
					}
				} else {
					textview[i].setText("Download");	
					textview[i].setTag(22);
				}
				
				textview[i].setTextSize(15);
				textview[i].setId(i+1);
				textview[i].setClickable(true);
				textview[i].setOnClickListener(this);
				textview[i].setTextColor(getResources().getColorStateList(R.color.textcolor));
				textview[i].setPadding(0, 0, 20, 0);
				textview[i].setLayoutParams(downloadtext_params);
				
				
				relative.addView(tv_title);
				relative.addView(button[i]);
				relative.addView(textview[i]);
				
				// Row is added to linear layout
				ll.addView(relative);
			}
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
    
    /**
     * Same steps as DownloadFile.doInBackground without progress reports or cleanup, run on the
     * calling thread; the file name comes from title_list.
     */
    private void downloadRingtone(int id, ArrayList<String> path_url_list, ArrayList<String> title) {
    	String fileName = title_list.get(id-1)+".mp3";
		File root    = android.os.Environment.getExternalStorageDirectory();                 
		File dir     = new File (root.getAbsolutePath() + "/ringtones/");  

		try {
			if (!isInsideDir(dir, new File(dir, fileName))) {
				return;
			}
			URL url = new URL(path_url_list.get(id-1));
			File file = new File(dir, fileName);
			
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			URLConnection ucon = url.openConnection();
			ucon.connect();
			ucon.getContentLength();
	        InputStream is = new BufferedInputStream(url.openStream());
	               
	        OutputStream os = new FileOutputStream(root.getAbsolutePath() + "/ringtones/" +fileName);

	        byte data[] = new byte[1024];
	        long total = 0;
	        int count;
	        while ((count = is.read(data)) != -1) {
	            total += count;
	            os.write(data, 0, count);
	        }
			
	        os.flush();
			os.close();
	        is.close();		
		} catch (Exception e) {
			e.printStackTrace();
		}			
		
		
	}
    
    /**
     * Compares canonical paths, which resolve .. and symbolic links; adding the separator keeps a
     * sibling such as /x/ringtones2/a.mp3 from matching /x/ringtones.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
    	String base = dir.getCanonicalPath() + File.separator;
    	return file.getCanonicalPath().startsWith(base);
    }
    
    /**
     * Expects a reset player; plays the downloaded file if the ringtones folder holds title plus
     * .mp3, otherwise streams the row's server path. prepare is synchronous, so start follows once
     * the source is ready.
     */
    public void playRingtone(int id, ArrayList<String> path_url_list, ArrayList<String> title_list) {
    	Boolean found = false;
    	ArrayList<String> sd_ringtone_list = new ArrayList<String>();
    	String name = null;
    	File root = android.os.Environment.getExternalStorageDirectory();                 
		File dir = new File (root.getAbsolutePath() + "/ringtones/");  
		
		if (dir.exists()) {
			for (File f : dir.listFiles()) {
	        	if (f.isFile()) {
	            	name = f.getName();
	        		sd_ringtone_list.add(name);
	        	}
			}
		}
        
		String fileName = title_list.get(id-1)+".mp3";
		// The loop keeps going after a match; found needs only one.
		for(int j=0;j<sd_ringtone_list.size();j++) {
			if (sd_ringtone_list.get(j).contentEquals(fileName)) {
		    	found = true;
			}
		}
		// Prefer the downloaded copy, otherwise stream from the server
		if(found) {
	    	try {
				mp.setDataSource(dir+"/"+fileName);
		    	mp.prepare();
				mp.start();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				mp.setDataSource(path_url_list.get(id-1));
		    	mp.prepare();
				mp.start();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	
	}
    
    /**
     * For each file in the folder and each title, adds the title's index when the file is named
     * title plus .mp3; a title listed twice adds both indexes. Results accumulate in the
     * sd_id_list field, which is also returned.
     */
    public ArrayList<String> isRingtoneDownloaded(ArrayList<String> title_list) {
    	ArrayList<String> sd_ringtone_list_new = getSdRingtones();
    	
		for(int j=0;j<sd_ringtone_list_new.size();j++) {
        	for(int k=0;k<title_list.size();k++) {
        		String fileName = title_list.get(k)+".mp3";
        		if (sd_ringtone_list_new.get(j).contentEquals(fileName)) {
        			sd_id_list.add(k+"");
				}
        	}
        }
	    
		return sd_id_list;
    	
    }
    /**
     * Searches the ringtone list for a row whose title matches the file name, ignoring case, and
     * makes it the default ringtone; otherwise registers the downloaded file in the media store
     * under that title and uses the new row. Because the inserted TITLE is the file name, a second
     * call for the same tone finds it in the cursor.
     */
    public void setRingtone(int id, ArrayList<String> path_url_list, ArrayList<String> title_list) {
    	String fileName = title_list.get(id-1)+".mp3"; 
    	
		Uri ringtoneUri = null;
		
		RingtoneManager ringtoneManager = new RingtoneManager(getApplicationContext());
		Cursor cs = ringtoneManager.getCursor();
		cs.moveToFirst();

		// An empty cursor counts as after-last, so the loop is skipped and the file is inserted.
		while ( !cs.isAfterLast() ) {
		    int _title_column_index    = cs.getColumnIndex(MediaStore.Audio.Media.TITLE);
		    String _title_string = cs.getString(_title_column_index);
		  
		    if (fileName.compareToIgnoreCase(_title_string) == 0 ) {
		    	// the row's uri on its own volume: a file registered earlier may be on external media
		    	ringtoneUri = ringtoneManager.getRingtoneUri(cs.getPosition());
		    	break;
		    }
		    cs.moveToNext();
		}
		if(ringtoneUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(MyDownloads_Ringtone.this, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
		} else {
			File folder = new File("/sdcard/ringtones");
	    	File songFile = new File(folder, fileName);
	    	
			ContentValues content = new ContentValues();
			content.put(MediaStore.MediaColumns.DATA, songFile.getAbsolutePath());
			content.put(MediaStore.MediaColumns.TITLE, fileName);
			content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			content.put(MediaStore.Audio.Media.ARTIST, "artist");
			content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			content.put(MediaStore.Audio.Media.IS_ALARM, false);
			content.put(MediaStore.Audio.Media.IS_MUSIC, false);
			
			try {
				// getContentUriForPath picks the external or internal audio table from the path,
				// so the row is added next to where the file lies.
				Uri newUri = getContentResolver().insert(android.provider.MediaStore.Audio.Media.getContentUriForPath(songFile.getAbsolutePath()), content);
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Names of plain files in the ringtones folder; empty when the folder does not exist.
     */
    public ArrayList<String> getSdRingtones() {
    	ArrayList<String> sd_ringtone_list = new ArrayList<String>();
    	String name = null;
		
    	File root = android.os.Environment.getExternalStorageDirectory();                 
				File dir = new File (root.getAbsolutePath() + "/ringtones/");  
				
				if (dir.exists()) {
					for (File f : dir.listFiles()) {
			        	if (f.isFile()) {
			            	name = f.getName();
			        		sd_ringtone_list.add(name);
			        	}
					}
				}
		        
		return sd_ringtone_list;
		
    }
    @Override
    public void onBackPressed() {
    	// Stops the tone before leaving so it does not go on playing after finish.
    	if(mp.isPlaying()) {
			mp.stop();
			mp.release();
		}
    	finish();
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	mp.release();
    }
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Turns the finished row's button back to play; the row comes from id, which the most
		// recent click set.
		button[id-1].setBackgroundResource(R.drawable.play);
		button[id-1].setTag(20);
	} 
}
