/*
 * Lists wallpapers from a web service, downloads a chosen one into a wallpapers folder on external
 * storage, and sets a downloaded one as the device wallpaper. onCreate starts a background fetch,
 * and its reply is parsed into parallel title and path lists. Each row gets a title and an action
 * label whose tag, 22 or 23, decides in onClick whether to download or apply. Action labels carry
 * id index+1, which onClick stores in the shared id field. DownloadFile and setWallPaper read that
 * id back to pick the list entries and the file name title.jpg.
 */
package com.solvolia.a;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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

public class MyDownloads_MobileThemes extends Activity
		implements View.OnClickListener {
	String path_url = null;
	String wallpaper_url;
	TextView[] textview;
	TextView tv_title, tv_downloads;
	String title;
	/**
	 * Set by onClick and read later by DownloadFile and its progress callback, which use it to
	 * name the file and relabel the row.
	 */
	int id = 0;
	private ProgressDialog mProgressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	ProgressThread progThread;

	/**
	 * Filled together with path_url_list, so index i in both belongs to the same wallpaper and to
	 * the row whose views have id i+1.
	 */
	ArrayList<String> title_list = new ArrayList<String>();
	ArrayList<String> path_url_list = new ArrayList<String>();
	/**
	 * Row indices, as strings, of titles whose file already exists in the wallpapers folder.
	 */
	ArrayList<String> downloaded_wallpaper_list = new ArrayList<String>();
	ArrayList<String> sd_wallpaper_list = new ArrayList<String>();
	ArrayList<String> sd_id_list = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_downloads_mobile_theme);
		// the list is fetched off the main thread, where a phone refuses network calls
		new WallpaperListLoad().execute();
	}

	public void onClick(View v) {
		Object download = 22;
		Object playview = 23;
		id = v.getId();
		// The tags were boxed from the int literals 22 and 23 just as these locals are, and Java
		// caches boxed Integers in this small range, so identity comparison finds the same
		// instance.
		if (download == v.getTag()) {
			DownloadFile downloadFile = new DownloadFile();
			// The id minus one turns a view id back into a list index; for example, the third row
			// has id 3 and downloads path_url_list.get(2).
			downloadFile.execute(path_url_list.get(id - 1));
		} else if (playview == v.getTag()) {
			setWallPaper(id, path_url_list, title_list);
		}
	}

	private class WallpaperListLoad extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... args) {
			wallpaper_url = "http://radio.example/webservices/wallpaper.php";
			HttpGet getMethod = new HttpGet(wallpaper_url);
			HttpClient client = new DefaultHttpClient();
			try {
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// A failed request, or a status of 300 or more, throws into the catch below, which
				// hands null to showWallpaperList.
				return client.execute(getMethod, responseHandler);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void onPostExecute(String response) {
			showWallpaperList(response);
		}
	}

	/** Builds the list from the fetched reply; without one the list stays empty. */
	public void showWallpaperList(String response) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Rejecting any DOCTYPE stops the reply from declaring or pulling in entities; a
				// parser without this feature carries on without it.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(response));
			Document doc = db.parse(is);
			NodeList wallpaper = doc.getElementsByTagName("wallpaper");
			for (int i = 0; i < wallpaper.getLength(); i++) {

				// The i-th title and i-th path are taken from the whole document, not from inside
				// the i-th wallpaper element, so each wallpaper needs exactly one of each, in the
				// same order.
				title = ((Element) doc.getElementsByTagName("title").item(i))
						.getTextContent();
				title_list.add(title);
				path_url = ((Element) doc.getElementsByTagName("path").item(i))
						.getTextContent();
				path_url_list.add(path_url);

			}

			// One action label per title, kept so the download task can relabel a row by its
			// index.
			textview = new TextView[title_list.size()];

			downloaded_wallpaper_list = isWallpaperDownloaded(title_list);

			LinearLayout linear_1 = (LinearLayout) findViewById(R.id.linear_1);
			linear_1.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < title_list.size(); i++) {
				RelativeLayout rl = new RelativeLayout(this);

				RelativeLayout.LayoutParams params_rl_back = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, 50);
				rl.setBackgroundResource(R.drawable.ringtone_bg_bar);
				rl.setLayoutParams(params_rl_back);

				RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lparams.addRule(RelativeLayout.CENTER_VERTICAL);

				tv_title = new TextView(this);
				tv_title.setText(title_list.get(i));
				tv_title.setTextSize(15);
				// The title and its action label share id i+1, so the first row gets 1; only the
				// label has a click listener, so onClick always receives the label's id.
				tv_title.setId(i + 1);
				tv_title.setTextColor(Color.WHITE);
				tv_title.setSingleLine();
				tv_title.setPadding(20, 0, 0, 0);
				tv_title.setLayoutParams(lparams);

				RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rparams.addRule(RelativeLayout.CENTER_VERTICAL);

				textview[i] = new TextView(this);
				// A row whose index string appears in the downloaded list gets "Set as Wallpaper"
				// and tag 23. For example, with ["1"], row 1 turns to apply while row 0 stays
				// Download with tag 22; each miss rewrites Download until a match breaks out.
				if (downloaded_wallpaper_list.size() > 0) {
					for (int j = 0; j < downloaded_wallpaper_list.size(); j++) {
						if (downloaded_wallpaper_list.get(j).contentEquals(
								"" + i)) {
							textview[i].setText("Set as Wallpaper");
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
				textview[i].setId(i + 1);
				textview[i].setClickable(true);
				textview[i].setOnClickListener(this);
				textview[i].setTextColor(getResources().getColorStateList(
						R.color.textcolor));
				textview[i].setPadding(0, 0, 20, 0);
				textview[i].setLayoutParams(rparams);

				rl.addView(tv_title);
				rl.addView(textview[i]);
				linear_1.addView(rl);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class DownloadFile extends AsyncTask<String, Integer, String> {
		private ProgressDialog mProgressDialog = new ProgressDialog(
				MyDownloads_MobileThemes.this);
		int lengthOfFile = 0;

		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		protected String doInBackground(String... fileUrl) {
			// A title of Sunset, for example, becomes wallpapers/Sunset.jpg, the same name
			// setWallPaper and isWallpaperDownloaded look for.
			String filename = title_list.get(id - 1) + ".jpg";
			File root = Environment.getExternalStorageDirectory();
			File fileDir = new File(root.getAbsolutePath() + "/wallpapers/");
			if (!fileDir.exists()) {
				// mkdir creates only the last folder level, below the external storage root.
				fileDir.mkdir();
			}
			File written = null;
			try {
				URL url = new URL(fileUrl[0]);
				File file = new File(fileDir, filename);
				// Titles come from the server reply, so a name that resolves outside the folder,
				// such as one starting with ../, is refused before anything is created.
				if (!isInsideDir(fileDir, file)) {
					throw new IOException("Invalid file name: " + filename);
				}
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Remembered so the catch can delete a file that was created but not fully
				// written.
				written = file;
				long total = 0;
				URLConnection ucon = url.openConnection();
				ucon.connect();
				lengthOfFile = ucon.getContentLength();
				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(file);
				byte data[] = new byte[1024];
				int count;

				while ((count = input.read(data)) != -1) {
					total += count;
					// Integer percentage of the expected length; for example, 512 of 2048 bytes
					// gives 25.
					publishProgress((int) (total * 100 / lengthOfFile));
					output.write(data, 0, count);

				}
				output.flush();
				output.close();
				input.close();

			} catch (Exception e) {
				e.printStackTrace();
				// a download cut off leaves no part file to pass as downloaded later
				if (written != null) {
					written.delete();
				}
			}
			return null;
		}

		public void onProgressUpdate(Integer... progress) {
			// The label flips to apply only when a chunk brings the percentage to exactly 100.
			if (progress[0] == 100) {
				textview[id - 1].setText("Set as Wallpaper");
				textview[id - 1].setTag(23);
			}

		}

		protected void onPostExecute(String result) {
			// Runs whether the download succeeded or failed, since doInBackground returns null in
			// both cases.
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
	}

	/**
	 * The Activity calls this only the first time showDialog uses an id and reuses that dialog
	 * afterwards, so the counting thread starts only on that first creation.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Downloading file..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);

			// Start lengthy operation in a background thread
			progThread = new ProgressThread(handler);
			progThread.start();

			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}

	// Define the Handler that receives messages from the thread and update the
	// progress
	final Handler handler = new Handler() {
		// Shows the counter sent by ProgressThread, not the bytes received, on the bar. The
		// counter starts at 100 and drops by one each second; once it reaches 0, the thread is
		// told to stop.
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			mProgressDialog.setProgress(total);
			if (total <= 0) {
				progThread.setState(ProgressThread.DONE);

			}
		}
	};

	/** Nested class that performs progress calculations (counting) */
	private class ProgressThread extends Thread {
		Handler mHandler;
		final static int DONE = 0;
		final static int RUNNING = 1;
		int total;
		int mState;

		ProgressThread(Handler h) {
			mHandler = h;
		}

		public void run() {
			mState = RUNNING;
			total = 100;
			// Each pass sleeps a second, sends the current total, then decrements it, until the
			// handler sets DONE.
			while (mState == RUNNING) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e("ERROR", "Thread was Interrupted");
				}
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("total", total);
				msg.setData(b);
				mHandler.sendMessage(msg);
				total--;
			}
		}

		public void setState(int state) {
			mState = state;
		}
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// Canonical paths resolve .. and links. Appending the separator keeps a sibling such as
		// wallpapers2 from matching the prefix, and it rejects the folder itself.
		return target.startsWith(base + File.separator);
	}

	public ArrayList<String> isWallpaperDownloaded(
			ArrayList<String> title_wallpaper_list) {
		int i = 0;
		int j = 0;
		String name = null;
		File root = Environment.getExternalStorageDirectory();
		File fileDir = new File(root.getAbsolutePath() + "/wallpapers/");
		if (fileDir.exists()) {
			// Collects plain file names only; subfolders are skipped.
			for (File file : fileDir.listFiles()) {
				if (file.isFile()) {
					name = file.getName();
					sd_wallpaper_list.add(name);
				}
			}
			for (i = 0; i < sd_wallpaper_list.size(); i++) {
				for (j = 0; j < title_wallpaper_list.size(); j++) {
					String tag_name = title_wallpaper_list.get(j) + ".jpg";
					if (sd_wallpaper_list.get(i).contentEquals(tag_name)) {
						// The index is stored as a string to match the comparison in
						// showWallpaperList; for example, titles Sea and Sky with Sky.jpg on disk
						// give ["1"].
						sd_id_list.add("" + j);
					}
				}
			}

			// Both lists are fields, so entries from earlier calls remain in them.
			return sd_id_list;

		} else {
			return sd_id_list;
		}
	}

	public void setWallPaper(int id, ArrayList<String> pathUrl,
			ArrayList<String> title) {
		// Uses the same title.jpg name and folder as DownloadFile, so a file written there is
		// found here.
		String filename = title.get(id - 1) + ".jpg";
		InputStream is = null;
		File root = Environment.getExternalStorageDirectory();
		File fileDir = new File(root.getAbsolutePath() + "/wallpapers/");
		try {
			File file = new File(fileDir, filename);
			if (!isInsideDir(fileDir, file)) {
				throw new FileNotFoundException("Invalid file name: " + filename);
			}
			is = new FileInputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		WallpaperManager myWallpaperManager = WallpaperManager
				.getInstance(getApplicationContext());
		try {
			// WallpaperManager reads the image from the stream and makes it the current wallpaper;
			// the stream is closed only when this succeeds.
			myWallpaperManager.setStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
