/*
 * Gathers static helpers that need no instance. The log methods all write to logcat under one tag,
 * except debug(tag, message), and take no part from any Context given; status methods such as
 * setStatus only log their code through logCode. buildNotification sets up the channel on every
 * call and serves both showNotification and services needing a foreground notification, while
 * fetchContent performs a blocking HTTP GET.
 */
package com.obvelin.mobile.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.obvelin.mobile.Action.Anasayfa;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's helper: logging, notifications, sounds, toasts and plain GET requests.
 */
public class AppLogger {

    /**
     * Tag for every log line here except debug(String, String), which uses the caller's tag.
     */
    private static final String TAG = "DevSecure";
    /**
     * Channel id on API 26 and later; the same id goes to NotificationCompat.Builder, which
     * ignores it on older versions.
     */
    private static final String CHANNEL_ID = "devsecure";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(Context context, String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logDebug(Context context, String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logError(Context context, String message) {
        Log.e(TAG, message);
    }

    public static void logEvent(Context context, String message) {
        Log.i(TAG, message);
    }

    public static void logWithContext(Context context, String message) {
        Log.i(TAG, message);
    }

    public static void reportError(Context context, String message) {
        Log.e(TAG, message);
    }

    /**
     * Status codes nobody reads back are only logged.
     */
    private static void logCode(String name, int code) {
        Log.i(TAG, name + ": " + code);
    }

    public static void setOrientation(int code, Context context) {
        logCode("setOrientation", code);
    }

    public static void setStatus(int code, Context context) {
        logCode("setStatus", code);
    }

    public static void updateStatus(int code, Context context) {
        logCode("updateStatus", code);
    }

    public static void initScreen(int code, Context context) {
        logCode("initScreen", code);
    }

    public static void handleStartupStep(int code, Context context) {
        logCode("handleStartupStep", code);
    }

    public static void recordAction(int code, Context context) {
        logCode("recordAction", code);
    }

    /**
     * Returns the body of a GET request, or the literal "err" on any failure (callers compare
     * with ==).
     */
    public static String fetchContent(Context context, String url) {
        try {
            // Blocking network I/O; called on the main thread, Android throws
            // NetworkOnMainThreadException, which the catch below turns into "err".
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 10 s, so an unreachable host can cost up to 10 s to connect plus 10
            // s for each stalled read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                // Any status other than 200, 204 No Content included, returns "err".
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "err";
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads 4096-byte chunks until read returns -1 at end of stream; bytes are decoded
                // only at the end, so a multibyte UTF-8 character split across chunks stays whole.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Malformed URLs, timeouts and I/O errors all end here and also return "err".
            Log.e(TAG, "fetchContent " + url + ": " + e);
            return "err";
        }
    }

    /**
     * A notification on the app's channel; a tap opens Anasayfa.
     */
    public static Notification buildNotification(String title, String text, int icon, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists makes no new one, so this can run on every
            // call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Dev Secure", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Same request code 0 and same intent each time, so all these notifications share one
        // PendingIntent; FLAG_IMMUTABLE exists from API 23 and newer platforms require a
        // mutability flag, while older ones get 0.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, Anasayfa.class),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
    }

    public static void showNotification(String title, String text, int icon, int notificationId, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reposting an id already shown replaces that notification rather than adding one.
        manager.notify(notificationId, buildNotification(title, text, icon, context));
    }

    public static void cancelNotification(int notificationId, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    /**
     * Plays the system notification sound; the id only names the occasion.
     */
    public static void playSound(int soundId, Context context) {
        // getRingtone can return null, for example when no default sound is set; then nothing
        // plays.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public static void showMessage(String text, Context context) {
        // Toast needs a thread with a Looper, normally the UI thread.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static boolean isCharging(Context context) {
        // ACTION_BATTERY_CHANGED is sticky: a null receiver reads the last broadcast without
        // registering anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // FULL counts too, so a full battery on the charger returns true; a missing extra gives -1
        // and returns false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
