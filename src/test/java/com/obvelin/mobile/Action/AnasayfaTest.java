/*
 * Robolectric tests drive the Anasayfa home screen through its checks and dialogs. Each test seeds
 * preferences, system settings and memory and storage stats, starts the activity, then taps views
 * and dialog buttons. It then asserts on the texts, toasts, stored preferences and launched
 * intents that result. setUp marks the language dialog as already shown and fixes the language to
 * tr. It also empties the static pending fields on Haber and Anasayfa and gives every test 600 MB
 * free memory and 5000 MB free storage, which single tests override before calling start().
 * Dialogs are always read back as the latest one shown.
 */
package com.obvelin.mobile.Action;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvelin.all.R;
import com.obvelin.mobile.Loopers;
import com.obvelin.mobile.Services.Servisim;
import com.obvelin.mobile.Services.ServisimTest;
import com.obvelin.mobile.VendorRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vendor.SoftUpgServer;

@RunWith(RobolectricTestRunner.class)
public class AnasayfaTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The application's default preference store: tests seed it before start() and read back what
     * the screen wrote.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        // Presetting dil_dialog_showed keeps the first-run language dialog out of the way;
        // firstStartAsksTheLanguageAndTheChoiceStays clears these keys to see it.
        prefs.edit().putBoolean("dil_dialog_showed", true).putString("language", "tr")
                .putBoolean("welcomemedialog", false).apply();
        // These are static fields, not activity state, so they are emptied here to keep one test's
        // pending value from reaching the next.
        Haber.pendingUrl = "";
        Anasayfa.pendingMessage = "";
        memory(600);
        disk(5000);
    }

    @After
    public void tearDown() {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false); // not reset by Robolectric
    }

    /**
     * The shadow ActivityManager reports 1000 MB total and availMb MB free, and the screen shows
     * used memory as total minus free. So memory(600) yields "400 / 1000 Mb" and memory(700)
     * yields "300 / 1000 Mb".
     */
    private void memory(long availMb) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 1000L << 20;
        // availMb is a long, so shifting it into bytes stays in long range.
        mi.availMem = availMb << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
    }

    /**
     * Registers stats for the external storage path using Robolectric's 4096-byte StatFs blocks,
     * so 256 blocks make one MB. The volume then totals 4096 MB, and freeMb MB are both free and
     * available; disk(10) gives 10 MB free.
     */
    private void disk(int freeMb) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 4096 * 256, freeMb * 256, freeMb * 256);
    }

    /**
     * setup() takes the activity through create, start and resume, so the screen's synchronous
     * launch work has run before the test reads any view.
     */
    private Anasayfa start() {
        return Robolectric.buildActivity(Anasayfa.class).setup().get();
    }

    private String text(Anasayfa a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the newest AlertDialog, which is the one this click opened only if the click opened
     * one; otherwise it is an older dialog or null.
     */
    private AlertDialog tap(Anasayfa a, int id) {
        a.findViewById(id).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling the main looper after the click runs work the button posted, such as refreshing the
     * counts, before the caller asserts.
     */
    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the risk dialog, selects a row and presses the negative button, which acts on that
     * risk, then returns the intent the screen launched. Rows index the list as it stands after
     * earlier ignores, so once USB debugging is ignored, row 0 is unknown sources, row 1 the
     * contacts risk and row 2 the first stored package.
     */
    private Intent fix(Anasayfa a, int row) {
        AlertDialog d = tap(a, R.id.btn_Risk_Control);
        shadowOf(d).clickOnItem(row);
        press(d, DialogInterface.BUTTON_NEGATIVE);
        return Started.last(a);
    }

    @Test
    public void ramCleanerCountsDownOnStartAndBoostRunsItAgain() throws Exception {
        Anasayfa a = start();
        // Starting the screen runs a RAM cleaning countdown; the test waits up to 20 s for the
        // toast the cleaner shows when it ends.
        Loopers.waitFor(() -> ShadowToast.showedToast("Temizlik Tamamlandı"), 20000);
        assertEquals("400 / 1000 Mb", text(a, R.id.txt_ram));
        assertEquals(400, ((ProgressBar) a.findViewById(R.id.seeskb_rem)).getProgress());
        assertTrue("the boost icon turned during the countdown", a.boostIconIndex > 0);
        // Each cleaning files one report through Servisim, so this report's count goes from 1 here
        // to 2 after the boost.
        assertEquals(Collections.frequency(ServisimTest.reports(), "Ram Temizliği Yapıldı"), 1);

        // Raising free memory to 700 MB makes the second cleaning show as 300 used MB. Resetting
        // the toasts keeps the first run's toast from satisfying the next wait.
        memory(700);
        ShadowToast.reset();
        a.findViewById(R.id.btn_hizlandir).performClick();
        Loopers.waitFor(() -> ShadowToast.showedToast("Temizlik Tamamlandı"), 20000);
        assertEquals("300 / 1000 Mb", text(a, R.id.txt_ram));
        assertEquals(Collections.frequency(ServisimTest.reports(), "Ram Temizliği Yapıldı"), 2);
    }

    @Test
    public void risksAreCountedListedIgnoredAndFixed() throws Exception {
        // Seeds the risk sources: installs from unknown sources allowed, ADB on, a stored count of
        // 3 apps that can read contacts, and two package names under rpn1 and rpn2, each listed as
        // its own row.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        prefs.edit().putString("rehberizinadet", "3").putString("rpn1", "com.kms.free")
                .putString("rpn2", "com.lookout").putBoolean("pineapple", true).apply();
        Anasayfa a = start();
        assertEquals("6 Risk", text(a, R.id.btn_Risk_Control));
        // The screen clears the pineapple flag by itself; waiting for that ensures its work has
        // run, after which the seeded contacts count must still be 3.
        Loopers.waitFor(() -> !prefs.getBoolean("pineapple", true), 5000);
        assertEquals("3", prefs.getString("rehberizinadet", null));

        AlertDialog d = tap(a, R.id.btn_Risk_Control);
        assertEquals("Bulunan Riskler", shadowOf(d).getTitle());
        assertEquals(Arrays.asList("Yabancı Uygulamalar\n", "USB Hata Ayıklama",
                        "Potansiyel tehlike! Rehbere erişebilen uygulamalar (3)", "Fazlalık: Kaspersky", "Fazlalık: Lookout"),
                Arrays.asList(shadowOf(d).getItems()));
        // Selecting row 1 and pressing the positive button ignores USB debugging: its key is
        // appended to the yoksay preference and the button text goes from 6 to 4 risks.
        shadowOf(d).clickOnItem(1);
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getString("yoksay", "").contains("usbdebugging"));
        assertEquals("4 Risk", text(a, R.id.btn_Risk_Control));

        // Each fix call reopens the dialog on the shortened list. The contacts row opens
        // ApplicationManager with the permcontact filter, and the stored-package row asks to
        // uninstall com.kms.free.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, fix(a, 0).getAction());
        assertEquals(ApplicationManager.class.getName(), fix(a, 1).getComponent().getClassName());
        assertEquals("permcontact", ApplicationManager.pendingPackageFilter);
        Intent uninstall = fix(a, 2);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.kms.free", uninstall.getDataString());
    }

    @Test
    public void unknownSourcesSettingIsARiskBeforeSystem26() {
        // The test sets this legacy secure setting and then lowers SDK_INT to 25 so the screen
        // reads it as a risk.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        Anasayfa a = start();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is overwritten by reflection only around the click that reruns the risk check,
        // and finally restores it so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            a.findViewById(R.id.btn_Risk_Control).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The click refreshed the count, which now shows the single unknown-sources risk at the
        // top of the dialog.
        assertEquals("1 Risk", text(a, R.id.btn_Risk_Control));
        assertEquals("Yabancı Uygulamalar\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
    }

    @Test
    public void ignoringTheContactsRiskListsTheAppsAndIgnoreAllClearsTheCount() throws Exception {
        FirstRunAndScreensTest.install(app, "com.reader.app", "android.permission.READ_CONTACTS", "android.permission.INTERNET");
        // The stored contacts count of 1 matches the one installed package that requests
        // READ_CONTACTS.
        prefs.edit().putString("rehberizinadet", "1").apply();
        Anasayfa a = start();
        // With this the only risk, pressing the positive button without selecting a row leads,
        // after background work, to a second dialog whose title starts with Rehber and which lists
        // that package.
        press(tap(a, R.id.btn_Risk_Control), DialogInterface.BUTTON_POSITIVE);
        Loopers.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("Rehber"), 10000);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rehber İzin Yoksay! uyg:1", shadowOf(d).getTitle());
        assertEquals("com.reader.app", shadowOf(d).getItems()[0]);
        // Its positive button ignores every listed app; the button then reaches the no-risk text
        // and the stored count becomes 0.
        press(d, DialogInterface.BUTTON_POSITIVE);
        Loopers.waitFor(() -> "Risk Yok".equals(text(a, R.id.btn_Risk_Control)), 10000);
        assertEquals("0", prefs.getString("rehberizinadet", null));
    }

    @Test
    public void suggestionsListDiskAndLockAndAreFixedOrIgnored() throws Exception {
        // With only 10 MB free the disk suggestion uses its critical wording, and the device has
        // no secure lock, so there are two suggestions.
        disk(10);
        Anasayfa a = start();
        assertEquals("2 öneri", text(a, R.id.rlv_oneri));
        AlertDialog d = tap(a, R.id.rlv_oneri);
        assertEquals(Arrays.asList("Kritik disk alanı! Cihazınızda çok az boş yer kaldı.", "Cihaz Kilidi Yok"), Arrays.asList(shadowOf(d).getItems()));
        // At 100 MB free the disk suggestion uses its low-space wording; idling 3 s lets the
        // second donut reach 100.
        disk(100);
        a = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(100, ((DonutProgress) a.findViewById(R.id.donut_progress2)).getProgress());
        d = tap(a, R.id.rlv_oneri);
        assertEquals("Öneriler", shadowOf(d).getTitle());
        assertEquals(Arrays.asList("Düşük disk alanı", "Cihaz Kilidi Yok"), Arrays.asList(shadowOf(d).getItems()));
        // The negative button acts on the selected suggestion and opens storage settings. The
        // positive button ignores it instead, adding screenlock to yoksay and leaving one
        // suggestion.
        shadowOf(d).clickOnItem(0);
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, Started.last(a).getAction());
        d = tap(a, R.id.rlv_oneri);
        shadowOf(d).clickOnItem(1);
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getString("yoksay", "").contains("screenlock"));
        assertEquals("1 öneri", text(a, R.id.rlv_oneri));
    }

    @Test
    public void withNothingFoundTheRiskTextShowsNoProblemDialog() {
        // A secure keyguard removes the lock suggestion, and the default 5000 MB free gives no
        // disk suggestion, so both lists come out empty.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        Anasayfa a = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Risk Yok", text(a, R.id.btn_Risk_Control));
        assertEquals("Öneri Yok", text(a, R.id.rlv_oneri));
        // When nothing is found, both donuts settle at 50 with the green finished stroke.
        for (int id : new int[] {R.id.donut_progress, R.id.donut_progress2}) {
            DonutProgress donut = a.findViewById(id);
            assertEquals(50, donut.getProgress());
            assertEquals(Color.parseColor("#0fa455"), donut.getFinishedStrokeColor());
        }
        AlertDialog d = tap(a, R.id.btn_Risk_Control);
        assertEquals("Sorun Bulunmadı", shadowOf(d).getTitle());
        assertEquals("Tebrikler! Cihazınızda hiç risk bulunmamaktadır.", shadowOf(d).getItems()[0]);
    }

    @Test
    public void firstStartAsksTheLanguageAndTheChoiceStays() {
        // Clearing every preference removes dil_dialog_showed, so the launch shows the language
        // picker.
        prefs.edit().clear().apply();
        Anasayfa a = start();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing Turkish stores tr and relaunches Anasayfa.
        d.findViewById(R.id.turkce_dili).performClick();
        assertEquals("tr", prefs.getString("language", null));
        assertEquals(Anasayfa.class.getName(), Started.last(a).getComponent().getClassName());
        // Even with the device locale switched to English, a relaunch keeps the Turkish texts and
        // shows no picker, so the stored choice wins over the locale.
        RuntimeEnvironment.setQualifiers("en-rUS");
        // Resetting ShadowDialog leaves only this launch's dialogs in getShownDialogs for the loop
        // below to check.
        ShadowDialog.reset();
        a = start();
        assertTrue(text(a, R.id.rlv_oneri).endsWith("öneri"));
        assertEquals("Güvenlik Durumu", text(a, R.id.id_guvenlik_txt));
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertNull(shown.findViewById(R.id.turkce_dili));

        // Storing en switches the texts to English; ADB is on so there is one risk, and the first
        // donut still reads 50.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        prefs.edit().putString("language", "en").apply();
        a = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Security Status", text(a, R.id.id_guvenlik_txt));
        assertEquals(50, ((DonutProgress) a.findViewById(R.id.donut_progress)).getProgress());
    }

    @Test
    public void contactDialogAsksForAMessageThenOpensTheMailChooser() throws Exception {
        // Starts a local SoftUpgServer and routes the app's vendor calls to it, so the feedback
        // the contact dialog sends can be read from server.feedback. The finally block stops the
        // server even when an assertion fails.
        SoftUpgServer server = new SoftUpgServer("3.42", Collections.emptyList(), Collections.emptyList(), 0, "", "", "");
        VendorRoute.to(server.start());
        try {
            Anasayfa a = start();
            a.findViewById(R.id.img_iletisim).performClick();
            Dialog contact = ShadowDialog.getLatestDialog();
            // Sending with empty fields only shows an info dialog asking for a message and starts
            // nothing.
            contact.findViewById(R.id.hocabSentEmail).performClick();
            AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Bilgi Mesajı", shadowOf(info).getTitle());
            assertEquals("Mesaj kutusuna bir şey yazınız.", shadowOf(info).getItems()[0]);
            ((EditText) contact.findViewById(R.id.hocakonu)).setText("Soru");
            ((EditText) contact.findViewById(R.id.hocaAciklama)).setText("Merhaba");
            // With subject and message filled, sending starts a chooser that wraps a mail intent
            // carrying both. It also posts them to the server as one entry that begins
            // subject|message|.
            contact.findViewById(R.id.hocabSentEmail).performClick();
            Intent chooser = Started.last(a);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("mailto:support@acme.example", mail.getDataString());
            assertEquals("Soru", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("Merhaba", mail.getStringExtra(Intent.EXTRA_TEXT));
            Loopers.waitFor(() -> !server.feedback.isEmpty(), 10000);
            assertTrue(server.feedback.get(0).startsWith("Soru|Merhaba|"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void sixTapsOnTheRamTextOpenTheAdminDialog() {
        Servisim.reportStore = new MessageNotifier(app);
        Anasayfa a = start();
        // Six taps on the RAM text open the code prompt. The first code is rejected with an error
        // toast, and the second is accepted, which shows the success toast and sets admin5142 to
        // true.
        for (String code : new String[] {"0000", "1255"}) {
            for (int i = 0; i < 6; i++) a.findViewById(R.id.txt_ram).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("BETA TEST DIALOG:", shadowOf(d).getTitle());
            ((EditText) shadowOf(d).getView()).setText(code);
            press(d, DialogInterface.BUTTON_POSITIVE);
        }
        assertTrue(ShadowToast.showedToast("-- Hatalı Şifre ---"));
        assertTrue(ShadowToast.showedToast("*** Admin Girişi Sağlandı ***"));
        assertTrue(prefs.getBoolean("admin5142", false));
    }

    @Test
    public void tilesAndDrawerRowsOpenTheirScreens() {
        Anasayfa a = start();
        // Tiles and screens are paired by index: each tile must launch the screen at the same
        // position.
        int[] tiles = {R.id.lnl_uygulamalitesi, R.id.lbl_olaygorun, R.id.lbl_ayarlar, R.id.btn_tara};
        Class<?>[] screens = {ApplicationManager.class, RaporGoruntuleyci.class, Ayarlar.class, HizliTarama.class};
        for (int i = 0; i < tiles.length; i++) {
            a.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), Started.target(Started.last(a)));
        }
        // Opening the scan screen from its tile leaves HizliTarama.firstScan false.
        assertFalse(HizliTarama.firstScan);
        ListView drawer = a.findViewById(R.id.left_drawer);
        Class<?>[] rows = {Anasayfa.class, ApplicationManager.class, RaporGoruntuleyci.class, Ayarlar.class, Guncelleme.class, hakkinda.class};
        for (int i = 0; i < rows.length; i++) {
            // Drawer positions 1 to 6 each open the screen at index position minus 1; position 7
            // opens a help dialog instead of a screen.
            drawer.performItemClick(null, i + 1, i + 1);
            assertEquals(rows[i].getName(), Started.last(a).getComponent().getClassName());
        }
        drawer.performItemClick(null, 7, 7);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yardimvedestek_url));
    }
}
