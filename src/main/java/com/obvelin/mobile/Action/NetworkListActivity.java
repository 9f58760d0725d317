/*
 * Stores Wi-Fi network records in one of two SQLite tables and reads a whole table back into
 * parallel lists. The table is chosen by mode: 100 selects the encrypted-network table and 101 the
 * open-network table. Any other mode makes saveNetwork and loadNetworks do nothing and makes
 * deleteNetworks return false. saveNetwork inserts one row stamped with the current time.
 * loadNetworks reads every row into the public lists and then closes the helper.
 */
package com.obvelin.mobile.Action;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import startup.guard.ActivityGuard;

import core.data.local.db.DatabaseHelper;

import com.obvelin.all.R;
import com.obvelin.mobile.Utils.AppConstants;

import java.util.ArrayList;
import java.util.Calendar;

public class NetworkListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityGuard.install(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anasayfa);

		// Only the database is set up on this path, so mode keeps its default of 0 and messenger
		// stays null.
		database = new DatabaseHelper(this);
        

    }
    
	/**
	 * This is the only place mode and messenger are assigned, and insertEncryptedNetwork relies on
	 * messenger being set here.
	 */
	public NetworkListActivity(Context context, int mode){

		this.mode =mode;
		database = new DatabaseHelper(context);
		messenger = new MessageNotifier(context);

	}

    MessageNotifier messenger;

	// 100: şifreli ağlar, 101: açık ağlar
	private int mode;
	private DatabaseHelper database;

	/**
	 * Both queries use this column list, and readNetworks looks up the same names, so renaming a
	 * column means changing both places.
	 */
	private String [] columns ={"id","ssid","bssid","frequency", "authenticate","encrypt","gateway", "date"};

    /**
     * These lists run in parallel: index i in each list belongs to the same row. They stay null
     * until the first readNetworks call, and each call replaces them with new lists.
     */
    public ArrayList<String> ssids;
    public ArrayList<String> bssids;
    public ArrayList<String> frequencies;
    public ArrayList<String> authenticates;
    public ArrayList<String> encrypts;
    public ArrayList<String> gateways;
    public ArrayList<String> dates;
    public ArrayList<Integer> ids;

    /**
     * values must hold at least six entries, in the order ssid, bssid, frequency, authenticate,
     * encrypt, gateway. The date is generated here rather than read from values.
     */
    private void insertEncryptedNetwork(String [] values){

		SQLiteDatabase sqldb = database.getWritableDatabase();

		ContentValues value = new ContentValues();

		value.put("ssid", values[0]);
		value.put("bssid", values[1]);
		value.put("frequency", values[2]);
		value.put("authenticate", values[3]);
		value.put("encrypt", values[4]);
		value.put("gateway  ", values[5]);
		value.put("date", currentTimestamp());
		
		// insertOrThrow throws on failure, so the report below is saved only after a successful
		// insert.
		sqldb.insertOrThrow("Encrypt_Networks ", null, value);

        messenger.saveReportIfEnabled("Önaşama:Yeni şifreli ağ DB eklendi.", AppConstants.REPORT_NEW_NETWORK);

	}
	private void insertOpenNetwork(String [] values){

		SQLiteDatabase sqldb = database.getWritableDatabase();

		ContentValues value = new ContentValues();

		value.put("ssid", values[0]);
		value.put("bssid", values[1]);
		value.put("frequency", values[2]);
		value.put("authenticate", values[3]);
		value.put("encrypt", values[4]);
		value.put("gateway  ", values[5]);
		value.put("date", currentTimestamp());

		
		sqldb.insertOrThrow("Open_Networks", null, value);

	}
	
	private Cursor queryEncryptedNetworks(){

		SQLiteDatabase sqldb = database.getReadableDatabase();
		Cursor cursor = sqldb.query("Encrypt_Networks", columns, null, null, null, null, null);
		// The cursor is tied to the activity lifecycle here, and readNetworks also closes it
		// explicitly once it has been read.
		startManagingCursor(cursor);
		
		return cursor;
	}
 
	private Cursor queryOpenNetworks(){

		SQLiteDatabase sqldb = database.getReadableDatabase();
		Cursor cursor = sqldb.query("Open_Networks", columns, null, null, null, null, null);
		startManagingCursor(cursor);
		
		return cursor;
	}

	/**
	 * Rows are read in query order. An empty table leaves every list empty rather than null.
	 */
	private void readNetworks(Cursor cursor){
		
		ssids = new ArrayList<String>();
		bssids = new ArrayList<String>();
		frequencies = new ArrayList<String>();
		encrypts = new ArrayList<String>();
		gateways = new ArrayList<String>();
		authenticates = new ArrayList<String>();
		dates = new ArrayList<String>();
		ids = new ArrayList<Integer>();

		while(cursor.moveToNext()){

			ids.add(cursor.getInt(cursor.getColumnIndex("id")));
			ssids.add(cursor.getString(cursor.getColumnIndex("ssid")));
            bssids.add(cursor.getString(cursor.getColumnIndex("bssid")));
			frequencies.add(cursor.getString(cursor.getColumnIndex("frequency")));
			encrypts.add(cursor.getString(cursor.getColumnIndex("encrypt")));
			authenticates.add(cursor.getString(cursor.getColumnIndex("authenticate")));
			gateways.add(cursor.getString(cursor.getColumnIndex("gateway")));
			dates.add(cursor.getString(cursor.getColumnIndex("date")));

        }
		cursor.close();
	}

	/**
	 * Builds a zero-padded day.month.year hour:minute:second string. For example, day 5, Calendar
	 * month 2, hour 9, minute 7 and second 3 give "05.03.", then the year, then " 09:07:03".
	 */
	private String currentTimestamp(){

		 Calendar time = Calendar.getInstance();
		 
		 int day = time.get(Calendar.DAY_OF_MONTH);
		 // Calendar.MONTH counts from 0, so 1 is added.
		 int month = time.get(Calendar.MONTH) + 1;
		 int year = time.get(Calendar.YEAR);
		 
		 int minute = time.get(Calendar.MINUTE);
		 int hour = time.get(Calendar.HOUR_OF_DAY);
		 int second = time.get(Calendar.SECOND);
		 
		 String day_str = (day < 10) ? "0"+day : day+"";
		 String month_str = (month < 10) ? "0"+month : month+"";
		 String second_str = (second < 10) ? "0"+second : second+"";
		 String hour_str= (hour < 10) ? "0"+hour : hour+"";
		 String minute_str= (minute < 10) ? "0"+minute : minute+"";

		 String timestamp = day_str + "." + month_str + "." + year + " " + hour_str + ":" + minute_str + ":" + second_str;
		 
		 return timestamp;
	}

	/**
	 * The empty where clause removes every row of the selected table. The result is true only if
	 * at least one row was deleted, so an already empty table gives false.
	 */
	public boolean deleteNetworks(){
		
		SQLiteDatabase sqldb = database.getReadableDatabase(); 
		long result = 0;

		switch(mode){

		case 101:

			result = sqldb.delete("Open_Networks", "", null);
			break;

		case 100:

			result = sqldb.delete("Encrypt_Networks", "", null);
			break;

		default:return false;

		}

		return (result > 0);
	}

	public void saveNetwork(String [] values){
		
		switch(mode){
			
		case 101:

			insertOpenNetwork(values);

		break;
		
		case 100:

			insertEncryptedNetwork(values);

		break;
			
		}
	}
	
	public void loadNetworks(){
		
		switch(mode){
		
		case 101:

			// The finally block closes the helper even if querying or reading throws.
			try{readNetworks(queryOpenNetworks());}
            finally{database.close();}

		break;
		
		case 100:

            try{readNetworks(queryEncryptedNetworks());}
            finally{database.close();}

		break;
		
		}
		
	}
	
	
}
