/*
 * Stand-in for the phone's media store (authority "media") as it was before Android 10, where an
 * app registers a file by its path (_data). Not part of the app: the tests and the start register it
 * in place of Robolectric's own media store, which refuses that column as Android 10 and later do.
 * It keeps the audio rows of every volume in one SQLite table, with the columns that the app
 * inserts and that RingtoneManager reads and sorts by: insert, query, and getType, which
 * RingtoneManager asks of a ringtone outside the internal volume.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT NOT NULL, _data TEXT,"
				+ " title TEXT, title_key TEXT, mime_type TEXT, artist TEXT, is_ringtone INTEGER DEFAULT 0,"
				+ " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0)");
		return true;
	}

	/** Adds a row to content://media/VOLUME/audio/media and returns the row's uri. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("volume", uri.getPathSegments().get(0));
		row.put(MediaStore.Audio.Media.TITLE_KEY, MediaStore.Audio.keyFor(values.getAsString(MediaStore.MediaColumns.TITLE)));
		return ContentUris.withAppendedId(uri, db.insertOrThrow("audio", null, row));
	}

	/** The rows of a volume's uri that the selection keeps, or the row of a row's uri (.../media/ID). */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String where = "volume=?";
		String[] args = { uri.getPathSegments().get(0) };
		if (uri.getPathSegments().size() > 3) {
			where += " AND _id=?";
			args = DatabaseUtils.appendSelectionArgs(args, new String[] { uri.getLastPathSegment() });
		}
		if (selection != null) {
			where += " AND (" + selection + ")";
			args = selectionArgs == null ? args : DatabaseUtils.appendSelectionArgs(args, selectionArgs);
		}
		return db.query("audio", projection, where, args, null, null, sortOrder);
	}

	/** The row's mime type, or null when there is no such row. */
	@Override
	public String getType(Uri uri) {
		try (Cursor row = query(uri, new String[] { MediaStore.MediaColumns.MIME_TYPE }, null, null, null)) {
			return row.moveToFirst() ? row.getString(0) : null;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
