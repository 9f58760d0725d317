/*
 * Reads and writes LockedApp rows through DatabaseHelper, always matching rows by their name
 * column. Each call opens the database, runs one query or write and closes the helper in a finally
 * block, so calls share no open connection and none has to come before another.
 */
package app.applist.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.applist.core.model.LockedApp;
import core.data.local.db.DatabaseHelper;

/**
 * The locked_apps table, keyed by process name.
 */
public class LockedAppDao {

    private final DatabaseHelper helper;

    public LockedAppDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Returns the stored row, or null when the name has none.
     */
    public LockedApp findByName(String name) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The order of these columns fixes the indexes 0 to 4 read below.
        Cursor cursor = db.query("locked_apps", new String[]{"id", "name", "locked", "hidden", "lock_mode"},
                "name = ?", new String[]{name}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            LockedApp app = new LockedApp();
            app.setId(cursor.getLong(0));
            app.setName(cursor.getString(1));
            app.setLocked(cursor.getInt(2) == 1);
            app.setHidden(cursor.getInt(3) == 1);
            // lock_mode holds the constant's name as written by values(), so valueOf turns it back
            // into the same constant.
            app.setLockMode(LockMode.valueOf(cursor.getString(4)));
            return app;
        } finally {
            cursor.close();
            helper.close();
        }
    }

    public long insert(LockedApp app) {
        try {
            // Returns the new row id, or -1 when SQLite refuses the row, such as a second row with
            // the same UNIQUE name.
            return helper.getWritableDatabase().insert("locked_apps", null, values(app));
        } finally {
            helper.close();
        }
    }

    public void update(LockedApp app) {
        try {
            // Matches on name, not id, and values() carries no id, so the LockedApp's id never
            // picks the row; a name with no row updates nothing.
            helper.getWritableDatabase().update("locked_apps", values(app), "name = ?", new String[]{app.getName()});
        } finally {
            helper.close();
        }
    }

    private ContentValues values(LockedApp app) {
        ContentValues values = new ContentValues();
        values.put("name", app.getName());
        values.put("locked", app.isLocked() ? 1 : 0);
        values.put("hidden", app.isHidden() ? 1 : 0);
        values.put("lock_mode", app.getLockMode().name());
        return values;
    }
}
