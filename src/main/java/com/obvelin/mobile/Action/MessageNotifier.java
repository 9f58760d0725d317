/*
 * Stores short report messages in the SQLite table "reports" and reads them back. Each row holds
 * the text, an icon id, a priority, and the date and time taken when the row is written.
 * saveReport and saveReportIfEnabled insert one row with priority 3. reloadReports reads every row
 * into six public lists, where the same index in each list describes the same row. Every public
 * operation closes the database helper when it finishes, so the next call opens it again.
 */
package com.obvelin.mobile.Action;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;

import startup.guard.ActivityGuard;

import core.data.local.db.DatabaseHelper;

import com.obvelin.all.R;
import com.obvelin.mobile.Utils.AppLogger;

import java.util.ArrayList;
import java.util.Calendar;

public class MessageNotifier extends Activity{
 
  /**
   * Created in the constructor and replaced in onCreate. Each public method closes it in a finally
   * block, so it is opened fresh on every call.
   */
  private DatabaseHelper dbHelper; 
 
  /**
   * These six lists run in parallel: index i in each list comes from the i-th row the cursor
   * returned. ListelePDFKaydet replaces them with new lists rather than clearing them, so a caller
   * that kept an earlier list reference still sees the old contents.
   */
  public  ArrayList<Integer> PriorityList = new ArrayList<Integer>();
  public  ArrayList<String> BaslikList = new ArrayList<String>();
  public  ArrayList<String> TarihList = new ArrayList<String>();
  public  ArrayList<Integer> idList = new ArrayList<Integer>();
  public  ArrayList<Integer> IconIdList = new ArrayList<Integer>();
  public  ArrayList<String> ZamanList = new ArrayList<String>();

  /**
   * ListelePDFKaydet looks each column up by name, so the order of this projection does not affect
   * the reads.
   */
  private String[] columns = new String[] { "id", "text", "tarih","zaman","onem","iconid" };
  
  Context context;
  
  public MessageNotifier(Context context) {
    this.dbHelper = new DatabaseHelper(context);
    this.context = context;
  }

  /**
   * Writes one row, stamping it with the current date and time. Any failure is logged and
   * swallowed here, so callers never see an exception from the insert. The database is left open
   * for the caller to close.
   */
  private void KayitEkle(String mesaj,int iconID,int onem) {
    
	  
	  try{
		    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		    ContentValues values = new ContentValues();
		    values.put("text", mesaj);
		    values.put("onem", onem);
		    values.put("tarih", currentDate());
		    values.put("zaman", currentTime());
		    values.put("iconid", iconID);
		    // insertOrThrow throws on failure instead of returning -1, so a failed insert reaches
		    // the catch below.
		    db.insertOrThrow("reports", null, values);
	  } catch (Exception e) {
	      AppLogger.log("KayitEkle, Hataya Düştü eski versiyon K1255");
	  }   
  }
 
  /**
   * Queries every row with no filter and no ordering, so the row order is whatever SQLite returns.
   */
  private Cursor KayitOku() {
    SQLiteDatabase db = this.dbHelper.getReadableDatabase();
    Cursor cursor = db.query("reports", columns, null, null, null, null, null);
    // Hands the cursor to the activity's managed-cursor lifecycle as well as returning it.
    startManagingCursor(cursor);
    return cursor;
  }
  
  private void ListelePDFKaydet(Cursor cursor) {
	   
	  	BaslikList = new ArrayList<String>();
	  	PriorityList = new ArrayList<Integer>();
	  	TarihList = new ArrayList<String>();
	  	idList = new ArrayList<Integer>();
	  	ZamanList = new ArrayList<String>();
	  	IconIdList = new ArrayList<Integer>();

	    // The cursor starts before the first row. An empty table skips the loop and leaves all six
	    // lists empty.
	    while(cursor.moveToNext()) {
	    	
	      int id = cursor.getInt(cursor.getColumnIndex("id"));
	   	  idList.add(id);	    	  
	      

	      String baslik = cursor.getString(cursor.getColumnIndex("text"));
	      BaslikList.add(baslik);
	      
	      
	      String tarih = cursor.getString(cursor.getColumnIndex("tarih"));
	      TarihList.add(tarih);
	      
	      int onem = cursor.getInt(cursor.getColumnIndex("onem"));
	      PriorityList.add(onem);
	      
	      String zaman = cursor.getString(cursor.getColumnIndex("zaman"));
	      ZamanList.add(zaman);	      

	      int iconId = cursor.getInt(cursor.getColumnIndex("iconid"));
	      IconIdList.add(iconId);      
	      }		      
  }
 
 
 /**
  * Builds HH:mm:ss on a 24-hour clock. For example, hour 9, minute 5 and second 7 give "09:05:07".
  */
 private String currentTime(){
	 
	 Calendar cal = Calendar.getInstance();
	 int mins = cal.get(Calendar.MINUTE);
	 int hours = cal.get(Calendar.HOUR_OF_DAY);
	 int sec = cal.get(Calendar.SECOND);
	 String secf = "";
	 String hourf = "";	 
	 // Seconds and hours below 10 get a leading zero. Minutes are padded inline in the return
	 // below.
	 if(sec < 10){
		 secf = "0" + sec;	   
	   }else{
	   secf = sec+"";
	 }
	 if(hours < 10){
		 hourf = "0" + hours;	   
	   }else{
		   hourf = hours+"";
	 }
	 
	  if(mins < 10){
		    return hourf +":"+ "0" +mins + ":" + secf;
	   }else{
	    return hourf +":"+ mins + ":" + secf;
	  } 
	 
 }
 
 /**
  * Builds day.month.year with the day and month zero-padded. For example, day 4 with MONTH 0
  * becomes "04.01." followed by the year.
  */
 private String currentDate(){
 
	  Calendar cal = Calendar.getInstance();
	  int day = cal.get(Calendar.DAY_OF_MONTH);
	  // Calendar.MONTH is zero-based
	  int month = cal.get(Calendar.MONTH ) + 1;
	  int year = cal.get(Calendar.YEAR);

	  String dayf = "";
	  String monthf = "";
	  if(day < 10){
			dayf = "0" + day;	   
		   }else{
			dayf = day+"";
		   }
	  
	  if(month < 10){
		  monthf = "0" + month;	   
	   }else{
		  monthf = month+"";
	   }
	  return dayf + "." + monthf + "." + year;
 }
 
 /**
  * Always writes with priority 3. KayitEkle already catches its own exceptions, and the helper is
  * closed whatever happens.
  */
 public void saveReport(String mesaj, int iconID){
		
		try {
		      KayitEkle(mesaj,iconID,3);
		    } catch (Exception e) {
		      AppLogger.log("raporkayitekle, Exception R1120");
		    } finally {
		      dbHelper.close();
		   }
 }
 
   /**
    * Writes nothing when the boolean preference is true. The preference defaults to false when it
    * is absent. Errors from the insert are logged inside KayitEkle.
    */
   public void saveReportIfEnabled(String mesaj, int iconID) {

	    boolean debug = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("admin5142",false);
	    if(debug){
	 	   return;
	        }
		     try {
		     KayitEkle(mesaj,iconID,3);
		     }finally {
		     dbHelper.close();  
	    }
  }
 
 /**
  * Any exception during the query or the copy is swallowed. Because the lists are replaced before
  * the loop, a failure partway leaves them partly filled.
  */
 public void reloadReports() {
	
	 try{
		    Cursor CursorPdf = KayitOku();
		    ListelePDFKaydet(CursorPdf);	    	   
		    CursorPdf.close();
	  }catch(Exception e){
				  		  	
	  }finally {
		  // The close is wrapped separately so that an exception from it is also swallowed.
		  try {
		  dbHelper.close();
		 } catch (Exception e) {
		 }
	 }
	 
 }
 
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	    ActivityGuard.install(this);
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.anasayfa);
	    // Replaces the constructor's helper with one bound to this activity's own context.
	    this.dbHelper = new DatabaseHelper(this);  
  }  
    
}
