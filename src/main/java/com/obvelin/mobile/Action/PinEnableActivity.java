/*
 * Starts the lock service when the app process starts: onCreate reads the APP_CHECK flag and, if
 * it is set, starts AppLockService before super.onCreate runs. Any exception on this path is
 * swallowed, so startup continues without the service.
 */
package com.obvelin.mobile.Action;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import common.data.applock.store.SettingsReader;

import com.obvelin.mobile.Services.AppLockService;

public class PinEnableActivity extends Application {// Starts the app lock service when the app lock is enabled

    public Boolean appLockServiceOlustur(){

        SettingsReader appLockStore = new SettingsReader(this);
        Boolean appSwitch = appLockStore.readFlag("APP_CHECK");

        return appSwitch;
    }
    @Override
    public void onCreate() {
        try {

//app lock servis başlatır
            if (appLockServiceOlustur()) {

                Intent intent = new Intent(this, AppLockService.class);

                // From API 26 the service is started as a foreground service; older versions use a
                // plain startService.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.startForegroundService(intent);
                } else {
                    getApplicationContext().startService(intent);
                }
            }
        }catch (Exception ignored){}

        super.onCreate();
    }
}
