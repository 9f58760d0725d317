/*
 * Runs the app's screens and its service against a local SoftUpgServer. The server serves a
 * version string, a change log, a list of bad URLs and a news item, and it collects feedback;
 * VendorRoute sends the app's vendor-host requests to whatever port start() returns. The tests
 * cover the update check, licence-code refusal, QR link checks, the service's update and news
 * notifications, and the contact form. Most server replies arrive on other threads, so results are
 * awaited through Loopers or read after idling the main looper.
 */
package com.obvelin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.obvelin.all.R;
import com.obvelin.mobile.Action.Anasayfa;
import com.obvelin.mobile.Action.Guncelleme;
import com.obvelin.mobile.Action.Haber;
import com.obvelin.mobile.Action.MessageNotifier;
import com.obvelin.mobile.Action.TamSurumGecisActivity;
import com.obvelin.mobile.Services.Servisim;
import com.obvelin.mobile.Utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;

import vendor.SoftUpgServer;

/** The jobs that talk to the vendor's server, answered by the SoftUpg stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VendorServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private SoftUpgServer server;

    private void serve(String version) throws IOException {
        // The change log lines, the bad URL and the news URL set here are the ones the tests later
        // expect to see in dialogs, notifications and Haber.pendingUrl.
        server = new SoftUpgServer(version, Arrays.asList("Yeni tarama", "Hızlı açılış"),
                Collections.singletonList("http://bad.example/x"), 7, "Yeni haber", "News", "http://news.example/7");
        VendorRoute.to(server.start());
    }

    @Before
    public void setUp() throws IOException {
        serve("3.50");
        // A static field that keeps its value across tests in the same JVM, so it is reset both
        // before and after each test.
        Haber.pendingUrl = "";
        // Static as well, so each test sets it to its own application.
        Servisim.appContext = app;
    }

    @After
    public void tearDown() {
        server.stop();
        Haber.pendingUrl = "";
        prefs.edit().putBoolean("cikis2", true).commit(); // idles the timers of a Servisim started here
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Work posted by the button's listener runs now, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Guncelleme g;

    /**
     * Keeps the built screen in g so the test can read its version labels after the dialog
     * appears.
     */
    private AlertDialog checkUpdate() {
        g = Robolectric.buildActivity(Guncelleme.class).setup().get();
        g.findViewById(R.id.btn_guncelle).performClick();
        return latest();
    }

    @Test
    public void newerVersionShowsBothVersionsAndTheChangeLog() {
        AlertDialog d = checkUpdate();
        assertEquals("Yeni Sürüm Var!", shadowOf(d).getTitle());
        // The installed version shown here, 3.42, is what the served "3.50" is compared against.
        assertEquals("Şimdiki sürüm: 3.42", text(g, R.id.txt_surum_durum));
        assertEquals("Yeni sürüm: 3.50", text(g, R.id.txt_surum_durum_2));
        // Each change log line is followed by a newline, the last one included.
        assertEquals("Yeni tarama\nHızlı açılış\n", shadowOf(d).getMessage());
        click(d, DialogInterface.BUTTON_NEUTRAL);
        // The neutral button opens the store listing for the app's package.
        assertEquals("market://details?id=com.obvelin.all", shadowOf(g).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionOrAnEmptyReplyIsStableAndNoNetworkOffersRetry() throws IOException {
        // The server is replaced so that the served version equals the installed one.
        server.stop();
        serve("3.42");
        AlertDialog d = checkUpdate();
        assertEquals(app.getString(R.string.Kararlı_Sürüm), shadowOf(d).getTitle());
        // "--" appears when no newer version is known.
        assertEquals("Yeni sürüm: --", text(g, R.id.txt_surum_durum_2));
        click(d, DialogInterface.BUTTON_NEUTRAL);
        // With no update, the neutral button starts no activity.
        assertNull(shadowOf(g).getNextStartedActivity());

        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Replies 200 with a length of -1, which in the JDK HttpServer means no body. An empty
        // answer must also be treated as stable.
        empty.createContext("/", x -> { x.sendResponseHeaders(200, -1); x.close(); });
        empty.start();
        // The ephemeral port chosen by binding to 0 is routed here until a later to() call.
        VendorRoute.to(empty.getAddress().getPort());
        try {
            assertEquals(app.getString(R.string.Kararlı_Sürüm), shadowOf(checkUpdate()).getTitle());
        } finally {
            empty.stop(0);
        }

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check must not reach the server and offers a retry instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        d = checkUpdate();
        assertEquals("Küçük Sorun..", shadowOf(d).getTitle());
        // The message is given as a list item, so it is read from getItems rather than getMessage.
        assertEquals("\nİnternet Bağlantınız Yok!.\n", shadowOf(d).getItems()[0]);
        assertEquals("Y.Dene", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    /**
     * Returns the code it typed so the caller can look for it in the reports.
     */
    private String enterCode(Dialog d, String code) {
        ((EditText) d.findViewById(R.id.editInput_code_dialog_purchase_input_code)).setText(code);
        d.findViewById(R.id.btnConfirm_dialog_input_code).performClick();
        return code;
    }

    private void assertCodesRefused(Dialog d) throws InterruptedException {
        enterCode(d, "12345");
        // The five-character code is refused locally with a message naming the length; no request
        // is made.
        assertEquals("Dev Secure:\nKarakter uzunluğu uygun değil, tekrar deneyiniz. (5)", shadowOf(latest()).getMessage());
        // A code of the expected shape goes to the server. The server refuses it, and the app
        // shows a toast on another thread, hence the wait.
        String code = enterCode(d, "DS-0123-4567-8901-2345");
        String refused = app.getString(R.string.dialog_code_code_error);
        Loopers.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000);
        MessageNotifier reports = new MessageNotifier(app);
        reports.reloadReports();
        // The refused code also lands in the app's reports, which MessageNotifier reloads from
        // storage.
        assertTrue(reports.BaslikList.contains("GİRİLEN KOD HATALI: " + code));
    }

    @Test
    public void drawerCodeDialogRefusesTheCode() throws InterruptedException {
        Guncelleme g = Robolectric.buildActivity(Guncelleme.class).setup().get();
        g.findViewById(R.id.satin_alma).performClick();
        // The purchase dialog's select button opens the code-input dialog that is tested next.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnInput_dialog_purchase_select).performClick();
        assertCodesRefused(ShadowDialog.getLatestDialog());
    }

    @Test
    public void fullVersionScreenRefusesTheCode() throws InterruptedException {
        TamSurumGecisActivity t = Robolectric.buildActivity(TamSurumGecisActivity.class).setup().get();
        // The full-version screen opens the same code-input dialog directly.
        t.findViewById(R.id.btn_licencecodem).performClick();
        assertCodesRefused(ShadowDialog.getLatestDialog());
    }

    private AlertDialog scanQr(Anasayfa a, String text, String shown) throws InterruptedException {
        // Opens the toolbar's overflow popup and calls its listener with the first item, as a tap
        // on that entry would.
        a.toolbar.findViewById(R.id.img_dot_main).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        // The scan is started for a result, so its intent is captured here and later used to
        // return the result.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, scan).setup().get();
        // Relies on the scanner's layout: its first view is a form whose first child is the text
        // field and whose second child is the button that confirms it.
        ViewGroup form = (ViewGroup) ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        form.getChildAt(1).performClick();
        // The scanner's result code and intent are handed back to Anasayfa, as the system would
        // after the scanner finished.
        shadowOf(a).receiveResult(scan, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        // The app checks the link on another thread, so the test waits for a dialog whose message
        // contains the expected text.
        Loopers.waitFor(() -> String.valueOf(shadowOf(latest()).getMessage()).contains(shown), 10000);
        return latest();
    }

    @Test
    public void qrScanFromThePopupIsCheckedWithTheServerOrTellsItFailed() throws Exception {
        // Granted first, so the scan menu entry starts the scanner instead of asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Anasayfa a = Robolectric.buildActivity(Anasayfa.class).setup().get();
        // This URL is on the server's bad list, so the dialog must speak of harmful content.
        AlertDialog d = scanQr(a, "http://bad.example/x", "http://bad.example/x");
        assertTrue(shadowOf(d).getMessage().toString().contains("zararlı içerik"));

        d = scanQr(a, "http://good.example/a", "http://good.example/a");
        assertTrue(shadowOf(d).getMessage().toString().startsWith("Okuttuğunuz QR kod güvenlidir."));
        assertEquals(app.getString(R.string.link_git), d.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        click(d, DialogInterface.BUTTON_NEUTRAL);
        // The neutral button stores the link in Haber.pendingUrl and starts the activity with
        // action "android.intent.action.haber".
        assertEquals("http://good.example/a", Haber.pendingUrl);
        assertEquals("android.intent.action.haber", shadowOf(a).getNextStartedActivity().getAction());

        // With the server unreachable, the check has to report that it failed; only the start of
        // that message is awaited.
        VendorRoute.to(-1);
        assertEquals("Sunucudan bilgi alınamadı.", shadowOf(scanQr(a, "http://good.example/b", "Sunucudan")).getMessage().toString());
    }

    @Test
    public void serviceNotifiesTheUpdateAndFetchesTheNewsOnce() throws InterruptedException {
        // Setting this flag before the service starts makes the service fetch the news; the last
        // assertion shows the flag is cleared once that is done.
        prefs.edit().putBoolean("notif5142", true).commit();
        Robolectric.buildService(Servisim.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Loopers.waitFor(() -> shadowOf(nm).getNotification(AppConstants.ALERT_UPDATE) != null
                && shadowOf(nm).getNotification(AppConstants.ALERT_NEWS) != null, 15000);
        Notification update = shadowOf(nm).getNotification(AppConstants.ALERT_UPDATE);
        // The notification text keeps a trailing space after the version.
        assertEquals("Yeni Sürüm: 3.50 ", update.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Notification news = shadowOf(nm).getNotification(AppConstants.ALERT_NEWS);
        assertEquals("Yeni haber", news.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Fetching the news sets Haber.pendingUrl to the news link served by the server.
        assertEquals("http://news.example/7", Haber.pendingUrl);
        assertFalse(prefs.getBoolean("notif5142", true));
    }

    @Test
    public void serviceAnnouncesNoUpdateWhileTheServerHasTheInstalledVersion() throws Exception {
        server.stop();
        serve("3.42");
        Robolectric.buildService(Servisim.class).create();
        // The log line comparing the served version with the installed one shows the check has
        // reached its decision.
        Loopers.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("SonSürüm: 3.42 | versyonum: 3.42")), 15000);
        Loopers.runFor(500); // the check ends just after that line
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Equal versions leave no update notification and no "guncellemetext" preference behind.
        assertNull(shadowOf(nm).getNotification(AppConstants.ALERT_UPDATE));
        assertFalse(prefs.contains("guncellemetext"));
    }

    @Test
    public void contactDialogOpensTheMailChooserAndSendsFeedback() throws InterruptedException {
        Anasayfa a = Robolectric.buildActivity(Anasayfa.class).setup().get();
        a.toolbar.findViewById(R.id.img_iletisim).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.hocakonu)).setText("Konu");
        ((EditText) d.findViewById(R.id.hocaAciklama)).setText("Mesaj");
        d.findViewById(R.id.hocabSentEmail).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent, which carries the subject and message typed into the
        // dialog.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@acme.example", mail.getDataString());
        assertEquals("Konu", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Mesaj", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Sending also posts the feedback to the server on another thread, hence the wait.
        Loopers.waitFor(() -> !server.feedback.isEmpty(), 10000);
        // The server gets the subject and message first, joined by "|".
        assertTrue(server.feedback.get(0).startsWith("Konu|Mesaj|"));
    }
}
