/*
 * Shares the app lock's preferences file with PasswordStore and LockStateWriter, storing booleans
 * under the caller's keys.
 */
package common.data.applock.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app lock's switches (APP_CHECK), in the app lock's preferences file. A missing flag reads
 * as false.
 */
public class SettingsReader {

    private final SharedPreferences preferences;

    public SettingsReader(Context context) {
        preferences = context.getSharedPreferences(PasswordStore.FILE, Context.MODE_PRIVATE);
    }

    public Boolean readFlag(String key) {
        return preferences.getBoolean(key, false);
    }

    public void writeFlag(String key, Boolean value) {
        // The Boolean is unboxed here, so a null value throws NullPointerException.
        preferences.edit().putBoolean(key, value).apply();
    }
}
