/*
 * Stores city names in a SQLite database named "MYFM" with a single table of an integer id and a
 * city column. The constructor opens the database through OpenHelper, which creates the table on
 * first use, and precompiles the insert. insertCity adds a row, getDbCount counts the rows,
 * getCity returns the city from the last row the query yields, and updateInfo overwrites the city
 * in every row.
 */
package com.solvolia.a.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public class DatabaseForMyFm {
	
	final String TAG = "Database of Archive";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "MyFmTable";
    private static final String DATABASE_NAME = "MYFM";
	
	private Context context;
	private SQLiteDatabase database;
	private SQLiteStatement insertStmt;
	/**
	 * Compiled once and reused, with the single placeholder rebound on each insert.
	 */
	private static final String INSERT = "insert into "+ TABLE_NAME + "(city) values (?)";
	private SQLiteStatement deletestmt;
	
	
	public DatabaseForMyFm(Context context){
	    this.context = context;
	    OpenHelper openHelper = new OpenHelper(this.context);
	    // The first open runs OpenHelper.onCreate, so the table exists before the insert is
	    // compiled on the next line.
	    this.database = openHelper.getWritableDatabase();
	    this.insertStmt = this.database.compileStatement(INSERT);
	} 
	
	public void insertCity(String city){
 		// Each call adds a new row, so repeated calls leave duplicates; binding a null city throws
 		// IllegalArgumentException.
 		this.insertStmt.bindString(1, city);
 		this.insertStmt.executeInsert();
 		Log.i(TAG,"execute");
 	
 	}
	
	 private static class OpenHelper extends SQLiteOpenHelper {

		    OpenHelper(Context context) {
		      super(context, DATABASE_NAME, null, DATABASE_VERSION);
		    }

		    @Override
		    public void onCreate(SQLiteDatabase db) {
		      db.execSQL("CREATE TABLE "+ TABLE_NAME + " (id INTEGER PRIMARY KEY, city TEXT)");
		    }

		    @Override
		    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		      // A version bump discards all stored rows and recreates an empty table.
		      Log.w("Example",
		          "Upgrading database, this will drop tables and recreate.");
		      db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		      onCreate(db);
		    }
		    
		    
		  }
	 
	 public int getDbCount(){
			Cursor cursor=database.query(TABLE_NAME,new String[]{"city"},
	                null,
	                null, null, null, null);
			// Returns 0 for an empty table.
			final int count = cursor.getCount();
			cursor.close();
			
			return count;
			
			
		}
	 public String getCity(){
			String db_city="";
			Cursor cursor=database.query(TABLE_NAME,new String[]{"city"},
	                null,
	                null, null, null, null);

		    // Each row overwrites db_city, so the result is the city of the last row in query
		    // order, or "" when the table is empty.
		    if (cursor.moveToFirst()) {
		        do {
		        	  db_city=cursor.getString(0);
		        	  } while (cursor.moveToNext());
		        	  }
		    if (cursor != null && !cursor.isClosed()) {
		       cursor.close();
		       }
		    
		    return db_city;
		}
	 public void updateInfo(String city){
			String update_query;
			try {
				// There is no WHERE clause, so every row gets the new city; on an empty table
				// nothing changes.
				update_query = "UPDATE " + TABLE_NAME +
						" SET city = ?";
				Log.i("Update method :",update_query);
				this.database.execSQL(update_query, new Object[]{city});
				Log.i("DB OF PSM", "UPDATE");
			} catch (Exception e) {
				// Failures are printed and swallowed, so callers are not told when an update
				// fails.
				e.printStackTrace();
			}
		}
}
