/*
 * Wraps the app lock's private preferences file; FILE is package-private so LockStateWriter and
 * SettingsReader open this same file.
 */
package common.data.applock.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app lock's string values (the PIN entries, APP_TICK), in the app lock's preferences file.
 * A missing value reads as "bos".
 */
public class PasswordStore {

    static final String FILE = "applock";

    private final SharedPreferences preferences;

    public PasswordStore(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getValue(String key) {
        return preferences.getString(key, "bos");
    }

    public void putValue(String key, String value) {
        // apply updates memory at once and disk later; a null value removes the key, which then
        // reads as "bos" again.
        preferences.edit().putString(key, value).apply();
    }
}
