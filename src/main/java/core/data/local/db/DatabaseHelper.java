/*
 * Declares the schema at version 1; SQLiteOpenHelper runs onCreate once, when the first
 * getReadableDatabase or getWritableDatabase call finds no database file.
 */
package core.data.local.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: reports, the secured and open networks seen, and the locked apps. The
 * constructor does not touch the context, so it may be built before an activity is attached.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "devsecure.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE reports (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, tarih TEXT, zaman TEXT, onem INTEGER, iconid INTEGER)");
        // Both network tables use this one column list, so a change here alters both.
        String networkColumns = " (id INTEGER PRIMARY KEY AUTOINCREMENT, ssid TEXT, bssid TEXT, frequency TEXT, authenticate TEXT, encrypt TEXT, gateway TEXT, date TEXT)";
        db.execSQL("CREATE TABLE Encrypt_Networks" + networkColumns);
        db.execSQL("CREATE TABLE Open_Networks" + networkColumns);
        // UNIQUE on name makes a second insert with the same name fail, which LockedAppDao sees as
        // -1 from insert.
        db.execSQL("CREATE TABLE locked_apps (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, locked INTEGER, hidden INTEGER, lock_mode TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
