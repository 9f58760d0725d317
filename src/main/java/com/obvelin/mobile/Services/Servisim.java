/*
 * Runs background device checks from a started service: onCreate records the launchable apps,
 * starts three repeating java.util.Timer tasks and registers a network receiver, and onDestroy
 * undoes all of this. Every 10 seconds the count of launchable apps is compared to detect installs
 * and removals, and a preference flag may open the main screen. Every 50 seconds the battery level
 * is measured against user thresholds, and every 20 minutes an update, free storage and optionally
 * news are checked. The timer threads only post to Handlers, and the shared default
 * SharedPreferences "cikis2" flag pauses all three. Static appContext and reportStore are set in
 * onCreate and used by the static helpers, so those need onCreate to have run.
 */
package com.obvelin.mobile.Services;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obvelin.all.R;
import com.obvelin.mobile.Action.Anasayfa;
import com.obvelin.mobile.Action.ApplicationManager;
import com.obvelin.mobile.Action.Haber;
import com.obvelin.mobile.Action.MessageNotifier;
import com.obvelin.mobile.Security.SafeAppRegistry;
import com.obvelin.mobile.Utils.AppConstants;
import com.obvelin.mobile.Utils.AppLogger;
import com.obvelin.mobile.Utils.ServiceState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Servisim extends Service {
    /**
     * Baseline list of launchable apps, taken at startup and replaced on each detected install.
     * checkNewInstalls diffs the fresh list against it by label to find the newcomers.
     */
    ArrayList<ApplicationInfo> knownApps = new ArrayList<ApplicationInfo>();
    /**
     * Written by checkInstaller and reset to true by checkInstallSafety before each lookup, so if
     * the lookup throws the app counts as installed from the Play store.
     */
    boolean installedFromPlayStore = true;
    /**
     * Set by freeMemory to available memory after killing background processes minus available
     * memory before, in megabytes; it can be zero or negative.
     */
    long freedMemoryMb;
    SharedPreferences prefs;
    /**
     * Incremented by fetchNews until it reaches 5, then held at 5.
     */
    int newsCheckCount = 0;
    /**
     * Launchable app count from the last check. Boxed Integer, so it must be set by startTimers
     * before the first comparison in checkNewInstalls unboxes it.
     */
    Integer installedAppCount;
    NetworkChangeReceiver networkReceiver;
    BroadcastReceiver batteryReceiver;
    /**
     * The running service itself, assigned in onCreate; the static report and toast helpers read
     * it, so they rely on the service having been created in this process.
     */
    public static Context appContext;
    /**
     * Battery percentage written by the battery receiver; -1 when the broadcast has no valid level
     * or scale, and 0 (static default) until the first broadcast arrives in the process.
     */
    static int batteryLevel;
    /**
     * Cleared by every handler at the end of its run; startTimers checks it to decide whether to
     * reset the "cikis2" pause flag.
     */
    public static boolean timerBusy;
    /**
     * Mirrors of the persisted "isalert_lowbattery" and "isalert_criticalbattery" flags, reloaded
     * at the start of each battery check so an alert is not repeated after a restart.
     */
    static boolean lowBatteryAlerted = false;
    static boolean criticalBatteryAlerted = false;
    /**
     * Percent thresholds, overwritten from the "dusukpil_seviye" and "kritikpil_seviye" string
     * preferences on every battery check.
     */
    int lowBatteryThreshold = 10;
    int criticalBatteryThreshold = 3;
    /**
     * Set once the full-charge dialog has been raised; the receiver clears it again when the level
     * falls below 99, so the alert fires once per charge.
     */
    static boolean chargeFullAlerted = false;
    boolean chargeCompletePending = false;
    /**
     * Shared MessageNotifier built in onCreate and used by logReport, logAdminReportAndToast and
     * the battery and install checks; addReportEntry and addReportNotice build their own instead.
     */
    public static MessageNotifier reportStore;
    public CountDownTimer startupTimer;
    /**
     * Each of the three runs on its own timer thread until onDestroy cancels it.
     */
    Timer timer10sn, timer50sn, timer20dk;

    /**
     * Builds a new list of installed applications that have a launch intent, which leaves out
     * packages with no launcher entry. A failure on one package is logged and only that package is
     * skipped.
     */
    private ArrayList<ApplicationInfo> getLaunchableApps() {
        PackageManager pm = appContext.getPackageManager();
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        ArrayList<ApplicationInfo> filteredApps = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo appInfo : installedApps) {
            try {
                if (null != pm.getLaunchIntentForPackage(appInfo.packageName)) {
                    filteredApps.add(appInfo);
                }
            } catch (Exception e) {
                AppLogger.logDebug(getApplicationContext(), "getallapp.Servisim, Exception G11");
                e.printStackTrace();
            }
        }
        return filteredApps;
    }

    /**
     * Applies the same launch-intent filter as getLaunchableApps but only counts the matches, so
     * checkNewInstalls can compare totals without building lists on every 10-second run.
     */
    private Integer countLaunchableApps() {
        PackageManager pm = appContext.getPackageManager();
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        Integer uygulamaTotal = 0;
        for (ApplicationInfo appInfo : installedApps) {
            try {
                if (null != pm.getLaunchIntentForPackage(appInfo.packageName)) {
                    uygulamaTotal++;
                }
            } catch (Exception e) {
                AppLogger.logDebug(getApplicationContext(), "getallapp.Servisim, Exception G11");
                e.printStackTrace();
            }
        }
        return uygulamaTotal;
    }

    /**
     * Saves with REPORT_INFO through the shared reportStore, so it needs onCreate to have built
     * that store.
     */
    public static void logReport(String message) {
        reportStore.saveReport(message, AppConstants.REPORT_INFO);
    }

    /**
     * Creates a fresh MessageNotifier on appContext for every call instead of reusing reportStore;
     * addReportNotice below has the same body.
     */
    public static void addReportEntry(String message, int type) {
        MessageNotifier store = new MessageNotifier(appContext);
        store.saveReport(message, type);
    }

    public static void addReportNotice(String message, int type) {
        MessageNotifier store = new MessageNotifier(appContext);
        store.saveReport(message, type);
    }

    /**
     * Writes the message to the log; an exception while reading the preference is swallowed, and
     * the value read does not change what happens.
     */
    public static void logAdminReport(Context context, String message) {
        AppLogger.log("raporkayitekle_Admin, text> " + message);
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.getBoolean("admin5142", false);
        } catch (Exception e) {
        }
    }

    public static void logAdminReportStub(Context context, String message) {
    }

    /**
     * Always logs, then toasts and stores the message with a "#" prefix only when "admin5142" is
     * true. If reading the preference throws, the catch falls through and the toast and report
     * still go out.
     */
    public static void logAdminReportAndToast(Context context, String message) {
        AppLogger.log("raporkayitekle_Admin, text> " + message);
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            if (!prefs.getBoolean("admin5142", false)) {
                return;
            }
        } catch (Exception e) {
        }
        showToast(context, "#" + message);
        reportStore.saveReport("#" + message, AppConstants.REPORT_INFO);
    }

    /**
     * Returning null means clients cannot bind; the service is only ever started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext is set first because reportStore and prefs are built from it. prefs must
        // exist before startTimers, because the timers fire with no delay and their handlers read
        // prefs.
        appContext = Servisim.this;
        reportStore = new MessageNotifier(appContext);
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        startTimers();
        // A CountDownTimer of 3 ms with a 7000 ms tick interval whose callbacks are both empty;
        // onStartCommand starts it.
        startupTimer = new CountDownTimer(3, 7000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
            }
        };
        // Registered after the timers; onDestroy unregisters it unconditionally, which matches
        // this unconditional registration.
        registerNetworkReceiver();
    }


    /*
    * Arkaplanda çalışan timerlar
    * */
    private void startTimers() {
        // Takes the baseline before the immediate first 10-second run. Without it
        // installedAppCount would still be null when checkNewInstalls compares it, and unboxing
        // would throw.
        knownApps = getLaunchableApps();
        installedAppCount = countLaunchableApps();

        // When the static timerBusy is still true, the "cikis2" pause flag is cleared so the
        // handlers run their checks.
        if (timerBusy) {
            prefs.edit().putBoolean("cikis2", false).apply();
        }

        AppLogger.log("Timer Belirlendi...");
        // Each java.util.Timer runs on its own thread until onDestroy cancels it. The tasks only
        // post to a Handler, so the real work happens on the thread that owns the Handler.
        timer10sn = new Timer();
        // scheduleAtFixedRate with a delay of 0 runs the first task at once and then every 10,000
        // ms.
        timer10sn.scheduleAtFixedRate(new Timer10SecTask(), 0, 10000);
        timer50sn = new Timer();
        timer50sn.scheduleAtFixedRate(new Timer50SecTask(), 0, 50000);
        timer20dk = new Timer();
        AppLogger.log("debug, timer_20_dakika> " + timer20dk);
        // 1000 * 60 * 20 = 1,200,000 ms, which fits in an int; the first run is also immediate.
        timer20dk.scheduleAtFixedRate(new Timer20MinTask(), 0, 1000 * 60 * 20);
    }

    /*
    * 10 Saniye lik timer
    * */
    private class Timer10SecTask extends TimerTask {
        /**
         * A Handler built with no Looper binds to the thread that constructs the task, which is
         * the onCreate thread, the main thread for a service. Toasts and dialogs raised by the
         * checks therefore run on that thread.
         */
        private final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    AppLogger.log("mainTask_timer_10_saniye  >handleMessage, first.");
                    // While "cikis2" is true the checks are skipped and ServiceState.paused is
                    // set to true.
                    if (!prefs.getBoolean("cikis2", false)) {
                        ServiceState.paused = false;
                        try {
                            // Each check has its own try, so a failure in checkDownloads still
                            // lets checkDangerousNetwork run on the same pass.
                            checkDownloads();
                        } catch (Exception e) {
                            AppLogger.logDebug(appContext, "Exception: İndirmeKontrolleri(); \n\n" + e.toString() + "\n\n");
                        }
                        try {
                            checkDangerousNetwork();
                        } catch (Exception e) {
                            AppLogger.logDebug(appContext, "Exception Hata oluştu: TehlikeliAgKontrolu(); \n\n" + e.toString() + "\n\n");
                        }
                    } else {
                        ServiceState.paused = true;
                    }
                } catch (Exception e) {
                    AppLogger.logDebug(appContext, "Exception Hata oluştu x471, En baştaki try catch havuzu.  \n\n" + e.toString() + "\n\n");
                }
                AppLogger.log("toastHandler> handleMessage, yenidenbasla T471");
                // Cleared after every run, whether the checks ran or were skipped for "cikis2".
                timerBusy = false;
            }
        };

        @Override
        public void run() {
            // Runs on the timer thread and only hands over to the handler; message 0 carries no
            // data.
            handler.sendEmptyMessage(0);
        }
    }

    /*
    * Uygulama içerisindeki basit işlemler
    * */
    private void checkDownloads() {
        // Install detection is the only work done here.
        AppLogger.log("İndirmeKontrolleri Start..");
        checkNewInstalls();
    }

    /*
    * 50 Saniyelik timer
    * */
    private class Timer50SecTask extends TimerTask {
        /**
         * Same hand-off pattern as the 10-second task, but only the battery check is gated by
         * "cikis2", and ServiceState.paused is not touched.
         */
        private final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    AppLogger.log("mainTask_timer_50_saniye  >handleMessage, first.");
                    if (!prefs.getBoolean("cikis2", false)) {
                        try {
                            // A failing battery check is logged, and the handler still reaches the
                            // timerBusy reset.
                            checkBattery();
                        } catch (Exception e) {
                            AppLogger.logDebug(appContext, "Exception Hata oluştu: BataryaKontrol \n\n" + e.toString() + "\n\n");
                        }

                        AppLogger.log("50 SN Kontroller...");
                    }
                } catch (Exception e) {
                    AppLogger.logDebug(appContext, "Exception Hata oluştu x471, En baştaki try catch havuzu.  \n\n" + e.toString() + "\n\n");
                }
                AppLogger.log("toastHandler> handleMessage, yenidenbasla T471");
                timerBusy = false;
            }
        };

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /*
    * Pil kontrol işlemleri
    * */
    private void checkBattery() {
        // Reloaded here because the receiver and earlier runs change the persisted values, not
        // only these fields.
        lowBatteryAlerted = prefs.getBoolean("isalert_lowbattery", false);
        criticalBatteryAlerted = prefs.getBoolean("isalert_criticalbattery", false);
        try {
            // If either string fails to parse as an integer, both thresholds fall back to 10 and 3
            // together, even if only one of them was bad.
            lowBatteryThreshold = Integer.parseInt(prefs.getString("dusukpil_seviye", "10"));
            criticalBatteryThreshold = Integer.parseInt(prefs.getString("kritikpil_seviye", "3"));
        } catch (Exception e) {
            lowBatteryThreshold = 10;
            criticalBatteryThreshold = 3;
        }

        // The receiver is created and registered on the first check only, so one registration is
        // live at a time; its sticky ACTION_BATTERY_CHANGED sets batteryLevel.
        if (batteryReceiver == null) {
            createBatteryReceiver();
            // onReceive runs on the main thread, which is busy with this check, so the sticky
            // broadcast is handled only after this method returns. At process start this pass sees
            // batteryLevel 0, which with the defaults is below both lower bounds (10/4 = 2 and 3/3
            // = 1), so no alert fires.
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        // With batteryLevel 1111111 both flags are set and saved. That level is above both
        // thresholds, so the else-if branches below clear them again, and the critical branch also
        // stores the "active" report and sets "cikis" to false.
        if (batteryLevel == 1111111) {
            lowBatteryAlerted = true;
            prefs.edit().putBoolean("isalert_lowbattery", true).apply();
            criticalBatteryAlerted = true;
            prefs.edit().putBoolean("isalert_criticalbattery", true).apply();
        }

        // The low alert fires only between threshold/4 (integer division) and the threshold. With
        // 10 that is levels 2 to 10. Levels 0, 1 or -1 neither alert nor clear the flag, and an
        // already set flag is left alone until the level reaches threshold + 1.
        if (batteryLevel <= lowBatteryThreshold && lowBatteryAlerted == false) {
            if (batteryLevel >= lowBatteryThreshold / 4) {
                //Düşük pil seviyesi ve daha önce kullanıcıya uyarı verilmemişse

                try {
                    // freeMemory runs before the notification is built so freedMemoryMb in its
                    // text belongs to this pass. If freeMemory throws, the text uses whatever
                    // freedMemoryMb held at that point.
                    freeMemory();
                    AppLogger.cancelNotification(AppConstants.ALERT_DANGER, appContext); //Tehlike azalt
                    AppLogger.cancelNotification(AppConstants.ALERT_WARNING, appContext); //Tehlike azalt
                } catch (Exception e) {
                    AppLogger.logDebug(getApplicationContext(), "BataryaKontrol, Exception T12");
                }
                // The freed amount is added to the text only when it exceeds 1 MB, so a gain of 0
                // or 1 MB shows just the base string.
                AppLogger.showNotification(getString(R.string.Düşük_Pil_Seviyesi_Dev_Secure),
                        freedMemoryMb > 1 ? getString(R.string.Otomatik_belek_temizliği_yapıldı) + " " + freedMemoryMb + " Mb açıldı." : getString(R.string.Otomatik_belek_temizliği_yapıldı),
                        R.drawable.ic_ntf_battery, AppConstants.ALERT_WARNING, appContext);
                reportStore.saveReport("— Pil seviyesi % " + batteryLevel + ": Hızlandırmak için bellek temizliği yapıldı.",
                        AppConstants.REPORT_BATTERY);
                AppLogger.recordAction(3, appContext); //Hareketi aktar
                // Set in memory and in preferences, so the next 50-second pass and a restarted
                // service both skip the low alert.
                lowBatteryAlerted = true;
                prefs.edit().putBoolean("isalert_lowbattery", true).apply();
                showToast(appContext, "                        << Şarjınız % " + batteryLevel + " >>\nUzun süre dayanması için temizlik yapılıyor\n                                                         Dev Secure");
            }
        } else if (batteryLevel >= lowBatteryThreshold + 1) {
            //Düşük pil seviyesi değil
            lowBatteryAlerted = false;
            prefs.edit().putBoolean("isalert_lowbattery", false).apply();
            try {
                AppLogger.cancelNotification(AppConstants.ALERT_WARNING, appContext); //Tehlike azalt
            } catch (Exception e) {
                AppLogger.logDebug(getApplicationContext(), "BataryaKontrol, Exception T13");
            }
        }

        // The critical window runs from threshold/3 (integer division) to the threshold. With 3
        // that is levels 1 to 3; with 5 it is also 1 to 5, since 5/3 = 1.
        if (batteryLevel <= criticalBatteryThreshold && criticalBatteryAlerted == false) {
            if (batteryLevel >= (criticalBatteryThreshold / 3)) {
                //Kritik pil seviyesi ve daha önce kullanıcıya uyarı verilmemişse

                try {
                    freeMemory();
                    AppLogger.cancelNotification(AppConstants.ALERT_DANGER, appContext); //Tehlike azalt
                    AppLogger.cancelNotification(AppConstants.ALERT_WARNING, appContext); //Tehlike azalt
                } catch (Exception e) {
                    AppLogger.logDebug(getApplicationContext(), "BataryaKontrol, Exception T14");
                }

                // The title carries the freed megabytes only when more than 1 MB was gained; both
                // variants use the critical-battery notification id.
                if (freedMemoryMb > 1) {
                    AppLogger.showNotification("Kritik Pil Seviyesi! " + freedMemoryMb + " Mb açıldı.",
                            "Dev Secure şuan devre dışı. Cihazınızı şarja takınız.",
                            R.drawable.ic_ntf_battery, AppConstants.ALERT_CRITICAL_BATTERY, appContext);
                } else {
                    AppLogger.showNotification("Kritik Pil Seviyesi! - ObveLin",
                            "Dev Secure şuan devre dışı. Cihazınızı şarja takınız.",
                            R.drawable.ic_ntf_battery, AppConstants.ALERT_CRITICAL_BATTERY, appContext);
                }
                criticalBatteryAlerted = true;
                prefs.edit().putBoolean("isalert_criticalbattery", true).apply();
                reportStore.saveReport("— Pil seviyesi % " + batteryLevel + " - Kritik: Hızlandırmak için bellek temizliği yapıldı. ", AppConstants.REPORT_BATTERY);
                reportStore.saveReport("« Kritik pil seviyesi nedeniyle Dev Secure devre dışı bırakıldı.. »", AppConstants.REPORT_BATTERY);
                AppLogger.recordAction(3, appContext);//Hareketi aktar
                showToast(appContext, "                        << Şarjınız % " + batteryLevel + " >>\nUzun süre dayanması için temizlik yapılıyor\n                                                         Dev Secure");

                // "cikis" is a different key from "cikis2", the one that gates the handlers. It is
                // set here and cleared when the level recovers, but nothing in this service reads
                // it.
                prefs.edit().putBoolean("cikis", true).apply();
            }
        } else if (batteryLevel >= criticalBatteryThreshold + 1) {
            //Kritik pil seviyesi değil
            if (criticalBatteryAlerted) {
                //Daha önceden kritik pil uyarısı verilmiş, bunu kaldır.
                reportStore.saveReport("— Dev Secure şu an aktif!...", AppConstants.REPORT_ACTIVE);
                prefs.edit().putBoolean("isalert_criticalbattery", false).apply();
                criticalBatteryAlerted = false;
                prefs.edit().putBoolean("cikis", false).apply();
            }
        }

        // This runs only while an alert flag is set, so normal passes skip the extra battery
        // query.
        if (criticalBatteryAlerted || lowBatteryAlerted) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // registerReceiver with a null receiver returns the current sticky battery intent
            // without registering anything.
            Intent batteryStatus = registerReceiver(null, ifilter);

            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging too. Charging removes the danger and warning
            // notifications, but the alert flags stay set until the level itself recovers.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
            if (isCharging) {
                try {
                    AppLogger.cancelNotification(AppConstants.ALERT_DANGER, appContext); //Tehlike azalt
                    AppLogger.cancelNotification(AppConstants.ALERT_WARNING, appContext); //Tehlike azalt
                } catch (Exception e) {
                    AppLogger.logDebug(getApplicationContext(), "BataryaKontrol, Exception T15");
                }
            }

        }
    }

    /*
    * Pil durumları için dinleyici
    * */
    private void createBatteryReceiver() {
        // Only builds the receiver; checkBattery registers it once, and onDestroy unregisters it
        // if it exists.
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppLogger.log("getBatteryPercentage, BataryaKontrolDevam Start. Eski battery_level: " + batteryLevel);
                int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int level = -1;

                // Converts to a percentage with integer division, e.g. level 45 on scale 50 gives
                // 4500 / 50 = 90. A missing level or a scale of 0 or less leaves -1.
                if (currentLevel >= 0 && scale > 0) {
                    level = (currentLevel * 100) / scale;
                }

                batteryLevel = level;

                AppLogger.log("getBatteryPercentage, BataryaKontrolDevam battery_level: " + batteryLevel + ", currentLevel: " + currentLevel + ", scale: " + scale);
                AppLogger.logDebug(getApplicationContext(), "Şarj takılımı kontrol: " + AppLogger.isCharging(Servisim.this));

                // Şarj bitimi bildirimi: battery level ≥99 olduğunda bir kereye mahsus
                if (chargeCompletePending && batteryLevel < 99) {
                    chargeCompletePending = false;
                }
                if (chargeFullAlerted && batteryLevel < 99) {
                    chargeFullAlerted = false;
                }

                // Needs 99 or more, no alert yet in this cycle, and AppLogger.isCharging true; the
                // flags are set first so the next broadcast does not repeat the alert.
                if (batteryLevel >= 99 && !chargeFullAlerted && AppLogger.isCharging(Servisim.this)) {
                    chargeCompletePending = true;
                    chargeFullAlerted = true;

                    Calendar calendar = Calendar.getInstance();
                    // Pads single-digit hours and minutes with a leading zero, e.g. 7:05 becomes
                    // "07:05" and 14:30 stays "14:30".
                    final int saat24 = calendar.get(Calendar.HOUR_OF_DAY);
                    final int dakika = calendar.get(Calendar.MINUTE);
                    String time = "";
                    if (saat24 < 10) {
                        time = "0";
                        if (dakika >= 10) {
                            time += saat24 + ":" + dakika;
                        } else {
                            time += saat24 + ":0" + dakika;
                        }
                    } else {
                        if (dakika >= 10) {
                            time += saat24 + ":" + dakika;
                        } else {
                            time += saat24 + ":0" + dakika;
                        }
                    }
                    final String ObveLin = time+"  -  Dev Secure";

                    // The time line is drawn at 40 px in italics under the plain message text.
                    SpannableString spEmail2 = new SpannableString(time+"  -  Dev Secure");
                    // ObveLin holds the same text as the span string, so these ranges cover the
                    // whole string.
                    spEmail2.setSpan(new AbsoluteSizeSpan(40), 0, ObveLin.length(), 0);
                    spEmail2.setSpan(new StyleSpan(Typeface.ITALIC), 0, ObveLin.length(), 0);

                    CharSequence chatMessage = "Şarjınız Tamamen Doldu! Çıkartınız..\n\n";
                    chatMessage = TextUtils.concat(chatMessage, spEmail2);

                    Calendar calendar1 = Calendar.getInstance();
                    Date currentLocalTime = calendar1.getTime();
                    // Reads the hour again as a two-digit string and parses it back. recordAction
                    // runs only for hours 9 to 23 (b > 8), so 8 is excluded and 9 included.
                    SimpleDateFormat date = new SimpleDateFormat("HH");
                    String localTime = date.format(currentLocalTime);
                    int b = Integer.parseInt(localTime);
                    if (b > 8 && b <= 23) {
                        AppLogger.recordAction(AppConstants.ACTION_CHARGE_FULL, Servisim.this);
                    } //Hareketi aktar
                    addReportEntry(getString(R.string.Sarjınız_dolmustur), AppConstants.REPORT_BATTERY);
                    showToast(appContext, getString(R.string.__Şarjınızı_Çıkartabilirsiniz__));
                    try {
                        // Built with the receiver's context and a TYPE_SYSTEM_ALERT window so it
                        // can appear over other apps. Any failure to build or show it is logged,
                        // after the report and toast have already gone out.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false).setMessage(chatMessage).setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        Window window = alert.getWindow();
                        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                    } catch (Exception e) {
                        AppLogger.logDebug(getApplicationContext(), "getBatteryPercentage, Exception=> battery full resever ");
                    }
                }
            }
        };
    }

    /*
    * Boş alan kontrolü
    * */
    private void checkDiskSpace() {
        // Sizes come from the external storage volume; block size and counts are widened to long
        // before multiplying so large volumes do not overflow int.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        long bytesTotal = (long) stat.getBlockSize() * (long) stat.getBlockCount();
        // Dividing by 1024 * 1024 gives whole megabytes, so for example 52,428,800 bytes becomes
        // 50.
        long availableMb = bytesAvailable / (1024 * 1024);
        long totalMb = bytesTotal / (1024 * 1024);

        // Three bands. Under 30 MB the figure is stored and one notification is shown until
        // "diskkontrolntf" is reset. From 30 to 199 MB on a volume over 512 MB the figure is
        // stored and the notification re-armed. Otherwise it is re-armed and "1000" is stored;
        // e.g. 150 MB free on a 400 MB volume falls in that last band.
        if (availableMb < 30) {
            prefs.edit().putString("diskkontrol", "" + availableMb).apply();
            if (prefs.getBoolean("diskkontrolntf", false) == false) {
                prefs.edit().putBoolean("diskkontrolntf", true).apply();
                AppLogger.showNotification("Kritik Hafıza!", "Hafızanız dolmak üzeredir. Kontrol etmeniz önerilir.",
                        R.drawable.ic_ntf_storage_news, AppConstants.ALERT_DISK, appContext);
            }
        } else if (totalMb > 512 && availableMb < 200) {
            prefs.edit().putBoolean("diskkontrolntf", false).apply();
            prefs.edit().putString("diskkontrol", "" + availableMb).apply();
        } else {
            prefs.edit().putBoolean("diskkontrolntf", false).apply();
            prefs.edit().putString("diskkontrol", "1000").apply();
        }
    }

    /*
    * Yeni yüklenen ve silinen uygulamaların kontrolü
    * */
    private void checkNewInstalls() {
        AppLogger.log("10Sn Downloadcontroler..");
        PackageManager pm = getPackageManager();
        ArrayList<ApplicationInfo> newappList;
        // Only a count is taken each time; the full lists are built just when the count rises.
        Integer newappTotal = countLaunchableApps();
        AppLogger.log("Downloadcontroler, newapplist-newappTotal> " + newappTotal);
        // Only totals are compared, so an install and a removal between two runs cancel out and
        // neither is reported.
        if (installedAppCount < newappTotal) {
            Toast.makeText(appContext, "Yeni Uygulama Yüklendi...\n Dev Secure", Toast.LENGTH_SHORT).show();
            Toast.makeText(appContext, "Yeni Uygulama Analiz Ediliyor..\n Dev Secure", Toast.LENGTH_SHORT).show();
            installedAppCount = newappTotal;
            newappList = getLaunchableApps();
            // The old list is kept locally for the diff while knownApps moves to the new snapshot,
            // which the next install diff compares against.
            ArrayList<ApplicationInfo> oldappList = knownApps;
            knownApps = newappList; //yeniden bir support list oluşturduk
            AppLogger.log("Downloadcontroler, Yükleme var. (artış: " + oldappList.size() + "> " + newappList.size() + ")");
            // For each current app the old list is searched for an equal label; when the inner
            // loop ends with j equal to the old size there was no match and the app is handled as
            // new. Matching is by label, so a new app sharing a label with an existing one is not
            // reported.
            for (int i = 0; i < newappList.size(); i++) {
                int j= 0;
                for (j = 0; j < oldappList.size(); j++) {
                    if (newappList.get(i).loadLabel(pm).equals(oldappList.get(j).loadLabel(pm))) {
                        break;
                    }
                }
                if (j == oldappList.size()) {
                    AppLogger.logDebug(appContext, "Downloadcontroler, YeniUygulamaVar SAPTANDI i / j> " + i + "/" + j);
                    AppLogger.log("Downloadcontroler, newapplist.get(i)> " + newappList.get(i));
                    onNewAppInstalled(newappList.get(i), pm);

                    AppLogger.log("Downloadcontroler, Son Devams..");
                }
            }
            try {
                // Runs after the per-app handling; any exception is logged so the count update
                // above still holds.
                refreshSafeAppList(true, newappList); //Güvenlik Sistemi
            } catch (Exception e) {
                AppLogger.logDebug(appContext, "Downloadcontroler, Exception D1");
            }
            AppLogger.log("Downloadcontroler, oldapplist yenilendi.> " + installedAppCount);

        } else if (installedAppCount > newappTotal) {
            AppLogger.log("");
            AppLogger.log("Downloadcontroler, Silme var. (azalış/n: " + installedAppCount+"> "+newappTotal+")");
            AppLogger.log("");
            AppLogger.log("");
            String toastMsg = "Bir Uygulama Silindi!. (" + installedAppCount + " > " + newappTotal + ")";
            installedAppCount = newappTotal;
            AppLogger.log(toastMsg);
            AppLogger.log("Downloadcontroler, oldapplist yenilendi.> "+ installedAppCount);
            showToast(appContext, "« Uygulama Güvenle Kaldırıldı! »\n                      Dev Secure");
        }
    }

    /*
    * Güncelleme kontrolleri
    * */
    private void checkForUpdateAsync() {
        // Runs checkUpdate on a new thread so the fetch stays off the handler's thread. The 1 ms
        // sleep sits in a try whose finally always calls checkUpdate, even if the sleep is
        // interrupted.
        Thread newCheckThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1);
                } catch (Exception e) {
                    AppLogger.logDebug(getApplicationContext(), "GuncellemeKontrolStart, Exception G95");
                } finally {
                    try {
                        checkUpdate();
                    } catch (Exception e) {
                        AppLogger.logDebug(getApplicationContext(), "GuncellemeKontrolStart, Exception G96");
                    }
                }
            }
        };
        newCheckThread.start();
    }

    /*
    * Haber ve duyurular için
    * */
    private void notifyNewsAsync() {
        // Same pattern as checkForUpdateAsync; fetchNews runs in the finally after the 1 ms sleep.
        Thread newThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1);
                } catch (Exception e) {
                    AppLogger.logDebug(getApplicationContext(), "HaberDuyuruYap, Exception H14");
                } finally {
                    AppLogger.log("HaberDuyuruYap, finally! (------haber kontrolss1------)");
                    AppLogger.logDebug(getApplicationContext(), "HaberDuyuruYap; MESSAGE DB");
                    fetchNews();
                }
            }
        };
        newThread.start();
    }

    /*
    * Son haberler ve duyuruların alınması
    * */
    private void fetchNews() {
        // The first response should hold the latest news id.
        String responseText = AppLogger.fetchContent(getApplicationContext(), "https://www.updates.example/SoftUpg.php?gets=num");
        // Counts calls up to 5 and then stops increasing.
        if (newsCheckCount != 5) {
            newsCheckCount++;
        }
        int gelenHaberId;
        try {
            // A bare integer is taken as is. Otherwise the part before the first "<br>" is tried,
            // e.g. "42<br>x" gives 42, and anything else gives -1.
            gelenHaberId = Integer.parseInt(responseText);
        } catch (Exception e2) {
            try {
                String[] haberdizi = responseText.split("<br>");
                gelenHaberId = Integer.parseInt(haberdizi[0]);
            } catch (Exception e) {
                AppLogger.logDebug(getApplicationContext(), "HaberDuyuruYap2, Exception H114");
                gelenHaberId = -1;
            }
        }

        AppLogger.log("HaberDuyuruYap2, Gelen veri: " + responseText);
        AppLogger.log("gelenHaberId=" + gelenHaberId + ", gelenHaberİd=" + Integer.parseInt(prefs.getString("sonhaberid", "0")));
        String haberVeri;
        try {
            int storedHaberId = Integer.parseInt(prefs.getString("sonhaberid", "0"));
            // News is fetched only when the incoming id is above the stored "sonhaberid" (default
            // "0"), so a parse failure (-1) fetches nothing while the stored id is 0 or more.
            if (storedHaberId < gelenHaberId) {
                // The "language" preference set to "en" picks the English variant of the request;
                // any other value, or none, picks the default one.
                if (prefs.getString("language", "null").equals("en")) {
                    haberVeri = AppLogger.fetchContent(getApplicationContext(), "https://www.updates.example/SoftUpg.php?gets=notifEN");
                } else {
                    haberVeri = AppLogger.fetchContent(getApplicationContext(), "https://www.updates.example/SoftUpg.php?gets=notif");
                }

                AppLogger.log("haberVeri: " + haberVeri);
                // The id is stored before the body is examined, so a body that cannot be shown is
                // not fetched again for the same id.
                prefs.edit().putString("sonhaberid", gelenHaberId + "").apply();
                // The expected body is "title<br>url": the title heads the notification and the
                // url goes to Haber.pendingUrl when it contains "http". For "title<br>", split
                // drops the trailing empty part, index 1 throws, and the catch keeps "title" as
                // the url. It then shows a generic notice and clears the url when "title" has no
                // "http".
                if (haberVeri.contains("<br>")) {
                    try {
                        String[] haberdizi2 = haberVeri.split("<br>");
                        Haber.pendingUrl = haberdizi2[1];
                        if (Haber.pendingUrl.contains("http")) {
                            AppLogger.showNotification(haberVeri.split("<br>")[0], "Detaylı Bilgi için tıklayınız..",
                                    R.drawable.ic_ntf_storage_news, AppConstants.ALERT_NEWS, appContext);
                            AppLogger.log("Haber.url: " + Haber.pendingUrl);
                        }
                    } catch (Exception e) {
                        AppLogger.logDebug(getApplicationContext(), "HaberDuyuruYap2, Exception K115");
                        Haber.pendingUrl = haberVeri.split("<br>")[0];
                        if (!Haber.pendingUrl.contains("http")) {
                            AppLogger.showNotification("Sizin için yeni haberimiz var.", "Detaylı Bilgi için tıklayınız..",
                                    R.drawable.ic_ntf_storage_news, AppConstants.ALERT_NEWS, appContext);
                            Haber.pendingUrl = "";
                        }
                    }
                }
            }

        } catch (Exception ex) {
            AppLogger.logDebug(getApplicationContext(), "HaberDuyuruYap2, Exception!> Haber Cekilemedi H120");
        }
    }

    /*
    * Açılan programların kapatılması, belek temizlenmesi.
    * */
    private void freeMemory() {
        // Measures available memory before, kills the background processes of every launchable
        // app, and measures again.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        freedMemoryMb = mi.availMem / 1048576L;

        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ApplicationInfo> newappList = getLaunchableApps();
        for (int i = 0; i < newappList.size(); i++) {
            // killBackgroundProcesses acts only on processes the system treats as background, and
            // needs the KILL_BACKGROUND_PROCESSES permission.
            am.killBackgroundProcesses(newappList.get(i).packageName);
        }

        activityManager.getMemoryInfo(mi);
        // Negates the stored before figure and adds the after figure, e.g. before 800 MB and after
        // 950 MB give -800 + 950 = 150.
        freedMemoryMb = ((freedMemoryMb *= -1) + (mi.availMem / 1048576L));
    }

    /*
    * Diğer güncelleme kontrolleri
    * */
    private void checkUpdate() {
        String body = AppLogger.fetchContent(getApplicationContext(), "https://updates.example/SoftUpg.php?life=dev2");
        AppLogger.log("KontrolIslemleri, SonSürüm1: " + body);
        // Drops the last character of the body before parsing, e.g. "2.5\n" gives "2.5". An empty
        // body makes substring throw, which checkForUpdateAsync catches and logs.
        String SonSurum2 = body.substring(0, body.length() - 1);
        AppLogger.log("KontrolIslemleri, SonSürüm2: " + SonSurum2);
        String versyonum = "0";
        int versyonkod = -1;
        try {
            // versionName must parse as a double for the comparison below. A name like "2.4.1"
            // fails to parse, leaving needUpdate false.
            versyonum = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versyonkod = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            AppLogger.logDebug(getApplicationContext(), "KontrolIslemleri, Exception K114");
            e.printStackTrace();
        }
        AppLogger.log("SonSürüm: " + SonSurum2 + " | versyonum: " + versyonum + ", versyonkod: " + versyonkod);
        boolean needUpdate = false;
        try {
            int versionCompare = (Double.parseDouble(versyonum) < Double.parseDouble(SonSurum2)) ? -1 : ((Double.parseDouble(versyonum) == Double.parseDouble(SonSurum2)) ? 0 : 1);
        } catch (Exception e) {
            AppLogger.logDebug(getApplicationContext(), "KontrolIslemleri, Exception K115");
        }
        try {
            // Compares against the last version already announced ("guncellemetext"), or the
            // installed version while none was, so each version newer than the installed one is
            // notified once. A parse failure leaves needUpdate false.
            needUpdate = Double.parseDouble(prefs.getString("guncellemetext", versyonum)) < Double.parseDouble(SonSurum2);
        } catch (Exception e) {
            AppLogger.logDebug(getApplicationContext(), "KontrolIslemleri, Exception K116");
        }

        if (needUpdate) {
            // Storing the announced version means later 20-minute runs do not notify the same
            // version again.
            prefs.edit().putString("guncellemetext", SonSurum2).apply();
            AppLogger.showNotification("ObveLin: Güncelleme Var!", "Yeni Sürüm: " + SonSurum2 + " ", R.drawable.ic_ntf_update, AppConstants.ALERT_UPDATE, appContext);
        }
    }

    /*
    * Dinleyiciler
    * */
    public void registerNetworkReceiver() {
        // Listens for Wi-Fi supplicant, scan, network state and Wi-Fi state changes, connectivity
        // changes and the custom "resultsUpdated" action; the receiver is replaced on every call.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("resultsUpdated");
        registerReceiver(networkReceiver, intentFilter);
    }

    private class Timer20MinTask extends TimerTask {
        /**
         * Same hand-off pattern on the 20-minute timer: the update check goes to its own thread,
         * while the disk check and the news switch run on the handler's thread.
         */
        private final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    AppLogger.log("mainTask_timer_20_dakika> handleMessage, first.");
                    if (!prefs.getBoolean("cikis2", false)) {
                        try {
                            checkForUpdateAsync();
                        } catch (Exception e) {
                            AppLogger.logDebug(appContext, "Exception Hata oluştu: GuncellemeKontrolStart \n\n" + e.toString() + "\n\n");
                        }
                        try {
                            checkDiskSpace();
                        } catch (Exception e) {
                            AppLogger.logDebug(appContext, "Exception Hata oluştu: DiskKontrol: \n\n" + e.toString() + "\n\n");
                        }
                        try {
                            if (prefs.getBoolean("notif5142", false)) {
                                // The flag is cleared before the news thread starts, so news runs
                                // once each time "notif5142" is set to true.
                                prefs.edit().putBoolean("notif5142", false).apply();
                                notifyNewsAsync();
                            }
                        } catch (Exception e) {
                            AppLogger.logDebug(appContext, "Exception Hata oluştu: HaberDuyuruYap() \n\n" + e.toString() + "\n\n");
                        }
                    }
                } catch (Exception e) {
                    AppLogger.logDebug(appContext, "Exception Hata oluştu x471, En baştaki try catch havuzu.  \n\n" + e.toString() + "\n\n");
                }
                AppLogger.log("toastHandler> handleMessage, yenidenbasla T471");
                timerBusy = false;
            }
        };

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration and the timers made in onCreate.
        timer10sn.cancel();
        timer50sn.cancel();
        timer20dk.cancel();
        unregisterReceiver(networkReceiver);
        // batteryReceiver is still null when no battery check ran before destruction, e.g. while
        // "cikis2" kept skipping the 50-second checks.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }

    /*
    * Gerekli kaydetme işlemleri
    * */
    private void savePref(String prefName, String prefDeger) {
        // Saving "rpn0" first resets "rpn1" and "rpn2" to "bos" (the loop covers i = 1 and 2),
        // then stores "rpn0" itself.
        if (prefName.equals("rpn0")) {
            for (int i = 1; i < 3; i++) {
                prefs.edit().putString("rpn"+i, "bos").apply();
            }
        }
        prefs.edit().putString(prefName, prefDeger).apply();
    }

    /*
    * Listedeki uygulamalardan yüklü olanların paket adlarının kaydedilmesi
    * */
    private void refreshSafeAppList(boolean completeRefresh, ArrayList<ApplicationInfo> currentApps) {
        // Rebuilds its own app list and clears the slots through savePref("rpn0", ""). It then
        // writes up to two package names found in SafeAppRegistry into "rpn1" and "rpn2" in list
        // order. pn keeps counting past 2 but nothing more is stored, and a package listed twice
        // in the registry takes two slots.
        ArrayList<ApplicationInfo> newapplist = getLaunchableApps();
        SafeAppRegistry safeAppRegistry = new SafeAppRegistry();
        savePref("rpn0","");
        int pn = 1;
        for (int i=0; i<newapplist.size(); i++) {
            for (int j=0; j<safeAppRegistry.apps.size(); j++) {
                if (newapplist.get(i).packageName.equals(safeAppRegistry.apps.get(j).packageName)) {
                    if (pn<3) { savePref("rpn"+pn, newapplist.get(i).packageName); }
                    pn++;
                }
            }
        }
    }

    /*
    * Tehlikeli ağların kontrolu
    * */
    private void checkDangerousNetwork() {
        AppLogger.log("TehlikeliAgKontrolu Start..");
        try {
            // The network notification is removed on every 10-second run, before the flag is read.
            AppLogger.cancelNotification(AppConstants.ALERT_NETWORK, appContext); //Tehlike azalt
        } catch (Exception e) {
            AppLogger.logDebug(getApplicationContext(), "TehlikeliAgKontrolu, Exception T11");
        }
        // The flag is not cleared here, so the main screen is started again on each 10-second run
        // while "pineapple" stays true. FLAG_ACTIVITY_NEW_TASK is required to start an activity
        // from a service.
        if (prefs.getBoolean("pineapple",false)) {
            AppLogger.logDebug(getApplicationContext(), "pineapple var!, Ana sayfa açılıyor..");
            Intent i = new Intent(Servisim.this, Anasayfa.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /*
    * Toast
    * */
    public static void showToast(Context context, String text) {
        // Uses appContext whatever context is passed and queues the same long toast twice, so the
        // text stays for two long durations.
        Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
        Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
    }

    /*
    * Admin için mesaj popup
    *
    * */
    public static void showAdminToast(Context context, String text) {
        // Unlike showDebugToast this reads the passed context; it toasts twice with an "@" prefix
        // only when "admin5142" is true.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            if (prefs.getBoolean("admin5142", false)) {
            } else {
                return;
            }
            Toast.makeText(context, "@" + text, Toast.LENGTH_LONG).show();
            Toast.makeText(context, "@" + text, Toast.LENGTH_LONG).show();
        }
    }

    /*
    * Admin açıksa debug mesajı
    * */
    public static void showDebugToast(Context context, String text) {
        // Reads the flag and toasts through appContext, so it works only after onCreate has set
        // it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        if (prefs.getBoolean("admin5142", false)) {
            Toast.makeText(appContext, "@" + text, Toast.LENGTH_LONG).show();
            Toast.makeText(appContext, "@" + text, Toast.LENGTH_LONG).show();
        } else {
            return;
        }
    }

    public static void checkAdminFlag(Context context, String text) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        prefs.getBoolean("admin5142", false);
    }

    /*
    * Uygulamanın Google Play'den yüklenip yüklenmediğinin kontrolü
    * */
    private void checkInstaller(String packageName) {
        // "com.android.vending" gives true; a null or any other installer gives false, so only an
        // install from Play counts as from Play.
        String installer = getPackageManager().getInstallerPackageName(packageName);
        installedFromPlayStore = "com.android.vending".equals(installer);
    }

    /*
    * İlgili silme işlemleri, Zararlı programların silinmesi
    * */
    private void uninstallApp(String packagename) {
        // ACTION_UNINSTALL_PACKAGE with a "package:" URI opens the system uninstall prompt, where
        // the user still has to confirm; NEW_TASK is needed from a service. A missing handler
        // activity is caught separately from other failures, and both are logged and
        // admin-toasted.
        AppLogger.log("UygulamaSil, start, silininenpackname:" + packagename);
        try {
            Uri packageUri = Uri.parse("package:" + packagename);
            Intent uninstallintent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
            uninstallintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(uninstallintent);
        } catch (ActivityNotFoundException ex) {
            AppLogger.logDebug(Servisim.appContext, "UygulamaSil.Servisim, Exception Hata1 | Gelen: " + ex.getMessage());
            showAdminToast(Servisim.appContext, "UygulamaSil, Hata1 | Gelen: " + ex.getMessage());
        } catch (Exception e1) {
            AppLogger.logDebug(Servisim.appContext, "UygulamaSil.Servisim, Exception ata2 | Gelen: " + e1.getMessage());
            showAdminToast(Servisim.appContext, "UygulamaSil, Hata2 | Gelen: " + e1.getMessage());
        }
    }

    /*
    * Google Play dışından yüklenen uygulamaların bildirilmesi
    * */
    private boolean checkInstallSafety(String packageName, String programname, String isim, String text, long sizeMb) {
        // Resets to true first, so if checkInstaller throws, e.g. for a package that is no longer
        // installed, the app is treated as installed from the Play store.
        installedFromPlayStore = true;
        AppLogger.log("UygunYuklemeKontroler Start.");
        try {
            checkInstaller(packageName);
            AppLogger.log("UygunYuklemeKontroler, UygulamaKontrol");
        } catch (Exception e) {
            AppLogger.logDebug(appContext, "UygunYuklemeKontroler, Exception Y10");
            e.printStackTrace();
        }
        // A non-Play install raises a notification, a toast and an unsafe-app report; a Play
        // install only stores the given text as a new-app report. The same flag is returned to the
        // caller.
        if (installedFromPlayStore == false) {
            AppLogger.showNotification("Güvenli Olmayan Uygulama", "Dikkat: " + isim + " (" + programname + ")",
                    R.drawable.ic_ntf_unsafe_app, AppConstants.ALERT_UNSAFE_APP, appContext);
            showToast(appContext, "Güvenli Olmayan Uygulama! Dikkat: " + isim + " (" + programname + ")");
            reportStore.saveReport("Google Play dışı uygulama\nPotansiyel tehlikede bir uygulama bulundu!\n" + isim + ", " + sizeMb + " Mb.",
                    AppConstants.REPORT_UNSAFE_APP);
            showAdminToast(appContext, "UygunYuklemeKontroler, GÜVENLİ DEĞİL!>>");
        } else {
            AppLogger.log("UygunYuklemeKontroler, Standart uygulama.. (Turuncu rapor eklendi.)");
            reportStore.saveReport(text, AppConstants.REPORT_NEW_APP);
            showAdminToast(appContext, "UygunYuklemeKontroler, Standart uygulama.. (Turuncu rapor eklendi.)");
        }
        return installedFromPlayStore;
    }

    /*
    * Yeni yüklenen uygulamanın kontrolü
    * */
    private void onNewAppInstalled(ApplicationInfo applicationInfo, PackageManager pm) {
        AppLogger.log("YeniUygulamaVar, applicationInfo> " + applicationInfo);
        String packageName = applicationInfo.packageName;
        String programname = applicationInfo.loadLabel(pm).toString();
        AppLogger.logDebug(appContext, "YeniUygulamaVar, isim> " + programname + " [" + packageName + "] ");
        long boyut = -1;
        try {
            // The size is the APK file length in whole megabytes by integer division, so an APK
            // under 1 MB shows 0. It stays -1 when the package cannot be found.
            boyut = getApkSizeBytes(this, packageName) / 1048576L;
            AppLogger.logDebug(appContext, "YeniUygulamaVar, boyut> " + boyut);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logDebug(appContext, "YeniUygulamaVar, Exception Y10");
            e.printStackTrace();
        }

        String reportText = "Yeni bir uygulama yüklendi!..\n" + programname + ", " + boyut + " MB\n" + "« Herhagi bir risk tespit edilmedi »";
        String toastText = " Yeni bir uygulama yüklendi!..\n" + programname + ", " + boyut + " MB\n" + "« Herhagi bir risk tespit edilmedi »\n                      Dev Secure";
        // contains is a substring test on a literal, so "com.android.stk" matches, and so would
        // any package name that is a substring of "com.android.stk|". Those are only logged.
        if ("com.android.stk|".contains(packageName)) {
            AppLogger.logDebug(appContext, "YeniUygulamaVar: Cihaz Uygulaması.");

        } else if (("com.zoner.android.eicar" + "|com.androidantivirus.testvirus|avtester.sampledev.com.pruebatuantiviruscom"
                + ".fsecure.eicar.antivirus.test|com.trustport.mobilesecurity_eicar_test_file|com.ikarus.ikarustestvirus|avtester.sampledev"
                + ".com.pruebatuantiviruscom.nfllab.android.protectedexample|com.eset.avtest").contains(packageName)) {
            int uzunluk = 0;

            addReportEntry("Güvenli olmayan uygulama tespit! (" + programname + ")", AppConstants.REPORT_UNSAFE_APP);
            AppLogger.logDebug(appContext, "YeniUygulamaVar: Güvenli olmayan uygulama tespit!. ***");
            AppLogger.recordAction(AppConstants.ACTION_THREAT, this); //Hareketi aktar
            AppLogger.showNotification("Güvenli olmayan uygulama: " + programname, "Bu uygulama zararlı kodlar içeriyor! Güvenliğiniz için bu uygulamayı "
                            + "kaldırmanız önerilmektedir..", R.drawable.ic_ntf_unsafe_app, AppConstants.ALERT_WARNING, appContext);
            PackageManager p = appContext.getPackageManager();
            PackageInfo packageinfo = null;
            try {
                packageinfo = p.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {
                AppLogger.logDebug(appContext, "YeniUygulamaVar, Exception Y11");
                e.printStackTrace();
            }
            // The permission count shown in the dialog is 0 when the package requests none.
            String[] requestedPermissions = packageinfo.requestedPermissions;
            if (requestedPermissions != null) {
                uzunluk = requestedPermissions.length;
            }
            AppLogger.log("TEHDİT Gelen uygulama izin sayısı: " + uzunluk);
            AppLogger.log("TEHDİT Gelen uygulama izinleri: " + requestedPermissions);

            addReportEntry("Bu uygulama zararlı kodlar içeriyor! Güvenliğiniz için bu uygulamayı kaldırmanız önerilmektedir..",AppConstants.REPORT_UNSAFE_APP);
            Toast.makeText(appContext,"Bu uygulama zararlı kodlar içeriyor! Güvenliğiniz için bu uygulamayı kaldırmanız önerilmektedir..\n Dev Secure", Toast.LENGTH_SHORT).show();
            // The positive button opens ApplicationManager and the negative one calls
            // uninstallApp, which only opens the system uninstall prompt.
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            builder.setMessage("Bu uygulama zararlı kodlar içeriyor! Güvenliğiniz için bu uygulamayı " + " kaldırmanız önerilmektedir. \nUygulama Adı: " + programname
                    + "\nİzin: " + uzunluk + "\n\n- Uygulama Henüz Çalıştırılmadı! -").setCancelable(false)
                    .setTitle("Dev Secure Korudu!").setPositiveButton("Uygulama Yönetimi", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                            Intent intent = new Intent(appContext, ApplicationManager.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                        }
                    }).setNegativeButton("Uygulamayı Sil", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            uninstallApp(packageName);
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            Window window;
            // TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT from Android O on, where apps
            // may no longer use the older type for such windows.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                window = alert.getWindow();
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                window = alert.getWindow();
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            // Shown five seconds later, without holding up the thread the 10-second handler runs on.
            // A failure to show is only logged, as it was when the handler's own catch took it.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        alert.show();
                    } catch (Exception e) {
                        AppLogger.logDebug(appContext, "YeniUygulamaVar, Exception Y12");
                    }
                }
            }, 5000);
        } else {
            // The package name goes in as isim and reportText as text, so the warning names the app by
            // package and label, and the report of a standard install stores the shorter text.
            if (checkInstallSafety(packageName, programname, packageName, reportText, boyut)) {
                showAdminToast(Servisim.this, "YeniUygulamaVar, UygunYuklemeKontroler");
                AppLogger.logDebug(appContext, "YeniUygulamaVar, UygunYuklemeKontroler");
            } else {
                AppLogger.logDebug(appContext, "YeniUygulamaVar, STANDART GİRİŞ..");
            }
            // This toast is shown for every app that reaches this branch, whichever way the
            // install check went.
            showToast(Servisim.this, toastText);
        }
    }

    /*
    * Yüklenecek uygulamanın boyutunu bulmak için
    * */
    public long getApkSizeBytes(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // publicSourceDir is the base APK path, so split APKs are not counted. The call throws
        // NameNotFoundException when the package is not installed, which the caller catches.
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
        String applicationFile = appInfo.publicSourceDir;
        return (new File(applicationFile)).length();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command restarts the same startupTimer, and the base Service result leaves
        // restart behaviour at the platform default.
        startupTimer.start();
        return super.onStartCommand(intent, flags, startId);
    }
}
