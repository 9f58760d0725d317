/*
 * Robolectric tests cover ApplicationManager, which lists launchable apps. They install packages
 * into the shadow PackageManager, open the screen and wait for its list and count to fill. They
 * then drive sorting, search, the row menu, icon taps, uninstall results and the
 * contacts-permission mode. The static helpers install, installThree, open, launch and rows are
 * also called from AppLockTest. setUp resets the static pendingPackageFilter and reloadRequested,
 * and tearDown stops the screen's refresh work.
 */
package com.obvelin.mobile.Action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.obvelin.all.R;
import com.obvelin.mobile.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The application manager lists, sorts, searches and acts on the launchable apps. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerTest {
    static final String CONTACTS = "android.permission.READ_CONTACTS", NET = "android.permission.INTERNET";
    ApplicationManager am;

    /** A launchable app; size is its APK's length in MB. */
    static void install(String pkg, String label, long installed, int size, String installer, String... perms) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.firstInstallTime = installed;
        // A package requesting nothing gets null, matching how PackageInfo reports no requested
        // permissions; its menu then shows no permissions used.
        pi.requestedPermissions = perms.length == 0 ? null : perms;
        ApplicationInfo ai = pi.applicationInfo = new ApplicationInfo();
        ai.packageName = ai.processName = pkg;
        ai.nonLocalizedLabel = label;
        // The APK is a temp file grown with setLength to size MB, so the screen reads a real file
        // length: size 2 shows as 2.0 MB in the icon toast. The file is deleted when the JVM
        // exits.
        File apk = Files.createTempFile(pkg, ".apk").toFile();
        apk.deleteOnExit();
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            f.setLength(size * 1048576L);
        }
        ai.sourceDir = ai.publicSourceDir = apk.getPath();
        shadowOf(pm).installPackage(pi);
        // A main activity with a MAIN/LAUNCHER filter is what makes the package launchable.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
        // A null installer leaves it unset, which the icon toast reports as unknown;
        // com.android.vending gives a passing store check.
        if (installer != null) pm.setInstallerPackageName(pkg, installer);
    }

    /**
     * Install times are 3000, 1000 and 5000 ms and sizes 2, 3 and 1 MB. Newest first gives Gamma,
     * Alpha, Beta, and largest first gives Beta, Alpha, Gamma. Alpha and Gamma request contacts
     * and internet in opposite orders; Beta requests nothing and is the only one with a store
     * installer.
     */
    static void installThree() throws Exception {
        install("com.a", "Alpha", 3000, 2, null, CONTACTS, NET);
        install("com.b", "Beta", 1000, 3, "com.android.vending");
        install("com.g", "Gamma", 5000, 1, null, NET, CONTACTS);
    }

    /** Starts ApplicationManager and waits until its list and count are shown. */
    static ApplicationManager open() throws InterruptedException {
        return launch().get();
    }

    /**
     * Returns the controller so callers can also pause or destroy the activity. It waits up to 10
     * s for the adapter and a non-empty count, because these fill after setup returns.
     */
    static ActivityController<ApplicationManager> launch() throws InterruptedException {
        ActivityController<ApplicationManager> c = Robolectric.buildActivity(ApplicationManager.class).setup();
        Loopers.waitFor(() -> c.get().appListView.getAdapter() != null && c.get().appCountText.length() > 0, 10000);
        return c;
    }

    /**
     * Reads every adapter item, including rows not laid out on screen, as its label.
     */
    static List<String> rows(ApplicationManager a) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < a.appListView.getCount(); i++) {
            labels.add(((ApplicationInfo) a.appListView.getItemAtPosition(i)).loadLabel(a.getPackageManager()).toString());
        }
        return labels;
    }

    @Before
    public void setUp() throws Exception {
        // The screen reads these statics and they keep their values between tests, so each test
        // starts from the plain list.
        ApplicationManager.pendingPackageFilter = "yok";
        ApplicationManager.reloadRequested = false;
        installThree();
    }

    @After
    public void stopRefresh() {
        if (am != null) am.refreshStopped = true;
    }

    /**
     * Takes the next started activity off the shadow's queue, or null if none remains, so each
     * call checks a new launch.
     */
    private Intent started() {
        return shadowOf(am).getNextStartedActivity();
    }

    /**
     * Row numbers are adapter positions, and the dialog returned is that row's action menu.
     */
    private AlertDialog menu(int row) {
        am.appListView.performItemClick(am.appListView.getChildAt(row), row, row);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Selects a menu entry, confirms it with the positive button and idles so the chosen action
     * has run.
     */
    private void choose(AlertDialog dialog, int item) {
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsLatestInstallFirstAndThisAppLastWithTheCount() throws Exception {
        // This app's own row comes last, and the count text updates later, hence the wait.
        am = open();
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta", "Dev Secure"), rows(am));
        Loopers.waitFor(() -> am.appCountText.getText().toString().equals("4 adet Uygulama Bulundu"), 10000);
    }

    @Test
    public void sortsByNameBySizeAndByDate() throws Exception {
        am = open();
        List<List<String>> expected = Arrays.asList(Arrays.asList("Alpha", "Beta", "Dev Secure", "Gamma"),
                Arrays.asList("Beta", "Alpha", "Gamma", "Dev Secure"), Arrays.asList("Gamma", "Alpha", "Beta", "Dev Secure"));
        // Sort modes 0, 1 and 2 are name, size and install date. Each choice installs a new
        // adapter, so the loop waits until it differs from the one seen before the click.
        for (int mode = 0; mode < 3; mode++) {
            Object old = am.appListView.getAdapter();
            am.findViewById(R.id.uygulama_sirala).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Uygulama Sırala", shadowOf(dialog).getTitle().toString());
            choose(dialog, mode);
            Loopers.waitFor(() -> am.appListView.getAdapter() != old, 10000);
            assertEquals(expected.get(mode), rows(am));
        }
    }

    @Test
    public void searchesLabelsIgnoringCaseAndANewlineClosesTheKeyboard() throws Exception {
        am = open();
        am.toolbar.findViewById(R.id.img_search_1).performClick();
        // Search is a case-insensitive substring match on labels: AL matches only Alpha.
        am.searchEditText.setText("AL");
        assertEquals(Arrays.asList("Alpha"), rows(am));
        assertEquals("1 " + am.getString(R.string.adet_Uygulama_Bulundu), am.appCountText.getText().toString());
        // A trailing newline is stripped from the query, which still filters (mM matches Gamma)
        // and hides the keyboard: softInputMode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN.
        am.searchEditText.setText("mM\n");
        assertEquals("mM", am.searchEditText.getText().toString());
        assertEquals(Arrays.asList("Gamma"), rows(am));
        assertEquals(3, am.getWindow().getAttributes().softInputMode);
    }

    @Test
    public void rowMenuOpensTheAppItsPermissionsTheStoreAndTheSettings() throws Exception {
        am = open();
        AlertDialog dialog = menu(1);
        assertEquals("Alpha", shadowOf(dialog).getTitle().toString());
        // Menu entries: 0 launches the app, 1 lists its permissions, 2 opens the store, 3
        // uninstalls, 4 opens the app details settings.
        choose(dialog, 0);
        assertEquals(new ComponentName("com.a", "com.a.Main"), started().getComponent());
        assertEquals("Uygulama Açılıyor ...", ShadowToast.getTextOfLatestToast());

        choose(menu(1), 1);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kullanılan İzin: 2", shadowOf(dialog).getTitle().toString());
        assertEquals(Arrays.asList(CONTACTS, NET), Arrays.asList(shadowOf(dialog).getItems()));
        // Beta requests no permissions, so entry 1 reads Kullanılan İzin Yok and choosing it only
        // shows that toast.
        dialog = menu(2);
        assertEquals("Kullanılan İzin Yok", shadowOf(dialog).getItems()[1].toString());
        choose(dialog, 1);
        assertEquals("Kullanılan İzin Yok", ShadowToast.getTextOfLatestToast());

        choose(menu(2), 2);
        assertEquals("market://details?id=com.b", started().getDataString());
        choose(menu(2), 4);
        Intent settings = started();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.b", settings.getDataString());

        String web = "http://play.google.com/store/apps/details?id=com.b";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        // With activity checking on and only a browser resolving the web store URL, the market
        // intent cannot start, so the store entry falls back to the http URL.
        shadowOf(am.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        choose(menu(2), 2);
        assertEquals(web, started().getDataString());

        // Once com.a is removed, its permissions can no longer be read and the menu shows the
        // no-permission entry.
        shadowOf(am.getPackageManager()).removeActivity(new ComponentName("com.a", "com.a.Main"));
        shadowOf(am.getPackageManager()).removePackage("com.a");
        assertEquals("Kullanılan İzin Yok", shadowOf(menu(1)).getItems()[1].toString());
    }

    @Test
    public void uninstallRemovesTheRowOnReturnAndRefusesThisApp() throws Exception {
        am = open();
        // Row 3 is this app: its uninstall entry is refused with a toast and starts nothing.
        choose(menu(3), 3);
        assertNull(started());
        assertEquals("Şu an bu uygulamayı silmeye çalışıyorsunuz.. : - )", ShadowToast.getTextOfLatestToast());

        // Uninstalling row 0, com.g, and returning RESULT_OK drops that row from the list.
        choose(menu(0), 3);
        Intent uninstall = started();
        assertEquals("android.intent.action.UNINSTALL_PACKAGE", uninstall.getAction());
        assertEquals("package:com.g", uninstall.getDataString());
        shadowOf(am).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Alpha", "Beta", "Dev Secure"), rows(am));

        // After that removal row 1 is Beta. A long press requests its uninstall for a result, and
        // an OK result removes it too.
        am.appListView.getOnItemLongClickListener().onItemLongClick(am.appListView, am.appListView.getChildAt(1), 1, 1);
        uninstall = shadowOf(am).getNextStartedActivityForResult().intent;
        assertEquals("package:com.b", uninstall.getDataString());
        shadowOf(am).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Alpha", "Dev Secure"), rows(am));
    }

    @Test
    public void leavingTheScreenEndsItsRefreshLoop() throws Exception {
        ActivityController<ApplicationManager> c = launch();
        am = c.get();
        // After destroy the test waits, records refreshThread, waits again, and requires the same
        // thread, now dead. This shows no new refresh thread starts once the screen is gone.
        c.pause().stop().destroy();
        Loopers.runFor(1200);
        Thread last = am.refreshThread;
        Loopers.runFor(1200);
        assertTrue(last == am.refreshThread && !last.isAlive());
    }

    @Test
    public void iconTapShowsDateSizeAndStoreCheckAndADoubleTapLaunches() throws Exception {
        am = open();
        // Rows 1 and 2 are Alpha and Beta in install-date order.
        View alpha = am.appListView.getChildAt(1), beta = am.appListView.getChildAt(2);
        alpha.findViewById(R.id.app_icon).performClick();
        // The expected date uses the same pattern and default time zone as the screen, here for
        // install time 3000 ms.
        String date = new SimpleDateFormat("dd-MM-yyyy, HH:mm:ss").format(new Date(3000));
        // The null installer gives the quoted unknown-app line; Beta's store installer gives the
        // passing store check instead.
        assertEquals("Alpha\nYükleme Tarihi: " + date + "\nUygulama Boyutu: 2.0 MB\n\"Bilinmeyen Uygulama\"", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // A second tap straight after the first launches the app, shows the opening toast and
        // colors its name #BF2319, while Beta's name keeps another color.
        alpha.findViewById(R.id.app_icon).performClick();
        assertEquals("com.a", started().getComponent().getPackageName());
        assertEquals("Uygulama Açılıyor ...", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.parseColor("#BF2319"), ((TextView) alpha.findViewById(R.id.app_name)).getCurrentTextColor());
        assertTrue(Color.parseColor("#BF2319") != ((TextView) beta.findViewById(R.id.app_name)).getCurrentTextColor());

        beta.findViewById(R.id.app_icon).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("\nGoogle Play Kontrol: Başarılı"));
        // A tap 600 ms after Beta's first one counts as a first tap again, so it only shows
        // information and launches nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        beta.findViewById(R.id.app_icon).performClick();
        assertNull(started());
    }

    @Test
    public void contactsModeListsUntrustedAppsAndTrustReloadsWithOneLess() throws Exception {
        // Delta is installed at 4000 ms with contacts permission, and the trust file already lists
        // Gamma. In permcontact mode only untrusted apps that request contacts are listed, newest
        // first: Delta, then Alpha.
        install("com.d", "Delta", 4000, 1, null, CONTACTS, NET);
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Contents");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "permcontact.txt"))) {
            w.write("GammaA546846Acom.gB68654B");
        }
        // The stored count of 2 drops by one with each trust.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("rehberizinadet", "2").apply();
        ApplicationManager.pendingPackageFilter = "permcontact";
        am = open();
        assertEquals(Arrays.asList("Delta", "Alpha"), rows(am));
        Loopers.waitFor(() -> am.appCountText.getText().toString().equals("2 adet Uygulama Bulundu"), 10000);
        choose(menu(0), 0);
        assertEquals(new ComponentName("com.d", "com.d.Main"), started().getComponent());
        choose(menu(0), 4);
        assertEquals("package:com.d", started().getDataString());
        am.toolbar.findViewById(R.id.img_search_1).performClick();
        // Search stays inside the filtered list: A still gives only Delta and Alpha, and closing
        // search keeps the same two.
        am.searchEditText.setText("A");
        assertEquals(Arrays.asList("Delta", "Alpha"), rows(am));
        am.searchCloseButton.performClick();
        assertEquals(Arrays.asList("Delta", "Alpha"), rows(am));
        // Waits for the rows to be laid out again before tapping a row's button.
        Loopers.waitFor(() -> am.appListView.getChildCount() > 0, 10000);

        // Trusting Delta appends its entry after Gamma's in the same layout, lowers the stored
        // count to 1 and reloads the list with only Alpha.
        am.appListView.getChildAt(0).findViewById(R.id.btn_guven).performClick();
        assertEquals("'Delta'\nİzinler Listesine Eklenmiştir..", ShadowToast.getTextOfLatestToast());
        Loopers.waitFor(() -> am.appCountText.getText().toString().equals("1 adet Uygulama Bulundu"), 10000);
        assertEquals(Arrays.asList("Alpha"), rows(am));
        assertEquals("1", am.prefs.getString("rehberizinadet", ""));
        assertEquals("GammaA546846Acom.gB68654BDeltaA546846Acom.dB68654B",
                new String(Files.readAllBytes(new File(dir, "permcontact.txt").toPath())));
        // Trusting the last listed app leaves nothing to show, and the screen finishes.
        am.appListView.getChildAt(0).findViewById(R.id.btn_guven).performClick();
        Loopers.waitFor(am::isFinishing, 10000);
    }
}
