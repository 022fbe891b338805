/*
 * Stores alarm and reminder entries in one SQLite table and reads them back one column at a time.
 * The constructor opens the database through OpenHelper and compiles the insert and delete
 * statements once; later calls bind new arguments and run them again. The column getters each run
 * their own query with no ORDER BY, so lists from separate calls are not linked by any key.
 * Lookups that match alarm_time scan every row in Java, while the deletes and the by-type queries
 * match in SQL. Updates go through execSQL and catch their own exceptions.
 */
package com.solvolia.a.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseForReminder {

	private static final String DATABASE_NAME = "MYFMREMINDER";
    /**
     * Log tag used only by insertReminder.
     */
    final String TAG = "Database of Archive";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "MyFmReminderTable";
   
    /**
     * Writable connection opened in the constructor; the compiled statements below belong to it,
     * so it must stay open while they are used.
     */
    private SQLiteDatabase database;
    /**
     * The four statements are compiled once and shared by every call; each call binds its
     * arguments over the previous ones before running.
     */
    private SQLiteStatement insertStmt;
    private SQLiteStatement deletestmt;
    private SQLiteStatement deletereminder;
    private SQLiteStatement deletealarm;
    private Context context;
   
    private static final String INSERT = "insert into "+TABLE_NAME+"(alarm_type, alarm_time, rb_value, date, alarm_tone, alarm_show, alarm_state) values (?,?,?,?,?,?,?)";

    private static final String DELETE = "delete from "+TABLE_NAME+" where date=?";
    private static final String DELETE_REMINDER = "delete from "+TABLE_NAME+" where alarm_show=?";
    private static final String DELETE_ALARM = "delete from "+TABLE_NAME+" where alarm_time=?";

    public DatabaseForReminder(Context context) {

       // getWritableDatabase runs OpenHelper.onCreate the first time, so the table exists before
       // the statements are compiled against it.
       this.context = context;

           OpenHelper openHelper = new OpenHelper(this.context);
           this.database = openHelper.getWritableDatabase();

           this.insertStmt = this.database.compileStatement(INSERT);
           this.deletestmt = this.database.compileStatement(DELETE);
           this.deletereminder = this.database.compileStatement(DELETE_REMINDER);
           this.deletealarm = this.database.compileStatement(DELETE_ALARM);

    }
   
    /**
     * All seven values are bound as text; SQLiteProgram.bindString throws IllegalArgumentException
     * on a null value, so every argument must be non-null.
     */
    public void insertReminder(String alarm_type, String alarm_time, String rb_value, String date, String alarm_tone, String alarm_show, String alarm_state) {
   	 	Log.i(TAG, "date "+date);
        this.insertStmt.bindString(1, alarm_type);
        this.insertStmt.bindString(2, alarm_time);
        this.insertStmt.bindString(3, rb_value);
        this.insertStmt.bindString(4, date);
        this.insertStmt.bindString(5, alarm_tone);
        this.insertStmt.bindString(6, alarm_show);
        this.insertStmt.bindString(7, alarm_state);
        // The id column is an INTEGER PRIMARY KEY, so SQLite assigns it; the row id returned by
        // executeInsert is not kept.
        this.insertStmt.executeInsert();
        Log.i(TAG, "execute");
       
    }
   
    /**
     * Removes every row whose date equals the argument exactly; SQL = on TEXT is case-sensitive
     * here, and no match deletes nothing.
     */
    public void deleteSelected(String date) {
        this.deletestmt.bindString(1, date);
        this.deletestmt.execute();
    }
   
    /**
     * Matches the alarm_show column, not a name column, and removes every row with that value.
     */
    public void deleteSelectedReminder(String show_name) {
        this.deletereminder.bindString(1, show_name);
        this.deletereminder.execute();
    }
    
    /**
     * Matches alarm_time exactly and case-sensitively, unlike getRbValueUpdate and
     * getAlarmToneUpdate, which ignore case.
     */
    public void deleteSelectedAlarm(String alarm_time) {
        this.deletealarm.bindString(1, alarm_time);
        this.deletealarm.execute();
        Log.i("Database", "deleted....");
    }
   
    private static class OpenHelper extends SQLiteOpenHelper {
    	
        OpenHelper(Context context) {
            // Version 1 with the default cursor factory; raising DATABASE_VERSION makes Android
            // call onUpgrade on the next open.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
     
        }
       
        @Override
        public void onCreate(SQLiteDatabase db) {

     	   // id is INTEGER PRIMARY KEY, so it aliases the SQLite rowid; every other column is
     	   // TEXT.
     	   db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY, alarm_type TEXT, alarm_time TEXT, rb_value TEXT, date TEXT, alarm_tone TEXT, alarm_show TEXT, alarm_state TEXT)");
           
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("Example",
                    "Upgrading database, this will drop tables and recreate.");
            // Dropping the table discards every stored alarm before onCreate builds an empty one.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
       
        
    }
   
    /**
     * Returns alarm_type for every row; an empty table leaves moveToFirst false and gives an empty
     * list.
     */
    public ArrayList<String> getAlarmType(){

        ArrayList<String> db_alarm_type = new ArrayList<String>();
        Cursor cursor = database.query(TABLE_NAME,
        		 new String[] { "alarm_type" },
               null, null, null, null, null);
       // moveToFirst then moveToNext visits each row once, in whatever order SQLite returns them,
       // since no ORDER BY is given.
       if (cursor.moveToFirst()) {
           do {
          	 String db_type = cursor.getString(0);
            	   db_alarm_type.add(db_type);
  	
           } while (cursor.moveToNext());
       }
       // The cursor is closed before returning, so the list is the only result the caller keeps;
       // the same pattern repeats in each getter below.
       if (cursor != null && !cursor.isClosed()) {
               cursor.close();
           }
       return db_alarm_type;        

    }
   
    /**
     * Same single-column read as getAlarmType, for alarm_time.
     */
    public ArrayList<String> getAlarmTime(){
    	Log.i("Database for reminder", "1");
        ArrayList<String> db_alarm_time = new ArrayList<String>();
        Cursor cursor = database.query(TABLE_NAME,
        		 new String[] { "alarm_time" },
               null, null, null, null, null);
       if (cursor.moveToFirst()) {
           do {
          	 String db_time = cursor.getString(0);
            	   db_alarm_time.add(db_time);
  	
           } while (cursor.moveToNext());
       }
       if (cursor != null && !cursor.isClosed()) {
               cursor.close();
           }
       return db_alarm_time;        

    }
  
    /**
     * Same single-column read, for rb_value.
     */
    public ArrayList<String> getRbValue(){

        ArrayList<String> db_rb_value = new ArrayList<String>();
        Cursor cursor = database.query(TABLE_NAME,
        		 new String[] { "rb_value" },
               null, null, null, null, null);

       if (cursor.moveToFirst()) {
           do {
        	   String db_rb = cursor.getString(0);
               db_rb_value.add(db_rb);
  	
           } while (cursor.moveToNext());
       }
       if (cursor != null && !cursor.isClosed()) {
               cursor.close();
           }
       return db_rb_value;        

    }
    
    /**
     * Same single-column read, for date.
     */
    public ArrayList<String> getDate(){
        ArrayList<String> db_date = new ArrayList<String>();
        Cursor cursor = database.query(TABLE_NAME,
        		 new String[] { "date" },
               null, null, null, null, null);

       if (cursor.moveToFirst()) {
           do {
        	   String db_alarm_date = cursor.getString(0);
        	   db_date.add(db_alarm_date);
  	
           } while (cursor.moveToNext());
       }
       if (cursor != null && !cursor.isClosed()) {
               cursor.close();
           }
       return db_date;        

    }
    
    /**
     * Same single-column read, for alarm_tone.
     */
    public ArrayList<String> getAlarm_tone(){

        ArrayList<String> db_tone = new ArrayList<String>();
        Cursor cursor = database.query(TABLE_NAME,
        		 new String[] { "alarm_tone" },
               null, null, null, null, null);

       if (cursor.moveToFirst()) {
           do {
        	   String db_alarm_tone = cursor.getString(0);
               db_tone.add(db_alarm_tone);
  	
           } while (cursor.moveToNext());
       }
       if (cursor != null && !cursor.isClosed()) {
               cursor.close();
           }
       return db_tone;        

    }
    
    /**
     * Same single-column read, for alarm_show.
     */
    public ArrayList<String> getAlarmShow(){

        ArrayList<String> db_show = new ArrayList<String>();
        Cursor cursor = database.query(TABLE_NAME,
        		 new String[] { "alarm_show" },
               null, null, null, null, null);

       if (cursor.moveToFirst()) {
           do {
        	   String db_alarm_show = cursor.getString(0);
               db_show.add(db_alarm_show);
  	
           } while (cursor.moveToNext());
       }
       if (cursor != null && !cursor.isClosed()) {
               cursor.close();
           }
       return db_show;        

    }
    
    /**
     * Same single-column read, for alarm_state.
     */
    public ArrayList<String> getAlarmState(){

        ArrayList<String> db_state = new ArrayList<String>();
        Cursor cursor = database.query(TABLE_NAME,
        		 new String[] { "alarm_state" },
               null, null, null, null, null);

       if (cursor.moveToFirst()) {
           do {
        	   String db_alarm_state = cursor.getString(0);
        	   db_state.add(db_alarm_state);
  	
           } while (cursor.moveToNext());
       }
       if (cursor != null && !cursor.isClosed()) {
               cursor.close();
           }
       return db_state;        

    }
    
    // Returns the rb_value of the last row whose alarm_time matches, ignoring case.
    public String getRbValueUpdate(String alarm_time){

    	String db_rb_value = null;
        // The table is read in full and filtered in Java rather than with a WHERE clause, which is
        // what allows the case-insensitive match.
        Cursor cursor = database.query(TABLE_NAME,
        		 new String[] { "alarm_time","rb_value" },
               null, null, null, null, null);

       if (cursor.moveToFirst()) {
           do {
         	   String db_alarm_time = cursor.getString(0);
         	   // A later match overwrites an earlier one: rows ("08:00", "1") then ("08:00", "2")
         	   // return "2"; no match leaves the result null.
         	   if(db_alarm_time.equalsIgnoreCase(alarm_time)){
         		   db_rb_value = cursor.getString(1);
         	   }
           } while (cursor.moveToNext());
       }
       if (cursor != null && !cursor.isClosed()) {
               cursor.close();
           }
       return db_rb_value;        

    }
    
    // Returns the alarm_tone of the last row whose alarm_time matches, ignoring case.
    public String getAlarmToneUpdate(String alarm_time){

    	String db_alarm_tone = null;
        // Same full scan as getRbValueUpdate, returning alarm_tone instead.
        Cursor cursor = database.query(TABLE_NAME,
        		 new String[] { "alarm_time","alarm_tone" },
               null, null, null, null, null);

       if (cursor.moveToFirst()) {
           do {
         	   String db_alarm_time = cursor.getString(0);
         	   if(db_alarm_time.equalsIgnoreCase(alarm_time)){
         		   db_alarm_tone = cursor.getString(1);
         	   }
           } while (cursor.moveToNext());
       }
       if (cursor != null && !cursor.isClosed()) {
               cursor.close();
           }
       return db_alarm_tone;        

    }
    
    // Sets alarm_state on every row.
    public void updateInfo(String alarm_state)
    {
    	try
    	{
    		// With no WHERE clause, this overwrites alarm_state in all rows.
    		String qry ="UPDATE " +TABLE_NAME+ " SET alarm_state = ?";
    		Log.i("Update method :", qry);
    		// String.valueOf turns a null argument into the text "null", which is then stored.
    		database.execSQL(qry, new Object[] { String.valueOf(alarm_state) });
    		Log.i("DB OF PSM", "UPDATE");
    	}catch(Exception e)
    	{
    		// Errors are only printed, so the caller cannot tell whether the update ran.
    		e.printStackTrace();
    	}
    }
    
    // prev_alarm_time holds the row id to update.
    public void updateAlarmInfo(String alarm_time, String rb_value, String date, String alarm_tone, String alarm_show,String alarm_status,String prev_alarm_time)
    {
    	try
    	{
    		// alarm_type is not in the SET list, so a row keeps its type after this update.
    		String qry ="UPDATE " +TABLE_NAME+ " SET alarm_time= ? , rb_value= ? , date= ? , "
    		+ "alarm_tone= ? , alarm_show= ? , alarm_state= ? WHERE id= ?";
    		Log.i("Update method :", qry);
    		// The id arrives as text, for example "5"; SQLite applies numeric affinity when
    		// comparing it with the INTEGER id column, so it matches row 5. A null argument
    		// becomes the text "null".
    		database.execSQL(qry, new Object[] { String.valueOf(alarm_time), String.valueOf(rb_value),
    				String.valueOf(date), String.valueOf(alarm_tone), String.valueOf(alarm_show),
    				String.valueOf(alarm_status), String.valueOf(prev_alarm_time) });
    		Log.i("DB OF PSM", "UPDATE");
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    
/**
 * Returns alarm_time of each row whose alarm_type equals the argument; a null argument becomes
 * "null" through String.valueOf.
 */
public ArrayList<String> getAlarmbyType(String type){

        ArrayList<String> alarm_time = new ArrayList<String>();
        String WHERE = "alarm_type= ?";
        Cursor cursor = database.query(TABLE_NAME,
        		 new String[] { "alarm_time" },
               WHERE, new String[] { String.valueOf(type) }, null, null, null);
       if (cursor.moveToFirst()) {
           do {
          	 String db_alarm_time = cursor.getString(0);
          	 alarm_time.add(db_alarm_time);
  	
           } while (cursor.moveToNext());
       }
       if (cursor != null && !cursor.isClosed()) {
               cursor.close();
           }
       return alarm_time;        

    }

/**
 * Selects the same rows as getAlarmbyType but returns their ids, for use with updateAlarmInfo.
 */
public ArrayList<String> getAlarmIdbyType(String type){

    ArrayList<String> alarm_id = new ArrayList<String>();
    String WHERE = "alarm_type= ?";
    Cursor cursor = database.query(TABLE_NAME,
    		 new String[] { "id" },
           WHERE, new String[] { String.valueOf(type) }, null, null, null);
   if (cursor.moveToFirst()) {
       do {
      	 // The integer id is read with getString, so id 5 comes back as "5", the form
      	 // updateAlarmInfo takes as prev_alarm_id.
      	 String db_alarm_id = cursor.getString(0);
      	 alarm_id.add(db_alarm_id);
	
       } while (cursor.moveToNext());
   }
   if (cursor != null && !cursor.isClosed()) {
           cursor.close();
       }
   return alarm_id;        

}

/**
 * Returns alarm_show for the same alarm_type filter; this and the other two by-type queries run
 * separately, with no ORDER BY tying their lists together.
 */
public ArrayList<String> getShowbyType(String type){

    ArrayList<String> alarm_show = new ArrayList<String>();
    String WHERE = "alarm_type= ?";
    Cursor cursor = database.query(TABLE_NAME,
    		 new String[] { "alarm_show" },
           WHERE, new String[] { String.valueOf(type) }, null, null, null);
   if (cursor.moveToFirst()) {
       do {
      	 String db_alarm_show = cursor.getString(0);
      	 alarm_show.add(db_alarm_show);
	
       } while (cursor.moveToNext());
   }
   if (cursor != null && !cursor.isClosed()) {
           cursor.close();
       }
   return alarm_show;        

}

}
