/*
 * Robolectric tests follow the app lock end to end, starting with a row's lock switch in
 * ApplicationManager and the permission prompts that may come first. They then set or enter a PIN
 * in PinEntryActivity and check that AppLockService asks for it when a locked package comes to the
 * front. setUp installs the three apps from ApplicationManagerTest, grants usage access and
 * overlay drawing, and gives AppLockService a fresh static AppLockState so verified never carries
 * between tests. Results are checked through PasswordStore, SettingsReader and LockedAppDao.
 */
package com.obvelin.mobile.Action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

import app.applist.core.data.LockMode;
import app.applist.core.data.LockedAppDao;
import app.applist.core.model.LockedApp;
import com.nightonke.blurlockview.BlurLockView;
import com.obvelin.all.R;
import com.obvelin.mobile.Services.AppLockService;
import common.data.applock.model.AppLockState;
import common.data.applock.store.PasswordStore;
import common.data.applock.store.SettingsReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Set a PIN, lock an app from the app list, and AppLockService enforcing the lock. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    final Application app = RuntimeEnvironment.getApplication();
    final LockedAppDao dao = new LockedAppDao(app);
    ApplicationManager am;
    AppLockService service;
    /**
     * Usage events are stamped from 30 minutes ago, and front() adds one second per event, so each
     * event is later than the last and still in the past.
     */
    long stamp = System.currentTimeMillis() - 1800000;

    @Before
    public void setUp() throws Exception {
        AppLockService.lockState = new AppLockState();
        // The yok filter keeps the manager in the plain list mode used by ApplicationManagerTest.
        ApplicationManager.pendingPackageFilter = "yok";
        ApplicationManagerTest.installThree();
        access(true, true);
    }

    @After
    public void stopRefresh() {
        // Setting refreshStopped ends the manager's refresh work so it does not keep running into
        // the next test.
        if (am != null) am.refreshStopped = true;
    }

    /**
     * Sets the usage-stats app op for this app's uid and package to allowed or ignored, and sets
     * overlay drawing, so tests can move between the permission states the lock switch checks.
     */
    private void access(boolean usage, boolean overlay) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), usage ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(overlay);
    }

    /**
     * Rows follow the install-date order from installThree: 0 is com.g, 1 is com.a, 2 is com.b.
     */
    private Switch lockSwitch(int row) {
        return am.appListView.getChildAt(row).findViewById(R.id.locked);
    }

    private static String title(Activity pin) {
        return ((BlurLockView) pin.findViewById(R.id.blurlockview)).getTitle();
    }

    /**
     * The test fails if any digit button is not found.
     */
    private static void type(Activity pin, String digits) {
        for (char d : digits.toCharArray()) assertTrue(press(pin.findViewById(R.id.blurlockview), "" + d));
    }

    /**
     * Searches the view tree depth first for a Button whose text is exactly the digit and clicks
     * the first match, returning false when there is none.
     */
    private static boolean press(View v, String digit) {
        if (v instanceof Button && digit.contentEquals(((Button) v).getText())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (press(((ViewGroup) v).getChildAt(i), digit)) return true;
        }
        return false;
    }

    /**
     * Idling after the click runs what the button posted, such as finishing the activity or
     * starting the next screen.
     */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Needs service to be built first. It adds a foreground event for pkg one second after the
     * previous one, then advances the main looper a second so work the service has scheduled can
     * run and see it.
     */
    private void front(String pkg) {
        UsageStatsManager usage = (UsageStatsManager) service.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(pkg, (stamp += 1000), UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void settingAPinLocksTheTappedRowsApp() throws Exception {
        am = ApplicationManagerTest.open();
        // With no stored PIN the switch does not lock yet: it starts PinEntryActivity for a result
        // in set-password mode and stays off.
        lockSwitch(2).performClick();
        IntentForResult request = shadowOf(am).getNextStartedActivityForResult();
        assertEquals(PinEntryActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("SET_PASSWORD", request.intent.getStringExtra("SET_PASSWORD"));
        assertFalse(lockSwitch(2).isChecked());

        PinEntryActivity pin = Robolectric.buildActivity(PinEntryActivity.class, request.intent).setup().get();
        assertEquals(pin.getString(R.string.enter_new_password), title(pin));
        // 1234 then 5678 is a mismatch, so a toast reports it and APP_CHECK stays false. The first
        // PIN is kept, so typing only the confirmation 1234 again completes setup, stores it as
        // SET2_PASSWORD and sets APP_CHECK.
        type(pin, "1234");
        assertEquals(pin.getString(R.string.confirm_new_password), title(pin));
        type(pin, "5678");
        assertEquals(pin.getString(R.string.wrong_confirm_reconfirm), ShadowToast.getTextOfLatestToast());
        assertFalse(new SettingsReader(app).readFlag("APP_CHECK"));
        type(pin, "1234");
        assertEquals("1234", new PasswordStore(app).getValue("SET2_PASSWORD"));
        assertTrue(new SettingsReader(app).readFlag("APP_CHECK"));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(pin.getString(R.string.applock_password_success), shadowOf(done).getMessage().toString());
        ok(done);
        assertTrue(pin.isFinishing());

        // The row is turned on when the PIN screen returns, even with RESULT_CANCELED. com.b is
        // then locked with ON_CLOSE, com.a and com.g stay off, and APP_TICK holds bos.
        shadowOf(am).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(lockSwitch(2).isChecked());
        assertFalse(lockSwitch(0).isChecked());
        LockedApp beta = dao.findByName("com.b");
        assertTrue(beta.isLocked());
        assertEquals(LockMode.ON_CLOSE, beta.getLockMode());
        assertFalse(dao.findByName("com.g").isLocked());
        assertEquals("bos", new PasswordStore(app).getValue("APP_TICK"));
    }

    @Test
    public void withoutUsageAccessTheDialogLeadsToTheSettings() throws Exception {
        // With neither permission, the switch shows an explanation dialog. Confirming it requests
        // usage-access settings with request code 133 and then the overlay permission screen.
        access(false, false);
        am = ApplicationManagerTest.open();
        lockSwitch(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.allow_other_apps_message), shadowOf(dialog).getMessage().toString());
        ok(dialog);
        IntentForResult usage = shadowOf(am).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.intent.getAction());
        assertEquals(133, usage.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(am).getNextStartedActivityForResult().intent.getAction());
        // Returning with only overlay granted shows the izin_verme toast a second later.
        access(false, true);
        shadowOf(am).receiveResult(usage.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.izin_verme), ShadowToast.getTextOfLatestToast());

        // On the second try only usage access is missing, so only its settings screen is
        // requested. Returning OK with both granted then starts PIN setup with a plain start, not
        // for a result.
        lockSwitch(1).performClick();
        ok(ShadowAlertDialog.getLatestAlertDialog());
        usage = shadowOf(am).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.intent.getAction());
        assertNull(shadowOf(am).getNextStartedActivityForResult());
        access(true, true);
        shadowOf(am).receiveResult(usage.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent pin = shadowOf(am).getNextStartedActivity();
        assertEquals(PinEntryActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("SET_PASSWORD", pin.getStringExtra("SET_PASSWORD"));

        PinEntryActivity entry = Robolectric.buildActivity(PinEntryActivity.class, pin).setup().get();
        // The same PIN typed twice completes setup, and confirming the dialog stores 5206.
        type(entry, "5206");
        type(entry, "5206");
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("5206", new PasswordStore(app).getValue("SET2_PASSWORD"));
        // A long press starts another activity for a result; returning OK from it leaves com.a and
        // com.b unlocked.
        am.appListView.getOnItemLongClickListener().onItemLongClick(am.appListView, am.appListView.getChildAt(0), 0, 0);
        shadowOf(am).receiveResult(shadowOf(am).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        for (String pkg : new String[] {"com.a", "com.b"}) assertFalse(dao.findByName(pkg).isLocked());
    }

    @Test
    public void withAPinTheSwitchLocksAndUnlocksAtOnce() throws Exception {
        // With a PIN already stored, the switch acts at once. No activity starts, com.a becomes
        // locked with ON_CLOSE, a toast points to the long press, and a second tap unlocks it.
        new PasswordStore(app).putValue("SET2_PASSWORD", "1234");
        ActivityController<ApplicationManager> c = ApplicationManagerTest.launch();
        am = c.get();
        lockSwitch(1).performClick();
        assertNull(shadowOf(am).getNextStartedActivityForResult());
        assertTrue(dao.findByName("com.a").isLocked());
        assertEquals(LockMode.ON_CLOSE, dao.findByName("com.a").getLockMode());
        assertEquals("Uzun basarak şifresi değiştirebilirsiniz.", ShadowToast.getTextOfLatestToast());
        lockSwitch(1).performClick();
        assertFalse(dao.findByName("com.a").isLocked());

        // Clearing started services first means the service found afterwards was started by the
        // pause itself.
        shadowOf(app).clearStartedServices();
        c.pause();
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serviceAsksThePinForALockedAppAndLocksAgainOnceItLeaves() {
        // A PIN and a locked row for com.a are stored before the application's onCreate is called
        // by hand.
        new PasswordStore(app).putValue("SET2_PASSWORD", "1234");
        LockedApp locked = new LockedApp();
        locked.setName("com.a");
        locked.setLocked(true);
        dao.insert(locked);
        ((PinEnableActivity) app).onCreate();
        // onCreate starts AppLockService only once APP_CHECK is set, so the first call starts
        // nothing and the second does.
        assertNull(shadowOf(app).getNextStartedService());
        new SettingsReader(app).writeFlag("APP_CHECK", true);
        ((PinEnableActivity) app).onCreate();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AppLockService.class.getName(), start.getComponent().getClassName());
        // The service is built from the exact intent the application started.
        service = Robolectric.buildService(AppLockService.class, start).create().startCommand(0, 1).get();

        // A foreground event for an unlocked package starts nothing. One for com.a starts
        // PinEntryActivity with no extras, unlike the set-password request.
        front("com.b");
        assertNull(shadowOf(app).getNextStartedActivity());
        front("com.a");
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PinEntryActivity.class.getName(), ask.getComponent().getClassName());
        assertNull(ask.getExtras());
        PinEntryActivity pin = Robolectric.buildActivity(PinEntryActivity.class, ask).setup().get();
        // A wrong PIN shows wrong_password as both title and toast and leaves lockState.verified
        // false; the right one sets verified and finishes the screen.
        type(pin, "1111");
        assertEquals(pin.getString(R.string.wrong_password), title(pin));
        assertEquals(pin.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertFalse(AppLockService.lockState.verified);
        type(pin, "1234");
        assertTrue(AppLockService.lockState.verified);
        assertTrue(pin.isFinishing());

        // While com.a stays in front for two more seconds, nothing is asked again. Moving another
        // package to the front clears verified, so com.a coming back asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
        front("com.g");
        assertFalse(AppLockService.lockState.verified);
        front("com.a");
        assertEquals(PinEntryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
