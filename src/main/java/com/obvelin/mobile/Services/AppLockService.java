/*
 * Runs as a foreground service driven by two inputs: the check runnable polls once a second on the
 * main-thread handler, and screenOffReceiver fires when the screen goes off. Both end an unlock
 * through relock; checkForeground also asks foregroundPackage for the front app, looks up its
 * locked_apps row and, when a PIN is due, saves the new target and opens the PIN screen.
 */
package com.obvelin.mobile.Services;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.DateUtils;

import com.obvelin.all.R;
import com.obvelin.mobile.Action.PinEntryActivity;
import com.obvelin.mobile.Utils.AppConstants;
import com.obvelin.mobile.Utils.AppLogger;

import app.applist.core.data.LockMode;
import app.applist.core.data.LockedAppDao;
import app.applist.core.model.LockedApp;
import common.data.applock.model.AppLockState;
import common.data.applock.store.LockStateWriter;

/**
 * The app lock. Every second it looks at the app in front (usage events). When a locked app comes
 * to the front and is not the one already verified, it records it in lockState and opens
 * PinEntryActivity. A verified app stays open until it leaves the front (ON_CLOSE) or the screen
 * goes off (SCREEN_OFF); then it locks again.
 */
public class AppLockService extends Service {

    /**
     * Shared across the process and replaced in onCreate by the saved copy, so a recreated service
     * keeps the app being unlocked and its verified flag.
     */
    public static AppLockState lockState = new AppLockState();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LockStateWriter stateWriter;
    private LockedAppDao lockedApps;
    /**
     * Package seen on the previous poll; an unchanged package returns at once, so the PIN screen
     * opens once per switch rather than every second.
     */
    private String lastForeground;
    private boolean running;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            // Rescheduled only after each check finishes, so checks never overlap and run about
            // 1000 ms apart plus the check's own time.
            handler.postDelayed(this, 1000);
        }
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            relock(LockMode.SCREEN_OFF);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        stateWriter = new LockStateWriter(this);
        lockedApps = new LockedAppDao(this);
        lockState = stateWriter.read();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(AppConstants.ALERT_APP_LOCK,
                AppLogger.buildNotification(getString(R.string.app_name), "Uygulama Kilidi", R.drawable.logo, this));
        // Every startService call lands here; running keeps to one receiver and one poll loop, and
        // lets onDestroy unregister only a receiver that was registered.
        if (!running) {
            running = true;
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            handler.post(check);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        if (running) {
            unregisterReceiver(screenOffReceiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkForeground() {
        String foreground = foregroundPackage();
        if (foreground == null || foreground.equals(lastForeground)) {
            return;
        }
        // Updated before the own-package test, so returning from the PIN screen to the locked app
        // counts as a new switch.
        lastForeground = foreground;
        // This app's own screens (the PIN screen among them) change nothing.
        if (foreground.equals(getPackageName())) {
            return;
        }
        // Any other app in front ends an ON_CLOSE unlock: with A verified and B now in front,
        // relock clears A's state before B is looked up.
        if (!foreground.equals(lockState.packageName)) {
            relock(LockMode.ON_CLOSE);
        }
        LockedApp app = lockedApps.findByName(foreground);
        // Only the verified app itself passes without a PIN; another locked app, or the same app
        // not yet verified, opens the PIN screen.
        if (app != null && app.isLocked() && !(lockState.verified && foreground.equals(lockState.packageName))) {
            lockState.packageName = foreground;
            lockState.verified = false;
            stateWriter.save(lockState);
            startActivity(new Intent(this, PinEntryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Locks the verified app again when its lock mode is the given one.
     */
    private void relock(LockMode mode) {
        if (lockState.verified && lockState.packageName != null) {
            LockedApp app = lockedApps.findByName(lockState.packageName);
            // A row deleted since the unlock cannot give its mode, so that app is relocked
            // whatever mode was asked.
            if (app == null || app.getLockMode() == mode) {
                lockState.verified = false;
                lockState.packageName = null;
                stateWriter.save(lockState);
            }
        }
    }

    /**
     * The package of the last app moved to the front in the past hour, or null without usage
     * access or events.
     */
    private String foregroundPackage() {
        UsageStatsManager usage = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usage.queryEvents(now - DateUtils.HOUR_IN_MILLIS, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String foreground = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            // Events come oldest first, so the last MOVE_TO_FOREGROUND kept is the most recent
            // one.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }
}
