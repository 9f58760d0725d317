/*
 * Maps AppLockState onto two keys, LOCK_PACKAGE and LOCK_VERIFIED, in the file named by
 * PasswordStore.FILE, next to the PIN values.
 */
package common.data.applock.store;

import android.content.Context;
import android.content.SharedPreferences;

import common.data.applock.model.AppLockState;

/**
 * Keeps the app lock's state (the app being unlocked and whether it is verified) in the app
 * lock's preferences file, where AppLockService reads it back.
 */
public class LockStateWriter {

    private final SharedPreferences preferences;

    public LockStateWriter(Context context) {
        preferences = context.getSharedPreferences(PasswordStore.FILE, Context.MODE_PRIVATE);
    }

    public void save(AppLockState state) {
        // apply writes to disk in the background, but the in-memory values change at once, so a
        // read right after sees them.
        preferences.edit().putString("LOCK_PACKAGE", state.packageName)
                .putBoolean("LOCK_VERIFIED", state.verified).apply();
    }

    public AppLockState read() {
        AppLockState state = new AppLockState();
        state.packageName = preferences.getString("LOCK_PACKAGE", null);
        // With nothing saved, read gives a null package and false.
        state.verified = preferences.getBoolean("LOCK_VERIFIED", false);
        return state;
    }
}
