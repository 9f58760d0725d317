/*
 * Simulates joining Wi-Fi networks and checks how the Servisim service analyses them. Each join
 * restarts the service, sets up the connectivity, Wi-Fi info, scan results and DHCP gateway, and
 * then broadcasts CONNECTIVITY_ACTION. The results are read from the analysis and result
 * notifications, the network tables loaded through NetworkListActivity, the app's reports and
 * shared preferences. Anasayfa is then built to check how flagged networks and the table reset
 * show up on the main screen.
 */
package com.obvelin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.obvelin.all.R;
import com.obvelin.mobile.Action.Anasayfa;
import com.obvelin.mobile.Action.NetworkListActivity;
import com.obvelin.mobile.Services.Servisim;
import com.obvelin.mobile.Services.ServisimTest;
import com.obvelin.mobile.Utils.AppConstants;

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
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WifiAnalysisTest {
    private Application app;
    private SharedPreferences prefs;
    private NotificationManager nm;
    private ConnectivityManager cm;
    private ServiceController<Servisim> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Vendor requests fail, so only the local network state drives the analysis.
        VendorRoute.to(-1);
        // A neutral, sticky battery state at 50 % that keeps the service's battery checks from
        // posting anything.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    @After
    public void tearDown() {
        // ticks that are already posted may still run: the app's own pause switch keeps them quiet
        prefs.edit().putBoolean("cikis2", true).commit();
        if (service != null) service.destroy();
    }

    /**
     * Unlike ServisimTest.restart, this leaves posted notifications in place; tests that need a
     * clean slate cancel them themselves.
     */
    private void restartService() {
        if (service != null) service.destroy();
        service = Robolectric.buildService(Servisim.class).create();
    }

    /** Connects Wi-Fi (gateway 127.0.0.1) and tells the service's receiver. */
    private void join(String ssid, String bssid, String capabilities) {
        // The service is recreated before the network state changes. Its receiver is then
        // registered when the broadcast below is sent, and it reads the state set here.
        restartService();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are attached to the active network, so a transport check on it reports
        // Wi-Fi.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wm).setConnectionInfo(info);
        // The only scan result matches the joined SSID and BSSID, and its capabilities string
        // decides the encryption. Signal -50 and frequency 2412 are fixed.
        shadowOf(wm).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(ssid, bssid, capabilities, -50, 2412)));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1 in the platform's byte order
        shadowOf(wm).setDhcpInfo(dhcp);
        // Sent last, after all the state is in place; the receiver acts on what it reads at that
        // moment.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private CharSequence text(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /**
     * Builds the table outside any activity and loads it. In these tests mode 100 holds secured
     * networks and 101 holds open ones.
     */
    private NetworkListActivity table(int mode) {
        NetworkListActivity t = new NetworkListActivity(app, mode);
        t.loadNetworks();
        return t;
    }

    @Test
    public void joiningAnOpenNetworkWarns() throws Exception {
        // While the service analyses the open network, a listener on loopback port 1471 is open at
        // the gateway address. It is closed once the result notification appears.
        try (ServerSocket gateway = new ServerSocket(1471, 1, InetAddress.getLoopbackAddress())) {
            join("Cafe", "02:00:00:00:00:01", "[ESS]");
            Loopers.waitFor(() -> text(AppConstants.resultNotificationId) != null, 5000);
        }
        assertEquals(app.getString(R.string.Açık_bir_ağa_bağlandınız_dikkatli_olunuz), text(AppConstants.resultNotificationId));
        // The open network's BSSID is stored in the open-network table.
        assertEquals(Collections.singletonList("02:00:00:00:00:01"), table(101).bssids);
    }

    @Test
    public void newSecuredTkipNetworkIsSavedOnceAndCalledSafe() throws Exception {
        join("Home", "02:00:00:00:00:03", "[WPA-PSK-TKIP][ESS]");
        Loopers.waitFor(() -> text(AppConstants.resultNotificationId) != null, 5000);
        assertEquals(app.getString(R.string.Baglandıgınız_ag_guvenli), text(AppConstants.resultNotificationId));
        assertEquals(app.getString(R.string.kablosuz_ag_analiz_ediliyor), text(AppConstants.analysisNotificationId));
        // "[WPA-PSK-TKIP][ESS]" is recorded with the encryption "TKIP".
        assertEquals("TKIP", table(100).encrypts.get(0));
        // The date column starts with today's date in dd.MM.yyyy form.
        assertTrue(table(100).dates.get(0).startsWith(new SimpleDateFormat("dd.MM.yyyy").format(new Date())));
        String name = app.getString(R.string.ag_adi) + "\"Home\"";
        assertTrue(ServisimTest.reports().containsAll(Arrays.asList(app.getString(R.string.Yeni_bir_kablosuz_ag_algilandi_Analiz_ediliyor_ag_adi) + "\n" + name,
                app.getString(R.string.Baglandıgınız_ag_guvenli) + "\n" + name + ",\n" + app.getString(R.string.MAC) + "02:00:00:00:00:03")));
        // the same receiver, now on a BSSID that the scan results lack: no row, no report
        WifiInfo unseen = ShadowWifiInfo.newInstance();
        shadowOf(unseen).setSSID("Home");
        shadowOf(unseen).setBSSID("02:00:00:00:00:06");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(unseen);
        // No restart this time: the same receiver gets the broadcast for a BSSID that the scan
        // results lack.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Loopers.runFor(100);
        // Still one row, so a connection not found in the scan is not saved.
        assertEquals(1, table(100).bssids.size());
        nm.cancelAll();
        // A full rejoin of the known network after clearing notifications, to check that it is not
        // analysed again.
        join("Home", "02:00:00:00:00:03", "[WPA-PSK-TKIP][ESS]");
        Loopers.runFor(100);
        assertEquals(1, table(100).bssids.size());
        // No analysis notification shows that a saved BSSID is skipped, and the row count shows it
        // is not duplicated.
        assertNull(text(AppConstants.analysisNotificationId));
    }

    @Test
    public void dangerousNetworkIsFlaggedAndShownOnTheMainScreen() throws Exception {
        join("PineTest", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]");
        // Joining "PineTest" must set the "pineapple" preference.
        Loopers.waitFor(() -> prefs.getBoolean("pineapple", false), 5000);
        // A fresh service that finds the flag set must bring Anasayfa to the front.
        restartService();
        Loopers.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(Anasayfa.class.getName(), front.getComponent().getClassName());
        // The activity is started from the service, outside any task, so it carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Anasayfa a = Robolectric.buildActivity(Anasayfa.class).setup().get();
        // The flagged network counts as one risk on the main screen.
        assertEquals("1" + a.getString(R.string.Risk), ((TextView) a.findViewById(R.id.btn_Risk_Control)).getText().toString());
        Loopers.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_agadi) != null, 5000);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ağ ismi: \"PineTest\"", ((TextView) d.findViewById(R.id.txt_agadi)).getText().toString());
        assertEquals("Mac: 02:00:00:00:00:02", ((TextView) d.findViewById(R.id.txt_agmac)).getText().toString());
        // Showing the dialog clears the flag, so it is shown once per detection.
        assertFalse(prefs.getBoolean("pineapple", true));
        // A BSSID of "TestMacInput" is flagged as well, even on an open network with an ordinary
        // SSID.
        join("Lab", "TestMacInput", "[ESS]");
        Loopers.waitFor(() -> prefs.getBoolean("pineapple", false), 5000);
    }

    @Test
    public void losingTheNetworkClearsBothNotifications() throws Exception {
        restartService();
        // Both notifications are posted by hand, so the test depends only on the receiver clearing
        // them.
        Notification n = new Notification.Builder(app, "t").setSmallIcon(R.drawable.logo).build();
        nm.notify(AppConstants.analysisNotificationId, n);
        nm.notify(AppConstants.resultNotificationId, n);
        // A null active network stands for losing the connection when the broadcast arrives.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Loopers.waitFor(() -> shadowOf(nm).getNotification(AppConstants.analysisNotificationId) == null
                && shadowOf(nm).getNotification(AppConstants.resultNotificationId) == null, 5000);
    }

    @Test
    public void sevenTapsInTheContactDialogEmptyTheNetworkTables() throws Exception {
        join("Net", "02:00:00:00:00:04", "[WPA2-PSK-CCMP][ESS]");
        // Each join puts one row in its table: the CCMP network in the secured table, the open one
        // in the other.
        Loopers.waitFor(() -> table(100).bssids.size() == 1, 5000);
        join("Cafe", "02:00:00:00:00:05", "[ESS]");
        Loopers.waitFor(() -> table(101).bssids.size() == 1, 5000);
        Anasayfa a = Robolectric.buildActivity(Anasayfa.class).setup().get();
        int[] fields = {R.id.hocakonu, R.id.hocaAciklama};
        String[] toasts = {"Kapalı Ağ Tablosu Sıfırlandı", "Açık Ağ Tablosu Sıfırlandı"};
        for (int f = 0; f < 2; f++) {
            a.findViewById(R.id.img_iletisim).performClick();
            Dialog contact = ShadowDialog.getLatestDialog();
            // Seven taps on a field of the contact dialog empty one table. The first field empties
            // the secured table and the second the open table.
            for (int i = 0; i < 7; i++) contact.findViewById(fields[f]).performClick();
            assertEquals(toasts[f], ShadowToast.getTextOfLatestToast());
            assertEquals(0, table(100 + f).bssids.size());
            // After the first round the open table still has its row; after the second it is empty
            // too. This shows each field empties only its own table.
            assertEquals(1 - f, table(101).bssids.size());
            // Dismissed so the next round works on a freshly opened contact dialog.
            contact.dismiss();
        }
    }
}
