/*
 * Drives the app's screens end to end under Robolectric: a first run from the full-version screen
 * through the welcome screen and the quick scan to the main screen, then the settings and their
 * effect on the main screen and the background service, the about screen, the news web page and
 * the help dialogs. All tests share the application's default SharedPreferences and the static
 * Haber.pendingUrl, which setUp empties before each test. The first-run test installs fake
 * packages with known permissions before scanning, so its results are predictable. Clicks that
 * post work are followed by idling the main looper or by polling with Loopers before anything is
 * asserted.
 */
package com.obvelin.mobile.Action;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.obvelin.all.R;
import com.obvelin.mobile.Loopers;
import com.obvelin.mobile.Services.Servisim;
import com.obvelin.mobile.Utils.AppConstants;
import com.obvelin.mobile.VendorRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import vendor.SoftUpgServer;

@RunWith(RobolectricTestRunner.class)
public class FirstRunAndScreensTest {
    /**
     * The screens under test read and write this same application and its default preferences, so
     * the assertions see their writes directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        // Haber.pendingUrl is static and survives between tests; emptying it here means a later
        // equality check can pass only if that test's own click set the link.
        Haber.pendingUrl = "";
    }


    /**
     * Clicks the button and then runs the main looper's queued tasks, so whatever the click posts
     * (dismissal, started activity, preference writes) is done before the caller asserts.
     */
    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a package and the permissions it requests in Robolectric's package manager, then
     * adds a Main activity with a MAIN/LAUNCHER filter, so the package shows up in queries for
     * launchable apps.
     */
    static void install(Application app, String pkg, String... perms) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.requestedPermissions = perms;
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        spm.installPackage(pi);
        // The activity name is built from the package, so "com.lookout" gets "com.lookout.Main".
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        spm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Reads a file the scan writes under Contents/ in the app's external files directory, using
     * the default charset; it throws if the scan did not write the file.
     */
    private String contents(String name) throws Exception {
        return new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), "Contents/" + name).toPath()));
    }

    @Test
    public void firstRunGoesFromFullVersionThroughWelcomeAndScanToTheMainScreen() throws Exception {
        // The five packages form a known mix: two request contacts and internet, one requests only
        // contacts, and two request only internet. The scan results asserted at the end are
        // checked against this mix.
        String contacts = "android.permission.READ_CONTACTS", internet = "android.permission.INTERNET";
        install(app, "com.reader.app", contacts, internet);
        install(app, "com.android.contacts", contacts, internet);
        install(app, "com.offline.app", contacts);
        install(app, "com.kms.free", internet);
        install(app, "com.lookout", internet);

        // Choosing the free path must finish the full-version screen and start the welcome form,
        // whose intent is passed on to the next build.
        TamSurumGecisActivity full = Robolectric.buildActivity(TamSurumGecisActivity.class).setup().get();
        full.findViewById(R.id.free_gec).performClick();
        assertTrue(full.isFinishing());
        Intent form = Started.last(full);
        assertEquals(KarsilamaEkrani.class.getName(), Started.target(form));

        KarsilamaEkrani welcome = Robolectric.buildActivity(KarsilamaEkrani.class, form).setup().get();
        // The language dialog opens during the welcome setup. Choosing Turkish stores "tr" and
        // starts the welcome screen again, so a fresh instance is built before its buttons are
        // used.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.turkce_dili).performClick();
        assertEquals("tr", prefs.getString("language", null));
        assertEquals(KarsilamaEkrani.class.getName(), Started.last(welcome).getComponent().getClassName());
        welcome = Robolectric.buildActivity(KarsilamaEkrani.class).setup().get();
        welcome.findViewById(R.id.btn_gizlilik).performClick();
        assertEquals("https://vendor.example/privacy-policy/", Started.last(welcome).getDataString());
        // Both scan buttons must start HizliTarama. Only the intent from the second click is
        // carried into the scan.
        welcome.findViewById(R.id.btn_taramayagec_2).performClick();
        assertEquals(HizliTarama.class.getName(), Started.last(welcome).getComponent().getClassName());
        welcome.findViewById(R.id.btn_taramayagec_1).performClick();
        Intent scan = Started.last(welcome);
        assertEquals(HizliTarama.class.getName(), scan.getComponent().getClassName());

        HizliTarama scanner = Robolectric.buildActivity(HizliTarama.class, scan).setup().get();
        // The scan does its work off the main thread. Waiting up to 20000 for a started activity
        // gives it time to finish before its preferences and files are read.
        Loopers.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null, 20000);
        assertEquals(Anasayfa.class.getName(), Started.target(Started.last(scanner)));
        // The preference values and file contents below depend on the five packages installed
        // above. rpn1 and rpn2 hold the two internet-only packages in the order they were
        // installed. The files are checked only for substrings that name a package, not for their
        // full layout.
        assertEquals("1", prefs.getString("rehberizinadet", null));
        assertEquals("com.kms.free", prefs.getString("rpn1", null));
        assertEquals("com.lookout", prefs.getString("rpn2", null));
        assertTrue(contents("systemapk.txt").contains("com.reader.appB68654B"));
        assertTrue(contents("permcontact.txt").contains("ContactsA546846Acom.android.contactsB68654B"));
    }

    @Test
    public void scanStopButtonOpensTheMainScreenAtOnce() {
        // No packages are installed here; the stop button must skip the scan, finish it, and start
        // the main screen without any waiting.
        HizliTarama scanner = Robolectric.buildActivity(HizliTarama.class).setup().get();
        scanner.findViewById(R.id.btn_atla_stop).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(Anasayfa.class.getName(), Started.target(Started.last(scanner)));
    }

    @Test
    public void settingsAreEditedAndFollowed() throws Exception {
        Ayarlar settings = Robolectric.buildActivity(Ayarlar.class).setup().get();
        // The fragment is found by its container id. The list positions clicked below (0, 1 and 3)
        // depend on the order of the preferences in that fragment.
        PreferenceFragment f = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.ayarlar_icerik);
        ListView list = f.getView().findViewById(android.R.id.list);
        // Defaults before any edit: automatic cleaning is checked and the critical level is "3".
        assertTrue(((CheckBoxPreference) f.findPreference("chc_ototemiz")).isChecked());
        assertEquals("3", ((EditTextPreference) f.findPreference("kritikpil_seviye")).getText());
        // Item 0 turns automatic cleaning off. Item 1 opens the text dialog whose field is then
        // set to "50" and confirmed. Item 3 turns notif5142 on, which the service later sets back
        // to false.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        ((EditTextPreference) f.findPreference("dusukpil_seviye")).getEditText().setText("50");
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        list.performItemClick(null, 3, 3);
        assertFalse(prefs.getBoolean("chc_ototemiz", true));
        assertEquals("50", prefs.getString("dusukpil_seviye", null));
        assertTrue(prefs.getBoolean("notif5142", false));

        // Shifting by 20 multiplies by 1048576, so the fake memory is 1000 MiB in total with 600
        // MiB free, meaning 40% is in use. With this, the main screen's start-up cleaning is
        // expected to show its "done" toast.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 1000L << 20;
        mi.availMem = 600L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        Anasayfa main = Robolectric.buildActivity(Anasayfa.class).setup().get();
        Loopers.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.emizlik_Tamamlandı)), 10000);
        // boostIconIndex still at 0 is the sign that no countdown animation ran.
        assertEquals("no countdown", 0, main.boostIconIndex);

        // Starts a local server that answers with the given values. VendorRoute.to sends the app's
        // requests to it, so the service's update and news checks never leave the test.
        SoftUpgServer server = new SoftUpgServer("3.42", Collections.emptyList(), Collections.emptyList(), 7, "Yeni", "New", "https://news.example/7");
        VendorRoute.to(server.start());
        try {
            // The sticky battery broadcast reports 40 of a scale of 100, which is 40%, under the
            // low level of 50 saved above. Because it is sticky, the service sees it as soon as it
            // registers.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100));
            // The first service instance runs for 500 and is destroyed before a second one is
            // created. The test then waits up to 10000 for both the warning and the news
            // notification.
            ServiceController<Servisim> first = Robolectric.buildService(Servisim.class).create();
            Loopers.runFor(500);
            first.destroy();
            Robolectric.buildService(Servisim.class).create();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Loopers.waitFor(() -> shadowOf(nm).getNotification(AppConstants.ALERT_WARNING) != null
                    && shadowOf(nm).getNotification(AppConstants.ALERT_NEWS) != null, 10000);
            // After the service has run, notif5142 must be false again, although the settings
            // screen turned it on.
            assertFalse(prefs.getBoolean("notif5142", true));
        } finally {
            // The finally block always writes cikis2 with a synchronous commit and stops the
            // server, even when an assertion above fails.
            prefs.edit().putBoolean("cikis2", true).commit();
            server.stop();
        }
    }

    /**
     * Checks that the started intent is a chooser and returns the intent it wraps; the shared link
     * is in that intent's EXTRA_TEXT.
     */
    private Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aboutScreenOpensSharesCopiesAndShowsItsDialogs() {
        hakkinda about = Robolectric.buildActivity(hakkinda.class).setup().get();
        String site = "https://northwind.example", keyboard = site + "/yapay-klavye/";
        // The arrays run in parallel: index 0 holds the site's buttons and link, index 1 the
        // keyboard page's. Each open, share and copy button at index i must act on links[i].
        int[] open = {R.id.btn_usb_ac, R.id.btn_yapay_ac}, share = {R.id.btn_usb_paylas, R.id.btn_yapay_paylas},
                copy = {R.id.button123, R.id.btn_yapay_pano};
        String[] links = {site, keyboard};
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 2; i++) {
            about.findViewById(open[i]).performClick();
            // Opening a link goes through the app's own news page: the link is left in
            // Haber.pendingUrl and Haber is started, not a browser.
            assertEquals(links[i], Haber.pendingUrl);
            assertEquals(Haber.class.getName(), Started.target(Started.last(about)));
            about.findViewById(share[i]).performClick();
            assertEquals(links[i], shared(Started.last(about)).getStringExtra(Intent.EXTRA_TEXT));
            about.findViewById(copy[i]).performClick();
            // Copying puts the link as the first item of the primary clip and confirms it with a
            // toast.
            assertEquals(links[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("Link Kopyalanmıştır..", ShadowToast.getTextOfLatestToast());
        }
        // Each of the three cards opens an alert dialog, checked by its exact title at the same
        // index.
        int[] cards = {R.id.btn_surumgecmisi, R.id.rlv_akili_temizleme__, R.id.rlv_otomatik_ultra__};
        String[] titles = {"Sürüm Geçmişi", "Akıllı Bellek Temizliği Modülü", "Otomatik Ultra Pasif Mod!"};
        for (int i = 0; i < 3; i++) {
            about.findViewById(cards[i]).performClick();
            assertEquals(titles[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        }
        // The rating dialog is opened twice: its negative button opens the store's app page
        // directly, and its positive button shares the store's web link through a chooser.
        about.findViewById(R.id.txt_puanverpaylas).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.obvelin.all", Started.last(about).getDataString());
        about.findViewById(R.id.txt_puanverpaylas).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.obvelin.all", shared(Started.last(about)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newsPageShowsThePendingUrlOffersBrowserAndShareAndClosesOnSecondBack() {
        String url = "https://news.example/7";
        // The link is set before the build so Haber loads it during setup. Haber then empties
        // pendingUrl, so a later start does not load the same link again.
        Haber.pendingUrl = url;
        Haber news = Robolectric.buildActivity(Haber.class).setup().get();
        assertEquals(url, shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("", Haber.pendingUrl);
        shadowOf(news).clickMenuItem(R.id.menu_ac);
        Intent view = Started.last(news);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        shadowOf(news).clickMenuItem(R.id.menu_paylas);
        assertEquals(url, shared(Started.last(news)).getStringExtra(Intent.EXTRA_TEXT));
        // The same key event is sent twice. The first back only shows a toast and keeps the page
        // open; the second back finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        news.dispatchKeyEvent(back);
        assertFalse(news.isFinishing());
        assertEquals("Çıkmak istiyorsanız bir daha basınız", ShadowToast.getTextOfLatestToast());
        news.dispatchKeyEvent(back);
        assertTrue(news.isFinishing());
    }

    @Test
    public void newsPageDropsAnEarlierLoadingDialogAndStopsItsTimerWhenLeft() throws InterruptedException {
        ActivityController<Haber> c = Robolectric.buildActivity(Haber.class).setup();
        WebView web = c.get().findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Two page starts come before any finish. The page must drop the first loading dialog when
        // the second starts, so no dialog shown in this test is still showing after the finish.
        client.onPageStarted(web, "https://news.example/7", null);
        client.onPageStarted(web, "https://news.example/7/", null);
        client.onPageFinished(web, "https://news.example/7/");
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
        // Pausing must stop backResetThread. Each join returns once the thread has ended, and
        // idling afterwards runs anything it posted; this is repeated once more before checking
        // that the thread is no longer alive.
        c.pause();
        for (int i = 0; i < 2; i++) {
            c.get().backResetThread.join();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(c.get().backResetThread.isAlive());
    }

    @Test
    public void helpAndPartnerDialogsOpenTheirPages() {
        hakkinda screen = Robolectric.buildActivity(hakkinda.class).setup().get();
        ((ListView) screen.findViewById(R.id.left_drawer)).performItemClick(null, 7, 7);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yardimvedestek_url).performClick();
        assertEquals("https://vendor.example/", Haber.pendingUrl);
        assertEquals(Haber.class.getName(), Started.target(Started.last(screen)));
        // The partner card opens a dialog with two actions: its web link goes through Haber, while
        // the catalogue button starts an intent with the PDF link as its data.
        screen.findViewById(R.id.RelativeLayoutxxx).performClick();
        AlertDialog partner = ShadowAlertDialog.getLatestAlertDialog();
        partner.findViewById(R.id.yardimvedestek_url).performClick();
        assertEquals("http://www.vendor.example/bayiler/", Haber.pendingUrl);
        assertEquals(Haber.class.getName(), Started.target(Started.last(screen)));
        partner.findViewById(R.id.urun_Katolagın_ulasin).performClick();
        assertEquals("http://www.vendor.example/file/ObveLin-Kitap.pdf", Started.last(screen).getDataString());
    }
}
