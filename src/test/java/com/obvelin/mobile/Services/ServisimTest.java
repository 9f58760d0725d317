/*
 * Exercises the background service Servisim under Robolectric. Each test restarts it, feeds it a
 * simulated battery, storage or package state, and then waits in real time for its timers to act.
 * Results are read back from three places: notifications by id, rows of the app's "reports" table,
 * and default shared preferences. Vendor requests are sent nowhere, and the battery is reset to a
 * neutral 50 % before each test, so only the condition under test can raise an alert.
 */
package com.obvelin.mobile.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.obvelin.all.R;
import com.obvelin.mobile.Action.Anasayfa;
import com.obvelin.mobile.Loopers;
import com.obvelin.mobile.VendorRoute;
import com.obvelin.mobile.Utils.AppConstants;

import core.data.local.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ServisimTest {
    private Application app;
    private SharedPreferences prefs;
    private NotificationManager nm;
    private ServiceController<Servisim> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Port -1 makes every request to the vendor's hosts fail, so no test here depends on a
        // server.
        VendorRoute.to(-1);
        // A neutral level that is neither low, critical nor full, so a battery check by the
        // service raises nothing unless a test changes it.
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    @After
    public void tearDown() {
        // ticks that are already posted may still run: the app's own pause switch keeps them quiet
        prefs.edit().putBoolean("cikis2", true).commit();
        if (service != null) service.destroy();
    }

    private void battery(int level, int status) {
        // The scale of 100 makes level a percentage. The broadcast is sticky, so a receiver the
        // service registers later still gets this state at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", 100).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /** (Re)starts the service; its first ticks run on the next idle of the main looper. */
    private void restart() {
        if (service != null) service.destroy();
        // Clearing notifications left by an earlier run means each assertion sees only what the
        // new service posts.
        nm.cancelAll();
        service = Robolectric.buildService(Servisim.class).create();
    }

    /** Waits until the service's 50-s check has registered its battery receiver (and checked). */
    private void awaitBatteryCheck() throws Exception {
        // The check counts as done once a receiver for ACTION_BATTERY_CHANGED is registered; the
        // sticky battery intent reaches it when it registers.
        Loopers.waitFor(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)), 5000);
    }

    /**
     * Reads the "text" column of every row in the app's reports table, in query order. It is
     * public and static because WifiAnalysisTest uses it too. The cursor is closed by
     * try-with-resources.
     */
    public static List<String> reports() {
        List<String> r = new ArrayList<>();
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery("SELECT text FROM reports", null)) {
            while (c.moveToNext()) r.add(c.getString(0));
        }
        return r;
    }

    /**
     * Returns null when no notification with this id is posted, so callers can assert that nothing
     * was shown.
     */
    private CharSequence title(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE);
    }

    /**
     * Registers a fake package with a label and a launcher activity, so queries for launchable
     * apps find it. The installer is recorded only when one is given; null leaves the package with
     * no installer.
     */
    private void install(String pkg, String label, String installer) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        // The apk path is only a name, with no file behind it.
        pi.applicationInfo.publicSourceDir = pkg + ".apk";
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        if (installer != null) app.getPackageManager().setInstallerPackageName(pkg, installer);
    }

    @Test
    public void newAppsAreReportedByOriginAndRemovalIsToasted() throws Exception {
        restart();
        install("com.shop.app", "ShopApp", "com.android.vending");
        install("com.market.app", "MarketApp", "com.other.store");
        install("com.side.app", "SideApp", null);
        install("com.eset.avtest", "EsetTest", null);
        // The four packages differ only in installer: the store's own, another store, none, and
        // none with a test label. The long wait covers the service's periodic scan finding them.
        Loopers.waitFor(() -> reports().contains("Güvenli olmayan uygulama tespit! (EsetTest)"), 25000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the check did not wait for it
        // Advances the looper clock by five seconds, so delayed posts from the scan run and the
        // later reports, notification and dialog exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<String> r = reports();
        // The package installed through the store's installer gets the report with no risk.
        assertTrue(r.contains("Yeni bir uygulama yüklendi!..\nShopApp, 0 MB\n« Herhagi bir risk tespit edilmedi »"));
        assertEquals("Güvenli Olmayan Uygulama", title(AppConstants.ALERT_UNSAFE_APP));
        // The package with no installer raises the unsafe-app notification naming its package and
        // label.
        assertEquals("Dikkat: com.side.app (SideApp)", shadowOf(nm).getNotification(AppConstants.ALERT_UNSAFE_APP)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Both the package with no installer and the one from another store are reported as coming
        // from outside the store.
        assertTrue(r.contains("Google Play dışı uygulama\nPotansiyel tehlikede bir uygulama bulundu!\ncom.side.app, 0 Mb."));
        assertTrue(r.contains("Google Play dışı uygulama\nPotansiyel tehlikede bir uygulama bulundu!\ncom.market.app, 0 Mb."));
        assertEquals("Güvenli olmayan uygulama: EsetTest", title(AppConstants.ALERT_WARNING));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(d).getMessage().toString().contains("Uygulama Adı: EsetTest"));

        // Removing a package must lead to a removal toast. The test waits for it instead of idling
        // once, because the service reacts on its own thread.
        shadowOf(app.getPackageManager()).removePackage("com.side.app");
        Loopers.waitFor(() -> "« Uygulama Güvenle Kaldırıldı! »\n                      Dev Secure".equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    @Test
    public void destroyStopsTheTimers() throws Exception {
        // Snapshotting first means timer threads left alive by earlier tests are not counted.
        Set<Thread> before = timerThreads();
        restart();
        Set<Thread> started = timerThreads();
        started.removeAll(before);
        // Creating the service must start exactly three new java.util.Timer threads. Those threads
        // take default names beginning with "Timer-".
        assertEquals(3, started.size());
        service.destroy();
        // Cleared so tearDown does not destroy the service a second time.
        service = null;
        for (Thread t : started) {
            t.join(5000);
            assertFalse(t.isAlive());
        }
    }

    private static Set<Thread> timerThreads() {
        Set<Thread> r = new HashSet<>();
        // Only threads that are still alive and named like default Timer threads are collected.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.isAlive() && t.getName().startsWith("Timer-")) r.add(t);
        return r;
    }

    @Test
    public void lowBatteryFreesMemoryOnceUntilTheLevelRecovers() throws Exception {
        // The threshold is stored as a string, as a preference screen would store it.
        prefs.edit().putString("dusukpil_seviye", "20").commit();
        // Trace: 15 is below 20, so an alert; 15 again, no repeat; 50 is a recovery, no alert; 15
        // once more, an alert. The memory of having alerted therefore outlives a service restart
        // and is cleared by the recovery.
        int[] levels = {15, 15, 50, 15};
        boolean[] alerts = {true, false, false, true};
        for (int i = 0; i < levels.length; i++) {
            battery(levels[i], BatteryManager.BATTERY_STATUS_DISCHARGING);
            // The restart comes after the battery is set, and restart() clears notifications, so
            // each round's expected title reflects only that round's check.
            restart();
            awaitBatteryCheck();
            assertEquals(alerts[i] ? app.getString(R.string.Düşük_Pil_Seviyesi_Dev_Secure) : null, title(AppConstants.ALERT_WARNING));
        }
        // The report carries the level of 15 that triggered the clean-up.
        assertTrue(reports().contains("— Pil seviyesi % 15: Hızlandırmak için bellek temizliği yapıldı."));
    }

    @Test
    public void criticalBatteryDisablesAndAnasayfaSaysSo() throws Exception {
        // A level of 2 is taken as critical: the test expects the critical notification, a report,
        // and the "cikis" preference set to true.
        battery(2, BatteryManager.BATTERY_STATUS_DISCHARGING);
        restart();
        awaitBatteryCheck();
        assertTrue(title(AppConstants.ALERT_CRITICAL_BATTERY).toString().startsWith("Kritik Pil Seviyesi!"));
        assertTrue(reports().contains("« Kritik pil seviyesi nedeniyle Dev Secure devre dışı bırakıldı.. »"));
        assertTrue(prefs.getBoolean("cikis", false));
        // A fresh Anasayfa has to read that preference while it is set up and show the
        // critical-battery dialog by its title.
        Robolectric.buildActivity(Anasayfa.class).setup();
        String critical = app.getString(R.string.Kritik_Pil_Seviyesi_dialog);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && critical.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
    }

    @Test
    public void fullWhileChargingIsReported() throws Exception {
        // Level 100 with status FULL is the "full while charging" case, which is only reported and
        // not notified.
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        restart();
        awaitBatteryCheck();
        assertTrue(reports().contains(app.getString(R.string.Sarjınız_dolmustur)));
    }

    @Test
    public void lowStorageNotifiesOnce() throws Exception {
        // Registers 100000 blocks with 1000 free and 1000 available for the external storage path,
        // so the service sees 1 % of the space left.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1000, 1000);
        restart();
        // "diskkontrol" appearing is the sign that the disk check has run.
        Loopers.waitFor(() -> prefs.contains("diskkontrol"), 5000);
        assertEquals("Kritik Hafıza!", title(AppConstants.ALERT_DISK));
        // Removing the key and restarting forces the check to run again.
        prefs.edit().remove("diskkontrol").commit();
        restart();
        Loopers.waitFor(() -> prefs.contains("diskkontrol"), 5000);
        // Even so, no second notification appears. The once-only memory is therefore not the
        // "diskkontrol" key.
        assertNull(title(AppConstants.ALERT_DISK));
    }

    @Test
    public void installedAntivirusAppsAreSavedForTheRedundancyRisk() throws Exception {
        restart();
        install("com.antivirus", "AVG", "com.android.vending");
        install("com.kms.free", "Kaspersky", "com.android.vending");
        // The wait ends once "rpn2" differs from its default of "bos", meaning the second package
        // name has been saved.
        Loopers.waitFor(() -> !prefs.getString("rpn2", "bos").equals("bos"), 15000);
        // Compared as sets, because the order in which the two packages are saved is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("com.antivirus", "com.kms.free")),
                new HashSet<>(Arrays.asList(prefs.getString("rpn1", ""), prefs.getString("rpn2", ""))));
        Anasayfa a = Robolectric.buildActivity(Anasayfa.class).setup().get();
        // The main screen's risk button counts the two saved packages.
        assertEquals("2" + a.getString(R.string.Risk), ((TextView) a.findViewById(R.id.btn_Risk_Control)).getText().toString());
    }
}
